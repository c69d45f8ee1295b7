/*
 * A dialog that creates an organization from OrgDialog's form fields, then adds members, password
 * policy and attributes. executeApply runs addOrg under a busy cursor. On success it passes the
 * new organization to the ObjectCntl and clears the name, ID and full-name fields. Failures before
 * the organization exists show an error and return false. Later failures are collected in one
 * container, shown together, and still return true.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPolicy;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

class OrgAddDialog extends OrgDialog {
	RgyOrganization newOrg;
	static Class orgDialogClass;

	static {
		try {
			// Reads OrgDialog's resource file rather than this class's. An IOException is ignored.
			ResourceFile.readFile(
					orgDialogClass == null ? (orgDialogClass =
							classForName("com.syrerio.cmgr.techMgr.dce.sec.OrgDialog"))
							: orgDialogClass);
		} catch (IOException ioe) {
		}
	}

	public OrgAddDialog(SecurityManager secMgr,
			ObjectCntl oCntl, String cn) {
		super(secMgr, oCntl, ADD, cn);
		setTitle(ResourceFile.getString(ancestors, "orgAddDialogTitle"));
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	public boolean executeApply() {
		CglConstants.busyCursor(true);
		boolean ret = addOrg();
		if (ret) {
			myCntl.addObject(newOrg, cellName);
			nameTF.setText("");
			idIF.setText("");
			fullNameTF.setText("");
		}
		CglConstants.busyCursor(false);
		return ret;
	}

	public boolean addOrg() {
		CglMessageContainer msgObj = new CglMessageContainer();
		String name = nameTF.getText();
		if (name.length() == 0) {
			DceError.showError(this, "noNameStr", nameTF);
			return false;
		}
		Uuid uuid = null;
		int quota = 0;
		// unixID stays -1 when the ID field is blank. uuid null and quota 0 are always passed to
		// add.
		int unixID = -1;
		int flags = 0;
		int acctLifeTime = 0;
		int passLifeTime = 0;
		int passExpTime = 0;
		int passMinLen = 0;
		int passwdFlags = 0;
		acctLifeTime = (int) accountLifePanel.getInterval();
		passLifeTime = (int) passLifePanel.getInterval();
		try {
			passExpTime = (int) passExpPanel.getDate();
		} catch (TimeFormatException tfe) {
			DceError.showError(this, "passwdExpFormatErr");
			return false;
		}
		String len = passMinIF.getText();
		if (len.length() != 0)
			passMinLen = Integer.parseInt(len);
		// Bit 1 is set when spaceCB is unchecked and bit 2 when alphaCB is checked. With both,
		// passwdFlags is 3.
		if (!spaceCB.isSelected())
			passwdFlags |= 1;
		if (alphaCB.isSelected())
			passwdFlags |= 2;
		if (!deletableCB.isSelected())
			flags |= 2;
		String id = idIF.getText();
		if (id.length() != 0)
			unixID = Integer.parseInt(id);
		String fullName = fullNameTF.getText();
		newOrg = null;
		// A null list returns false with no message shown here.
		RgyOrgList oList = secMgr.getRgyOrgList(cellName);
		if (oList == null)
			return false;
		try {
			newOrg = (RgyOrganization) oList.add(name, uuid, unixID, quota, flags, fullName);
		} catch (DceException de) {
			DceError.showError(this, "createOrgErr", name, de);
			return false;
		}
		// From here on the organization exists, so failures are only recorded in msgObj.
		Vector list = membershipPanel.getAddedItems();
		addMembers(newOrg, list, msgObj);
		RgyPolicy policy = new RgyPolicy();
		policy.setAcctLifespan(acctLifeTime);
		policy.setPasswdLifetime(passLifeTime);
		policy.setPasswdExpDate(passExpTime);
		policy.setPasswdMinLen(passMinLen);
		policy.setPasswdFlags(passwdFlags);
		try {
			newOrg.setPolicy(policy);
		} catch (DceException de) {
			String str = DceError.formatErrStr(this, "orgSetPolicyErr",
					name, de);
			msgObj.addExceptionMessage(str, de);
		}
		// Attributes are edited after the policy, under the new organization's name and domain.
		attrInfoPanel.editAttrs(name, newOrg.getDomain(), msgObj);
		if (msgObj.notEmpty())
			DceError.showError(this, msgObj);
		return true;
	}

	public void setVisible(boolean x) {
		// Each time the dialog is shown it opens on the first tab.
		if (x)
			tabManager.setSelectedIndex(0);

		super.setVisible(x);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
