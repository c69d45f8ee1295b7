/*
 * Runs a frame for viewing and editing one access control list. The list's name and description
 * appear in read-only text fields, and its entries and their permissions appear in a PolicyPanel
 * outline. Menu items and toolbar buttons pass through actionPerformed to handlers that rebuild
 * action strings or gather entries and send them to PolicyList, which reports problems in a
 * message container shown as a dialog. After every action and every outline selection change,
 * setEnabledItems works out which commands apply from the selection, the canModifyPolicy flag and
 * the shared paste buffer. Copy, paste and drag-and-drop carry entry and permission data through
 * TechMgr's paste buffer and AWT transfer flavors, and PolicyList events keep the description
 * current or clear the frame.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckboxMenuItem;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.PD.PermissionBBData;
import com.syrerio.cmgr.common.PD.PolicyBBData;
import com.syrerio.cmgr.common.PD.PolicyEntryBBData;
import com.syrerio.cmgr.common.bboard.BBoardData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDActionGroup;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * One object serves as the listener for menu and button actions, the view checkbox, outline
 * selection, list-dialog apply and update events, policy change events, and both the drag-gesture
 * and drop-target callbacks of the outline box.
 */
public class PolicyDialog extends CglFrame implements ViewBoxListener, ActionListener, ItemListener, CglWindowListener, PDListener, PolicyListener, DragGestureListener, DropTargetListener {
    /*****************************************************************************************************************
     * The menus for the tool
     ****************************************************************************************************************/
    protected CglMenu fileMenu = null;
    protected CglMenu objectMenu = null;
    protected CglMenu editMenu = null;
    protected CglMenu viewMenu = null;

    /*****************************************************************************************************************
     * The menuItems for the tool
     ****************************************************************************************************************/
    protected CglMenuItem exitMI = null;
    protected CglMenuItem newMI = null;
    protected CglMenuItem cloneMI = null;
    protected CglMenuItem allowMI = null;
    protected CglMenuItem denyMI = null;
    protected CglMenuItem updateMI = null;
    protected CglMenuItem copyMI = null;
    protected CglMenuItem pasteMI = null;
    protected CglMenuItem deleteMI = null;
    protected CglMenuItem findMI = null;
    /**
     * Its checked state is forwarded to PolicyPanel.showApplied in itemStateChanged rather than
     * through actionPerformed.
     */
    protected CglCheckboxMenuItem showAllowMI = null;

    /*****************************************************************************************************************
     * The ToolBars for the tool
     ****************************************************************************************************************/
    protected CglToolBar toolBar = null;
    protected CglToolBar editToolBar = null;

    /*****************************************************************************************************************
     * The StatusBar for the tool
     ****************************************************************************************************************/
    protected CglStatusBar statusBar = null;

    /*****************************************************************************************************************
     * The ToolBarButtons for the ToolBars
     ****************************************************************************************************************/
    protected CglButton exitButton = null;
    protected CglButton newButton = null;
    protected CglButton cloneButton = null;
    protected CglButton allowButton = null;
    protected CglButton denyButton = null;
    protected CglButton copyButton = null;
    protected CglButton pasteButton = null;
    protected CglButton deleteButton = null;
    protected CglButton findButton = null;

    /*****************************************************************************************************************
     * The PolicyPanel for the dialog
     ****************************************************************************************************************/
    protected PolicyPanel pp = null;

    /*****************************************************************************************************************
     * The CglTextField for the name and description
     ****************************************************************************************************************/
    protected CglTextField policyTF = null;
    protected CglTextField descTF = null;
    /**
     * Opens the PolicyListDialog, where the user picks another ACL to load. In the layout it sits
     * just right of the name field.
     */
    protected CglButton moreButton = null;

    /*****************************************************************************************************************
     * The Policy dialogs.
     ****************************************************************************************************************/
    protected int type = 0;
    /**
     * Id of the ACL on display. Every handler that changes entries passes it to PolicyList, and
     * policyDeleted compares it with the deleted ACL. It stays null until a setData call supplies
     * or finds an ACL.
     */
    protected String aclName = null;
    /**
     * Protected object given to the second setData; its nearest ACL-bearing ancestor decides which
     * ACL is shown.
     */
    protected PDProtectedData obj = null;
    /**
     * Each child dialog below is created on first use and then reused, so it keeps whatever data
     * it was last given until set again.
     */
    protected PolicyEntryDialog ped = null;
    protected PolicyListDialog ld = null;
    protected PolicyAddDialog pad = null;
    /**
     * List of protected objects that use the current ACL; its contents come from AclFindThread,
     * which windowUpdate installs.
     */
    protected ListDialog aclFindDialog = null;





    /*****************************************************************************************************************
     * CONSTRUCTOR
     ****************************************************************************************************************/
    public PolicyDialog(CglFrame frame) {
	// All controls are built inside the constructor, so setData can be called straight after
	// construction.
	super("PolicyDialog", frame);
	createControls();
    }

