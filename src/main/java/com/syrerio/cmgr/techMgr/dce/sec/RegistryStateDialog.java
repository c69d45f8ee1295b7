/*
 * Shows the security registry replicas of a DCE cell in a frame and runs administrative actions on
 * the one selected. setData clears the frame and opens the cell registry. It reads the replica
 * list and queries each replica into a RepItem, then merges the full replica records, which carry
 * the master and deleted flags, propagation data and a host name resolved from the towers. If the
 * registry cannot be opened, getBasicInfo fills the list from the cell's RPC group members and
 * their CDS towers instead. Selecting an entry copies its RepItem into read-only fields and
 * enables buttons by its master and deleted flags. Most button handlers confirm, then call SecRgy
 * on the selected or master replica, or a managed object through AgentUtility, and reload through
 * updateAll.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.AuthDialog;
import com.syrerio.cmgr.common.dce.DceAuthCustomizer;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.AttrValPair;
import com.syrerio.cmgr.jdce.cds.AttrValSet;
import com.syrerio.cmgr.jdce.cds.CdsEntry;
import com.syrerio.cmgr.jdce.rpc.RpcGroup;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.RsReplicaInfoT;
import com.syrerio.cmgr.jdce.sec.RsReplicaItemFullT;
import com.syrerio.cmgr.jdce.sec.RsReplicaItemT;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.util.IntegerByRef;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.dce.SecBackupManagedObject;
import com.syrerio.cmgr.manObj.dce.SecServerManagedObject;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * This is the dialog box that allows you to look at and use the registry state data.
 */
class RegistryStateDialog extends CglFrame implements ViewBoxListener, ActionListener, CglWindowListener {

    static {
       // Runs once when the class is loaded, so the DCE customizer is registered with AuthDialog
       // before any instance exists or any agent call is made.
       AuthDialog.AddEditor(new DceAuthCustomizer());
    }
    
    /** The cell name. */
    String cellName;

    /** List of replicas. */
    CglList repList;

    /** Information about the replica selected in the list. */
    CglTextField   uuidTF,
                   hostNameTF,
                   regTypeTF,
                   regStateTF,
                   lastUpdateTF,
                   seqNumTF,
                   propStateTF,
                   lastUpdateDeliveredTF,
                   seqNum2TF,
                   outstandingUpdatesTF,
                   commStatusTF,
                   cellTF;    // the name of the cell

    /** The buttons that work with the selected replica. */
    CglButton      updateAllBtn,        // this is placed in the button panel
                   changeKeyBtn,
                   startReplicaBtn,
                   stopReplicaBtn,
                   changeStateBtn,
                   backupMasterBtn,
                   restoreMasterBtn,
                   initializeBtn,
                   becomeMasterBtn,
                   deleteSlaveBtn;

    // Display strings for states and types
    String unknownState,
           uninitialized,
           initializing,
           in_service,
           renaming,
           copying_dbase,
           in_maintenance,
           mkey_changing,
           becoming_master,
           closed,
           deleted,
           becoming_slave,
           dup_master,
           stopped,
           defaultString,
           unknownPropStr,
           markInitPropStr,
           initPropStr,
           readyPropStr,
           deletePropStr,
           badSWPropStr,
           defaultPropStr,
           master,
           slave,
           notServerStat;




