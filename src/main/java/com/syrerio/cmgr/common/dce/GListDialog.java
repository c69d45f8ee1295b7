/*
 * Lists the names of the registry's groups in a list dialog, fetching them on a background
 * CglThread. update disables the refresh button and starts the thread. The thread's work fills the
 * shared list vector and then calls threadDone, which hands the names to the dialog and re-enables
 * refresh.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.util.Vector;

/////////////////////////////////////////////////////////////////////////////////////////
// this class displays the groups of the registry in a list dialog

public class GListDialog
		extends ListDialog
	{
	// the registry to get information from
	private SecRgy secRgy = null;
	private Vector list = new Vector();
	private CglThread t = null;
	
	protected static class GListDialogThread extends CglThread
		{
		private GListDialog parent;
		private final GListDialog dialog;
		
		public GListDialogThread(GListDialog dialog, GListDialog parent, CglStatusBar statusBar)
			{
			super(statusBar);
			this.dialog = dialog;
			this.parent = parent;
			}
			
		public void abort()
			{
			super.abort();
			}
			
		public void work()
			{
			// Cleared first so that a refresh does not append names to an earlier run's results.
			dialog.list.removeAllElements();
			RgyGroupList gList;
			
			try	
				{			
				gList = new RgyGroupList(dialog.secRgy);
				}
			catch (JdceException e)
				{
				// Returns before threadDone when the group list cannot be opened, so no items are
				// added.
				DceError.showError(dialog, "groupListErr", e);
				return;	
				}
		
			try
				{
				RgyGroup currGroup;
		
				// Stops at the end of the list or when threadContinue() reports the thread should
				// stop; the names gathered so far are still passed on.
				while	((currGroup = (RgyGroup)gList.next()) != null 
						&& 	threadContinue())
					{
					dialog.list.addElement(currGroup.getName());
					}
				}
			catch (DceException e)
				{
				// this status marks the end of the group list
				if (e.getStatus() != 0x17122079)
					DceError.showError(dialog, "nextGroupErr", e);

				}
			parent.threadDone();
			}
		}
				
			
	public GListDialog(CglFrame frame, SecRgy secRgy)
		{
		super("GListDialog", frame, true, true, true);
		// secRgy must be set before update starts the thread that reads it.
		this.secRgy = secRgy;
		update();
		}

	public void threadDone()
		{
		t = null;
		super.addItems(list);
		super.refreshB.setEnabled(true);
		}
		
	public void update()
		{
		super.update();
		super.refreshB.setEnabled(false);
		t = new GListDialogThread(this, this, super.statusBar);
		super.statusBar.setActiveThread(t);
		t.start();
		}
	}
