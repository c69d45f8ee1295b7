/*
 * Shows search results as a two-column, multi-select table and opens property or permission
 * dialogs for the selected rows. The owning search dialog fills the table through setData or
 * addItem. Each row is a SecurityItem whose data is an Integer of type flags, with the type label
 * in column 0 and the full name in column 1. Selection events call setEnabledItems, which enables
 * or disables the Properties and Permissions buttons. Those buttons then read the same selection,
 * passing clipped names to the edit dialogs or full names to the ACL dialog. Cancel first asks the
 * search dialog to stop, then lets the superclass handle the event.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.acl.AclDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.border.BevelBorder;

//
// SearchResultsDialog
//
class SearchResultsDialog extends CglFrame implements ViewBoxListener, ActionListener {

	//--- Member Variables ---//
	SecurityManager secMgr;
	/**
	 * Parent search dialog: it supplies secMgr and the cellName used for every row and for the ACL
	 * login, and it receives stop requests.
	 */
	SearchDialog searchDialog;

	/**
	 * SearchResultsDialog members
	 */
	CglStatusBar statusBar;

	private CglButton propPB = null;
	private CglButton permPB = null;

	ViewBox objectTable;
	/**
	 * fieldView must create each item's fields before the item gets its column values and is added
	 * to objectTable.
	 */
	FieldView fieldView;
	String cellTypeString;
	String dirTypeString;
	String principalTypeString;
	String orgTypeString;
	String groupTypeString;
	String unknownTypeString;


	/**
	 * SearchResultsDialog constructor
	 *
	 * @param parent Handle to parent SearchDialog
	 */
	SearchResultsDialog(SearchDialog parent) {
		super("SearchResultsDialog", parent);
		searchDialog = parent;
		// secMgr is copied from the parent here, so the parent must have set it before this dialog
		// is built.
		secMgr = searchDialog.secMgr;
		// Load type strings
		cellTypeString = ResourceFile.getString(super.ancestors, "cellTypeString");
		dirTypeString = ResourceFile.getString(super.ancestors, "dirTypeString");
		principalTypeString = ResourceFile.getString(super.ancestors, "principalTypeString");
		orgTypeString = ResourceFile.getString(super.ancestors, "orgTypeString");
		groupTypeString = ResourceFile.getString(super.ancestors, "groupTypeString");
		unknownTypeString = ResourceFile.getString(super.ancestors, "unknownTypeString");

		CglFormLayout workLayout = new CglFormLayout(this, "CdsObjectInfoTab");
		super.workPanel.setLayout(workLayout);
		// Layout is deferred while the children are attached and released again at the end of the
		// constructor.
		workLayout.defer(true);
		statusBar = new CglStatusBar(this);
		this.addStatusBar(statusBar);

		// The column titles are in the same order that addItem and setData fill each row (type
		// label at index 0, name at index 1), which is why clipName and handlePermissions read
		// column 1.
		Vector filterObjs = new Vector(2);
		String titleName = ResourceFile.getString(super.ancestors, "objTypeTitle");
		filterObjs.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		titleName = ResourceFile.getString(super.ancestors, "objNameTitle");
		filterObjs.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));

		objectTable = new ViewBox("objectTable", super.workPanel);
		objectTable.setFilterObjects(filterObjs);
		objectTable.addViewBoxListener(this);
		// Multiple selection lets handleProperties and handlePermissions act on several rows in
		// one call.
		objectTable.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		objectTable.setBorder(new BevelBorder(BevelBorder.LOWERED));
		CglFieldDefaults defs = new CglFieldDefaults();
		defs.rowLineStyle = FieldView.NO_LINES;
		fieldView = new FieldView(objectTable, defs);
		objectTable.setCurrentView(fieldView);
		super.workPanel.addToParent(objectTable);

		workLayout.setTopToParent(objectTable);
		workLayout.setRightToParent(objectTable);
		workLayout.setLeftToParent(objectTable);
		workLayout.setBottomToParent(objectTable);

		this.addButtonPanel();
		// Cancel is the only standard button left; it gets this listener so that actionPerformed
		// can stop the search before the superclass handles it.
		this.removeButtonFromButtonPanel(super.okButton);
		this.removeButtonFromButtonPanel(super.applyButton);
		super.cancelButton.addActionListener(this);
		propPB = this.addButtonToButtonPanel("propPB");
		permPB = this.addButtonToButtonPanel("permPB");
		// Both buttons stay disabled until viewBoxSelect reports a selection.
		propPB.setEnabled(false);
		permPB.setEnabled(false);
		propPB.addActionListener(this);
		permPB.addActionListener(this);

		workLayout.defer(false);
	}


	/**
	 * Handle button actions
	 *
	 * @param e Event that caused this
	 */
	public void actionPerformed(ActionEvent e) {
		// The busy cursor is set before whichever branch runs and cleared after it.
		CglConstants.busyCursor(true);
		Object obj = e.getSource();
		if (obj == super.cancelButton) {
			// Passing true makes handleStop forward the stop to the search dialog before the
			// superclass processes the Cancel event.
			handleStop(true);
			super.actionPerformed(e);
		} else if (obj == propPB)
			handleProperties();
		else if (obj == permPB)
			handlePermissions();
		else if (obj == permPB)
			handlePermissions();
		else
			super.actionPerformed(e);
		CglConstants.busyCursor(false);
	}


	/**
	 * Take action when when an item is selected.
	 *
	 * @param event    Generated event
	 */
	public void viewBoxSelect(ViewBoxEvent event) {
		// Every selection change recomputes the button states from the current selection.
		setEnabledItems();
	}


	/**
	 * Called when event generated in ViewBox
	 *
	 * @param event    Generated event
	 */
	public void viewBoxAction(ViewBoxEvent event) {
	}


	/**
	 * Take action when an item is deleted.
	 *
	 * @param event    Generated event
	 */
	public void viewBoxDelete(ViewBoxEvent event) {
	}


	/**
	 * Enable/disable the properties and permissions buttons depending on the selection
	 */
	private void setEnabledItems() {
		// Enable/disable the permissions button depending on number selected
		Vector items = objectTable.getSelectedItems();
		// With nothing selected, both buttons are disabled in the else branch.
		if (items.size() > 0) {
			permPB.setEnabled(true);
			int aggregateType = 0;
			for (int i=0; i<items.size(); i++) {
				SecurityItem item = (SecurityItem)items.elementAt(i);
				// The OR combines the type flags of all selected items; each item's data must be
				// an Integer, or the cast fails.
				aggregateType |= ((Integer)item.getData()).intValue();
			}
			// Properties only when all selected items are principals, groups or orgs alone
			if (aggregateType == 1073742848 ||
				aggregateType == 1073741856 ||
				aggregateType == 1073743872) {
				// Properties is enabled only when the combined OR equals one of the three exact
				// values; an item with an extra or different bit changes the OR and leaves
				// Properties disabled, while Permissions stays enabled for any non-empty
				// selection.
				propPB.setEnabled(true);
			} else {
				propPB.setEnabled(false);
			}
		} else {
			propPB.setEnabled(false);
			permPB.setEnabled(false);
		}
	}


   /**
	* Add an item directly to the ViewBox
	*
	*/
	public void addItem(String name, int type) {
		// Builds one row the same way as one pass of setData, but without clearing or deferring,
		// so it appends to the current results.
		Vector dataV = new Vector(2);
		dataV.addElement(getTypeString(type));
		dataV.addElement(name);
		// The item's data is the Integer of type flags, which setEnabledItems, clipName and
		// handleProperties read back, and its cell is the search dialog's cell.
		SecurityItem item = new SecurityItem(new Integer(type), searchDialog.cellName);
		fieldView.createFieldItem(item);
		item.setObjects(dataV);
		objectTable.addItem(item);
	}


	/**
	 * Set the data into the ViewBox in the items.
	 *
	 * @param names     Vector of object names
	 * @param types     Vector of object types, one per name
	 */
	public void setData(Vector names, Vector types) {
		CglConstants.busyCursor(true);
		// Deferring batches the redraw; removeAllItems means each call replaces the previous
		// results rather than adding to them.
		objectTable.defer(true);
		objectTable.removeAllItems();
		// names and types are parallel vectors of Integer type flags; if types is shorter than
		// names, elementAt throws.
		for (int i=0; i<names.size(); i++) {
			Vector dataV = new Vector(2);
			dataV.addElement(getTypeString(((Integer)types.elementAt(i)).intValue()));
			dataV.addElement((String)names.elementAt(i));
			SecurityItem item = new SecurityItem(types.elementAt(i), searchDialog.cellName);
			fieldView.createFieldItem(item);
			item.setObjects(dataV);
			objectTable.addItem(item);
		}
		objectTable.defer(false);
		CglConstants.busyCursor(false);
	}


	/**
	 * Get a string for this type of object.
	 *
	 * @param obj_type     Flag showing type of object
	 */
	public String getTypeString(int obj_type) {
		String val = "";
		// Bits are tested in a fixed priority, so the first match wins: 0x420 yields the principal
		// label because 0x400 is checked first, and 0 falls through to the unknown label.
		if ((obj_type & 0x400) != 0)
			val = principalTypeString;
		else if ((obj_type & 0x20) != 0)
			val = groupTypeString;
		else if ((obj_type & 0x800) != 0)
			val = orgTypeString;
		else if ((obj_type & 2) != 0)
			val = cellTypeString;
		else if ((obj_type & 8) != 0)
			val = dirTypeString;
		else
			val = unknownTypeString;
		return val;
	}


	/**
	 * Handle properties button
	 *
	 */
	public void handleProperties() {
		// Returns at once on an empty selection, so the code below can read element 0.
		Vector selected = objectTable.getSelectedItems();
		if (selected.size() == 0)
			return;
		// Get the clipped primary names
		Vector itemNames = new Vector(selected.size());
		SecurityItem item;
		for (int i=0; i<selected.size(); i++) {
			item = (SecurityItem)selected.elementAt(i);
			itemNames.addElement(clipName(item));
		}
		// The first selected item decides which edit dialog opens and which cell name it receives;
		// if it carries none of the three bits, no dialog opens.
		item = (SecurityItem)selected.elementAt(0);
		int type = ((Integer)item.getData()).intValue();
		if ((type & 0x400) != 0) {
			PrincipalEditDialog princEditDialog;
			// A single name uses the single-String constructor, and several names use the Vector
			// constructor.
			if (itemNames.size() == 1)
				princEditDialog = new PrincipalEditDialog(secMgr,
											 (String)itemNames.elementAt(0),
											 secMgr,
											 item.getCellName());
			else if (item != null)
				princEditDialog = new PrincipalEditDialog(secMgr, itemNames,
												 secMgr,
												 item.getCellName());
			else
				princEditDialog = new PrincipalEditDialog(secMgr, itemNames,
												 secMgr,
												 null);
			princEditDialog.setVisible(true);
		} else if ((type & 0x20) != 0) {
			GroupEditDialog groupEditDialog;
			// Same single-versus-many choice as for principals, but GroupEditDialog takes secMgr
			// twice before the name argument.
			if (itemNames.size() == 1)
				groupEditDialog = new GroupEditDialog(secMgr,
											 secMgr,
											 (String)itemNames.elementAt(0),
											 item.getCellName());
			else
				groupEditDialog = new GroupEditDialog(secMgr, secMgr, itemNames, item.getCellName());
			groupEditDialog.setVisible(true);
		} else if ((type & 0x800) != 0) {
			OrgEditDialog orgEditDialog;
			// Same single-versus-many choice as for principals.
			if (itemNames.size() == 1)
				orgEditDialog = new OrgEditDialog(secMgr,
											 (String)itemNames.elementAt(0),
											 secMgr,
											 item.getCellName());
			else if (item != null)
				orgEditDialog = new OrgEditDialog(secMgr, itemNames,
												 secMgr,
												 item.getCellName());
			else
				orgEditDialog = new OrgEditDialog(secMgr, itemNames,
												 secMgr,
												 null);
			orgEditDialog.setVisible(true);
		}
	}


	/**
	 * Strip the registry directory prefix from the item's name
	 *
	 */
	private String clipName(SecurityItem item) {
		// The type flags decide which prefix is stripped; a name of any other type is returned
		// unchanged.
		int type = ((Integer)item.getData()).intValue();
		String name = (String)item.getColumnValue(1);
		if ((type & 0x400) != 0) {
			// 15 is the length of "/sec/principal/"; for example, "/.:/sec/principal/admin" gives
			// index 3, so substring(18) returns "admin".
			int index = name.indexOf("/sec/principal/");
			name = name.substring(index + 15);
		} else if ((type & 0x20) != 0) {
			int index = name.indexOf("/sec/group/");
			// 11 is the length of "/sec/group/", so only the text after that prefix is kept.
			name = name.substring(index + 11);
		} else if ((type & 0x800) != 0) {
			int index = name.indexOf("/sec/org/");
			// 9 is the length of "/sec/org/", so only the text after that prefix is kept.
			name = name.substring(index + 9);
		}
		return name;
	}


	/**
	 * Handle Permissions button
	 *
	 */
	public void handlePermissions() {
		Vector selected = objectTable.getSelectedItems();
		if (selected.size() == 0)
			return;
		CglConstants.busyCursor(true);
		// Parallel vectors in selection order: the full, unclipped name from column 1 and the raw
		// type-flag data of each item.
		Vector aclNames = new Vector(selected.size());
		Vector aclTypes = new Vector(selected.size());
		for (int i=0; i<selected.size(); i++) {
			SecurityItem item = (SecurityItem)selected.elementAt(i);
			aclNames.addElement(item.getColumnValue(1));
			aclTypes.addElement(item.getData());
		}
		// The login context comes from the search dialog's cell, not from each item's own cell
		// name.
		AclDialog dg = new AclDialog(this, secMgr.getLoginContext(searchDialog.cellName), aclNames, aclTypes);
		dg.setVisible(true);
		CglConstants.busyCursor(false);
	}


	/**
	 * Get the status bar
	 *
	 */
	public CglStatusBar getStatusBar() {
		return statusBar;
	}


	/**
	 * Handle call to clear the table
	 *
	 */
	public void handleClear() {
		// Clears the rows without deferring the redraw; the button states are not recomputed here.
		objectTable.removeAllItems();
	}


	/**
	 * Start search
	 *
	 */
	public void start() {
	}


	/**
	 * Stop search
	 *
	 */
	public void handleStop(boolean callSearchDialog) {
		// The search dialog's handleStop runs only when callSearchDialog is true; otherwise this
		// method does nothing.
		if (callSearchDialog)
			searchDialog.handleStop();
	}


}
