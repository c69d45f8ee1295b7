/*
 * Shows the streams available on one host in a list that allows several selections. Setting a
 * different host name relabels the dialog and starts a GetStreamsThread. That thread makes a
 * one-shot getStreamList call through a CollectorMO on the host and adds the returned Vector of
 * streams to the list. update() clears the list and disables the buttons before fetching again. A
 * host name should be set before update(), because the thread's name and the remote call both use
 * hostName.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.audit.CollectorMO;
import com.syrerio.cmgr.manObj.base.ConfigContext;

import java.util.Vector;

import javax.swing.ListSelectionModel;

public class StreamListDialog extends ListDialog {

	private String hostName = null;
	private CglFrame parentFrame = null;

	/**
	 * The nested class reads the dialog's private hostName and parentFrame directly, so these
	 * fields must be set before a thread is created.
	 */
	static class GetStreamsThread extends CglThread {
		private final StreamListDialog dialog;
		public GetStreamsThread(StreamListDialog dialog, CglStatusBar statusBar) {
			super(statusBar);
			this.dialog = dialog;
			String name =
				ResourceFile.getParameterizedString(
					dialog.getParentList(),
					"threadName",
					dialog.hostName,
					"threadName %s");
			setName(name);
		}
		public void work() {
			setDescription(ResourceFile.getString(dialog.getParentList(), "getInfoMsg"));
			// First get the list of available streams
			Object[] args = new Object[0];
			Class[] classes = new Class[0];
			CollectorMO cmo = new CollectorMO();
			try {
				cmo.setContext(new ConfigContext());
				cmo.setStreamName("x1y2z-3a4b5c6");
				cmo.setPortNum(-1);
				Vector list =
					(Vector) AgentUtility.OneShotExecutionWithResult(
						dialog.parentFrame,
						cmo,
						dialog.hostName,
						"getStreamList",
						args,
						classes,
						false);
				// The results are added only if threadContinue() still allows it, so a thread that
				// has been stopped does not fill the list.
				if (threadContinue()) {
					dialog.addItems(list);
				}
			} catch (Exception e) {
			}
		}
	}
	public StreamListDialog(CglFrame parentFrame) {
		super("StreamListDialog", parentFrame, true, true, true);
		this.parentFrame = parentFrame;
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	public void update() {
		clearList();
		enableButtons(false);
		setThread(new GetStreamsThread(this, statusBar));
	}
	/**
	 * Get the computer hostName.
	 * @return String
	 */
	public final String getHostName() {
		return hostName;
	}
	/**
	 * Set the hostName.
	 * @param hostName the host to list streams for
	 */
	public void setHostName(String hostName) {
		// hostName must be non-null. The first call always loads, because the field starts as
		// null, while repeating the current host starts no new fetch.
		if (!hostName.equals(this.hostName)) {
			this.hostName = hostName;
			String lbl =
				ResourceFile.getParameterizedString(
					ancestors,
					"getStreamListStr",
					hostName,
					"getStreamListStr %s");
			setLabel(lbl);
			setThread(new GetStreamsThread(this, statusBar));
		}
	}
}
