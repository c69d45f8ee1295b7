/*
 * Shows and edits the access control lists of one object, with one tab per ACL type and a single
 * entry table that moves to whichever tab is selected. setData reads the object's valid types,
 * enables the matching tabs, picks a type and calls setCurrentAclType, which reads that ACL and
 * fills the table; a tab change reaches the same method through stateChanged. Table selection sets
 * the enabled state of caller-supplied action buttons and feeds an entry editor, either a dialog
 * created on first use or a panel handed in by the caller. Deletes run on a background thread and
 * end with a refresh on the event thread.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DcePanel;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.Component;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own table, its tab pane and the commands of the entry dialog it creates, so all
 * three sources reach the same shared state below.
 */
public class AclPanel extends DcePanel implements ViewBoxListener,
												  ChangeListener,
												  AclCommandListener {
	/**
	 * Object whose ACLs are shown; while null, stateChanged neither moves the table nor loads
	 * anything, and refresh does nothing.
	 */
	private ObjectItem currObj = null;
	/**
	 * ACL of currAclType read from currObj; null when nothing is loaded or the read failed, which
	 * keeps the add and set buttons disabled.
	 */
	private Acl currAcl = null;
	/**
	 * The one selected table entry; set to null whenever the selection count is not exactly 1.
	 */
	private AclEntryItem currEntry = null;
	// one of the ACL type bits of AclControl
	private int currAclType = AclControl.ENTRY_ACL;
	/**
	 * Bitmask of ACL types whose tabs are removed; setValidAclTypes masks these bits out so a
	 * hidden type is never enabled.
	 */
	private int hideTypes = 0;
	/**
	 * One table shared by all five tabs; stateChanged takes it out of the old tab and adds it to
	 * the new one.
	 */
	private ViewBox aclTable = null;
	private CglTabbedPane tabbedPane;
	private CglPanel entryAclTabPanel;
	private CglPanel objectAclTabPanel;
	private CglPanel initObjAclTabPanel;
	private CglPanel initContAclTabPanel;
	private CglPanel childPtrAclTabPanel;

	private FieldView fieldView;

	/**
	 * Tab indexes in tabbedPane, or -1 for a tab that was never added or was removed;
	 * resetTabPages recomputes them because removing a tab shifts the indexes of later tabs.
	 */
	private int objectTabId = -1;
	private int entryTabId = -1;
	private int initObjTabId = -1;
	private int initContTabId = -1;
	private int childPtrTabId = -1;
	private CglContainer myParent = null;
	private CglFrame myFrame = null;
	private CglButton addBtn = null;
	private CglButton setBtn = null;
	private CglButton modBtn = null;
	private CglButton editBtn = null;
	private CglButton delBtn = null;
	/**
	 * One form layout per tab panel, FL2 for the entry tab through FL6 for the child pointer tab;
	 * stateChanged picks the one for the new tab to anchor the table again.
	 */
	private CglFormLayout FL2 = null;
	private CglFormLayout FL3 = null;
	private CglFormLayout FL4 = null;
	private CglFormLayout FL5 = null;
	private CglFormLayout FL6 = null;
	/**
	 * When editType is not 0, endAclThread reselects the entry with this type and key after the
	 * refresh, then sets editType back to 0.
	 */
	private int editType = 0;
	private String editKey = null;

	/**
	 * Tab panel that holds aclTable at the moment.
	 */
	private CglPanel currTab = null;
	private AclEntryDialog aclEntryDialog = null;
	private AclEntryPanel aclEntryPanel = null;
	/**
	 * Objects handed to every AclThread that _handleDelete runs; set through setEditObject or
	 * setEditObjects.
	 */
	private Vector objList = null;
	/**
	 * Column orders built on first use: smv has type, key and perms, and lgv adds effective perms
	 * for an ACL that has a mask entry.
	 */
	private Vector smv = null;
	private Vector lgv = null;
	/**
	 * Set while stateChanged runs, so a nested change event returns at once instead of moving the
	 * table and reloading again.
	 */
	private boolean ignoreEvent = false;

	static {
		try {
			// Loads this class's resource strings, which build reads for the column labels; an
			// IOException is dropped.
			ResourceFile.readFile(AclPanel.class);
		} catch (java.io.IOException e) {
		}
	}

	public AclPanel(CglContainer parent) {
		super("AclPanel", parent);

		myParent = parent;
		// The frame becomes the owner of the entry dialog and of each AclThread.
		myFrame = CglConstants.getCglFrame((java.awt.Component) parent);

		// build creates the table and the tabs, which every other method uses, so it must run
		// before setData or any listener call.
		build();
	}

	private void build() {
		// The tabbed pane fills this panel, and each tab panel gets its own form layout so that
		// the shared table can fill whichever tab holds it.
		CglFormLayout FL = new CglFormLayout(this, "FL");
		setLayout(FL);

		tabbedPane = new CglTabbedPane("tabbedPane", this);
		// The listener is added before any tab exists; change events fired while the tabs are
		// added find currObj null and return early.
		tabbedPane.addChangeListener(this);
		addToParent(tabbedPane);
	    FL.setTopToParent(tabbedPane);
	    FL.setBottomToParent(tabbedPane);
	    FL.setLeftToParent(tabbedPane);
	    FL.setRightToParent(tabbedPane);

		entryAclTabPanel = new CglPanel("entryAclTabPanel", tabbedPane);
		FL2 = new CglFormLayout(entryAclTabPanel, "entryAclTabPanel");
		entryAclTabPanel.setLayout(FL2);

		objectAclTabPanel = new CglPanel("objectAclTabPanel", tabbedPane);
		FL3 = new CglFormLayout(objectAclTabPanel, "objectAclTabPanel");
		objectAclTabPanel.setLayout(FL3);

		initObjAclTabPanel = new CglPanel("initObjAclTabPanel", tabbedPane);
		FL4 = new CglFormLayout(initObjAclTabPanel, "initObjAclTabPanel");
		initObjAclTabPanel.setLayout(FL4);

		initContAclTabPanel = new CglPanel("initContAclTabPanel", tabbedPane);
		FL5 = new CglFormLayout(initContAclTabPanel, "initContAclTabPanel");
		initContAclTabPanel.setLayout(FL5);

		childPtrAclTabPanel = new CglPanel("childPtrAclTabPanel", tabbedPane);
		FL6 = new CglFormLayout(childPtrAclTabPanel, "childPtrAclTabPanel");
		childPtrAclTabPanel.setLayout(FL6);

		// The argument is not used; which tabs are added depends only on hideTypes, and each tab
		// starts enabled only if its bit is in currAclType (initially ENTRY_ACL, the entry tab).
		createAclTabs(AclControl.ALL_ACL_TYPES);

		// Four string filters in column order: entry type, entry key, perms and effective perms,
		// each labelled from the resource file.
		java.util.Vector filterObjs = new java.util.Vector(4);
		String tmp =
			ResourceFile.getString(ancestors, "entryTypeCol");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
		tmp =
			ResourceFile.getString(ancestors, "entryKeyCol");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
		tmp =
			ResourceFile.getString(ancestors, "permsCol");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
		tmp =
			ResourceFile.getString(ancestors, "effPermsCol");
		filterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
		aclTable = new ViewBox("aclTable", entryAclTabPanel);
		// Several rows can be selected and deselected: a delete acts on every selected row, while
		// modify needs exactly one.
		aclTable.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
		aclTable.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		aclTable.addViewBoxListener(this);
		aclTable.setFilterObjects(filterObjs);
		aclTable.setBorder(new BevelBorder(BevelBorder.LOWERED));
        entryAclTabPanel.addToParent(aclTable);
		// currTab has to match the panel the table was just added to, because stateChanged removes
		// the table from currTab.
		currTab = entryAclTabPanel;

		fieldView = new FieldView(aclTable);
		fieldView.setAllowColumnSort(true);
        aclTable.setCurrentView(fieldView);
	    aclTable.setScrollbarType(ViewBox.VERTICAL);
		FL2.setLeftToParent(aclTable);
		FL2.setRightToParent(aclTable);
		FL2.setTopToParent(aclTable);
		FL2.setBottomToParent(aclTable);

		// FL3 to FL6 anchor the table now even though it sits in the entry tab; stateChanged sets
		// the anchors again after each move.
		FL3.setLeftToParent(aclTable);
		FL3.setRightToParent(aclTable);
		FL3.setTopToParent(aclTable);
		FL3.setBottomToParent(aclTable);

		FL4.setLeftToParent(aclTable);
		FL4.setRightToParent(aclTable);
		FL4.setTopToParent(aclTable);
		FL4.setBottomToParent(aclTable);

		FL5.setLeftToParent(aclTable);
		FL5.setRightToParent(aclTable);
		FL5.setTopToParent(aclTable);
		FL5.setBottomToParent(aclTable);

		FL6.setLeftToParent(aclTable);
		FL6.setRightToParent(aclTable);
		FL6.setTopToParent(aclTable);
		FL6.setBottomToParent(aclTable);
	}

	public void setData(ObjectItem obj) throws DceException {
		// Reloads the object with the type shown now; refresh reaches this after resetting the
		// object.
		setData(obj, currAclType);
	}

	/**
	 * With a null object valid_acl_types stays 0, every tab is disabled, and setCurrentAclType
	 * only clears the table because currObj is null.
	 */
	public void setData(ObjectItem obj, int acl_type) throws DceException {
		// currAcl is cleared first so that nothing from the previous object stays in use while the
		// new one loads.
		currAcl = null;
		currObj = obj;
		int valid_acl_types = 0;
		if (obj != null)
			valid_acl_types = obj.getValidAclTypes();

		setValidAclTypes(valid_acl_types);

		// A requested type the object does not support is replaced by its lowest valid bit: valid
		// 0b0110 with request 0b0001 tests 1 (no match), then 2, which is kept. When no type is
		// valid the request is kept unchanged.
		if (valid_acl_types != 0 &&
			(valid_acl_types & acl_type) == 0) {
				for (int i = 0; i < AclControl.ACL_NUM_TYPES; ++i) {
					acl_type = (1 << i);
					if ((valid_acl_types & acl_type) != 0)
						break;
				}
		}

		setCurrentAclType(acl_type, true);
	}

	/**
	 * Tabs are added in the order entry, object, init object, init container, child pointer; each
	 * index is recorded, and each panel's user data holds its type bit, which stateChanged reads
	 * back.
	 */
	private void createAclTabs(int acl_types) {
		String nm = null;

		int type = AclControl.ENTRY_ACL;
		if ((type & hideTypes) == 0) {
			tabbedPane.addToParent(entryAclTabPanel);
			entryTabId = tabbedPane.indexOfComponent(entryAclTabPanel);
			entryAclTabPanel.setUserData(new Integer(type));
			tabbedPane.setEnabledAt(entryTabId, ((type & currAclType) != 0));
		}

		type = AclControl.OBJECT_ACL;
		if ((type & hideTypes) == 0) {
			tabbedPane.addToParent(objectAclTabPanel);
			objectTabId = tabbedPane.indexOfComponent(objectAclTabPanel);
			objectAclTabPanel.setUserData(new Integer(type));
			tabbedPane.setEnabledAt(objectTabId, ((type & currAclType) != 0));
		}

		type = AclControl.INIT_OBJECT_ACL;
		if ((type & hideTypes) == 0) {
			tabbedPane.addToParent(initObjAclTabPanel);
			initObjTabId = tabbedPane.indexOfComponent(initObjAclTabPanel);
			initObjAclTabPanel.setUserData(new Integer(type));
			tabbedPane.setEnabledAt(initObjTabId, ((type & currAclType) != 0));
		}

		type = AclControl.INIT_CONTAINER_ACL;
		if ((type & hideTypes) == 0) {
			tabbedPane.addToParent(initContAclTabPanel);
			initContTabId = tabbedPane.indexOfComponent(initContAclTabPanel);
			initContAclTabPanel.setUserData(new Integer(type));
			tabbedPane.setEnabledAt(initContTabId, ((type & currAclType) != 0));
		}

		type = AclControl.CHILD_PTR_ACL;
		if ((type & hideTypes) == 0) {
			tabbedPane.addToParent(childPtrAclTabPanel);
			childPtrTabId = tabbedPane.indexOfComponent(childPtrAclTabPanel);
			childPtrAclTabPanel.setUserData(new Integer(type));
			tabbedPane.setEnabledAt(childPtrTabId, ((type & currAclType) != 0));
		}
	}

	public void setValidAclTypes(int acl_types) {
		// Every bit from 0 to ACL_NUM_TYPES - 1 is mapped to its panel and that tab is enabled
		// exactly when the bit is set; a bit with no panel, or whose panel hideAclTypes set to
		// null, is skipped.
		acl_types &= ~hideTypes;
		for (int i = 0; i < AclControl.ACL_NUM_TYPES; ++i) {
			int acl_type = (1 << i);
			boolean val = (acl_types & acl_type) != 0;
			Component btn = null;
			switch(acl_type) {
				case AclControl.ENTRY_ACL:
					btn = entryAclTabPanel;
					break;

				case AclControl.OBJECT_ACL:
					btn = objectAclTabPanel;
					break;

				case AclControl.INIT_OBJECT_ACL:
					btn = initObjAclTabPanel;
					break;

				case AclControl.INIT_CONTAINER_ACL:
					btn = initContAclTabPanel;
					break;

				case AclControl.CHILD_PTR_ACL:
					btn = childPtrAclTabPanel;
					break;

				default:
					break;
			}
			if (btn != null)
				tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(btn), val);
		}
	}

	/**
	 * The dialog is created only while no entry panel exists; once setAclEntryPanel has supplied a
	 * panel, no dialog is ever created and the else branch only passes the ACL and entry to that
	 * panel.
	 */
	public void handleEdit() {
		CglConstants.busyCursor(true);
		if (aclEntryPanel == null) {
			aclEntryDialog =
				new AclEntryDialog(myFrame);
			aclEntryDialog.addAclCommandListener(this);
			aclEntryPanel = aclEntryDialog.getAclEntryPanel();
		}

		if (aclEntryDialog != null) {
			aclEntryDialog.setVisible(true);
			// Modify is offered only for a single selected entry, matching the rule in
			// setActionButtonState.
			aclEntryPanel.setModifyOk(aclTable.getSelectedCount() == 1);
			aclEntryDialog.setData(currObj, currAcl, currEntry);
		} else {
			aclEntryPanel.setData(currAcl, currEntry);
		}
		CglConstants.busyCursor(false);
	}

	public void handleDelete() {
		// Each button is optional and may never have been set, hence the null checks.
		if (addBtn != null) addBtn.setEnabled(false);
		if (setBtn != null) setBtn.setEnabled(false);
		if (modBtn != null) modBtn.setEnabled(false);
		if (editBtn != null) editBtn.setEnabled(false);
		if (delBtn != null) delBtn.setEnabled(false);

		// Deletion runs off the event thread. The action buttons stay disabled until _handleDelete
		// has setActionButtonState run on the event thread.
		Thread deleteEntriesThread = new Thread() {
			public void run() {
				_handleDelete();

			}
		};
		deleteEntriesThread.start();
	}

	/**
	 * One AclThread per selected entry, run synchronously in this thread, so the entries are
	 * deleted in turn before the view is refreshed.
	 */
	protected void _handleDelete() {
		// The table holds entries only while currAcl is non-null, since setCurrentAclType adds
		// items only then; so a non-empty selection means currAcl can be read here.
		java.util.Vector items = aclTable.getSelectedItems();
		int icount = items.size();
		for (int i = 0; i < icount; ++i) {
			AclThread acl_thrd = new AclThread(myFrame);
			acl_thrd.setObjects(objList);
			acl_thrd.setCommandType(AclThread.DELETE_ENTRY);
			// Each delete carries the current ACL type and that ACL's permission characters,
			// together with a list holding just the one entry.
			acl_thrd.setAclData(currAclType, currAcl.getPermChars());

			AclEntryItem item = (AclEntryItem) items.elementAt(i);
			acl_thrd.setEntryData(item);
			Vector one = new Vector(1);
			one.addElement(item);
			acl_thrd.setEntries(one);
			acl_thrd.run();
		}

		// The table, currAcl and the buttons belong to the event thread, so the view is refreshed
		// there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
				setActionButtonState();
			}
		});
	}

	public void endAclThread() {
		// Called on the acl thread; the table and buttons are updated on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();

				// refresh rebuilt the table with new items, so the edited entry is found again by
				// its type and key rather than kept by reference.
				if (editType != 0) {
					AclEntryItem item =
						findEntryItem(editType, editKey);
					if (item != null)
						aclTable.selectItem(item);
				}

				// Cleared so that a later refresh does not reselect the same entry.
				editType = 0;
				setActionButtonState();
			}
		});
	}

	/**
	 * Linear search over every row, returning the first entry whose type and key both match, or
	 * null; key must not be null, since equals is called on it.
	 */
	public AclEntryItem findEntryItem(int entry_type, String key) {
		java.util.Vector items = aclTable.getAllItems();
		int icount = items.size();
		for (int i = 0; i < icount; ++i) {
			AclEntryItem item = (AclEntryItem) items.elementAt(i);
			if (item.getEntryType() == entry_type &&
				key.equals(item.getEntryKey()))
				return item;
		}

		return null;
	}

	public void refresh() {
		// If reset or setData throws, the exception is dropped and the table keeps what it showed.
		if (currObj != null) {
			try {
				currObj.reset();
				setData(currObj);
			} catch (DceException e) {
			}
		}
	}

	public void setDeleteButton(CglButton del_btn) {
		delBtn = del_btn;
	}

	/**
	 * Any of the four buttons may be null; every use is null-checked.
	 */
	public void setActionButtons(CglButton set_btn,
								 CglButton add_btn,
								 CglButton mod_btn,
								 CglButton del_btn) {
		setBtn = set_btn;
		addBtn = add_btn;
		modBtn = mod_btn;
		delBtn = del_btn;
	}

	protected void setActionButtonState() {
		// The first branch runs with a dialog, or with no editor at all; the else branch covers a
		// panel supplied by setAclEntryPanel without a dialog.
		if (aclEntryDialog != null || aclEntryPanel == null) {
			boolean verifyOk = true;
			if (aclEntryPanel != null) {
				verifyOk = aclEntryPanel.checkInput();
			}

			// Add and set need a loaded ACL and valid editor input (true when there is no editor);
			// modify needs exactly one selected row and delete at least one. With three rows
			// selected and valid input: add and set on, modify off, delete on.
			boolean addOk = currAcl != null;
			boolean modOk = false;
			boolean delOk = false;

			int count = aclTable.getSelectedCount();
			if (count > 0) {
				delOk = true;
				if (count == 1)
					modOk = true;
			}

			if (setBtn != null) setBtn.setEnabled(addOk && verifyOk);
			if (addBtn != null) addBtn.setEnabled(addOk && verifyOk);
			if (modBtn != null)
				modBtn.setEnabled(modOk && verifyOk);
			if (aclEntryPanel != null)
				aclEntryPanel.setModifyOk(modOk);
			if (delBtn != null) delBtn.setEnabled(delOk);

		} else {
			// Only when a delete button exists are the delete state and the panel's modify flag
			// updated here.
			if (delBtn != null) {
				int count = aclTable.getSelectedCount();
				delBtn.setEnabled(count > 0);
				aclEntryPanel.setModifyOk((count == 1));
			}
		}
	}

	/**
	 * The panel gets the current ACL and entry at once; setting it before handleEdit first runs
	 * stops a dialog from ever being created.
	 */
	public void setAclEntryPanel(AclEntryPanel panel) {
		aclEntryPanel = panel;
		aclEntryPanel.setData(currAcl, currEntry);
	}

	/**
	 * Takes a type bit rather than a tab index: returns the bit itself when it is one of the five
	 * known types, otherwise -1.
	 */
	int getAclType(int tab) {
		int ret = -1;
		switch (tab) {
			case AclControl.OBJECT_ACL:
				ret = AclControl.OBJECT_ACL;
				break;

			case AclControl.ENTRY_ACL:
				ret = AclControl.ENTRY_ACL;
				break;

			case AclControl.INIT_OBJECT_ACL:
				ret = AclControl.INIT_OBJECT_ACL;
				break;

			case AclControl.INIT_CONTAINER_ACL:
				ret = AclControl.INIT_CONTAINER_ACL;
				break;

			case AclControl.CHILD_PTR_ACL:
				ret = AclControl.CHILD_PTR_ACL;
				break;

			default:
				break;
		}

		return ret;
	}

	public int getAclType() {
		return currAclType;
	}

	public Acl getAcl() {
		return currAcl;
	}

	/**
	 * Maps a type bit to its current tab index; unknown or hidden types give -1.
	 */
	private int getAclTypeTabId(int acl_type) {
		int tab_id = -1;

		switch (acl_type) {
			case AclControl.ENTRY_ACL:
				tab_id = entryTabId;
				break;

			case AclControl.OBJECT_ACL:
				tab_id = objectTabId;
				break;

			case AclControl.INIT_OBJECT_ACL:
				tab_id = initObjTabId;
				break;

			case AclControl.INIT_CONTAINER_ACL:
				tab_id = initContTabId;
				break;

			case AclControl.CHILD_PTR_ACL:
				tab_id = childPtrTabId;
				break;

			default:
				break;
		}

		return tab_id;
	}

	/**
	 * hideTypes is replaced, not added to; bits 5 down to 0 are checked, and a type with no tab
	 * index (already removed or not known) is skipped. Each removal nulls the panel and recomputes
	 * the indexes, and at the end the tab of the current type is selected again.
	 */
	public void hideAclTypes(int acl_types) {
		hideTypes = acl_types;
		for (int i = 5; i >= 0; --i) {
			int acl_type = (1 << i);
			if ((acl_type & acl_types) != 0) {
				int tab_id = getAclTypeTabId(acl_type);
				if (tab_id >= 0) {
					tabbedPane.removeTabAt(tab_id);
					switch (acl_type) {
						case AclControl.ENTRY_ACL:
							entryAclTabPanel = null;
							break;

						case AclControl.OBJECT_ACL:
							objectAclTabPanel = null;
							break;

						case AclControl.INIT_OBJECT_ACL:
							initObjAclTabPanel = null;
							break;

						case AclControl.INIT_CONTAINER_ACL:
							initContAclTabPanel = null;
							break;

						case AclControl.CHILD_PTR_ACL:
							childPtrAclTabPanel = null;
							break;

						default:
							break;
					}
					resetTabPages();
				}
			}
		}
		setAclTab(currAclType);
	}

	/**
	 * A null panel means its tab was removed, so its index becomes -1.
	 */
	private void resetTabPages() {
		if (entryAclTabPanel != null)
			entryTabId = tabbedPane.indexOfComponent(entryAclTabPanel);
		else
			entryTabId = -1;

		if (objectAclTabPanel != null)
			objectTabId = tabbedPane.indexOfComponent(objectAclTabPanel);
		else
			objectTabId = -1;

		if (initObjAclTabPanel != null)
			initObjTabId = tabbedPane.indexOfComponent(initObjAclTabPanel);
		else
			initObjTabId = -1;

		if (initContAclTabPanel != null)
			initContTabId = tabbedPane.indexOfComponent(initContAclTabPanel);
		else
			initContTabId = -1;

		if (childPtrAclTabPanel != null)
			childPtrTabId = tabbedPane.indexOfComponent(childPtrAclTabPanel);
		else
			childPtrTabId = -1;
	}

	public int getSelectedCount() {
		return aclTable.getSelectedCount();
	}

	public Vector getSelectedItems() {
		return aclTable.getSelectedItems();
	}

	public CglTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public ViewBox getAclTable() {
		return aclTable;
	}

	public CglButton getEditButton() {
		return editBtn;
	}

	public CglButton getDeleteButton() {
		return delBtn;
	}

	/**
	 * Changing the selection fires stateChanged, which loads the type unless ignoreEvent is set.
	 */
	private void setAclTab(int acl_type) {
		int tab_id = getAclTypeTabId(acl_type);
		tabbedPane.setSelectedIndex(tab_id);
	}

	/**
	 * acl_type 0 or no object leaves the table empty and currAcl null; a read error is shown and
	 * also leaves them empty.
	 */
	public void setCurrentAclType(int acl_type, boolean set_tab) {
		CglConstants.busyCursor(true);

		aclTable.removeAllItems();
		currAcl = null;

		if (currObj != null && acl_type != 0) {
			try {
				currAcl = currObj.getAcl(acl_type);
			} catch (DceException e) {
				showError("readAclErr", currObj.getObjectName(), e);
			}

			if (currAcl != null) {
				// An ACL with a mask entry shows four columns, adding effective perms; without one
				// it shows three.
				if (currAcl.getMaskEntry() != null) {
					if (lgv == null) {
						lgv = new Vector(4);
						lgv.addElement(new Integer(AclEntryItem.ENTRYTYPE));
						lgv.addElement(new Integer(AclEntryItem.ENTRYKEY));
						lgv.addElement(new Integer(AclEntryItem.PERMS));
						lgv.addElement(new Integer(AclEntryItem.EFFPERMS));
					}
					fieldView.setColumnOrder(lgv);
				} else {
					if (smv == null) {
						smv = new Vector(3);
						smv.addElement(new Integer(AclEntryItem.ENTRYTYPE));
						smv.addElement(new Integer(AclEntryItem.ENTRYKEY));
						smv.addElement(new Integer(AclEntryItem.PERMS));
					}
					fieldView.setColumnOrder(smv);
				}

				if (set_tab)
					setAclTab(acl_type);
				// A tab change above has already filled the table through stateChanged, so the
				// table is cleared again before the entries are added.
				aclTable.removeAllItems();
				aclTable.addItems(currAcl.getEntryItems(fieldView));
			}
		}

		// The editor panel gets the new ACL even when it is null, so it never keeps one from
		// another type or object.
		if (aclEntryPanel != null) {
			aclEntryPanel.setAcl(currAcl);
		}

		// currAclType is set only after loading, so a nested load made through stateChanged during
		// setAclTab sets the same value.
		currAclType = acl_type;
		setActionButtonState();
		CglConstants.busyCursor(false);
	}

	public void viewBoxSelect(ViewBoxEvent e) {
		// Button states follow the selection first; then the single selected entry, if any,
		// becomes currEntry.
		setActionButtonState();
		if (aclTable.getSelectedCount() == 1) {
			currEntry = (AclEntryItem) aclTable.getSelectedItem();
			// Only the embedded panel is updated here; a dialog gets its entry when handleEdit
			// opens it.
			if (aclEntryDialog == null && aclEntryPanel != null)
				aclEntryPanel.setData(currAcl, currEntry);

		} else {
			currEntry = null;
		}
	}

	public void viewBoxAction(ViewBoxEvent e) {
		// An action event on the table opens the entry editor for the current entry.
		handleEdit();
	}

	public void viewBoxDelete(ViewBoxEvent e) {
		handleDelete();
	}

	public void setEditObject(ObjectItem obj) {
		// Wraps one object in a list so that deletes always work on a list of objects.
		java.util.Vector obj_list = new java.util.Vector(1);
		obj_list.addElement(obj);
		setEditObjects(obj_list);
	}

	public void setEditObjects(Vector obj_list) {
		objList = obj_list;
	}

	public void stateChanged(javax.swing.event.ChangeEvent e) {
		// Events fired while stateChanged is already running are ignored, so the table is not
		// moved or reloaded twice.
		if (ignoreEvent)
			return;

		ignoreEvent = true;

		CglTabbedPane tp = (CglTabbedPane) e.getSource();
		CglPanel newTab = (CglPanel) tp.getSelectedComponent();

		// The flag is cleared again before returning, otherwise every later tab change would be
		// ignored.
		if (currObj == null) {
			ignoreEvent = false;
			return;
		}

		// The table lives in one tab at a time, so it is taken out of the old tab before being
		// added to the new one, and currTab follows it.
		currTab.remove(aclTable);
		newTab.addToParent(aclTable);

		currTab = newTab;

		// The new tab's own layout must anchor the table; each layout holds anchors only for
		// components in its own panel.
		CglFormLayout FL = null;
		if (newTab == entryAclTabPanel) {
			FL = FL2;
		} else if (newTab == objectAclTabPanel) {
			FL = FL3;
		} else if (newTab == initObjAclTabPanel) {
			FL = FL4;
		} else if (newTab == initContAclTabPanel) {
			FL = FL5;
		} else if (newTab == childPtrAclTabPanel) {
			FL = FL6;
		}

		FL.setLeftToParent(aclTable);
		FL.setRightToParent(aclTable);
		FL.setTopToParent(aclTable);
		FL.setBottomToParent(aclTable);

		// The type bit stored as user data by createAclTabs is loaded with set_tab false, because
		// the tab is already selected and selecting it again would only fire another event.
		int acl_type = ((Integer) newTab.getUserData()).intValue();
		setCurrentAclType(acl_type, false);
		ignoreEvent = false;
	}
}
