/*
 * Shows and applies the security gadget's user preferences: general options and view type on one
 * tab, and which user columns and extended-attribute schema names to display on another, with a
 * save/don't-save choice above the buttons. The preference values live in static fields shared by
 * every instance; they are loaded from UserDefaults when the class loads and again in each
 * constructor, and the widgets are built from them. executeApply copies widget state back into the
 * statics, tells the SecurityManager about column or view changes, and writes UserDefaults only
 * when save is chosen. The schema browser dialog is created on first use and filled by a direct
 * windowUpdate call, while document and list-selection events keep the Add and Delete buttons in
 * step with the text field and list.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Handles all User preferences for this Gadget. */

public class UserPrefsDialog extends CglFrame implements ItemListener,
                                                         ActionListener,
                                                         CglWindowListener,
                                                         ViewBoxListener,
                                                         DocumentListener
{
    /**
     * Supplies the parent frame, the ERA access used to list schemas, and receives the column
     * refresh and view switch requests made in executeApply.
     */
    SecurityManager secMgr;

    ////////////////////////////////////////////
    //
    //  UI Components
    //
    ////////////////////////////////////////////

    CglCheckbox threadedLoadingCB;
    CglCheckbox cacheMembersCB;
    CglCheckbox showRandomPasswdCB;
    CglCheckbox useDceRandomPasswdCB;
    CglRadioButton detailViewCB;
    CglRadioButton iconViewCB;
    CglRadioButton listViewCB;
    /**
     * Lives in the save group; when selected at apply time, executeApply persists the preferences.
     * Its partner dontSaveCB is kept only as a local in createControls.
     */
    CglRadioButton saveCB;

    /**
     * Codes held in showView and stored under "secShowView"; getGeneralPanel and executeApply map
     * them to and from the three view radio buttons.
     */
    static int ICON = 0;
    static int LIST = 1;
    static int DETAIL = 2;

    /**
     * Class-wide current preferences. The initial values act as defaults, because readUserDefaults
     * passes each current value as the fallback for a missing key.
     */
    static boolean threadedLoading = true;
    static boolean cacheMembers = false;
    static boolean showRandomPasswd = true;
    static boolean useDceRandomPasswd = false;
    static int showView = ICON;

        // Contents
    CglCheckbox nameCB;
    CglCheckbox idCB;
    CglCheckbox fnameCB;
    CglCheckbox quotaCB;
    CglCheckbox uuidCB;
    CglCheckbox primOrgCB;
    CglCheckbox primGrpCB;
    CglCheckbox homeDirCB;
    CglCheckbox shellCB;
    CglCheckbox passwdValidCB;
    CglCheckbox acctValidCB;
    CglList schemaList;
    CglTextField schemaTF;
    CglButton schemaButton;
    CglButton addButton;
    CglButton delButton;
    ListDialog schemaListD = null;

    /**
     * Ordered names of the columns to show. Names that setContentsInfo recognises map to
     * checkboxes; any other string is treated as a schema name and shown in schemaList.
     */
    static Vector attrList = new Vector();

    protected CglPanel saveGroup = null;

    /**
     * Set while itemStateChanged runs, so a nested item event raised by its own setSelected calls
     * returns at once.
     */
    private boolean processingItem = false;

    static {
        // Loads saved preferences when the class is first loaded, so the statics hold stored
        // values even before any dialog is built.
        readUserDefaults();
    }

    /**
     * readUserDefaults must run before createControls, because getGeneralPanel and setContentsInfo
     * set widget state from the statics. Stored values replace any applied-but-unsaved ones.
     * HIDE_ON_CLOSE keeps the frame for reuse instead of disposing it.
     */
    public UserPrefsDialog(SecurityManager secMgr) {
        super("UserPrefsDialog", secMgr.getFrame());;
        this.secMgr = secMgr;

        //Build a list of Customized members
        readUserDefaults();
        createControls();

        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }

    /**
     * Both tab panels are built first and only then added to a tab manager pinned to all four
     * sides of the work panel. The save group is added last so it can sit above the button row.
     */
    private void createControls() {
        // ...Enable the button panel support on CglFrame
        addButtonPanel();

        // ...Use two-column Form layout for the work panel
        CglLabelTextLayout fl = new CglLabelTextLayout(workPanel,
                                                       "workLayout",
                                                       true);
        workPanel.setLayout(fl);

        // ...Setup work panel as the top-level parent of all the components
        CglPanel generalPanel = getGeneralPanel();
        CglPanel contentsPanel = getContentsPanel();

        // ...Construct the tab manager
        CglTabbedPane tabManager = new CglTabbedPane("tabManager",
                                                     workPanel);
        workPanel.addToParent(tabManager);

        fl.setLeftToParent(tabManager);
        fl.setRightToParent(tabManager);
        fl.setTopToParent(tabManager);
        fl.setBottomToParent(tabManager);

        // ...Setup tabs
        tabManager.addToParent(generalPanel);
        tabManager.addToParent(contentsPanel);


        // ...Do some tricky stuff to add a panel with a couple of radio
        //    buttons above the button row.

        // ...Put save groups at very bottom (above buttonPanel)
        saveGroup = new CglPanel("saveGroup", this);
        saveGroup.setBorder(new EtchedBorder());
        saveGroup.setLayout(new CglRowLayout());

        // The two radio buttons are mutually exclusive, and save starts selected each time the
        // controls are built.
        ButtonGroup bg = new ButtonGroup();
        saveCB = new CglRadioButton("saveCB", saveGroup);
        saveCB.setSelected(true);
        saveGroup.addToParent(saveCB);
        bg.add(saveCB);
        CglRadioButton dontSaveCB = new CglRadioButton("dontSaveCB", saveGroup);
        saveGroup.addToParent(dontSaveCB);
        bg.add(dontSaveCB);

        // ...Inserts the save panel directly above the buttons, in the
        //    top-level panel.
        insertAboveButtonPanel(saveGroup);
    }

    /**
     * Lays out the option checkboxes in a one-column grid and the view-type radios below them,
     * then sets all of them from the static preferences. Only useDceRandomPasswdCB gets an item
     * listener, because it alone drives another control.
     */
    private CglPanel getGeneralPanel() {
        // ...Use the work panel as the general panel's parent
        CglPanel generalPanel = new CglPanel("generalPanel", workPanel);

        CglFormLayout fl = new CglFormLayout(generalPanel,
                                             generalPanel.getName());

        generalPanel.setLayout(fl);

        // ...Local panel stuff
        CglPanel optionPanel = new CglPanel("optionPanel", generalPanel);
        generalPanel.addToParent(optionPanel);

        optionPanel.setLayout(new GridLayout(0, 1));
        fl.setTopToParent(optionPanel, 10);
        fl.setLeftToParent(optionPanel);

        threadedLoadingCB = new CglCheckbox("threadedLoadingCB", optionPanel, 3);
        cacheMembersCB = new CglCheckbox("cacheMembersCB", optionPanel, 3);
        useDceRandomPasswdCB = new CglCheckbox("useDceRandomPasswdCB", optionPanel, 3);
        useDceRandomPasswdCB.addItemListener(this);
        showRandomPasswdCB = new CglCheckbox("showRandomPasswdCB", optionPanel, 3);

        CglPanel viewTypeCBG = new CglPanel("viewTypeCBG", generalPanel);
        String viewTypeStr = ResourceFile.getString(ancestors, "viewTypeString");

        viewTypeCBG.setBorder(new TitledBorder(viewTypeStr));
        viewTypeCBG.setLayout(new CglRowLayout());

        ButtonGroup bg = new ButtonGroup();
        iconViewCB = new CglRadioButton("iconViewCB", viewTypeCBG);
        viewTypeCBG.addToParent(iconViewCB);
        bg.add(iconViewCB);
        listViewCB = new CglRadioButton("listViewCB", viewTypeCBG);
        viewTypeCBG.addToParent(listViewCB);
        bg.add(listViewCB);
        detailViewCB = new CglRadioButton("detailViewCB", viewTypeCBG);
        viewTypeCBG.addToParent(detailViewCB);
        bg.add(detailViewCB);

        optionPanel.addToParent(threadedLoadingCB);
        optionPanel.addToParent(cacheMembersCB);
        optionPanel.addToParent(useDceRandomPasswdCB);
        optionPanel.addToParent(showRandomPasswdCB);

        generalPanel.addToParent(viewTypeCBG);
        fl.setTopTo(viewTypeCBG, optionPanel, 10);
        fl.setLeftToParent(viewTypeCBG);
        fl.setRightToParent(viewTypeCBG);

        // Initialize general info
        threadedLoadingCB.setSelected(threadedLoading);
        cacheMembersCB.setSelected(cacheMembers);
        useDceRandomPasswdCB.setSelected(useDceRandomPasswd);
        showRandomPasswdCB.setSelected(showRandomPasswd);

        // Any showView other than ICON or LIST selects the detail radio, so an unexpected stored
        // value such as 7 shows as detail.
        if (showView == ICON)
            iconViewCB.setSelected(true);

        else if (showView == LIST)
            listViewCB.setSelected(true);

        else
            detailViewCB.setSelected(true);

        return(generalPanel);
    }

    /**
     * Puts the general-attribute checkboxes on the left and the 3x2 accounts group on the right at
     * the same height, with the ERA panel spanning the bottom. setContentsInfo runs last because
     * it sets these checkboxes and adds to schemaList, all of which must exist by then.
     */
    private CglPanel getContentsPanel() {
        // ...Use the work panel as the content panel's parent
        CglPanel contentsPanel = new CglPanel("contentsPanel", workPanel);

        CglFormLayout fl = new CglFormLayout(contentsPanel,
                                             contentsPanel.getName());

        contentsPanel.setLayout(fl);

        // ...Local panel stuff
        CglPanel generalPanel = new CglPanel("generalPanel", this);
        generalPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        generalPanel.setLayout(new CglColumnLayout(1));
        contentsPanel.addToParent(generalPanel);

        nameCB = new CglCheckbox("nameCB", generalPanel);
        idCB = new CglCheckbox("idCB", generalPanel);
        fnameCB = new CglCheckbox("fnameCB", generalPanel);
        quotaCB = new CglCheckbox("quotaCB", generalPanel);
        uuidCB = new CglCheckbox("uuidCB", generalPanel);

        generalPanel.addToParent(nameCB);
        generalPanel.addToParent(idCB);
        generalPanel.addToParent(fnameCB);
        generalPanel.addToParent(quotaCB);
        generalPanel.addToParent(uuidCB);


        // The accounts note label is pinned under the titled group, both inside this bevelled
        // panel.
        CglPanel accountsPanel = new CglPanel("accountsPanel", this);
        accountsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        CglFormLayout afl = new CglFormLayout(accountsPanel,
                                             accountsPanel.getName());
        accountsPanel.setLayout(afl);
        contentsPanel.addToParent(accountsPanel);

        CglPanel panel2 = new CglPanel("panel2", accountsPanel);
        panel2.setLayout(new GridLayout(3, 2));

        primOrgCB = new CglCheckbox("primOrgCB", panel2);
        primGrpCB = new CglCheckbox("primGrpCB", panel2);
        homeDirCB = new CglCheckbox("homeDirCB", panel2);
        shellCB = new CglCheckbox("shellCB", panel2);
        passwdValidCB = new CglCheckbox("passwdValidCB", panel2);
        acctValidCB = new CglCheckbox("acctValidCB", panel2);

        panel2.addToParent(primOrgCB);
        panel2.addToParent(primGrpCB);
        panel2.addToParent(homeDirCB);
        panel2.addToParent(shellCB);
        panel2.addToParent(passwdValidCB);
        panel2.addToParent(acctValidCB);

        String acctStr = ResourceFile.getString(ancestors, "accounts");

        CglPanel gb = new CglPanel("gb", this);
        gb.setBorder(new TitledBorder(acctStr));
        gb.addToParent(panel2);
        accountsPanel.addToParent(gb);
        CglLabel label = new CglLabel("accountsNote", accountsPanel);
        accountsPanel.addToParent(label);

        afl.setLeftToParent(gb);
        afl.setTopToParent(gb);
        afl.setTopTo(label, gb);
        afl.setRightToParent(gb);
        afl.setLeftToParent(label);

        fl.setLeftToParent(generalPanel);
        fl.setTopToParent(generalPanel);

        // Pinned right of generalPanel and given the same top and bottom, so both columns match in
        // height.
        fl.setLeftTo(accountsPanel, generalPanel);
        fl.setRightToParent(accountsPanel);
        fl.setTopParallelTo(accountsPanel, generalPanel);
        fl.setBottomParallelTo(accountsPanel, generalPanel);

        // Built before setContentsInfo runs, since non-checkbox names from attrList are added to
        // its schemaList.
        CglPanel eraPanel = getERAPanel(contentsPanel);
        contentsPanel.addToParent(eraPanel);
        fl.setLeftToParent(eraPanel);
        fl.setRightToParent(eraPanel);
        // Ends the checkbox column at the top of the ERA panel, while the ERA panel reaches the
        // bottom of the tab.
        fl.setBottomTo(generalPanel, eraPanel);
        fl.setBottomToParent(eraPanel);
        setContentsInfo();

        return(contentsPanel);
    }

    /**
     * Holds the chosen schema list, a text field with a browse button to its right, and an
     * Add/Delete row at the bottom. Both buttons start disabled: activateButtons enables Add once
     * the field has text, and viewBoxSelect enables Delete once a list item is selected.
     */
    private CglPanel getERAPanel(CglPanel panel) {
        CglPanel eraPanel = new CglPanel("eraPanel", panel);
        CglLabelTextLayout fl = new CglLabelTextLayout(eraPanel,
                                                       eraPanel.getName(),
                                                       true);

        eraPanel.setLayout(fl);
        CglLabel listLabel = new CglLabel("listLabel", eraPanel);
        eraPanel.addToParent(listLabel);

        fl.setLeftToParent(listLabel);
        fl.setTopToParent(listLabel);

        schemaList = new CglList("schemaList", eraPanel);
        schemaList.addViewBoxListener(this);
        eraPanel.addToParent(schemaList);
        fl.setLeftToParent(schemaList);
        fl.setRightToParent(schemaList);
        fl.setTopTo(schemaList, listLabel);

        CglLabel schemaLabel = new CglLabel("schemaLabel", eraPanel);
        eraPanel.addToParent(schemaLabel);
        schemaTF = new CglTextField("schemaTF", eraPanel);
        schemaTF.getDocument().addDocumentListener(this);

        eraPanel.addToParent(schemaTF);
        // Places schemaLabel beside schemaTF and the pair under schemaList.
        fl.relateItems(schemaLabel, schemaTF, schemaList, false);

        schemaButton = new CglButton("schemaButton", eraPanel);
        schemaButton.addActionListener(this);
        eraPanel.addToParent(schemaButton);
        fl.setRightTo(schemaTF, schemaButton);
        fl.setRightToParent(schemaButton);
        fl.setTopParallelTo(schemaButton, schemaTF);
        fl.setBottomParallelTo(schemaButton, schemaTF);

        CglPanel bp = new CglPanel("bp", eraPanel);
        bp.setLayout(new CglRowLayout());
        addButton = new CglButton("addButton", bp);
        addButton.addActionListener(this);
        delButton = new CglButton("delButton", bp);
        delButton.addActionListener(this);
        bp.addToParent(addButton);
        bp.addToParent(delButton);

        eraPanel.addToParent(bp);

        fl.setBottomTo(schemaTF, bp);
        fl.setLeftToParent(bp);
        fl.setRightToParent(bp);
        fl.setBottomToParent(bp);

        addButton.setEnabled(false);
        delButton.setEnabled(false);

        return(eraPanel);
    }

    /**
     * When DCE random passwords are on, showing them is forced off and disabled. Turning DCE
     * random passwords off re-enables the checkbox but leaves it unchecked; the user must tick it
     * again.
     */
    public void itemStateChanged(ItemEvent e) {
        if (processingItem) return;
        processingItem = true;

        if (useDceRandomPasswdCB.isSelected()) {
            showRandomPasswdCB.setSelected(false);
            showRandomPasswdCB.setEnabled(false);
        } else
            showRandomPasswdCB.setEnabled(true);

        processingItem = false;
    }

    /**
     * The dialog's own buttons are handled first, and every event is then passed to CglFrame so
     * its standard buttons still work.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == schemaButton) {
            handleSchema();
        } else if (e.getSource() == addButton) {
            handleAdd();
        } else if (e.getSource() == delButton) {
            handleDelete();
        }
        // ...Calls executeApply, etc.
        super.actionPerformed(e);
   }

    /**
     * The busy cursor covers dialog creation and the first schema query. The dialog registers this
     * frame as its window listener, so windowApply receives its selection. If the first query
     * fails, the dialog stays empty and later opens do not query again.
     */
    public void handleSchema() {
        CglConstants.busyCursor(true);
        if (schemaListD == null) {
            schemaListD = new ListDialog("schemaListD", this, true, true, true);
            schemaListD.addCglWindowListener(this);
            schemaListD.setVisible(true);
            // The schema list is filled only once, when the dialog is first created, by calling
            // windowUpdate directly with an UPDATE event. Reopening it later reuses the loaded
            // items without querying DCE again.
            windowUpdate(new CglWindowEvent(schemaListD, CglWindowEvent.UPDATE));
        } else {
            schemaListD.setVisible(true);
        }
        CglConstants.busyCursor(false);
    }

    /**
     * Adds the field text only if the list does not already hold it, so repeated clicks give no
     * duplicates. The text is not trimmed, so "a" and "a " count as different entries. Add is
     * disabled while the field is empty.
     */
    public void handleAdd() {
        String str = schemaTF.getText();
        if (schemaList.getItemIndex(str) == -1)
            schemaList.addItem(str);
    }

    /**
     * Removes the current selection. The Delete button is enabled only while viewBoxSelect sees a
     * selected item.
     */
    public void handleDelete() {
        CglConstants.busyCursor(true);
        ViewBoxItem item = schemaList.getSelectedItem();
        schemaList.removeItem(item);
        CglConstants.busyCursor(false);
    }

    /**
     * Only the schema dialog is handled. The chosen name is copied into the text field, which
     * fires the document listener and enables Add; the user still has to press Add to put it in
     * the list.
     */
    public void windowApply(CglWindowEvent e) {
        if (e.getWindow() == schemaListD) {
            String name = schemaListD.getSelectedString();
            schemaTF.setText(name);
        }
    }

    public void windowCancel(CglWindowEvent e) {
    }

    /**
     * Lists every schema in the default cell's ERA and passes just the entry names to the dialog.
     * On DceException an error is shown and the dialog is left unchanged.
     */
    public void windowUpdate(CglWindowEvent e) {
        if (e.getWindow() == schemaListD) {
            Vector schemas = null;
            try {
                schemas = secMgr.getSecERA(Multicell.getDefaultCell()).listAllSchema();
            } catch (DceException exc) {
                DceError.showError(this, "getAllSchemaErr", exc);
                return;
            }

            Vector items = new Vector();
            for (int i = 0; i < schemas.size(); i++) {
                SecAttrSchemaEntry entry = (SecAttrSchemaEntry)schemas.elementAt(i);
                items.addElement(entry.getName());
            }
            schemaListD.addItems(items);
        }
    }

    /**
     * Copies every widget into the statics, then reacts to changes. origView is captured before
     * showView is overwritten so a view switch can be detected. It always returns true, whether or
     * not the save succeeded.
     */
    public boolean executeApply() {
        CglConstants.busyCursor(true);

        int origView = showView;
        threadedLoading = threadedLoadingCB.isSelected();
        cacheMembers = cacheMembersCB.isSelected();
        useDceRandomPasswd = useDceRandomPasswdCB.isSelected();
        showRandomPasswd = showRandomPasswdCB.isSelected();

        if (iconViewCB.isSelected())
            showView = ICON;
        else if (listViewCB.isSelected())
            showView = LIST;
        else
            showView = DETAIL;

        // Also replaces the contents of attrList when the selection differs from it.
        boolean listChanged = getContentsInfo();

        // After a column change, the manager rebuilds its columns and refreshes the detail
        // information.
        if (listChanged && (!secMgr.isIconView() || !secMgr.isListView())) {
            secMgr.setColumns();
            secMgr.showDetailInfo();
        }

        // Only a real change of view calls the manager. For example, going from ICON (0) to DETAIL
        // (2) calls handleDetail, while re-applying ICON calls nothing.
        if (origView != showView) {
            if (showView == ICON)
                secMgr.handleIcon();
            else if (showView == LIST)
                secMgr.handleList();
            else
                secMgr.handleDetail();
        }

        // ...If checked, saves the current list selection state to prefs
        if (saveCB.isSelected()) {
            // If writing fails, the new values still stay in the statics for this session, and the
            // frame still applies them.
            try {
                writeUserDefaults();
            } catch (IOException e) {
            }
        }

        CglConstants.busyCursor(false);
        return(true);
    }

    /**
     * Only ever checks boxes, never clears them, so boxes start unchecked and those named in
     * attrList get ticked. For example, ["nameColumn", "myAttr"] ticks nameCB and lists "myAttr"
     * in schemaList.
     */
    private void setContentsInfo() {
        for (int i = 0; i < attrList.size(); i++) {
            String attr = (String) attrList.elementAt(i);
            if (attr.equals("nameColumn"))
                nameCB.setSelected(true);
            else if (attr.equals("idColumn"))
                idCB.setSelected(true);
            else if (attr.equals("fnameColumn"))
                fnameCB.setSelected(true);
            else if (attr.equals("quotaColumn"))
                quotaCB.setSelected(true);
            else if (attr.equals("uuidColumn"))
                uuidCB.setSelected(true);
            else if (attr.equals("primOrgColumn"))
                primOrgCB.setSelected(true);
            else if (attr.equals("primGrpColumn"))
                primGrpCB.setSelected(true);
            else if (attr.equals("homeDirColumn"))
                homeDirCB.setSelected(true);
            else if (attr.equals("shellColumn"))
                shellCB.setSelected(true);
            else if (attr.equals("passwdValidColumn"))
                passwdValidCB.setSelected(true);
            else if (attr.equals("acctValidColumn"))
                acctValidCB.setSelected(true);
            else
                schemaList.addItem(attr);
        }
    }

    /**
     * Builds the new list in a fixed order: the checked built-in columns first, then the schema
     * names in list order. Lists of different sizes count as changed. For equal sizes, the lists
     * are unchanged only if every old entry occurs somewhere in the new one, so reordering alone
     * is not a change. For example, old [nameColumn, idColumn] and new [nameColumn, uuidColumn] is
     * a change, because idColumn is missing.
     */
    private boolean getContentsInfo() {
        Vector newAttrList = new Vector();

        if (nameCB.isSelected())
            newAttrList.addElement("nameColumn");
        if (idCB.isSelected())
            newAttrList.addElement("idColumn");
        if (fnameCB.isSelected())
            newAttrList.addElement("fnameColumn");
        if (quotaCB.isSelected())
            newAttrList.addElement("quotaColumn");
        if (uuidCB.isSelected())
            newAttrList.addElement("uuidColumn");
        if (primOrgCB.isSelected())
            newAttrList.addElement("primOrgColumn");
        if (primGrpCB.isSelected())
            newAttrList.addElement("primGrpColumn");
        if (homeDirCB.isSelected())
            newAttrList.addElement("homeDirColumn");
        if (shellCB.isSelected())
            newAttrList.addElement("shellColumn");
        if (passwdValidCB.isSelected())
            newAttrList.addElement("passwdValidColumn");
        if (acctValidCB.isSelected())
            newAttrList.addElement("acctValidColumn");

        String[] list = schemaList.getItemsStrings();
        for (int i = 0; i < list.length; i++) {
            newAttrList.addElement(list[i]);
        }

        boolean found;
        boolean changed = false;
        if (newAttrList.size() == attrList.size()) {
            // The outer loop stops at the first old entry that is not found.
            for (int i = 0; i < attrList.size() && !changed; i++) {
                found = false;
                String str = (String)attrList.elementAt(i);
                for (int j = 0; j < newAttrList.size(); j++) {
                    if (str.equals((String)newAttrList.elementAt(j)))
                        found = true;
                }
                if (!found)
                    changed = true;
            }
        } else
            changed = true;
        if (changed) {
            // The shared Vector is cleared and refilled in place rather than replaced, so
            // writeUserDefaults saves this same object.
            attrList.removeAllElements();
            for (int i = 0; i < newAttrList.size(); i++)
                attrList.addElement((String)newAttrList.elementAt(i));
        }

        return changed;

    }

    /**
     * Each key falls back to the current static value, so keys that were never saved keep their
     * built-in defaults. "attrList" is read back as a Vector of names.
     */
    static void readUserDefaults() {
        threadedLoading = UserDefaults.getBoolean("secThreadedLoading",
                                                  threadedLoading);
        cacheMembers = UserDefaults.getBoolean("secCacheMembers",
                                               cacheMembers);
        useDceRandomPasswd = UserDefaults.getBoolean("secUseDceRandomPasswd",
                                                     useDceRandomPasswd);
        showRandomPasswd = UserDefaults.getBoolean("secShowRandomPasswd",
                                                   showRandomPasswd);
        showView = UserDefaults.getInt("secShowView",
                                       showView);
        attrList = (Vector)UserDefaults.getObject("attrList", attrList);
    }

    /**
     * Uses the same keys that readUserDefaults reads. writeFile runs last, after all values have
     * been set.
     */
    static void writeUserDefaults() throws IOException {
        UserDefaults.setBoolean("secThreadedLoading",
                                new Boolean(threadedLoading), true);

        UserDefaults.setBoolean("secCacheMembers",
                                new Boolean(cacheMembers), true);

        UserDefaults.setBoolean("secUseDceRandomPasswd",
                                new Boolean(useDceRandomPasswd), true);

        UserDefaults.setBoolean("secShowRandomPasswd",
                                new Boolean(showRandomPasswd), true);

        UserDefaults.setInt("secShowView",
                            new Integer(showView), true);
        UserDefaults.setObject("attrList", attrList, true);

        UserDefaults.writeFile();

    }

    /**
     * Keeps Delete enabled exactly while schemaList has a selection.
     */
    public void viewBoxSelect(ViewBoxEvent event) {
        ViewBoxItem item = schemaList.getSelectedItem();
        if (item != null)
            delButton.setEnabled(true);
        else
            delButton.setEnabled(false);
    }

    public void viewBoxAction(ViewBoxEvent event) {
    }

    public void viewBoxDelete(ViewBoxEvent event) {
    }

    /**
     * Insertions, removals and attribute changes all go to activateButtons, so the Add state
     * follows every edit of the field.
     */
    public void insertUpdate(DocumentEvent e)
    {
        activateButtons(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
        activateButtons(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
        activateButtons(e);
    }

    /**
     * Enables Add only when the field holds text. A null or empty string disables it; the event
     * argument is not used.
     */
    protected void activateButtons(DocumentEvent e)
    {
        if ((schemaTF.getText() == null) || (schemaTF.getText().equals("")))
            addButton.setEnabled(false);
        else
            addButton.setEnabled(true);
    }
}
