package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
   Dialog to support adding or editing a host among the DCE status
   items to be monitored.
*/
public class LoadHostDialog extends CglDialog
								implements ItemListener,
										   DocumentListener,
										   DceStatusSeverity
{
	// Text field containing the hostname value
	private CglTextField hostTF;

	// Text field containing the ping interval
	private CglIntField intervalTF;

	// Checkbox to manage local ping values
	private CglCheckbox localCB;

	// Checkboxes for local ping values
	private CglCheckbox secdCB;
	private CglCheckbox cdsdCB;
	private CglCheckbox gdadCB;
	private CglCheckbox dtsdCB;
	private CglCheckbox auditdCB;

	// Checkbox to manage initial values
	private CglCheckbox initialCB;

	// Host item defined by caller
	private StatusItem hostItem = null;

	// DNS name of the host, if specified
	private String hostName = null;

	// Address of host name entered
	private InetAddress hostAddr = null;

	// Defined interval in minutes
	private int interval = 0;

	// Flag to indicate local status should be shown
	private boolean isLocal = false;

	// Flags to indicate which to ping
	private boolean pingSecd = false;
	private boolean pingCdsd = false;
	private boolean pingGdad = false;
	private boolean pingDtsd = false;
	private boolean pingAuditd = false;

	// Flag to prevent reentrancy
	private boolean processingItem = false;

	/**
	   Construct the dialog
	   @param appMgr frame from which this is called
	*/
	public LoadHostDialog(CglFrame appMgr) {
		this(appMgr, null);
	}

	/**
	   Construct the dialog
	   @param appMgr frame from which this is called
	   @param hostItem currently defined status item
	*/
	public LoadHostDialog(CglFrame appMgr, StatusItem hostItem) {
		// Edit mode (hostItem set) is closed by disposing and has no Apply button. Add mode is
		// only hidden on close, and Cancel resets it through initialize().
		super("LoadHostDialog", appMgr, false);
		this.hostItem = hostItem;
		if (hostItem != null) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			removeButtonFromButtonPanel(applyButton);
			applyButton = null;
			setTitle(ResourceFile.getString(ancestors, "editTitle"));
		}
		else {
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		}

		CglLabelTextLayout ltl = new CglLabelTextLayout(workPanel,
														"LoadHostDialog", true);
		workPanel.setLayout(ltl);

		// Label for hostname
		CglLabel hostLabel = new CglLabel("hostLabel", workPanel);
		workPanel.addToParent(hostLabel);
		hostTF = new CglTextField("hostTF", workPanel);
		if (hostItem != null) {
			// In edit mode the host is fixed and has no document listener, so Ok depends only on
			// checkForChange().
			hostTF.setEditable(false);
		}
		else {
			hostTF.setRequired(true);
			// The listener enables Ok/Apply only while the host text is non-empty.
			hostTF.getDocument().addDocumentListener(this);
		}
		workPanel.addToParent(hostTF);
		ltl.relateItems(hostLabel, hostTF, null, true);

		// Interval label
		CglLabel intervalLabel = new CglLabel("intervalLabel", workPanel);
		workPanel.addToParent(intervalLabel);

		// Interval input field
		intervalTF = new CglIntField("intervalTF", workPanel, 1, 9999);
		intervalTF.addActionListener(this);
		intervalTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(intervalTF);

		// Label for interval
		CglLabel minuteLabel = new CglLabel("minuteLabel", workPanel);
		workPanel.addToParent(minuteLabel);

		ltl.relateItems(intervalLabel, intervalTF, hostTF, false);
		ltl.setTopParallelTo(minuteLabel, intervalTF);
		ltl.setBottomParallelTo(minuteLabel, intervalTF);
		ltl.setLeftTo(minuteLabel, intervalTF,
					  2);

		// Checkbox for local ping requests
		localCB = new CglCheckbox("localCB", workPanel);
		localCB.addItemListener(this);
		workPanel.addToParent(localCB);
		ltl.setLeftParallelTo(localCB, hostTF);
		ltl.setTopTo(localCB, intervalTF,
					 2);

		// If local pings are requested, which daemon ...
		CglLabel daemonLabel = new CglLabel("daemonLabel", workPanel);
		workPanel.addToParent(daemonLabel);
		CglPanel daemonPanel = new CglPanel("daemonPanel", workPanel);
		daemonPanel.setInsets(new Insets(0,0,0,0));
		CglRowLayout rcl = new CglRowLayout();
		daemonPanel.setLayout(rcl);
		workPanel.addToParent(daemonPanel);
		ltl.relateItems(daemonLabel, daemonPanel, localCB, true);

		secdCB = new CglCheckbox("secdCB", daemonPanel);
		// Daemon boxes are usable only while local ping is checked.
		secdCB.setEnabled(false);
		secdCB.addItemListener(this);
		daemonPanel.addToParent(secdCB);

		cdsdCB = new CglCheckbox("cdsdCB", daemonPanel);
		cdsdCB.setEnabled(false);
		cdsdCB.addItemListener(this);
		daemonPanel.addToParent(cdsdCB);

		gdadCB = new CglCheckbox("gdadCB", daemonPanel);
		gdadCB.setEnabled(false);
		gdadCB.addItemListener(this);
		daemonPanel.addToParent(gdadCB);

		dtsdCB = new CglCheckbox("dtsdCB", daemonPanel);
		dtsdCB.setEnabled(false);
		dtsdCB.addItemListener(this);
		daemonPanel.addToParent(dtsdCB);

		auditdCB = new CglCheckbox("auditdCB", daemonPanel);
		auditdCB.setEnabled(false);
		auditdCB.addItemListener(this);
		daemonPanel.addToParent(auditdCB);

		// Make this a default server host, if appropriate
		if (hostItem == null) {
			// initialCB exists only in add mode. Elsewhere it stays null, which executeApply
			// checks.
			initialCB = new CglCheckbox("initialCB", workPanel);
			initialCB.addItemListener(this);
			workPanel.addToParent(initialCB);
			ltl.setTopTo(initialCB, daemonPanel);
			ltl.setLeftParallelTo(initialCB, hostTF);
		}

		// Populate initial values
		initialize();
	}

	/**
	   Callback to handle action events; Enter in the interval field
	   triggers Apply, or Ok if there is no Apply button
	   @param event  Action event
	*/
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == intervalTF) {
			if (applyButton != null) {
				applyButton.doClick();
			}
			else {
				okButton.doClick();
			}
		}
		else {
			super.actionPerformed(event);
		}
	}

	/**
	   Callback to support Apply button processing
	   @return true if apply is ok
	*/
	public boolean executeApply() {
		CglConstants.busyCursor(true);
		hostName = hostTF.getText();

		// Validate the hostname
		try {
			// An unresolvable name keeps the dialog open with the field marked invalid. hostAddr
			// is reset to null so getHostAddr() reports no address.
			hostAddr = InetAddress.getByName(hostName);
			// hostName becomes the name reported by InetAddress. All saved defaults lists below
			// are keyed by this name, not by the raw text typed.
			hostName = hostAddr.getHostName();
		}
		catch (UnknownHostException uhe) {
			String msg = ResourceFile.getString(ancestors, "unknownHostErr");
			CglMessageDialog.getErrorDialog(this, msg);
			hostTF.setValid(false);
			hostAddr = null;
			return false;
		}

		// Get interval defined
		interval = intervalTF.getIntValue();

		isLocal = localCB.isSelected();
		// Daemon flags are forced false whenever local ping is off, even if their boxes are still
		// checked.
		pingSecd = isLocal && secdCB.isSelected();
		pingCdsd = isLocal && cdsdCB.isSelected();
		pingGdad = isLocal && gdadCB.isSelected();
		pingDtsd = isLocal && dtsdCB.isSelected();
		pingAuditd = isLocal && auditdCB.isSelected();

		// Manage auto-start hosts request
		if ((initialCB != null) && (initialCB.isSelected())) {
			// A missing or non-Vector stored value starts a new list. The contains check keeps
			// host names unique.
			Object obj = UserDefaults.getObject("dceStatusHostList", null);
			Vector v = null;
			if ((obj != null) && (obj instanceof Vector)) {
				v = (Vector)obj;
			}
			else {
				v = new Vector();
			}
			if (!v.contains(hostName)) {
				v.addElement(hostName);
			}
			UserDefaults.setObject("dceStatusHostList", v, true);

			// Save the other defaults in their appropriate places
			setDefaults("dceStatusLocalPing", isLocal);
			setDefaults("dceStatusSecdValues", pingSecd);
			setDefaults("dceStatusCdsdValues", pingCdsd);
			setDefaults("dceStatusGdadValues", pingGdad);
			setDefaults("dceStatusDtsdValues", pingDtsd);
			setDefaults("dceStatusAuditdValues", pingAuditd);

			// Finally, save the interval for easy access
			obj = UserDefaults.getObject("dceStatusIntervalValues", null);
			Hashtable intervalVec = null;
			if ((obj != null) && (obj instanceof Hashtable)) {
				intervalVec = (Hashtable)obj;
			}
			else {
				intervalVec = new Hashtable();
			}

			if (interval > 0) {
				intervalVec.put(hostName, new Integer(interval));
			}
			else if (intervalVec.containsKey(hostName)) {
				intervalVec.remove(hostName);
			}
			UserDefaults.setObject("dceStatusIntervalValues", intervalVec, true);

			// A write failure is only reported. Apply still succeeds and the values read above
			// stay in place.
			try {
				UserDefaults.writeFile();
			}
			catch (Exception e) {
				CglMessageContainer msg = new CglMessageContainer();
				String str = ResourceFile.getString(ancestors, "writeError",
													"writeError");
				msg.addExceptionMessage(str, e);
				CglMessageDialog.getMessageDialog(this, msg);
			}
		}

		// Clear hostTF, the previous value is no longer valid
		// and all Ok/Apply buttons are disabled
		if (hostItem == null) {
			// Clearing the field fires the document listener, which disables Ok and Apply until a
			// new host is typed.
			hostTF.setText("");
		}

		CglConstants.busyCursor(false);
		return true;
	}

	/**
	   Callback to support Cancel processing
	   @return   true if ok
	*/
	public boolean executeCancel() {
		// Cancel restores the defaults in add mode or the item's values in edit mode.
		initialize();
		return true;
	}

	/**
	   Callback to support event on local checkboxes
	   @param event item state change event
	*/
	public void itemStateChanged(ItemEvent event) {
		// Enabling or selecting boxes inside this handler can fire further item events. The flag
		// drops those nested calls, so checkForChange runs once per user change.
		if (processingItem) {
			return;
		}
		processingItem = true;

		// Toggling local ping only enables or disables the daemon boxes. Their checked state is
		// kept.
		if (event.getSource() == localCB) {
			secdCB.setEnabled(localCB.isSelected());
			cdsdCB.setEnabled(localCB.isSelected());
			gdadCB.setEnabled(localCB.isSelected());
			dtsdCB.setEnabled(localCB.isSelected());
			auditdCB.setEnabled(localCB.isSelected());
		}

		checkForChange();
		processingItem = false;
	}

	/**
	   Callback to handle updates to text field contents
	   @param event document update event
	*/
	public void insertUpdate(DocumentEvent event) {
		checkState(event);
	}

	/**
	   Callback to handle updates to text field contents
	   @param event document update event
	*/
	public void removeUpdate(DocumentEvent event) {
		checkState(event);
	}

	/**
	   Callback to handle updates to text field contents
	   @param event document update event
	*/
	public void changedUpdate(DocumentEvent event) {
		checkState(event);
	}

	/**
	   Process changes to text fields in the dialog
	   @param event fired by change to one of the component text fields
	*/
	protected void checkState(DocumentEvent event) {

		// The host field gates Ok/Apply only on being non-empty. Changes to any other field are
		// compared against the edited item instead.
		if (event.getDocument() == hostTF.getDocument()) {
			String hostVal = hostTF.getText();
			boolean enableIt = hostTF.getText().length() > 0;
			if (applyButton != null) {
				applyButton.setEnabled(enableIt);
			}
			okButton.setEnabled(enableIt);
		}
		else {
			checkForChange();
		}
	}

	/**
	   Provide access to host address
	   @return address of the host, null if not resolved
	*/
	public final InetAddress getHostAddr() {
		return hostAddr;
	}

	/**
	   Provide access to interval
	   @return check interval in minutes
	*/
	public final int getInterval() {
		return interval;
	}

	/**
	   Provide access to local/remote ping flag
	   @return true if ping is local, false if remote
	*/
	public final boolean getLocalPing() {
		return isLocal;
	}

	/**
	   Provide access to secd ping value
	   @return true if secd is to be pinged
	*/
	public final boolean getPingSecd() {
		return pingSecd;
	}

	/**
	   Provide access to cdsd ping value
	   @return true if cdsd is to be pinged
	*/
	public final boolean getPingCdsd() {
		return pingCdsd;
	}

	/**
	   Provide access to gdad ping value
	   @return true if gdad is to be pinged
	*/
	public final boolean getPingGdad() {
		return pingGdad;
	}

	/**
	   Provide access to dtsd ping value
	   @return true if dtsd is to be pinged
	*/
	public final boolean getPingDtsd() {
		return pingDtsd;
	}

	/**
	   Provide access to auditd ping value
	   @return true if auditd is to be pinged
	*/
	public final boolean getPingAuditd() {
		return pingAuditd;
	}

	/**
	   Initialize the dialog from defaults or host item
	*/
	private void initialize() {
		if (hostItem == null) {
			hostTF.setText("");
			// Falls back to 5 minutes when no default interval is stored.
			intervalTF.setIntValue(UserDefaults.getInt("dceStatusDefaultInterval",
													   5));
			localCB.setSelected(UserDefaults.getBoolean("dceStatusDefaultLocal",
														false));
			secdCB.setSelected(false);
			// Enablement is set explicitly here rather than relying on the localCB item event.
			secdCB.setEnabled(localCB.isSelected());
			cdsdCB.setSelected(false);
			cdsdCB.setEnabled(localCB.isSelected());
			gdadCB.setSelected(false);
			gdadCB.setEnabled(localCB.isSelected());
			dtsdCB.setSelected(false);
			dtsdCB.setEnabled(localCB.isSelected());
			auditdCB.setSelected(false);
			auditdCB.setEnabled(localCB.isSelected());
			initialCB.setSelected(false);
			// applyButton is non-null here because it is removed only when hostItem is set.
			applyButton.setEnabled(false);
			okButton.setEnabled(false);
		}
		else {
			hostTF.setText(hostItem.getName());
			// The item keeps its interval in milliseconds. For example, 300000 / (60*1000) shows 5
			// minutes.
			intervalTF.setIntValue((int)(hostItem.getCheckInterval()/(60*1000)));
			localCB.setSelected(hostItem.getLocalPing());
			secdCB.setSelected(hostItem.getPingSecd());
			secdCB.setEnabled(localCB.isSelected());
			cdsdCB.setSelected(hostItem.getPingCdsd());
			cdsdCB.setEnabled(localCB.isSelected());
			gdadCB.setSelected(hostItem.getPingGdad());
			gdadCB.setEnabled(localCB.isSelected());
			dtsdCB.setSelected(hostItem.getPingDtsd());
			dtsdCB.setEnabled(localCB.isSelected());
			auditdCB.setSelected(hostItem.getPingAuditd());
			auditdCB.setEnabled(localCB.isSelected());

			// Set okButton sensitivity
			okButton.setEnabled(false);
		}
	}

	/**
	   Set values for non-interval defaults and save initial
	   specifications
	   @param key default key value
	   @param addIt should host be added, false for remove
	*/
	private void setDefaults(String key, boolean addIt) {

		// Get current value, if any
		Object obj = UserDefaults.getObject(key, null);
		Vector v = null;
		if ((obj != null) && (obj instanceof Vector)) {
			v = (Vector)obj;
		}
		else {
			v = new Vector();
		}

		// Adds the host only if absent. Removing a host that is not in the list leaves it
		// unchanged.
		if (addIt && !v.contains(hostName)) {
			v.addElement(hostName);
		}
		else if (!addIt) {
			v.removeElement(hostName);
		}

		UserDefaults.setObject(key, v, true);
	}

	/**
	   Determine if any field has been changed from initial value
	*/
	private void checkForChange() {
		// In add mode there is no baseline to compare against. Ok/Apply are driven only by the
		// host field.
		if (hostItem == null) {
			return;
		}

		// Converts minutes to the item's milliseconds. For example, 5 becomes 300000. The 1000L
		// makes the product a long before it is compared.
		long myInt = intervalTF.getIntValue()*60*1000L;
		boolean sensitize = false;
		if (myInt != hostItem.getCheckInterval()) {
			sensitize = true;
		}
		else if (hostItem.getLocalPing() != localCB.isSelected()) {
			sensitize = true;
		}
		else if (localCB.isSelected()) {
			if (hostItem.getPingSecd() != secdCB.isSelected()) {
				sensitize = true;
			}
			else if (hostItem.getPingCdsd() != cdsdCB.isSelected()) {
				sensitize = true;
			}
			else if (hostItem.getPingGdad() != gdadCB.isSelected()) {
				sensitize = true;
			}
			else if (hostItem.getPingDtsd() != dtsdCB.isSelected()) {
				sensitize = true;
			}
			else if (hostItem.getPingAuditd() != auditdCB.isSelected()) {
				sensitize = true;
			}
		}
		okButton.setEnabled(sensitize);
	}

}