    /** Creates a new instance of RegistryStateDialog */
    public RegistryStateDialog(CglFrame parent) {
        // Builds the layout from the bottom up: the button grid is pinned to the bottom, each
        // label and field pair is related to the field created just before it, and the replica
        // list sits on top and stretches down to the cell field.
        super("RegistryStateDialog", parent);

        // Must run before any data is shown, because getRepStateString, getPropStateString,
        // setRepInfo and the master branch in setData return or copy these fields; it reads
        // super.ancestors, so it follows the super call.
        loadResourceStrings();

        // Closing only hides the frame, so the same instance and its widgets survive and setData
        // can be called again to reload it.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        addButtonPanel();
        // The inherited OK and Apply buttons are taken out so that the button panel holds the
        // Update All button added next besides whatever else CglFrame put there.
        removeButtonFromButtonPanel(super.okButton);
        removeButtonFromButtonPanel(super.applyButton);
        updateAllBtn = addButtonToButtonPanel("updateAllBtn");
        updateAllBtn.addActionListener(this);

        CglLabelTextLayout fl = new CglLabelTextLayout(super.workPanel, "fl", false);
        super.workPanel.setLayout(fl);

        // Create a panel for the buttons
        CglPanel repBtnPanel = new CglPanel("repBtnPanel", super.workPanel);
        // A 3 by 3 grid holds exactly the nine replica buttons created below, one per cell.
        GridLayout gl = new GridLayout(3,3);
        gl.setHgap(3);
        gl.setVgap(3);
        repBtnPanel.setLayout(gl);
        super.workPanel.addToParent(repBtnPanel);
        // The grid is pinned to the bottom and stretched to both sides; the label and field pairs
        // created next are stacked above it in turn.
        fl.setBottomToParent(repBtnPanel);
        fl.setLeftToParent(repBtnPanel);
        fl.setRightToParent(repBtnPanel);

        // Each button is created with the grid panel as parent; its resource name is the string
        // given here.
        changeKeyBtn        = new CglButton("changeKeyBtn", repBtnPanel);
        startReplicaBtn     = new CglButton("startReplicaBtn", repBtnPanel);
        stopReplicaBtn      = new CglButton("stopReplicaBtn", repBtnPanel);
        changeStateBtn      = new CglButton("changeStateBtn", repBtnPanel);
        backupMasterBtn     = new CglButton("backupMasterBtn", repBtnPanel);
        restoreMasterBtn    = new CglButton("restoreMasterBtn", repBtnPanel);
        initializeBtn       = new CglButton("initializeBtn", repBtnPanel);
        becomeMasterBtn     = new CglButton("becomeMasterBtn", repBtnPanel);
        deleteSlaveBtn      = new CglButton("deleteSlaveBtn", repBtnPanel);

        // All nine buttons, like updateAllBtn, report to this object, and actionPerformed tells
        // them apart by comparing the event source with these fields.
        changeKeyBtn.addActionListener(this);
        startReplicaBtn.addActionListener(this);
        stopReplicaBtn.addActionListener(this);
        changeStateBtn.addActionListener(this);
        backupMasterBtn.addActionListener(this);
        restoreMasterBtn.addActionListener(this);
        initializeBtn.addActionListener(this);
        becomeMasterBtn.addActionListener(this);
        deleteSlaveBtn.addActionListener(this);

        // GridLayout fills row by row in add order, so the rows are change key, start, stop;
        // change state, backup, restore; initialize, become master, delete slave.
        repBtnPanel.addToParent(changeKeyBtn);
        repBtnPanel.addToParent(startReplicaBtn);
        repBtnPanel.addToParent(stopReplicaBtn);
        repBtnPanel.addToParent(changeStateBtn);
        repBtnPanel.addToParent(backupMasterBtn);
        repBtnPanel.addToParent(restoreMasterBtn);
        repBtnPanel.addToParent(initializeBtn);
        repBtnPanel.addToParent(becomeMasterBtn);
        repBtnPanel.addToParent(deleteSlaveBtn);


        CglLabel commStatusLabel;   // Communication status

        // Communication status row, the lowest of the stacked rows, placed directly above the
        // button grid.
        commStatusLabel = new CglLabel("commStatusLabel", super.workPanel);
        super.workPanel.addToParent(commStatusLabel);

        commStatusTF = new CglTextField("commStatusTF", super.workPanel);
        // Every detail field is read-only; setRepInfo writes them from the selected RepItem and
        // setDefaults blanks them.
        commStatusTF.setEditable(false);
        super.workPanel.addToParent(commStatusTF);

        // Relate label and text field
        fl.relateItems(commStatusLabel, commStatusTF, repBtnPanel, true);



        CglLabel outstandingUpdatesLabel;

        // Count of updates not yet delivered to this slave; filled only for a slave whose
        // propagation state is ready.
        outstandingUpdatesLabel = new CglLabel("outstandingUpdatesLabel", super.workPanel);
        super.workPanel.addToParent(outstandingUpdatesLabel);

        outstandingUpdatesTF = new CglTextField("outstandingUpdatesTF", super.workPanel);
        outstandingUpdatesTF.setEditable(false);
        super.workPanel.addToParent(outstandingUpdatesTF);

        // Relate label and text field
        fl.relateItems(outstandingUpdatesLabel, outstandingUpdatesTF, commStatusTF, true);


        CglLabel seqNum2Label;  // Propagation Sequence number

        // Holds the propagation sequence number built as "hi.lo" in setData, separate from the
        // received sequence number in seqNumTF.
        seqNum2Label = new CglLabel("seqNum2Label", super.workPanel);
        super.workPanel.addToParent(seqNum2Label);

        seqNum2TF = new CglTextField("seqNum2TF", super.workPanel);
        seqNum2TF.setEditable(false);
        super.workPanel.addToParent(seqNum2TF);

        // Relate label and text field
        fl.relateItems(seqNum2Label, seqNum2TF, outstandingUpdatesTF, true);


        CglLabel lastUpdateDeliveredLabel;

        // Time of the last update delivered to this replica, formatted from the full replica
        // record.
        lastUpdateDeliveredLabel = new CglLabel("lastUpdateDeliveredLabel", super.workPanel);
        super.workPanel.addToParent(lastUpdateDeliveredLabel);

        lastUpdateDeliveredTF = new CglTextField("lastUpdateDeliveredTF", super.workPanel);
        lastUpdateDeliveredTF.setEditable(false);
        super.workPanel.addToParent(lastUpdateDeliveredTF);

        // Relate label and text field
        fl.relateItems(lastUpdateDeliveredLabel, lastUpdateDeliveredTF, seqNum2TF, true);


        CglLabel propStateLabel;   // Propagation State

        // Propagation state text from getPropStateString, or the not-a-server text when the
        // replica is the master.
        propStateLabel = new CglLabel("propStateLabel", super.workPanel);
        super.workPanel.addToParent(propStateLabel);

        propStateTF = new CglTextField("propStateTF", super.workPanel);
        propStateTF.setEditable(false);
        super.workPanel.addToParent(propStateTF);

        // Relate label and text field
        fl.relateItems(propStateLabel, propStateTF, lastUpdateDeliveredTF, true);


        CglLabel seqNumLabel;

        // Sequence number of the last update this replica received, filled by getReplicaInfo only
        // when regStateOk accepts its state.
        seqNumLabel = new CglLabel("seqNumLabel", super.workPanel);
        super.workPanel.addToParent(seqNumLabel);

        seqNumTF = new CglTextField("seqNumTF", super.workPanel);
        seqNumTF.setEditable(false);
        super.workPanel.addToParent(seqNumTF);

        // Relate label and text field
        fl.relateItems(seqNumLabel, seqNumTF, propStateTF, true);


        CglLabel lastUpdateLabel;

        // Time of the last update this replica received, also filled only when regStateOk accepts
        // the state.
        lastUpdateLabel = new CglLabel("lastUpdateLabel", super.workPanel);
        super.workPanel.addToParent(lastUpdateLabel);

        lastUpdateTF = new CglTextField("lastUpdateTF", super.workPanel);
        super.workPanel.addToParent(lastUpdateTF);
        lastUpdateTF.setEditable(false);

        // Relate label and text field
        fl.relateItems(lastUpdateLabel, lastUpdateTF, seqNumTF, true);


        CglLabel regStateLabel;

        // Registry state text from getRepStateString, or defaultString when the replica could not
        // be queried.
        regStateLabel = new CglLabel("regStateLabel", super.workPanel);
        super.workPanel.addToParent(regStateLabel);

        regStateTF = new CglTextField("regStateTF", super.workPanel);
        regStateTF.setEditable(false);
        super.workPanel.addToParent(regStateTF);

        // Relate label and text field
        fl.relateItems(regStateLabel, regStateTF, lastUpdateTF, true);

        CglLabel regTypeLabel;

        regTypeLabel = new CglLabel("regTypeLabel", super.workPanel);
        // Shows the master or slave text chosen from RepItem.master.
        super.workPanel.addToParent(regTypeLabel);

        regTypeTF = new CglTextField("regTypeTF", super.workPanel);
        regTypeTF.setEditable(false);
        super.workPanel.addToParent(regTypeTF);

        // Relate label and text field
        fl.relateItems(regTypeLabel, regTypeTF, regStateTF, true);


        CglLabel hostNameLabel;

        hostNameLabel = new CglLabel("hostNameLabel", super.workPanel);
        // Host name resolved from a tower address, or "notFound" when no address could be
        // resolved.
        super.workPanel.addToParent(hostNameLabel);

        hostNameTF = new CglTextField("hostNameTF", super.workPanel);
        hostNameTF.setEditable(false);
        super.workPanel.addToParent(hostNameTF);

        // Relate label and text field
        fl.relateItems(hostNameLabel, hostNameTF, regTypeTF, true);


        CglLabel uuidLabel;

        uuidLabel = new CglLabel("uuidLabel", super.workPanel);
        super.workPanel.addToParent(uuidLabel);

        // Only the UUID field gets this third constructor argument.
        uuidTF = new CglTextField("uuidTF", super.workPanel, 39);
        uuidTF.setEditable(false);
        super.workPanel.addToParent(uuidTF);

        // Relate label and text field
        fl.relateItems(uuidLabel, uuidTF, hostNameTF, true);


        CglLabel cellLabel;

        cellLabel = new CglLabel("cellLabel", super.workPanel);
        super.workPanel.addToParent(cellLabel);

        // Shows the cell name set at the top of setData; setDefaults does not clear it.
        cellTF = new CglTextField("cellTF", super.workPanel);
        cellTF.setEditable(false);
        super.workPanel.addToParent(cellTF);

        // Relate label and text field
        fl.relateItems(cellLabel, cellTF, uuidTF, true);

        // Replica viewbox location
        CglLabel repLabel = new CglLabel("repLabel", super.workPanel);
        super.workPanel.addToParent(repLabel);
        // The list label is pinned to the top left, and the list below it fills the space down to
        // the cell field.
        fl.setTopToParent(repLabel);
        fl.setLeftToParent(repLabel);

        repList = new CglList("repList", super.workPanel, 3, false, true);
        // This object receives selection events so viewBoxSelect can refresh the fields and
        // buttons.
        repList.addViewBoxListener(this);
        // Deselection is turned off for the replica list.
        repList.setDeselectionMode(ViewBox.DESELECTION_DISABLED);
        super.workPanel.addToParent(repList);
        fl.setTopTo(repList, repLabel);
        fl.setBottomTo(repList, cellTF);
        fl.setLeftToParent(repList);
        fl.setRightToParent(repList);
    }

