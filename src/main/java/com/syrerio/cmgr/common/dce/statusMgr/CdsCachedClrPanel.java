/*
 * Lets the user enter or pick a CDS clearinghouse name, then fetches cached statistics about that
 * clearinghouse from the agent on every host row of the inherited view box, one background thread
 * per row. A ListDialog is filled by a GetClrHouseThread that asks the local cell for its
 * clearinghouses, and applying the dialog copies the chosen name into the text field. Pressing Get
 * Info, or Enter while that button is enabled, stores the name in currentClrHouse and re-adds each
 * host with loadHost. refreshData starts a GetCdsCachedClrInfo thread for a row. currentThreads
 * maps each row key to the thread that owns it, so only the newest thread for a row writes its
 * results.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.HostDialog;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.jdce.cds.CdsCell;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.dce.CdsCachedClrInfoMO;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * SMMP Cached CDS Clearinghouse Info Panel
 */
public class CdsCachedClrPanel extends InfoPanel implements DocumentListener, ActionListener, CglWindowListener {
    /**
     * Stays null until the dialog is first opened. Both thread classes hand it to the CglThread
     * constructor, and it is made to track each new clearinghouse lookup thread.
     */
    protected CglStatusBar statusBar;
    private CglTextField clrHouseTF;
    private CglButton moreClrPB;
    private CglButton getInfoPB;
    /**
     * Created on the first More press and then reused, so its list and label persist between
     * openings.
     */
    private ListDialog dialog = null;
    /**
     * Null until Get Info is first used, and refreshData fills only the base fields while it is
     * null. getBaseFields puts it in column 1 of every row.
     */
    private String currentClrHouse = null;
    /**
     * Cell whose clearinghouses the dialog lists. Each More press compares it with the live cell
     * name to decide whether the list must be reloaded.
     */
    private String currentCellName = null;

    /**
     * Simple CGL thread to add or update one CDS Cached CLR Info Item
     */
    static class GetCdsCachedClrInfo extends CglThread {
        /**
         * Row this thread fills. The panel's getCdsCachedClrInfo also uses it to find the row's
         * entry in currentThreads.
         */
        ViewBoxItem item;
        private final CdsCachedClrPanel panel;

        public GetCdsCachedClrInfo(CdsCachedClrPanel panel, ViewBoxItem item) {
            super(panel.statusBar);
            this.panel = panel;
            this.item = item;
        }

        public void abort() {
            super.abort();
        }

        /**
         * Does the whole fetch on this thread, so the row update in getCdsCachedClrInfo runs off
         * the event thread.
         */
        public void work() {
            panel.getCdsCachedClrInfo(item);
        }
    }

    /**
     * Simple CGL thread to get all clearinghouse names for the current cell
     */
    static class GetClrHouseThread extends CglThread {
        private final CdsCachedClrPanel panel;

        public GetClrHouseThread(CdsCachedClrPanel panel) {
            super(panel.statusBar);
            this.panel = panel;
        }

        public void abort() {
            super.abort();
        }

        public void work() {
            // Reads currentCellName and dialog from the panel. It adds its results only while it
            // is still the dialog's thread.
            panel.handleGetClrHouses();
        }
    }

