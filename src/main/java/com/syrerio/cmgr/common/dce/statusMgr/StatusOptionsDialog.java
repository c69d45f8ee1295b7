/*
 * Edits the status-check settings kept in UserDefaults on two tabs: a host tab with a default
 * interval, a default local flag and a list of hosts, and a severity tab with nine severity
 * choices. Each host row has an optional interval, a local flag and five per-daemon flags.
 * initialize copies the stored values into the widgets and keeps a snapshot of every host row in
 * initialValues. The listeners (actionPerformed, checkState, itemStateChanged, viewBoxSelect) edit
 * rows and keep the Add, Change, Delete and Clear buttons in step. executeApply writes back
 * changed single values and, when any row differs from the snapshot, all eight host keys;
 * executeCancel asks before dropping unsaved differences and then calls initialize again. The
 * inSetHost and processingItem flags stop listener callbacks from acting while the dialog itself
 * is changing widgets.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldString;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to its own widgets: item events from the checkboxes, document events from the host and
 * interval fields, and selection and delete events from the host list. Button and Enter actions
 * arrive through actionPerformed, which it overrides from CglDialog. The severity constants
 * NEUTRAL, MINOR and MAJOR come from DceStatusSeverity.
 */
public class StatusOptionsDialog extends CglDialog implements ItemListener, DocumentListener, DceStatusSeverity,
        ViewBoxListener {

    /**
     * Each of the nine CglChoice fields holds the severity value for the item in its name.
     * initialize loads them from UserDefaults, and executeApply and executeCancel compare them
     * with the stored value, each key having its own default of MAJOR or MINOR.
     */
    private CglChoice dcedChoice;

    private CglChoice secdChoice;

    private CglChoice cdsadvChoice;

    private CglChoice cdsdChoice;

    private CglChoice gdadChoice;

    private CglChoice dtsdChoice;

    private CglChoice nullProvChoice;

    private CglChoice ntpChoice;

    private CglChoice auditdChoice;

    /**
     * Default interval for all hosts, limited to 1..9999 by the field. The stored default is 5,
     * and a field value of 0 is never written or counted as a change.
     */
    private CglIntField defIntervalTF;

    /**
     * Default local flag, stored under dceStatusDefaultLocal, which is false when unset.
     */
    private CglCheckbox defLocalCB;

    /**
     * One row per host. Each row's item name is the host name and its data is a seven-element
     * Vector [interval Integer or null, local, secd, cdsd, gdad, dtsd, auditd], where the last six
     * are Booleans. Display objects follow the column order set by the filter objects.
     */
    private ViewBox hostList;

    /**
     * Column view of hostList. Every new ViewBoxItem must go through createFieldItem before it is
     * added to the list.
     */
    private FieldView fieldView;

    /**
     * Host name being entered or edited. Its document events drive checkState, which matches the
     * typed text against existing rows and enables Add.
     */
    private CglTextField hostTF;

    /**
     * Per-host interval for the row being edited. Enter here takes the add path in
     * actionPerformed. A value of 0 is stored as a null interval, meaning the host has no interval
     * of its own.
     */
    private CglIntField intervalTF;

    /**
     * Per-host local flag. Toggling it enables or disables the five daemon checkboxes below, and
     * while it is off those flags are stored as false.
     */
    private CglCheckbox localCB;

    /**
     * The five daemon checkboxes start disabled and are enabled only while localCB is checked.
     * Their states are read into data slots 2 to 6 in the order secd, cdsd, gdad, dtsd, auditd.
     */
    private CglCheckbox secdCB;

    private CglCheckbox cdsdCB;

    private CglCheckbox dtsdCB;

    private CglCheckbox gdadCB;

    private CglCheckbox auditCB;

    /**
     * Add and Change start disabled and are switched by checkState and checkForChange. Delete
     * follows the selection count, and Clear follows whether the list has rows.
     */
    private CglButton addHostPB;

    private CglButton changeHostPB;

    private CglButton delHostPB;

    private CglButton clearHostPB;

    /**
     * Two options, save with value 0 and don't save with value 1. executeApply passes the result
     * as the save flag to every UserDefaults setter and writes the file only when save is chosen.
     */
    private CglCheckboxGroup saveGroup;

    /**
     * Index 0 holds the checkmark image and index 1 the blank image. Every row builder picks
     * images by these two positions, so the order of the two addElement calls in the constructor
     * must not change.
     */
    private Vector initialImages;

    /**
     * True only while viewBoxSelect copies the selected row into hostTF and intervalTF. checkState
     * then returns at once, so filling the fields does not re-select a row or switch the Add
     * button.
     */
    private boolean inSetHost;

    /**
     * Snapshot of host name to data vector, taken when the rows were last loaded or applied.
     * hostListChanged compares the live rows with this snapshot to decide whether the host keys
     * need writing or whether Cancel must ask first.
     */
    private Hashtable initialValues;

    /**
     * Set while itemStateChanged is running, so any item event fired during that handling is
     * ignored instead of re-entering it.
     */
    private boolean processingItem;

    public StatusOptionsDialog(CglFrame appMgr) {
        super("StatusOptionsDialog", appMgr, false);
        inSetHost = false;
        processingItem = false;
        // Closing the window only hides it, so the same instance and its widgets can be shown
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // This dialog commits changes only through executeApply, so the separate Apply button is
        // taken off the button panel.
        removeButtonFromButtonPanel(applyButton);
        // The two option names pair by position with the values 0 and 1. executeApply treats value
        // 0 as "save", and that option is preselected on the next lines.
        String saveButtons[] = {
                "saveCB", "dontSaveCB"
        };
        int saveVals[] = {
                0, 1
        };
        saveGroup = CglCheckbox.makeCglGroup("saveGroup", this, saveButtons, saveVals, true);
        saveGroup.setOrientation(CglCheckboxGroup.HORIZONTAL);
        saveGroup.setValue(new Integer(0));
        insertAboveButtonPanel(saveGroup);
        // The tabbed pane is pinned to all four edges of the work panel, so it takes up the whole
        // dialog body.
        CglFormLayout fl = new CglFormLayout(workPanel, "workPanel");
        workPanel.setLayout(fl);
        CglTabbedPane tabMgr = new CglTabbedPane("tabMgr", workPanel);
        workPanel.addToParent(tabMgr);
        fl.setTopToParent(tabMgr);
        fl.setLeftToParent(tabMgr);
        fl.setRightToParent(tabMgr);
        fl.setBottomToParent(tabMgr);
        CglPanel hostPanel = new CglPanel("hostPanel", tabMgr);
        tabMgr.addToParent(hostPanel);
        CglLabelTextLayout ltl = new CglLabelTextLayout(hostPanel, "hostPanel", false);
        hostPanel.setLayout(ltl);
        CglLabel defIntervalLabel = new CglLabel("defIntervalLabel", hostPanel);
        hostPanel.addToParent(defIntervalLabel);
        // The default interval field accepts 1 to 9999. The value 0, which executeApply skips, is
        // the only value outside that range it checks for.
        defIntervalTF = new CglIntField("defIntervalTF", hostPanel, 1, 9999);
        hostPanel.addToParent(defIntervalTF);
        CglLabel defMinuteLabel = new CglLabel("defMinuteLabel", hostPanel);
        hostPanel.addToParent(defMinuteLabel);
        // Lays out one row: a label, then the interval field two units to its right, then the
        // minute label, with both labels held to the field's top and bottom.
        ltl.setTopToParent(defIntervalTF);
        ltl.setTopParallelTo(defIntervalLabel, defIntervalTF);
        ltl.setBottomParallelTo(defIntervalLabel, defIntervalTF);
        ltl.setTopParallelTo(defMinuteLabel, defIntervalTF);
        ltl.setBottomParallelTo(defMinuteLabel, defIntervalTF);
        ltl.setLeftToParent(defIntervalLabel);
        ltl.setLeftTo(defIntervalTF, defIntervalLabel, 2);
        ltl.setLeftTo(defMinuteLabel, defIntervalTF, 2);
        defLocalCB = new CglCheckbox("defLocalCB", hostPanel);
        hostPanel.addToParent(defLocalCB);
        ltl.setTopTo(defLocalCB, defIntervalTF, 2);
        ltl.setLeftToParent(defLocalCB);
        CglPanel hostButtonPanel = new CglPanel("hostButtonPanel", hostPanel);
        hostPanel.addToParent(hostButtonPanel);
        // The button row is pinned to the bottom of the host panel. The daemon row, the interval
        // row and the host row are stacked above it in turn, each related to the item below it.
        ltl.setBottomToParent(hostButtonPanel);
        ltl.setLeftToParent(hostButtonPanel);
        ltl.setRightToParent(hostButtonPanel);
        ltl.setCenterHorizontally(hostButtonPanel);
        hostButtonPanel.setLayout(new CglRowLayout());
        addHostPB = new CglButton("addHostPB", hostButtonPanel);
        addHostPB.addActionListener(this);
        // Add, Change and Delete start disabled until text is typed or a row is selected. Clear is
        // left enabled here, and initialize then sets it from whether any rows were loaded.
        addHostPB.setEnabled(false);
        hostButtonPanel.addToParent(addHostPB);
        changeHostPB = new CglButton("changeHostPB", hostButtonPanel);
        changeHostPB.addActionListener(this);
        changeHostPB.setEnabled(false);
        hostButtonPanel.addToParent(changeHostPB);
        delHostPB = new CglButton("delHostPB", hostButtonPanel);
        delHostPB.addActionListener(this);
        delHostPB.setEnabled(false);
        hostButtonPanel.addToParent(delHostPB);
        clearHostPB = new CglButton("clearHostPB", hostButtonPanel);
        clearHostPB.addActionListener(this);
        hostButtonPanel.addToParent(clearHostPB);
        CglLabel daemonLabel = new CglLabel("daemonLabel", hostPanel);
        hostPanel.addToParent(daemonLabel);
        CglPanel daemonPanel = new CglPanel("daemonPanel", hostPanel);
        // Zero insets keep the daemon checkboxes in line with the rest of the form.
        daemonPanel.setInsets(new Insets(0, 0, 0, 0));
        daemonPanel.setLayout(new CglRowLayout());
        hostPanel.addToParent(daemonPanel);
        ltl.relateItems(daemonLabel, daemonPanel, hostButtonPanel, false);
        // Each daemon checkbox sends item events to this dialog, so toggling one reruns
        // checkForChange and updates the Change button.
        secdCB = new CglCheckbox("secdCB", daemonPanel);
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
        auditCB = new CglCheckbox("auditCB", daemonPanel);
        auditCB.setEnabled(false);
        auditCB.addItemListener(this);
        daemonPanel.addToParent(auditCB);
        localCB = new CglCheckbox("localCB", hostPanel);
        localCB.addItemListener(this);
        hostPanel.addToParent(localCB);
        // The local checkbox sits just above the daemon row and is left-aligned with it.
        ltl.setBottomTo(localCB, daemonPanel, 2);
        ltl.setLeftParallelTo(localCB, daemonPanel);
        CglLabel intervalLabel = new CglLabel("intervalLabel", hostPanel);
        hostPanel.addToParent(intervalLabel);
        // Same 1..9999 range as the default interval field.
        intervalTF = new CglIntField("intervalTF", hostPanel, 1, 9999);
        // The action listener lets Enter in this field add a host, as the Add button does. The
        // document listener reruns checkForChange on every edit.
        intervalTF.addActionListener(this);
        intervalTF.getDocument().addDocumentListener(this);
        hostPanel.addToParent(intervalTF);
        CglLabel minuteLabel = new CglLabel("minuteLabel", hostPanel);
        hostPanel.addToParent(minuteLabel);
        ltl.relateItems(intervalLabel, intervalTF, localCB, false);
        ltl.setTopParallelTo(minuteLabel, intervalTF);
        ltl.setBottomParallelTo(minuteLabel, intervalTF);
        ltl.setLeftTo(minuteLabel, intervalTF, 2);
        CglLabel hostLabel = new CglLabel("hostLabel", hostPanel);
        hostPanel.addToParent(hostLabel);
        hostTF = new CglTextField("hostTF", hostPanel);
        // Marks the host field as required for the CglTextField base. actionPerformed also marks
        // it invalid when the name does not resolve.
        hostTF.setRequired(true);
        hostTF.getDocument().addDocumentListener(this);
        hostPanel.addToParent(hostTF);
        ltl.relateItems(hostLabel, hostTF, intervalTF, true);
        // Index 0 must be the checkmark and index 1 the blank image, because the row builders and
        // the LIST_TYPE columns both rely on these positions.
        initialImages = new Vector(2);
        CglImageIcon gif = ImageFile.readStandardIcon("checkmark_green.gif");
        String titleName = ResourceFile.getString(ancestors, "initialTitle");
        initialImages.addElement(new CglImage(titleName, gif));
        gif = ImageFile.readStandardIcon("blank.gif");
        titleName = ResourceFile.getString(ancestors, "notInitialTitle");
        initialImages.addElement(new CglImage(titleName, gif));
        // One filter object per list column, in the same order as each row's display vector: host,
        // interval, local and then the five daemon flags, which makes eight columns.
        Vector fo = new Vector(8);
        titleName = ResourceFile.getString(ancestors, "hostTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
        titleName = ResourceFile.getString(ancestors, "intervalTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
        titleName = ResourceFile.getString(ancestors, "localTitle");
        // LIST_TYPE columns show one of the two initialImages instead of text.
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        titleName = ResourceFile.getString(ancestors, "secdTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        titleName = ResourceFile.getString(ancestors, "cdsdTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        titleName = ResourceFile.getString(ancestors, "gdadTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        titleName = ResourceFile.getString(ancestors, "dtsdTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        titleName = ResourceFile.getString(ancestors, "auditdTitle");
        fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, initialImages));
        hostList = new ViewBox("hostList", hostPanel);
        // MULTIPLE_SELECT allows several rows to be selected, so Delete may remove many hosts at
        // once.
        hostList.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        hostList.setBorder(new BevelBorder(BevelBorder.LOWERED));
        hostList.addViewBoxListener(this);
        // The list is attached above the host field and below the default local checkbox, so it
        // takes whatever height is left in the panel.
        hostList.setInitialSize(300, 100);
        hostList.setFilterObjects(fo);
        hostPanel.addToParent(hostList);
        ltl.setTopTo(hostList, defLocalCB, 5);
        ltl.setLeftToParent(hostList);
        ltl.setRightToParent(hostList);
        ltl.setBottomTo(hostList, hostTF, 5);
        fieldView = new FieldView(hostList);
        // Column 1 is the interval, which is centered. The last column stretches to fill the
        // remaining width.
        fieldView.setStretchLastColumn(true);
        fieldView.setColumnAlignment(1, FieldString.CENTER);
        hostList.setCurrentView(fieldView);
        CglPanel severityPanel = new CglPanel("severityPanel", tabMgr);
        tabMgr.addToParent(severityPanel);
        // The severity tab uses its own label-text layout, built with the opposite flag to the
        // host tab's layout.
        ltl = new CglLabelTextLayout(severityPanel, "severityPanel", true);
        severityPanel.setLayout(ltl);
        String strs[] = {
                "neutralStr", "minorStr", "majorStr"
        };
        // Values are in reverse of display order: the severity codes run from NEUTRAL down to MAJOR.
        int vals[] = {
                NEUTRAL, MINOR, MAJOR
        };
        CglLabel dcedLabel = new CglLabel("dcedLabel", severityPanel);
        severityPanel.addToParent(dcedLabel);
        dcedChoice = new CglChoice("dcedChoice", severityPanel, strs, vals);
        severityPanel.addToParent(dcedChoice);
        ltl.relateItems(dcedLabel, dcedChoice, null, false);
        // The first severity row starts 10 units from the top, and each later row is related to
        // the choice above it.
        ltl.setTopToParent(dcedChoice, 10);
        CglLabel secdLabel = new CglLabel("secdLabel", severityPanel);
        severityPanel.addToParent(secdLabel);
        secdChoice = new CglChoice("secdChoice", severityPanel, strs, vals);
        severityPanel.addToParent(secdChoice);
        ltl.relateItems(secdLabel, secdChoice, dcedChoice, false);
        CglLabel cdsadvLabel = new CglLabel("cdsadvLabel", severityPanel);
        severityPanel.addToParent(cdsadvLabel);
        cdsadvChoice = new CglChoice("cdsadvChoice", severityPanel, strs, vals);
        severityPanel.addToParent(cdsadvChoice);
        ltl.relateItems(cdsadvLabel, cdsadvChoice, secdChoice, false);
        CglLabel cdsdLabel = new CglLabel("cdsdLabel", severityPanel);
        severityPanel.addToParent(cdsdLabel);
        cdsdChoice = new CglChoice("cdsdChoice", severityPanel, strs, vals);
        severityPanel.addToParent(cdsdChoice);
        ltl.relateItems(cdsdLabel, cdsdChoice, cdsadvChoice, false);
        CglLabel gdadLabel = new CglLabel("gdadLabel", severityPanel);
        severityPanel.addToParent(gdadLabel);
        gdadChoice = new CglChoice("gdadChoice", severityPanel, strs, vals);
        severityPanel.addToParent(gdadChoice);
        ltl.relateItems(gdadLabel, gdadChoice, cdsdChoice, false);
        CglLabel dtsdLabel = new CglLabel("dtsdLabel", severityPanel);
        severityPanel.addToParent(dtsdLabel);
        dtsdChoice = new CglChoice("dtsdChoice", severityPanel, strs, vals);
        severityPanel.addToParent(dtsdChoice);
        ltl.relateItems(dtsdLabel, dtsdChoice, gdadChoice, false);
        CglLabel nullProvLabel = new CglLabel("nullProvLabel", severityPanel);
        severityPanel.addToParent(nullProvLabel);
        nullProvChoice = new CglChoice("nullProvChoice", severityPanel, strs, vals);
        severityPanel.addToParent(nullProvChoice);
        ltl.relateItems(nullProvLabel, nullProvChoice, dtsdChoice, false);
        CglLabel ntpLabel = new CglLabel("ntpLabel", severityPanel);
        severityPanel.addToParent(ntpLabel);
        ntpChoice = new CglChoice("ntpChoice", severityPanel, strs, vals);
        severityPanel.addToParent(ntpChoice);
        ltl.relateItems(ntpLabel, ntpChoice, nullProvChoice, false);
        CglLabel auditdLabel = new CglLabel("auditdLabel", severityPanel);
        severityPanel.addToParent(auditdLabel);
        auditdChoice = new CglChoice("auditdChoice", severityPanel, strs, vals);
        severityPanel.addToParent(auditdChoice);
        ltl.relateItems(auditdLabel, auditdChoice, ntpChoice, false);
        // Must run last, because it fills every widget created above and builds rows with
        // initialImages and fieldView.
        initialize();
    }

    /**
     * Handles the Delete, Clear, Add and Change buttons and Enter in the interval field, and
     * passes every other source to the CglDialog handler. Add and Change both build a new row from
     * the edit fields. They differ only in whether the row is new or the selected one is updated.
     */
    public void actionPerformed(ActionEvent event) {
        // The interval is read before the branch because both the add path and the change path
        // store it.
        int interval = intervalTF.getIntValue();
        // Sources other than Add, Change and the interval field are handled here. Any source that
        // is not Delete or Clear, such as the dialog's own buttons, goes to the superclass.
        if (event.getSource() != addHostPB && event.getSource() != changeHostPB && event.getSource() != intervalTF)
            if (event.getSource() == delHostPB)
                removeHosts();
            else if (event.getSource() == clearHostPB) {
                // Clearing empties the list but leaves initialValues alone. Any stored host
                // therefore now counts as removed, so Apply writes the empty lists and Cancel asks
                // first.
                hostList.removeAllItems();
                hostTF.setText("");
                intervalTF.setText("");
                delHostPB.setEnabled(false);
                clearHostPB.setEnabled(false);
            } else {
                super.actionPerformed(event);
            }
        else {
            ViewBoxItem item = null;
            boolean addItem = false;
            String hostName = null;
            // Add path. Enter in the interval field also lands here, so with an existing host in
            // hostTF it stops at the duplicate check and changes nothing.
            if (event.getSource() == addHostPB || event.getSource() == intervalTF) {
                hostName = hostTF.getText();
                try {
                    // The typed text is resolved, and the name from getHostName is what gets
                    // stored and compared. For an address literal this can be a name found by
                    // reverse lookup rather than the text as typed.
                    InetAddress addr = InetAddress.getByName(hostName);
                    hostName = addr.getHostName();
                } catch (UnknownHostException uhe) {
                    // An unresolvable name shows an error, marks the field invalid and adds
                    // nothing.
                    String msg = ResourceFile.getString(ancestors, "unknownHostErr");
                    CglMessageDialog.getErrorDialog(this, msg);
                    hostTF.setValid(false);
                    return;
                }
                // Rows are matched by exact, case-sensitive name. If the resolved host is already
                // listed, the method returns without any message and leaves the fields as they
                // are.
                Vector items = hostList.getItems();
                boolean foundIt = false;
                for (int i = 0; i < items.size(); i++) {
                    ViewBoxItem thisItem = (ViewBoxItem) items.elementAt(i);
                    if (!thisItem.getName().equals(hostName))
                        continue;
                    foundIt = true;
                    break;
                }

                if (foundIt)
                    return;
                // A new item is built with no data yet. setData further down supplies the data
                // vector before the item is added.
                item = new ViewBoxItem(null, hostName);
                addItem = true;
            } else {
                // Change path. It updates the selected row, whose name stays as it is even if
                // hostTF now holds other text. checkForChange only enables Change while the two
                // names are equal.
                item = hostList.getSelectedItem();
                if (item == null)
                    return;
                hostName = item.getName();
            }
            // item data: interval, local ping, then secd, cdsd, gdad, dtsd and auditd flags
            Vector dataVector = new Vector(7);
            // Display vector: the host name, the interval, then six images for local and the five
            // daemons. It lines up with the eight filter-object columns.
            Vector fields = new Vector(8);
            fields.addElement(hostName);
            Integer intervalVal = null;
            // A zero interval is stored as null in both vectors. The row then shows an empty
            // interval cell and has no entry in dceStatusIntervalValues.
            if (interval != 0)
                intervalVal = new Integer(interval);
            fields.addElement(intervalVal);
            dataVector.addElement(intervalVal);
            // With local on, each daemon checkbox sets its own flag and picks the checkmark or the
            // blank image.
            if (localCB.isSelected()) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
                if (secdCB.isSelected()) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (cdsdCB.isSelected()) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (gdadCB.isSelected()) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (dtsdCB.isSelected()) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (auditCB.isSelected()) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
            } else {
                // With local off, all six flags are stored as false whatever the daemon checkboxes
                // show. checkForChange ignores the daemon boxes in this state too, so the two stay
                // consistent.
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
            }
            // Both paths give the item a new data vector rather than changing the old one. The
            // vector in the initialValues snapshot is therefore never altered by an edit.
            item.setObjects(fields);
            item.setData(dataVector);
            if (addItem) {
                // A new row needs its field item created by the view before it is added. An
                // existing row only needs updateItem to redraw.
                fieldView.createFieldItem(item);
                hostList.addItem(item);
            } else {
                hostList.updateItem(item);
            }
            // Clearing both fields also fires their document events. Add and Change are disabled
            // directly here as well, and Clear is enabled because the list now has at least one
            // row.
            hostTF.setText("");
            intervalTF.setText("");
            addHostPB.setEnabled(false);
            changeHostPB.setEnabled(false);
            clearHostPB.setEnabled(true);
        }
    }

    /**
     * Compares each widget with its stored value and sets only those that differ, using the same
     * defaults as initialize so that an unset key matches an unchanged widget. Host keys are
     * rewritten together only when hostListChanged reports a difference. It returns false only
     * when writing the file fails; otherwise it returns true.
     */
    public boolean executeApply() {
        CglConstants.busyCursor(true);
        boolean needsWrite = false;
        // Value 0 of the save group means save. The flag goes to every setter below and also
        // decides whether writeFile runs.
        boolean saveIt = ((Integer) saveGroup.getValue()).intValue() == 0;
        Integer val = null;
        int newVal = defIntervalTF.getIntValue();
        int oldVal = UserDefaults.getInt("dceStatusDefaultInterval", 5);
        // A default interval of 0 is never written, so an empty or zero field leaves the stored
        // default unchanged.
        if (newVal != 0 && newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusDefaultInterval", val, saveIt);
        }
        boolean newBool = defLocalCB.isSelected();
        boolean oldBool = UserDefaults.getBoolean("dceStatusDefaultLocal", false);
        if (newBool != oldBool) {
            needsWrite = true;
            UserDefaults.setBoolean("dceStatusDefaultLocal", new Boolean(newBool), saveIt);
        }
        newVal = dcedChoice.getValue();
        // Each severity is compared with its stored value under the same default that initialize
        // uses. For example, with no stored dceStatusDcedSeverity and MAJOR chosen, nothing is
        // written for that key.
        oldVal = UserDefaults.getInt("dceStatusDcedSeverity", MAJOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusDcedSeverity", val, saveIt);
        }
        newVal = secdChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusSecdSeverity", MAJOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusSecdSeverity", val, saveIt);
        }
        newVal = cdsadvChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusCdsadvSeverity", MAJOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusCdsadvSeverity", val, saveIt);
        }
        newVal = cdsdChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusCdsdSeverity", MAJOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusCdsdSeverity", val, saveIt);
        }
        newVal = gdadChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusGdadSeverity", MINOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusGdadSeverity", val, saveIt);
        }
        newVal = dtsdChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusDtsdSeverity", MAJOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusDtsdSeverity", val, saveIt);
        }
        newVal = nullProvChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusNullProvSeverity", MINOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusNullProvSeverity", val, saveIt);
        }
        newVal = ntpChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusNtpSeverity", MINOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusNtpSeverity", val, saveIt);
        }
        newVal = auditdChoice.getValue();
        oldVal = UserDefaults.getInt("dceStatusAuditdSeverity", MINOR);
        if (newVal != oldVal) {
            needsWrite = true;
            val = new Integer(newVal);
            UserDefaults.setInt("dceStatusAuditdSeverity", val, saveIt);
        }
        // The host keys are rebuilt from the rows as they are now, and the snapshot is rebuilt
        // with them. Later hostListChanged calls then compare against what was just applied.
        if (hostListChanged()) {
            initialValues = new Hashtable();
            needsWrite = true;
            Vector newHosts = new Vector();
            Hashtable newIntervals = new Hashtable();
            Vector newLocalPing = new Vector();
            Vector newCheckSecd = new Vector();
            Vector newCheckCdsd = new Vector();
            Vector newCheckGdad = new Vector();
            Vector newCheckDtsd = new Vector();
            Vector newCheckAuditd = new Vector();
            Vector items = hostList.getItems();
            for (int i = 0; i < items.size(); i++) {
                ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
                Vector info = (Vector) item.getData();
                String hostName = item.getName();
                // The snapshot shares each row's data vector. This is enough because edits always
                // replace an item's vector instead of changing it.
                initialValues.put(hostName, info);
                // Only hosts with their own interval go into the interval table. For example, a
                // row [null, …] is left out, and one with [15, …] maps its host to 15.
                if (info.elementAt(0) != null)
                    newIntervals.put(hostName, info.elementAt(0));
                newHosts.addElement(hostName);
                if (((Boolean) info.elementAt(1)).booleanValue())
                    newLocalPing.addElement(hostName);
                if (((Boolean) info.elementAt(2)).booleanValue())
                    newCheckSecd.addElement(hostName);
                if (((Boolean) info.elementAt(3)).booleanValue())
                    newCheckCdsd.addElement(hostName);
                if (((Boolean) info.elementAt(4)).booleanValue())
                    newCheckGdad.addElement(hostName);
                if (((Boolean) info.elementAt(5)).booleanValue())
                    newCheckDtsd.addElement(hostName);
                if (((Boolean) info.elementAt(6)).booleanValue())
                    newCheckAuditd.addElement(hostName);
            }

            // Empty collections are stored as null rather than as empty ones. initialize and
            // addHost read a null or non-Vector value as "no hosts" for that key.
            if (newIntervals.size() == 0)
                newIntervals = null;
            if (newHosts.size() == 0)
                newHosts = null;
            if (newLocalPing.size() == 0)
                newLocalPing = null;
            if (newCheckSecd.size() == 0)
                newCheckSecd = null;
            if (newCheckCdsd.size() == 0)
                newCheckCdsd = null;
            if (newCheckGdad.size() == 0)
                newCheckGdad = null;
            if (newCheckDtsd.size() == 0)
                newCheckDtsd = null;
            if (newCheckAuditd.size() == 0)
                newCheckAuditd = null;
            UserDefaults.setObject("dceStatusIntervalValues", newIntervals, saveIt);
            UserDefaults.setObject("dceStatusHostList", newHosts, saveIt);
            UserDefaults.setObject("dceStatusLocalPing", newLocalPing, saveIt);
            UserDefaults.setObject("dceStatusSecdValues", newCheckSecd, saveIt);
            UserDefaults.setObject("dceStatusCdsdValues", newCheckCdsd, saveIt);
            UserDefaults.setObject("dceStatusGdadValues", newCheckGdad, saveIt);
            UserDefaults.setObject("dceStatusDtsdValues", newCheckDtsd, saveIt);
            UserDefaults.setObject("dceStatusAuditdValues", newCheckAuditd, saveIt);
        }
        // The file is written only if something changed and the save option is chosen. With don't
        // save chosen, the setters still run with saveIt false.
        if (needsWrite && saveIt)
            try {
                UserDefaults.writeFile();
            } catch (Exception e) {
                // A write failure is shown with its exception text. The busy cursor is turned off
                // and false is returned, so the caller knows the apply did not complete.
                CglMessageContainer msg = new CglMessageContainer();
                String str = ResourceFile.getString(ancestors, "writeError", "writeError");
                msg.addExceptionMessage(str, e);
                CglMessageDialog.getMessageDialog(this, msg);
                CglConstants.busyCursor(false);
                return false;
            }
        CglConstants.busyCursor(false);
        return true;
    }

    /**
     * Checks whether any widget or row differs from what is stored, stopping at the first
     * difference. If there is one, it asks whether to discard the changes and returns false on a
     * NO_TO_ONE answer. Otherwise it reloads every widget with initialize and returns true.
     */
    public boolean executeCancel() {
        boolean hasChange = false;
        int newVal = defIntervalTF.getIntValue();
        int oldVal = UserDefaults.getInt("dceStatusDefaultInterval", 5);
        // This uses the same rule as executeApply: a zero default interval is not a change.
        if (newVal != 0 && newVal != oldVal)
            hasChange = true;
        boolean newBool = defLocalCB.isSelected();
        boolean oldBool = UserDefaults.getBoolean("dceStatusDefaultLocal", false);
        if (newBool != oldBool)
            hasChange = true;
        // Each later check runs only while no difference has been found, so the comparison stops
        // at the first changed value.
        if (!hasChange) {
            newVal = dcedChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusDcedSeverity", MAJOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = secdChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusSecdSeverity", MAJOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = cdsadvChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusCdsadvSeverity", MAJOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = cdsdChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusCdsdSeverity", MAJOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = gdadChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusGdadSeverity", MINOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = dtsdChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusDtsdSeverity", MAJOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = nullProvChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusNullProvSeverity", MINOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = ntpChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusNtpSeverity", MINOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        if (!hasChange) {
            newVal = auditdChoice.getValue();
            oldVal = UserDefaults.getInt("dceStatusAuditdSeverity", MINOR);
            if (newVal != oldVal)
                hasChange = true;
        }
        // Host rows are compared with the initialValues snapshot rather than with UserDefaults,
        // and only when every single value matched.
        if (!hasChange)
            hasChange = hostListChanged();
        if (hasChange) {
            String title = ResourceFile.getString(ancestors, "contCancelTitle", "contCancelTitle");
            String message = ResourceFile.getString(ancestors, "contCancelMsg", "contCancelMsg");
            int contCancel = CglYesNoDialog.getSimpleYesNo(this, title, message);
            // A NO_TO_ONE answer keeps the dialog open.
            if (contCancel == CglYesNoDialog.NO_TO_ONE)
                return false;
        }
        // Reloading throws away unsaved edits, so the hidden dialog shows the stored values when
        // it is next opened.
        initialize();
        return true;
    }

    /**
     * Any checkbox change reruns checkForChange. For localCB it first turns the five daemon
     * checkboxes on or off to match, so they can only be edited while local is checked.
     */
    public void itemStateChanged(ItemEvent event) {
        if (processingItem)
            return;
        processingItem = true;
        if (event.getSource() == localCB) {
            secdCB.setEnabled(localCB.isSelected());
            cdsdCB.setEnabled(localCB.isSelected());
            gdadCB.setEnabled(localCB.isSelected());
            dtsdCB.setEnabled(localCB.isSelected());
            auditCB.setEnabled(localCB.isSelected());
        }
        checkForChange();
        processingItem = false;
    }

    public void insertUpdate(DocumentEvent event) {
        checkState(event);
    }

    public void removeUpdate(DocumentEvent event) {
        checkState(event);
    }

    public void changedUpdate(DocumentEvent event) {
        checkState(event);
    }

    /**
     * Handles document events from both edit fields, except while viewBoxSelect is filling them.
     * Host text that names an existing row selects that row. Other non-empty text enables Add,
     * empty text disables both Add and Change, and interval edits go to checkForChange.
     */
    protected void checkState(DocumentEvent event) {
        if (inSetHost)
            return;
        if (event.getDocument() == hostTF.getDocument()) {
            String newHost = hostTF.getText();
            if (newHost.length() != 0) {
                ViewBoxItem matchingItem = null;
                Vector items = hostList.getItems();
                // The typed text is compared exactly with the stored names, which are the names as
                // resolved at add time. A name that would resolve to a listed host but is spelled
                // differently does not match.
                for (int i = 0; i < items.size(); i++) {
                    ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
                    if (!item.getName().equals(newHost))
                        continue;
                    matchingItem = item;
                    break;
                }

                if (matchingItem != null) {
                    // The matching row is selected and the method returns without touching the
                    // buttons. The selection event then lets viewBoxSelect set them.
                    hostList.selectItem(matchingItem, true, true);
                    return;
                }
                addHostPB.setEnabled(true);
                changeHostPB.setEnabled(false);
            } else {
                addHostPB.setEnabled(false);
                changeHostPB.setEnabled(false);
            }
        } else if (event.getDocument() == intervalTF.getDocument())
            checkForChange();
    }

    /**
     * Delete follows whether anything is selected. Only a single selection copies that row into
     * the edit fields and checkboxes, and then Add and Change are disabled because the fields
     * match the row.
     */
    public void viewBoxSelect(ViewBoxEvent event) {
        if (event.getSource() == hostList) {
            int selCount = hostList.getSelectedCount();
            delHostPB.setEnabled(selCount > 0);
            if (selCount == 1) {
                // inSetHost is set only around the two text updates, so their document events do
                // not make checkState select a row or enable Add again.
                inSetHost = true;
                ViewBoxItem item = hostList.getSelectedItem();
                hostTF.setText(item.getName());
                Vector info = (Vector) item.getData();
                Integer interval = (Integer) info.elementAt(0);
                // A null interval becomes an empty field. For example, data [null, TRUE, …] clears
                // intervalTF, and [10, …] shows 10.
                if (interval != null)
                    intervalTF.setIntValue(interval.intValue());
                else
                    intervalTF.setText("");
                inSetHost = false;
                // Setting the checkboxes can fire item events, which run checkForChange. Add and
                // Change are still forced off at the end.
                localCB.setSelected(((Boolean) info.elementAt(1)).booleanValue());
                secdCB.setSelected(((Boolean) info.elementAt(2)).booleanValue());
                cdsdCB.setSelected(((Boolean) info.elementAt(3)).booleanValue());
                gdadCB.setSelected(((Boolean) info.elementAt(4)).booleanValue());
                dtsdCB.setSelected(((Boolean) info.elementAt(5)).booleanValue());
                auditCB.setSelected(((Boolean) info.elementAt(6)).booleanValue());
                secdCB.setEnabled(localCB.isSelected());
                cdsdCB.setEnabled(localCB.isSelected());
                gdadCB.setEnabled(localCB.isSelected());
                dtsdCB.setEnabled(localCB.isSelected());
                auditCB.setEnabled(localCB.isSelected());
                addHostPB.setEnabled(false);
                changeHostPB.setEnabled(false);
            }
        }
    }

    public void viewBoxAction(ViewBoxEvent event) { }

    /**
     * A delete event from the list removes the selected rows, just like the Delete button.
     */
    public void viewBoxDelete(ViewBoxEvent event) {
        removeHosts();
    }

    /**
     * Adds one host row from the stored host keys, or refreshes it if the row already exists. It
     * does this only when the name is in the stored host list and still resolves; in any other
     * case it returns without change. The row's values are also put into the snapshot, so it does
     * not count as an unsaved change. initialValues must already exist, which the constructor's
     * initialize call ensures.
     */
    public void addHost(String hostName) {
        Vector initialHosts = null;
        Object hobj = UserDefaults.getObject("dceStatusHostList", null);
        if (hobj != null && (hobj instanceof Vector)) {
            initialHosts = (Vector) hobj;
            // The name must appear in the stored list exactly as given, with no resolving of the
            // name. Without a stored Vector the method returns at once.
            if (!initialHosts.contains(hostName))
                return;
        } else {
            return;
        }
        Vector localPing = null;
        hobj = UserDefaults.getObject("dceStatusLocalPing", null);
        if (hobj != null && (hobj instanceof Vector))
            localPing = (Vector) hobj;
        Vector secdValues = null;
        hobj = UserDefaults.getObject("dceStatusSecdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            secdValues = (Vector) hobj;
        Vector cdsdValues = null;
        hobj = UserDefaults.getObject("dceStatusCdsdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            cdsdValues = (Vector) hobj;
        Vector gdadValues = null;
        hobj = UserDefaults.getObject("dceStatusGdadValues", null);
        if (hobj != null && (hobj instanceof Vector))
            gdadValues = (Vector) hobj;
        Vector dtsdValues = null;
        hobj = UserDefaults.getObject("dceStatusDtsdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            dtsdValues = (Vector) hobj;
        Vector auditdValues = null;
        hobj = UserDefaults.getObject("dceStatusAuditdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            auditdValues = (Vector) hobj;
        Hashtable intervals = null;
        hobj = UserDefaults.getObject("dceStatusIntervalValues", null);
        if (hobj != null && (hobj instanceof Hashtable))
            intervals = (Hashtable) hobj;
        String thisHost = hostName;
        try {
            // Only checks that the name resolves. Unlike actionPerformed, the row keeps the name
            // exactly as passed in.
            InetAddress.getByName(thisHost);
        } catch (UnknownHostException uhe) {
            return;
        }
        // The rows are built as in initialize: a host counts as local, or as checking a daemon,
        // only if its name is in that key's stored Vector.
        Vector dataVector = new Vector(7);
        Vector fields = new Vector(8);
        fields.addElement(thisHost);
        Integer intervalVal = null;
        if (intervals != null && intervals.containsKey(thisHost))
            intervalVal = (Integer) intervals.get(thisHost);
        fields.addElement(intervalVal);
        dataVector.addElement(intervalVal);
        if (localPing != null && localPing.contains(thisHost)) {
            fields.addElement(initialImages.elementAt(0));
            dataVector.addElement(Boolean.TRUE);
            if (secdValues != null && secdValues.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
            } else {
                fields.addElement(initialImages.elementAt(1));
                dataVector.addElement(Boolean.FALSE);
            }
            if (cdsdValues != null && cdsdValues.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
            } else {
                fields.addElement(initialImages.elementAt(1));
                dataVector.addElement(Boolean.FALSE);
            }
            if (gdadValues != null && gdadValues.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
            } else {
                fields.addElement(initialImages.elementAt(1));
                dataVector.addElement(Boolean.FALSE);
            }
            if (dtsdValues != null && dtsdValues.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
            } else {
                fields.addElement(initialImages.elementAt(1));
                dataVector.addElement(Boolean.FALSE);
            }
            if (auditdValues != null && auditdValues.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
            } else {
                fields.addElement(initialImages.elementAt(1));
                dataVector.addElement(Boolean.FALSE);
            }
        } else {
            fields.addElement(initialImages.elementAt(0));
            fields.addElement(initialImages.elementAt(0));
            fields.addElement(initialImages.elementAt(0));
            fields.addElement(initialImages.elementAt(0));
            fields.addElement(initialImages.elementAt(0));
            fields.addElement(initialImages.elementAt(0));
            dataVector.addElement(Boolean.FALSE);
            dataVector.addElement(Boolean.FALSE);
            dataVector.addElement(Boolean.FALSE);
            dataVector.addElement(Boolean.FALSE);
            dataVector.addElement(Boolean.FALSE);
            dataVector.addElement(Boolean.FALSE);
        }
        // Putting the row in the snapshot means hostListChanged sees no difference for this host,
        // even if the existing row held other values before.
        initialValues.put(thisHost, dataVector);
        Vector items = hostList.getItems();
        ViewBoxItem item = null;
        for (int i = 0; i < items.size(); i++) {
            ViewBoxItem thisItem = (ViewBoxItem) items.elementAt(i);
            if (!thisItem.getName().equals(thisHost))
                continue;
            item = thisItem;
            break;
        }

        // An existing row of the same name is updated in place. Otherwise a new row is created
        // with its field item and added.
        if (item == null) {
            item = new ViewBoxItem(dataVector, thisHost);
            item.setObjects(fields);
            fieldView.createFieldItem(item);
            hostList.addItem(item);
        } else {
            item.setObjects(fields);
            item.setData(dataVector);
            hostList.updateItem(item);
        }
    }

    /**
     * Fills every widget from UserDefaults, using the same defaults as executeApply and
     * executeCancel. It also rebuilds the host list and initialValues from the stored host keys.
     * The constructor and executeCancel call it, so after either of them the widgets and the
     * snapshot both match the stored values.
     */
    public void initialize() {
        defIntervalTF.setIntValue(UserDefaults.getInt("dceStatusDefaultInterval", 5));
        defLocalCB.setSelected(UserDefaults.getBoolean("dceStatusDefaultLocal", false));
        dcedChoice.setValue(UserDefaults.getInt("dceStatusDcedSeverity", MAJOR));
        secdChoice.setValue(UserDefaults.getInt("dceStatusSecdSeverity", MAJOR));
        cdsadvChoice.setValue(UserDefaults.getInt("dceStatusCdsadvSeverity", MAJOR));
        cdsdChoice.setValue(UserDefaults.getInt("dceStatusCdsdSeverity", MAJOR));
        gdadChoice.setValue(UserDefaults.getInt("dceStatusGdadSeverity", MINOR));
        dtsdChoice.setValue(UserDefaults.getInt("dceStatusDtsdSeverity", MAJOR));
        nullProvChoice.setValue(UserDefaults.getInt("dceStatusNullProvSeverity", MINOR));
        ntpChoice.setValue(UserDefaults.getInt("dceStatusNtpSeverity", MINOR));
        auditdChoice.setValue(UserDefaults.getInt("dceStatusAuditdSeverity", MINOR));
        initialValues = new Hashtable();
        Vector initialHosts = null;
        Object hobj = UserDefaults.getObject("dceStatusHostList", null);
        // A missing or non-Vector host list is treated as empty. The other per-host keys become
        // null in that case, and every check against them then finds no match.
        if (hobj != null && (hobj instanceof Vector))
            initialHosts = (Vector) hobj;
        else
            initialHosts = new Vector();
        Vector localPing = null;
        hobj = UserDefaults.getObject("dceStatusLocalPing", null);
        if (hobj != null && (hobj instanceof Vector))
            localPing = (Vector) hobj;
        Vector secdValues = null;
        hobj = UserDefaults.getObject("dceStatusSecdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            secdValues = (Vector) hobj;
        Vector cdsdValues = null;
        hobj = UserDefaults.getObject("dceStatusCdsdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            cdsdValues = (Vector) hobj;
        Vector gdadValues = null;
        hobj = UserDefaults.getObject("dceStatusGdadValues", null);
        if (hobj != null && (hobj instanceof Vector))
            gdadValues = (Vector) hobj;
        Vector dtsdValues = null;
        hobj = UserDefaults.getObject("dceStatusDtsdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            dtsdValues = (Vector) hobj;
        Vector auditdValues = null;
        hobj = UserDefaults.getObject("dceStatusAuditdValues", null);
        if (hobj != null && (hobj instanceof Vector))
            auditdValues = (Vector) hobj;
        Hashtable intervals = null;
        hobj = UserDefaults.getObject("dceStatusIntervalValues", null);
        if (hobj != null && (hobj instanceof Hashtable))
            intervals = (Hashtable) hobj;
        boolean hasItems = false;
        // Deferring brackets the bulk rebuild of the list. The defer(false) call after the loop
        // must still run for the list to resume normal updating.
        hostList.defer(true);
        hostList.removeAllItems();
        for (int i = 0; i < initialHosts.size(); i++) {
            // Stored entries are turned into names with toString, so stored values that are not
            // Strings still work as names.
            String thisHost = initialHosts.elementAt(i).toString();
            try {
                // A stored host that no longer resolves is left out of both the list and the
                // snapshot. Because it is in neither, hostListChanged does not report it, and it
                // stays stored until the host keys are next written.
                InetAddress.getByName(thisHost);
            } catch (UnknownHostException uhe) {
                continue;
            }
            Vector dataVector = new Vector(6);
            Vector fields = new Vector(7);
            fields.addElement(thisHost);
            Integer intervalVal = null;
            if (intervals != null && intervals.containsKey(thisHost))
                intervalVal = (Integer) intervals.get(thisHost);
            fields.addElement(intervalVal);
            dataVector.addElement(intervalVal);
            if (localPing != null && localPing.contains(thisHost)) {
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.TRUE);
                if (secdValues != null && secdValues.contains(thisHost)) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (cdsdValues != null && cdsdValues.contains(thisHost)) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (gdadValues != null && gdadValues.contains(thisHost)) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (dtsdValues != null && dtsdValues.contains(thisHost)) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
                if (auditdValues != null && auditdValues.contains(thisHost)) {
                    fields.addElement(initialImages.elementAt(0));
                    dataVector.addElement(Boolean.TRUE);
                } else {
                    fields.addElement(initialImages.elementAt(1));
                    dataVector.addElement(Boolean.FALSE);
                }
            } else {
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                fields.addElement(initialImages.elementAt(0));
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
                dataVector.addElement(Boolean.FALSE);
            }
            // Each loaded row's data vector is recorded as its baseline. An unchanged row then
            // compares equal in hostListChanged.
            initialValues.put(thisHost, dataVector);
            ViewBoxItem item = new ViewBoxItem(dataVector, thisHost);
            item.setObjects(fields);
            fieldView.createFieldItem(item);
            hostList.addItem(item);
            hasItems = true;
        }

        hostList.defer(false);
        // Clear is enabled only when at least one stored host was loaded.
        clearHostPB.setEnabled(hasItems);
    }

    /**
     * Removes every selected row and clears the edit fields. Delete is disabled because nothing is
     * selected any more, and Clear stays enabled only while rows remain. With no selection it does
     * nothing.
     */
    private void removeHosts() {
        Vector selItems = hostList.getSelectedItems();
        if (selItems.size() > 0) {
            hostList.removeItems(selItems);
            hostTF.setText("");
            intervalTF.setText("");
            delHostPB.setEnabled(false);
            Vector items = hostList.getItems();
            clearHostPB.setEnabled(items.size() > 0);
        }
    }

    /**
     * Enables Change only when exactly one row is selected, hostTF holds that row's exact name,
     * and the edit widgets differ from the row's data. For example, a row [10, TRUE, TRUE, FALSE,
     * …] with secd unchecked, or with the interval field at 15, enables it.
     */
    private void checkForChange() {
        if (hostList.getSelectedCount() != 1) {
            changeHostPB.setEnabled(false);
        } else {
            boolean sensitize = false;
            String newHost = hostTF.getText();
            ViewBoxItem item = hostList.getSelectedItem();
            if (item.getName().equals(newHost)) {
                Vector dataValues = (Vector) item.getData();
                int newVal = intervalTF.getIntValue();
                // A stored null interval is compared as 0, so a null row compared with a zero
                // interval field counts as unchanged.
                int oldVal = 0;
                if (dataValues.elementAt(0) != null)
                    oldVal = ((Integer) dataValues.elementAt(0)).intValue();
                if (newVal != oldVal)
                    sensitize = true;
                // Daemon flags are compared only when the local flag matches and is on. With local
                // off on both sides, the daemon boxes are ignored, matching how actionPerformed
                // stores them as false.
                if (!sensitize)
                    if (((Boolean) dataValues.elementAt(1)).booleanValue() != localCB.isSelected())
                        sensitize = true;
                    else if (localCB.isSelected()) {
                        if (((Boolean) dataValues.elementAt(2)).booleanValue() != secdCB.isSelected())
                            sensitize = true;
                        if (((Boolean) dataValues.elementAt(3)).booleanValue() != cdsdCB.isSelected())
                            sensitize = true;
                        if (((Boolean) dataValues.elementAt(4)).booleanValue() != gdadCB.isSelected())
                            sensitize = true;
                        if (((Boolean) dataValues.elementAt(5)).booleanValue() != dtsdCB.isSelected())
                            sensitize = true;
                        if (((Boolean) dataValues.elementAt(6)).booleanValue() != auditCB.isSelected())
                            sensitize = true;
                    }
            }
            changeHostPB.setEnabled(sensitize);
        }
    }

    /**
     * Reports whether the rows differ from the initialValues snapshot: a different count, a
     * missing or extra name, or any different slot in a row's data vector. Slots are compared with
     * equals, and null matches only null.
     */
    private boolean hostListChanged() {
        Vector items = hostList.getItems();
        // A count mismatch is enough. For example, three rows against a two-host snapshot returns
        // true at once.
        if (initialValues.size() != items.size())
            return true;
        Vector hostNames = new Vector(items.size());
        for (int i = 0; i < items.size(); i++)
            hostNames.addElement(((ViewBoxItem) items.elementAt(i)).getName());

        // Each snapshot host must appear among the row names, and is removed once matched. Any
        // names left over were added since the snapshot.
        Enumeration keys = initialValues.keys();
        while (keys.hasMoreElements()) {
            String thisHost = keys.nextElement().toString();
            if (!hostNames.contains(thisHost))
                return true;
            hostNames.removeElement(thisHost);
        }

        if (hostNames.size() != 0) {
            return true;
        }
        // At this point the row names and the snapshot keys are the same set, so each row has a
        // snapshot vector to compare against.
        for (int i = 0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
            String thisHost = item.getName();
            Vector myVals = (Vector) item.getData();
            Vector myInitVals = (Vector) initialValues.get(thisHost);
            // Compares slot by slot over the row's vector. For example, [5, TRUE, …] against
            // [null, TRUE, …] differs in slot 0 and returns true.
            for (int j = 0; j < myVals.size(); j++) {
                Object myObj = myVals.elementAt(j);
                Object myInitObj = myInitVals.elementAt(j);
                if (myObj == null) {
                    if (myInitObj != null)
                        return true;
                    continue;
                }
                if (myInitObj == null)
                    return true;
                if (!myObj.equals(myInitObj))
                    return true;
            }

        }

        return false;
    }
}
