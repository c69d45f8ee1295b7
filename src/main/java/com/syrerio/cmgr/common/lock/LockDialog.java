package com.syrerio.cmgr.common.lock;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglModalDialog;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * A modal dialog which asks the user for a lock password.  This dialog
 *  displays a pair of password fields and a checkbox.  The user enters
 *  the password twice and may check the box to remember the password.
 *  The value put in the password fields is hidden.
 *
 */

  public class LockDialog extends CglModalDialog {

	private CglPasswordField passTF,verifyTF;
	private CglCheckbox nextTimeCB;

	// save password
	private boolean saveNextTime = false;

	/**
	 *  Constructs the dialog with its password fields and checkbox.
	 */
	public LockDialog(CglFrame myParent, Window overMe) {
		super("LockDialog",myParent, overMe);

		addButton("okButton", 0);
		addButton("cancelButton", 1, true);

		CglLabelTextLayout lt = new CglLabelTextLayout (workPanel, workPanel.getName(), true);
		workPanel.setLayout (lt);

		CglLabel passLabel = new CglLabel ("passLabel", workPanel);
		workPanel.addToParent (passLabel);
		passTF = new CglPasswordField ("passTF", workPanel, 20);
		passTF.setRequired (true);
		workPanel.addToParent (passTF);
		lt.relateItems (passLabel, passTF, null, true);

		CglLabel verifyLabel = new CglLabel ("verifyLabel", workPanel);
		workPanel.addToParent (verifyLabel);
		verifyTF = new CglPasswordField ("verifyTF", workPanel, 20);
		verifyTF.setRequired (true);
		workPanel.addToParent (verifyTF);
		lt.relateItems (verifyLabel, verifyTF, passTF, true);

		nextTimeCB = new CglCheckbox ("nextTimeCB", workPanel, 0);
		nextTimeCB.setSelected (false);
		workPanel.addToParent (nextTimeCB);

		lt.setTopTo (nextTimeCB, verifyTF, 2);
		lt.setLeftParallelTo (nextTimeCB, verifyTF);
		lt.setRightToParent (nextTimeCB);

		firstButton = passTF;
	}

	/**
	 * Maps the source button to its response value by matching its index in buttonList against
	 * valueList, so the two lists must stay in the same order as the addButton calls (ok is 0,
	 * cancel is 1).
	 */
	public void actionPerformed(ActionEvent event) {
		Component comp = (Component)event.getSource();
		for (int i = 0; i < buttonList.size(); i++) {
			if (buttonList.elementAt(i) == comp) {
				response = ((Integer) valueList.elementAt(i)).intValue();
				break;
			}
		}

		// if its not the ok button we're done.
		if (response != 0) {
			setVisible(false);
			return;
		}

		char [] password = passTF.getPassword();
		char [] verifyPass = verifyTF.getPassword();

		boolean passVerified = false;
		// Two null arrays count as a match, and so do two equal arrays of any length, including
		// zero.
		if (password == null && verifyPass == null) {
			passVerified = true;
		} else if (password != null && verifyPass != null) {
			if (password.length == verifyPass.length) {
				passVerified = true;
				// Every character is compared and zeroed with no early exit, so both arrays are
				// wiped even after a mismatch is found.
				for (int i = 0; i < password.length; i++) {
					if (password[i] != verifyPass[i]) {
						passVerified = false;
					}

					// security flush the password and verifyPass.
					verifyPass[i] = 0;
					password[i] = 0;
				}
			}
		}

		if (passVerified) {
			setVisible(false);
		} else {
			String errStr = ResourceFile.getString(ancestors, "notVerifiedErr");
			CglMessageDialog.getErrorDialog(this, errStr);
			passTF.setText("");
			verifyTF.setText("");
		}
	}

	/**
	 * Returns a fresh read of the field, not the arrays zeroed during verification.
	 */
	public final char [] getPassword() {
		return passTF.getPassword();
	}

	public final boolean getSavePassword() {
		return nextTimeCB.isSelected();
	}
}