    /** For loading the replica data of a cell into the dialog. */
    public void setData(String cellname) {

        // Stored for updateAll, which reloads the same cell, and for getReplicaInfo and
        // getBasicInfo, which build server names from it.
        cellName = cellname;
        cellTF.setText(cellName);


        // Can take awhile
        CglConstants.busyCursor(true);

        // Clear any previous data
        setDefaults();

        SecRgy secRgy = null;
        try {
            // Opens the cell-wide registry; if that fails the list is built by getBasicInfo from
            // the name service instead, and the busy cursor is cleared on this and every other
            // early return because it was set above.
            secRgy = new SecRgy(cellName, 1);
        }
        catch (DceException dEx) {
            getBasicInfo();  // Couldn't open the registry so get some basic info for display
            CglConstants.busyCursor(false);
            return;
        }

        RsReplicaItemT[] reps;
        try {
            // A failure here shows one error and returns with the list already cleared by
            // setDefaults, so the dialog is left empty.
            reps = secRgy.getReplicaList();
        }
        catch (DceException e) {
            DceError.showError(this, "getReplicaListErr", e);
            CglConstants.busyCursor(false);
            return;
        }

        RepItem repItem = null;
        RsReplicaItemT item;
        String name;
        // Collects errors from every replica so one failing replica does not stop the loop; they
        // are shown together after the merge.
        CglMessageContainer msgObj = new CglMessageContainer();
        for (int i = 0; i < reps.length; i++) {
            item = reps[i];
            name = item.getReplicaName();
            // The item is added before its fields are filled; the merge loop below fetches the
            // list's objects and completes them by name.
            repItem = new RepItem(name);

            // Add the replica item
            repList.addItem(repItem);

            // Fill in what we can know at this time
            repItem.name = item.getReplicaName();
            try {
                // If the UUID cannot be read, uuid and uuidStr stay null and the error is
                // recorded; the replica still appears in the list.
                repItem.uuid = item.getReplicaId();
                repItem.uuidStr = repItem.uuid.toUuidString();
            }
            catch (DceException e) {
                String err = DceError.formatErrStr(this, "getReplicaIdErr", name, e);
                msgObj.addExceptionMessage(err, e);
            }

            try {
                // Opens a registry handle for this replica and reads its state; on failure the
                // state text becomes defaultString and secRgy stays null, which makes changeKey,
                // stopReplica and the other handlers that test secRgy return without doing
                // anything.
                getReplicaInfo(repItem);
            }
            catch (DceException e) {
                repItem.registryState = defaultString;
                String err = DceError.formatErrStr(this, "getReplicaInfoErr", name, e);
                msgObj.addExceptionMessage(err, e);
            }
        }


        // Get the full replica information
        Vector repItems = repList.getItemsObjects();
        // The full records hold the master, deleted and propagation data that the per-replica
        // query lacks.
        RsReplicaItemFullT[] repInfoFullArray = null;
        int i;
        try {
            // A failure here shows the collected errors plus this one and returns; the list keeps
            // what was read so far, but every master flag stays false, so each entry shows as a
            // slave.
            repInfoFullArray = secRgy.getReplistReadFull();
            
            // The index is set here because it is declared outside the try and the loop below
            // starts from it.
            repItem = null;
            i = 0;
        }
        catch (DceException e) {
            String err = DceError.formatErrStr(this, "getReplistReadFullErr", e);
            msgObj.addExceptionMessage(err, e);
            DceError.showError(this, msgObj);
            CglConstants.busyCursor(false);
            return;
        }

        // Outer loop over full records, inner linear search over list items by name; a record
        // whose name has no list item is skipped.
        for (; i < repInfoFullArray.length; i++) {
            RsReplicaItemFullT itemFull = repInfoFullArray[i];
            String repName = itemFull.getReplicaName();
            // Look for the matching replica item
            for (int j = 0; j < repItems.size(); j++) {
                // repItem is reset to null after each mismatch, so it is non-null after the loop
                // only on a match; with items a and b and record c, both tests fail and repItem
                // ends null.
                repItem  = (RepItem) repItems.elementAt(j);
                if (repItem.name.equals(repName))
                    break;
                repItem = null;
            }

            // If we found a match set the master info
            if (repItem != null) {

                // In the setData path these two flags are set only here, and setEnabledItems and
                // getMasterReplica depend on them.
                repItem.master = itemFull.getMaster();
                repItem.deleted = itemFull.getDeleted();
                if (! itemFull.getMaster()) {
                    // The numeric type is turned into display text first; only the value mapped to
                    // readyPropStr, 3, unlocks the delivery details below.
                    long propState = itemFull.getPropType();
                    repItem.propagationState = getPropStateString(propState);

                    // Look for the last propagated date.
                    if (propState == 3 && itemFull.getPropLastUpdateInited() != 0) {
                        // Some items cannot be read unless the prop state is ready
                        IntegerByRef hi = new IntegerByRef();
                        IntegerByRef lo = new IntegerByRef();
                        // Only the high word is used as seconds; for example hi = 86400 gives
                        // 86,400,000 ms, one day after the epoch.
                        itemFull.getPropLastUpdateTimeVal(hi, lo);
                        // Date is processed as milliseconds so multiply seconds by 1000
                        Date date = new Date(hi.getValue() * 1000L);
                        // A long date with a medium time, formatted in the default time zone.
                        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
                        df.setTimeZone(TimeZone.getDefault());
                        String d = df.format(date);
                        // Set the display value
                        repItem.lastUpdateDelivered = d;

                        // Get the sequence number
                        itemFull.getPropLastUpdateSeqNo(hi, lo);
                        // The same hi and lo holders are reused after the time read; hi = 2 and lo
                        // = 15 give "2.15".
                        repItem.sequenceNum2 = Integer.toString(hi.getValue()) + '.' + Integer.toString(lo.getValue());

                        // Get the number of outstanding updates
                        int num = itemFull.getPropNumUpdates();
                        // Number of updates still queued for this slave, shown as a decimal
                        // string.
                        repItem.outstandingUpdates = Integer.toString(num);


                        // Get the communications last status
                        long commState = itemFull.getCommLastStatus();
                        // The status code is turned into DCE error text; when no text is found the
                        // raw number is shown instead.
                        String commstat = DceException.dceErrorInqText(commState);
                        if (commstat != null)
                            repItem.commStatus = commstat;
                        else
                            repItem.commStatus = Long.toString(commState);
                    }
                }
                // When it is a master we have to set these items ourselves
                else {
                    // The master propagates to no one, so all five propagation fields show the
                    // not-a-server text; a slave whose state is not ready keeps these fields null.
                    repItem.propagationState = notServerStat;
                    repItem.lastUpdateDelivered = notServerStat;
                    repItem.commStatus = notServerStat;
                    repItem.sequenceNum2 = notServerStat;
                    repItem.outstandingUpdates = notServerStat;
                }

                // Get the IP address from the tower and then look up the host name
                String[] twrs = itemFull.getTowers();
                // The first tower whose address resolves wins and ends the loop; if none resolves
                // hostName is "notFound", and with no towers it stays null.
                for (int j = 0; j < twrs.length; j++) {
                    String binding = twrs[j];
                    // Without a ':' the index is -1, so the substring starts at 0 and the whole
                    // text before any '[' is used as the address.
                    int index = binding.indexOf(":");
                    int index2 = binding.indexOf("[");
                    // Takes the text between the first ':' and the first '['; without a '[' it
                    // takes the rest of the string.
                    String ip = (index2 >= 0) ? binding.substring(index+1, index2) : binding.substring(index+1);
                    try {
                        // getByName may query DNS, and getHostName does a reverse lookup that
                        // falls back to the address text when no name is found.
                        InetAddress ia = InetAddress.getByName(ip);
                        repItem.hostName = ia.getHostName();
                        break;
                    }
                    catch (UnknownHostException e) {
                        // Overwritten if a later tower resolves, since the loop goes on after a
                        // failure.
                        repItem.hostName = "notFound";
                    }
                }
            }
        }


        // Display any errors that we found
        if (msgObj.notEmpty())
            DceError.showError(this, msgObj);


        // Select the first replica in the list
        if (repItems != null &&  repItems.size() != 0)
            repList.select(0);

        // Go back to normal cursor
        CglConstants.busyCursor(false);
    }