    /*****************************************************************************************************************
     * CREATE CONTROLS
     ****************************************************************************************************************/
    public void createControls() {
	// Add the menu bar
	super.addMenuBar();

	// Create the File Menu
	fileMenu = new CglMenu("fileMenu", this);
	// addMenuBar must run first so that super.menuBar exists before any menu is attached to it.
	super.menuBar.addToParent(fileMenu);

	// Create the File menu items and add them to the File Menu
	exitMI = new CglMenuItem("exitMI", this);
	fileMenu.addToParent(exitMI);
	// The exit item is handed to the frame and not given this as a listener, so any event from it
	// that reaches actionPerformed falls through to the frame's own handler.
	super.setExitItem(exitMI);

	// Create the Object Menu
	objectMenu = new CglMenu("objectMenu", this);
	super.menuBar.addToParent(objectMenu);

	// Create the Object Menu items and add them to the Object Menu
	newMI = new CglMenuItem("newMI", objectMenu);
	// Menu items are parented to their menu but report to this frame, which dispatches on the
	// event source.
	objectMenu.addToParent(newMI);
	newMI.addActionListener(this);
	cloneMI = new CglMenuItem("cloneMI", objectMenu);
	objectMenu.addToParent(cloneMI);
	cloneMI.addActionListener(this);

	// Create the Edit Menu
	editMenu = new CglMenu("editMenu", this);
	super.menuBar.addToParent(editMenu);

	// Create the Edit Menu items and add them to the Edit Menu
	allowMI = new CglMenuItem("allowMI", editMenu);
	editMenu.addToParent(allowMI);
	allowMI.addActionListener(this);
	denyMI = new CglMenuItem("denyMI", editMenu);
	editMenu.addToParent(denyMI);
	denyMI.addActionListener(this);
	updateMI = new CglMenuItem("updateMI", editMenu);
	editMenu.addToParent(updateMI);
	updateMI.addActionListener(this);
	editMenu.addSeparator();
	copyMI = new CglMenuItem("copyMI", editMenu);
	editMenu.addToParent(copyMI);
	copyMI.addActionListener(this);
	pasteMI = new CglMenuItem("pasteMI", editMenu);
	editMenu.addToParent(pasteMI);
	pasteMI.addActionListener(this);
	editMenu.addSeparator();
	deleteMI = new CglMenuItem("deleteMI", editMenu);
	editMenu.addToParent(deleteMI);
	deleteMI.addActionListener(this);
	editMenu.addSeparator();
	findMI = new CglMenuItem("findMI", editMenu);
	editMenu.addToParent(findMI);
	findMI.addActionListener(this);

	// Create the View Menu
	viewMenu = new CglMenu("viewMenu", this);
	super.menuBar.addToParent(viewMenu);

	// Create the View Menu items and add them to the View Menu
	showAllowMI = new CglCheckboxMenuItem("showAllowMI", viewMenu);
	viewMenu.addToParent(showAllowMI);
	// The checkbox reports through the item listener, so itemStateChanged handles it instead of
	// actionPerformed.
	showAllowMI.addItemListener(this);

	// create the tool bars
	super.createToolBar(1);
	toolBar = super.addToolBar("toolBar", 0);
	editToolBar = super.addToolBar("toolBar", 0);
	rightToolBar = super.addRightToolBar();

	// Create the Buttons for the toolbars
	exitButton = new CglButton("exitTBB", super.workPanel);
	// The exit button sits on the right toolbar, apart from the command toolbars filled further
	// down.
	rightToolBar.addToParent(exitButton);
	super.setExitButton(exitButton);

	// add the status bar
	statusBar = new CglStatusBar(this);
	super.addStatusBar(statusBar);

	// add the ToolBarButtons
	newButton = new CglButton("newTBB", this);
	newButton.addActionListener(this);
	cloneButton = new CglButton("cloneTBB", this);
	cloneButton.addActionListener(this);
	allowButton = new CglButton("allowTBB", this);
	allowButton.addActionListener(this);
	denyButton = new CglButton("denyTBB", this);
	denyButton.addActionListener(this);
	copyButton = new CglButton("copyTBB", this);
	copyButton.addActionListener(this);
	pasteButton = new CglButton("pasteTBB", this);
	pasteButton.addActionListener(this);
	deleteButton = new CglButton("deleteTBB", this);
	deleteButton.addActionListener(this);
	findButton = new CglButton("findTBB", this);
	findButton.addActionListener(this);

	// add the buttons to the toolbars
	toolBar.addToParent(newButton);
	toolBar.addToParent(cloneButton);
	editToolBar.addToParent(allowButton);
	editToolBar.addToParent(denyButton);
	editToolBar.addSeparator();
	editToolBar.addToParent(copyButton);
	editToolBar.addToParent(pasteButton);
	editToolBar.addSeparator();
	editToolBar.addToParent(deleteButton);
	editToolBar.addSeparator();
	editToolBar.addToParent(findButton);

	/*------------------------------------------------------------------------------------
	 * create the name and description text fields in the panel
	 *----------------------------------------------------------------------------------*/
	CglLabelTextLayout ltl = new CglLabelTextLayout(super.workPanel, "ltl", true);
	// The label-text layout is installed before any child is added, so the relate and set calls
	// below can position each component as it arrives.
	super.workPanel.setLayout(ltl);

	CglLabel plabel = new CglLabel("plabel", this);
	policyTF = new CglTextField("policyTF", this);
	super.workPanel.addToParent(plabel);
	super.workPanel.addToParent(policyTF);

	// Pairs the name label with its field; null means nothing above, so this row is the first one
	// in the panel.
	ltl.relateItems(plabel, policyTF, null, false);

	// add the more button
	moreButton = new CglButton("moreTBB", this);
	moreButton.addActionListener(this);
	super.workPanel.addToParent(moreButton);
	// The more button is placed right of the name field and pinned to the panel's right edge, with
	// its top and bottom matching the field so the two share one row.
	ltl.setRightTo(policyTF, moreButton);
	ltl.setRightToParent(moreButton);
	ltl.setCenterVertically(policyTF);
	ltl.setTopParallelTo(policyTF, moreButton);
	ltl.setBottomParallelTo(policyTF, moreButton);

	CglLabel dlabel = new CglLabel("dlabel", this);
	descTF = new CglTextField("descTF", this);
	super.workPanel.addToParent(dlabel);
	super.workPanel.addToParent(descTF);

	// Places the description row directly under the name field.
	ltl.relateItems(dlabel, descTF, policyTF, true);


	/*------------------------------------------------------------------------------------
	 * create the PolicyPanel in the panel
	 *----------------------------------------------------------------------------------*/
	pp = new PolicyPanel(this, statusBar);
	// Selection changes in the outline reach viewBoxSelect, which refreshes the enabled states.
	pp.outlineBox.addViewBoxListener(this);

	/*********************************************************************************
	 * Initialize the drag-and-drop areas
	 ********************************************************************************/
	DragSource d = new DragSource();
	// Drags that start on the outline's drag source component, as copy or move, call
	// dragGestureRecognized here.
	d.createDefaultDragGestureRecognizer(
		pp.outlineBox.getDragSourceComponent(),
		DnDConstants.ACTION_COPY_OR_MOVE,
		this);
	// The same component is the drop target. The drop handlers cast its parent to ViewBox, so this
	// component must sit directly inside the outline's ViewBox.
	new DropTarget(pp.outlineBox.getDragSourceComponent(), this);

	// The policy panel fills the rest of the work panel, from below the description field to the
	// left, right and bottom edges.
	super.workPanel.addToParent(pp);
	ltl.setLeftToParent(pp);
	ltl.setBottomToParent(pp);
	ltl.setTopTo(pp, descTF);
	ltl.setRightToParent(pp);

	// Set the enabled/disabled states
	setEnabledItems();

	// Registers for policy events only after every control exists, because the handlers write
	// descTF and may call clear. The setEnabledItems call just above also touches every menu item
	// and button, so it must come after all of them are created.
	PolicyList.addAclListener(this);
    }

