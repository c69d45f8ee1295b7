package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowColumnLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 *
 * This class handles most of the cell schema entry manipulation.
 *
 */

//! SchemaDialog handles most of the object manipulation for Schema type entries.
class SchemaDialog extends CglFrame 
                    implements CglWindowListener, ItemListener {

    SecurityManager secMgr;
    ObjectCntl myCntl;
    int type;
    //! ADD means we're adding an object
    protected static final int ADD = 1;
    //! EDIT means we're editing an object
    protected static final int EDIT = 2;

    protected CglTextField nameTF;                                              // schema name

    protected CglTextField uuidTF;                                              // uuid to use with new schema
    protected CglTextField scopeTF;
    protected CglTextField commentTF;
    protected CglTextField cellTF;
    protected CglChoice encodingChoice;
    protected CglCheckbox uniqueCB;
    protected CglCheckbox multiValueCB;
    protected CglCheckbox reservedCB;
    protected CglCheckbox defaultsCB;

    Vector aclCheckboxes;                                                       // checkboxes created for the ACL managers
    ERAAclDialog eraAclDialog;

    /*
     * The TriggerPanel deals with setting/retrieving
     * all trigger info with the dialog
     */
    TriggerPanel trigPanel;     

    CglCheckboxGroup encodingTypeCBG;
    CglTextField sCommentTF;
    CglCheckboxGroup mgrCBG;
    protected SecurityItem item;

    //! Record the name of the cell this session is manipulating.
    protected String cellName = null;
    
    /*!
     * Constructor connects the SchemaDialog with the SecurityManager and
     * ObjectCntl, does a lot of setup manipulations on the
     * workPanel and handles the user setting up their
     * ERAAclDialog information.
     *
     * \param secMgr is the SecurityManager for the view
     * \param cntl is the ObjectCntl for this dialog
     * \param type is either ADD or EDIT
     * \param item is the entry being manipulated, or null
     */
    public SchemaDialog(SecurityManager secMgr, ObjectCntl cntl, int type, SecurityItem item) {
        super("SchemaDialog", secMgr.getFrame());

        this.secMgr = secMgr;                                           // save sec mgr
        myCntl = cntl;
        this.type = type;
        this.item = item;
        
        try {
            eraAclDialog = new ERAAclDialog("ERAAclDialog", this);
        } catch (DceException e) {
            DceError.showError(this, "eraAclCreateErr", e);             // warn user
        }
        // If the constructor above threw, eraAclDialog is still null here and this call fails with
        // a NullPointerException; the error dialog does not stop construction.
        eraAclDialog.addCglWindowListener(this);
        
        addButtonPanel();                                               // add the button panel
        // Only the button panel's remaining buttons are offered; the OK button is taken out right
        // after the panel is added.
        removeButtonFromButtonPanel(super.okButton);

        /*
         * Setup the layout for the dialog
         */
        CglLabelTextLayout ltLayout = new CglLabelTextLayout(workPanel, workPanel.getName(), true);
        workPanel.setLayout(ltLayout);

        CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
        workPanel.addToParent(nameLabel);

        nameTF = new CglTextField("nameTF", workPanel);
        workPanel.addToParent(nameTF);

        ltLayout.relateItems(nameLabel, nameTF, null, true);

        /*
         * Add the Cell name to the dialog
         */
        CglLabel cellLabel = new CglLabel("cellLabel", workPanel);
        workPanel.addToParent(cellLabel);
        cellTF = new CglTextField("cellTF", workPanel);

        // The cell name comes from the item being edited, or from the default cell when adding,
        // and the field is then made read-only.
        setCellName(item);
        
        cellTF.setEditable(false);
        workPanel.addToParent(cellTF);
        
        ltLayout.relateItems(cellLabel, cellTF, nameTF, true);
        
        CglTabbedPane tabManager = new CglTabbedPane("tabManager", workPanel);
        workPanel.addToParent(tabManager);

        ltLayout.setTopTo(tabManager, cellTF);
        ltLayout.setBottomToParent(tabManager);
        ltLayout.setLeftToParent(tabManager);
        ltLayout.setRightToParent(tabManager);

        CglPanel generalPanel = new CglPanel("generalPanel", tabManager);
        CglLabelTextLayout generalLTL = new CglLabelTextLayout(generalPanel, "generalLTL", true);
        generalPanel.setLayout(generalLTL);
        
        /* Encoding type
         */
        String[] choices = new String[]{
                                        ResourceFile.getString(ancestors, "intEncoding"),
                                        ResourceFile.getString(ancestors, "anyEncoding"), 
                                        ResourceFile.getString(ancestors, "voidEncoding"),
                                        ResourceFile.getString(ancestors, "printStringEncoding"),
                                        ResourceFile.getString(ancestors, "printStringArrayEncoding"),
                                        ResourceFile.getString(ancestors, "bytesEncoding"),
                                        ResourceFile.getString(ancestors, "confBytesEncoding"),
                                        ResourceFile.getString(ancestors, "i18nEncoding"),
                                        ResourceFile.getString(ancestors, "uuidEncoding"),
                                        ResourceFile.getString(ancestors, "attrSetEncoding"),
                                        ResourceFile.getString(ancestors, "bindingEncoding")};
    
        // Each value is the code stored for the label at the same index in choices, so the list
        // order and the codes differ: the first entry shown maps to 2, the second to 0, the third
        // to 1. Reordering either array without the other pairs labels with the wrong codes.
        int[] values  = new int[]   {2, 0, 1, 3, 4, 5, 6, 7, 8, 9, 10};
        
        CglLabel encodeLabel = new CglLabel("encodeLabel", generalPanel);
        encodingChoice = new CglChoice("encodingChoice", generalPanel, choices, values);
        generalPanel.addToParent(encodeLabel);
        generalPanel.addToParent(encodingChoice);
        
        generalLTL.relateItems(encodeLabel, encodingChoice, null, false);
        generalLTL.setTopToParent(encodingChoice, 15);

        /* ACL managers
         */
        CglLabel sMgrsLabel = new CglLabel("sMgrsLabel", generalPanel);
        generalPanel.addToParent(sMgrsLabel);
        
        CglPanel aclMgrCBPanel = new CglPanel("aclMgrCBPanel", generalPanel);
        aclMgrCBPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        generalPanel.addToParent(aclMgrCBPanel);

        CglRowColumnLayout afl = new CglRowColumnLayout();
        afl.setPreferredRows(2);
        aclMgrCBPanel.setLayout(afl);
        
        generalLTL.relateItems(sMgrsLabel, aclMgrCBPanel, encodingChoice, false);
        generalLTL.setTopTo(aclMgrCBPanel, encodingChoice, 8);

        // One checkbox per ACL manager known to the ERA ACL dialog, so that dialog must be built
        // before this loop.
        Vector items = eraAclDialog.aclVBox.getItems();
        
        CglCheckbox cb = null;
        AclMgrItem ami = null;
        
        String tmpName = null;
        aclCheckboxes = new Vector();
        
        for (int i=0; i<items.size(); i++) {
            ami = (AclMgrItem)items.elementAt(i);

            /*
             * Every ACL manager other than xattrschema gets its own
             * checkbox; xattrschema is skipped.
             */
            tmpName = ami.mgr.name;
            // Only non-xattrschema managers get a checkbox, so their AclMgrItem.checkbox is set;
            // the xattrschema item keeps whatever checkbox it had, which windowApply tests for
            // null.
            if (! tmpName.equals("xattrschema")) {
                cb = new CglCheckbox(tmpName + "CB", aclMgrCBPanel, 0);
                ami.checkbox = cb;
                aclCheckboxes.addElement(cb);
                // Registered before the checkbox is shown, so any later selection change,
                // including ones made by windowApply, reaches itemStateChanged.
                cb.addItemListener(this);
                // The AclMgrItem is attached to the checkbox so itemStateChanged can find the item
                // from the event source alone.
                cb.setUserData(ami);
                aclMgrCBPanel.addToParent(cb);
            }
        }
        
        CglButton advancedAclPB = new CglButton("advancedAclPB", generalPanel);
        advancedAclPB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleAdvancedAcl();
            }
        });

        generalPanel.addToParent(advancedAclPB);

        generalLTL.setLeftTo(advancedAclPB, aclMgrCBPanel, 5);
        generalLTL.setTopParallelTo(advancedAclPB, aclMgrCBPanel);
        generalLTL.setBottomParallelTo(advancedAclPB, aclMgrCBPanel);
        generalLTL.setCenterVertically(advancedAclPB);
            
        /* uuid option
         */
        CglLabel uuidLabel = new CglLabel("uuidLabel", generalPanel);
        uuidTF = new CglTextField("uuidTF", generalPanel);
        generalPanel.addToParent(uuidLabel);
        generalPanel.addToParent(uuidTF);
        
        generalLTL.relateItems(uuidLabel, uuidTF, aclMgrCBPanel, true);
        generalLTL.setTopTo(uuidTF, aclMgrCBPanel, 8);

            
        /* Scope
         */
        CglLabel scopeLabel = new CglLabel("scopeLabel", generalPanel);
        scopeTF = new CglTextField("scopeTF", generalPanel);
        generalPanel.addToParent(scopeLabel);
        generalPanel.addToParent(scopeTF);

        generalLTL.relateItems(scopeLabel, scopeTF, uuidTF, true);


        /* Comment
         */
        CglLabel commentLabel = new CglLabel("commentLabel", generalPanel);
        commentTF = new CglTextField("commentTF", generalPanel);
        generalPanel.addToParent(commentLabel);
        generalPanel.addToParent(commentTF);

        generalLTL.relateItems(commentLabel, commentTF, scopeTF, true);

        uniqueCB = new CglCheckbox("uniqueCB", generalPanel, 0);
        generalPanel.addToParent(uniqueCB);
        generalLTL.setLeftToParent(uniqueCB, 15);
        generalLTL.setTopTo(uniqueCB, commentTF, 8);

        multiValueCB = new CglCheckbox("multiValueCB", generalPanel, 0);
        generalPanel.addToParent(multiValueCB);
        generalLTL.setLeftToParent(multiValueCB, 15);
        generalLTL.setTopTo(multiValueCB, uniqueCB, 8);

        reservedCB = new CglCheckbox("reservedCB", generalPanel, 0);
        generalPanel.addToParent(reservedCB);
        generalLTL.setLeftToParent(reservedCB, 15);
        generalLTL.setTopTo(reservedCB, multiValueCB, 8);

        defaultsCB = new CglCheckbox("defaultsCB", generalPanel, 0);
        generalPanel.addToParent(defaultsCB);
        generalLTL.setLeftToParent(defaultsCB, 15);
        generalLTL.setTopTo(defaultsCB, reservedCB, 8);
    
        tabManager.addToParent(generalPanel);

        // The trigger panel is added as the second tab, after the general panel.
        trigPanel = new TriggerPanel("trigPanel", tabManager, true);
        tabManager.addToParent(trigPanel);
        
        // set defaults
        setDefaults();
    }


    public void setCellName(SecurityItem item) {
        // A null item, the ADD case, falls back to the default cell of the multicell setup.
        if (item != null)
            cellName = item.getCellName();
        else
            cellName = Multicell.getDefaultCell();

        // Must be called after cellTF exists; the constructor calls it right after creating the
        // field.
        cellTF.setText(cellName);
    }

    
    /*!
     * This method turns on the ERAAclDialog when the user wants to
     * manipulate it.
     */
    public void handleAdvancedAcl() {
        // Shows the dialog that already exists; it is built once in the constructor and reused, so
        // its state persists between openings.
        eraAclDialog.setVisible(true);
    }


    /*!
     * This handles the Apply case on the ERAAclDialog.  Specifically, when
     * the dialog is applied, each ACL manager checkbox is set to match
     * whether its item is selected in the dialog.
     *
     * \param e CglWindowEvent sent when a user hits the apply button.
     */
    public void windowApply(CglWindowEvent e) {
        // Only the ERA ACL dialog's Apply is handled; this listener may be registered on other
        // windows too.
        if (e.getWindow() != eraAclDialog) {
            return;
        }
        
        AclMgrItem item = null;                                         // temp var
        Vector items = eraAclDialog.aclVBox.getItems();                 // find the items

        /*
         * Go through the items and set each checkbox to the
         * selection state of its item.
         */
        processingItem = true;
        for (int i=0; i<items.size(); i++) {
            item = (AclMgrItem)items.elementAt(i);                      // get the item
            CglCheckbox cb = item.checkbox;                             // find its checkbox
            // Items without a checkbox, such as xattrschema, are left untouched.
            if (cb != null) {                                           // if its got one
                // Changing the checkbox here raises itemStateChanged, which is ignored while
                // processingItem is set, so settings applied in the advanced dialog are kept.
                cb.setSelected(item.itemIsSelected());                  // then update the checkbox
            }
        }
        processingItem = false;
    }


    /*!
     * This method is required by the CglWindowListener interface, but
     * it is not used by the SchemaDialog which only relies on the Apply
     * method to get its work done.
     *
     * \param e the cancel event
     */
    public void windowCancel(CglWindowEvent e) {
    }

    
    /*!
     * This method fulfills the CglWindowListener interface but does nothing.
     *
     * \param e the update event
     */
    public void windowUpdate(CglWindowEvent e) {
    }

    
    /**
     * Guards itemStateChanged against re-entry while it is updating an AclMgrItem, since those
     * updates can change checkbox state and raise further item events.
     */
    private boolean processingItem = false;
    
    /*! itemStateChanged(event)
     * --This method is called when one of the ACL manager
     *   checkboxes changes state.
     * --It updates the matching AclMgrItem.
     * --It ignores events raised while it is already running.
     */
    public void itemStateChanged(ItemEvent e) {

        // ignore events triggered by our own updates
        if( processingItem ) return;
        // Set before any item update so nested events return at once; if an update throws, the
        // flag stays true and all later checkbox events are ignored.
        processingItem = true;

        CglCheckbox cb = (CglCheckbox)e.getSource();
        // Every checkbox this dialog listens to carries its AclMgrItem as user data, set when the
        // checkbox was created.
        AclMgrItem ami = (AclMgrItem)cb.getUserData();
        boolean select = cb.isSelected();

        // Selecting a manager gives it default rights; clearing it sets query, update, test and
        // delete rights to 0 before the item is deselected.
        if( select ) {
            ami.setDefaults(true);
        } else {
            // clear each function type of this item
            ami.setQuery(0, true);
            ami.setUpdate(0, true);
            ami.setTest(0, true);
            ami.setDelete(0, true);
        }
        // Runs after the rights are set so the item's selected state follows the checkbox in both
        // directions.
        ami.doSelect(select, true);
        processingItem = false;
    }

    
    /*!
     * This method is called after the user has added/edited/whatever one of
     * the entries so the values can be returned to their defaults.
     */
    public void setDefaults() {
        // Used both at construction and after each add or edit: text fields clear, multi-value and
        // reserved start checked, unique and defaults start unchecked.
        nameTF.setText("");
        uuidTF.setText("");                                                 // default -> no uuid to start
        scopeTF.setText("");
        commentTF.setText("");
        uniqueCB.setSelected(false);
        multiValueCB.setSelected(true);
        reservedCB.setSelected(true);
        defaultsCB.setSelected(false);
        // Resets the ERA ACL dialog and trigger panel too, so all tabs return to their starting
        // state together.
        eraAclDialog.setDefaults();
        trigPanel.setDefaults();
    }
}