    /** If we couldn't open the registry we'll just get whatever we can from the name service. */
    private void getBasicInfo() {

        // Get the servers 
        Vector servers=null;
		// The members of the cell's "/sec" RPC group are the servers listed; any exception shows
		// an error and leaves the list empty, and the busy cursor is cleared by setData after this
		// returns.
		try {
		   RpcGroup secGrp = new RpcGroup(cellName + "/sec");
		   servers = secGrp.getMembers();
        }
        catch (Exception e) {
            DceError.showError(this, "getServerListErr", e);
            return;
        }


        RepItem repItem = null;
        String name, serverName, hostName;
        CglMessageContainer msgObj = new CglMessageContainer();
        // One RepItem per group member, in the order the group returns them.
        for (int i = 0; i < servers.size(); i++) {
            serverName = servers.elementAt(i).toString();
            // The cell prefix and the separator after it are stripped; with cellName "abc", member
            // "abc/s1" becomes "s1", while a member without that prefix keeps its full name.
            if (serverName.startsWith(cellName))
                name = serverName.substring(cellName.length()+1);
            else
                name = serverName;

			// Remains the shown host when the CDS entry cannot be read or has no tower attribute.
			hostName = "notFound";
			try {
			   CdsEntry entry = new CdsEntry(serverName);
			   AttrValSet attr_set = entry.getAttrs();
			   // The tower string is cut after its first ':' and then before the first '[' in the
			   // rest; each cut is skipped when its character is missing.
			   AttrValPair attr = attr_set.search("CDS_Towers");
			   if (attr != null) {
				  String ip_str = attr.getValueString();
				  // For example "a:b[c]" becomes "b[c]" after the first cut and "b" after the
				  // second.
				  int idx = ip_str.indexOf(':');
				  if (idx != -1)
					 ip_str = ip_str.substring(idx + 1);
				  idx = ip_str.indexOf('[');
				  if (idx != -1)
					 ip_str = ip_str.substring(0, idx);
				  try {
					 InetAddress inet_addr = InetAddress.getByName(ip_str);
					 hostName = inet_addr.getHostName();
				  }
				  catch (Exception e) {
					 // If the address cannot be resolved, its text is shown as the host name.
					 hostName = ip_str;
				  }
			   }
		   }
		   catch (DceException dcee)
		   {
			   // Host name not found
		   }

            // Add the replica item
            repItem = new RepItem(name);
            // Added before getReplicaInfo runs, so a replica that cannot be queried still appears.
            repList.addItem(repItem);

            // Fill in what we can know at this time
            repItem.name = name;
            // This path reads no UUID, so uuid and uuidStr stay null for every entry it adds.
            repItem.hostName = hostName;
            
            try {
                // On failure the replica is treated as master, so it shows as master and
                // setEnabledItems enables the master buttons; its secRgy is null, so those
                // handlers return at once and getMasterReplica skips it. A replica queried without
                // error keeps master false here.
                getReplicaInfo(repItem);
            }
            catch (DceException e) {
                repItem.registryState = defaultString;
                repItem.master = true;
                String err = DceError.formatErrStr(this, "getReplicaInfoErr", name, e);
                msgObj.addExceptionMessage(err, e);
            }
        }
        
        // Display any errors that we found
        if (msgObj.notEmpty())
            DceError.showError(this, msgObj);

        // Select the first replica in the list
        if (repList.countItems() > 0)
            repList.select(0);
    }
            