    /*****************************************************************************************************************
     * Sets the data for this dialog.
     * @param type int as specified in PolicyList
     * @param aclName String name of the acl
     ****************************************************************************************************************/
    public void setData(int type, String aclName) {
	// type and aclName are stored even when aclName is null.
	this.type = type;
	this.aclName = aclName;

	// A null name leaves the text fields and the panel showing their earlier contents.
	if (aclName != null) {
	    policyTF.setText(aclName);

	    // set the description
	    CglMessageContainer msg = new CglMessageContainer();
	    // Lookup messages are gathered but never shown. If the ACL is not found, the name and
	    // panel change while the description keeps its old text.
	    PDAcl acl = PolicyList.getAcl(msg, aclName);
	    if (acl != null)
		descTF.setText(acl.getDescription());

	    // setup the PolicyPanel
	    pp.setData(aclName);
	}
    }

    /*****************************************************************************************************************
     * Sets the data for this dialog from the acl that applies to the given protected object.
     * @param type int as specified in PolicyList
     * @param data PDProtectedData the protected object
     ****************************************************************************************************************/
    public void setData(int type, PDProtectedData data) {
	this.type = type;
	obj = data;
	// Walks from the given object to the nearest one that carries an ACL. data must not be null,
	// and the ancestor found must have a protected object.
	PDProtectedData parent = data.getNearestACLPolicyData();
	PDAcl acl = parent.getPO().getAcl();
	if (acl != null) {
	    // When no ACL is attached, aclName and the fields keep their previous values, while type
	    // and obj are still replaced.
	    aclName = acl.getId();
	    policyTF.setText(aclName);

	    // set the description
	    CglMessageContainer msg = new CglMessageContainer();
	    // The ACL is fetched again by id through PolicyList, the same source the name-based
	    // setData uses for the description.
	    acl = PolicyList.getAcl(msg, aclName);
	    if (acl != null)
		descTF.setText(acl.getDescription());

	    // setup the PolicyPanel
	    pp.setData(aclName);
	}
    }

    /*****************************************************************************************************************
     * Perform the actions taken by the action listeners.
     *
     * @param   e   the event object
     ****************************************************************************************************************/
    public void actionPerformed(ActionEvent e) {
	// try/finally makes sure the busy cursor is switched off even when a handler throws.
	try {
	    // set the cursor to the wait cursor
	    CglConstants.busyCursor(true);


	    // Dispatch goes by the identity of the event source. Most commands have both a menu item
	    // and a toolbar button; update has only a menu item and more has only a button. After any
	    // handled command, setEnabledItems recomputes the states.
	    if (e.getSource() == allowMI || e.getSource() == allowButton)
		handleAllow();
	    else if (e.getSource() == denyMI || e.getSource() == denyButton)
		handleDeny();
	    else if (e.getSource() == updateMI) {
		handleUpdateDesc();
	    } else if (e.getSource() == newMI || e.getSource() == newButton)
		handleNew();
	    else if (e.getSource() == cloneMI || e.getSource() == cloneButton)
		handleClone();
	    else if (e.getSource() == deleteMI || e.getSource() == deleteButton)
		handleDelete();
	    else if (e.getSource() == findMI || e.getSource() == findButton)
		handleFind();
	    else if (e.getSource() == copyMI || e.getSource() == copyButton)
		handleCopy();
	    else if (e.getSource() == pasteMI || e.getSource() == pasteButton)
		handlePaste();
	    else if (e.getSource() == moreButton)
		handleMore();
	    else
		super.actionPerformed(e);

	    // Set the enabled/disabled states
	    setEnabledItems();

	} finally {
	    // set the cursor back
	    CglConstants.busyCursor(false);
	}
    }

    /*****************************************************************************************************************
     * Handles the Allow function for this panel.
     ****************************************************************************************************************/
    public void handleAllow() {
	// first see if selected items are policy entries.  We do this by checking
	// the parent of the selected items.
	Vector selItems = pp.outlineBox.getSelectedItems();
	// Gathers the distinct parent entries of the selected permissions. For example, two
	// permissions picked under one entry give a single entry to update.
	Vector entryItems = new Vector();
	for (int i = 0; i < selItems.size(); i++) {
	    // Each selected item is cast to PermissionItem. Allow is enabled only when no policy entry
	    // is selected and at least one denied permission is.
	    PermissionItem pItem = (PermissionItem)selItems.elementAt(i);
	    if (!entryItems.contains(pItem.getParent()))
		entryItems.addElement(pItem.getParent());
	}

	// iterate through the selected Entry items
	Vector updates = new Vector();
	// Each affected entry gets a complete new actions string covering every action group, not only
	// the groups of the selected permissions.
	PDActionGroup agroups[] = PermissionList.getActionGroupList();
	// Equals the number of characters in the bracketed primary group id, that is the name plus its
	// two brackets.
	int primaryLength = NameSpaceViewer.primaryActionGroupNameStr.length() + 2;
	for (int i = 0; i < entryItems.size(); i++) {
	    PolicyEntryItem peItem = (PolicyEntryItem)entryItems.elementAt(i);
	    PDAclEntry entry = ((PDPolicyEntryData)peItem.getData()).getEntry();
	    String final_actions = "";
	    for (int j = 0; j < agroups.length; j++) {
		// the leading primary action group prefix is stripped below
		String groupid = agroups[j].getId();
		// Each group adds its bracketed id followed by the names of its permissions that end up
		// allowed. A group with no such permissions still adds its empty brackets.
		final_actions += "[" + groupid + "]";
		final_actions += getAppliedPerms(peItem, groupid);
	    }
	    // With a first group id "abc" and others "g2", the text "[abc]rw[g2]x" loses its first 5
	    // characters and becomes "rw[g2]x". This is right only when the list's first group id is
	    // the primary group name string.
	    final_actions = final_actions.substring(primaryLength);
	    // The entry object is changed in place before it is sent, so it already holds the new
	    // actions even if the update reports errors.
	    entry.setActions(final_actions);
	    updates.addElement(entry);
	}

	CglMessageContainer msg = new CglMessageContainer();
	// All changed entries go in one update call, and any errors are shown together in one dialog.
	PolicyList.policyEntryUpdate(msg, aclName, updates);
	if (!msg.isEmpty())
	    CglMessageDialog.getMessageDialog(this, msg);

	// deselect all the items
	pp.deselectAll();
    }

    /**
     * Builds the permission names for one action group that stay or become allowed. If a group
     * holds r (allowed), w (denied, selected) and x (denied, not selected), the result is "rw".
     */
    private String getAppliedPerms(PolicyEntryItem peItem, String agroup) {
	Vector children = peItem.getChildren();
	StringBuffer newActions = new StringBuffer();
	for (int i = 0; i < children.size(); i++) {
	    PermissionItem pitem = (PermissionItem)children.elementAt(i);
	    String ag = pitem.getPDData().getPermission().getActionGroup();
	    // Allow keeps every ALLOW permission already there and adds the selected ones of this group,
	    // so the selected permissions become allowed without dropping the existing allowed ones.
	    if (ag.equals(agroup) && (pitem.isSelected() || (pitem.getPermissionType() == PDPermissionData.ALLOW))) {
		// Names are joined with no separator, so each permission name is taken to be its own
		// action token.
		newActions.append(((PDPermissionData)pitem.getData()).getName());
	    }
	}

	return newActions.toString();
    }

