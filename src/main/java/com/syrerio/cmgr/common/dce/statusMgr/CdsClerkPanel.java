/*
 * Shows CDS clerk statistics for each host row of the inherited view box, fetched from each host's
 * agent on a background GetCdsClerkInfo thread. refreshData skips rows that are already busy,
 * marks disabled hosts and otherwise starts a thread. That thread registers in currentThreads,
 * calls getAllInfo, and rebuilds the row as host, status, the reordered statistics and the update
 * time. It writes the row only if it still owns it.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.manObj.dce.CdsClerkInfoMO;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

/**
 * SMMP CDS Clerk Info Panel
 */
public class CdsClerkPanel extends InfoPanel {
    /**
     * Simple CGL thread to add or update one CDS Clerk Info Item
     */
    static class GetCdsClerkInfo extends CglThread {
        ViewBoxItem item;
        private final CdsClerkPanel panel;

        /**
         * Uses CglThread's no-argument constructor, so unlike the cached clearinghouse panel's
         * thread it is given no status bar.
         */
        public GetCdsClerkInfo(CdsClerkPanel panel, ViewBoxItem item) {
            this.panel = panel;
            this.item = item;
        }

        public void abort() {
            super.abort();
        }

        public void work() {
            panel.getCdsClerkInfo(item);
        }
    }

    public CdsClerkPanel(CglContainer myParent, DceStatusMgr mgr) {
        super("CdsClerkPanel", myParent, mgr);
    }

    protected Vector getFilterObjects() {
        // Ten filters, in the order of the columns getCdsClerkInfo builds, with the date last.
        Vector fo = new Vector(10);
        String titleName = ResourceFile.getString(ancestors, "hostTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "statusTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "readTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "cacheHitTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "cacheBypassTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "writeTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "miscTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "authFailTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "creationTimeTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
        titleName = ResourceFile.getString(ancestors, "dateTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
        return fo;
    }

    /**
     * A row whose fetch is still running is left alone, so at most one thread is started per row
     * from here.
     */
    protected void refreshData(ViewBoxItem item) {
        // start a thread to get CDS Clerk info in the item
        if (item.isBusy())
            return;
        // A disabled host gets the base fields plus disableStr and no thread.
        if (!mgr.isRemoteEnabled((InetAddress) item.getData())) {
            Vector fields = getBaseFields(item);
            fields.addElement(disableStr);
            item.setObjects(fields);
            vbox.updateItem(item);
            return;
        }
        try {
            CglThread thread = new GetCdsClerkInfo(this, item);
            // Drops the first seven characters of the current name, so a default name such as
            // Thread-3 becomes GetCdsClerkInfo-3.
            thread.setName("GetCdsClerkInfo-" + thread.getName().substring(7));
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        } catch (Exception e) {
            // If the thread cannot be started, an error dialog is shown and the row stays as it
            // was.
            String errMsg = ResourceFile.getString(ancestors, "getCdsClerkInfoThreadErr");
            CglMessageContainer msg = new CglMessageContainer();
            msg.addExceptionMessage(errMsg, e);
            CglMessageDialog.getMessageDialog(this, msg);
        }
    }

    protected void getCdsClerkInfo(ViewBoxItem item) {
        InetAddress inetAddr = (InetAddress) item.getData();
        String hostName = inetAddr.getHostName();
        // Builds its own two-column start, [host, busyStr], so the status sits at index 1.
        Vector fields = new Vector(2);
        fields.addElement(hostName);
        fields.addElement(busyStr);
        synchronized (currentThreads) {
            // Registers this thread as the row's owner before marking it busy. A newer refresh
            // overwrites the entry, and this thread's results are then dropped.
            currentThreads.put(getKey(item), Thread.currentThread());
            item.setBusy(true);
            item.setObjects(fields);
            vbox.updateItem(item);
        }
        // Leaves [host, readyStr] as the row to show if the agent call fails or its result is not
        // used.
        fields.removeElementAt(1);
        fields.addElement(readyStr);
        try {
            CdsClerkInfoMO mo = new CdsClerkInfoMO();
            Object[] args = {};
            Class[] classes = {};
            CglFrame frame = CglConstants.getCglFrame(this);
            // Runs getAllInfo with no arguments on a fresh CdsClerkInfoMO at the row's host.
            Vector info = (Vector) AgentUtility.OneShotExecutionWithResult(frame,
                                                                           mo,
                                                                           hostName,
                                                                           "getAllInfo",
                                                                           args,
                                                                           classes,
                                                                           false);
            CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
            // The result is used only while this thread still owns the row, data came back and the
            // host is still enabled.
            if ((Thread.currentThread() == activeThread) && (info != null)
                    && (mgr.isRemoteEnabled(inetAddr))) {
                // move the second and then the first element to the end, prepend host and status,
                // and append the time of this update
                info.addElement(info.elementAt(1));
                info.removeElementAt(1);
                info.addElement(info.elementAt(0));
                info.removeElementAt(0);
                info.insertElementAt(hostName, 0);
                info.insertElementAt(readyStr, 1);
                info.addElement(new Date());
                fields = info;
            }
            // A completed call adds the host to HostDialog's list and an IOException removes it.
            // Other exceptions are swallowed and leave the ready fallback.
            HostDialog.AddHost(hostName);
        } catch (IOException e) {
            HostDialog.RemoveHost(hostName);
        } catch (Exception e) {
        }
        // Checked after the call, so a host disabled meanwhile shows disableStr at index 1 of
        // whichever vector is used.
        if (!mgr.isRemoteEnabled(inetAddr)) {
            fields.removeElementAt(1);
            fields.insertElementAt(disableStr, 1);
        }
        synchronized (currentThreads) {
            // Only the owning thread clears the busy flag, writes the row, drops its map entry and
            // re-enables the manager's buttons.
            CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
            if (activeThread == Thread.currentThread()) {
                // only update item if this is the thread for the item
                item.setObjects(fields);
                item.setBusy(false);
                vbox.updateItem(item);
                currentThreads.remove(getKey(item));
                mgr.enableButtons();
            }
        }
    }
}
