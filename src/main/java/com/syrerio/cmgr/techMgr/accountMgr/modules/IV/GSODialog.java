package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOWeb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * This class is the dialog that pops up when one wants to add/edit GSOs.  It is
 * a simple dialog with 2 TextFields and buttons.
 */
class GSODialog extends CglFrame implements ActionListener, DocumentListener
{
	/*
	 * The account module that is told about added GSOs.
	 */
	TMAccountModule ivAccountControl;

	/*
	 * The object name TextField
	 */
	CglTextField nameTF;

	/*
	 * The object desc TextField
	 */
	CglTextField descTF;

	/*
	 * Loads the GSO to edit
	 */
	CglButton loadNameBtn;

	/*
	 * Keeps track of which type of dialog this is.  false is add-type dialog
	 * and true is edit-type dialog.
	 */
	boolean editType;

	/**
	 * Constructor.
	 */
	public GSODialog(CglFrame parent, boolean editType, TMAccountModule ac) {

		super("GSODialog", parent);

		if (editType) {
			setTitle(ResourceFile.getString(ancestors, "editGSODialogTitle"));
		} else {
			setTitle(ResourceFile.getString(ancestors, "addGSODialogTitle"));
		}
		this.editType = editType;
		ivAccountControl = ac;

		addButtonPanel();
		// OK and Apply stay off until a name is typed; the document listeners enable them.
		okButton.setEnabled(false);
		applyButton.setEnabled(false);

		// Layout
		CglLabelTextLayout ltLayout =
			new CglLabelTextLayout (workPanel, "ltLayout", true);
		workPanel.setLayout(ltLayout);

		// GSO Name
		CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
		workPanel.addToParent(nameLabel);
		nameTF = new CglTextField("nameTF", workPanel, 20);
		nameTF.setRequired(true);
		nameTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(nameTF);
		// The last argument is true only for the add dialog, where the name field sits at the top
		// with nothing above it.
		ltLayout.relateItems(nameLabel, nameTF, null, !editType);

		// GSO Load button
		if (editType) {
			loadNameBtn = new CglButton("loadGSOButton", workPanel);
			loadNameBtn.addActionListener(this);
			workPanel.addToParent(loadNameBtn);

			ltLayout.setRightToParent(loadNameBtn);
			ltLayout.setTopParallelTo(loadNameBtn, nameTF);
			ltLayout.setBottomParallelTo(loadNameBtn, nameTF);
			ltLayout.setRightTo(nameTF, loadNameBtn);
		}

		// GSO Description
		CglLabel descLabel = new CglLabel("descLabel", workPanel);
		workPanel.addToParent(descLabel);
		descTF = new CglTextField("descTF", workPanel, 20);
		workPanel.addToParent(descTF);
		ltLayout.relateItems(descLabel, descTF, nameTF, true);

		// The edit dialog only views a GSO: it has no OK or Apply and the description is read
		// only.
		if (editType) {
			removeButtonFromButtonPanel(applyButton);
			removeButtonFromButtonPanel(okButton);
			descTF.setEditable(false);
		}
	}

	/*
	 * Creates a new GSO with the values of nameTF and descTF.
	 */
	public boolean executeApply() {

		// The edit dialog creates nothing, so apply succeeds at once.
		if (editType) return true; // else

		CglMessageContainer msgObj = new CglMessageContainer();
		String name = nameTF.getText();
		if (name == null || name.length() == 0) {
			String msg = ResourceFile.getString(ancestors, "noGSOName");
			msgObj.addErrorMessage(msg);
			nameTF.setValid(false);
		}

		if (msgObj.notEmpty()) {
			Err.showError(this, msgObj);
			return false;
		}

		String desc = descTF.getText();

		try {
			// The GSO is created on the server first; the account module is told only once that
			// succeeds.
			SSOWeb sso = SSOWeb.create(TMAccountModule.getCurrentContext(), name, desc);
			ivAccountControl.ivObjectAdded(sso);
			return true;
		}
		catch (PDException e) {
			msgObj = new CglMessageContainer();
			msgObj.addErrorMessage(e.getMessage());
			Err.showError(this, msgObj);
			return false;
		}
	}

	/*
	 * Loads the information for a GSO.
	 * @param gsoName the gso object to load
	 */
	public void loadGSO(String gsoName) {
		if (gsoName == null || gsoName.length() == 0) return; //else
		try {
			// The fields are filled only after the lookup succeeds; on failure both are cleared.
			SSOWeb web = new SSOWeb(TMAccountModule.getCurrentContext(), gsoName);
			nameTF.setText(gsoName);
			descTF.setText(web.getDescription());
		} catch (PDException e) {
			CglMessageContainer msgObj = new CglMessageContainer();
			msgObj.addErrorMessage(e.getMessage());
			Err.showError(this, msgObj);
			clearAllFields();
		}
	}

	/*
	 * Wipes out all fields.
	 */
	public void clearAllFields() {
		nameTF.setText("");
		descTF.setText("");
	}

	/*-----------------------------------------------------------------+
	 |                          LISTENER CODE                          |
	 +-----------------------------------------------------------------*/

	/*
	 * Processes the button actions from the user.
	 */
	public void actionPerformed(ActionEvent e) {

		// The finally block resets the busy cursor even if the action throws.
		try {
			CglConstants.busyCursor(true);

			if (e.getSource() == loadNameBtn) {
				loadGSO(nameTF.getText());
			} else {
				super.actionPerformed(e);
			}
		} finally {
			CglConstants.busyCursor(false);
		}
	}

	/*
	 * Enables the buttons depending on whether a name is entered.
	 */
	public void changedUpdate(DocumentEvent event) {
		// In the add dialog OK and Apply follow whether a name is present; in the edit dialog the
		// load button does.
		if (!editType) {
			okButton.setEnabled(nameTF.getText().length() > 0);
			applyButton.setEnabled(okButton.isEnabled());
		} else {
			loadNameBtn.setEnabled(nameTF.getText().length() > 0);
		}
	}

	/*
	 * Gets notification when text is removed from the name.
	 */
	public void removeUpdate(DocumentEvent e) {
		if (!editType) {
			okButton.setEnabled(nameTF.getText().length() > 0);
			applyButton.setEnabled(okButton.isEnabled());
		} else {
			loadNameBtn.setEnabled(nameTF.getText().length() > 0);
		}
	}

	/*
	 * Gets notification when text is inserted into the name.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (!editType) {
			okButton.setEnabled(nameTF.getText().length() > 0);
			applyButton.setEnabled(okButton.isEnabled());
		} else {
			loadNameBtn.setEnabled(nameTF.getText().length() > 0);
		}
	}
}