    /** For getting information for a particular replica item. */
    private void getReplicaInfo(RepItem repItem) throws DceException {

        // Cleared before the calls that can throw; both callers replace it with defaultString when
        // this method fails.
        repItem.registryState = null;
        // Open the SecRgy object for this item
        SecRgy newSecRgy = new SecRgy(cellName + "/" + repItem.name);


        // The per-replica handle opened from cellName plus "/" plus the replica name answers this
        // query; if either throws, nothing is stored.
        RsReplicaInfoT repInfo = newSecRgy.getReplicaInfo();

        // Stored only after the query succeeds, so a non-null secRgy means this replica answered
        // at least once during the last reload.
        long state = repInfo.getRepState();

        // Save the SecRgy object in this item
        repItem.secRgy = newSecRgy;
        // Codes 1 to 13 map to state strings; any other code gives the empty default from
        // getRepStateString.
        repItem.registryState = getRepStateString(state);
        // Code 4 is the one mapped to in_service; the flag is set for any replica, not only the
        // master, and changeState uses it to choose between going to maintenance and returning to
        // service.
        if (state == 4)
            repItem.masterInService = true;
        else
            repItem.masterInService = false;

        // Some items cannot be read unless the registry state is acceptable
        if (regStateOk((int)state)) {
            // The sequence number and time are read only for the states regStateOk accepts;
            // otherwise both display fields stay null.
            IntegerByRef hi = new IntegerByRef();
            IntegerByRef lo = new IntegerByRef();
            repInfo.getLastUpdateSeqNo(hi, lo);
            // Same "hi.lo" form as the propagation sequence number, for example "3.7".
            repItem.sequenceNum = Integer.toString(hi.getValue()) + '.' + Integer.toString(lo.getValue());
        

            
            // The holders are reused; only hi is used, as seconds since the epoch, and it is
            // scaled to milliseconds below.
            repInfo.getLastUpdateTimeVal(hi, lo);
            // Date is processed as milliseconds so multiply seconds by 1000
            Date date = new Date(hi.getValue() * 1000L);
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
            df.setTimeZone(TimeZone.getDefault());
            String d = df.format(date);
            // Set the display value
            repItem.lastUpdateReceived = d;
        }
    }

    /** Force an update. */
    public void updateAll() {
        // Rebuilds everything for the same cell: setData clears the list and fields, queries each
        // replica again and selects the first entry, so an earlier selection is lost.
        setData(cellName);
    }

    /* Button action listener. */
    public void actionPerformed(ActionEvent e) {

        // The handlers below also set and clear the busy cursor themselves; this pair covers the
        // whole dispatch.
        CglConstants.busyCursor(true);

        // Get the currently selected object
        RepItem item = (RepItem) repList.getSelectedObject();

        // Sources are matched by reference against the button fields; the selected item may be
        // null when the list is empty, and every replica handler returns at once on null.
        Object o = e.getSource();

        // Update All ignores the selection; anything not matched below goes to CglFrame's handler.
        if (o == updateAllBtn)
            updateAll();

        else if (o == changeKeyBtn)
           changeKey(item);

        else if (o == startReplicaBtn)
           startReplica(item);

        else if (o == stopReplicaBtn)
           stopReplica(item);

        else if (o == changeStateBtn)
           changeState(item);

        else if (o == backupMasterBtn)
           backupMaster(item);

        else if (o == restoreMasterBtn)
           restoreMaster(item);

        else if (o == initializeBtn)
           initializeReplica(item);

        else if (o == becomeMasterBtn)
           becomeMaster(item);

        else if (o == deleteSlaveBtn)
           deleteSlave(item);
        else
            super.actionPerformed(e);

        CglConstants.busyCursor(false);
    }

    /** ViewBox listener for replica selection. */
    public void viewBoxSelect(ViewBoxEvent vbe) {

        // The cursor is cleared at the end whatever the source of the event.
        CglConstants.busyCursor(true);

        // Only events from the replica list are handled; a null selection leaves the fields as
        // they were and disables every replica button.
        if (vbe.getViewBox() == repList) {

            // Get the selected item
            RepItem item = (RepItem) repList.getSelectedObject();
            // Set the information about this item
            setRepInfo(item);
            // Set which buttons can be used acording to the selected replica item
            setEnabledItems(item);
        }

       CglConstants.busyCursor(false);
    }

    // Unused
    public void viewBoxAction(ViewBoxEvent e) {}
    public void viewBoxDelete(ViewBoxEvent e) {}



//  ********* Window listener methods  *******************//
    /** Used by the registry backup dialog for when OK is pressed. */
    public void windowApply(CglWindowEvent event) {

        // Make sure this is from the backup dialog
        if (event.getSource() instanceof RegistryBackupDialog) {
            // Only backup dialogs register this listener in this class, and the source test keeps
            // any other sender from being treated as one.
            RegistryBackupDialog rdb = (RegistryBackupDialog) event.getSource();

            // Get the name of the directory
            String dirName = rdb.getDirName();
            // With no directory chosen nothing is run and the dialog is left as it is.
            if (dirName == null)
                return;

            String hostName = rdb.getHostName();

            // The default is a backup through a SecBackupManagedObject; the restore type switches
            // to a SecServerManagedObject and the "restore" method.
            String methodName = "backup";
            ManagedObject o = new SecBackupManagedObject();
            // A RESTORE dialog is the one created by restoreMaster; anything else is treated as a
            // backup.
            if (rdb.getDialogType() == RegistryBackupDialog.RESTORE) {
               o = new SecServerManagedObject();
               methodName = "restore";
            }

            // Show busy cursor until action is complete
            CglConstants.busyCursor(true);

            // The argument and type arrays describe a single String parameter, the directory name,
            // for the remote method called on the agent.
            Object[] args = new Object[1];
            args[0] = dirName;
            Class[] classes = new Class[1];
            classes[0] = String.class;

            boolean ret = false;
            try {
               // ret becomes true only when the one-shot agent call reports success; an exception
               // leaves it false.
               ret = AgentUtility.OneShotExecution(this, o, hostName, methodName, args, classes, true);
            }
            catch (Exception e) {
            }
            // The replica data is reloaded only after a successful call.
            if (ret)
               updateAll();

            CglConstants.busyCursor(false);
        }

    }
    /**
     * Cancel and update from the backup dialog need no action here.
     */
    public void windowCancel(CglWindowEvent event) {}
    public void windowUpdate(CglWindowEvent event) {}
//  ******************************************************//