    /*****************************************************************************************************************
     * Handles the Deny function for this panel.
     ****************************************************************************************************************/
    public void handleDeny() {
	// first see if selected items are policy entries.  We do this by checking
	// the parent of the selected items.
	Vector selItems = pp.outlineBox.getSelectedItems();
	// Works like handleAllow: it collects the distinct parent entries of the selected permissions,
	// which are all cast to PermissionItem.
	Vector entryItems = new Vector();
	for (int i = 0; i < selItems.size(); i++) {
	    PermissionItem pItem = (PermissionItem)selItems.elementAt(i);
	    if (!entryItems.contains(pItem.getParent()))
		entryItems.addElement(pItem.getParent());
	}

	// iterate through the selected Entry items
	Vector updates = new Vector();
	PDActionGroup agroups[] = PermissionList.getActionGroupList();
	int primaryLength = NameSpaceViewer.primaryActionGroupNameStr.length() + 2;
	// Each entry's actions string is rebuilt across all groups, here keeping only the permissions
	// that remain allowed.
	for (int i = 0; i < entryItems.size(); i++) {
	    PolicyEntryItem peItem = (PolicyEntryItem)entryItems.elementAt(i);
	    PDAclEntry entry = ((PDPolicyEntryData)peItem.getData()).getEntry();
	    String final_actions = "";
	    for (int j = 0; j < agroups.length; j++) {
		// the leading primary action group prefix is stripped below
		String groupid = agroups[j].getId();
		final_actions += "[" + groupid + "]";
		final_actions += getNonAppliedPerms(peItem, groupid);
	    }
	    // The same cut as in handleAllow removes the bracketed primary group id from the front.
	    final_actions = final_actions.substring(primaryLength);
	    entry.setActions(final_actions);
	    updates.addElement(entry);
	}

	CglMessageContainer msg = new CglMessageContainer();
	// One update call covers every changed entry, and its messages are shown in one dialog.
	PolicyList.policyEntryUpdate(msg, aclName, updates);
	if (!msg.isEmpty())
	    CglMessageDialog.getMessageDialog(this, msg);

	// deselect all the items
	pp.deselectAll();
    }

    /**
     * Keeps the allowed permissions of one group that are not selected. If r is allowed and
     * selected and w is allowed and not selected, the result is "w", so r is removed from the
     * entry.
     */
    private String getNonAppliedPerms(PolicyEntryItem peItem, String agroup) {
	Vector children = peItem.getChildren();
	StringBuffer newActions = new StringBuffer();
	for (int i = 0; i < children.size(); i++) {
	    PermissionItem pitem = (PermissionItem)children.elementAt(i);
	    String ag = pitem.getPDData().getPermission().getActionGroup();
	    // Deny keeps only the ALLOW permissions that are not selected, so selected allowed
	    // permissions are removed from the entry's actions.
	    if (ag.equals(agroup) && (!pitem.isSelected() && (pitem.getPermissionType() == PDPermissionData.ALLOW))) {
		newActions.append(((PDPermissionData)pitem.getData()).getName());
	    }
	}

	return newActions.toString();
    }

    /*****************************************************************************************************************
     * Handles updating the description.
     ****************************************************************************************************************/
    public void handleUpdateDesc() {
	// The add dialog is created once and reused for description edits.
	if (pad == null)
	    pad = new PolicyAddDialog(this);

	// obtain the current description of the policy
	CglMessageContainer msg = new CglMessageContainer();
	// If the ACL cannot be fetched, the dialog opens with whatever data it held from an earlier
	// call.
	PDAcl acl = PolicyList.getAcl(msg, aclName);
	if (acl != null)
	    pad.setData(NameSpaceViewer.EDIT, acl);
	pad.setVisible(true);
    }

    /*****************************************************************************************************************
     * Handles the "New" action for entries in this panel.  The data for the new
     * policy entry is specified in the PolicyEntryDialog.
     ****************************************************************************************************************/
    public void handleNew() {
	// Initialize the PolicyEntryDialog
	if (ped == null)
	    ped = new PolicyEntryDialog((CglFrame)CglConstants.getFrame((Component)this));
	// ADD opens the entry dialog to create a new entry with no source data. The dialog is built
	// once and reused.
	ped.setData(NameSpaceViewer.ADD, aclName, null);
	ped.setVisible(true);
    }

    /*****************************************************************************************************************
     * Handles the "Clone" action for entries in this panel.  The data for the new
     * policy entry is specified in the PolicyEntryDialog.
     ****************************************************************************************************************/
    public void handleClone() {
	// obtain the currently selected PolicyEntryItem
	PDItem item = (PDItem)pp.outlineBox.getSelectedItem();

	// Initialize the PolicyEntryDialog
	if (ped == null)
	    ped = new PolicyEntryDialog((CglFrame)CglConstants.getFrame(this));

	// Only a single selected policy entry is copied into the dialog as the clone source. Otherwise
	// the dialog opens with its previous data. Clone is enabled only when exactly one entry and no
	// permissions are selected.
	if (item instanceof PolicyEntryItem)
	    ped.setData(NameSpaceViewer.CLONE, aclName, (PDPolicyEntryData)((PolicyEntryItem)item).getData());
	ped.setVisible(true);
    }

    /*****************************************************************************************************************
     * Handles the "Copy" action for this panel.
     ****************************************************************************************************************/
    public void handleCopy() {
	// Collects the data object behind each selected outline item, in selection order. Copy is
	// enabled only when something is selected, so the first element read below exists.
	Vector v = new Vector();
	Vector items = pp.outlineBox.getSelectedItems();
	for (int i = 0; i < items.size(); i++) {
	    PDItem item = (PDItem)items.elementAt(i);
	    v.addElement(item.getData());
	}

	// copy the data into the PasteBuffer; Copy is offered for one policy entry or for
	// permissions only, so the first item tells which
	if (items.elementAt(0) instanceof PermissionItem)
	    TechMgr.getPasteBuffer().copyInto(new PermissionBBData(this, v));
	else
	    TechMgr.getPasteBuffer().copyInto(new PolicyEntryBBData(this, v));
    }

