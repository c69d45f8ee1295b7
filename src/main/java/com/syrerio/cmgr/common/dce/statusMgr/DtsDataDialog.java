/*
 * Shows one host's time-service settings, state and counters in a tabbed window, and writes edited
 * settings back to that host's agent. Refresh, Sync and Apply each start one worker thread and
 * store it in currentThread. Every worker step first checks that it is still that thread, so a
 * newer action or Cancel makes the older worker stop at its next check and leave the screen alone.
 * Each refresh stores its values in the orig fields. Apply sends only the settings whose fields
 * now differ from those values, turning each value-plus-unit pair into milliseconds first. A
 * finished refresh also passes the raw result Vector to the parent manager.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;
import com.syrerio.cmgr.manObj.dce.DtsInfoMO;
import com.syrerio.cmgr.manObj.dce.DtsManagedObject;
import com.syrerio.cmgr.manObj.dce.DtsSetDataMO;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The dialog holds the widgets, the values from the last refresh and the single active worker.
 * UI-side entry points and worker-side methods synchronize on this same object, so field updates
 * from a worker cannot interleave with handleRefresh, handleSync or handleStop.
 */
public class DtsDataDialog extends CglFrame
{
    /**
     * These are unit codes stored as CglChoice values. getRelativeTime and setRelativeTime compare
     * against them for equality only, so the five codes must stay distinct, but their numeric
     * order plays no part.
     */
    private static int MILLISECONDS = 1;
    private static int SECONDS      = 2;
    private static int MINUTES      = 3;
    private static int HOURS        = 4;
    private static int DAYS         = 5;

    /**
     * This is the parent manager. Besides owning the frame, it receives the Vector from every
     * refresh that completes while still current, through loadDtsData.
     */
    private DceStatusMgr mgr;
    private CglStatusBar statusBar;
    private CglButton syncPB;
    private CglButton refreshPB;
    /**
     * Tab order is fixed by creation order in the constructor. Indices 1 and 4 are the two
     * server-only tabs that refreshInThread enables and disables.
     */
    private CglTabbedPane tabMgr;
    private CglTextField typeTF;
    private CglTextField stateTF;
    private CglTextField createTimeTF;
    private CglTextField currTimeTF;
    private CglTextField currTimeInaccTF;
    private CglTextField lastSyncTF;
    private CglIntField svrsReqTF;
    private CglIntField maxInaccTF;
    private CglChoice maxInaccChoice;
    private CglIntField syncHdTF;
    private CglChoice syncHdChoice;
    private CglIntField errTolTF;
    private CglChoice errTolChoice;
    private CglIntField localSetTimeTF;
    private CglChoice localSetTimeChoice;
    private CglIntField gloSetTimeTF;
    private CglChoice gloSetTimeChoice;
    private CglIntField queryAttTF;
    private CglChoice queryAttChoice;
    private CglChoice courierChoice;
    private CglIntField epochTF;
    private CglIntField checkIntTF;
    private CglChoice checkIntChoice;
    private CglTextField svrEntryTF;
    private CglTextField svrGroupTF;
    private CglTextField svrPrinTF;
    private CglTextField actCourTF;
    private CglTextField timeProvPresTF;
    private CglTextField uidTF;
    private CglTextField dtsVersTF;
    private CglTextField timeRepVersTF;
    private CglTextField clockResTF;
    private CglTextField clockAdjTF;
    private CglTextField clockDriftTF;
    private CglTextField autoTDFTF;
    private CglTextField nextTDFTF;
    private CglTextField localTimeDiffTF;
    private CglTextField enablesTF;
    private CglTextField disablesTF;
    private CglTextField clockSetTF;
    private CglTextField tooFewSvrsTF;
    private CglTextField sysErrsTF;
    private CglTextField insuffResTF;
    private CglTextField lclTimeNotInTF;
    private CglTextField lclSvrsNotInGrpTF;
    private CglTextField protMismatchTF;
    private CglTextField syncCompTF;
    private CglTextField versMismatchTF;
    private CglTextField updatesTF;
    private CglTextField epochChangesTF;
    private CglTextField diffEpochTF;
    private CglTextField svrsNotRespondTF;
    private CglTextField svrTimeNotInTF;
    private CglTextField svrsNotInGrpTF;
    private CglTextField noGlobalSvrsTF;
    private CglTextField timeProvFailTF;
    private CglTextField timeProvTimeoutTF;
    /**
     * This host is the target of every agent call made by the worker methods. It is also the text
     * the status bar returns to whenever a worker is retired.
     */
    private String hostName;
    /**
     * This is the only worker allowed to change the dialog. Workers compare Thread.currentThread()
     * against it before each step. Setting it to null or to a new thread retires the old worker
     * cooperatively: nothing interrupts it, and it simply does nothing further after its in-flight
     * agent call returns.
     */
    private CglThread currentThread = null;
    private CglStatusBar stautsBar;
    /**
     * One formatter is shared by the creation, current, last-sync and next-TDF time fields. It is
     * only used inside the synchronized copy block of refreshInThread.
     */
    private DateFormat df;

    /**
     * These hold the values from the last refresh. A value of -1 (null for the two strings) means
     * the refresh did not supply that setting, and executeApply then never sends it, whatever the
     * user typed. A refresh that gets an answer resets each of the twelve, either to the fetched
     * value or back to its marker.
     */
    private int origSvrsReq = -1;
    private long origMaxInacc = -1;
    private long origSyncHd = -1;
    private long origErrTol = -1;
    private long origLocalSetTime = -1;
    private long origGloSetTime = -1;
    private int origQueryAtt = -1;
    private int origCourier = -1;
    private int origEpoch = -1;
    private long origCheckInt = -1;
    private String origSvrEntry = null;
    private String origSvrGroup = null;

    /**
     * Builds the whole window and then starts the first refresh. The dialog therefore opens with
     * blank fields that fill in once the agent on hostName answers.
     */
    public DtsDataDialog(DceStatusMgr myParent, String hostName)
    {
        super("DtsDataDialog", myParent);
        mgr = myParent;
        this.hostName = hostName;

        addButtonPanel();
        // The OK button is removed, and Sync and Refresh are added. Both new buttons route through
        // actionPerformed because this object registers itself as their listener.
        removeButtonFromButtonPanel(super.okButton);
        syncPB = addButtonToButtonPanel("syncPB");
        syncPB.addActionListener(this);
        refreshPB = addButtonToButtonPanel("refreshPB");
        refreshPB.addActionListener(this);

        // Creates the DateFormat that we will use for formatting Date objects.
        df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getDefault());

        // Sets up the main layout manager.
        CglLabelTextLayout fl = new CglLabelTextLayout(super.workPanel,
            "DtsDataDialog", true);
        // All header rows and the tab pane are placed by this one label-and-text layout on the
        // frame's work panel.
        super.workPanel.setLayout(fl);

        // Add the status bar.
        statusBar = new CglStatusBar(this);
        // The status bar shows which agent call a worker is making and shows the host text again
        // when no worker is running.
        addStatusBar(statusBar);

        // Add the hostname text field.
        CglLabel hostLabel = new CglLabel("hostLabel", super.workPanel);
        super.workPanel.addToParent(hostLabel);
        // The host field is a local variable: the host never changes for a dialog, so nothing
        // needs to reach this field after construction.
        CglTextField hostTF = new CglTextField("hostTF", super.workPanel);
        hostTF.setEditable(false);
        hostTF.setText(hostName);
        super.workPanel.addToParent(hostTF);
        // Each relateItems call passes the field of the row before it, or null for the first row,
        // so the rows form a chain. Inserting a row means pointing the next row's call at the new
        // field.
        fl.relateItems(hostLabel, hostTF, null, true);

        // Add the type of machine field.
        CglLabel typeLabel = new CglLabel("typeLabel", super.workPanel);
        super.workPanel.addToParent(typeLabel);
        typeTF = new CglTextField("typeTF", super.workPanel);
        typeTF.setEditable(false);
        super.workPanel.addToParent(typeTF);
        // The remaining header fields are read-only and are filled by refreshInThread.
        // handleRefresh blanks them before every fetch.
        fl.relateItems(typeLabel, typeTF, hostTF, true);

        // Add the current state field.
        CglLabel stateLabel = new CglLabel("stateLabel", super.workPanel);
        super.workPanel.addToParent(stateLabel);
        stateTF = new CglTextField("stateTF", super.workPanel);
        stateTF.setEditable(false);
        super.workPanel.addToParent(stateTF);
        fl.relateItems(stateLabel, stateTF, typeTF, true);

        // Add the create time field.
        CglLabel createTimeLabel = new CglLabel("createTimeLabel",
            super.workPanel);
        super.workPanel.addToParent(createTimeLabel);
        createTimeTF = new CglTextField("createTimeTF", super.workPanel);
        createTimeTF.setEditable(false);
        super.workPanel.addToParent(createTimeTF);
        fl.relateItems(createTimeLabel, createTimeTF, stateTF, true);

        // Add the current system time field.
        CglLabel currTimeLabel = new CglLabel("currTimeLabel", super.workPanel);
        super.workPanel.addToParent(currTimeLabel);
        currTimeTF = new CglTextField("currTimeTF", super.workPanel);
        currTimeTF.setEditable(false);
        super.workPanel.addToParent(currTimeTF);
        fl.relateItems(currTimeLabel, currTimeTF, createTimeTF, true);

        // Add the current inaccuracy field
        CglLabel currTimeInaccLabel = new CglLabel("currTimeInaccLabel",
            super.workPanel);
        super.workPanel.addToParent(currTimeInaccLabel);
        currTimeInaccTF = new CglTextField("currTimeInaccTF", super.workPanel);
        currTimeInaccTF.setEditable(false);
        super.workPanel.addToParent(currTimeInaccTF);
        fl.relateItems(currTimeInaccLabel, currTimeInaccTF, currTimeTF, true);

        // Add the last sync time field.
        CglLabel lastSyncLabel = new CglLabel("lastSyncLabel", super.workPanel);
        super.workPanel.addToParent(lastSyncLabel);
        lastSyncTF = new CglTextField("lastSyncTF", super.workPanel);
        lastSyncTF.setEditable(false);
        super.workPanel.addToParent(lastSyncTF);
        fl.relateItems(lastSyncLabel, lastSyncTF, currTimeInaccTF, true);

        // Add the tabbed panel.
        tabMgr = new CglTabbedPane("tabMgr", super.workPanel);
        super.workPanel.addToParent(tabMgr);
        // The tab pane sits 10 below the last-sync row and is stretched to the left, right and
        // bottom edges of the work panel.
        fl.setTopTo(tabMgr, lastSyncTF, 10);
        fl.setLeftToParent(tabMgr);
        fl.setRightToParent(tabMgr);
        fl.setBottomToParent(tabMgr);

