/*
 * Swing panel for creating or editing one user account. It combines a form of description,
 * password, LDAP name fields and flags with three tabbed lists: group memberships, single-sign-on
 * web credentials and credential groups. When editing, setEditName loads a PDUser into the
 * widgets, getModifiedAttrs compares the widgets with that user and records the differences in
 * changedAttrs, and doEditApply writes only those differences back and reloads the user. When
 * adding, checkParams validates the form and doAddApply creates the user from the widget values.
 * Errors from every step are collected in a message container and shown together, so one failed
 * call does not stop the other changes.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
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
import com.syrerio.pdlib.admin.SSOCred;
import com.syrerio.pdlib.admin.SSOGroup;
import com.syrerio.pdlib.admin.SSOWeb;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ListSelectionModel;

public class IVUserPanel extends CglPanel 
	implements
		EditObjectPanel,
		NewObjectPanel,
		ListListener,
		ItemListener,
		CglWindowListener
{
	/**
	 * Owning module; it is told of each added user, modified user and group membership change so
	 * it can update its own views.
	 */
	TMAccountModule ivAccountControl = null;
	CglFrame		frame = null;
	/**
	 * Chooses between the add-user and edit-user form; it decides whether the no-password-policy
	 * checkbox exists and which password rules checkParams applies.
	 */
	boolean			newUserWindow = false;

	// Allowed attributes for this Object;
	public static final String DESCRIPTION 		= "DESCRIPTION";
	public static final String PASSWORD 		= "PASSWORD";
	public static final String ACCOUNTVALID		= "ACCOUNTVALID";
	public static final String PASSWORDVALID 	= "PASSWORDVALID";
	public static final String GSOUSER 			= "GSOUSER";
	public static final String LDAPCN 			= "LDAPCN";
	public static final String LDAPSN 			= "LDAPSN";
	public static final String LDAPDN 			= "LDAPDN";
	public static final String GROUPLIST 		= "GROUPLIST";
	public static final String SSORSRC 			= "SSORSRCLIST";
	public static final String SSORSRCGROUP 	= "SSORSRCGROUPLIST";


	/**
	 * User being edited; it stays null until setEditName loads a name, and doAddApply resets it to
	 * null after an add.
	 */
	PDUser 		user 			= null;
	/**
	 * Differences found by the last getModifiedAttrs call; doEditApply applies exactly this list,
	 * so getModifiedAttrs must run before it.
	 */
	Vector		changedAttrs 	= new Vector();

	private CglTabbedPane 		tabManager;
	private ListPanel	 		memberPanel;
	private GSOCredListPanel 	gsoCredPanel;
	private GSOCredListPanel 	gsoCredGroupPanel;


	private CglTextField 		descTF;
	private CglPasswordField 	pwdTF;
	private CglPasswordField 	pwdVerifyTF;
	private CglCheckbox			accountValidCB;
	private CglCheckbox			pwdValidCB;
	private CglCheckbox			gsoUserCB;
	private CglCheckbox			noPwdPolicyCB;
	private CglTextField 		ldapCnTF;
	private CglTextField 		ldapSnTF;
	private CglTextField 		ldapDnTF;

	private BrowseDialog		browseDialog;
	
	public IVUserPanel (CglFrame parent, String[] assumedRoles, TMAccountModule ac, boolean newType)
	{
		super("IVUserPanel", parent);
		frame = parent;
		ivAccountControl = ac;
		try {
			// Loads the resource file for this class so that widget names and error keys can
			// resolve their text; if the read fails, the panel is still built.
			ResourceFile.readFile(ivUserPanelClass != null ?
					ivUserPanelClass :
					(ivUserPanelClass = classForName("com.syrerio.cmgr.techMgr.accountMgr.modules.IV.IVUserPanel")));
		} catch (IOException e){
		}
		// Must be set before build(), because createGeneralPanel reads it to decide whether
		// noPwdPolicyCB is created.
		newUserWindow = newType;
		build();
	}

	/**
	 * Rebuilds changedAttrs by comparing each widget with the loaded user. Scalar fields are
	 * recorded only when they differ. The password is recorded whenever any text was typed,
	 * because setEditName blanks both password fields and an empty field means no change. Each
	 * list panel is recorded only if it has added, removed or (for credentials) modified items.
	 */
	public Vector getModifiedAttrs ()
	{
		changedAttrs.removeAllElements();

		// Nothing loaded yet, as for a new-user form, so no differences are reported and
		// doEditApply will do nothing.
		if(user == null) {
			return changedAttrs;
		}

		String    text;
		boolean   state;

		// Test description
		text = descTF.getText();
		if(!text.equals(user.getDescription())) {
			changedAttrs.addElement( new AttrValue(DESCRIPTION, text) );
		}

		// Test password
		text = new String(pwdTF.getPassword());
		// No comparison is possible here because the stored password is never read, so any
		// non-empty entry counts as a change.
		if (text.length() > 0)
			changedAttrs.addElement(new AttrValue(PASSWORD,text));

		// Test account valid
		state = accountValidCB.isSelected();
		if(state != user.isAccountValid()) {
			changedAttrs.addElement( new AttrValue(ACCOUNTVALID, new Boolean(state)) );
		}

		// Test password valid
		state = pwdValidCB.isSelected();
		if(state != user.isPasswordValid()) {
			changedAttrs.addElement( new AttrValue(PASSWORDVALID, new Boolean(state)) );
		}

		// Test GSO user
		state = gsoUserCB.isSelected();
		if(state != user.isSSOUser()) {
			changedAttrs.addElement( new AttrValue(GSOUSER, new Boolean(state)) );
		}

		// Test LDAP CN
		text = ldapCnTF.getText();
		if(!text.equals(user.getCN())) {
			changedAttrs.addElement( new AttrValue(LDAPCN, text) );
		}

		// Test LDAP SN
		text = ldapSnTF.getText();
		if(!text.equals(user.getSN())) {
			changedAttrs.addElement( new AttrValue(LDAPSN, text) );
		}

		// Test LDAP DN
		text = ldapDnTF.getText();
		if(!text.equals(user.getDN())) {
			changedAttrs.addElement( new AttrValue(LDAPDN, text) );
		}

		// Test group membership changes;
		Vector adds    = memberPanel.getNewItems();
		Vector removes = memberPanel.getRemovedItems();
		if(adds.size() > 0 || removes.size() > 0) {
			// Group changes carry no modified list; memberships can only be added or removed.
			changedAttrs.addElement(new AttrValue(GROUPLIST, adds, null, removes));
		}

		// Test SSORSRC membership changes;
		adds    = gsoCredPanel.getNewItems();
		removes = gsoCredPanel.getRemovedItems();
		Vector  mods 	= gsoCredPanel.getModifiedItems();
		if(adds.size() > 0 || removes.size() > 0 || mods.size() > 0) {
			changedAttrs.addElement(new AttrValue(SSORSRC, adds, mods, removes));
		}

		// Test SSORSRCGROUP membership changes;
		adds = gsoCredGroupPanel.getNewItems();
		mods = gsoCredGroupPanel.getModifiedItems();
		removes = gsoCredGroupPanel.getRemovedItems();
		if(adds.size() > 0 || removes.size() > 0 || mods.size() > 0) {
			changedAttrs.addElement(new AttrValue(SSORSRCGROUP, adds, mods, removes));
		}

		return changedAttrs;
	}

	/**
	 * Pushes saved attribute values back into the widgets, with list attributes replayed as adds
	 * and removes on their panels, and then recomputes changedAttrs so the restored values count
	 * as pending changes. An empty or null vector changes nothing and still reports success.
	 */
	public boolean setModifiedAttrs (Vector attrs)
	{
		if ((attrs == null) || (attrs.size() == 0))
			return true;

		for (int i = 0; i<attrs.size(); i++) {
			AttrValue av = (AttrValue)attrs.elementAt(i);

			if (av.attrName.equals( DESCRIPTION))
				descTF.setText( (String)av.attrValue );

			else if (av.attrName.equals( PASSWORD)) {
				// Both password fields get the value so that checkParams sees a matching pair.
				pwdTF.setText( (String)av.attrValue );
				pwdVerifyTF.setText( (String)av.attrValue );

			} else if (av.attrName.equals( ACCOUNTVALID))
				accountValidCB.setSelected( ((Boolean)av.attrValue).booleanValue() );

			else if (av.attrName.equals( PASSWORDVALID))
				pwdValidCB.setSelected( ((Boolean)av.attrValue).booleanValue() );

			else if (av.attrName.equals( GSOUSER))
				gsoUserCB.setSelected( ((Boolean)av.attrValue).booleanValue() );

			else if (av.attrName.equals( LDAPCN))
				ldapCnTF.setText( (String)av.attrValue );

			else if (av.attrName.equals( LDAPSN))
				ldapSnTF.setText( (String)av.attrValue );

			else if (av.attrName.equals( LDAPDN))
				ldapDnTF.setText( (String)av.attrValue );

			else if (av.attrName.equals( GROUPLIST)) {
				if (av.addToList != null && av.addToList.size() > 0)
					memberPanel.addToList(av.addToList);
				if (av.removeFromList != null && av.removeFromList.size() > 0)
					memberPanel.removeFromList(av.removeFromList);
			}

			else if (av.attrName.equals( SSORSRC)) {
				if (av.addToList != null && av.addToList.size() > 0)
					gsoCredPanel.addToList(av.addToList, false);
				if (av.modifiedList != null && av.modifiedList.size() > 0)
					;
				if (av.removeFromList != null && av.removeFromList.size() > 0)
					gsoCredPanel.removeFromList(av.removeFromList);
			}

			else if (av.attrName.equals( SSORSRCGROUP)) {
				if (av.addToList != null && av.addToList.size() > 0)
					gsoCredGroupPanel.addToList(av.addToList, false);
				if (av.modifiedList != null && av.modifiedList.size() > 0)
					;
				if (av.removeFromList != null && av.removeFromList.size() > 0)
					gsoCredGroupPanel.removeFromList(av.removeFromList);
			}

		}
		getModifiedAttrs();
		return true;
	}

	/**
	 * Applies each entry of changedAttrs to the user, in the order getModifiedAttrs recorded them.
	 * Before each call, err is set to the resource key that describes that step, so a PDException
	 * is reported as that step's message followed by the exception text, and the loop continues
	 * with the next attribute.
	 */
	public boolean doEditApply () throws Exception
	{
		if(changedAttrs.size() == 0) {
			return true;
		}

		AttrValue   av;
		String      msg  = null;
		String      err = null;
		CglMessageContainer msgObj = new CglMessageContainer();

		for(int i = 0; i < changedAttrs.size(); i++) {
			try {
				av = (AttrValue) changedAttrs.elementAt(i);

				if( av.attrName.equals(DESCRIPTION))
				{
					err = "setDescriptionErr";
					user.setDescription( (String) av.attrValue);
				}
				else if( av.attrName.equals(PASSWORD))
				{
					err = "setPasswordErr";
					user.setPassword( (String) av.attrValue );
				}
				else if( av.attrName.equals(ACCOUNTVALID))
				{
					err = "setAccountValidErr";
					user.setAccountValid(((Boolean) av.attrValue).booleanValue());
				}
				else if( av.attrName.equals(PASSWORDVALID))
				{
					err = "setPasswordValidErr";
					user.setPasswordValid(((Boolean) av.attrValue).booleanValue());
				}
				else if( av.attrName.equals(GSOUSER))
				{
					err = "setGSOUserErr";
					user.setSSOUser(((Boolean) av.attrValue).booleanValue());
				}
				else if( av.attrName.equals(LDAPCN))
				{
					// The CN, SN and DN changes are not written to the user here; each one only
					// adds the message for its key to the error list.
					err = "setCNErr";
					msgObj.addErrorMessage(ResourceFile.getString(super.ancestors, err));
				}
				else if( av.attrName.equals(LDAPSN))
				{
					err = "setSNErr";
					msgObj.addErrorMessage(ResourceFile.getString(super.ancestors, err));
				}
				else if( av.attrName.equals(LDAPDN))
				{
					err = "setDNErr";
					msgObj.addErrorMessage(ResourceFile.getString(super.ancestors, err));
				}
				else if(av.attrName.equals(GROUPLIST))
				{
					err = "setGroupMembershipErr";
					addGroupMembership(av.addToList, msgObj);
					// Both calls stop at their first failure and record its message directly, so
					// err is used only if something else in this branch throws.
					removeGroupMembership(av.removeFromList, msgObj);
				}
				else if(av.attrName.equals(SSORSRC))
				{
					err = "setGSOCredsErr";
					// The credential lists are read again from the panel, not from the AttrValue,
					// so they reflect the panel's state at apply time.
					addSSOWeb(user.getId(), gsoCredPanel.getNewItems(), msgObj);
					modifySSOWeb(gsoCredPanel.getModifiedItems(), msgObj);
					removeSSOWeb(gsoCredPanel.getRemovedItems(), msgObj);
				}
				else if(av.attrName.equals(SSORSRCGROUP))
				{
					err = "setGSOGroupCredsErr";
					addSSOWeb(user.getId(), gsoCredGroupPanel.getNewItems(), msgObj);
					modifySSOWeb(gsoCredGroupPanel.getModifiedItems(), msgObj);
					removeSSOWeb(gsoCredGroupPanel.getRemovedItems(), msgObj);
				}
			} catch(PDException e)
			{
				msg = 	ResourceFile.getString(super.ancestors, err) +
						"\n" + e.getMessage();
				msgObj.addErrorMessage(msg);
			}
		}
		
		try {
			// Re-reads the user by id so that later comparisons use the stored state instead of
			// the pre-edit snapshot; if this fails, the error is queued and the old object is
			// kept.
			user = new PDUser(TMAccountModule.getCurrentContext(), user.getId());
		} catch (PDException e) {
			msg = 	ResourceFile.getString(super.ancestors, "getPDUserErr") + 
					"\n" + e.getMessage();
			msgObj.addErrorMessage(msg);
		}
		// The module is notified even when some changes failed, because the others may already
		// have been applied.
		ivAccountControl.userModified(user);
		if ( msgObj.notEmpty() ) {
			Err.showError(this, msgObj);
			return false;
		}
		return true;
	}


	/**
	 * Prepares the panel for a named user, or for a blank new object when userName is null.
	 * Pending changes and all widgets are cleared first, so values from the previously shown user
	 * cannot leak into the new one. A lookup failure adds the exception text to msgObj and returns
	 * false; failures while loading only the group list are queued but still return true.
	 */
	public boolean setEditName(String userName, CglMessageContainer msgObj) throws Exception {
		changedAttrs.removeAllElements();
		clearAllFields();

		// for a new object - just clear the fields
		if( userName == null ) {
			return true;
		}
		user = null;

		try {
			user = new PDUser(TMAccountModule.getCurrentContext(), userName);
			loadGroupMembership(user, msgObj);
			loadGSOMembership(user, msgObj);
			descTF.setText(user.getDescription());
			// The password is never shown, so blank fields mean no change for getModifiedAttrs.
			pwdTF.setText("");
			pwdVerifyTF.setText("");
			accountValidCB.setSelected(user.isAccountValid());
			pwdValidCB.setSelected(user.isPasswordValid());
			gsoUserCB.setSelected(user.isSSOUser());
			ldapCnTF.setText(user.getCN());
			ldapSnTF.setText(user.getSN());
			ldapDnTF.setText(user.getDN());

		}
		catch(PDException e)  
		{	
			msgObj.addErrorMessage(e.getMessage());
			return false;
		}

		return true;
	}

	public void userAdded(String user) throws Exception {}
	public void userDeleted(String user) throws Exception {}
	public void groupAdded(String group) throws Exception {}
	public void groupDeleted(String group) throws Exception {}
	public void activate() {}
	public boolean deactivate() { return true; }
	public boolean handleClose() { return true; }

	/**
	 * Reads every widget, creates the user with those values and no initial group (groupid stays
	 * null), then applies the settings that the create call does not take. noPwdPolicyCB exists
	 * only on a new-user form, so this relies on newUserWindow being true. Any PDException from
	 * creation or the setters is reported as createPDUserErr, and false is returned.
	 */
	public boolean doAddApply(String userName) throws Exception {
		String  desc = descTF.getText();
		String 	pwd = new String(pwdTF.getPassword());
		boolean	accountValid = accountValidCB.isSelected();
		boolean	pwdValid = pwdValidCB.isSelected();
		boolean	sso = gsoUserCB.isSelected();
		String 	cn = ldapCnTF.getText();
		String 	sn = ldapSnTF.getText();
		String 	dn = ldapDnTF.getText();
		boolean	noPwdPolicy = noPwdPolicyCB.isSelected();
		String	groupid = null;
		CglMessageContainer msgObj = new CglMessageContainer();
		user = null;

		try
		{
			PDContext context = TMAccountModule.getCurrentContext();
			user = PDUser.create(context, userName, dn, cn, sn, pwd,
						groupid, sso, noPwdPolicy);
			// The module is told of the user right after creation, so it is listed even if a later
			// setter fails.
			ivAccountControl.ivObjectAdded(user);
			user.setDescription(desc);
			user.setAccountValid(accountValid);
			user.setPasswordValid(pwdValid);

			// All list items are used, not only new ones, because a fresh user has no existing
			// memberships. The field user must already be set, because addGroupMembership reads
			// it.
			addGroupMembership(memberPanel.getItems(), msgObj);
			addSSOWeb(userName, gsoCredPanel.getNewItems(), msgObj);
			addSSOWeb(userName, gsoCredGroupPanel.getNewItems(), msgObj);
		}  catch(PDException e)
		{
			Err.showError(this, "createPDUserErr", e);
			user = null;
			return false;
		} 
		// Cleared so that a later getModifiedAttrs on this panel reports nothing for the user just
		// created.
		user = null;
		if(msgObj.notEmpty())
		{
			Err.showError(this, msgObj);
			return false;
		}

		return true;

	}
	/**
	 * Validates the form and marks every bad field. For a new user, both password fields are
	 * required and must match. When editing, both empty means keep the password, and exactly one
	 * filled is an error. For example, editing with "abc" and "" gives noVerifyPassword, while a
	 * new form with "" and "" gives noPassword and noVerifyPassword but not passwordsNotEqual. SN
	 * and DN are always required; CN is not.
	 */
	public boolean checkParams(String userName) throws Exception  {
		CglMessageContainer msg = new CglMessageContainer();

		// Verify password
		String password = new String(pwdTF.getPassword());
		String verifyPwd = new String(pwdVerifyTF.getPassword());
		if (newUserWindow) {
			if (password.length() == 0) {
				msg.addErrorMessage(Err.formatErrStr(this,"noPassword"));
				pwdTF.setValid(false);
			}
			if (verifyPwd.length() == 0) {
				msg.addErrorMessage(Err.formatErrStr(this,"noVerifyPassword"));
				pwdVerifyTF.setValid(false);
			}
			if (!password.equals(verifyPwd))
				msg.addErrorMessage(Err.formatErrStr(this,"passwordsNotEqual"));
		}
		else if (password.length() > 0 && verifyPwd.length() == 0) {
			msg.addErrorMessage(Err.formatErrStr(this,"noVerifyPassword"));
			pwdVerifyTF.setValid(false);
		}
		else if (password.length() == 0 && verifyPwd.length() > 0) {
			msg.addErrorMessage(Err.formatErrStr(this,"noPassword"));
			pwdTF.setValid(false);
		}
		else if (password.length() > 0 && verifyPwd.length() > 0 && !password.equals(verifyPwd))
			msg.addErrorMessage(Err.formatErrStr(this,"passwordsNotEqual"));

		// Verify LDAP SN
		String sn = ldapSnTF.getText();
		if (sn == null || sn.length() <= 0) {
			msg.addErrorMessage(Err.formatErrStr(this,"noLdapSN"));
			ldapSnTF.setValid(false);
		}

		// Verify LDAP DN
		String dn = ldapDnTF.getText();
		if (dn == null || dn.length() <= 0) {
			msg.addErrorMessage(Err.formatErrStr(this,"noLdapDN"));
			ldapDnTF.setValid(false);
		}

		if ( msg.notEmpty() ) {
			Err.showError(this, msg);
			// Switches the tab pane to its first tab when errors were found.
			tabManager.setSelectedIndex(0);
		}
		return msg.isEmpty();
	}

	/**
	 * Called when the browse dialog is confirmed. The selected group names are added to the member
	 * list, batched between defer(true) and defer(false). They are added with the flag false,
	 * where loadGroupMembership passes true for memberships the user already has.
	 */
	public void windowApply(CglWindowEvent e) 
	{
		String[] strings = browseDialog.getSelectedStrings();
		if(strings == null || strings.length <= 0) return;
		memberPanel.defer(true);
		for (int i=0;i<strings.length;i++)
			memberPanel.addToList(strings[i], false);
		memberPanel.defer(false);
	}
	public void windowCancel(CglWindowEvent e) {}
	public void windowUpdate(CglWindowEvent e) {}

	// Checks that a name added to one of the lists names an existing object
	public boolean itemAdded(Component panel, String resourceName)
	{
		if(resourceName == null || resourceName.length() == 0) return false;
		PDContext context;
		String err = "notValidSSOResource";
		try
		{
			context = TMAccountModule.getCurrentContext();

			if(panel == gsoCredPanel)
				new SSOWeb(context, resourceName);
			else if(panel == gsoCredGroupPanel) {
				err = "notValidSSOResourceGroup";
				new SSOGroup(context, resourceName);
			}
			else if(panel == memberPanel) {
				err = "notValidLdapGroup";
				new PDGroup(context, resourceName);
			}

		} catch (PDException e) {
			Err.showError(this, err);
			return false;
		}
		return true;
	}


	/**
	 * Creates the group browser once, on first use, and registers this panel so that windowApply
	 * receives its selections; later calls show the same dialog again.
	 */
	public void browseAlert()
	{
		if (browseDialog == null) {
			browseDialog =
				new BrowseDialog(frame, BrowseDialog.GROUP,
						TMAccountModule.getCurrentContext());
	
			browseDialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			browseDialog.addCglWindowListener(this);
		}
		browseDialog.setVisible(true);
	}

	/**
	 * Resets every widget to empty or unchecked. noPwdPolicyCB is touched only on a new-user form
	 * because build creates it only there. Unchecking gsoUserCB also fires itemStateChanged, which
	 * disables the credential tabs.
	 */
	private void clearAllFields() {
		descTF.setText("");
		pwdTF.setText("");
		pwdVerifyTF.setText("");
		accountValidCB.setSelected(false);
		pwdValidCB.setSelected(false);
		gsoUserCB.setSelected(false);
		if (newUserWindow)
			noPwdPolicyCB.setSelected(false);
		ldapCnTF.setText("");
		ldapSnTF.setText("");
		ldapDnTF.setText("");
		memberPanel.clearList();
		gsoCredPanel.clearList();
		gsoCredGroupPanel.clearList();
	}
	/**
	 * Fills the member list with the user's current groups, using the flag true, in one deferred
	 * batch. A lookup failure leaves the list empty and queues the message.
	 */
	private void loadGroupMembership(PDUser user, CglMessageContainer msgObj)
	{
		memberPanel.clearList();
		try
		{
			String[] groups = user.getGroupMembership();
			memberPanel.defer(true);
			for(int i = 0; i < groups.length; i++) {
				memberPanel.addToList(groups[i], true);
			}
			memberPanel.defer(false);
		}
		catch(PDException e)
		{
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	/**
	 * Splits the user's SSO credentials between the two panels by credential type; credentials of
	 * any other type are not shown. A failure to read the credentials is ignored, and no message
	 * is queued.
	 */
	private void loadGSOMembership(PDUser user, CglMessageContainer msgObj) {
		gsoCredPanel.clearList();
		try
		{
			SSOCred[] creds = user.getSSOCreds(); 
			SSOCred cred;
			gsoCredPanel.defer(true);
			gsoCredGroupPanel.defer(true);
			for(int i = 0; i < creds.length; i++) {
				cred = creds[i];
				if(cred.getType() == SSOCred.IVADMIN_SSOCRED_SSOWEB) {
					gsoCredPanel.addToList(cred, true);
				} else if(cred.getType() == SSOCred.IVADMIN_SSOCRED_SSOGROUP)
                	gsoCredGroupPanel.addToList(cred, true);
			}
			gsoCredPanel.defer(false);
			gsoCredGroupPanel.defer(false);
		} catch(PDException e) {}
	}

	/**
	 * Adds the user to each named group in order and tells the module after each success. The
	 * first PDException stops the loop, so later groups in the vector are not attempted. A null or
	 * empty vector does nothing.
	 */
	private void addGroupMembership(Vector groups, CglMessageContainer msgObj)
	{
		if(groups == null || groups.size() == 0) {
			return;
		}

		try
		{
			String group;
			for(int i = 0; i < groups.size(); i++) {
				group = (String) groups.elementAt(i);
				user.addToGroup(group);
				ivAccountControl.userAddedToGroup(user.getId(), group);
			}
		} catch(PDException e)
		{
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	/**
	 * Mirror of addGroupMembership for removals, with the same stop-at-first-failure behaviour.
	 */
	private void removeGroupMembership(Vector groups, CglMessageContainer msgObj)
	{
		if(groups == null || groups.size() == 0) {
			return;
		}

		try
		{
			String group;
			for(int i = 0; i < groups.size(); i++) {
				group = (String) groups.elementAt(i);
				user.removeFromGroup(group);
				ivAccountControl.userRemovedFromGroup(user.getId(), group);
			}
		} catch(PDException e)
		{
			msgObj.addErrorMessage(e.getMessage());
		}
	}
	/**
	 * Creates a credential for the given user from each SSOCredData entry. The name is passed in
	 * because during an add the field user is the new object while this runs, and when editing the
	 * caller passes user.getId(). The first failure stops the rest.
	 */
	private void addSSOWeb(String userName, Vector creds, CglMessageContainer msgObj)
	{
		if(creds == null || creds.size() == 0) {
			return;
		}

		try {
			PDContext context = TMAccountModule.getCurrentContext();
			SSOCredData cdata;
			for(int i = 0; i < creds.size(); i++) {
				cdata = (SSOCredData) creds.elementAt(i);
				SSOCred.create(context, cdata.ssoName, cdata.ssoType, userName, cdata.signOnID, cdata.signOnPwd);
			}
		} catch(PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	/**
	 * Looks up each existing credential by resource name, type and owning user, then replaces its
	 * sign-on id and password.
	 */
	private void modifySSOWeb(Vector creds, CglMessageContainer msgObj)
	{
		if(creds == null || creds.size() == 0) {
			return;
		}

		try {
			PDContext context = TMAccountModule.getCurrentContext();
			SSOCred cred;
			SSOCredData cdata;
			for(int i = 0; i < creds.size(); i++) {
				cdata = (SSOCredData) creds.elementAt(i);
				cred = new SSOCred(context, cdata.ssoName, cdata.ssoType, cdata.userName);
				cred.modify(cdata.signOnID, cdata.signOnPwd);
			}
		} catch(PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Looks up each credential the same way as modifySSOWeb and deletes it; the first failure
	 * stops the loop.
	 */
	private void removeSSOWeb(Vector creds, CglMessageContainer msgObj)
	{
		if(creds == null || creds.size() == 0) {
			return;
		}

		try {
			PDContext context = TMAccountModule.getCurrentContext();
			SSOCred cred;
			SSOCredData cdata;
			for(int i = 0; i < creds.size(); i++) {
				cdata = (SSOCredData) creds.elementAt(i);
				cred = new SSOCred(context, cdata.ssoName, cdata.ssoType, cdata.userName);
				cred.delete();
			}
		} catch(PDException e) {
			msgObj.addErrorMessage(e.getMessage());
		}
	}

	/**
	 * Places the form panel at the top and the tab pane below it, filling the rest. Tabs are added
	 * in a fixed order: index 0 is members, 1 is web credentials and 2 is credential groups.
	 * itemStateChanged depends on these indices. This panel listens to each list so that itemAdded
	 * validates new entries.
	 */
	private void build()
	{
		CglFormLayout flayout = new CglFormLayout(this, "flayout");
		setLayout(flayout);

		CglPanel headerPanel = createGeneralPanel();
		addToParent(headerPanel);
		flayout.setTopToParent( headerPanel );
		flayout.setLeftToParent( headerPanel );
		flayout.setRightToParent( headerPanel );

		tabManager = new CglTabbedPane("tabManager", this);
		addToParent(tabManager);
		flayout.setTopTo(tabManager, headerPanel);
		flayout.setLeftToParent(tabManager);
		flayout.setRightToParent(tabManager);
		flayout.setBottomToParent(tabManager);

		memberPanel = new ListPanel("memberPanel", tabManager);
		memberPanel.addListListener(this);
		tabManager.addToParent(memberPanel);

		gsoCredPanel = new GSOCredListPanel("gsoListPanel", tabManager, frame, SSOCred.IVADMIN_SSOCRED_SSOWEB);
		gsoCredPanel.addListListener(this);
		tabManager.addToParent(gsoCredPanel);

		gsoCredGroupPanel = new GSOCredListPanel("gsoGroupListPanel", tabManager, frame, SSOCred.IVADMIN_SSOCRED_SSOGROUP);
		gsoCredGroupPanel.addListListener(this);
		tabManager.addToParent(gsoCredGroupPanel);	
	}

	/**
	 * Builds the label and field rows, each placed below the field before it by relateItems,
	 * followed by a block of checkboxes under the DN field. The account, password and GSO
	 * checkboxes start checked.
	 */
	private CglPanel createGeneralPanel()
	{
		CglPanel generalPanel = new CglPanel("generalPanel", this);
		CglLabelTextLayout layout = 
			new CglLabelTextLayout(generalPanel, "layout", true);
		generalPanel.setLayout(layout);

		// Description
		CglLabel  descLabel = new CglLabel("descLabel", generalPanel);
		generalPanel.addToParent(descLabel);

		descTF = new CglTextField("descTF", generalPanel);
		generalPanel.addToParent(descTF);
		layout.relateItems( descLabel, descTF, null, true );

		// Password
		CglLabel  pwdLabel = new CglLabel("pwdLabel", generalPanel);
		generalPanel.addToParent(pwdLabel);

		pwdTF = new CglPasswordField("pwdTF", generalPanel);
		// Password, SN and DN are marked required, the same fields that checkParams rejects when
		// empty.
		pwdTF.setRequired(true);
		generalPanel.addToParent(pwdTF);
		layout.relateItems( pwdLabel, pwdTF, descTF, true );

		// Verify Password
		CglLabel  pwdVerifyLabel = new CglLabel("pwdVerifyLabel", generalPanel);
		generalPanel.addToParent(pwdVerifyLabel);

		pwdVerifyTF = new CglPasswordField("pwdVerifyTF", generalPanel);
		pwdVerifyTF.setRequired(true);
		generalPanel.addToParent(pwdVerifyTF);
		layout.relateItems( pwdVerifyLabel, pwdVerifyTF, pwdTF, true );

		// LDAP CN
		CglLabel  ldapCnLabel = new CglLabel("ldapCnLabel", generalPanel);
		generalPanel.addToParent(ldapCnLabel);

		ldapCnTF = new CglTextField("ldapCnTF", generalPanel);
		generalPanel.addToParent(ldapCnTF);
		layout.relateItems( ldapCnLabel, ldapCnTF, pwdVerifyTF, true );

		// LDAP SN
		CglLabel  ldapSnLabel = new CglLabel("ldapSnLabel", generalPanel);
		generalPanel.addToParent(ldapSnLabel);

		ldapSnTF = new CglTextField("ldapSnTF", generalPanel);
		ldapSnTF.setRequired(true);
		generalPanel.addToParent(ldapSnTF);
		layout.relateItems( ldapSnLabel, ldapSnTF, ldapCnTF, true );

		// LDAP DN
		CglLabel  ldapDnLabel = new CglLabel("ldapDnLabel", generalPanel);
		generalPanel.addToParent(ldapDnLabel);

		ldapDnTF = new CglTextField("ldapDnTF", generalPanel);
		ldapDnTF.setRequired(true);
		generalPanel.addToParent(ldapDnTF);
		layout.relateItems( ldapDnLabel, ldapDnTF, ldapSnTF, true );

		// Account Valid
		accountValidCB = new CglCheckbox("accountValidCB", generalPanel, 0);
		accountValidCB.setSelected(true);
		generalPanel.addToParent(accountValidCB);
		layout.setTopTo(accountValidCB, ldapDnTF);
		layout.setLeftParallelTo(accountValidCB, pwdTF);

		// Password Valid
		pwdValidCB = new CglCheckbox("pwdValidCB", generalPanel, 0);
		pwdValidCB.setSelected(true);
		generalPanel.addToParent(pwdValidCB);
		layout.setTopTo(pwdValidCB, ldapDnTF);
		layout.setLeftTo(pwdValidCB, accountValidCB);

		// GSO User
		gsoUserCB = new CglCheckbox("gsoUserCB", generalPanel, 0);
		gsoUserCB.setSelected(true);
		// The listener is added after setSelected(true), so no event fires here; at this point
		// tabManager has not been created yet, and itemStateChanged would fail on it.
		gsoUserCB.addItemListener(this);
		generalPanel.addToParent(gsoUserCB);
		layout.setTopTo(gsoUserCB, pwdValidCB);
		layout.setLeftParallelTo(gsoUserCB, accountValidCB);

		// No Password Policy
		if ( newUserWindow )
		{
			noPwdPolicyCB = new CglCheckbox("noPwdPolicyCB", generalPanel, 0);
			// This registration has no visible effect, because itemStateChanged acts only on
			// gsoUserCB.
			noPwdPolicyCB.addItemListener(this);
			generalPanel.addToParent(noPwdPolicyCB);
			layout.setTopTo(noPwdPolicyCB, pwdValidCB);

			Dimension ad 	= accountValidCB.getUI().getPreferredSize(accountValidCB);
			Dimension gd 	= gsoUserCB.getUI().getPreferredSize(gsoUserCB);

			// The second checkbox column is placed to the right of whichever first-column checkbox
			// is wider, and the other second-column box is aligned with it. For example, if the
			// account-valid box is 120 wide and the GSO box is 90, pwdValidCB follows the account
			// box and noPwdPolicyCB lines up under it.
			if ( ad.width > gd.width) {
				layout.setLeftTo(pwdValidCB, accountValidCB);
				layout.setLeftParallelTo(noPwdPolicyCB, pwdValidCB);
			}
			else {
				layout.setLeftTo(noPwdPolicyCB, gsoUserCB);
				layout.setLeftParallelTo(pwdValidCB, noPwdPolicyCB);
			}
		}
		return generalPanel;
	}

	/**
	 * Enables the two credential tabs (indices 1 and 2) only while the GSO-user box is checked.
	 */
	public void itemStateChanged(ItemEvent e) {
		if ( e.getSource() == gsoUserCB ) {
			boolean enable = gsoUserCB.isSelected();
			tabManager.setEnabledAt(1, enable);
			tabManager.setEnabledAt(2, enable);

		}
	}
     /**
      * Cached Class object, looked up once on first construction and passed to
      * ResourceFile.readFile.
      */
     static Class ivUserPanelClass;
     /**
      * Resolves a class by name and rethrows a missing class as NoClassDefFoundError, an unchecked
      * error, so callers need no catch block.
      */
     static Class classForName(String className) {
       try {
         return Class.forName(className);
       } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
       }
     }


}
