/*
 * Collects search criteria for either a policy search or a protected-object search, then hands
 * them as a Hashtable of named keys to a results dialog. setData records the starting item, picks
 * the search type, resets every control through clear and then enables the object-type controls
 * through initItems. Every checkbox, choice, text document and list selection change is routed to
 * setEnabledItems, which recomputes which controls are usable and enables Find only when checkData
 * accepts the current input. Find snapshots the criteria with getSearchData and passes them, with
 * the start data, to one SearchResultsDialog that is created on first use and reused afterwards.
 * User and group names can be picked from browse dialogs, which report back through windowApply.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.accountMgr.BrowseDialog;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDAction;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Implements the search option dialog.
 *
 */
public class SearchDialog
    extends CglFrame
    implements ItemListener,
               ActionListener,
               ViewBoxListener,
               DocumentListener,
               CglWindowListener
{

    /**
     * Shows where the search starts; setEnabledItems makes it read-only on every pass, so only
     * setData fills it.
     */
    protected CglTextField startTF = null;
    /**
     * Name pattern, editable only when the start data is PDProtectedData; sent under PATTERN only
     * for PO searches and only when not empty.
     */
    protected CglTextField patTF = null;
    /**
     * Search depth, sent under LEVEL unless bottomCb is selected, in which case LEVEL is "-1" and
     * this field is read-only.
     */
    protected CglIntField scopeTF = null;
    /**
     * When selected the depth field is locked and no depth is required by checkData; clear and
     * initItems both leave it selected.
     */
    protected CglCheckbox bottomCb = null;
    /**
     * Holds the object, policy and permission tabs at indices 0, 1 and 2 in that order; index 2 is
     * enabled only while peCb is selected.
     */
    protected CglTabbedPane tabManager = null;
    /**
     * Each object-type box maps to one ProtectedObject type constant in getSearchData; expPolCb
     * sits on the policy tab but counts as an object criterion in isSelected and feeds
     * HAS_EXPLICIT.
     */
    protected CglCheckbox fileCb = null, directoryCb = null,
        junctionCb = null, websealCb = null, netsealCb = null,
        containerCb = null, leafCb = null,
        container3Cb =  null, leaf3Cb = null, portCb = null,
        mgmtCb = null, netsealNetworkCb = null, otherCb = null,
        expPolCb = null;
    /**
     * When selected, checkData rejects an empty polTF and getSearchData sends POLICY_SEARCH and
     * POLICY_NAME.
     */
    protected CglCheckbox polCb = null;
    protected CglTextField polTF = null;
    /**
     * Gates the accessor type, name, browse button, group box and the permission tab.
     */
    protected CglCheckbox peCb = null;
    /**
     * Its values are PDAclEntry accessor types, not list indexes, so they are compared against
     * PDAclEntry constants everywhere.
     */
    protected CglChoice peCh = null;
    protected CglTextField peTF = null;
    /**
     * Opens a user or group browse dialog depending on the selected accessor type.
     */
    protected CglButton peDot = null;
    /**
     * Enabled only for the USER type; its state is read only when Find builds PE_GROUPS, so it has
     * no listener.
     */
    protected CglCheckbox groupCb = null;
    /**
     * One row per PDAction; column 1 holds NameSpaceViewer.checkIcon, NameSpaceViewer.wrongIcon or
     * "" for allow, deny or unset, and the icons are matched by identity, so column 1 must hold
     * those exact objects.
     */
    protected ViewBox listBox = null;
    protected FieldView fieldView = null;
    protected CglButton allowButton = null;
    protected CglButton denyButton = null;
    protected CglButton nosetButton = null;
    protected CglButton findButton = null;
    protected CglButton clearButton = null;
    /**
     * The data of the item given to setData; passed unchanged to the results dialog on each Find.
     */
    protected Object startData = null;
    /**
     * Created on the first Find and reused for later searches.
     */
    protected SearchResultsDialog srd = null;
    /**
     * Either POLICY or PO; it starts as 0, which is POLICY, until setData decides from the start
     * data.
     */
    protected int searchType = 0;

    public static final int POLICY = 0;
    public static final int PO = 1;


    /**
     * Keys of the Hashtable built by getSearchData; a key is present only when its criterion
     * applies.
     */
    public static final String PATTERN = "pattern";
    public static final String LEVEL = "level";
    public static final String OBJECT_TYPE = "objectType";
    public static final String HAS_EXPLICIT = "hasExplicit";
    public static final String POLICY_SEARCH = "policySearch";
    public static final String POLICY_NAME = "policyName";
    public static final String PE_SEARCH = "policyEntrySearch";
    public static final String PE_ATYPE = "pe_accessorType";
    public static final String PE_ANAME = "pe_accessorName";
    public static final String PE_GROUPS = "pe_groupSearch";
    public static final String ALLOW_PERM = "allowPermissions";
    public static final String DENY_PERM = "denyPermissions";

    /**
     * Browse dialogs for users and groups, created lazily by handleDot and then kept.
     */
    protected BrowseDialog uld = null;
    protected BrowseDialog gld = null;



    /**
     * Constructor.
     *
     */
    public SearchDialog(CglFrame frame)
    {
        // The controls are built at once, but setData must run before a Find so the start data and
        // search type are set.
        super("SearchDialog", frame);
        createControls();
    }




    /**
     * Creates the GUI components.
     *
     */
    public void createControls()
    {
        // A label-text layout; each relateItems call places a label beside its field, stacked
        // under the previously named field.
        CglLabelTextLayout ltLayout = new CglLabelTextLayout(this.workPanel,
                                                             this.workPanel.getName(),
                                                             true);
        this.workPanel.setLayout(ltLayout);

        CglLabel startLabel = new CglLabel("startLabel", this.workPanel);
        this.startTF = new CglTextField("startTF", this.workPanel);
        this.workPanel.addToParent(startLabel);
        this.workPanel.addToParent(startTF);
        ltLayout.relateItems(startLabel, this.startTF, null, true);

        CglLabel patLabel = new CglLabel("patLabel", this.workPanel);
        this.patTF = new CglTextField("patTF", this.workPanel);
        this.workPanel.addToParent(patLabel);
        this.workPanel.addToParent(patTF);
        ltLayout.relateItems(patLabel, this.patTF, startTF, true);

        CglLabel scopeLabel = new CglLabel("scopeLabel", this.workPanel);
        this.scopeTF = new CglIntField("scopeTF", this.workPanel);
        // Listening to the depth field's document lets typing or deleting a number re-evaluate
        // whether Find is allowed.
        this.scopeTF.getDocument().addDocumentListener(this);
        this.scopeTF.setColumns(5);
        this.workPanel.addToParent(scopeLabel);
        this.workPanel.addToParent(scopeTF);
        ltLayout.relateItems(scopeLabel, this.scopeTF, patTF, false);

        this.bottomCb = new CglCheckbox("bottomCb", this.workPanel);
        this.bottomCb.addItemListener(this);
        this.workPanel.addToParent(bottomCb);
        // The bottom box sits 10 pixels right of the depth field and shares its top and bottom
        // edges.
        ltLayout.setLeftTo(bottomCb, scopeTF, 10);
        ltLayout.setTopParallelTo(bottomCb, scopeTF);
        ltLayout.setBottomParallelTo(bottomCb, scopeTF);

        // The tab pane fills the width and everything below the depth row, starting 10 pixels
        // under it.
        this.tabManager = new CglTabbedPane("tabManager", this.workPanel);
        this.workPanel.addToParent(tabManager);
        ltLayout.setLeftToParent(tabManager);
        ltLayout.setRightToParent(tabManager);
        ltLayout.setBottomToParent(tabManager);
        ltLayout.setTopTo(tabManager, scopeTF, 10);

        // Adding order fixes the tab indices; setEnabledItems toggles index 2 as the permission
        // tab and only when three tabs exist.
        this.tabManager.addToParent(getObjectPanel());
        this.tabManager.addToParent(getPolicyPanel());
        this.tabManager.addToParent(getPermissionPanel());

        // OK and Apply are removed from the standard button panel; Find and Clear are added in
        // their place.
        addButtonPanel();
        removeButtonFromButtonPanel(this.okButton);
        removeButtonFromButtonPanel(this.applyButton);

        this.findButton = addButtonToButtonPanel("findTBB");
        this.findButton.addActionListener(this);
        this.findButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        this.findButton.setVerticalTextPosition(AbstractButton.CENTER);

        this.clearButton = addButtonToButtonPanel("clearTBB");
        this.clearButton.addActionListener(this);

        // Run last, once findButton exists. At construction searchType is POLICY and neither polCb
        // nor peCb is selected, so isSelected is false and Find starts disabled.
        setEnabledItems();
    }

    protected CglPanel getObjectPanel()
    {
        // A 5 by 3 grid holding the 13 object-type boxes; each box's listener re-runs
        // setEnabledItems so Find can enable once any box is ticked.
        CglPanel opanel = new CglPanel("opanel", this.workPanel);
        opanel.setLayout(new GridLayout(5, 3));

        this.fileCb = new CglCheckbox("fileCb", opanel);
        this.fileCb.addItemListener(this);
        opanel.addToParent(fileCb);

        this.directoryCb = new CglCheckbox("directoryCb", opanel);
        this.directoryCb.addItemListener(this);
        opanel.addToParent(directoryCb);

        this.junctionCb = new CglCheckbox("junctionCb", opanel);
        this.junctionCb.addItemListener(this);
        opanel.addToParent(junctionCb);

        this.websealCb = new CglCheckbox("websealCb", opanel);
        this.websealCb.addItemListener(this);
        opanel.addToParent(websealCb);

        this.netsealCb = new CglCheckbox("netsealCb", opanel);
        this.netsealCb.addItemListener(this);
        opanel.addToParent(netsealCb);

        this.containerCb = new CglCheckbox("containerCb", opanel);
        this.containerCb.addItemListener(this);
        opanel.addToParent(containerCb);

        this.leafCb = new CglCheckbox("leafCb", opanel);
        this.leafCb.addItemListener(this);
        opanel.addToParent(leafCb);

        this.container3Cb = new CglCheckbox("container3Cb", opanel);
        this.container3Cb.addItemListener(this);
        opanel.addToParent(container3Cb);

        this.leaf3Cb = new CglCheckbox("leaf3Cb", opanel);
        this.leaf3Cb.addItemListener(this);
        opanel.addToParent(leaf3Cb);

        this.portCb = new CglCheckbox("portCb", opanel);
        this.portCb.addItemListener(this);
        opanel.addToParent(portCb);

        this.mgmtCb = new CglCheckbox("mgmtCb", opanel);
        this.mgmtCb.addItemListener(this);
        opanel.addToParent(mgmtCb);

        this.netsealNetworkCb = new CglCheckbox("netsealNetworkCb", opanel);
        this.netsealNetworkCb.addItemListener(this);
        opanel.addToParent(netsealNetworkCb);

        this.otherCb = new CglCheckbox("otherCb", opanel);
        this.otherCb.addItemListener(this);
        opanel.addToParent(otherCb);

        return opanel;
    }


    protected CglPanel getPolicyPanel()
    {
        CglPanel ppanel = new CglPanel("ppanel", this.workPanel);
        CglFormLayout flayout = new CglFormLayout(ppanel, ppanel.getName());
        ppanel.setLayout(flayout);

        // Top to bottom the policy tab holds the explicit-policy box, the policy box with its name
        // field, the entry box, then a bordered panel with the accessor row and the group box.
        this.expPolCb = new CglCheckbox("expPolCb", ppanel);
        this.expPolCb.addItemListener(this);
        this.polCb = new CglCheckbox("polCb", ppanel);
        this.polCb.addItemListener(this);
        this.polTF = new CglTextField("polTF", ppanel);
        // An empty policy name disables Find while polCb is selected, so edits must re-run
        // setEnabledItems.
        this.polTF.getDocument().addDocumentListener(this);

        this.peCb = new CglCheckbox("peCb", ppanel);
        this.peCb.addItemListener(this);

        ppanel.addToParent(expPolCb);
        ppanel.addToParent(polCb);
        ppanel.addToParent(polTF);
        ppanel.addToParent(peCb);

        flayout.setTopToParent(expPolCb);
        flayout.setLeftToParent(expPolCb);
        flayout.setTopTo(polTF, expPolCb);
        flayout.setLeftToParent(polCb);

        flayout.setLeftTo(polTF, polCb);
        flayout.setRightToParent(polTF);
        flayout.setTopParallelTo(polCb, polTF);
        flayout.setBottomParallelTo(polCb, polTF);

        flayout.setTopTo(peTF, polTF);
        flayout.setLeftToParent(peCb);
        flayout.setTopTo(peCb, polTF);

        CglPanel pePanel = new CglPanel("pePanel", ppanel);
        CglFormLayout fl = new CglFormLayout(pePanel, pePanel.getName());
        pePanel.setLayout(fl);

        CglLabel typeL = new CglLabel("typeL", pePanel);
        // Each label is stored with its PDAclEntry constant; getValue returns that constant for
        // the selected entry.
        this.peCh = new CglChoice("peCh", pePanel);
        this.peCh.addItem("userType", PDAclEntry.USER);
        this.peCh.addItem("groupType", PDAclEntry.GROUP);
        this.peCh.addItem("anyAuthType", PDAclEntry.ANYOTHER);
        this.peCh.addItem("unAuthType", PDAclEntry.UNAUTH);

        CglLabel nameL = new CglLabel("nameL", pePanel);
        this.peTF = new CglTextField("peTF", pePanel);
        // An accessor name is required for user and group types, so edits re-run setEnabledItems.
        this.peTF.getDocument().addDocumentListener(this);

        this.peDot = new CglButton("peDot", pePanel);
        this.peDot.addActionListener(this);
        this.groupCb = new CglCheckbox("groupCb", pePanel);

        // Changing the accessor type re-runs setEnabledItems, which clears and locks the name
        // field for types other than user and group.
        this.peCh.addItemListener(this);

        pePanel.addToParent(peCh);
        pePanel.addToParent(peTF);
        pePanel.addToParent(peDot);
        pePanel.addToParent(nameL);
        pePanel.addToParent(typeL);
        pePanel.addToParent(groupCb);

        // The accessor row runs left to right as type label, choice, name label, name field, with
        // the browse button pinned right and every item sharing the browse button's vertical band;
        // the group box sits below.
        fl.setLeftToParent(typeL, 10);
        fl.setLeftTo(peCh, typeL, 5);
        fl.setLeftTo(nameL, peCh, 5);
        fl.setLeftTo(peTF, nameL, 5);
        fl.setRightTo(peTF, peDot);

        fl.setRightToParent(peDot);
        fl.setTopToParent(peDot, 10);
        fl.setTopParallelTo(peTF, peDot);
        fl.setBottomParallelTo(peTF, peDot);
        fl.setCenterVertically(peTF);

        fl.setTopParallelTo(typeL, peDot);
        fl.setBottomParallelTo(typeL, peDot);
        fl.setTopParallelTo(peCh, peDot);
        fl.setBottomParallelTo(peCh, peDot);
        fl.setCenterVertically(peCh);
        fl.setTopParallelTo(nameL, peDot);
        fl.setBottomParallelTo(nameL, peDot);
        fl.setLeftToParent(groupCb, 10);
        fl.setTopTo(groupCb, peDot);

        pePanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

        ppanel.addToParent(pePanel);
        flayout.setLeftToParent(pePanel);
        flayout.setRightToParent(pePanel);
        flayout.setTopTo(pePanel, peCb);

        // Both start unselected, so the accessor controls and the permission tab begin disabled.
        polCb.setSelected(false);
        peCb.setSelected(false);


        return ppanel;
    }


    protected CglPanel getPermissionPanel()
    {
        CglMessageContainer msg = new CglMessageContainer();

        // Supplies the actions listed on the permission tab, one row each.
        PDAction[] actions = PermissionList.getActionList();
        if (!msg.isEmpty())
        {
            return null;
        }

        CglPanel ppanel = new CglPanel("permPanel", this.workPanel);
        CglFormLayout fl = new CglFormLayout(ppanel, ppanel.getName());
        ppanel.setLayout(fl);

        // Multiple selection lets Allow, Deny and Unset mark several actions at once.
        listBox = new ViewBox("listBox", ppanel);
        listBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        listBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        listBox.addViewBoxListener(this);

        ppanel.addToParent(this.listBox);

        // Two columns, action name and permission state, with titles looked up from resources.
        Vector filtObjs = new Vector(2);
        String title = ResourceFile.getString(super.ancestors,
                                              "nameTitle",
                                              "nameTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(super.ancestors,
                                       "typeTitle", "typeTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

        listBox.setFilterObjects(filtObjs);

        CglFieldDefaults fdefs = new CglFieldDefaults();
        fdefs.rowLineStyle = FieldView.NO_LINES;
        this.fieldView = new FieldView(this.listBox, fdefs);
        listBox.setCurrentView(this.fieldView);

        for (int i = 0; i < actions.length; i++)
        {
            PDAction action = actions[i];

            // An action whose id is "r" and description "Read" is shown as "(r) Read".
            String actionName = "(" + action.getId() + ") " +
                action.getDescription();

            // The PDAction is kept as the item data so getSearchData can read its id back; column
            // 1 starts as "", the unset state.
            ViewBoxItem item = new ViewBoxItem(action, actionName);
            Vector columns = new Vector();
            columns.addElement(actionName);
            columns.addElement("");
            item.setObjects(columns);
            this.fieldView.createFieldItem(item);
            listBox.addItem(item);
        }

        // The three buttons are stacked in a column to the right of the list and share its height.
        CglPanel bp = new CglPanel("bp", ppanel);
        bp.setLayout(new CglColumnLayout());
        this.allowButton = new CglButton("allowTBB", bp);
        this.allowButton.addActionListener(this);
        this.denyButton = new CglButton("denyTBB", bp);
        this.denyButton.addActionListener(this);
        this.nosetButton = new CglButton("noTBB", bp);
        this.nosetButton.addActionListener(this);

        bp.addToParent(this.allowButton);
        bp.addToParent(this.denyButton);
        bp.addToParent(this.nosetButton);

        ppanel.addToParent(bp);


        fl.setLeftToParent(listBox);
        fl.setTopToParent(listBox);
        fl.setBottomToParent(listBox);

        fl.setRightToParent(bp);
        fl.setRightTo(listBox, bp);
        fl.setTopParallelTo(bp, listBox);
        fl.setBottomParallelTo(bp, listBox);

        return ppanel;
    }



    /**
     * Sets the data the dialog is operating on.
     *
     */
    public void setData(PDItem item)
    {
        // Whether this is PDProtectedData decides both searchType and which controls initItems
        // enables.
        this.startData = item.getData();

        // A protected-object start gives a PO search that can filter by object type, pattern and
        // depth; anything else gives a POLICY search.
        if (this.startData instanceof PDProtectedData)
        {
            this.searchType = PO;
        }
        else
        {
            this.searchType = POLICY;
        }

        // clear must precede initItems: clear resets selections, then initItems enables the object
        // controls for PO starts, reselects the bottom box and shows the first tab.
        clear();
        if (item instanceof ProtectedItem)
        {
            // Protected items show the full name from their protected data; other items show their
            // own name.
            this.startTF.setText(((PDProtectedData) this.startData).getFullName());
        }
        else
        {
            this.startTF.setText(item.getName());
        }
        initItems();

    }



    /**
     * Handles button-presses
     *
     */
    public void actionPerformed(ActionEvent event)
    {
        // Dispatch is by event source; anything unmatched goes to CglFrame, and setEnabledItems
        // runs after every case so button states follow the change.
        if (event.getSource() == this.findButton)
        {
            handleFind();
        }
        else if (event.getSource() == this.clearButton)
        {
            handleClear();
        }
        else if (event.getSource() == this.allowButton)
        {
            handleAllow();
        }
        else if (event.getSource() == this.denyButton)
        {
            handleDeny();
        }
        else if (event.getSource() == this.nosetButton)
        {
            handleNoset();
        }
        else if (event.getSource() == this.peDot)
        {
            handleDot();
        }
        else
        {
            super.actionPerformed(event);
        }
        setEnabledItems();
    }

    /**
     * Handles the Find operation.
     *
     */
    public void handleFind()
    {
        // The results dialog is created on first use and its data replaced on each later Find.
        if (this.srd == null)
        {
            srd = new SearchResultsDialog(this);
        }

        // The criteria are read now, so changes made after Find do not reach the open results.
        Hashtable ht = getSearchData();

        this.srd.setData(this.startData, ht);
        this.srd.setVisible(true);
    }

    public void handleClear()
    {
        clear();
    }


    /**
     * Handles the Allow button
     *
     */
    public void handleAllow()
    {
        // Marks every selected row as allowed by putting checkIcon in column 1; updateItem redraws
        // the row. actionPerformed then re-runs setEnabledItems, which disables Allow for an
        // all-allowed selection.
        Vector items = listBox.getSelectedItems();
        for (int i = 0; i < items.size(); i++)
        {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);

            item.setColumnValue(NameSpaceViewer.checkIcon, 1);

            listBox.updateItem(item);
        }
    }


    /**
     * Handles the Deny button
     *
     */
    public void handleDeny()
    {
        // Marks every selected row as denied with wrongIcon, which getSearchData collects into
        // DENY_PERM.
        Vector items = listBox.getSelectedItems();
        for (int i = 0; i < items.size(); i++)
        {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);

            item.setColumnValue(NameSpaceViewer.wrongIcon, 1);

            listBox.updateItem(item);
        }
    }


    /**
     * Handles the Noset button
     *
     */
    public void handleNoset()
    {
        // An empty column 1 means unset, so these actions appear in neither permission array.
        Vector items = listBox.getSelectedItems();
        for (int i = 0; i < items.size(); i++)
        {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);

            item.setColumnValue("", 1);
            listBox.updateItem(item);
        }
    }



    public void handleDot()
    {
        // The accessor type decides which browse dialog opens; other types open none.
        int type = this.peCh.getValue();

        // The context is read on each call but used only when a browse dialog is first created;
        // later calls reuse that dialog.
        PDContext context = NameSpaceViewer.getCurrentPDContext();

        // Browsing is offered only for USER and GROUP accessors. Each browse dialog is
        // created on first use and kept, with this frame registered to receive its apply event.
        if (type == PDAclEntry.USER)
        {
            if (uld == null)
            {
                uld = new BrowseDialog(this, BrowseDialog.USER, context);
                uld.setSelectionMode(ViewBox.SINGLE_SELECT);
                uld.addCglWindowListener(this);
            }
            uld.setVisible(true);
        }
        else if (type == PDAclEntry.GROUP)
        {
            if (gld == null)
            {
                gld = new BrowseDialog(this, BrowseDialog.GROUP, context);
                gld.setSelectionMode(ViewBox.SINGLE_SELECT);
                gld.addCglWindowListener(this);
            }
            gld.setVisible(true);
        }
    }


    public void itemStateChanged(ItemEvent event)
    {
        // Any checkbox or accessor-type change re-evaluates control states and Find.
        setEnabledItems();
    }


    public void windowApply(CglWindowEvent e)
    {
        // A browse result is used only if it comes from the dialog matching the current accessor
        // type, so switching type after opening a dialog discards its result. The first selected
        // string is taken, and the dialogs are single-select.
        int type = this.peCh.getValue();
        if (e.getWindow() == this.uld &&
            type == PDAclEntry.USER)
        {
            peTF.setText(uld.getSelectedStrings()[0]);
        }
        else if (e.getWindow() == this.gld &&
                 type == PDAclEntry.GROUP)
        {
            peTF.setText(gld.getSelectedStrings()[0]);
        }

        setEnabledItems();
    }

    /**
     * Cancel and update from a browse dialog leave the name field unchanged.
     */
    public void windowCancel(CglWindowEvent e)
    {
    }


    public void windowUpdate(CglWindowEvent e)
    {
    }


    public void viewBoxSelect(ViewBoxEvent event)
    {
        // The selection decides which of Allow, Deny and Unset are enabled.
        setEnabledItems();
    }


    /**
     * Double-click actions in the permission list do nothing.
     */
    public void viewBoxAction(ViewBoxEvent event)
    {

    }



    /**
     * Delete requests in the permission list do nothing.
     */
    public void viewBoxDelete(ViewBoxEvent event)
    {

    }



    /**
     * Each edit to the depth, policy name or accessor name re-evaluates whether Find is allowed.
     */
    public void changedUpdate(DocumentEvent event)
    {
        setEnabledItems();
    }


    public void insertUpdate(DocumentEvent event)
    {
        setEnabledItems();
    }


    public void removeUpdate(DocumentEvent event)
    {
        setEnabledItems();
    }

    public void setEnabledItems()
    {
        // The start field stays read-only; only setData writes it.
        this.startTF.setEditable(false);

        // peCb first sets every accessor control; the type checks below then narrow the name
        // field, browse button and group box when peCb is selected.
        this.peCh.setEnabled(this.peCb.isSelected());
        this.peTF.setEditable(this.peCb.isSelected());
        this.peDot.setEnabled(this.peCb.isSelected());
        this.groupCb.setEnabled(this.peCb.isSelected());

        this.polTF.setEditable(this.polCb.isSelected());
        // The depth is editable only when the search is not to the bottom.
        this.scopeTF.setEditable(!this.bottomCb.isSelected());

        if (this.peCb.isSelected())
        {
            // The count check keeps index 2 valid before the permission tab is toggled.
            if (this.tabManager.getTabCount() == 3)
            {
                this.tabManager.setEnabledAt(2, true);
            }

            // A button is enabled when the selection holds some row in another state and no row
            // already in its own state. For example, one allowed row plus one unset row gives
            // Allow off, Deny on and Unset off; an empty selection turns all three off.
            boolean noSet = false;
            boolean allowSet = false;
            boolean denySet = false;
            if (listBox != null)
            {
                Vector items = listBox.getSelectedItems();
                for (int i = 0; items != null && i < items.size(); i++)
                {
                    ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
                    // Unset is tested by equality with "", while allow and deny are tested by
                    // identity with the two icons.
                    if (item.getColumnValue(1).equals(""))
                    {
                        noSet  = true;
                    }
                    else if (item.getColumnValue(1) == NameSpaceViewer.checkIcon)
                    {
                        allowSet = true;
                    }
                    else if (item.getColumnValue(1) == NameSpaceViewer.wrongIcon)
                    {
                        denySet = true;
                    }
                }
                this.allowButton.setEnabled((denySet | noSet) & !allowSet);
                this.denyButton.setEnabled((allowSet | noSet) & !denySet);
                this.nosetButton.setEnabled((allowSet | denySet) & !noSet);
            }

            // Choice values are the PDAclEntry types added in getPolicyPanel. Only user and group
            // take a name, and only a user may also search group memberships.
            int type = this.peCh.getValue();
            this.groupCb.setEnabled(type == PDAclEntry.USER);
            if (type == PDAclEntry.USER || type == PDAclEntry.GROUP)
            {
                this.peTF.setEditable(true);
                this.peDot.setEnabled(true);
            }
            else
            {
                // Any-other and unauthenticated accessors take no name, so stale text is cleared
                // before the field is locked.
                this.peTF.setText("");
                this.peTF.setEditable(false);
                this.peDot.setEnabled(false);
            }
        }
        else
        {
            if (this.tabManager.getTabCount() == 3)
            {
                this.tabManager.setEnabledAt(2, false);
            }
        }

        // findButton is null until createControls adds it, so earlier calls skip the Find update.
        if (this.findButton != null)
        {
            this.findButton.setEnabled(checkData());
        }
    }


    public boolean checkData()
    {
        // At least one criterion must be chosen before any field checks apply.
        if (!isSelected())
        {
            return false;
        }

        // A selected policy search needs a policy name.
        if (this.polCb.isSelected() &&
            this.polTF.getText().equals(""))
        {
            return false;
        }

        // Without the bottom box a depth is required. For a PO search with fileCb ticked, the
        // bottom box cleared and the depth empty, Find stays disabled until a digit is typed.
        if (!this.bottomCb.isSelected() &&
            this.scopeTF.getText().equals(""))
        {
            return false;
        }

        // User and group accessors need a name; other types pass with an empty field.
        if (this.peCb.isSelected())
        {
            int type = this.peCh.getValue();

            if ((type == PDAclEntry.USER || type == PDAclEntry.GROUP) &&
                this.peTF.getText().length() == 0)
            {
                return false;
            }
        }

        return true;
    }


    protected boolean isSelected()
    {
        // For PO searches any object-type box or the explicit-policy box is enough. Otherwise,
        // including every POLICY search, a policy or entry search must be selected.
        if (this.searchType == PO &&
            (this.fileCb.isSelected() ||
             this.directoryCb.isSelected() ||
             this.junctionCb.isSelected() ||
             this.websealCb.isSelected() ||
             this.netsealCb.isSelected() ||
             this.containerCb.isSelected() ||
             this.leafCb.isSelected() ||
             this.container3Cb.isSelected() ||
             this.leaf3Cb.isSelected() ||
             this.portCb.isSelected() ||
             this.mgmtCb.isSelected() ||
             this.netsealNetworkCb.isSelected() ||
             this.otherCb.isSelected() ||
             this.expPolCb.isSelected()))
        {
            return true;
        }

        if (!this.polCb.isSelected() && !this.peCb.isSelected())
        {
            return false;
        }
        return true;
    }


    public void initItems()
    {
        // Object-type boxes, the bottom box and the pattern field are usable only when the start
        // data is PDProtectedData, which matches a PO search.
        this.fileCb.setEnabled(this.startData instanceof PDProtectedData);
        this.directoryCb.setEnabled(this.startData instanceof PDProtectedData);
        this.junctionCb.setEnabled(this.startData instanceof PDProtectedData);
        this.websealCb.setEnabled(this.startData instanceof PDProtectedData);
        this.netsealCb.setEnabled(this.startData instanceof PDProtectedData);
        this.containerCb.setEnabled(this.startData instanceof PDProtectedData);
        this.leafCb.setEnabled(this.startData instanceof PDProtectedData);
        this.container3Cb.setEnabled(this.startData instanceof PDProtectedData);
        this.leaf3Cb.setEnabled(this.startData instanceof PDProtectedData);
        this.portCb.setEnabled(this.startData instanceof PDProtectedData);
        this.mgmtCb.setEnabled(this.startData instanceof PDProtectedData);
        this.netsealNetworkCb.setEnabled(this.startData instanceof PDProtectedData);
        this.otherCb.setEnabled(this.startData instanceof PDProtectedData);
        this.expPolCb.setEnabled((this.startData instanceof PDProtectedData));
        this.bottomCb.setEnabled(this.startData instanceof PDProtectedData);
        // Searching to the bottom is the default, so no depth is required until the box is
        // cleared.
        this.bottomCb.setSelected(true);

        this.patTF.setEditable(this.startData instanceof PDProtectedData);
        // Shows the object tab first.
        this.tabManager.setSelectedIndex(0);
    }


    public void clear()
    {
        // Everything is unselected and emptied except the bottom box, which returns to its default
        // selected state, and every action's permission column is reset to unset, before enable
        // states are recomputed.
        this.fileCb.setSelected(false);
        this.directoryCb.setSelected(false);
        this.junctionCb.setSelected(false);
        this.websealCb.setSelected(false);
        this.netsealCb.setSelected(false);
        this.containerCb.setSelected(false);
        this.leafCb.setSelected(false);
        this.container3Cb.setSelected(false);
        this.leaf3Cb.setSelected(false);
        this.portCb.setSelected(false);
        this.mgmtCb.setSelected(false);
        this.netsealNetworkCb.setSelected(false);
        this.otherCb.setSelected(false);
        this.expPolCb.setSelected(false);
        this.bottomCb.setSelected(true);

        this.scopeTF.setText("");
        this.patTF.setText("");

        this.polCb.setSelected(false);
        this.polTF.setText("");

        this.peCb.setSelected(false);
        this.peTF.setText("");
        this.groupCb.setSelected(false);

        // Every permission row returns to unset, so no ALLOW_PERM or DENY_PERM key is sent until
        // actions are marked again.
        Vector items = listBox.getAllItems();
        for (int i = 0; i < items.size(); i++)
        {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
            item.setColumnValue("", 1);
            listBox.updateItem(item);
        }
        setEnabledItems();
    }


    protected Hashtable getSearchData()
    {
        Hashtable ht = new Hashtable();

        // Policy keys are added only when the policy box is selected, so POLICY_SEARCH is true
        // whenever it is present.
        if (this.polCb.isSelected())
        {
            ht.put(POLICY_SEARCH, new Boolean(this.polCb.isSelected()));
            ht.put(POLICY_NAME, this.polTF.getText());
        }

        if (this.peCb.isSelected())
        {
            // The accessor type goes in as its PDAclEntry constant, the name as typed, even when
            // empty for types without names.
            ht.put(PE_SEARCH, new Boolean(this.peCb.isSelected()));
            ht.put(PE_ATYPE, new Integer(this.peCh.getValue()));
            ht.put(PE_ANAME, this.peTF.getText());
            ht.put(PE_GROUPS, new Boolean(this.groupCb.isSelected()));
        }

        Vector items = listBox.getAllItems();

        // The first pass counts allowed and denied rows so each array can be sized exactly; the
        // second pass fills them.
        int acount = 0, dcount = 0;
        for (int i = 0; i < items.size(); i++ )
        {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
            if (item.getColumnValue(1) == NameSpaceViewer.checkIcon)
            {
                acount++;
            }
            else if (item.getColumnValue(1) == NameSpaceViewer.wrongIcon)
            {
                dcount++;
            }
        }

        // If no row is marked, neither permission key is added.
        if (acount != 0 || dcount != 0)
        {
            char[] allowL = new char[acount];
            char[] denyL = new char[dcount];

            acount = 0; dcount = 0;
            for (int i = 0; i < items.size(); i++)
            {
                ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
                PDAction action = (PDAction) item.getData();
                if (item.getColumnValue(1) == NameSpaceViewer.checkIcon)
                {
                    // Each entry is the first character of the action id, so two allowed rows and
                    // one denied row give an allow array of length 2 and a deny array of length 1.
                    allowL[acount++] = action.getId().charAt(0);
                }
                else if (item.getColumnValue(1) == NameSpaceViewer.wrongIcon)
                {
                    denyL[dcount++] = action.getId().charAt(0);
                }
            }

            // Each permission key is added only when its array is not empty.
            if (allowL.length != 0)
            {
                ht.put(ALLOW_PERM, allowL);
            }

            if (denyL.length != 0)
            {
                ht.put(DENY_PERM, denyL);
            }
        }

        // Pattern, depth, object types and the explicit flag are sent only for PO searches; a
        // POLICY search gets just the policy, entry and permission keys.
        if (this.searchType == PO)
        {
            if (this.patTF.getText() == null ||
                !this.patTF.getText().equals(""))
            {
                ht.put(PATTERN, this.patTF.getText());
            }

            if (this.bottomCb.isSelected())
            {
                // "-1" stands for searching to the bottom; otherwise LEVEL is the depth field's
                // text, not a parsed number.
                ht.put(LEVEL, "-1");
            }
            else
            {
                ht.put(LEVEL, this.scopeTF.getText());
            }

            // Types are collected in the fixed checkbox order, then unboxed into an int array.
            Vector objs = new Vector();

            if (this.fileCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE));
            }

            if (this.directoryCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_DIR));
            }

            if (this.junctionCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT));
            }

            if (this.websealCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_WEBSEAL_SVR));
            }

            if (this.netsealCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_SVR));
            }

            if (this.containerCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_CONTAINER));
            }

            if (this.leafCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_LEAF));
            }

            if (this.container3Cb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_CONTAINER));
            }

            if (this.leaf3Cb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_LEAF));
            }

            if (this.portCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_PORT));
            }

            if (this.mgmtCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_MGMT_OBJ));
            }

            if (this.netsealNetworkCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_NET));
            }

            if (this.otherCb.isSelected())
            {
                objs.addElement(new Integer(ProtectedObject.IVADMIN_PROTOBJ_TYPE_UNKNOWN));
            }

            int[] otypes = new int[objs.size()];
            for (int i = 0; i < objs.size(); i++)
            {
                otypes[i] = ((Integer) objs.elementAt(i)).intValue();
            }

            // OBJECT_TYPE is left out when no object-type box is selected.
            if (otypes.length != 0)
            {
                ht.put(OBJECT_TYPE, otypes);
            }

            // For PO searches HAS_EXPLICIT is always present, true or false.
            ht.put(HAS_EXPLICIT, new Boolean(this.expPolCb.isSelected()));
            return ht;
        }
        return ht;
    }
}