    /*****************************************************************************************************************
     * Handles the "Paste" action for this panel.
     ****************************************************************************************************************/
    public void handlePaste() {
	// The paste buffer is taken with getData(this), and each handled path below hands it back with
	// releaseData.
	try {
	    // obtain the currently selected PolicyEntryItem
	    PolicyEntryItem item = (PolicyEntryItem)pp.outlineBox.getSelectedItem();
	    // The selection is cast to PolicyEntryItem. Paste is enabled only when exactly one entry
	    // and no permissions are selected.
	    PDPolicyEntryData data = (PDPolicyEntryData)item.getData();
	    PDAclEntry entry = data.getEntry();

	    // obtain the BBData from the PasteBuffer
	    Object bbdata = TechMgr.getPasteBuffer().getData(this);
	    CglMessageContainer msg = new CglMessageContainer();
	    // Any other buffer content leaves the entry's actions as they were, but the update call
	    // below is still made.
	    if (bbdata instanceof PolicyEntryBBData) {
		// A policy entry replaces the actions; a permission list is added to them.
		PolicyEntryBBData bbd = (PolicyEntryBBData)bbdata;
		PDPolicyEntryData pdpe = (PDPolicyEntryData)bbd.getTransferData(PolicyEntryBBData.policyEntryFlavor);
		// The copied entry's whole actions string replaces this entry's actions.
		entry.setActions(pdpe.getEntry().getActions());
	    } else if (bbdata instanceof PermissionBBData) {
		Vector perms = (Vector)((PermissionBBData)bbdata).getTransferData(PermissionBBData.permissionListFlavor);
		// Copied permissions are merged into this entry's actions by PolicyList. Its messages go
		// into the same container the update adds to.
		PolicyList.addPermissions(msg, entry, perms);
	    }

	    Vector updates = new Vector();
	    updates.addElement(entry);

	    // make the call to update the entry
	    PolicyList.policyEntryUpdate(msg, aclName, updates);
	    if (!msg.isEmpty())
		CglMessageDialog.getMessageDialog(this, msg);

	    // The buffer is released only after the update call, so it stays held for this frame
	    // during the whole paste.
	    TechMgr.getPasteBuffer().releaseData(this);
	} catch (UnsupportedFlavorException ufe) {
	    // On a flavor or I/O failure the buffer is still released before the error dialog appears.
	    TechMgr.getPasteBuffer().releaseData(this);
	    CglMessageDialog.getExceptionDialog(this, ufe.getMessage(), ufe);
	} catch (IOException io) {
	    TechMgr.getPasteBuffer().releaseData(this);
	    CglMessageDialog.getExceptionDialog(this, io.getMessage(), io);
	}
    }

    /*****************************************************************************************************************
     * Handles the Delete functionality for this panel.
     ****************************************************************************************************************/
    public void handleDelete() {
	// Every selected item is cast to PolicyEntryItem. Delete is enabled only when at least one
	// entry and no permissions are selected.
	Vector selItems = pp.outlineBox.getSelectedItems();
	// here since we know we are only allowed to delete PolicyEntryItems, the initial size of the
	// Vector is equal to 1.
	Vector delv = new Vector(1);
	// A single container collects messages across iterations. It is emptied after each YES_TO_ONE
	// display, so only a YES_TO_ALL batch can leave messages for the final check.
	CglMessageContainer msg = new CglMessageContainer();
	for (int i = 0; i < selItems.size(); i++) {
	    PolicyEntryItem item = (PolicyEntryItem)selItems.elementAt(i);
	    // Builds the confirmation text for this entry's name from the resource string.
	    String s = ResourceFile.getParameterizedString(this.ancestors, "delStr", item.getName(), "delStr");
	    int res = CglYesNoDialog.getComplexYesNo(this, s);
	    // With entries A, B and C selected, YES_TO_ONE at A deletes A alone, and YES_TO_ALL at B
	    // then deletes B and C in one call.
	    if (res == CglYesNoDialog.YES_TO_ALL) {
		// Starting at i includes the current entry along with every entry not yet asked about.
		for (int j = i; j < selItems.size(); j++) {
		    PolicyEntryItem pei = (PolicyEntryItem)selItems.elementAt(j);
		    delv.addElement(((PDPolicyEntryData)pei.getData()).getEntry());
		}
		PolicyList.policyEntryDelete(msg, aclName, delv);
		// Ends the loop; the batch's messages are shown after it.
		break;
	    } else if (res == CglYesNoDialog.YES_TO_ONE) {
		// Deletes just this entry at once, then empties the reusable vector so the next confirmed
		// entry is sent alone.
		delv.addElement(((PDPolicyEntryData)item.getData()).getEntry());
		PolicyList.policyEntryDelete(msg, aclName, delv);
		// reset the delv Vector
		delv.removeAllElements();
		// Messages for this single delete are shown straight away and then cleared so they do not
		// appear again at the end.
		if (!msg.isEmpty()) {
		    CglMessageDialog.getMessageDialog(this, msg);
		    msg.removeAllMessages();
		}
	    } else if (res == CglYesNoDialog.NO_TO_ONE) {
		continue;
	    } else if (res == CglYesNoDialog.CANCELLED) {
		// Cancel stops without asking about the rest. Entries confirmed earlier have already been
		// deleted and their messages shown.
		return;
	    }
	}
	// If there were any messages that were not displayed, display them now.
	if (!msg.isEmpty())
	    CglMessageDialog.getMessageDialog(this, msg);
    }

    /**
     * Opens a list of protected objects that use the current ACL.
     */
    public void handleFind() {
	if (aclFindDialog == null) {
	    // Built once in single-select mode with this frame as its window listener, so windowUpdate
	    // can give it a search thread.
	    aclFindDialog = new ListDialog("AclFindDialog", this, true, false, true);
	    aclFindDialog.setSelectionMode(ViewBox.SINGLE_SELECT);
	    aclFindDialog.addCglWindowListener(this);
	}

	// update the list
	aclFindDialog.update();
	// The dialog is refreshed on every open, so it reflects the ACL loaded at that moment.
	aclFindDialog.setVisible(true);
    }

    /*****************************************************************************************************************
     * handleMore is called when the user presses the more button.
     ****************************************************************************************************************/
    public void handleMore() {
	// The policy list dialog is built once in single-select mode, and its apply event reaches
	// windowApply.
	if (ld == null) {
	    ld = new PolicyListDialog(this);
	    ld.setSelectionMode(ViewBox.SINGLE_SELECT);
	    ld.addCglWindowListener(this);
	}

	ld.setVisible(true);
    }

    /*****************************************************************************************************************
     * Perform the actions taken by the item listeners.
     *
     * @param   e   the event object
     ****************************************************************************************************************/
    public void itemStateChanged(ItemEvent e) {
	// Only the show-allowed checkbox is handled; its new state switches what the panel displays.
	if (e.getSource() == showAllowMI) {
	    pp.showApplied(showAllowMI.isSelected());
	}
    }