    /**
     * Lays out a center panel across 10 to 90 percent of the width, above the view box. The label
     * is anchored left and Get Info right, More sits left of Get Info, and the text field
     * stretches between the label and More.
     */
    public CdsCachedClrPanel(CglContainer myParent, DceStatusMgr mgr) {
        super("CdsCachedClrPanel", myParent, mgr);
        CglFormLayout fl = (CglFormLayout) getLayout();
        // add a panel for the rest of the items
        CglPanel centerPanel = new CglPanel("centerPanel", this);
        addToParent(centerPanel);
        fl.setTopToParent(centerPanel);
        fl.setTopTo(vbox, centerPanel);
        fl.setLeftPercent(centerPanel, 10);
        fl.setRightPercent(centerPanel, 90);
        // lay the label, box, and buttons out on the center panel
        fl = new CglFormLayout(centerPanel, "centerPanel");
        centerPanel.setLayout(fl);
        CglLabel clrHouseLabel = new CglLabel("clrHouseLabel", centerPanel);
        centerPanel.addToParent(clrHouseLabel);
        fl.setLeftToParent(clrHouseLabel);
        fl.setTopToParent(clrHouseLabel);
        fl.setBottomToParent(clrHouseLabel);
        getInfoPB = new CglButton("getInfoPB", centerPanel);
        getInfoPB.addActionListener(this);
        // Disabled until the field holds text. The document listener methods keep it in step with
        // the field.
        getInfoPB.setEnabled(false);
        centerPanel.addToParent(getInfoPB);
        fl.setTopToParent(getInfoPB);
        fl.setBottomToParent(getInfoPB);
        fl.setRightToParent(getInfoPB);
        moreClrPB = new CglButton("moreClrPB", centerPanel);
        moreClrPB.addActionListener(this);
        centerPanel.addToParent(moreClrPB);
        fl.setTopToParent(moreClrPB);
        fl.setBottomToParent(moreClrPB);
        fl.setRightTo(moreClrPB, getInfoPB, 2);
        clrHouseTF = new CglTextField("clrHouseTF", this, 30);
        clrHouseTF.setRequired(true);
        // Both listeners matter: document changes toggle getInfoPB, and the action listener makes
        // Enter in the field behave like Get Info.
        clrHouseTF.getDocument().addDocumentListener(this);
        clrHouseTF.addActionListener(this);
        centerPanel.addToParent(clrHouseTF);
        fl.setTopToParent(clrHouseTF);
        fl.setBottomToParent(clrHouseTF);
        fl.setRightTo(clrHouseTF, moreClrPB, 2);
        fl.setLeftTo(clrHouseTF, clrHouseLabel, 2);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == moreClrPB) {
            // open dialog allowing user to pick new clearinghouse
            CglConstants.busyCursor(true);
            // Becomes true when the cell changed or the dialog is new. It then drives both
            // relabelling the dialog and starting a fresh clearinghouse lookup.
            boolean updateIfNeeded = false;
            String thisCellName = null;
            try {
                DceMisc dce = new DceMisc();
                thisCellName = dce.getCellName();
            } catch (DceException de) {
                // could not get cell name display a message
                String errStr = ResourceFile.getParameterizedString(ancestors, "noCellNameErr", de.getDceDescription(),
                        "noCellNameErr: %s");
                CglMessageContainer msg = new CglMessageContainer();
                msg.addExceptionMessage(errStr, de);
                CglMessageDialog.getMessageDialog(this, msg);
                CglConstants.busyCursor(false);
                return;
            }
            // On the first press currentCellName is null, so equals is false and the list is
            // always loaded.
            if (!thisCellName.equals(currentCellName)) {
                updateIfNeeded = true;
                currentCellName = thisCellName;
            }
            // The first press builds the dialog, attaches the status bar, and registers this panel
            // for the dialog's window events (windowApply, windowUpdate, windowCancel).
            if (dialog == null) {
                CglFrame frame = CglConstants.getCglFrame(this);
                updateIfNeeded = true;
                dialog = new ListDialog("selectClrListDialog", frame, true, true, true);
                statusBar = new CglStatusBar(dialog);
                dialog.addStatusBar(statusBar);
                dialog.addCglWindowListener(this);
                dialog.setLabel(ResourceFile.getParameterizedString(ancestors, "clrHouseListStr", currentCellName,
                        "clrHouseListStr %s"));
            } else {
                if (updateIfNeeded) {
                    dialog.setLabel(ResourceFile.getParameterizedString(ancestors, "clrHouseListStr", currentCellName,
                            "clrHouseListStr %s"));
                }
            }
            dialog.setVisible(true);
            if (updateIfNeeded) {
                // The new thread is set as the dialog's thread; handleGetClrHouses checks that
                // link before adding items. The status bar is pointed at the same thread.
                CglThread clrHouse = new GetClrHouseThread(this);
                dialog.setThread(clrHouse);
                statusBar.setActiveThread(clrHouse);
            }
            CglConstants.busyCursor(false);
            return;
        }
        // Enter in the field counts only while getInfoPB is enabled, which means the field is
        // non-empty.
        if ((event.getSource() == getInfoPB) || ((event.getSource() == clrHouseTF) && (getInfoPB.isEnabled()))) {
            CglConstants.busyCursor(true);
            currentClrHouse = clrHouseTF.getText();
            // Saves each row's InetAddress before removeAllItems clears the rows, then re-adds
            // every host under deferred updates. For example, three rows yield three addresses and
            // three loadHost calls.
            Vector v = vbox.getItems();
            Vector addrs = new Vector(v.size());
            vbox.defer(true);
            for (int i = 0; i < v.size(); i++)
                addrs.addElement(((ViewBoxItem) v.elementAt(i)).getData());
            vbox.removeAllItems();
            for (int i = 0; i < addrs.size(); i++) {
                InetAddress addr = (InetAddress) addrs.elementAt(i);
                loadHost(addr);
            }
            vbox.defer(false);
            CglConstants.busyCursor(false);
        }
    }

    public void insertUpdate(DocumentEvent event) {
        // The same rule applies in all three document callbacks: any text enables Get Info, and an
        // empty field disables it.
        getInfoPB.setEnabled(clrHouseTF.getText().length() > 0);
    }

    public void removeUpdate(DocumentEvent event) {
        getInfoPB.setEnabled(clrHouseTF.getText().length() > 0);
    }

    public void changedUpdate(DocumentEvent event) {
        getInfoPB.setEnabled(clrHouseTF.getText().length() > 0);
    }

    public void windowCancel(CglWindowEvent event) {
    }

    public void windowApply(CglWindowEvent event) {
        // Setting the text fires the document listener, so a non-empty selection also enables Get
        // Info.
        clrHouseTF.setText(dialog.getSelectedString());
    }

    public void windowUpdate(CglWindowEvent event) {
        // Asks before replacing a running lookup; a NO_TO_ONE response keeps the running thread and
        // starts no new one.
        if ((dialog.getThread() != null) && (dialog.getThread().isAlive())) {
            Vector ancestors = dialog.getParentList();
            String title = ResourceFile.getString(ancestors, "threadRunTitle");
            String msg = ResourceFile.getString(ancestors, "threadRunMsg");
            int response = CglYesNoDialog.getSimpleYesNo(dialog, title, msg);
            if (response == CglYesNoDialog.NO_TO_ONE)
                return;
        }
        // Replacing the dialog's thread makes an older lookup, if it is still running, skip both
        // adding its names and its final abort.
        CglThread clrHouse = new GetClrHouseThread(this);
        dialog.setThread(clrHouse);
        statusBar.setActiveThread(clrHouse);
    }

    protected Vector getBaseFields(ViewBoxItem item) {
        // The two leading columns of every row: host name, then the chosen clearinghouse. Callers
        // put the status at index 2 after them.
        Vector fields = new Vector(2);
        fields.addElement(item.getName());
        fields.addElement(currentClrHouse);
        return fields;
    }

    protected Vector getFilterObjects() {
        // Eight filters, in the order of the columns getCdsCachedClrInfo builds. The last one
        // matches the Date appended after each successful fetch.
        Vector fo = new Vector(8);
        String titleName = ResourceFile.getString(ancestors, "hostTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "clrHouseTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "statusTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "readTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "writeTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "miscTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "creationTimeTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
        titleName = ResourceFile.getString(ancestors, "dateTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.DATE_TYPE));
        return fo;
    }

    protected void refreshData(ViewBoxItem item) {
        // start a thread to get CDS Cached CLR info in the item
        if (currentClrHouse == null) {
            item.setObjects(getBaseFields(item));
            vbox.updateItem(item);
            return;
        }
        // A disabled host gets the base fields plus disableStr and no thread.
        if (!mgr.isRemoteEnabled((InetAddress) item.getData())) {
            Vector fields = getBaseFields(item);
            fields.addElement(disableStr);
            item.setObjects(fields);
            vbox.updateItem(item);
            return;
        }
        try {
            CglThread thread = new GetCdsCachedClrInfo(this, item);
            // Drops the first seven characters of the thread's current name, so a default name
            // such as Thread-5 becomes GetCdsCachedClrInfo-5.
            thread.setName("GetCdsCachedClrInfo-" + thread.getName().substring(7));
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        } catch (Exception e) {
            // If the thread cannot be started, an error dialog is shown and the row keeps its
            // previous contents.
            String errMsg = ResourceFile.getString(ancestors, "getCdsCachedClrInfoThreadErr");
            CglMessageContainer msg = new CglMessageContainer();
            msg.addExceptionMessage(errMsg, e);
            CglMessageDialog.getMessageDialog(this, msg);
        }
    }

    protected void getCdsCachedClrInfo(ViewBoxItem item) {
        InetAddress inetAddr = (InetAddress) item.getData();
        String hostName = inetAddr.getHostName();
        Vector fields = getBaseFields(item);
        fields.addElement(busyStr);
        synchronized (currentThreads) {
            item.setObjects(fields);
            // Registers this thread as the row's owner. A later refresh of the same row overwrites
            // the entry, and this thread's results are then discarded.
            currentThreads.put(getKey(item), Thread.currentThread());
            item.setBusy(true);
            vbox.updateItem(item);
        }
        // replace the busy status with the ready status
        fields.removeElementAt(2);
        fields.addElement(readyStr);
        try {
            CdsCachedClrInfoMO mo = new CdsCachedClrInfoMO();
            mo.setContext(new ConfigContext());
            // Reads the clearinghouse from the row's column 1, which getBaseFields filled in,
            // rather than from the text field.
            mo.setClrName(item.getColumnValue(1).toString());
            Object[] args = {};
            Class[] classes = {};
            CglFrame frame = CglConstants.getCglFrame(this);
            // Runs getAllInfo with no arguments on the managed object at the row's host and
            // returns its result Vector.
            Vector info = (Vector) AgentUtility.OneShotExecutionWithResult(frame,
                                                                           mo,
                                                                           hostName,
                                                                           "getAllInfo",
                                                                           args,
                                                                           classes,
                                                                           false);
            CglThread activeThread = (CglThread) currentThreads.get(getKey(item));
            // The result is used only while this thread still owns the row, the call returned data
            // and the host is still enabled.
            if ((Thread.currentThread() == activeThread) && (info != null)
                    && (mgr.isRemoteEnabled(inetAddr))) {
                // move the first element to the end, prepend host, clearinghouse and status,
                // and append the time of this update
                info.addElement(info.elementAt(0));
                info.removeElementAt(0);
                info.insertElementAt(hostName, 0);
                info.insertElementAt(item.getColumnValue(1), 1);
                info.insertElementAt(readyStr, 2);
                info.addElement(new Date());
                fields = info;
            }
            // A completed call adds the host to HostDialog's list and an IOException removes it.
            // Other exceptions are swallowed, so the row shows the ready fallback.
            HostDialog.AddHost(hostName);
        } catch (IOException e) {
            HostDialog.RemoveHost(hostName);
        } catch (Exception e) {
        }
        // Checked again after the remote call, so a host disabled meanwhile shows disableStr at
        // index 2. This applies to the fallback and to the rebuilt result alike.
        if (!mgr.isRemoteEnabled(inetAddr)) {
            fields.removeElementAt(2);
            fields.insertElementAt(disableStr, 2);
        }
        synchronized (currentThreads) {
            // Under the same lock used for registration, only the owning thread clears the busy
            // flag, writes the row, drops its map entry and re-enables the manager's buttons.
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

    /**
     * Gets all clearinghouse names of the current cell and adds them to the dialog
     */
    protected void handleGetClrHouses() {
        Vector clrNames = new Vector();
        // The cast needs the method to run on a CglThread, as GetClrHouseThread does.
        CglThread thisThread = (CglThread) Thread.currentThread();
        try {
            CdsCell cellObj = new CdsCell(currentCellName);
            Vector clrObjs = cellObj.getClearinghouses(true);
            if (clrObjs != null)
                for (int i = 0; (thisThread.threadContinue()) && (i < clrObjs.size()); i++) {
                    CdsObject obj = (CdsObject) clrObjs.elementAt(i);
                    clrNames.addElement(obj.getName());
                }
            // A lookup that was replaced by windowUpdate or a newer More press discards its names
            // here.
            if ((dialog != null) && (dialog.getThread() == thisThread))
                dialog.addItems(clrNames);
        } catch (DceException de) {
            // could not get clearinghouse list, display a message
            String errStr = ResourceFile.getParameterizedString(ancestors, "clrListErr", de.getDceDescription(),
                    "clrListErr: %s");
            CglMessageContainer msg = new CglMessageContainer();
            msg.addExceptionMessage(errStr, de);
            CglMessageDialog.getMessageDialog(this, msg);
        }
        // Whether the lookup succeeded or failed, the thread aborts itself only while it is still
        // the dialog's thread.
        if ((dialog != null) && (dialog.getThread() == thisThread))
            thisThread.abort();
    }
}
