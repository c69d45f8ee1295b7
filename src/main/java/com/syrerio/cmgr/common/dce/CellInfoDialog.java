/*
 * Shows which security, CDS and DTS servers serve the cell of a given registry, as three lists in
 * a dialog. setData clears the lists, stores the registry and starts a GetInfoThread, whose work()
 * calls getInfoInThread on that background thread to fill the lists section by section. The shared
 * currentThread field marks the newest run: a worker that no longer matches it stops adding rows
 * and leaves the Refresh button to the newer run. Refresh stays disabled from setData until the
 * current run ends or is aborted.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.util.Hostname;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.AttrValPair;
import com.syrerio.cmgr.jdce.cds.AttrValSet;
import com.syrerio.cmgr.jdce.cds.CdsCell;
import com.syrerio.cmgr.jdce.cds.CdsClearinghouse;
import com.syrerio.cmgr.jdce.cds.CdsEntry;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.cds.CdsUtil;
import com.syrerio.cmgr.jdce.rpc.ProfElement;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcHandle;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcIfIdVector;
import com.syrerio.cmgr.jdce.rpc.RpcProfile;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RsReplicaItemFullT;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class CellInfoDialog extends DceFrame {

   /**
    * Registry whose cell is queried; set by setData and reused by updateInfo, so setData must run
    * before Refresh is used.
    */
   SecRgy secRgy;
   /**
    * Runs the lookup off the caller's thread; the status bar passed to super is what shows its
    * progress and description.
    */
   protected static class GetInfoThread extends CglThread {
      private final CellInfoDialog dialog;

      public GetInfoThread(CellInfoDialog dialog) {
         super(dialog.statusBar);
         this.dialog = dialog;
         this.setName("CellInfoThread-" + this.getName());
      }

      /**
       * Aborting ends the run before getInfoInThread can re-enable Refresh, so it is re-enabled
       * here.
       */
      public void abort() {
         super.abort();
         dialog.refreshButton.setEnabled(true);
      }

      @Override
      public void work() {
         dialog.getInfoInThread();
      }
   }

   /**
    * Newest lookup thread; replaced by each setData and set to null when the current run finishes,
    * so a stale worker sees a mismatch.
    */
   CglThread currentThread = null;
   CglStatusBar statusBar;
   CglButton refreshButton;
   CglLabel cellNameLabel;
   String cellNameString;
   CglList secServerTA;
   CglList cdsServerTA;
   CglList dtsServerTA;
	/**
	 * Resource strings plus two spaces, prefixed to each host row to tell its role.
	 */
	String masterSecServerPreamble;
	String slaveSecServerPreamble;
	String cdsServerPreamble;
	String dtsGlobalServerPreamble;
	String dtsLocalServerPreamble;

	public CellInfoDialog(CglFrame parent) {
		super("CellInfoDialog", parent);
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// make the button panel
		this.addButtonPanel();
		removeButtonFromButtonPanel(applyButton);
		removeButtonFromButtonPanel(okButton);
		refreshButton = addButtonToButtonPanel("refreshButton");
		refreshButton.addActionListener(this);

		CglFormLayout fl = new CglFormLayout(workPanel, "fl");
		workPanel.setLayout(fl);

		statusBar = new CglStatusBar(this);
		addStatusBar(statusBar);

		cellNameLabel = new CglLabel("cellNameLabel", workPanel);
		workPanel.addToParent(cellNameLabel);
		fl.setTopToParent(cellNameLabel);
		fl.setLeftToParent(cellNameLabel);
		fl.setRightToParent(cellNameLabel);
		// The resource text is captured once, so each run replaces the shown cell name instead of
		// appending another.
		cellNameString = cellNameLabel.getText()+"  ";

		CglLabel secServerLabel = new CglLabel("secServerLabel", workPanel);
		workPanel.addToParent(secServerLabel);
		fl.setTopTo(secServerLabel, cellNameLabel, 10);
		fl.setLeftToParent(secServerLabel);

		secServerTA = new CglList("secServerTA", workPanel, false);
		secServerTA.setSelectionMode(ViewBox.NO_SELECT);
		secServerTA.setInitialSize(300, -1);
		workPanel.addToParent(secServerTA);
		fl.setTopTo(secServerTA, secServerLabel);
		fl.setLeftToParent(secServerTA);
		fl.setRightToParent(secServerTA);

		CglLabel cdsServerLabel = new CglLabel("cdsServerLabel", workPanel);
		workPanel.addToParent(cdsServerLabel);
		fl.setTopTo(cdsServerLabel, secServerTA, 10);
		fl.setLeftToParent(cdsServerLabel);
		cdsServerTA = new CglList("cdsServerTA", workPanel, false);
		cdsServerTA.setSelectionMode(ViewBox.NO_SELECT);
		cdsServerTA.setInitialSize(300, -1);
		workPanel.addToParent(cdsServerTA);
		fl.setTopTo(cdsServerTA, cdsServerLabel);
		fl.setLeftToParent(cdsServerTA);
		fl.setRightToParent(cdsServerTA);

		CglLabel dtsServerLabel = new CglLabel("dtsServerLabel", workPanel);
		workPanel.addToParent(dtsServerLabel);
		fl.setTopTo(dtsServerLabel, cdsServerTA, 10);
		fl.setLeftToParent(dtsServerLabel);
		dtsServerTA = new CglList("dtsServerTA", workPanel, false);
		dtsServerTA.setSelectionMode(ViewBox.NO_SELECT);
		dtsServerTA.setInitialSize(300, -1);
		workPanel.addToParent(dtsServerTA);
		fl.setTopTo(dtsServerTA, dtsServerLabel);
		fl.setLeftToParent(dtsServerTA);
		fl.setRightToParent(dtsServerTA);
		
		// Loaded once here; getInfoInThread only concatenates them with host names.
		masterSecServerPreamble = ResourceFile.getString(ancestors, "masterSecServerPreamble") + "  ";
		slaveSecServerPreamble = ResourceFile.getString(ancestors, "slaveSecServerPreamble") + "  ";
		cdsServerPreamble = ResourceFile.getString(ancestors, "cdsServerPreamble") + "  ";
		dtsGlobalServerPreamble = ResourceFile.getString(ancestors, "dtsGlobalServerPreamble") + "  ";
		dtsLocalServerPreamble = ResourceFile.getString(ancestors, "dtsLocalServerPreamble") + "  ";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Refresh reruns the lookup with the registry from the last setData.
		if (e.getSource() == refreshButton)
			updateInfo();
		else
			super.actionPerformed(e);
	}

	public void updateInfo() {
		setData(secRgy);
	}

	/**
	 * Clears all three lists before starting, so rows from an earlier run never mix with the new
	 * one; replacing currentThread makes any older worker stop at its next loop check.
	 */
	public void setData(SecRgy secRgy) {
		CglConstants.busyCursor(true);
		secServerTA.removeAll();
		cdsServerTA.removeAll();
		dtsServerTA.removeAll();
		this.secRgy = secRgy;

		refreshButton.setEnabled(false);

		currentThread = new GetInfoThread(this);
		statusBar.setActiveThread(currentThread);
		currentThread.setDescription(ResourceFile.getString(ancestors, "getInfoStr"));
		currentThread.start();
		// The busy cursor only spans the setup; the lookup itself continues after this method
		// returns.
		CglConstants.busyCursor(false);
	}

	protected void getInfoInThread() {
		CglMessageContainer msgObj = new CglMessageContainer();
		// The cast holds because this is only reached through GetInfoThread.work.
		CglThread myThread = (CglThread) Thread.currentThread();
		String cellName = secRgy.cellName();
		cellNameLabel.setText(cellNameString + cellName);

		/************** security servers **************/
		try {
			RsReplicaItemFullT [] reps = secRgy.getReplistReadFull();
			RsReplicaItemFullT itemFull = null;
			String hostName = "unknown";
			// Each loop stops when the run is superseded or threadContinue reports an abort.
			for (int i = 0; (myThread == currentThread) && (i < reps.length) && myThread.threadContinue(); i++) {
				itemFull = reps[i];

				/* get the matching hosts */
				String [] twrs = itemFull.getTowers();
				
				String binding = twrs[0];
				int index = binding.indexOf(":");
				int index2 = binding.indexOf("[");
				String ipa = (index2 >= 0) ? binding.substring(index + 1, index2) : binding.substring(index + 1);
				InetAddress ia;
				try {
					// Reverse lookup; if the address cannot be resolved the raw address is shown
					// instead.
					ia = InetAddress.getByName(ipa);
					hostName = ia.getHostName();
				} catch (java.net.UnknownHostException e) {
					hostName = ipa;
				}
				if (itemFull.getMaster())
					secServerTA.addItem(masterSecServerPreamble + hostName);
				else
					secServerTA.addItem(slaveSecServerPreamble + hostName);
			}
		} catch (DceException e) {
			String err = formatErrStr("getReplicaListErr", e);
			msgObj.addExceptionMessage(err, e);
		}
		// A superseded run reports what it has collected and returns without touching Refresh or
		// the status text, which belong to the newer run.
		if (myThread != currentThread) {
			if (msgObj.notEmpty())
				showError(msgObj);
			return;
		}

		/************** CDS servers **************/
		CdsCell cdsCell = new CdsCell(secRgy.cellName());
		// Any Exception, not only DceException, is turned into a message here, so the DTS section
		// still runs.
		try {
			Vector clrs = cdsCell.getClearinghouses();
			for (int i = 0; (myThread == currentThread) && (i < clrs.size()) && myThread.threadContinue(); i++) {
				CdsClearinghouse clr = (CdsClearinghouse) clrs.elementAt(i);
				String hostName = clr.getHostName();
				cdsServerTA.addItem(cdsServerPreamble + hostName);
			}
		} catch (Exception e) {
			String err = formatErrStr("getCdsServersErr", e);
			msgObj.addExceptionMessage(err, e);
		}
		if (myThread != currentThread) {
			if (msgObj.notEmpty())
				showError(msgObj);
			return;
		}

		/************** DTS servers **************/
		try {
			// Profile elements are read once before the loop and reused to classify every member.
			RgyGroup rgyGroup = new RgyGroup(secRgy, "subsys/dce/dts-servers");
			RpcProfile cellProfile = new RpcProfile(cellName + "/cell-profile");

			Vector elements = cellProfile.getElements();

			SecRgyMemberListT members = rgyGroup.getMembers();
			for (int i = 0; (myThread == currentThread) && (i < members.numEntries()) && myThread.threadContinue(); i++) {
				String name = members.index(i);
				int index;

				// Only members whose name contains "/self" are used. For member "hosts/alpha/self"
				// in cell "/.../c" the entry looked up is "/.../c/hosts/alpha/dts-entity"; other
				// members are skipped.
				if ((index = name.lastIndexOf("/self")) >= 0) {
					name = cellName + "/" + name.substring(0, index) + "/dts-entity";
					String hostName = null;

					CdsEntry cds_obj = (CdsEntry) CdsUtil.getEntry(name);
					if (cds_obj != null) {
						AttrValSet attrs = ((CdsObject) cds_obj).getAttrs();
						AttrValPair attr = attrs.search("CDS_Towers");
						if (attr != null) {
							// Keeps the text after the first ':' and before the next '[', as with
							// the security towers.
							String ip_str = attr.getValueString();
				      int idx = ip_str.indexOf(":");
				      if (idx != -1)
				        ip_str = ip_str.substring(idx + 1);
				      idx = ip_str.indexOf("[");
				      if (idx != -1)
				        ip_str = ip_str.substring(0, idx);
							try {
								hostName = Hostname.getNetHostname(ip_str);
							} catch (UnknownHostException uhe) {
								// An unresolvable address skips this server entirely, unlike the
								// security section, which shows the raw address.
								continue;
							}
						}

						// servers listed in the cell profile are global, the rest local
						String preString = dtsLocalServerPreamble;
						// The full entry name is compared with each profile element name; any
						// match makes the server global.
						for (int j=0; j<elements.size(); j++) {
							ProfElement element = (ProfElement) elements.elementAt(j);
							if (name.equals(element.getElmName()))
								preString = dtsGlobalServerPreamble;
						}
						dtsServerTA.addItem(preString + hostName);
					}
				}
			}
		} catch (DceException e) {
			// The trace is printed in addition to the message shown to the user.
			String err = formatErrStr("getDtsServersErr", e);
			e.printStackTrace();
			msgObj.addExceptionMessage(err, e);
		}

		// Errors from all three sections are shown together, once, after the lists are filled.
		if (msgObj.notEmpty())
			showError(msgObj);

		// Only the run that is still current re-enables Refresh, restores the status description
		// and clears currentThread.
		if (myThread == currentThread) {
			refreshButton.setEnabled(true);
			currentThread.setDescription(ResourceFile.getString(ancestors, "cellInfoStr"));
			currentThread = null;
		}
	}

	/**
	 * Finds the host of an RPC entry: takes the first interface id, gets the next binding handle
	 * for it and resolves the text between the last ':' and the last '[' of its string form.
	 * Resolution failures propagate as UnknownHostException.
	 */
	private String getMatchingHost(String name) throws UnknownHostException, DceException {
		// get the host binding
		RpcEntry entry = new RpcEntry(name, false);
		RpcIfIdVector ifIdVec = entry.getInterfaceIds();
		RpcIfId id = ifIdVec.index(0);
		RpcHandle bindingHandle = entry.getNextBindingHandle(id.getRpcIfHandleT(), null);
		String binding = bindingHandle.toStringRep();

		// get the matching hosts
		int index = binding.lastIndexOf(":");
		int index2 = binding.lastIndexOf("[");
		if (index2 >= 0)
			binding = binding.substring(index + 1, index2);
		else
			binding = binding.substring(index + 1);
		InetAddress ia = InetAddress.getByName(binding);
		name = ia.getHostName();
		return name;
	}
}