    /** For setting the data in the GUI items. */
    public void setRepInfo(RepItem repItem) {

        // A null item leaves the fields untouched; viewBoxSelect then disables the buttons through
        // setEnabledItems.
        if (repItem == null)
            return;

        uuidTF.setText(repItem.uuidStr);
        hostNameTF.setText(repItem.hostName);
        // The type text comes only from the master flag, so an item whose flag was never set shows
        // as a slave.
        regTypeTF.setText(repItem.master?master:slave);
        regStateTF.setText(repItem.registryState);
        lastUpdateTF.setText(repItem.lastUpdateReceived);
        seqNumTF.setText(repItem.sequenceNum);
        propStateTF.setText(repItem.propagationState);
        lastUpdateDeliveredTF.setText(repItem.lastUpdateDelivered);
        seqNum2TF.setText(repItem.sequenceNum2);
        outstandingUpdatesTF.setText(repItem.outstandingUpdates);
        commStatusTF.setText(repItem.commStatus);
    }




    // For changing the key on selected replica.
    private void changeKey(RepItem item) {

        // Both guards return without any message: no selection, or a replica whose registry handle
        // could not be opened in the last reload.
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        String title = ResourceFile.getString(super.ancestors, "changeKeyTitle");
        String msg = ResourceFile.getString(super.ancestors, "changeKeyMsg");

        // Only YES_TO_ONE goes ahead; any other answer just clears the cursor.
        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg);
        if (response == CglYesNoDialog.YES_TO_ONE) {

            try {
                // The key change runs through the selected replica's own registry handle.
                item.secRgy.changeKey();
            }
            catch (DceException e) {
                DceError.showError(this, "changeKeyErr", e);
            }
            // The reload runs whether or not the change succeeded, so the shown state reflects the
            // registry afterwards.
            updateAll();
        }
        CglConstants.busyCursor(false);

    }

    // For starting a replica
    private void startReplica(RepItem item) {

        // Unlike the other handlers this one needs no registry handle, so it can act on a replica
        // that is not answering.
        if (item == null)
            return;


        CglConstants.busyCursor(true);

        // The host name is cut at its first dot, so "h1.ex.org" becomes "h1" before it is given to
        // the agent.
        String hostName = item.hostName;
        int index = hostName.indexOf('.');
        if (index > -1)
           hostName = hostName.substring(0, index);
           
        // The agent's "start" method takes no arguments, hence the empty arrays.
        String methodName = "start";
        Object[] args = new Object[0];
        Class[] classes = new Class[0];

        boolean ret = false;
        SecServerManagedObject secObj = new SecServerManagedObject();
        try {
           // ret becomes true only on success, and only then is the data reloaded.
           ret = AgentUtility.OneShotExecution(this, secObj, hostName, methodName, args, classes, true);
        }
        catch (Exception e) {
        }
        if (ret)
           updateAll();

        CglConstants.busyCursor(false);
    }

    // For stopping a replica
    private void stopReplica(RepItem item) {
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        String title = ResourceFile.getString(super.ancestors, "stopSecdTitle");
        String msg = ResourceFile.getString(super.ancestors, "stopSecdMsg");

        // The host is shown after a blank line so the user sees which machine is being stopped.
        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg + "\n\n" + item.hostName);

        // Check the results
        if (response == CglYesNoDialog.YES_TO_ONE) {

            try {
                // The state text is set to stopped right after a successful call; updateAll below
                // then rebuilds the list from fresh queries.
                item.secRgy.stopReplica();
                item.registryState = stopped;
                regStateTF.setText(stopped);
            }
            catch (DceException e) {
                // The reload still happens after an error so the list shows the current state.
                DceError.showError(this, "stopReplicaErr", e);
            }
            updateAll();
        }
        CglConstants.busyCursor(false);

    }

    // For changing the replica state
    private void changeState(RepItem item) {
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        // The message depends on masterInService: a replica in service is offered maintenance, any
        // other state is offered service.
        String title = ResourceFile.getString(super.ancestors, "changeStateTitle");
        String msg;

        // See if going to Maintenance or in Service....
        if (item.masterInService)
            msg = ResourceFile.getString(super.ancestors, "changeStateMaintMsg");
        else
            msg = ResourceFile.getString(super.ancestors, "changeStateServMsg");


        // The replica name is appended on its own line under the chosen message.
        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg + "\n" + item.name);
        // Check the results
        if (response == CglYesNoDialog.YES_TO_ONE) {

            try {
                // The flag passed is the opposite of masterInService, matching the message chosen
                // above.
                item.secRgy.changeState(!item.masterInService);
            }
            catch (DceException e) {
                DceError.showError(this, "changeStateErr", e);
            }
            updateAll();
        }
        CglConstants.busyCursor(false);
    }

    // For backing up the master registry
    private void backupMaster(RepItem item) {
        // No registry call is made here; the backup itself runs in windowApply when the dialog
        // reports OK.
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        // The dialog gets the replica name and host and the BACKUP type, which windowApply tests
        // to choose between backup and restore.
        RegistryBackupDialog rdb = new RegistryBackupDialog(this, item.name, item.hostName, RegistryBackupDialog.BACKUP);
        // Registering this object routes the dialog's OK to windowApply.
        rdb.addCglWindowListener(this);
        rdb.setVisible(true);
        // The cursor is cleared right after the dialog is shown.
        CglConstants.busyCursor(false);
    }

    // For restoring the master registry
    private void restoreMaster(RepItem item) {
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        // Same flow as backupMaster, but the RESTORE type makes windowApply call "restore" on a
        // SecServerManagedObject.
        RegistryBackupDialog rdb = new RegistryBackupDialog(this, item.name, item.hostName, RegistryBackupDialog.RESTORE);
        rdb.addCglWindowListener(this);
        rdb.setVisible(true);
        CglConstants.busyCursor(false);
    }

    // For initializing a replica from the master
    private void initializeReplica(RepItem item) {
        // No registry handle is needed on the selected replica, because the master performs the
        // initialization.
        if (item == null)
            return;

        CglConstants.busyCursor(true);

        // Get the master replica item
        RepItem masterRep = getMasterReplica();
        // Without a master that has an open registry handle the action stops with an error.
        if (masterRep == null) {
            DceError.showError(this, "masterNotActive");
            CglConstants.busyCursor(false);
            return;
        }

        String title = ResourceFile.getString(super.ancestors, "initRepTitle");
        String msg = ResourceFile.getString(super.ancestors, "initRepMsg");

        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg + "\n" + item.name);
        // Check the results
        if (response == CglYesNoDialog.YES_TO_ONE) {

            try {
                // The master is asked to initialize the selected replica by its UUID, which was
                // read in setData.
                masterRep.secRgy.initReplica(item.uuid);
            }
            catch (DceException e) {
                DceError.showError(this, "initReplicaErr", e);
            }
            // Reload after success or error alike.
            updateAll();
        }
        CglConstants.busyCursor(false);
    }

    // For changing master
    private void becomeMaster(RepItem item) {
        // The selected replica needs its own registry handle, since the forced path below calls it
        // directly.
        if (item == null)
            return;

        if (item.secRgy == null)
            return;

        CglConstants.busyCursor(true);

        String title = ResourceFile.getString(super.ancestors, "changeMasterTitle");
        String msg = ResourceFile.getString(super.ancestors, "changeMasterMsg");
        // The first confirmation covers the normal master change.
        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg);

        if  (response != CglYesNoDialog.YES_TO_ONE) {
            CglConstants.busyCursor(false);
            return;
        }

        // A current master with an open handle allows a normal change; without one the forced path
        // is the only route.
        RepItem masterItem = getMasterReplica();
        // If there is still a master then this is a normal change
        if (masterItem != null) {

            try {
                // The current master hands its role to the selected replica's UUID; on success the
                // data is reloaded and the method ends here.
                masterItem.secRgy.changeMaster(item.uuid);
                updateAll();
                CglConstants.busyCursor(false);
                return;
            }

            catch (DceException e) {
                // Show error then try forcing change below
                DceError.showError(this, "changeMasterErr", e);
            }
        }

        // If we reach this point then there was no master or the normal change failed.
        //   We now have to do a forced change.

        title = ResourceFile.getString(super.ancestors, "becomeMasterTitle");
        // A second confirmation is needed before forcing, whether no master was found or the
        // normal change failed.
        msg = ResourceFile.getString(super.ancestors, "becomeMasterMsg");

        response = CglYesNoDialog.getSimpleYesNo(this, title, msg);
        if  (response != CglYesNoDialog.YES_TO_ONE) {
            CglConstants.busyCursor(false);
            return;
        }

        try {
            // The selected replica's own registry is told to take the master role.
            item.secRgy.becomeMaster();
        }

        catch (DceException e) {
            DceError.showError(this, "becomeMasterErr", e);
        }

        // Reloads after the forced attempt whatever its outcome.
        updateAll();

        CglConstants.busyCursor(false);
    }

    // For deleting a slave
    private void deleteSlave(RepItem item) {
        if (item == null)
            return;

        CglConstants.busyCursor(true);

        // Deletion runs through the master's registry, so without a master that has an open handle
        // the action stops with an error.
        RepItem masterItem = getMasterReplica();
        if (masterItem == null) {
            DceError.showError(this, "masterNotActive");
            CglConstants.busyCursor(false);
            return;
        }

        String title = ResourceFile.getString(super.ancestors, "deleteRepTitle");
        String msg = ResourceFile.getString(super.ancestors, "deleteRepMsg");
        // The first confirmation covers the clean delete.
        int response = CglYesNoDialog.getSimpleYesNo(this, title, msg);

        if  (response != CglYesNoDialog.YES_TO_ONE) {
            CglConstants.busyCursor(false);
            return;
        }

        // A forced delete is chosen at once only when the state text is null and the replica is
        // marked deleted.
        boolean force = false;
        // If the registry state is unknown and the replica is marked deleted then immediately force the delete
        if (item.registryState == null && item.deleted)
            force = true;

        // First try doing a clean delete
        if (! force) {
            try {
                // The false flag asks for the clean delete.
                masterItem.secRgy.deleteReplica(item.uuid, false);
            }
            catch (DceException e) {
                // Show error before trying force delete.
                DceError.showError(this, "deleteReplicaErr", e);
                // A failed clean delete shows its error and then escalates to the forced path.
                force = true;
            }
        }

        // The forced path asks again; declining returns without a reload.
        if (force) {
            title = ResourceFile.getString(super.ancestors, "forceDeleteRepTitle");
            msg = ResourceFile.getString(super.ancestors, "forceDeleteRepMsg");

            response = CglYesNoDialog.getSimpleYesNo(this, title, msg);

            if  (response != CglYesNoDialog.YES_TO_ONE) {
                CglConstants.busyCursor(false);
                return;
            }

            // Try a forced delete
            try {
                // The true flag asks for the forced delete by UUID.
                masterItem.secRgy.deleteReplica(item.uuid, true);
            }
            catch (DceException e) {
                DceError.showError(this, "deleteReplicaErr", e);
                force = true;
            }
        }

        // Reached after a clean delete, or after a forced attempt, whether it succeeded or failed.
        updateAll();
        CglConstants.busyCursor(false);
    }


    // For getting master replica
    private RepItem getMasterReplica() {

        // A null or empty list gives no master.
        Vector repItems = repList.getItemsObjects();
        if (repItems == null || repItems.size() == 0)
            return null;

        for (int i = 0; i < repItems.size(); i++) {
            RepItem repItem  = (RepItem) repItems.elementAt(i);
            // The first item in list order that is marked master and has an open handle is
            // returned; any later master is ignored.
            if (repItem.master && repItem.secRgy != null)
                return repItem;
        }

        return null;
    }


    //** Loads resource strings **//
    private void loadResourceStrings() {
        // Each display string is looked up by a fixed resource key through super.ancestors.
        unknownState = ResourceFile.getString(super.ancestors, "unknown");
        uninitialized = ResourceFile.getString(super.ancestors, "uninitialized");
        initializing = ResourceFile.getString(super.ancestors, "initializing");
        in_service = ResourceFile.getString(super.ancestors, "in_service");
        renaming = ResourceFile.getString(super.ancestors, "renaming");
        copying_dbase = ResourceFile.getString(super.ancestors, "copying_dbase");
        in_maintenance = ResourceFile.getString(super.ancestors, "in_maintenance");
        mkey_changing = ResourceFile.getString(super.ancestors, "mkey_changing");
        becoming_master = ResourceFile.getString(super.ancestors, "becoming_master");
        closed = ResourceFile.getString(super.ancestors, "closed");
        deleted = ResourceFile.getString(super.ancestors, "deleted");
        becoming_slave = ResourceFile.getString(super.ancestors, "becoming_slave");
        dup_master = ResourceFile.getString(super.ancestors, "dup_master");
        stopped = ResourceFile.getString(super.ancestors, "stopped");
        defaultString = ResourceFile.getString(super.ancestors, "defaultString");
        
        // Texts for the two registry types shown by setRepInfo.
        master = ResourceFile.getString(super.ancestors, "master");
        slave = ResourceFile.getString(super.ancestors, "slave");

        // Texts for the propagation types 0 to 5 and the fallback used by getPropStateString.
        unknownPropStr = ResourceFile.getString(super.ancestors, "unknownPropStr");
        markInitPropStr = ResourceFile.getString(super.ancestors, "markInitPropStr");
        initPropStr = ResourceFile.getString(super.ancestors, "initPropStr");
        readyPropStr = ResourceFile.getString(super.ancestors, "readyPropStr");
        deletePropStr = ResourceFile.getString(super.ancestors, "deletePropStr");
        badSWPropStr = ResourceFile.getString(super.ancestors, "badSWPropStr");
        defaultPropStr = ResourceFile.getString(super.ancestors, "defaultPropStr");

        // Text put into every propagation field of a master replica.
        notServerStat = ResourceFile.getString(super.ancestors, "notServerStat");
    }
    //********************************************//


    private String getPropStateString(long state) {
        // The long is cast to int; codes 0 to 5 get their text and any other value gets
        // defaultPropStr. For example 3 gives readyPropStr, the one case in which setData reads
        // delivery details.
        String ret = "";
        switch ((int)state) {

             case   0: ret = unknownPropStr;    break;
             case   1: ret = markInitPropStr;   break;
             case   2: ret = initPropStr;       break;
             case   3: ret = readyPropStr;      break;
             case   4: ret = deletePropStr;     break;
             case   5: ret = badSWPropStr;      break;
             default:  ret = defaultPropStr;    break;
        }

        return ret;
    }



    private String getRepStateString(long state) {
        // Codes 1 to 13 map in order from unknownState to dup_master; any other code keeps the
        // empty default.
        String ret = "";
        switch ((int) state) {

            case  1: ret = unknownState; break;
            case  2: ret = uninitialized; break;
            case  3: ret = initializing; break;
            case  4: ret = in_service; break;
            case  5: ret = renaming; break;
            case  6: ret = copying_dbase; break;
            case  7: ret = in_maintenance; break;
            case  8: ret = mkey_changing; break;
            case  9: ret = becoming_master; break;
            case 10: ret = closed; break;
            case 11: ret = deleted; break;
            case 12: ret = becoming_slave; break;
            case 13: ret = dup_master; break;
            default: break;
        }

        return ret;
    }

    // Check if the registry state allows reading the last update information
    private boolean regStateOk(int state) {
        // True for 4 to 9 and 12, the codes mapped to in service, renaming, copying database, in
        // maintenance, master key changing, becoming master and becoming slave; any other code,
        // including 2 uninitialized or 10 closed, returns false.
        boolean ret;
        switch (state) {

            case  4: ret = true; break;
            case  5: ret = true; break;
            case  6: ret = true; break;
            case  7: ret = true; break;
            case  8: ret = true; break;
            case  9: ret = true; break;
            case 12: ret = true; break;
        
            default: ret = false; break;
        }

        return ret;
    }


    // Set the buttons enable state
    private void setEnabledItems(RepItem repItem) {
        
       if (repItem != null) {
            // Start, stop and change key are offered for any replica not marked deleted.
            changeKeyBtn.setEnabled(!repItem.deleted);
            startReplicaBtn.setEnabled(! repItem.deleted);
            stopReplicaBtn.setEnabled(! repItem.deleted);
            // Change state, backup and restore are offered only for a master that is not marked
            // deleted.
            changeStateBtn.setEnabled(repItem.master && (! repItem.deleted));
            backupMasterBtn.setEnabled(repItem.master && ! repItem.deleted);
            restoreMasterBtn.setEnabled(repItem.master && ! repItem.deleted);
            // Initialize and become master are offered only for a slave that is not marked
            // deleted.
            initializeBtn.setEnabled(! repItem.master && !repItem.deleted);
            becomeMasterBtn.setEnabled(! repItem.master && ! repItem.deleted);
            // Delete is offered for any slave, deleted or not, so a replica already marked deleted
            // can still be removed.
            deleteSlaveBtn.setEnabled(! repItem.master);
       }
       else {
            // With nothing selected every replica button is disabled.
            changeKeyBtn.setEnabled(false);
            startReplicaBtn.setEnabled(false);
            stopReplicaBtn.setEnabled(false);
            changeStateBtn.setEnabled(false);
            backupMasterBtn.setEnabled(false);
            restoreMasterBtn.setEnabled(false);
            initializeBtn.setEnabled(false);
            becomeMasterBtn.setEnabled(false);
            deleteSlaveBtn.setEnabled(false);
       }
    }


    // Clear the fields.
    private void setDefaults() {
       // The list is emptied first, so items from an earlier load are dropped before the new ones
       // are added; the cell field and the button states are left as they were.
       repList.removeAll();
       uuidTF.setText("");
       hostNameTF.setText("");
       regTypeTF.setText("");
       regStateTF.setText("");
       lastUpdateTF.setText("");
       seqNumTF.setText("");
       propStateTF.setText("");
       lastUpdateDeliveredTF.setText("");
       seqNum2TF.setText("");
       outstandingUpdatesTF.setText("");
       commStatusTF.setText("");
    }



    // For storing information about each replica item.
    class RepItem {
        /**
         * One record per list entry; the list holds these objects, and setRepInfo copies their
         * strings into the fields.
         */
        RsReplicaItemT replicaItem;
        /**
         * Per-replica registry handle, set only after a successful getReplicaInfo; null blocks the
         * handlers that need it, and getMasterReplica skips the record.
         */
        SecRgy secRgy;
        /**
         * Used to match full records in setData, to build the per-replica server name and as the
         * list text through toString.
         */
        String  name;
        /**
         * Read in setData only; initializeReplica, becomeMaster and deleteSlave pass it to the
         * registry.
         */
        Uuid    uuid;
        String  uuidStr;
        String  hostName;
        /**
         * Set from the full record in setData, or forced true in getBasicInfo when the query
         * fails.
         */
        boolean master;
        /**
         * Set only from the full record; false for every entry built by getBasicInfo.
         */
        boolean deleted;
        /**
         * True when the registry state code is 4, whether or not the replica is the master.
         */
        boolean masterInService;
        /**
         * Display text for the state code; null while a query is in progress.
         */
        String  registryState;
        /**
         * The display strings below stay null when their data could not be read, because the state
         * or the propagation type did not allow it.
         */
        String  lastUpdateReceived;
        String  sequenceNum;
        String  propagationState;
        String  lastUpdateDelivered;
        String  sequenceNum2;
        String  outstandingUpdates;
        String  commStatus;

        /**
         * Only the name is set; every other field keeps its default until setData or getBasicInfo
         * fills it.
         */
        public RepItem(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    } 


}
