/*
 * Keeps an editable list of single sign-on credentials and records what changed, so a caller can
 * save the edits later. Callers fill the list with addToList, and once the user is done they read
 * getNewItems, getModifiedItems and getRemovedItems. The name, sign-on ID and password fields
 * drive button enabling through setEnabledItems. Add, modify and remove requests are routed
 * through actionPerformed. The dot button opens a ListDialog that a LoadThread fills with resource
 * names; the chosen name is copied into the name field. The textDefer flag stops document events
 * fired by viewBoxSelect's own setText calls from overriding the button states that viewBoxSelect
 * chose.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListListener;
import com.syrerio.pdlib.admin.SSOCred;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GSOCredListPanel extends CglPanel implements
	ActionListener, ViewBoxListener, DocumentListener,
	LoadThreadListener, CglWindowListener
{

	//***********************************************************************
	// ..............................................................Members
	//***********************************************************************

	// Frame that instantiated this panel
	CglFrame frame;

	// The list
	protected CglList cglList = null;

	private CglButton addButton = null;
	private CglButton modifyButton = null;
	private CglButton removeButton = null;
	private CglButton moreButton = null;

	private CglTextField nameTF = null;
	private CglTextField signOnIDTF = null;
	private CglPasswordField pwdTF = null;

	// The selected item in the list
	SSOCredData selectedCred = null;

	// Is text being assigned?
	boolean textDefer = false;

	// To keep track of removed items
	Vector removedItems = new Vector();

	// Credential type of the items in the list
	public int type;

	// To keep track of item additions
	Vector listListeners = new Vector(1);

	// ListDialog
	ListDialog listD = null;

    // **********************************************************************
    // ...........................................................Constructor
    // **********************************************************************

	public GSOCredListPanel(String name, CglContainer parent, CglFrame frame, int type) {

		super(name, parent);
		this.type = type;
		this.frame = frame;
		// Creates every widget and wires this panel as their listener, so document and action
		// events can arrive from here on.
		build();
	}

	// **********************************************************************
	// ......................................................Public Interface
	// **********************************************************************

	public void clearList() {

		// Pending removals are dropped as well, so a reload starts change tracking from scratch.
		cglList.removeAllItems();
		removedItems.removeAllElements();
	}

	/**
	 * Register updates with the list for more efficient updates.
	 */
	public void defer(boolean b) {
		// Passed straight to the list; calls are expected to come as a true/false pair around bulk
		// updates.
		cglList.defer(b);
	}

	public void addToList(Vector ssoCreds, boolean addAsOrig) {

		for (int i = 0; i < ssoCreds.size(); i++) {
			// Each element must be an SSOCred, or the cast fails. It is wrapped with the addAsOrig
			// flag, and duplicates are skipped by the private overload.
			SSOCred cred = (SSOCred) ssoCreds.elementAt(i);
			addToList(new SSOCredData (cred, addAsOrig), addAsOrig);
		}
	}

	public void addToList(SSOCred cred, boolean addAsOrig) {

		addToList(new SSOCredData(cred, addAsOrig), addAsOrig);
	}

	private void addToList(SSOCredData data, boolean addAsOrig) {

		// find returns -1 when no equal entry exists, so adding a resource name that is already
		// listed is a no-op.
		int idx = cglList.find(data);
		if (idx == -1) cglList.addItem(data);
	}

	public void removeFromList(Vector ssoCreds) {

		for (int i = 0; i < ssoCreds.size(); i++) {
			SSOCred cred = (SSOCred) ssoCreds.elementAt(i);
			String name = cred.getId();
			// Removal is by the credential's id string, not by the wrapped data object.
			cglList.remove(name);
		}
	}

	public Vector getNewItems() {

		Vector newItems = new Vector();
		for (int i = 0; i < cglList.countItems(); i++) {
			SSOCredData data = (SSOCredData) cglList.getObject(i);
			// The list is filtered on each item's type field, so the result reflects the state at
			// call time.
			if (data.type == SSOCredData.NEW) {
				newItems.addElement(data);
			}
		}
		return newItems;
	}

	public Vector getModifiedItems() {

		Vector modifiedItems = new Vector();
		for (int i = 0; i < cglList.countItems(); i++) {
			SSOCredData data = (SSOCredData) cglList.getObject(i);
			if (data.type == SSOCredData.MODIFY) {
				modifiedItems.addElement(data);
			}
		}
		return modifiedItems;
	}

	public Vector getRemovedItems() {
		// The panel's own vector is returned, so later removals also appear in what the caller
		// holds.
		return removedItems;
	}

	public Vector getItems()
	{
		return cglList.getStrings();
	}


	// **********************************************************************
	// .....................................................Action Performed
	// **********************************************************************

	private void handleAdd() {

		String resourceName = nameTF.getText();
		String signOnId = signOnIDTF.getText();
		// getPassword returns a char array, which is turned into a String for comparison and
		// storage.
		String signOnPwd = new String (pwdTF.getPassword());

		// Notify listeners of the item addition
		if (notifyListListeners(resourceName)) {
			// Check the password is entered twice
			if (!verifyPassword(signOnPwd)) {
				return;
			}

			SSOCredData data = new SSOCredData(null, resourceName, type, signOnId, signOnPwd);
			// The list's duplicate check applies here too, so a listener that accepts a name
			// already in the list still adds nothing.
			addToList(data, false);
		}

		// Reset and re-request focus
		nameTF.setText("");
		// This runs after both a listener refusal and a successful add; a failed password check
		// returns earlier and keeps the typed name.
		nameTF.requestFocus();
	}

	private void handleModify() {

		// assume only 1 item is selected
		SSOCredData data = (SSOCredData) cglList.getSelectedObject();

		// Nothing is selected, so the fields are ignored and only focus is restored.
		if (data != null) {

			String resourceName = nameTF.getText();

			// The resource name acts as the item's key, so renaming through Modify is refused and
			// focus is left where it is.
			if (!resourceName.equals(data.getResourceName())) {

				Err.showError(this, "cantChangeResourceName");
				return;
			} else {

				// The sign-on ID is always overwritten, even with an empty string.
				data.setSignOnId(signOnIDTF.getText());

				String signOnPwd = new String (pwdTF.getPassword());

				// Only want to update the password if we entered one
				if (signOnPwd.length() > 0) {

					// An empty password field means "keep the old password"; a new one must pass
					// the second-entry check before it replaces the stored one.
					if (!verifyPassword(signOnPwd)) return;
					data.setPassword(signOnPwd);
				}
			}
		}

		// Re-request focus
		nameTF.requestFocus();
	}

	private void handleRemove() {

		// Selection mode is single, so this normally holds at most one item.
		Object[] items = cglList.getSelectedObjects();

		for (int i = 0; i < items.length; i++) {

			SSOCredData data = (SSOCredData) items[i];
			// Only loaded items (ORIG) or changed items (MODIFY) exist on the server and need
			// deleting; new items just leave the list. The contains check keeps a changed item
			// from being queued twice.
			if (data.type == SSOCredData.ORIG ||
			   (data.type == SSOCredData.MODIFY &&
			    !removedItems.contains(data)))
			{
					removedItems.addElement(data);
			}
			// The item always leaves the visible list, whether or not it was queued for deletion.
			cglList.remove(data);
		}
		nameTF.requestFocus();
	}

	private void handleDot() {

		// busyCursor(false) below is reached only if dialog creation and setVisible return
		// normally.
		CglConstants.busyCursor(true);

		// The dialog and its thread are built once and reused; the thread kind (GSO or GSOGROUP)
		// follows the credential type given at construction.
		if (listD == null) {

			// The web credential type loads GSO resources; every other type loads GSO groups.
			if (type == SSOCred.IVADMIN_SSOCRED_SSOWEB) {
				listD = new ListDialog("GSOListDialog", frame);
				listD.setThread(new LoadThread(this, this,
					LoadThread.GSO,
					listD.getStatusBar()));
			} else {
				listD = new ListDialog("GSOGroupListDialog", frame);
				listD.setThread(new LoadThread(this, this,
					LoadThread.GSOGROUP,
					listD.getStatusBar()));
			}
			// The listener is added only once, when the dialog is created, so windowApply and
			// windowUpdate each receive one event per dialog action.
			listD.addCglWindowListener(this);
		}
		listD.setVisible(true);

		CglConstants.busyCursor(false);
	}

	// **********************************************************************
	// ...................................................Utility Methods
	// **********************************************************************

	/*
	 * Displays a verify password dialog to get user to verify
	 * the password was entered correctly twice.
	 * @param password The first password entered.
	 * @return true if both passwords match.
	 */
	private boolean verifyPassword(String password) {

		String title = ResourceFile.getString(ancestors, "verifyPasswordTitle");
		String prompt = ResourceFile.getString(ancestors, "verifyPasswordMsg");

		// This local field hides the panel's pwdTF, so the panel's password entry is not touched
		// by the confirmation.
		CglPasswordField pwdTF = new CglPasswordField("pwdTF", this);
		Object[] objs = {pwdTF};

		// The dialog is modal, so the result and the typed text are read only after the user
		// closes it.
		int result = JOptionPane.showOptionDialog(this, pwdTF, title,
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE,
							null, null, null);

		String pwd = new String (pwdTF.getPassword());
		// Cancel rejects without an error message.
		if (result == JOptionPane.CANCEL_OPTION) {
			return false;
		}

		// Exact, case-sensitive match: for example "abc" against "abc" passes, while "abc" against
		// "Abc" shows pwdNotSame and returns false.
		if (!pwd.equals(password)) {
			Err.showError(this, "pwdNotSame");
			return false;
		}

		return true;
	}

	/*
	 * This method sets up the CglList and the surrounding textfields
	 * and buttons.
	 */
	private void build() {

		// Main panel
		CglLabelTextLayout ltLayout =
			new CglLabelTextLayout (this, "lt", false);
		// A label-text layout, which the relate calls below use to stack label/field rows relative
		// to one another.
		setLayout(ltLayout);

		// List
		cglList = new CglList("cglList", this, true);
		cglList.setSelectionMode(CglList.SINGLE_SELECT);
		cglList.addViewBoxListener(this);
		addToParent(cglList);

		// Name textfield
		CglLabel nameLabel = new CglLabel("nameLabel", this);
		nameTF = new CglTextField("nameTF", this, 18);
		// Each text change re-runs setEnabledItems through the DocumentListener methods.
		nameTF.getDocument().addDocumentListener(this);
		addToParent(nameLabel);
		addToParent(nameTF);

		// Login ID textfield
		CglLabel signOnIDLabel = new CglLabel("signOnIDLabel", this);
		signOnIDTF = new CglTextField("signOnIDTF", this, 18);
		signOnIDTF.getDocument().addDocumentListener(this);
		signOnIDTF.addActionListener(this);
		addToParent(signOnIDLabel);
		addToParent(signOnIDTF);

		// Password Login ID
		CglLabel pwdLabel = new CglLabel("pwdLabel", this);
		pwdTF = new CglPasswordField("pwdTF", this, 18);
		pwdTF.getDocument().addDocumentListener(this);
		// Pressing Enter in the password field is turned into an add-button click by
		// actionPerformed.
		pwdTF.addActionListener(this);
		addToParent(pwdLabel);
		addToParent(pwdTF);

		// Dot dot button
		moreButton = new CglButton("moreButton", this);
		addToParent(moreButton);
		moreButton.addActionListener(this);

		// Button panel
		CglPanel bp = new CglPanel("buttonPanel", this);
		addToParent(bp);
		bp.setLayout(new CglRowLayout());
		addButton = new CglButton("addButton", bp);
		addButton.addActionListener(this);
		modifyButton = new CglButton("modifyButton", bp);
		modifyButton.addActionListener(this);
		removeButton = new CglButton("removeButton", bp);
		removeButton.addActionListener(this);
		bp.addToParent(addButton);
		bp.addToParent(modifyButton);
		bp.addToParent(removeButton);

		// Layout
		ltLayout.setLeftToParent(bp);
		ltLayout.setRightToParent(bp);
		ltLayout.setBottomToParent(bp);
		ltLayout.relateItems(pwdLabel, pwdTF, bp, true);
		ltLayout.relateItems(signOnIDLabel, signOnIDTF, pwdTF, true);
		ltLayout.relateItems(nameLabel, nameTF, signOnIDTF, false);
		// The more button sits at the right end of the name row, matching its height.
		ltLayout.setRightTo(nameTF, moreButton);
		ltLayout.setTopParallelTo(moreButton, nameTF);
		ltLayout.setBottomParallelTo(moreButton, nameTF);
		ltLayout.setRightToParent(moreButton);
		ltLayout.setTopParallelTo(moreButton, nameTF);
		ltLayout.setBottomParallelTo(moreButton, nameTF);
		ltLayout.setLeftToParent(cglList);
		ltLayout.setRightToParent(cglList);
		ltLayout.setTopToParent(cglList);
		ltLayout.setBottomTo(cglList, nameTF);
		// Every button starts disabled; setEnabledItems and viewBoxSelect switch them on.
		addButton.setEnabled(false);
		modifyButton.setEnabled(false);
		removeButton.setEnabled(false);
	}

	/**
	 * Based on whether enough is typed in to the textfields, sets the
	 * add and modify buttons to be enabled.
	 */
	public void setEnabledItems() {

		// ViewBoxEvents handles these methods if textDefer true
		if (textDefer) return;

		String name = nameTF.getText();
		boolean found = false;

		if (name.length() > 0) {
			// A probe item carrying only the typed name, used so find can report whether that
			// resource name is already listed.
			SSOCredData data = new SSOCredData(null, name, 0, null, null);
			int i = cglList.find(data);
			if (i >= 0) found = true;
		}

		// Add needs a new name plus both sign-on ID and password; for example, "web1" with ID
		// "bob" and an empty password stays disabled.
		addButton.setEnabled(!found && name.length() > 0
			&& signOnIDTF.getText().length() > 0
			&& pwdTF.getPassword().length > 0);
		// Modify needs a selection, a name that is already listed, and at least one of ID or
		// password to apply.
		modifyButton.setEnabled(selectedCred != null &&
			found &&
			(signOnIDTF.getText().length() > 0 ||
			 pwdTF.getPassword().length > 0));
		// Any typing disables Remove until the user selects an item again.
		removeButton.setEnabled(false);
	}

	// **********************************************************************
	// .........................................................ListListeners
	// **********************************************************************

	public void addListListener(ListListener l) {
		// Duplicate registrations are ignored, so each listener is asked at most once per add.
		if (!listListeners.contains(l)) {
			listListeners.add(l);
		}
	}

	private boolean notifyListListeners(String itemName) {
		// Listeners are asked in registration order; the first refusal returns false and the
		// remaining listeners are not consulted. With no listeners the add is allowed.
		for (int i = 0; i < listListeners.size(); i++) {
			boolean added =
				((ListListener)listListeners.elementAt(i)).itemAdded(this, itemName);
			if (!added) {
				return false;
			}
		}
		return true;
	}

	// **********************************************************************
    // ...................................................Listener Processing
	// **********************************************************************

	public void actionPerformed(ActionEvent e) {

		// Events are dispatched by source; any source not named below, including Enter in the
		// sign-on ID field, is ignored.
		if (e.getSource() == moreButton) {

			handleDot();

		} else if (e.getSource() == addButton) {

			handleAdd();

		} else if (e.getSource() == modifyButton) {

			handleModify();

		} else if (e.getSource() == removeButton) {

			handleRemove();

		} else if (e.getSource() == pwdTF) {

			// Reuses the add path, including listener checks and password confirmation, instead of
			// duplicating it.
			addButton.doClick();
		}
	}

	public void viewBoxSelect(ViewBoxEvent e) {

		addButton.setEnabled(false);
		// The setText calls below fire document events; setting the flag first makes
		// setEnabledItems return early.
		textDefer = true;

		Object[] items = cglList.getSelectedObjects();

		if (items == null || items.length == 0) {

			nameTF.setText("");
			signOnIDTF.setText("");
			pwdTF.setText("");
			addButton.setEnabled(false);
			modifyButton.setEnabled(false);
			removeButton.setEnabled(false);

		} else if (items.length == 1) {

			// selectedCred is set only here and keeps its last value when the selection becomes
			// empty.
			selectedCred = (SSOCredData) items[0];
			nameTF.setText(selectedCred.getResourceName());
			signOnIDTF.setText(selectedCred.getSignOnId());
			pwdTF.setText("");
			addButton.setEnabled(false);
			modifyButton.setEnabled(false);
			removeButton.setEnabled(true);

		} else {

			// Multiple items are selected
			nameTF.setText("");
			signOnIDTF.setText("");
			pwdTF.setText("");
			addButton.setEnabled(false);
			modifyButton.setEnabled(false);
			removeButton.setEnabled(true);
		}

		// Cleared only after every field is set, so later typing re-enables the buttons normally.
		textDefer = false;
	}

	public void viewBoxDelete(ViewBoxEvent e) {
	}

	public void viewBoxAction(ViewBoxEvent e) { }

	public void changedUpdate(DocumentEvent event) {
		setEnabledItems();
	}

	public void removeUpdate(DocumentEvent e) {
		setEnabledItems();
	}

	public void insertUpdate(DocumentEvent e) {
		setEnabledItems();
	}

	// ******************************************************
	// ................................................ListD
	// ******************************************************

	public void windowApply(CglWindowEvent e) {

		// Events from any other window are ignored.
		if (e.getWindow() != listD) {
			return;
		} // else

		String selectedString = listD.getSelectedString();
		if (selectedString != null) {
			// Setting the text fires the document listeners, so the button states are recomputed
			// for the chosen name.
			nameTF.setText(selectedString);
		}
	}

	public void windowCancel(CglWindowEvent e) {

		return;

	}

	public void windowUpdate(CglWindowEvent e) {

		CglConstants.busyCursor(true);

		if (type == SSOCred.IVADMIN_SSOCRED_SSOWEB) {
			// A fresh thread of the same kind that handleDot chose replaces the old one, so the
			// dialog can reload its list.
			listD.setThread(new LoadThread(this, this,
				LoadThread.GSO,
				listD.getStatusBar()));
		} else {
			listD.setThread(new LoadThread(this, this,
				LoadThread.GSOGROUP,
				listD.getStatusBar()));
		}

		CglConstants.busyCursor(false);
	}

	// ******************************************************
	// ............................................LoadThread
	// ******************************************************

	public void objectFound(Object obj, LoadThread thread) { }

	/*
	 * Adds an array of objects to list.
	 */
	public void objectsFound(Object[] objs, LoadThread thread)
	{
		// The array form is the only callback that fills the dialog; the single-object and Vector
		// forms do nothing.
		listD.addItems (objs);
	}

	public void objectsFound(Vector objs, LoadThread thread) { }

	/*
	 * Objects not found.
	 */
	public void objectNotFound(String name) { }

	/*
	 * Thread has finished
	 */
	public void threadDone(CglMessageContainer msgObj, LoadThread thread) {

		// Errors collected by the load thread are shown only when it reports any.
		if (msgObj.notEmpty()) {
			 Err.showError(this, msgObj);
		}
	}
}
