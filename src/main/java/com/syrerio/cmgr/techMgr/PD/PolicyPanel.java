package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.vbox.CglOutlineDetailDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDAction;
import com.syrerio.pdlib.admin.PDActionGroup;
import com.syrerio.pdlib.admin.PDException;

import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * This panel displays the ACEs of the selected ACLs.
 */
public class PolicyPanel extends CglPanel implements LoadListener,
		PolicyListener {
	protected ViewBox outlineBox = null;
	protected OutlineDetailView outlineView = null;
	protected CglStatusBar statusBar = null;
	protected boolean appliedb = false;
	protected String aclName = null;
	protected LoadThread lt = null;

	/**
	 * This constructor creates the panel.
	 */
	public PolicyPanel(CglFrame ar, CglStatusBar statusBar) {
		super("PolicyPanel", ar);
		this.statusBar = statusBar;
		createControls();
	}// PolicyPanel

	/**
	 * This function creates the outline box control.
	 */
	public void createControls() {
		CglFormLayout fl = new CglFormLayout(this, getName());
		this.setLayout(fl);
		outlineBox = new ViewBox("ppOutlineBox", this);
		outlineBox.setUseDefaultSort(false);
		outlineBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		outlineBox.setDeselectionMode(ViewBox.DESELECTION_ENABLED);
		outlineBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
		outlineBox.setInitialSize(350, 250);
		addToParent(outlineBox);
		fl.setLeftToParent(outlineBox);
		fl.setTopToParent(outlineBox);
		fl.setBottomToParent(outlineBox);
		fl.setRightToParent(outlineBox);
		Vector filtObjs = new Vector(3);
		String title = ResourceFile.getString(ancestors, "nameTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "actionGroupTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "descTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		outlineBox.setFilterObjects(filtObjs);
                 CglOutlineDetailDefaults defs = new CglOutlineDetailDefaults();
                 defs.drawFirst = true;
                 defs.rowLineWidth = 0;
                 defs.colLineWidth = 0;
	    defs.colLineStyle = FieldView.NO_LINES;
		outlineView = new OutlineDetailView(outlineBox, defs);
		outlineBox.setCurrentView(outlineView);
		PolicyList.addAclListener(this);
	}// createControls

	/**
	 * This function displays (outline) the ACEs of the specified ACL.
	 * 
	 * @param aclName
	 *            The specified ACL.
	 */
	public void setData(String aclName) {
		// Old rows are removed before the name changes, so no ACEs of the previous ACL stay on
		// screen while the new load runs.
		clear();
		this.aclName = aclName;
		// A load still running for the previous ACL is aborted so its late results cannot be added
		// to the rows of the new one.
		if (lt != null)
			lt.abort();
		// A new LoadThread is built on every call; the field always refers to the latest one,
		// which is the one aborted next time.
		lt = new LoadThread(statusBar, null, this);
		statusBar.setActiveThread(lt);
		lt.setItem(aclName);
		lt.setType(LoadThread.GET_POLICY_ENTRIES);
		lt.start();
	}// setData

	/**
	 * Switches between showing all permissions of the ACEs and showing only
	 * the granted ones.
	 * 
	 * @param applied
	 *            True to show only the granted permissions.
	 */
	public void showApplied(boolean applied) {
		// Rebuilding runs only when the mode really changes, so repeated calls with the same value
		// leave the tree as it is.
		if (appliedb != applied) {
			appliedb = applied;
			showAppliedData();
		}
	}// showApplied

	/**
	 * This function gets selected ACEs in this panel.
	 * 
	 * @return Selected ACEs.
	 */
	public Vector getSelectedItems() {
		return outlineBox.getSelectedItems();
	}// getSelectedItems

	/**
	 * This function rebuilds the permission items of all ACEs according to
	 * the current display mode.
	 */
	public void showAppliedData() {
		// Every ACE row has its permission children dropped and rebuilt, because the applied flag
		// decides which children exist at all.
		Vector items = outlineBox.getItemList();
		for (int i = 0; i < items.size(); i++) {
			PolicyEntryItem item = (PolicyEntryItem) items.elementAt(i);
			outlineBox.removeChildren(item);
			addPermissions(item);
		}//for
	}// showAppliedData

	/**
	 * This function is called when an ACL is created. The PolicyPanel class
	 * doesn't need to implement this function.
	 */
	public void policyCreated(PDAcl acl) {
		// do nothing;
	}// policyCreated

	/**
	 * This function is called when an ACL is deleted. The PolicyPanel class
	 * doesn't need to implement this function.
	 */
	public void policyDeleted(PDAcl acl) {
		// do nothing;
	}// policyDeleted

	/**
	 * This function is called when the ACL description is updated. The
	 * PolicyPanel class doesn't need to implement this function.
	 */
	public void policyDescUpdated(PDAcl acl) {
		// do nothing
	}// policyDescUpdated

	/**
	 * This function adds the new ACEs to the panel.
	 * 
	 * @param acl
	 *            The ACL.
	 * @param entries
	 *            New ACEs.
	 */
	public void policyEntryAdded(PDAcl acl, Vector entries) {
		// Events for any ACL other than the one on display are ignored; a null ACL is ignored as
		// well.
		if (acl == null || !acl.getId().equals(aclName))
			return;
		for (int i = 0; i < entries.size(); i++) {
			PDAclEntry entry = (PDAclEntry) entries.elementAt(i);
			PDPolicyEntryData pddata = new PDPolicyEntryData(entry, acl);
			addItem(pddata);
		}//for
	}// policyEntryAdded

	/**
	 * This function removes the ACEs from the panel.
	 * 
	 * @param acl
	 *            The ACL.
	 * @param entries
	 *            ACEs to be removed.
	 */
	public void policyEntryDeleted(PDAcl acl, Vector entries) {
		if (acl == null || !acl.getId().equals(aclName))
			return;
		Vector list = outlineBox.getDisplayList();
		for (int i = 0; i < entries.size(); i++) {
			PDAclEntry entry = (PDAclEntry) entries.elementAt(i);
			for (int j = 0; j < list.size(); j++) {
				PolicyEntryItem item = (PolicyEntryItem) list.elementAt(j);
				PDAclEntry e = ((PDPolicyEntryData) item.getData()).getEntry();
				// Entries of a different type can never match, so the id is not compared for them.
				if (e.getType() != entry.getType())
					continue;
				// user and group entries must also match by id
				if (e.getType() == PDAclEntry.USER || e.getType() == PDAclEntry.GROUP) {
					if (!e.getEntryId().equals(entry.getEntryId()))
						continue;
				}//if
				// Only the first matching row is removed for each entry, and the inner loop stops
				// right after it, so the list is not walked again after the removal.
				outlineBox.removeItem(item);
				break;
			}//for j
		}//for i
	}// policyEntryDeleted

	/**
	 * This function updates the ACEs in the panel.
	 * 
	 * @param acl
	 *            The corresponding ACL.
	 * @param entries
	 *            ACEs to be updated.
	 */
	public void policyEntryUpdated(PDAcl acl, Vector entries) {
		if (acl == null || !acl.getId().equals(aclName))
			return;
		Vector list = outlineBox.getDisplayList();
		for (int i = 0; i < entries.size(); i++) {
			PDAclEntry entry = (PDAclEntry) entries.elementAt(i);
			for (int j = 0; j < list.size(); j++) {
				PolicyEntryItem item = (PolicyEntryItem) list.elementAt(j);
				PDAclEntry e = ((PDPolicyEntryData) item.getData()).getEntry();
				// equalsType is the match used here, unlike the explicit type and id test in
				// policyEntryDeleted.
				if (!e.equalsType(entry))
					continue;
				PDPolicyEntryData pddata = new PDPolicyEntryData(entry, acl);
				item.setData(pddata);
				// Column 2 holds the action string, the same column addItem fills.
				item.setColumnValue(PermissionList.makeActionString(entry
						.getActions()), 2);
				outlineBox.updateItem(item);
				// Existing permission children are changed in place rather than rebuilt.
				updatePermissions(item);
				break;
			}//for j
		}//for i
	}// policyEntryUpdated

	/**
	 * This function appends the ACEs to the result list of the LoadThread.
	 * 
	 * @param msg
	 *            The result.
	 * @param thread
	 *            The corresponding thread.
	 * @param data
	 *            The ACEs.
	 */
	public void objectFound(CglMessageContainer msg, LoadThread thread,
			Object data) {
		// Results are only collected here; rows are added in threadDone once the whole load has
		// finished.
		thread.resultList.addElement(data);
	}// objectFound

	/**
	 * This function adds new ACEs when the LoadThread is done.
	 * 
	 * @param msg
	 *            The result.
	 * @param thread
	 *            The LoadThread.
	 */
	public void threadDone(CglMessageContainer msg, LoadThread thread) {
		// On any message the dialog is shown and nothing is added; the active thread is also left
		// set on the status bar.
		if (!msg.isEmpty()) {
			CglMessageDialog.getMessageDialog(this, msg);
			return;
		}//if
		addItems(thread.resultList);
		statusBar.setActiveThread(null);
	}// threadDone

	/**
	 * This function adds new ACEs to the panel.
	 * 
	 * @param peDataV
	 *            New ACEs.
	 */
	public void addItems(Vector peDataV) {
		for (int i = 0; i < peDataV.size(); i++) {
			addItem((PDPolicyEntryData) peDataV.elementAt(i));
		}//for
	}// addItems

	/**
	 * This function adds the specified ACE to the panel.
	 * 
	 * @param pentry
	 *            The specified ACE.
	 */
	public void addItem(PDPolicyEntryData pentry) {
		// A type other than USER, GROUP, ANYOTHER or UNAUTH keeps an empty name and a null icon.
		String eName = "";
		CglImageIcon eIcon = null;
		PDAclEntry entry = pentry.getEntry();
		if (entry.getType() == PDAclEntry.USER) {
			eName = entry.getEntryId();
			eIcon = NameSpaceViewer.userIcon;
		} else if (entry.getType() == PDAclEntry.GROUP) {
			eName = entry.getEntryId();
			eIcon = NameSpaceViewer.groupIcon;
		} else if (entry.getType() == PDAclEntry.ANYOTHER) {
			eName = NameSpaceViewer.anyOtherStr;
			eIcon = NameSpaceViewer.authIcon;
		} else if (entry.getType() == PDAclEntry.UNAUTH) {
			eName = NameSpaceViewer.unauthStr;
			eIcon = NameSpaceViewer.unauthIcon;
		}//if
		PolicyEntryItem item = new PolicyEntryItem(pentry, eName);
		Vector columns = new Vector();
		columns.addElement(eName);
		// Column 1 stays empty on ACE rows; permission rows fill it with their action group.
		columns.addElement("");
		columns.addElement(PermissionList.makeActionString(entry.getActions()));
		item.setObjects(columns);
		item.setChildrenAllowed(true);
		outlineView.createOutlineItem(item, eIcon, eName);
		outlineBox.addItem(item);
		addPermissions(item);
	}// addItem

	/**
	 * This functon adds permissions to the specified ACE.
	 * 
	 * @param item
	 *            The specified ACE.
	 */
	protected void addPermissions(PolicyEntryItem item) {
		PDAclEntry entry = ((PDPolicyEntryData) item.getData()).getEntry();
		String actions = entry.getActions();
		Vector children = new Vector();
		// The granted actions are prefixed with the primary action group name in brackets, so
		// getGroupActions can pick out the group of the plain actions. For example, actions "rw"
		// become "[" + primary name + "]rw".
		actions = new StringBuffer().append("[").append(
				NameSpaceViewer.primaryActionGroupNameStr).append("]").append(
				actions).toString();
		PDActionGroup[] agroups = PermissionList.getActionGroupList();
		try {
			for (int i = 0; i < agroups.length; i++) {
				PDActionGroup ag = agroups[i];
				PDAction[] allGroupPerms = ag.getMembers();
				String g_actions = PermissionList.getGroupActions(ag, actions);
				addPermItems(item, allGroupPerms, g_actions, children);
			}//for
		} catch (PDException e) {
			e.printStackTrace();
		}//try
		outlineBox.addChildren(item, children);
	}// addPermissions

	/**
	 * This function creates the permission items of the specified ACE.
	 * 
	 * @param item
	 *            The specified ACE.
	 * @param allActions
	 *            All actions of an action group.
	 * @param actions
	 *            The granted actions of that group.
	 * @param children
	 *            Receives the created permission items.
	 */
	private void addPermItems(PolicyEntryItem item, PDAction[] allActions,
			String actions, Vector children) {
		for (int i = 0; i < allActions.length; i++) {
			boolean checked = false;
			PDAction action = allActions[i];
			for (int j = 0; j < actions.length(); j++) {
				// Only the first character of the action id is compared with each granted
				// character.
				if (action.getId().charAt(0) == actions.charAt(j)) {
					checked = true;
					break;
				}//if
			}//for
			// A non-short-circuit OR; with applied off, every action is listed, granted or not.
			if (checked | !appliedb) {
				PDPermissionData pdata = new PDPermissionData(action);
				PermissionItem citem = new PermissionItem(pdata, action
						.getDescription());
				String aname = new StringBuffer().append("(").append(
						action.getId()).append(") ").append(
						action.getDescription()).toString();
				Vector columns = new Vector(3);
				String desc = action.getDescription();
				columns.addElement(desc);
				String ag = action.getActionGroup();
				if (ag == null)
					columns.addElement(NameSpaceViewer.primaryActionGroupNameStr);
				else
					columns.addElement(ag);
				// The third column is looked up under the description plus "Str", and falls back
				// to the raw description.
				columns.addElement(ResourceFile.getString(ancestors,
						new StringBuffer().append(desc).append("Str")
								.toString(), desc));
				citem.setObjects(columns);
				citem.setChildrenAllowed(false);
				if (checked) {
					// ALLOW marks a granted permission with a check icon, and DENY a denied one
					// with a wrong icon; updatePermissions depends on these values.
					citem.setPermissionType(PDPermissionData.ALLOW);
					outlineView.createOutlineItem(citem,
							NameSpaceViewer.checkIcon, aname);
				} else {
					citem.setPermissionType(PDPermissionData.DENY);
					outlineView.createOutlineItem(citem,
							NameSpaceViewer.wrongIcon, aname);
				}//if
				children.addElement(citem);
			}//if
		}//for
	}// addPermItems

	/**
	 * This function updates the permission items of the changed ACE.
	 * 
	 * @param item
	 *            The changed ACE.
	 */
	protected void updatePermissions(PolicyEntryItem item) {
		PDAclEntry entry = ((PDPolicyEntryData) item.getData()).getEntry();
		String actions = entry.getActions();
		actions = new StringBuffer().append('[').append(
				NameSpaceViewer.primaryActionGroupNameStr).append(']').append(
				actions).toString();
		Vector permItems = item.getChildren();
		for (int i = 0; i < permItems.size(); i++) {
			PermissionItem pitem = (PermissionItem) permItems.elementAt(i);
			PDAction action = ((PDPermissionData) pitem.getData())
					.getPermission();
			String ag_name = action.getActionGroup();
			if (ag_name == null)
				ag_name = NameSpaceViewer.primaryActionGroupNameStr;
			PDActionGroup ag = PermissionList.findActionGroup(ag_name);
			String ag_actions = PermissionList.getGroupActions(ag, actions);
			// A substring test on the whole action id, unlike the first-character test in
			// addPermItems.
			if (ag_actions.indexOf(action.getId()) >= 0) {
				// Only rows whose state really flips have their icon changed and are redrawn.
				if (pitem.getPermissionType() == PDPermissionData.DENY) {
					pitem.getOutlineDetail().setBothImages(
							NameSpaceViewer.checkIcon);
					pitem.setPermissionType(PDPermissionData.ALLOW);
					outlineBox.updateItem(pitem);
				}//if
			} else {
				// With applied on, a permission that is no longer granted is removed. Permissions
				// that become granted are not added, because only the existing children are walked
				// here.
				if (!appliedb) {
					if (pitem.getPermissionType() == PDPermissionData.ALLOW) {
						pitem.getOutlineDetail().setBothImages(
								NameSpaceViewer.wrongIcon);
						pitem
								.setPermissionType(PDPermissionData.DENY);
						outlineBox.updateItem(pitem);
					}//if
				} else {
					outlineBox.removeItem(pitem);
				}//else
			}//else
		}//for
	}// updatePermissions

	/**
	 * This function removes all items from the panel.
	 */
	public void clear() {
		outlineBox.removeAllItems();
	}// clear

	/**
	 * This function deselects all items in the panel.
	 */
	public void deselectAll() {
		outlineBox.deselectAll();
	}// deselectAll
}//PolicyPanel