    /**********************************************************************************************************
     * ViewBoxListener interface
     *********************************************************************************************************/
    public void viewBoxAction(ViewBoxEvent e) {
    }

    public void viewBoxDelete(ViewBoxEvent e) {
    }

    /**
     * Only selection changes in this frame's own outline refresh the enabled states.
     */
    public void viewBoxSelect(ViewBoxEvent e) {
	if (e.getSource() == pp.outlineBox)
	    setEnabledItems();
    }

    /*****************************************************************************************************************
     * ListDialog listener methods
     ****************************************************************************************************************/
    public void windowApply(CglWindowEvent e) {
	// Only apply events from the policy list dialog load an ACL; apply events from the find dialog
	// are ignored.
	if (e.getWindow() == ld) {
	    String str = ld.getSelectedString();
	    // This loads the ACL the user picked from the list, using EDIT.
	    setData(NameSpaceViewer.EDIT, str);
	}
    }

    /**
     * Cancel needs no action, because nothing in this frame changes until apply.
     */
    public void windowCancel(CglWindowEvent e) {
    }

    public void windowUpdate(CglWindowEvent e) {
	// Every update of the find dialog gets a new thread built with the current aclName.
	if (e.getWindow() == aclFindDialog) {
	    aclFindDialog.setThread(new AclFindThread(this, aclFindDialog, aclName));
	}
    }

    /**
     * Background job that fills the find dialog with the protected objects attached to one ACL.
     */
    static class AclFindThread extends CglThread {
	ListDialog ld;
	String aclName;
	private final PolicyDialog policyDialog;
	public AclFindThread(PolicyDialog policyDialog, ListDialog ld, String aclName) {
	    // Progress is reported in the find dialog's status bar.
	    super(ld.getStatusBar());
	    this.policyDialog = policyDialog;
	    this.ld = ld;
	    // The ACL id is captured when the thread is built; loading another ACL later affects only
	    // threads built after that.
	    this.aclName = aclName;
	}

	public void work() {
	    PDContext ctx;
	    try {
		// The current namespace context is cast to PDContext for the library lookup.
		ctx = (PDContext)NameSpaceViewer.getCurrentContext().getContext();
		ld.addItems(ProtectedObject.listByAcl(ctx, aclName));
	    } catch (PDException e) {
		// A lookup failure is reported with this frame as the dialog parent, and the list is left
		// without the new items.
		NameSpaceViewer.showError(policyDialog, null, e);
	    }
	}
    }

    /*****************************************************************************************************************
     * PDListener Interface
     ****************************************************************************************************************/
    public boolean cut(Component sender, Vector v) { return false; }
    public void displayPermissions(Vector v) { }
    public void displayProperties(Vector v) { }
    /**
     * Returns false when the first element is permission data and true for anything else. The
     * vector must not be empty.
     */
    public boolean isPermEnabled(Vector v) {
	if (v.elementAt(0) instanceof PDPermissionData)
	    return false;
	else
	    return true;
    }
    public boolean isPropEnabled(Vector v) { return false; }


    /*****************************************************************************************************************
     * PolicyListener Interface methods
     ****************************************************************************************************************/
    public void policyCreated(PDAcl acl) { }
    /**
     * Objects.equals tolerates a null aclName, so a frame with no ACL loaded is cleared only if
     * the deleted ACL's id is also null.
     */
    public void policyDeleted(PDAcl acl) {
	if (Objects.equals(aclName, acl.getId())) {
	    clear();
	}
    }

    /**
     * The description is copied from whichever ACL the event carries; aclName is not compared
     * here.
     */
    public void policyDescUpdated(PDAcl acl) {
	descTF.setText(acl.getDescription());
    }

    /**
     * Entry changes also refresh only the description text from the event's ACL; the outline
     * itself is not touched here.
     */
    public void policyEntryAdded(PDAcl acl, Vector entries) {
	descTF.setText(acl.getDescription());
    }

    public void policyEntryDeleted(PDAcl acl, Vector entries) {
	descTF.setText(acl.getDescription());
    }

    public void policyEntryUpdated(PDAcl acl, Vector entries) {
	descTF.setText(acl.getDescription());
    }


    /*****************************************************************************************************************
     * DragGestureListener methods
     ****************************************************************************************************************/
    public void dragGestureRecognized(DragGestureEvent e) {
	// Builds the drag payload from the current outline selection.
	BBoardData bbd = null;
	Vector items = pp.outlineBox.getSelectedItems();
	// With nothing selected the gesture returns without starting a drag.
	if (items.size() == 0)
	    return;

	Vector v = new Vector();
	// A single permission anywhere in the selection makes the whole payload permission data, so a
	// mixed selection is sent as PermissionBBData.
	boolean isPerm = false;
	for (int i = 0; i < items.size(); i++) {
	    PDItem item = (PDItem)items.elementAt(i);
	    if (item instanceof PermissionItem)
		isPerm = true;
	    v.addElement(item.getData());
	}

	if (isPerm)
	    bbd = new PermissionBBData(this, v);
	else
	    bbd = new PolicyEntryBBData(this, v);

	// The CglImageIcon is treated as an ImageIcon. The drag runs without an image when there is no
	// icon.
	CglImageIcon icon = bbd.getIcon();
	// The drag runs without an image when the payload has no icon.
	Image image = null;
	if (icon != null)
	    image = icon.getImage();
	// The payload is wrapped as a transferable selection, and CglDragSourceListener takes over the
	// drag from here.
	BBoardSelection bbs = new BBoardSelection(bbd);
	// create the DragSourceListener.
	new CglDragSourceListener(e, image, bbs);
    }