        // Tab index follows this call order: 0 common settings, 1 server settings, 2 read-only
        // data, 3 common counters, 4 server counters. The hard-coded indices 1 and 4 here and in
        // refreshInThread depend on this order.
        createCommonCharPanel(tabMgr);
        createServerCharPanel(tabMgr);
        createReadOnlyPanel(tabMgr);
        createCommonCounterPanel(tabMgr);
        createServerCounterPanel(tabMgr);

        // Disable the tabs that apply only to servers.
        tabMgr.getComponentAt(1).setEnabled(false);
        tabMgr.getComponentAt(4).setEnabled(false);
        
        // This call must come last. It clears and disables every field created above, so any new
        // field has to be built before this point or handleRefresh will fail on it.
        handleRefresh();
    }

    /**
     * Sync and Refresh are handled here. Every other source, including CglFrame's own buttons, is
     * passed to the superclass, which is where Apply and Cancel reach executeApply and
     * executeCancel.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == syncPB) {
            handleSync();
        }
        else if (e.getSource() == refreshPB) {
            handleRefresh();
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     * Retires any running worker and restores the idle host text and editable fields. The true
     * result goes back to CglFrame, which decides what follows.
     */
    public boolean executeCancel()
    {
        handleStop();
        return true;
    }

    /**
     * Compares each writable field with the value from the last refresh. For each difference, it
     * records the new value on one SetDtsInfoThread, which is created lazily at the first
     * difference. If nothing differs, no thread starts and any worker already running keeps its
     * place. The sets themselves run later on that worker; this method always returns false.
     */
    public boolean executeApply()
    {
        // The busy cursor covers only the synchronous comparisons below. The agent calls run
        // afterwards on the worker.
        CglConstants.busyCursor(true);
        SetDtsInfoThread setThread = null;
        int intVal;
        long longVal;
        String str;

        // Check if the svrsReqTF has changed.
        intVal = svrsReqTF.getIntValue();
        // A setting the refresh did not supply (orig is -1) is skipped even if the field was
        // edited. Example: with origSvrsReq 3, a field value of 5 records setSvrsReq(5), while a
        // value of 3 records nothing.
        if ((origSvrsReq != -1) && (intVal != origSvrsReq)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setSvrsReq(intVal);
        }

        // Check if the maxInaccTF has changed.
        longVal = getRelativeTime(maxInaccTF, maxInaccChoice);
        if ((origMaxInacc != -1) && (longVal != origMaxInacc)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setMaxInacc(longVal);
        }

        // Check if the syncHdTF has changed.
        longVal = getRelativeTime(syncHdTF, syncHdChoice);
        if ((origSyncHd != -1) && (longVal != origSyncHd)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setSyncHd(longVal);
        }

        // Check if the errTolTF has changed.
        longVal = getRelativeTime(errTolTF, errTolChoice);
        if ((origErrTol != -1) && (longVal != origErrTol)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setErrTol(longVal);
        }

        // Check if the localSetTimeTF has changed.
        longVal = getRelativeTime(localSetTimeTF, localSetTimeChoice);
        if ((origLocalSetTime != -1) && (longVal != origLocalSetTime)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setLocalSetTime(longVal);
        }

        // Check if the gloSetTimeTF has changed.
        longVal = getRelativeTime(gloSetTimeTF, gloSetTimeChoice);
        if ((origGloSetTime != -1) && (longVal != origGloSetTime)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setGloSetTime(longVal);
        }

        // Check if the queryAttTF has changed.
        intVal = queryAttTF.getIntValue();
        if ((origQueryAtt != -1) && (intVal != origQueryAtt)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setQueryAtt(intVal);
        }

        // Check if the courierChoice has changed.
        if ((origCourier != -1) && (courierChoice.getValue() != origCourier)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setCourier(courierChoice.getValue());
        }

        // Check if the epochTF has changed.
        intVal = epochTF.getIntValue();
        if ((origEpoch != -1) && (intVal != origEpoch)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setEpoch(intVal);
        }

        // Check if the checkIntTF has changed.
        longVal = getRelativeTime(checkIntTF, checkIntChoice);
        if ((origCheckInt != -1) && (longVal != origCheckInt)) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setCheckInt(longVal);
        }

        // Check if the svrEntryTF has changed.
        str = svrEntryTF.getText();
        if ((origSvrEntry != null) && (!origSvrEntry.equals(str))) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setSvrEntry(str);
        }

        // Check if the svrGroupTF has changed.
        str = svrGroupTF.getText();
        if ((origSvrGroup != null) && (!origSvrGroup.equals(str))) {
            if (setThread == null) setThread = new SetDtsInfoThread(this);
            setThread.setSvrGroup(str);
        }

        // Fire up the thread if necessary.
        if (setThread != null) {
            currentThread = setThread;
            currentThread.start();
        }

        CglConstants.busyCursor(false);
        return false;
    }

    /**
     * Blanks every field, resets the unit choices to their defaults, retires any running worker
     * and starts a GetDtsInfoThread. The method is synchronized, so it cannot interleave with a
     * worker's synchronized copy into these same fields.
     */
    public synchronized void handleRefresh()
    {
        // Set the cursor to busy.
        CglConstants.busyCursor(true);
        // Disabling happens before blanking so the user cannot edit a field that is about to be
        // overwritten or left empty.
        enableButtons(false);

        // Clear the read-only stuff.
        typeTF.setText("");
        stateTF.setText("");
        currTimeTF.setText("");
        currTimeInaccTF.setText("");
        lastSyncTF.setText("");
        createTimeTF.setText("");

        // Clear all the read/write stuff.
        svrsReqTF.setText("");
        maxInaccTF.setText("");
        // These unit defaults show only until a refresh supplies the value. setRelativeTime then
        // picks whichever unit divides the value exactly.
        maxInaccChoice.setValue(MILLISECONDS);
        syncHdTF.setText("");
        syncHdChoice.setValue(MINUTES);
        errTolTF.setText("");
        errTolChoice.setValue(MINUTES);
        localSetTimeTF.setText("");
        localSetTimeChoice.setValue(SECONDS);
        gloSetTimeTF.setText("");
        gloSetTimeChoice.setValue(SECONDS);
        queryAttTF.setText("");
        // The courier choice has no blank state, so it is disabled instead. Only a refresh that
        // supplies COURIER_ROLE enables it again, because enableButtons never touches it.
        courierChoice.setEnabled(false);
        epochTF.setText("");
        checkIntTF.setText("");
        checkIntChoice.setValue(MINUTES);
        svrEntryTF.setText("");
        svrGroupTF.setText("");

        // Clear the remaining read-only stuff.
        svrPrinTF.setText("");
        dtsVersTF.setText("");
        timeRepVersTF.setText("");
        actCourTF.setText("");
        timeProvPresTF.setText("");
        uidTF.setText("");
        clockResTF.setText("");
        clockAdjTF.setText("");
        clockDriftTF.setText("");
        autoTDFTF.setText("");
        nextTDFTF.setText("");
        localTimeDiffTF.setText("");

        // Clear the common counters.
        enablesTF.setText("");
        disablesTF.setText("");
        syncCompTF.setText("");
        clockSetTF.setText("");
        tooFewSvrsTF.setText("");
        sysErrsTF.setText("");
        insuffResTF.setText("");
        lclTimeNotInTF.setText("");
        lclSvrsNotInGrpTF.setText("");
        protMismatchTF.setText("");
        versMismatchTF.setText("");

        // Clear the server counters.
        updatesTF.setText("");
        epochChangesTF.setText("");
        diffEpochTF.setText("");
        svrsNotRespondTF.setText("");
        svrTimeNotInTF.setText("");
        svrsNotInGrpTF.setText("");
        noGlobalSvrsTF.setText("");
        timeProvFailTF.setText("");
        timeProvTimeoutTF.setText("");

        // handleStop re-enables the fields as part of retiring the old worker. That is why they
        // are disabled again straight afterwards; they stay disabled until the new worker ends.
        if (currentThread != null) handleStop();
        enableButtons(false);
        // Assigning before start keeps the new worker's first currentThread check from failing.
        currentThread = new GetDtsInfoThread(this);
        currentThread.start();
        CglConstants.busyCursor(false);
    }

    /**
     * Replaces any running worker with a SyncDtsThread. The fields keep their current contents;
     * the sync worker refreshes them only if the sync call succeeds.
     */
    public synchronized void handleSync()
    {
        // Set the cursor to busy.
        CglConstants.busyCursor(true);
        if (currentThread != null) handleStop();
        currentThread = new SyncDtsThread(this);
        currentThread.start();
        CglConstants.busyCursor(false);
    }

    /**
     * Called from the UI side. It does not stop the worker's thread; it nulls currentThread so the
     * worker's next check fails, then restores the idle host text and editable fields at once.
     * With no worker registered it does nothing.
     */
    protected synchronized void handleStop()
    {
        if (currentThread != null) {
            currentThread = null;
            statusBar.setText(ResourceFile.getParameterizedString(
                super.ancestors, "hostLabelStr", hostName, "hostLabelStr %s"));
            enableButtons(true);
        }
    }

    /**
     * Called by a worker as it finishes. The identity check means a superseded worker leaves alone
     * the status bar and fields that now belong to a newer worker. A worker whose refreshInThread
     * has already cleared currentThread also does nothing here.
     */
    private synchronized void endInThread()
    {
        if (Thread.currentThread() == currentThread) {
            currentThread = null;
            statusBar.setText(ResourceFile.getParameterizedString(
                super.ancestors, "hostLabelStr", hostName, "hostLabelStr %s"));
            enableButtons(true);
        }
    }

    /**
     * Runs on a SetDtsInfoThread. If this thread has been retired, it returns false without
     * contacting the agent. Otherwise it shows progress, asks the agent on hostName to run
     * setSvrsReq with one Integer argument on a new DtsSetDataMO, and returns that boolean. Any
     * exception counts as failure, which stops the remaining steps of the apply chain.
     */
    protected boolean setSvrsReqInThread(int svrsReq)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setSvrsReqStr", hostName, "setSvrsReqStr %s"));

        Object args[] = new Object[1];
        // The value is boxed because the argument array carries objects. The signature below must
        // name the same wrapper type.
        args[0] = new Integer(svrsReq);

        Class signature[] = new Class[1];
        // The Class is looked up once and cached in a static field shared by every dialog. Later
        // calls reuse the cached value without calling classForName again.
        signature[0] = (integerClass != null) ? integerClass :
            (integerClass =classForName("java.lang.Integer"));

        boolean result = false;
        try {
            // Each call builds a fresh managed object that names the kind of operation. The
            // method-name string passed next selects the operation.
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setSvrsReq", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps as setSvrsReqInThread, with one Long argument. The value is the millisecond total
     * from getRelativeTime, so 2 seconds sends 2000.
     */
    protected boolean setMaxInaccInThread(long maxInacc)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setMaxInaccStr", hostName, "setMaxInaccStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(maxInacc);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setMaxInacc", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps with a Long argument in milliseconds. For example, 5 minutes arrives here as
     * 300000.
     */
    protected boolean setSyncHdInThread(long syncHd)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setSyncHdStr", hostName, "setSyncHdStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(syncHd);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setSyncHd", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps with a Long argument in milliseconds, sent only when executeApply found the total
     * different from origErrTol.
     */
    protected boolean setErrTolInThread(long errTol)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setErrTolStr", hostName, "setErrTolStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(errTol);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setErrTol", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps with a Long argument in milliseconds. This choice only offers minutes, seconds
     * and milliseconds, so the largest value that can be chosen here is in minutes.
     */
    protected boolean setLocalSetTimeInThread(long localSetTime)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setLocalSetTimeStr", hostName, "setLocalSetTimeStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(localSetTime);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setLocalSetTime", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps as the local set-time call, with the global set-time operation name and its own
     * status text.
     */
    protected boolean setGloSetTimeInThread(long gloSetTime)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setGloSetTimeStr", hostName, "setGloSetTimeStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(gloSetTime);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setGloSetTime", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same steps with an Integer argument taken straight from the field, with no unit conversion.
     */
    protected boolean setQueryAttInThread(int queryAtt)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setQueryAttStr", hostName, "setQueryAttStr %s"));

        Object args[] = new Object[1];
        args[0] = new Integer(queryAtt);

        Class signature[] = new Class[1];
        signature[0] = (integerClass != null) ? integerClass :
            (integerClass =classForName("java.lang.Integer"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setQueryAtt", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Sends the code held by courierChoice, which is one of the three DceStatusConstants courier
     * codes listed in createServerCharPanel.
     */
    protected boolean setCourierInThread(int courier)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setCourierStr", hostName, "setCourierStr %s"));

        Object args[] = new Object[1];
        args[0] = new Integer(courier);

        Class signature[] = new Class[1];
        signature[0] = (integerClass != null) ? integerClass :
            (integerClass =classForName("java.lang.Integer"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setCourier", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same Integer-argument steps for the epoch value typed on the server tab.
     */
    protected boolean setEpochInThread(int epoch)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setEpochStr", hostName, "setEpochStr %s"));

        Object args[] = new Object[1];
        args[0] = new Integer(epoch);

        Class signature[] = new Class[1];
        signature[0] = (integerClass != null) ? integerClass :
            (integerClass =classForName("java.lang.Integer"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setEpoch", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same Long-argument steps. The interval arrives in milliseconds after getRelativeTime has
     * applied the unit from checkIntChoice.
     */
    protected boolean setCheckIntInThread(long checkInt)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setCheckIntStr", hostName, "setCheckIntStr %s"));

        Object args[] = new Object[1];
        args[0] = new Long(checkInt);

        Class signature[] = new Class[1];
        signature[0] = (longClass != null) ? longClass :
            (longClass =classForName("java.lang.Long"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setCheckInt", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * The text is passed exactly as typed, empty string included, with a String signature.
     * executeApply sends whatever differs from the refreshed text.
     */
    protected boolean setSvrEntryInThread(String svrEntry)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setSvrEntryStr", hostName, "setSvrEntryStr %s"));

        Object args[] = new Object[1];
        args[0] = svrEntry;

        Class signature[] = new Class[1];
        signature[0] = (stringClass != null) ? stringClass :
            (stringClass =classForName("java.lang.String"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setSvrEntry", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Same String-argument steps for the group name, which is the last setting in the chain before
     * the closing refresh.
     */
    protected boolean setSvrGroupInThread(String svrGroup)
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "setSvrGroupStr", hostName, "setSvrGroupStr %s"));

        Object args[] = new Object[1];
        args[0] = svrGroup;

        Class signature[] = new Class[1];
        signature[0] = (stringClass != null) ? stringClass :
            (stringClass =classForName("java.lang.String"));

        boolean result = false;
        try {
            DtsSetDataMO dtsSetData = new DtsSetDataMO();
            result = AgentUtility.OneShotExecution(this, dtsSetData, hostName,
                "setSvrGroup", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Runs on a SyncDtsThread and calls sync on a new DtsManagedObject. The empty argument and
     * signature arrays denote an operation with no parameters. It returns false when the thread
     * was retired or on any exception, and in either case no refresh follows.
     */
    protected boolean syncInThread()
    {
        if (Thread.currentThread() != currentThread) return false;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "syncDtsStr", hostName, "syncDtsStr %s"));

        Object args[] = new Object[0];
        Class signature[] = new Class[0];
        boolean result = false;
        try {
            DtsManagedObject dtsSync = new DtsManagedObject();
            result = AgentUtility.OneShotExecution(this, dtsSync, hostName,
                "sync", args, signature, false);
        }
        catch (Exception e) { /* Ignored; result stays false. */ }
        return result;
    }

    /**
     * Fetches every value with one getAllInfo call and copies it into the fields. The agent call
     * runs outside any lock, so the UI stays responsive. The copy runs inside synchronized(this)
     * and only while this thread is still current, so a late reply never overwrites a newer one. A
     * null element leaves its field blank from handleRefresh. The method always finishes by
     * retiring itself.
     */
    protected void refreshInThread()
    {
        if (Thread.currentThread() != currentThread) return;
        statusBar.setText(ResourceFile.getParameterizedString(super.ancestors,
            "getDtsInfoStr", hostName, "getDtsInfoStr %s"));

        Object args[] = new Object[0];
        Class signature[] = new Class[0];
        Vector info = null;
        try {
            // The result is cast to Vector. Positions inside it are the DtsInfoMO index constants,
            // each read with elementAt.
            DtsInfoMO dtsInfo = new DtsInfoMO();
            info = (Vector)AgentUtility.OneShotExecutionWithResult(this,
                dtsInfo, hostName, "getAllInfo", args, signature, false);

            // The lock is taken only after the agent call, so handleRefresh or handleStop can
            // retire this thread while the call is in flight. The identity check below then
            // discards the reply.
            synchronized(this) {
                if ((info != null) && (Thread.currentThread() == currentThread))
                {
                    String str = null;
                    Integer intVal = null;
                    Long longVal = null;

                    // True if server, False if client, null if we don't know.
                    Boolean tb = (Boolean)info.elementAt(DtsInfoMO.TYPE);
                    // When TYPE is null, the type field stays blank and the server tabs keep
                    // whatever enabled state they had.
                    if (tb != null) {
                        if (tb.booleanValue()) {
                            str = ResourceFile.getString(super.ancestors, "serverStr");
                            // A server answer re-enables the two server-only tabs that the
                            // constructor disabled.
                            tabMgr.getComponentAt(1).setEnabled(true);
                            tabMgr.getComponentAt(4).setEnabled(true);
                        }
                        else {
                            str = ResourceFile.getString(super.ancestors, "clientStr");

                            // If the user is on the server panel and we
                            // disable the panel, then switch to the common
                            // panel.
                            if ((tabMgr.getSelectedIndex() == 1) ||
                                (tabMgr.getSelectedIndex() == 4))
                                    tabMgr.setSelectedIndex(0);

                            tabMgr.getComponentAt(1).setEnabled(false);
                            tabMgr.getComponentAt(4).setEnabled(false);
                        }
                        typeTF.setText(str);
                    }

                    // STATE is the sync state...The current state of the local DTS.
                    if (info.elementAt(DtsInfoMO.STATE) != null)
                        stateTF.setText(info.elementAt(DtsInfoMO.STATE).toString());

                    // CURRENT_TIME is the Current Time of the local DTS.
                    if (info.elementAt(DtsInfoMO.CURRENT_TIME) != null) {
                        // Time elements are cast to Date and shown through df, which uses the
                        // default locale and time zone. The creation and last-sync times below
                        // work the same way.
                        Date d = (Date)info.elementAt(DtsInfoMO.CURRENT_TIME);
                        currTimeTF.setText(df.format(d));
                    }

                    // CURRENT_TIME_INACC is the Inaccuracy of the Current Time of the local DTS.
                    if ((info.size() > DtsInfoMO.CURRENT_TIME_INACC) &&
                        (info.elementAt(DtsInfoMO.CURRENT_TIME_INACC) != null)) {
                        // This is the only element read after a size check. A Vector too short to
                        // hold this index leaves the field blank instead of failing.
                        Long inacc = (Long)info.elementAt(DtsInfoMO.CURRENT_TIME_INACC);

                        // Splits the value into whole units of 1,000,000,000 plus a remainder,
                        // then shows the remainder divided by 100. Example: 1,500,000,000 gives 1
                        // and 500,000,000, shown as 1 and 5,000,000; 250 gives 0 and 2.
                        long nanos = inacc.longValue() % (long)(1000 * 1000 * 1000);
                        long secs = inacc.longValue() / (long)(1000 * 1000 * 1000);

                        // A negative inaccuracy is shown as infinite.
                        if (inacc.longValue() >= 0) {
                            Vector v = new Vector(2);
                            v.addElement(Long.toString(secs));
                            v.addElement(Long.toString(nanos / 100));
                            str = ResourceFile.getParameterizedString(super.ancestors,
                                "inaccStr", v, "inaccStr %s, %s");
                            currTimeInaccTF.setText(str);
                        } else {
                            currTimeInaccTF.setText(ResourceFile.getString(super.ancestors,
                                "infiniteStr"));
                        }
                    }

                    // LAST_SYNC is the Last Sync Time of the local DTS.
                    if (info.elementAt(DtsInfoMO.LAST_SYNC) != null) {
                        Date d = (Date)info.elementAt(DtsInfoMO.LAST_SYNC);
                        lastSyncTF.setText(df.format(d));
                    }

                    // CREATION_TIME is the Create Time of the local DTS.
                    if (info.elementAt(DtsInfoMO.CREATION_TIME) != null) {
                        Date d = (Date)info.elementAt(DtsInfoMO.CREATION_TIME);
                        createTimeTF.setText(df.format(d));
                    }

                    // SERVERS_REQUIRED is integer of Number of Earliest Servers Being Requested
                    if (info.elementAt(DtsInfoMO.SERVERS_REQUIRED) != null) {
                        intVal = (Integer)info.elementAt(DtsInfoMO.SERVERS_REQUIRED);
                        // Recording orig here lets executeApply tell an edit from the refreshed
                        // value. The else branch resets it to -1 so Apply never sends a setting
                        // whose current value is unknown.
                        origSvrsReq = intVal.intValue();
                        svrsReqTF.setIntValue(origSvrsReq);
                        svrsReqTF.setEditable(true);
                    } else
                        origSvrsReq = -1;

                    // MAX_INACC is Max Inaccuracy of the local DTS (long 64-bits)
                    if (info.elementAt(DtsInfoMO.MAX_INACC) != null) {
                        // Duration elements are Longs in milliseconds. setRelativeTime fills both
                        // the number and the unit.
                        longVal = (Long)info.elementAt(DtsInfoMO.MAX_INACC);
                        origMaxInacc = longVal.longValue();
                        // The unit shown after a refresh may differ from the one the user picked
                        // before Apply. Example: 120000 entered as 120 seconds comes back as 2
                        // minutes.
                        setRelativeTime(maxInaccTF, maxInaccChoice, origMaxInacc);
                    } else
                        origMaxInacc = -1;

                    // SYNC_HOLD_DOWN is the synchronization Hard Deadline used by the local DTS.
                    if (info.elementAt(DtsInfoMO.SYNC_HOLD_DOWN) != null) {
                        longVal = (Long)info.elementAt(DtsInfoMO.SYNC_HOLD_DOWN);
                        origSyncHd = longVal.longValue();
                        setRelativeTime(syncHdTF, syncHdChoice, origSyncHd);
                    } else
                        origSyncHd = -1;

                    // ERROR_TOLERANCE is the Error Tolerance Used by DTS
                    if (info.elementAt(DtsInfoMO.ERROR_TOLERANCE) != null) {
                        // Stored in milliseconds, so executeApply's later comparison uses the same
                        // scale as getRelativeTime.
                        longVal = (Long)info.elementAt(DtsInfoMO.ERROR_TOLERANCE);
                        origErrTol = longVal.longValue();
                        setRelativeTime(errTolTF, errTolChoice, origErrTol);
                    } else
                        origErrTol = -1;

                    // LOCAL_SET_TIMEOUT is the Local SetTime Interval Used by DTS
                    if (info.elementAt(DtsInfoMO.LOCAL_SET_TIMEOUT) != null) {
                        longVal = (Long)info.elementAt(DtsInfoMO.LOCAL_SET_TIMEOUT);
                        origLocalSetTime = longVal.longValue();
                        setRelativeTime(localSetTimeTF, localSetTimeChoice, origLocalSetTime);
                    } else
                        origLocalSetTime = -1;

                    // GLOBAL_SET_TIMEOUT is the Global SetTime Interval Used by DTS
                    if (info.elementAt(DtsInfoMO.GLOBAL_SET_TIMEOUT) != null) {
                        longVal = (Long)info.elementAt(DtsInfoMO.GLOBAL_SET_TIMEOUT);
                        origGloSetTime = longVal.longValue();
                        setRelativeTime(gloSetTimeTF, gloSetTimeChoice, origGloSetTime);
                    } else
                        origGloSetTime = -1;

                    // QUERY_ATTEMPTS is integer of Query Attempts Made During Synchronization
                    if (info.elementAt(DtsInfoMO.QUERY_ATTEMPTS) != null) {
                        // Integer settings go straight into the field without unit handling.
                        // setIntValue replaces the blank left by handleRefresh.
                        intVal = (Integer)info.elementAt(DtsInfoMO.QUERY_ATTEMPTS);
                        origQueryAtt = intVal.intValue();
                        queryAttTF.setIntValue(origQueryAtt);
                        queryAttTF.setEditable(true);
                    } else
                        origQueryAtt = -1;

                    // COURIER_ROLE is the configured courier role (integer)
                    if (info.elementAt(DtsInfoMO.COURIER_ROLE) != null) {
                        // The courier role codes must match courierVals in createServerCharPanel
                        // and the labels chosen for ACTING_COURIER_ROLE below.
                        intVal = (Integer)info.elementAt(DtsInfoMO.COURIER_ROLE);
                        origCourier = intVal.intValue();
                        // setValue selects the label whose paired code matches the value. This is
                        // also the value executeApply compares against origCourier.
                        courierChoice.setValue(origCourier);
                        courierChoice.setEnabled(true);
                    } else
                        origCourier = -1;

                    // EPOCH_NUMBER is integer of Epoch Number of the Local DTS
                    if (info.elementAt(DtsInfoMO.EPOCH_NUMBER) != null) {
                        // The epoch field is on the server tab. A client answer can still fill it,
                        // because only the tab is disabled, not the field.
                        intVal = (Integer)info.elementAt(DtsInfoMO.EPOCH_NUMBER);
                        origEpoch = intVal.intValue();
                        epochTF.setIntValue(origEpoch);
                        epochTF.setEditable(true);
                    } else
                        origEpoch = -1;

                    // CHECK_INTERVAL is long of Time Interval Between Coordinated & Server Checks
                    if (info.elementAt(DtsInfoMO.CHECK_INTERVAL) != null) {
                        // Same millisecond round trip as the durations on the common tab, using
                        // the full day-to-millisecond unit list.
                        longVal = (Long)info.elementAt(DtsInfoMO.CHECK_INTERVAL);
                        origCheckInt = longVal.longValue();
                        setRelativeTime(checkIntTF, checkIntChoice, origCheckInt);
                    } else
                        origCheckInt = -1;

                    // SERVER_ENTRY is string of Current Server Entry Name
                    if (info.elementAt(DtsInfoMO.SERVER_ENTRY) != null) {
                        // String settings are taken with toString. The stored orig text is what
                        // executeApply compares with equals.
                        str = info.elementAt(DtsInfoMO.SERVER_ENTRY).toString();
                        origSvrEntry = str;
                        svrEntryTF.setText(origSvrEntry);
                        svrEntryTF.setEditable(true);
                    } else
                        origSvrEntry = null;

                    // SERVER_GROUP is string of Group Name
                    if (info.elementAt(DtsInfoMO.SERVER_GROUP) != null) {
                        str = info.elementAt(DtsInfoMO.SERVER_GROUP).toString();
                        origSvrGroup = str;
                        svrGroupTF.setText(origSvrGroup);
                        svrGroupTF.setEditable(true);
                    } else
                        origSvrGroup = null;

                    // SERVER_PRINCIPAL is string of Current Server Principal Name
                    if (info.elementAt(DtsInfoMO.SERVER_PRINCIPAL) != null) {
                        // The principal is display-only and is never recorded as an orig value, so
                        // Apply never sends it.
                        str = info.elementAt(DtsInfoMO.SERVER_PRINCIPAL).toString();
                        svrPrinTF.setText(str);
                    }

                    // ACTING_COURIER_ROLE is the active courier role (integer)
                    if (info.elementAt(DtsInfoMO.ACTING_COURIER_ROLE) != null) {
                        // The acting role uses the same three codes as courierChoice but is shown
                        // as text. The code is checked against each constant in turn.
                        Integer type = (Integer)info.elementAt(DtsInfoMO.ACTING_COURIER_ROLE);
                        str = null;
                        // Any other code leaves str null.
                        if (type.intValue() == DceStatusConstants.COURIER)
                            str = ResourceFile.getString(super.ancestors, "courierStr");
                        else if (type.intValue() == DceStatusConstants.NON_COURIER)
                            str = ResourceFile.getString(super.ancestors, "nonCourierStr");
                        else if (type.intValue() == DceStatusConstants.BACKUP_COURIER)
                            str = ResourceFile.getString(super.ancestors, "backupCourierStr");
                        // For an unknown code, setText receives null.
                        actCourTF.setText(str);
                    }

                    // TIME_PROV_PRESENT is the time provider presence.
                    if (info.elementAt(DtsInfoMO.TIME_PROV_PRESENT) != null)
                        timeProvPresTF.setText(info.elementAt(DtsInfoMO.TIME_PROV_PRESENT).toString());

                    // UUID is the Client Universal Unique ID (UID).
                    if (info.elementAt(DtsInfoMO.UUID) != null)
                        uidTF.setText(info.elementAt(DtsInfoMO.UUID).toString());

                    // DTS_VERSION is the DTS Version of the Local DTS
                    if (info.elementAt(DtsInfoMO.DTS_VERSION) != null)
                        dtsVersTF.setText(info.elementAt(DtsInfoMO.DTS_VERSION).toString());

                    // TIME_REP_VERSION is the Time Representation Version of the Local DTS
                    if (info.elementAt(DtsInfoMO.TIME_REP_VERSION) != null)
                        timeRepVersTF.setText(info.elementAt(DtsInfoMO.TIME_REP_VERSION).toString());

                    // CLOCK_RES is the Clock Resolution of the Local DTS
                    if (info.elementAt(DtsInfoMO.CLOCK_RES) != null)
                        clockResTF.setText(info.elementAt(DtsInfoMO.CLOCK_RES).toString());

                    // CLOCK_ADJ_RATE is the Clock Adjustment of the Local DTS.
                    if (info.elementAt(DtsInfoMO.CLOCK_ADJ_RATE) != null)
                        clockAdjTF.setText(info.elementAt(DtsInfoMO.CLOCK_ADJ_RATE).toString());

                    // MAX_CLOCK_DRIFT is the Clock Drift Rate of the Local DTS
                    if (info.elementAt(DtsInfoMO.MAX_CLOCK_DRIFT) != null)
                        clockDriftTF.setText(info.elementAt(DtsInfoMO.MAX_CLOCK_DRIFT).toString());

                    // LOCAL_TIME_DIFF is the Local Time Differential Factor of the Local DTS
                    if (info.elementAt(DtsInfoMO.LOCAL_TIME_DIFF) != null)
                        localTimeDiffTF.setText(info.elementAt(DtsInfoMO.LOCAL_TIME_DIFF).toString());

                    // AUTO_TDF_CHANGE is the Current Auto Time Differential Factor
                    if (info.elementAt(DtsInfoMO.AUTO_TDF_CHANGE) != null)
                        autoTDFTF.setText(info.elementAt(DtsInfoMO.AUTO_TDF_CHANGE).toString());

                    // NEXT_TDF_CHANGE is Time for Next Auto Differential Factor Adjustment
                    if (info.elementAt(DtsInfoMO.NEXT_TDF_CHANGE) != null) {
                        Date d = (Date)info.elementAt(DtsInfoMO.NEXT_TDF_CHANGE);
                        nextTDFTF.setText(df.format(d));
                    }

                    // ENABLES is DTS Count of Times Enabled
                    if (info.elementAt(DtsInfoMO.ENABLES) != null)
                        enablesTF.setText(info.elementAt(DtsInfoMO.ENABLES).toString());

                    // DISABLES is DTS Count of Times Disabled
                    if (info.elementAt(DtsInfoMO.DISABLES) != null)
                        disablesTF.setText(info.elementAt(DtsInfoMO.DISABLES).toString());

                    // SYNC_COMP is DTS Count of Syncs Completed
                    if (info.elementAt(DtsInfoMO.SYNC_COMP) != null)
                        syncCompTF.setText(info.elementAt(DtsInfoMO.SYNC_COMP).toString());

                    // CLOCK_SETTINGS is DTS Coordinated SetTime Count
                    if (info.elementAt(DtsInfoMO.CLOCK_SETTINGS) != null)
                        clockSetTF.setText(info.elementAt(DtsInfoMO.CLOCK_SETTINGS).toString());

                    // TOO_FEW_SERVERS is Current Too-Few-Servers Error Count
                    if (info.elementAt(DtsInfoMO.TOO_FEW_SERVERS) != null)
                        tooFewSvrsTF.setText(info.elementAt(DtsInfoMO.TOO_FEW_SERVERS).toString());

                    // SYSTEM_ERRORS is Current System Error Count
                    if (info.elementAt(DtsInfoMO.SYSTEM_ERRORS) != null)
                        sysErrsTF.setText(info.elementAt(DtsInfoMO.SYSTEM_ERRORS).toString());

                    // INSUFF_RES is Current Insufficient Resources Error Count
                    if (info.elementAt(DtsInfoMO.INSUFF_RES) != null)
                        insuffResTF.setText(info.elementAt(DtsInfoMO.INSUFF_RES).toString());

                    // LOCAL_TIMES_NOT_INTER is DTS Local Time Not In-Sync Count
                    if (info.elementAt(DtsInfoMO.LOCAL_TIMES_NOT_INTER) != null)
                        lclTimeNotInTF.setText(info.elementAt(DtsInfoMO.LOCAL_TIMES_NOT_INTER).toString());

                    // LOCAL_SVR_NOT_IN_GROUP is DTS Local Servers Not in Group Error count
                    if (info.elementAt(DtsInfoMO.LOCAL_SVR_NOT_IN_GROUP) != null)
                        lclSvrsNotInGrpTF.setText(info.elementAt(DtsInfoMO.LOCAL_SVR_NOT_IN_GROUP).toString());

                    // PROTOCOL_MISMATCH is DTS from Unsupported Protocol Error count
                    if (info.elementAt(DtsInfoMO.PROTOCOL_MISMATCH) != null)
                        protMismatchTF.setText(info.elementAt(DtsInfoMO.PROTOCOL_MISMATCH).toString());

                    // TIME_REP_MISMATCH is DTS From Unsupported Version Error count
                    if (info.elementAt(DtsInfoMO.TIME_REP_MISMATCH) != null)
                        versMismatchTF.setText(info.elementAt(DtsInfoMO.TIME_REP_MISMATCH).toString());

                    // UPDATES_INITIATED is amount of times Local DTS Data has Been Updated
                    if (info.elementAt(DtsInfoMO.UPDATES_INITIATED) != null)
                        updatesTF.setText(info.elementAt(DtsInfoMO.UPDATES_INITIATED).toString());

                    // EPOCH_CHANGES_COMP is DTS Count of Local EPOCH Changes
                    if (info.elementAt(DtsInfoMO.EPOCH_CHANGES_COMP) != null)
                        epochChangesTF.setText(info.elementAt(DtsInfoMO.EPOCH_CHANGES_COMP).toString());

                    // DIFF_EPOCHS is DTS Server Epoch Number Changed Error Count
                    if (info.elementAt(DtsInfoMO.DIFF_EPOCHS) != null)
                        diffEpochTF.setText(info.elementAt(DtsInfoMO.DIFF_EPOCHS).toString());

                    // SERVERS_NOT_RESPOND is DTS Servers Not Responding Error Count
                    if (info.elementAt(DtsInfoMO.SERVERS_NOT_RESPOND) != null)
                        svrsNotRespondTF.setText(info.elementAt(DtsInfoMO.SERVERS_NOT_RESPOND).toString());

                    // SERVER_TIMES_NOT_INTER is DTS Server Time Not In-Sync Error Count
                    if (info.elementAt(DtsInfoMO.SERVER_TIMES_NOT_INTER) != null)
                        svrTimeNotInTF.setText(info.elementAt(DtsInfoMO.SERVER_TIMES_NOT_INTER).toString());

                    // SERVERS_NOT_IN_GROUP is DTS Servers Not In Group Error Count
                    if (info.elementAt(DtsInfoMO.SERVERS_NOT_IN_GROUP) != null)
                        svrsNotInGrpTF.setText(info.elementAt(DtsInfoMO.SERVERS_NOT_IN_GROUP).toString());

                    // NO_GLOBAL_SERVERS is DTS No Global Server Error Count
                    if (info.elementAt(DtsInfoMO.NO_GLOBAL_SERVERS) != null)
                        noGlobalSvrsTF.setText(info.elementAt(DtsInfoMO.NO_GLOBAL_SERVERS).toString());

                    // TIME_PROV_FAIL is DTS Failed to Provide Time Error Count
                    if (info.elementAt(DtsInfoMO.TIME_PROV_FAIL) != null)
                        timeProvFailTF.setText(info.elementAt(DtsInfoMO.TIME_PROV_FAIL).toString());

                    // TIME_PROV_TIMEOUT is DTS Time Provider Timeout Error Count
                    if (info.elementAt(DtsInfoMO.TIME_PROV_TIMEOUT) != null)
                        timeProvTimeoutTF.setText(info.elementAt(DtsInfoMO.TIME_PROV_TIMEOUT).toString());

                    // Pass the new data on to the manager.
                    mgr.loadDtsData(hostName, info);
                }
            }
        }
        catch (Exception e) { /* Ignored. */ }

        // Retires this worker whether or not the fetch worked, restoring the idle host text and
        // re-enabling the fields. The identity check keeps a superseded worker from undoing a
        // newer one's disabled state. When a set or sync worker reaches this point, currentThread
        // is cleared here, so that worker's endInThread finds nothing to do.
        synchronized(this) {
            if (Thread.currentThread() == currentThread) {
                currentThread = null;
                statusBar.setText(ResourceFile.getParameterizedString(
                    super.ancestors, "hostLabelStr", hostName, "hostLabelStr %s"));
                // This makes every field listed in enableButtons editable again, including those
                // whose value the refresh did not supply.
                enableButtons(true);
            }
        }
    }

    /**
     * Toggles Apply and all editable settings together, so nothing can be edited or applied while
     * a worker runs. It covers neither courierChoice nor Sync and Refresh, which stay usable.
     * Pressing either of those retires the running worker.
     */
    private void enableButtons(boolean state)
    {
        // Apply is included, so executeApply cannot start a second set chain while a worker is
        // running.
        super.applyButton.setEnabled(state);
        svrsReqTF.setEditable(state);
        maxInaccTF.setEditable(state);
        maxInaccChoice.setEnabled(state);
        syncHdTF.setEditable(state);
        syncHdChoice.setEnabled(state);
        errTolTF.setEditable(state);
        errTolChoice.setEnabled(state);
        localSetTimeTF.setEditable(state);
        localSetTimeChoice.setEnabled(state);
        gloSetTimeTF.setEditable(state);
        gloSetTimeChoice.setEnabled(state);
        queryAttTF.setEditable(state);
        epochTF.setEditable(state);
        checkIntTF.setEditable(state);
        checkIntChoice.setEnabled(state);
        svrEntryTF.setEditable(state);
        svrGroupTF.setEditable(state);
    }

    /**
     * Builds tab 0. Servers required and query attempts are plain integer fields. Four durations
     * each pair an integer field with a unit choice attached beside it.
     */
    private void createCommonCharPanel(CglTabbedPane tabMgr )
    {
        // Totals for the combo boxes.
        int totalVals[] = new int[5];
        // Each choice pairs label keys with unit codes by position, so the two arrays must stay
        // the same length and order.
        totalVals[0] = DAYS;
        totalVals[1] = HOURS;
        totalVals[2] = MINUTES;
        totalVals[3] = SECONDS;
        totalVals[4] = MILLISECONDS;
        String totalStrs[] = new String[5];
        totalStrs[0] = "days";
        totalStrs[1] = "hours";
        totalStrs[2] = "minutes";
        totalStrs[3] = "seconds";
        totalStrs[4] = "milliseconds";

        // SetTime Intervals for the combo boxes.
        int setTimeVals[] = new int[3];
        // The two set-time choices offer only minutes, seconds and milliseconds.
        setTimeVals[0] = MINUTES;
        setTimeVals[1] = SECONDS;
        setTimeVals[2] = MILLISECONDS;
        String setTimeStrs[] = new String[3];
        setTimeStrs[0] = "minutes";
        setTimeStrs[1] = "seconds";
        setTimeStrs[2] = "milliseconds";

        // Create the panel
        CglPanel comPanel = new CglPanel("comPanel", tabMgr);
        tabMgr.addToParent(comPanel);
        // Each tab gets its own layout instance, so rows are chained only within that panel.
        CglLabelTextLayout ltl = new CglLabelTextLayout(comPanel, "comPanel", true);
        comPanel.setLayout(ltl);

        // Add the svrsReqTF label and text field
        CglLabel svrsReqLabel = new CglLabel("svrsReqLabel", comPanel);
        comPanel.addToParent(svrsReqLabel);
        svrsReqTF = new CglIntField("svrsReqTF", comPanel, 1, 10);
        comPanel.addToParent(svrsReqTF);
        ltl.relateItems(svrsReqLabel, svrsReqTF, null, false);

        // Add the maxInaccTF and relating combo box for time units.
        CglLabel maxInaccLabel = new CglLabel("maxInaccLabel", comPanel);
        comPanel.addToParent(maxInaccLabel);
        maxInaccTF = new CglIntField("maxInaccTF", comPanel);
        maxInaccTF.setColumns(8);
        comPanel.addToParent(maxInaccTF);
        ltl.relateItems(maxInaccLabel, maxInaccTF, svrsReqTF, false);
        // The three layout calls tie the choice to the field's top, bottom and side, keeping the
        // number and its unit on one row.
        maxInaccChoice = new CglChoice("maxInaccChoice", comPanel, totalStrs, totalVals);
        comPanel.addToParent(maxInaccChoice);
        ltl.setTopParallelTo(maxInaccChoice, maxInaccTF);
        ltl.setBottomParallelTo(maxInaccChoice, maxInaccTF);
        ltl.setLeftTo(maxInaccChoice, maxInaccTF);

        // Add the syncHdTF and relating combo box for time units.
        CglLabel syncHdLabel = new CglLabel("syncHdLabel", comPanel);
        comPanel.addToParent(syncHdLabel);
        syncHdTF = new CglIntField("syncHdTF", comPanel);
        syncHdTF.setColumns(8);
        comPanel.addToParent(syncHdTF);
        ltl.relateItems(syncHdLabel, syncHdTF, maxInaccTF, false);
        syncHdChoice = new CglChoice("syncHdChoice", comPanel, totalStrs, totalVals);
        comPanel.addToParent(syncHdChoice);
        ltl.setTopParallelTo(syncHdChoice, syncHdTF);
        ltl.setBottomParallelTo(syncHdChoice, syncHdTF);
        ltl.setLeftTo(syncHdChoice, syncHdTF);

        // Add the errTolTF and relating combo box for time units.
        CglLabel errTolLabel = new CglLabel("errTolLabel", comPanel);
        comPanel.addToParent(errTolLabel);
        errTolTF = new CglIntField("errTolTF", comPanel);
        errTolTF.setColumns(8);
        comPanel.addToParent(errTolTF);
        ltl.relateItems(errTolLabel, errTolTF, syncHdTF, false);
        errTolChoice = new CglChoice("errTolChoice", comPanel, totalStrs, totalVals);
        comPanel.addToParent(errTolChoice);
        ltl.setTopParallelTo(errTolChoice, errTolTF);
        ltl.setBottomParallelTo(errTolChoice, errTolTF);
        ltl.setLeftTo(errTolChoice, errTolTF);

        // Add the localSetTimeTF and relating combo box for time units.
        CglLabel localSetTimeLabel = new CglLabel("localSetTimeLabel", comPanel);
        comPanel.addToParent(localSetTimeLabel);
        localSetTimeTF = new CglIntField("localSetTimeTF", comPanel);
        localSetTimeTF.setColumns(8);
        comPanel.addToParent(localSetTimeTF);
        ltl.relateItems(localSetTimeLabel, localSetTimeTF, errTolTF, false);
        localSetTimeChoice = new CglChoice("localSetTimeChoice", comPanel, setTimeStrs, setTimeVals);
        comPanel.addToParent(localSetTimeChoice);
        ltl.setTopParallelTo(localSetTimeChoice, localSetTimeTF);
        ltl.setBottomParallelTo(localSetTimeChoice, localSetTimeTF);
        ltl.setLeftTo(localSetTimeChoice, localSetTimeTF);

        // Add the gloSetTimeTF and relating combo box for time units.
        CglLabel gloSetTimeLabel = new CglLabel("gloSetTimeLabel", comPanel);
        comPanel.addToParent(gloSetTimeLabel);
        gloSetTimeTF = new CglIntField("gloSetTimeTF", comPanel);
        gloSetTimeTF.setColumns(8);
        comPanel.addToParent(gloSetTimeTF);
        ltl.relateItems(gloSetTimeLabel, gloSetTimeTF, localSetTimeTF, false);
        gloSetTimeChoice = new CglChoice("gloSetTimeChoice", comPanel, setTimeStrs, setTimeVals);
        comPanel.addToParent(gloSetTimeChoice);
        ltl.setTopParallelTo(gloSetTimeChoice, gloSetTimeTF);
        ltl.setBottomParallelTo(gloSetTimeChoice, gloSetTimeTF);
        ltl.setLeftTo(gloSetTimeChoice, gloSetTimeTF);

        // Add the queryAttTF item
        CglLabel queryAttLabel = new CglLabel("queryAttLabel", comPanel);
        comPanel.addToParent(queryAttLabel);
        queryAttTF = new CglIntField("queryAttTF", comPanel, 1, 10);
        comPanel.addToParent(queryAttTF);
        ltl.relateItems(queryAttLabel, queryAttTF, gloSetTimeTF, false);
    }

    /**
     * Builds tab 1, which is enabled only for servers. It holds the courier role, the epoch, the
     * check interval with its unit, two editable name fields and four read-only fields.
     */
    private void createServerCharPanel(CglTabbedPane tabMgr)
    {
        // Totals for the combo boxes
        int totalVals[] = new int[5];
        totalVals[0] = DAYS;
        totalVals[1] = HOURS;
        totalVals[2] = MINUTES;
        totalVals[3] = SECONDS;
        totalVals[4] = MILLISECONDS;
        String totalStrs[] = new String[5];
        totalStrs[0] = "days";
        totalStrs[1] = "hours";
        totalStrs[2] = "minutes";
        totalStrs[3] = "seconds";
        totalStrs[4] = "milliseconds";

        // Create the panel
        CglPanel svrPanel = new CglPanel("svrPanel", tabMgr);
        tabMgr.addToParent(svrPanel);
        CglLabelTextLayout ltl = new CglLabelTextLayout(svrPanel, "svrPanel", true);
        svrPanel.setLayout(ltl);

        // Add the courierChoice
        CglLabel courierLabel = new CglLabel("courierLabel", svrPanel);
        svrPanel.addToParent(courierLabel);
        // The display order (courier, nonCourier, backupCourier) differs from the code order. Each
        // label is paired with its code by position.
        String courierStrs[] = new String[3];
        courierStrs[0] = "courier";
        courierStrs[1] = "nonCourier";
        courierStrs[2] = "backupCourier";
        int courierVals[] = new int[3];
        courierVals[0] = DceStatusConstants.COURIER;
        courierVals[1] = DceStatusConstants.NON_COURIER;
        courierVals[2] = DceStatusConstants.BACKUP_COURIER;
        // The label at each index maps to the code at the same index. Reordering one array without
        // the other would swap the roles shown and sent.
        courierChoice = new CglChoice("courierChoice", svrPanel, courierStrs, courierVals);
        svrPanel.addToParent(courierChoice);
        ltl.relateItems(courierLabel, courierChoice, null, false);

        // Add the epochTF item. (Sync Epoch Number)
        CglLabel epochLabel = new CglLabel("epochLabel", svrPanel);
        svrPanel.addToParent(epochLabel);
        epochTF = new CglIntField("epochTF", svrPanel, 0, 255);
        svrPanel.addToParent(epochTF);
        ltl.relateItems(epochLabel, epochTF, courierChoice, false);

        // Add the checkIntTF item
        CglLabel checkIntLabel = new CglLabel("checkIntLabel", svrPanel);
        svrPanel.addToParent(checkIntLabel);
        // The check interval uses the full day-to-millisecond unit list, like the durations on tab
        // 0.
        checkIntTF = new CglIntField("checkIntTF", svrPanel);
        checkIntTF.setColumns(8);
        svrPanel.addToParent(checkIntTF);
        ltl.relateItems(checkIntLabel, checkIntTF, epochTF, false);
        checkIntChoice = new CglChoice("checkIntChoice", svrPanel, totalStrs, totalVals);
        svrPanel.addToParent(checkIntChoice);
        ltl.setTopParallelTo(checkIntChoice, checkIntTF);
        ltl.setBottomParallelTo(checkIntChoice, checkIntTF);
        ltl.setLeftTo(checkIntChoice, checkIntTF);

        // Add the svrEntryTF item
        CglLabel svrEntryLabel = new CglLabel("svrEntryLabel", svrPanel);
        svrPanel.addToParent(svrEntryLabel);
        // Free text, compared with equals in executeApply and sent as a String.
        svrEntryTF = new CglTextField("svrEntryTF", svrPanel);
        svrPanel.addToParent(svrEntryTF);
        ltl.relateItems(svrEntryLabel, svrEntryTF, checkIntTF, true);

        // Add the svrGroupTF item
        CglLabel svrGroupLabel = new CglLabel("svrGroupLabel", svrPanel);
        svrPanel.addToParent(svrGroupLabel);
        svrGroupTF = new CglTextField("svrGroupTF", svrPanel);
        svrPanel.addToParent(svrGroupTF);
        ltl.relateItems(svrGroupLabel, svrGroupTF, svrEntryTF, true);

        // Add the svrPrinTF item
        CglLabel svrPrinLabel = new CglLabel("svrPrinLabel", svrPanel);
        svrPanel.addToParent(svrPrinLabel);
        svrPrinTF = new CglTextField("svrPrinTF", svrPanel);
        // Read-only server fields are never recorded as orig values and never sent back.
        svrPrinTF.setEditable(false);
        svrPanel.addToParent(svrPrinTF);
        ltl.relateItems(svrPrinLabel, svrPrinTF, svrGroupTF, true);

        // Add the actCourTF item (The Machine's current active status)
        CglLabel actCourLabel = new CglLabel("actCourLabel", svrPanel);
        svrPanel.addToParent(actCourLabel);
        actCourTF = new CglTextField("actCourTF", svrPanel);
        actCourTF.setEditable(false);
        svrPanel.addToParent(actCourTF);
        ltl.relateItems(actCourLabel, actCourTF, svrPrinTF, true);

        // Add the timeProvPresTF item.
        CglLabel timeProvPresLabel = new CglLabel("timeProvPresLabel", svrPanel);
        svrPanel.addToParent(timeProvPresLabel);
        timeProvPresTF = new CglTextField("timeProvPresTF", svrPanel);
        timeProvPresTF.setEditable(false);
        svrPanel.addToParent(timeProvPresTF);
        ltl.relateItems(timeProvPresLabel, timeProvPresTF, actCourTF, true);

        // Add the uidTF item (Client Universal Unique ID (UID))
        CglLabel uidLabel = new CglLabel("uidLabel", svrPanel);
        svrPanel.addToParent(uidLabel);
        uidTF = new CglTextField("uidTF", svrPanel);
        uidTF.setEditable(false);
        svrPanel.addToParent(uidTF);
        ltl.relateItems(uidLabel, uidTF, timeProvPresTF, true);
    }

    /**
     * Builds tab 2: eight uneditable fields that refreshInThread fills and that are never sent
     * back.
     */
    private void createReadOnlyPanel(CglTabbedPane tabMgr)
    {
        // Create the panel
        CglPanel rdOnlyPanel = new CglPanel("rdOnlyPanel", tabMgr);
        tabMgr.addToParent(rdOnlyPanel);
        CglLabelTextLayout ltl = new CglLabelTextLayout(rdOnlyPanel, "rdOnlyPanel", true);
        rdOnlyPanel.setLayout(ltl);

        // Add the dtsVersTF
        CglLabel dtsVersLabel = new CglLabel("dtsVersLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(dtsVersLabel);
        dtsVersTF = new CglTextField("dtsVersTF", rdOnlyPanel);
        dtsVersTF.setEditable(false);
        rdOnlyPanel.addToParent(dtsVersTF);
        ltl.relateItems(dtsVersLabel, dtsVersTF, null, true);

        // Add the timeRepVersTF
        CglLabel timeRepVersLabel = new CglLabel("timeRepVersLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(timeRepVersLabel);
        timeRepVersTF = new CglTextField("timeRepVersTF", rdOnlyPanel);
        timeRepVersTF.setEditable(false);
        rdOnlyPanel.addToParent(timeRepVersTF);
        ltl.relateItems(timeRepVersLabel, timeRepVersTF, dtsVersTF, true);

        // Add the clockResTF
        CglLabel clockResLabel = new CglLabel("clockResLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(clockResLabel);
        clockResTF = new CglTextField("clockResTF", rdOnlyPanel);
        clockResTF.setEditable(false);
        rdOnlyPanel.addToParent(clockResTF);
        ltl.relateItems(clockResLabel, clockResTF, timeRepVersTF, true);

        // Add the clockAdjTF
        CglLabel clockAdjLabel = new CglLabel("clockAdjLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(clockAdjLabel);
        clockAdjTF = new CglTextField("clockAdjTF", rdOnlyPanel);
        clockAdjTF.setEditable(false);
        rdOnlyPanel.addToParent(clockAdjTF);
        ltl.relateItems(clockAdjLabel, clockAdjTF, clockResTF, true);

        // Add the clockDriftTF
        CglLabel clockDriftLabel = new CglLabel("clockDriftLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(clockDriftLabel);
        clockDriftTF = new CglTextField("clockDriftTF", rdOnlyPanel);
        clockDriftTF.setEditable(false);
        rdOnlyPanel.addToParent(clockDriftTF);
        ltl.relateItems(clockDriftLabel, clockDriftTF, clockAdjTF, true);

        // Add the localTimeDiffTF
        CglLabel localTimeDiffLabel = new CglLabel("localTimeDiffLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(localTimeDiffLabel);
        localTimeDiffTF = new CglTextField("localTimeDiffTF", rdOnlyPanel);
        localTimeDiffTF.setEditable(false);
        rdOnlyPanel.addToParent(localTimeDiffTF);
        ltl.relateItems(localTimeDiffLabel, localTimeDiffTF, clockDriftTF, true);

        // Add the autoTDFTF
        CglLabel autoTDFLabel = new CglLabel("autoTDFLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(autoTDFLabel);
        autoTDFTF = new CglTextField("autoTDFTF", rdOnlyPanel);
        autoTDFTF.setEditable(false);
        rdOnlyPanel.addToParent(autoTDFTF);
        ltl.relateItems(autoTDFLabel, autoTDFTF, localTimeDiffTF, true);

        // Add the nextTDFTF
        CglLabel nextTDFLabel = new CglLabel("nextTDFLabel", rdOnlyPanel);
        rdOnlyPanel.addToParent(nextTDFLabel);
        nextTDFTF = new CglTextField("nextTDFTF", rdOnlyPanel);
        nextTDFTF.setEditable(false);
        rdOnlyPanel.addToParent(nextTDFTF);
        ltl.relateItems(nextTDFLabel, nextTDFTF, autoTDFTF, true);
    }

    /**
     * Builds tab 3: eleven read-only counter fields chained top to bottom. refreshInThread fills
     * each with the element's toString.
     */
    private void createCommonCounterPanel(CglTabbedPane tabMgr)
    {
        CglPanel cmnCntrPanel = new CglPanel("cmnCntrPanel", tabMgr);
        tabMgr.addToParent(cmnCntrPanel);
        CglLabelTextLayout ltl = new CglLabelTextLayout(cmnCntrPanel, "cmnCntrPanel", true);
        cmnCntrPanel.setLayout(ltl);

        CglLabel enablesLabel = new CglLabel("enablesLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(enablesLabel);
        enablesTF = new CglTextField("enablesTF", cmnCntrPanel, 5);
        enablesTF.setEditable(false);
        cmnCntrPanel.addToParent(enablesTF);
        ltl.relateItems(enablesLabel, enablesTF, null, true);

        CglLabel disablesLabel = new CglLabel("disablesLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(disablesLabel);
        disablesTF = new CglTextField("disablesTF", cmnCntrPanel, 5);
        disablesTF.setEditable(false);
        cmnCntrPanel.addToParent(disablesTF);
        ltl.relateItems(disablesLabel, disablesTF, enablesTF, true);

        CglLabel syncCompLabel = new CglLabel("syncCompLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(syncCompLabel);
        syncCompTF = new CglTextField("syncCompTF", cmnCntrPanel, 5);
        syncCompTF.setEditable(false);
        cmnCntrPanel.addToParent(syncCompTF);
        ltl.relateItems(syncCompLabel, syncCompTF, disablesTF, true);

        CglLabel clockSetLabel = new CglLabel("clockSetLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(clockSetLabel);
        clockSetTF = new CglTextField("clockSetTF", cmnCntrPanel, 5);
        clockSetTF.setEditable(false);
        cmnCntrPanel.addToParent(clockSetTF);
        ltl.relateItems(clockSetLabel, clockSetTF, syncCompTF, true);

        CglLabel tooFewSvrsLabel = new CglLabel("tooFewSvrsLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(tooFewSvrsLabel);
        tooFewSvrsTF = new CglTextField("tooFewSvrsTF", cmnCntrPanel, 5);
        tooFewSvrsTF.setEditable(false);
        cmnCntrPanel.addToParent(tooFewSvrsTF);
        ltl.relateItems(tooFewSvrsLabel, tooFewSvrsTF, clockSetTF, true);

        CglLabel sysErrsLabel = new CglLabel("sysErrsLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(sysErrsLabel);
        sysErrsTF = new CglTextField("sysErrsTF", cmnCntrPanel, 5);
        sysErrsTF.setEditable(false);
        cmnCntrPanel.addToParent(sysErrsTF);
        ltl.relateItems(sysErrsLabel, sysErrsTF, tooFewSvrsTF, true);

        CglLabel insuffResLabel = new CglLabel("insuffResLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(insuffResLabel);
        insuffResTF = new CglTextField("insuffResTF", cmnCntrPanel, 5);
        insuffResTF.setEditable(false);
        cmnCntrPanel.addToParent(insuffResTF);
        ltl.relateItems(insuffResLabel, insuffResTF, sysErrsTF, true);

        CglLabel lclTimeNotInLabel = new CglLabel("lclTimeNotInLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(lclTimeNotInLabel);
        lclTimeNotInTF = new CglTextField("lclTimeNotInTF", cmnCntrPanel, 5);
        lclTimeNotInTF.setEditable(false);
        cmnCntrPanel.addToParent(lclTimeNotInTF);
        ltl.relateItems(lclTimeNotInLabel, lclTimeNotInTF, insuffResTF, true);

        CglLabel lclSvrsNotInGrpLabel = new CglLabel("lclSvrsNotInGrpLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(lclSvrsNotInGrpLabel);
        lclSvrsNotInGrpTF = new CglTextField("lclSvrsNotInGrpTF", cmnCntrPanel, 5);
        lclSvrsNotInGrpTF.setEditable(false);
        cmnCntrPanel.addToParent(lclSvrsNotInGrpTF);
        ltl.relateItems(lclSvrsNotInGrpLabel, lclSvrsNotInGrpTF, lclTimeNotInTF, true);

        CglLabel protMismatchLabel = new CglLabel("protMismatchLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(protMismatchLabel);
        protMismatchTF = new CglTextField("protMismatchTF", cmnCntrPanel, 5);
        protMismatchTF.setEditable(false);
        cmnCntrPanel.addToParent(protMismatchTF);
        ltl.relateItems(protMismatchLabel, protMismatchTF, lclSvrsNotInGrpTF, true);

        CglLabel versMismatchLabel = new CglLabel("versMismatchLabel", cmnCntrPanel);
        cmnCntrPanel.addToParent(versMismatchLabel);
        versMismatchTF = new CglTextField("versMismatchTF", cmnCntrPanel, 5);
        versMismatchTF.setEditable(false);
        cmnCntrPanel.addToParent(versMismatchTF);
        ltl.relateItems(versMismatchLabel, versMismatchTF, protMismatchTF, true);
    }

    /**
     * Builds tab 4: nine read-only counters. The tab is enabled only after a refresh reports a
     * server.
     */
    private void createServerCounterPanel(CglTabbedPane tabMgr)
    {
        CglPanel svrCntrPanel = new CglPanel("svrCntrPanel", tabMgr);
        tabMgr.addToParent(svrCntrPanel);
        CglLabelTextLayout ltl = new CglLabelTextLayout(svrCntrPanel, "svrCntrPanel", true);
        svrCntrPanel.setLayout(ltl);

        CglLabel updatesLabel = new CglLabel("updatesLabel", svrCntrPanel);
        svrCntrPanel.addToParent(updatesLabel);
        updatesTF = new CglTextField("updatesTF", svrCntrPanel, 5);
        updatesTF.setEditable(false);
        svrCntrPanel.addToParent(updatesTF);
        ltl.relateItems(updatesLabel, updatesTF, null, true);

        CglLabel epochChangesLabel = new CglLabel("epochChangesLabel", svrCntrPanel);
        svrCntrPanel.addToParent(epochChangesLabel);
        epochChangesTF = new CglTextField("epochChangesTF", svrCntrPanel, 5);
        epochChangesTF.setEditable(false);
        svrCntrPanel.addToParent(epochChangesTF);
        ltl.relateItems(epochChangesLabel, epochChangesTF, updatesTF, true);

        CglLabel diffEpochLabel = new CglLabel("diffEpochLabel", svrCntrPanel);
        svrCntrPanel.addToParent(diffEpochLabel);
        diffEpochTF = new CglTextField("diffEpochTF", svrCntrPanel, 5);
        diffEpochTF.setEditable(false);
        svrCntrPanel.addToParent(diffEpochTF);
        ltl.relateItems(diffEpochLabel, diffEpochTF, epochChangesTF, true);

        CglLabel svrsNotRespondLabel = new CglLabel("svrsNotRespondLabel", svrCntrPanel);
        svrCntrPanel.addToParent(svrsNotRespondLabel);
        svrsNotRespondTF = new CglTextField("svrsNotRespondTF", svrCntrPanel, 5);
        svrsNotRespondTF.setEditable(false);
        svrCntrPanel.addToParent(svrsNotRespondTF);
        ltl.relateItems(svrsNotRespondLabel, svrsNotRespondTF, diffEpochTF, true);

        CglLabel svrTimeNotInLabel = new CglLabel("svrTimeNotInLabel", svrCntrPanel);
        svrCntrPanel.addToParent(svrTimeNotInLabel);
        svrTimeNotInTF = new CglTextField("svrTimeNotInTF", svrCntrPanel, 5);
        svrTimeNotInTF.setEditable(false);
        svrCntrPanel.addToParent(svrTimeNotInTF);
        ltl.relateItems(svrTimeNotInLabel, svrTimeNotInTF, svrsNotRespondTF, true);

        CglLabel svrsNotInGrpLabel = new CglLabel("svrsNotInGrpLabel", svrCntrPanel);
        svrCntrPanel.addToParent(svrsNotInGrpLabel);
        svrsNotInGrpTF = new CglTextField("svrsNotInGrpTF", svrCntrPanel, 5);
        svrsNotInGrpTF.setEditable(false);
        svrCntrPanel.addToParent(svrsNotInGrpTF);
        ltl.relateItems(svrsNotInGrpLabel, svrsNotInGrpTF, svrTimeNotInTF, true);

        CglLabel noGlobalSvrsLabel = new CglLabel("noGlobalSvrsLabel", svrCntrPanel);
        svrCntrPanel.addToParent(noGlobalSvrsLabel);
        noGlobalSvrsTF = new CglTextField("noGlobalSvrsTF", svrCntrPanel, 5);
        noGlobalSvrsTF.setEditable(false);
        svrCntrPanel.addToParent(noGlobalSvrsTF);
        ltl.relateItems(noGlobalSvrsLabel, noGlobalSvrsTF, svrsNotInGrpTF, true);

        CglLabel timeProvFailLabel = new CglLabel("timeProvFailLabel", svrCntrPanel);
        svrCntrPanel.addToParent(timeProvFailLabel);
        timeProvFailTF = new CglTextField("timeProvFailTF", svrCntrPanel, 5);
        timeProvFailTF.setEditable(false);
        svrCntrPanel.addToParent(timeProvFailTF);
        ltl.relateItems(timeProvFailLabel, timeProvFailTF, noGlobalSvrsTF, true);

        CglLabel timeProvTimeoutLabel = new CglLabel("timeProvTimeoutLabel", svrCntrPanel);
        svrCntrPanel.addToParent(timeProvTimeoutLabel);
        timeProvTimeoutTF = new CglTextField("timeProvTimeoutTF", svrCntrPanel, 5);
        timeProvTimeoutTF.setEditable(false);
        svrCntrPanel.addToParent(timeProvTimeoutTF);
        ltl.relateItems(timeProvTimeoutLabel, timeProvTimeoutTF, timeProvFailTF, true);
    }

    /**
     * Converts a value-plus-unit pair to milliseconds through the nested cases. Each unit above
     * MILLISECONDS adds a factor: 1000 for seconds, then 60, 60 and 24. Example: 5 with MINUTES
     * gives 5*1000*60 = 300000, and 2 with DAYS gives 172800000. Any code other than the first
     * four units is treated as DAYS.
     */
    private long getRelativeTime(CglIntField tf, CglChoice choice)
    {
        // The int from the field is widened to long before multiplying. Even the largest int times
        // 86,400,000 stays within long range.
        long baseVal = tf.getIntValue();
        int timeVal = choice.getValue();
        if (timeVal != MILLISECONDS) {
            baseVal = baseVal * 1000;
            if (timeVal != SECONDS) {
                baseVal = baseVal * 60;
                if (timeVal != MINUTES) {
                    baseVal = baseVal * 60;
                    if (timeVal != HOURS) {
                        baseVal = baseVal * 24;
                    }
                }
            }
        }
        return baseVal;
    }

    /**
     * The inverse of getRelativeTime: it picks the largest unit that divides the millisecond value
     * exactly. Example: 300000 becomes 300 seconds, then 5 minutes; 5 is not a multiple of 60, so
     * the result is 5 MINUTES. 90000 gives 90 SECONDS, 172800000 gives 2 DAYS, and 1500 and 0 stay
     * in MILLISECONDS.
     */
    private void setRelativeTime(CglIntField tf, CglChoice choice, long val)
    {
        int choiceVal = MILLISECONDS;

        // Zero is excluded so it shows as 0 milliseconds rather than falling through every
        // division down to 0 days.
        if ((val != 0) && ((val % 1000) == 0)) {
            val = val / 1000;
            if ((val % 60) != 0)
                choiceVal = SECONDS;
            else {
                val = val / 60;
                if ((val % 60) != 0)
                    choiceVal = MINUTES;
                else {
                    val = val / 60;
                    if ((val % 24) != 0)
                        choiceVal = HOURS;
                    else {
                        val = val / 24;
                        choiceVal = DAYS;
                    }
                }
            }
        }
        tf.setIntValue((int)val);
        // This makes both the field and its unit choice usable, whichever state handleRefresh left
        // them in.
        tf.setEditable(true);
        choice.setValue(choiceVal);
        choice.setEnabled(true);
    }

    /**
     * Carries the settings executeApply found changed and sends them in a fixed order on its own
     * thread. It is a static nested class with an explicit outer reference, and it can still reach
     * the dialog's private methods because nested classes share access.
     */
    static class SetDtsInfoThread extends CglThread
    {
        private int svrsReq;         // -1 means don't use.
        private long maxInacc;       // -1 means don't use.
        private long syncHd;         // -1 means don't use.
        private long errTol;         // -1 means don't use.
        private long localSetTime;   // -1 means don't use.
        private long gloSetTime;     // -1 means don't use.
        private int queryAtt;        // -1 means don't use.
        private int courier;         // -1 means don't use.
        private int epoch;           // -1 means don't use.
        private long checkInt;       // -1 means don't use.
        private String svrEntry;     // null means don't use.
        private String svrGroup;     // null means don't use.

        /**
         * Every setting starts unset, so work sends only those that executeApply records
         * afterwards. All setters run before start, and work reads the fields only on the new
         * thread.
         */
        public SetDtsInfoThread(DtsDataDialog outer)
        {
            this.outer = outer;
            svrsReq = -1;
            maxInacc = -1;
            syncHd = -1;
            errTol = -1;
            localSetTime = -1;
            gloSetTime = -1;
            queryAtt = -1;
            courier = -1;
            epoch = -1;
            checkInt = -1;
            svrEntry = null;
            svrGroup = null;
            // Drops the first seven characters of the thread's existing name. If that name is
            // "Thread-3", the result is "SetDtsInfo-3".
            setName("SetDtsInfo-" + getName().substring(7));
            setPriority(Thread.NORM_PRIORITY);
        }

        /**
         * Setters only record values; the -1 and null markers checked in work decide what is
         * actually sent.
         */
        public final void setSvrsReq(int svrsReq)
        {
            this.svrsReq = svrsReq;
        }

        public final void setMaxInacc(long maxInacc)
        {
            this.maxInacc = maxInacc;
        }

        public final void setSyncHd(long syncHd)
        {
            this.syncHd = syncHd;
        }

        public final void setErrTol(long errTol)
        {
            this.errTol = errTol;
        }

        public final void setLocalSetTime(long localSetTime)
        {
            this.localSetTime = localSetTime;
        }

        public final void setGloSetTime(long gloSetTime)
        {
            this.gloSetTime = gloSetTime;
        }

        public final void setQueryAtt(int queryAtt)
        {
            this.queryAtt = queryAtt;
        }

        public final void setCourier(int courier)
        {
            this.courier = courier;
        }

        public final void setEpoch(int epoch)
        {
            this.epoch = epoch;
        }

        public final void setCheckInt(long checkInt)
        {
            this.checkInt = checkInt;
        }

        public final void setSvrEntry(String svrEntry)
        {
            this.svrEntry = svrEntry;
        }

        public final void setSvrGroup(String svrGroup)
        {
            this.svrGroup = svrGroup;
        }

        /**
         * Disables editing, then sends each recorded setting. result gates every later step, so
         * the first failure or retirement stops the chain and skips the refresh. Example: if
         * setSyncHd fails, errTol onward are never sent and the fields keep the user's edits. If
         * every set succeeds, a full refresh reloads the fields and orig values. The finally block
         * retires the thread even if a call throws.
         */
        public void work()
        {
            try {
            // executeApply disables nothing, so the worker does it first. endInThread or the
            // refresh re-enables the fields.
            outer.enableButtons(false);

            boolean result = true;
            if (result && (svrsReq != -1)) result = outer.setSvrsReqInThread(svrsReq);
            if (result && (maxInacc != -1)) result = outer.setMaxInaccInThread(maxInacc);
            if (result && (syncHd != -1)) result = outer.setSyncHdInThread(syncHd);
            if (result && (errTol != -1)) result = outer.setErrTolInThread(errTol);
            if (result && (localSetTime != -1)) result = outer.setLocalSetTimeInThread(localSetTime);
            if (result && (gloSetTime != -1)) result = outer.setGloSetTimeInThread(gloSetTime);
            if (result && (queryAtt != -1)) result = outer.setQueryAttInThread(queryAtt);
            if (result && (courier != -1)) result = outer.setCourierInThread(courier);
            if (result && (epoch != -1)) result = outer.setEpochInThread(epoch);
            if (result && (checkInt != -1)) result = outer.setCheckIntInThread(checkInt);
            if (result && (svrEntry != null)) result = outer.setSvrEntryInThread(svrEntry);
            if (result && (svrGroup != null)) result = outer.setSvrGroupInThread(svrGroup);
            // refreshInThread retires this thread itself, so the endInThread in finally then finds
            // nothing to do.
            if (result) outer.refreshInThread();
            }
            finally {
                outer.endInThread();
            }
        }

        private final DtsDataDialog outer;
    }

    /**
     * Runs one sync and then, only if that succeeds, a refresh, so the screen shows the host's
     * state after the sync.
     */
    static class SyncDtsThread extends CglThread
    {
        public SyncDtsThread(DtsDataDialog outer)
        {
            this.outer = outer;
            setName("SyncDts-" + getName().substring(7));
            setPriority(Thread.NORM_PRIORITY);
        }

        public void work()
        {
            try {
                // handleSync leaves the fields enabled, so the worker disables them before the
                // agent call.
                outer.enableButtons(false);
                if (outer.syncInThread()) outer.refreshInThread();
            }
            finally {
                // Covers both a failed sync, which skips the refresh, and a thrown error; either
                // way the idle state returns.
                outer.endInThread();
            }
        }

        private final DtsDataDialog outer;
    }

    /**
     * The worker used by handleRefresh, which has already blanked and disabled the fields before
     * starting it.
     */
    static class GetDtsInfoThread extends CglThread
    {
        public GetDtsInfoThread(DtsDataDialog outer)
        {
            this.outer = outer;
            setName("GetDtsInfo-" + getName().substring(7));
            setPriority(Thread.NORM_PRIORITY);
        }

        public void work()
        {
            // No finally is needed here: refreshInThread retires the thread at its own end,
            // including after an exception inside its try block.
            outer.refreshInThread();
        }

        private final DtsDataDialog outer;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the lazy
     * lookups in the set methods need no throws clause. Only core class names are looked up.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Lazily filled caches for the signature arrays. Being static, they are shared by all dialogs,
     * and each is set on first use by the matching set methods.
     */
    static Class integerClass, longClass, stringClass;
}
