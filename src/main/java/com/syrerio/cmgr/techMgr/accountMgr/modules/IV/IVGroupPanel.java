/*
 * Edits an existing group or creates a new one from a form with description, CN and DN fields and
 * a member list. setEditName loads a PDGroup into the form. getModifiedAttrs then compares the
 * form and the list's pending adds and removes against that group and caches the differences in
 * changedAttrs. doEditApply writes that cache to the server, so getModifiedAttrs must run before
 * it. doAddApply creates a group from the form instead, and names entering the member list are
 * checked as users through itemAdded or come from a lazily built browse dialog.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.accountMgr.BrowseDialog;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AttrValue;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.EditObjectPanel;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListListener;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.NewObjectPanel;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ListSelectionModel;

public class IVGroupPanel extends CglPanel
	implements EditObjectPanel, NewObjectPanel, ListListener, CglWindowListener
{
	/**
	 * Told about every change this panel makes (groupModified, ivObjectAdded, userAddedToGroup,
	 * userRemovedFromGroup), so the rest of the module can follow.
	 */
	TMAccountModule ivAccountControl;
	/**
	 * Owner frame for the browse dialog that browseAlert builds.
	 */
	CglFrame frame;

	/**
	 * Attribute keys that tag the AttrValue entries in changedAttrs and in vectors passed to
	 * setModifiedAttrs.
	 */
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String LDAPCN = "LDAPCN";
	public static final String LDAPDN = "LDAPDN";
	public static final String MEMBERLIST = "MEMBERLIST";


	/**
	 * Group being edited: null until setEditName loads one, and set back to null by doAddApply
	 * whether it succeeds or fails.
	 */
	PDGroup group = null;
	/**
	 * Filled only by getModifiedAttrs and read by doEditApply.
	 */
	Vector changedAttrs = new Vector();

	private CglTextField descTF;
	private CglTextField ldapCnTF;
	private CglTextField ldapDnTF;
	private ListPanel memberPanel;
	private BrowseDialog browseDialog;

	public IVGroupPanel (CglFrame parent, String[] args, TMAccountModule ac)
	{
		super("IVGroupPanel", parent);
		ivAccountControl = ac;
		frame            = parent;

		try {
			// The class's resource file is read before build() creates the named components; a
			// failed read is ignored and construction continues.
			ResourceFile.readFile (IVGroupPanel.class);
		} catch (IOException ex) {}

		build();
	}

	/* EditObjPanel methods ***********************************************/
	public Vector getModifiedAttrs ()
	{
		String text;

		//
		// Wrap-up any editing done in any of the text fields
		//
		changedAttrs.removeAllElements();
		// With no group loaded, as in add mode or after a failed load, nothing is compared and the
		// vector stays empty.
		if (group == null)
			return changedAttrs;

		text = descTF.getText();
		// A field is listed only when it differs from the loaded value, for example form text
		// "Ops" against stored "ops" gives one DESCRIPTION entry; a null stored value always
		// counts as changed because equals(null) is false.
		if (!text.equals(group.getDescription()))
			changedAttrs.addElement(new AttrValue(DESCRIPTION, text));

		text = ldapCnTF.getText();
		if (!text.equals(group.getCN()))
			changedAttrs.addElement(new AttrValue(LDAPCN, text));

		text = ldapDnTF.getText();
		if (!text.equals(group.getDN()))
			changedAttrs.addElement(new AttrValue(LDAPDN, text));

		//
		// Wrap-up any membership changes to the group
		//
		boolean changed = false;
		Vector adds = memberPanel.getNewItems();
		Vector removes = memberPanel.getRemovedItems();

		// All membership changes go into a single MEMBERLIST entry that carries both the pending
		// adds and the pending removes.
		if (adds.size() > 0  ||  removes.size() > 0)
			changedAttrs.addElement(new AttrValue(MEMBERLIST, adds,
				null, removes));

		return changedAttrs;
	}

	/**
	 * Applies saved entries back onto the fields and the member list and ignores unknown attribute
	 * names; it returns true on every path.
	 */
	public boolean setModifiedAttrs (Vector attrs)
	{
		int i;
		AttrValue av;

		if (attrs == null  ||  attrs.size() == 0)
			return true;

		for (i = 0; i < attrs.size(); i++) {
			av = (AttrValue)attrs.elementAt(i);

			if (av.attrName.equals(DESCRIPTION))
				descTF.setText((String)av.attrValue);
			else if (av.attrName.equals(LDAPCN))
				ldapCnTF.setText((String)av.attrValue);
			else if (av.attrName.equals(LDAPDN))
				ldapDnTF.setText((String)av.attrValue);
			else if (av.attrName.equals(MEMBERLIST))
			{
				if (av.addToList != null  &&  av.addToList.size() > 0)
					memberPanel.addToList(av.addToList);

				if (av.removeFromList != null  &&  av.removeFromList.size() > 0)
					memberPanel.removeFromList(av.removeFromList);
			}
		}

		//
		// Update the changedAttrs Vector to reflect the default
		// state we are now in...
		//
		this.getModifiedAttrs();

		return true;
	}

	public boolean doEditApply () throws Exception
	{
		int i;
		String err = null;
		AttrValue av;

		// Nothing to write when the last getModifiedAttrs call found no differences.
		if (changedAttrs.size() == 0)
			return true;

		CglMessageContainer msgObj = new CglMessageContainer();
		// Each entry has its own try, so a PDException on one entry records a message and the loop
		// moves on to the rest.
		for (i = 0; i < changedAttrs.size(); i++)
		{
			try {
				av = (AttrValue)changedAttrs.elementAt(i);

				if (av.attrName.equals(DESCRIPTION))
				{
					// err is set before the server call so the catch block can look up the message
					// that matches the failing step.
					err = "setDescriptionErr";
					group.setDescription((String)av.attrValue);
				}
				else if (av.attrName.equals(LDAPCN))
				{
					// The policy server has no call that changes a group's CN or DN, so such an
					// edit is reported as an error rather than dropped.
					err = "setCNErr";
					msgObj.addErrorMessage(ResourceFile.getString(ancestors, err));
				}
				else if (av.attrName.equals(LDAPDN))
				{
					err = "setDNErr";
					msgObj.addErrorMessage(ResourceFile.getString(ancestors, err));
				}
				else if (av.attrName.equals(MEMBERLIST))
				{
					// Adds run before removes; both helpers put their failures into msgObj instead
					// of throwing.
					addGroupMembership(av.addToList, msgObj);
					removeGroupMembership(av.removeFromList, msgObj);
				}
			} catch (PDException ex) {
				String msg = ResourceFile.getString(ancestors, err) + "\n"
					+ ex.getMessage();
				msgObj.addErrorMessage(msg);
			}
		}

		//
		// Reload the group so it reflects the changes just applied
		//
		try {
			// Re-reading the group by id refreshes the values that later comparisons use; if the
			// read fails, the old object is kept and an error is queued.
			group = new PDGroup (TMAccountModule.getCurrentContext(),
				group.getId());
		} catch (PDException ex) {
			err = "getPDGroupErr";
			String msg = ResourceFile.getString(ancestors, err) + "\n"
				+ ex.getMessage();
			msgObj.addErrorMessage(msg);
		}
		// The module is told about the group even when some of the changes failed.
		ivAccountControl.groupModified (group);

		// All collected errors are shown together, and false tells the caller that the apply did
		// not fully succeed.
		if (msgObj.notEmpty()) {
			Err.showError (this, msgObj);
			return false;
		}

		return true;
	}

	public boolean setEditName (String name, CglMessageContainer msgObj) throws Exception
	{
		// State is cleared first, so a null name leaves an empty form and returns true.
		changedAttrs.removeAllElements();
		clearAllFields();

		if (name == null)
			return true;

		group = null;
		try {
			group = new PDGroup (TMAccountModule.getCurrentContext(), name);
			descTF.setText(group.getDescription());
			ldapCnTF.setText(group.getCN());
			ldapDnTF.setText(group.getDN());
			memberPanel.addToList(group.getMembers(), true);

			return true;
		} catch (PDException ex) {
			// On a load failure group stays null, so a later getModifiedAttrs reports no changes.
			msgObj.addErrorMessage(ex.getMessage());
			return false;
		}
	}

	//
	// TMAccountPanel methods used to update this group in the event
	// any of the other editor panels make changes the group
	//
	public void userAdded    (String name) throws Exception {}
	public void userDeleted  (String name) throws Exception {}
	public void groupAdded   (String name) throws Exception {}
	public void groupDeleted (String name) throws Exception {}

	/**
	 * These notification and lifecycle hooks do nothing here; deactivate and handleClose always
	 * allow the change.
	 */
	public void activate   () {}
	public boolean deactivate () {return true;}
	public boolean handleClose () {return true;}

	/* NewObjPanel methods ***********************************************/

	public boolean doAddApply (String name) throws Exception
	{
		//
		// We have enough information to go out to the IV database for
		// this group
		//
		String desc = descTF.getText();
		// The group name comes from the caller, and the description, CN and DN come from the form.
		String cn = ldapCnTF.getText();
		String dn = ldapDnTF.getText();

		CglMessageContainer msgObj = new CglMessageContainer();
		group = null;
		try {
			PDContext ctx = TMAccountModule.getCurrentContext();

			// Without a current context no group is created and false is returned without showing
			// a message.
			if (ctx == null)
				return false;

			// The module is told about the group before its description and members are set, so a
			// failure in setDescription leaves a created group and still shows createPDGroupErr.
			group = PDGroup.create(ctx, name, dn, cn, null);
			ivAccountControl.ivObjectAdded (group);
			group.setDescription(desc);
			// Membership failures are collected in msgObj and reported after the try block instead
			// of aborting the creation.
			addGroupMembership(memberPanel.getNewItems(), msgObj);

		} catch (PDException ex) {
			group = null;
			Err.showError (this, "createPDGroupErr", ex);
			return false;
		}

		// group is cleared even on success, so the panel does not go on tracking the group it just
		// created.
		group = null;
		if (msgObj.notEmpty()) {
			Err.showError (this, msgObj);
			return false;
		}

		return true;
	}

	public boolean checkParams (String name) throws Exception
	{
		CglMessageContainer msg = new CglMessageContainer();

		String dn = ldapDnTF.getText();
		// DN is the only required field; an empty value marks the field invalid, and the method
		// returns true only when no errors were collected.
		if (dn == null  ||  dn.length() <= 0) {
			msg.addErrorMessage(Err.formatErrStr(this, "noLdapDN"));
			ldapDnTF.setValid (false);
		}


		if (msg.notEmpty()) {
			Err.showError (this, msg);
		}
		return msg.isEmpty();
	}

	/* My private methods ********************************************/
	private void clearAllFields ()
	{
		descTF.setText("");
		ldapCnTF.setText("");
		ldapDnTF.setText("");
		memberPanel.clearList();
	}

	/**
	 * Adds users in vector order and notifies the module after each success; the first PDException
	 * ends the loop, so later users are not tried, and the message names the failing user and the
	 * group id.
	 */
	private void addGroupMembership (Vector users, CglMessageContainer msgObj)
	{
		if (users == null  ||  users.size() == 0)
			return;

		String user = null;
		try {
			for (int i = 0; i < users.size(); i++) {
				user = (String)users.elementAt(i);
				group.addMember(user);
				ivAccountControl.userAddedToGroup(user, group.getId());
			}
		} catch (PDException ex) {
			Vector params = new Vector (2);
			params.addElement(user);
			params.addElement(group.getId());
			String err = Err.formatParamStr (this, "addUserToGroupErr", params, ex);
			msgObj.addErrorMessage(err);
		}
	}

	/**
	 * Same pattern as addGroupMembership: removes in order, notifies per success, and stops at the
	 * first PDException with a message naming that user.
	 */
	private void removeGroupMembership (Vector users, CglMessageContainer msgObj)
	{
		if (users == null  ||  users.size() == 0)
			return;

		String user = null;
		try {
			for (int i = 0; i < users.size(); i++) {
				user = (String)users.elementAt(i);
				group.removeMember(user);
				ivAccountControl.userRemovedFromGroup(user, group.getId());
			}
		} catch (PDException ex) {
			Vector params = new Vector (2);
			params.addElement(user);
			params.addElement(group.getId());
			String err = Err.formatParamStr (this, "removeUserFromGroupErr", params, ex);
			msgObj.addErrorMessage(err);
		}
	}

	private void build ()
	{
		CglLabelTextLayout layout = new CglLabelTextLayout (this, "layout", true);
		this.setLayout(layout);

		CglLabel descLabel = new CglLabel ("descLabel", this);
		addToParent (descLabel);

		descTF = new CglTextField ("descTF", this);
		addToParent (descTF);
		// Each label and field pair is placed under the field above it, and null places the first
		// pair at the top.
		layout.relateItems(descLabel, descTF, null, true);

		CglLabel ldapCnLabel = new CglLabel ("ldapCnLabel", this);
		addToParent (ldapCnLabel);

		ldapCnTF = new CglTextField ("ldapCnTF", this);
		addToParent (ldapCnTF);
		layout.relateItems(ldapCnLabel, ldapCnTF, descTF, true);

		CglLabel ldapDnLabel = new CglLabel ("ldapDnLabel", this);
		addToParent (ldapDnLabel);

		ldapDnTF = new CglTextField ("ldapDnTF", this);
		// Marked required, which matches the DN check in checkParams.
		ldapDnTF.setRequired(true);
		addToParent (ldapDnTF);
		layout.relateItems(ldapDnLabel, ldapDnTF, ldapCnTF, true);


		CglLabel membersLabel = new CglLabel ("membersLabel", this);
		addToParent (membersLabel);
		layout.setTopTo(membersLabel, ldapDnTF);
		layout.setLeftToParent(membersLabel);

		memberPanel = new ListPanel ("memberPanel", this);
		// This panel's itemAdded and browseAlert serve as the list's callbacks.
		memberPanel.addListListener(this);
		addToParent (memberPanel);
		// The list sits under its label and is pinned to the left, right and bottom edges, so it
		// takes up the remaining space.
		layout.setTopTo(memberPanel, membersLabel);
		layout.setLeftToParent(memberPanel);
		layout.setRightToParent (memberPanel);
		layout.setBottomToParent(memberPanel);
	}

	/* CglWindowListener methods *************************************/
	public void windowApply (CglWindowEvent e)
	{
		int i;
		String[] strings = browseDialog.getSelectedStrings();
		// An empty or missing selection changes nothing.
		if (strings == null  ||  strings.length <= 0)
			return;

		memberPanel.defer(true);

		for (i = 0; i < strings.length; i++)
			memberPanel.addToList(strings[i], false);

		memberPanel.defer(false);
	}
	public void windowCancel (CglWindowEvent e) {}
	public void windowUpdate (CglWindowEvent e) {}

	/* ListListener methods ******************************************/
	public boolean itemAdded(Component panel, String name)
	{
		// Empty names are rejected at once; any other name is accepted only if a PDUser can be
		// built for it in the current context, and otherwise notValidLdapUser is shown.
		if (name == null  ||  name.length() == 0)
			return false;
		try {
			new PDUser (TMAccountModule.getCurrentContext(), name);
			return true;
		} catch (PDException ex) {
			//
			// Only verifies that the name refers to an existing IV user
			//
			Err.showError(this, "notValidLdapUser");
		}

		return false;
	}

	public void browseAlert()
	{
		// Built once on first use, with this panel as listener so windowApply receives the
		// selection and with multiple selection allowed; later calls only show it again with the
		// context it was built with.
		if (browseDialog == null) {
			browseDialog = new BrowseDialog (frame, BrowseDialog.USER,
				TMAccountModule.getCurrentContext());
			browseDialog.addCglWindowListener (this);
			browseDialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		browseDialog.setVisible(true);
	}
}