    /**
     * Decides whether the item under the pointer can take the offered data when a drag enters the
     * outline.
     */
    public void dragEnter(DropTargetDragEvent e) {
	DropTargetContext ctx = e.getDropTargetContext();
	ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
	// The current cursor item is saved before the cursor moves to the pointer, so dragExit can put
	// it back.
	vbox.saveCursorItem();
	vbox.setCursorItem(e.getLocation());
	PDItem item = (PDItem)vbox.getCursorItem();
	if (item != null) {
	    // A policy entry target accepts single permissions, permission lists, policy entries,
	    // single policies and policy lists.
	    if (item instanceof PolicyEntryItem) {
		// ACTION_COPY_OR_MOVE is COPY (1) or MOVE (2), so a copy, a move or both gives a non-zero
		// mask, while a link-only action gives 0 and is rejected.
		if (e.isDataFlavorSupported(PermissionBBData.permissionFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PermissionBBData.permissionListFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyBBData.policyFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyBBData.policyListFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else {
		    e.rejectDrag();
		}
	    } else if (item instanceof PermissionItem) {
		// A permission target accepts only a policy entry or a policy list, and only for copy or
		// move.
		if (((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) &&
			(e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor) ||
			e.isDataFlavorSupported(PolicyBBData.policyListFlavor))) {
		    e.acceptDrag(e.getDropAction());
		} else {
		    e.rejectDrag();
		}
	    } else {
		e.rejectDrag();
	    }
	} else {
	    // Empty space under the pointer rejects the drag.
	    e.rejectDrag();
	}
    }

    /**
     * Runs the same checks again on every move, so acceptance follows the item under the pointer.
     */
    public void dragOver(DropTargetDragEvent e) {
	DropTargetContext ctx = e.getDropTargetContext();
	ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
	vbox.saveCursorItem();
	vbox.setCursorItem(e.getLocation());
	PDItem item = (PDItem)vbox.getCursorItem();
	if (item != null) {
	    if (item instanceof PolicyEntryItem) {
		if (e.isDataFlavorSupported(PermissionBBData.permissionFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PermissionBBData.permissionListFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyBBData.policyFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else if (e.isDataFlavorSupported(PolicyBBData.policyListFlavor) &&
			((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
		    e.acceptDrag(e.getDropAction());
		} else {
		    e.rejectDrag();
		}
	    } else if (item instanceof PermissionItem) {
		// Here a permission target accepts a policy entry or a policy entry list.
		if (((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) &&
			((e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) ||
				(e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)))) {
		    e.acceptDrag(e.getDropAction());
		} else {
		    e.rejectDrag();
		}
	    } else {
		e.rejectDrag();
	    }
	} else {
	    e.rejectDrag();
	}
    }

    /**
     * A change of drop action is judged by the same rules as pointer movement.
     */
    public void dropActionChanged(DropTargetDragEvent e) {
	dragOver(e);
    }

    public void dragExit(DropTargetEvent e) {
	DropTargetContext ctx = e.getDropTargetContext();
	ViewBox vbox = (ViewBox)ctx.getComponent().getParent();
	// Puts back the cursor item saved when the drag entered, undoing the pointer tracking.
	vbox.restoreCursorItem();
    }

    /**
     * Reads the dropped data, then applies it through PolicyList according to the pair of dragged
     * type and target type.
     */
    public void drop(DropTargetDropEvent e) {
	Object dragData = null;

	// obtain the DropTargetContext and the ViewBox
	DropTargetContext ctx = e.getDropTargetContext();
	ViewBox vbox = (ViewBox)ctx.getComponent().getParent();

	// check that the dataflavor is supported
	if (e.isDataFlavorSupported(PermissionBBData.permissionFlavor) ||
		e.isDataFlavorSupported(PermissionBBData.permissionListFlavor) ||
		e.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor) ||
		e.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor) ||
		e.isDataFlavorSupported(PolicyBBData.policyFlavor) ||
		e.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
	} else {
	    // None of the six accepted flavors is offered, so the drop is refused and the cursor item
	    // is restored.
	    e.rejectDrop();
	    vbox.restoreCursorItem();
	    return;
	}

	// The target is the item under the drop point; anything other than a policy entry or
	// permission item is refused.
	PDItem pasteItem = (PDItem)vbox.findItem(e.getLocation());
	if (pasteItem == null || !((pasteItem instanceof PolicyEntryItem) || (pasteItem instanceof PermissionItem))) {
	    e.rejectDrop();
	    vbox.restoreCursorItem();
	} else {
	    // retrieve the drop action
	    int dropAction = e.getDropAction();

	    // accept the drop
	    try {
		// The first supported flavor in this fixed order decides what is read, so a payload
		// offering several flavors is read as its single-item form first.
		Transferable t = e.getTransferable();
		if (t.isDataFlavorSupported(PermissionBBData.permissionFlavor)) {
		    dragData = t.getTransferData(PermissionBBData.permissionFlavor);
		} else if (t.isDataFlavorSupported(PermissionBBData.permissionListFlavor)) {
		    dragData = t.getTransferData(PermissionBBData.permissionListFlavor);
		} else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryFlavor)) {
		    dragData = t.getTransferData(PolicyEntryBBData.policyEntryFlavor);
		} else if (t.isDataFlavorSupported(PolicyEntryBBData.policyEntryListFlavor)) {
		    dragData = t.getTransferData(PolicyEntryBBData.policyEntryListFlavor);
		} else if (t.isDataFlavorSupported(PolicyBBData.policyFlavor)) {
		    dragData = t.getTransferData(PolicyBBData.policyFlavor);
		} else if (t.isDataFlavorSupported(PolicyBBData.policyListFlavor)) {
		    dragData = t.getTransferData(PolicyBBData.policyListFlavor);
		}

		// The drop is accepted and reported complete before the data is applied below, so the drag
		// source learns of success before PolicyList runs.
		e.acceptDrop(dropAction);

		e.dropComplete(true);
	    } catch (UnsupportedFlavorException ufe) {
		// If reading fails, dragData stays null. No branch below matches null, so only the error
		// dialog and the final selection step take effect.
		CglMessageDialog.getExceptionDialog(this, ufe.getMessage(), ufe);
		e.rejectDrop();
	    } catch (IOException io) {
		CglMessageDialog.getExceptionDialog(this, io.getMessage(), io);
		e.rejectDrop();
	    }

	    // Dispatch pairs the dragged type with the target's data type. A pair with no branch
	    // changes nothing.
	    CglMessageContainer msg = new CglMessageContainer();
	    Object pasteData = pasteItem.getData();
	    // A dragged policy onto an entry adds that entry to the policy; onto a policy, the dragged
	    // policy's entries are added to the target.
	    if (dragData instanceof PDPolicyData) {
		if (pasteData instanceof PDPolicyEntryData) {
		    PolicyList.addPolicyEntry(msg, (PDPolicyData)dragData, (PDPolicyEntryData)pasteData);
		} else if (pasteData instanceof PDPolicyData) {
		    PolicyList.addPolicyEntries(msg, (PDPolicyData)pasteData, (PDPolicyData)dragData);
		}
	    } else if (dragData instanceof PDPolicyEntryData) {
		// A dragged entry is added to a target policy, takes a target permission, or gives its
		// permissions to a target entry.
		if (pasteData instanceof PDPolicyData) {
		    PolicyList.addPolicyEntry(msg, (PDPolicyData) pasteData, (PDPolicyEntryData) dragData);
		} else if (pasteData instanceof PDPermissionData) {
		    PolicyList.addPermission(msg, (PDPolicyEntryData) dragData, (PDPermissionData) pasteData);
		} else if (pasteData instanceof PDPolicyEntryData) {
		    PolicyList.addPermissions(msg, (PDPolicyEntryData) pasteData, (PDPolicyEntryData) dragData);
		}
	    } else if (dragData instanceof PDPermissionData) {
		if (pasteData instanceof PDPolicyEntryData) {
		    // A single dragged permission is applied only when dropped on a policy entry.
		    PolicyList.addPermission(msg, (PDPolicyEntryData) pasteData, (PDPermissionData) dragData);
		}
	    } else if (dragData instanceof Vector) {
		// A dragged list is classified by its first element's type, so the list must not be empty
		// and is treated as holding one kind of data.
		Vector v = (Vector)dragData;
		if (v.elementAt(0) instanceof PDPermissionData) {
		    if (pasteData instanceof PDPolicyEntryData)
			PolicyList.addPermissions(msg, (PDPolicyEntryData)pasteData, v);
		} else if (v.elementAt(0) instanceof PDPolicyData) {
		    if (pasteData instanceof PDPolicyEntryData)
			PolicyList.addPolicyEntry(msg, v, (PDPolicyEntryData) pasteData);
		} else if (v.elementAt(0) instanceof PDPolicyEntryData) {
		    if (pasteData instanceof PDPolicyData)
			PolicyList.addPolicyEntries(msg, (PDPolicyData) pasteData, v);
		    else if (pasteData instanceof  PDPermissionData)
			PolicyList.addPermission(msg, v, (PDPermissionData) pasteData);
		}
	    }

	    // All messages gathered by the PolicyList call are shown together, and then the drop
	    // target becomes the selected item.
	    if (!msg.isEmpty())
		CglMessageDialog.getMessageDialog(this, msg);

	    // select the dropItem
	    vbox.selectItem(pasteItem, true);
	}
    }

    /*****************************************************************************************************************
     * Set the enabled/disabled states.
     ****************************************************************************************************************/
    public void setEnabledItems() {
	// set the enabled/disabled states.
	newMI.setEnabled(true & NameSpaceViewer.canModifyPolicy);
	// true & canModifyPolicy is just canModifyPolicy. Without modify rights, every command that
	// edits the policy stays disabled.
	newButton.setEnabled(true & NameSpaceViewer.canModifyPolicy);

	// Paste is switched off first and set for real at the end once the buffer has been checked.
	pasteButton.setEnabled(false);
	pasteMI.setEnabled(false);

	// Both text fields are always read-only; the name changes only through setData, and the
	// description through the update dialog.
	policyTF.setEditable(false);
	descTF.setEditable(false);
	updateMI.setEnabled(true & NameSpaceViewer.canModifyPolicy);

	// Sorts the selection into four flags. A second policy entry sets multi_peSel, and each
	// permission sets allowSel or denySel by its type.
	Vector selItems = pp.outlineBox.getSelectedItems();
	boolean peSel = false;
	boolean multi_peSel = false;
	boolean allowSel = false;
	boolean denySel = false;
	for (int i = 0; i < selItems.size(); i++) {
	    PDItem item = (PDItem)selItems.elementAt(i);
	    if (item instanceof PolicyEntryItem) {
		// peSel marks the first entry, so multi_peSel being true means at least two entries are
		// selected.
		if (peSel) {
		    multi_peSel = true;
		} else {
		    peSel = true;
		}
	    } else if (item instanceof PermissionItem) {
		// A permission type of ALLOW counts as allowed. Any other value counts as denied.
		if (((PermissionItem)item).getPermissionType() == PDPermissionData.ALLOW) {
		    // For example, two denied permissions set only denySel, which enables Allow and Copy
		    // and nothing else.
		    allowSel = true;
		} else {
		    denySel = true;
		}
	    }
	}

	// Clone needs exactly one entry and no permissions selected.
	cloneMI.setEnabled(peSel & !multi_peSel & !allowSel & !denySel & NameSpaceViewer.canModifyPolicy);
	cloneButton.setEnabled(peSel & !multi_peSel & !allowSel & !denySel & NameSpaceViewer.canModifyPolicy);

	// Delete allows several entries but no permissions, matching the PolicyEntryItem cast in
	// handleDelete.
	deleteMI.setEnabled(peSel & !(allowSel | denySel) & NameSpaceViewer.canModifyPolicy);
	deleteButton.setEnabled(peSel & !(allowSel | denySel) & NameSpaceViewer.canModifyPolicy);

	// Allow needs denied permissions only. A mix of allowed and denied permissions enables neither
	// Allow nor Deny.
	allowMI.setEnabled(!peSel & !allowSel & denySel & NameSpaceViewer.canModifyPolicy);
	allowButton.setEnabled(!peSel & !allowSel & denySel & NameSpaceViewer.canModifyPolicy);

	// Deny needs allowed permissions only, with no entries and no denied permissions.
	denyMI.setEnabled(!peSel & allowSel & !denySel & NameSpaceViewer.canModifyPolicy);
	denyButton.setEnabled(!peSel & allowSel & !denySel & NameSpaceViewer.canModifyPolicy);

	// check whether the contents of the paste buffer can be pasted.
	PasteBuffer pb = TechMgr.getPasteBuffer();
	boolean canPaste = false;
	// These two flavors match the two kinds of buffer content handlePaste can apply: a whole
	// policy entry or a permission list.
	DataFlavor df[] = new DataFlavor[2];
	df[0] = PolicyEntryBBData.policyEntryFlavor;
	df[1] = PermissionBBData.permissionListFlavor;
	// A locked buffer can never be pasted, whatever it holds.
	if (!pb.isLocked() && pb.isPastable(df))
	    canPaste = true;

	// With an entry selected, Copy needs exactly one entry and no permissions. Otherwise it needs
	// at least one permission. Both cases require an unlocked buffer.
	if (peSel) {
	    copyButton.setEnabled(peSel & !multi_peSel & !(allowSel | denySel) & !pb.isLocked());
	    copyMI.setEnabled(peSel & !multi_peSel & !(allowSel | denySel) & !pb.isLocked());
	} else {
	    copyButton.setEnabled(!peSel & (allowSel | denySel) & !pb.isLocked());
	    copyMI.setEnabled(!peSel & (allowSel | denySel) & !pb.isLocked());
	}
	// Paste needs exactly one entry, no permissions and pastable buffer content, the same target
	// handlePaste casts to.
	pasteButton.setEnabled(peSel & !multi_peSel & !(allowSel | denySel) & canPaste);
	pasteMI.setEnabled(peSel & !multi_peSel & !(allowSel | denySel) & canPaste);
    }

    /*****************************************************************************************************************
     * Clear and reset the state of the panel.
     ****************************************************************************************************************/
    public void clear() {
	// Empties both fields and the outline, then recomputes states, which disables every
	// selection-based command.
	policyTF.setText("");
	descTF.setText("");
	pp.clear();
	setEnabledItems();
    }
}
