package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.accountMgr.BrowseDialog;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDAction;
import com.syrerio.pdlib.admin.PDActionGroup;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Policy entry dialog
 * Dialog can be used to modify policy entry, or create policy entry.
 */
public class PolicyEntryDialog extends CglDialog implements ItemListener, 
                                                            ActionListener, 
							    CglWindowListener, 
							    DocumentListener 
{

/**
 * PermissionData, PDAClEntry wrapper class
 */
protected PDPolicyEntryData peData            = null;
/**
 * aclName.
 */
protected String        aclName                 = null;
/**
 * type. NameSpaceViewer.ADD, CLONE or EDIT policy entry
 */
protected int           type                    = 0;
/**
 * name textfield.
 */
protected CglTextField  nameTF                  = null;
/**
 * More button. Dot button. Used to bring a small browse dialog.
 */
protected CglButton     dotButton               = null;
/**
 * Type choice.
 */
protected CglChoice     typeCB                  = null;
/**
 * Permission String label.
 */
protected CglLabel 	permStrLabel		= null;
/**
 * Base action checkboxes.
 */
protected CglCheckbox[] baseCbs                 = null;
/**
 * Generic action checkboxes
 */
protected CglCheckbox[] genCbs                  = null;
/**
 * Web action checkboxes.
 */
protected CglCheckbox[] webCbs                  = null;
/**
 * Net action checkboxes.
 */
protected CglCheckbox[] netCbs                  = null;

Vector actionGroupCbs = null;
/**
 * Permission list.
 */
protected PDAction[]    permList                = null;
/**
 * User name list dialog.
 */
protected BrowseDialog  uld = null;
/**
 * Group name list dialog.
 */
protected BrowseDialog  gld = null;
private final char NO_ACTION_CHAR = '-';
private static String allActions = null;

/**
 * Don't need to update permission string while we are programatically
 * changing checkbox value.
 */
private boolean defer = false;

public PolicyEntryDialog(CglFrame f) {
    super("PolicyEntryDialog", f);
    createControls();
}

/**
 * Create controls.
 */
public void createControls() {
    //create new form layout
    CglFormLayout fl = new CglFormLayout (super.workPanel, workPanel.getName());
    //set form layout to work panel
    super.workPanel.setLayout(fl);
    //type label
    CglLabel typeLabel = new CglLabel("typeLabel", super.workPanel);
    //add type label to work panel
    super.workPanel.addToParent(typeLabel);

    //type choice
    typeCB = new CglChoice("typeCB", super.workPanel);
    //add type choice to work panel
    super.workPanel.addToParent(typeCB);
    //add item to type choice: user, group, any authenticated, unauthenticated
    typeCB.addItem("userType", PDAclEntry.USER);
    typeCB.addItem("groupType", PDAclEntry.GROUP);
    typeCB.addItem("anyAuthType", PDAclEntry.ANYOTHER);
    typeCB.addItem("unAuthType", PDAclEntry.UNAUTH);

    //name label
    CglLabel nameLabel = new CglLabel("nameLabel", super.workPanel);
    //adding name label to parent
    super.workPanel.addToParent(nameLabel);
    //name text field
    nameTF = new CglTextField("nameTF", super.workPanel);
    nameTF.getDocument().addDocumentListener(this);

    //add name text field to work panel
    super.workPanel.addToParent(nameTF);

    //dot button
    dotButton = new CglButton("moreTBB", super.workPanel);
    //add action listener
    dotButton.addActionListener(this);
    //adding dot button to parent
    super.workPanel.addToParent(dotButton);
    //item listener
    typeCB.addItemListener(this);
    //attachments
    fl.setLeftToParent(typeLabel);
    fl.setLeftTo(typeCB, typeLabel, 5);
    fl.setLeftTo(nameLabel, typeCB, 5);
    fl.setLeftTo(nameTF, nameLabel, 5);
    fl.setRightTo(nameTF, dotButton, 5);
    fl.setRightToParent(dotButton);

    //vertical positions
    fl.setTopToParent(dotButton);
    fl.setTopParallelTo(typeLabel, dotButton);
    fl.setBottomParallelTo(typeLabel, dotButton);

    fl.setTopParallelTo(typeCB, dotButton);
    fl.setBottomParallelTo(typeCB, dotButton);
    fl.setCenterVertically(typeCB);

    fl.setTopParallelTo(nameLabel, dotButton);
    fl.setBottomParallelTo(nameLabel, dotButton);

    fl.setTopParallelTo(nameTF, dotButton);
    fl.setBottomParallelTo(nameTF, dotButton);
    fl.setCenterVertically(nameTF);

    CglLabel permLabel = new CglLabel("permLabel", super.workPanel);
    permStrLabel = new CglLabel("permStrLabel", super.workPanel);
    super.workPanel.addToParent(permLabel);
    super.workPanel.addToParent(permStrLabel);

    fl.setTopTo(permLabel, dotButton);
    fl.setTopTo(permStrLabel, dotButton);
    fl.setLeftParallelTo(permLabel, nameLabel);
    fl.setLeftTo(permStrLabel, permLabel, 10);

    //set perm label empty.
    permStrLabel.setText("");

    CglMessageContainer msg = new CglMessageContainer();
    //get permission list
    permList = PermissionList.getActionList();;
    if( !msg.isEmpty() ) return;

    int baseCount = 0;
    int genCount  = 0;
    int webCount  = 0;
    int netCount  = 0;

    //count permissions
    for( int i = 0 ; i < permList.length;i++ ) {
        PDAction action = permList[i];
        //count permissions according to type
        if( action.getType().equals("Base") )
            ++baseCount;
        else if( action.getType().equals("WebSEAL") ) {
            ++webCount;
        }
        else if( action.getType().equals("NetSEAL") ) {
            ++netCount;
        }
        else
            ++genCount;
    }

    CglTabbedPane tabbedPane = new CglTabbedPane("tabbedPane", super.workPanel);
    super.workPanel.addToParent(tabbedPane);
    fl.setLeftToParent(tabbedPane);
    fl.setRightToParent(tabbedPane);
    fl.setBottomToParent(tabbedPane);
    fl.setTopTo(tabbedPane, permLabel);

    CglPanel panel1 = new CglPanel("panel1", super.workPanel);
    CglFormLayout fl1 = new CglFormLayout(panel1, panel1.getName());
    panel1.setLayout(fl1);

    CglPanel basePanel = new CglPanel("basePanel", panel1);
    String title = ResourceFile.getString(super.ancestors, "basePermsPanelTitle");
    basePanel.setBorder(new TitledBorder(title));
    //check base count is divisible by the 4 columns
    if( baseCount % 4 == 0 )
        basePanel.setLayout(new GridLayout(baseCount / 4, 4));
    else
        basePanel.setLayout(new GridLayout(baseCount / 4 + 1,  4));

    CglPanel genericPanel = new CglPanel("genericPanel", panel1);
    title = ResourceFile.getString(super.ancestors, "genericPermsPanelTitle");
    genericPanel.setBorder(new TitledBorder(title));
    if( genCount % 4 == 0 )
        genericPanel.setLayout(new GridLayout(genCount / 4, 4));
    else
        genericPanel.setLayout(new GridLayout(genCount / 4 + 1, 4));

    panel1.addToParent(basePanel);
    panel1.addToParent(genericPanel);

    fl1.setTopToParent(basePanel);
    fl1.setRightToParent(basePanel);
    fl1.setLeftToParent(basePanel);

    fl1.setRightToParent(genericPanel);
    fl1.setLeftToParent(genericPanel);
    fl1.setTopTo(genericPanel, basePanel);

    CglPanel panel2 = new CglPanel("panel2", super.workPanel);
    CglFormLayout fl2 = new CglFormLayout(panel2, panel2.getName());
    panel2.setLayout(fl2);

    CglPanel webPanel = new CglPanel("webPanel", panel2);
    title = ResourceFile.getString(super.ancestors, "websealPermsPanelTitle");
    webPanel.setBorder(new TitledBorder(title));

    if( webCount % 4 == 0 )
        webPanel.setLayout( new GridLayout(webCount / 4, 4));
    else
        webPanel.setLayout( new GridLayout(webCount / 4 + 1, 4));

    CglPanel netPanel = new CglPanel("netPanel", panel2);
    title = ResourceFile.getString(super.ancestors, "netsealPermsPanelTitle");
    netPanel.setBorder(new TitledBorder(title));
    if( genCount % 4 == 0 )
        netPanel.setLayout(new GridLayout(genCount / 4, 4));
    else
        netPanel.setLayout(new GridLayout(genCount / 4 + 1, 4));

    panel2.addToParent(webPanel);
    panel2.addToParent(netPanel);

    fl2.setTopToParent(webPanel);
    fl2.setRightToParent(webPanel);
    fl2.setLeftToParent(webPanel);

    fl2.setRightToParent(netPanel);
    fl2.setLeftToParent(netPanel);
    fl2.setTopTo(netPanel, webPanel);

    //create array of checkboxes
    baseCbs = new CglCheckbox[baseCount];
    genCbs  = new CglCheckbox[genCount];
    webCbs  = new CglCheckbox[webCount];
    netCbs  = new CglCheckbox[netCount];

    //we set this field true. Used in itemStateChanged() method to ignore programmatic checkbox changes
    defer = true;

    int countb = 0;
    int countg = 0;
    int countw = 0;
    int countn = 0;

    //add all permissions
    for( int i = 0 ; i < permList.length; i++ ) {
        //locate action from action list
        PDAction action = permList[i];
        //create label string.  ( <permid> )  <permission label> e.g. ( 0 ) Query
        String cbname = "(" + action.getId() + ") " +  action.getDescription();
        //create new check box with cbname label. Use type to add checkbox to other panels
        if( action.getType().equals("Base") ) {
            baseCbs[countb] = new CglCheckbox(cbname, basePanel);
            //set tool tip text, get it from resource bundle
            baseCbs[countb].setToolTipText(ResourceFile.getString(super.ancestors, action.getDescription() + "Str"));
            //set action as user data
            baseCbs[countb].setUserData(action);
            //add item listener to checkbox
            baseCbs[countb].addItemListener(this);
            //add checkbox to base panel
            basePanel.add(baseCbs[countb]);
            //increment loop counter
            countb++;
        }
        else if( action.getType().equals("WebSEAL") ) {
            //create new WebSEAL checkbox
            webCbs[countw] = new CglCheckbox(cbname, webPanel);
            //set tool tip text, get it from resource bundle e.g. query action -> queryStr
            webCbs[countw].setToolTipText(ResourceFile.getString(super.ancestors, action.getDescription() + "Str"));
            //set action as user data
            webCbs[countw].setUserData(action);
            //add item listener to checkbox
            webCbs[countw].addItemListener(this);
            //add checkbox to web panel
            webPanel.add(webCbs[countw]);
            //increment loop counter
            countw++;
        }
        else if( action.getType().equals("NetSEAL") ) {
            //create new NetSEAL checkbox
            netCbs[countn] = new CglCheckbox(cbname, webPanel);
            //set tool tip text, get it from resource bundle e.g. query action -> queryStr
            netCbs[countn].setToolTipText(ResourceFile.getString(super.ancestors, action.getDescription() + "Str"));
            //set action as user data
            netCbs[countn].setUserData(action);
            //add item listener to checkbox
            netCbs[countn].addItemListener(this);
            //add checkbox to net panel
            netPanel.add(netCbs[countn]);
            //increment loop counter
            countn++;
        }
        else{
            genCbs[countg] = new CglCheckbox(cbname, genericPanel);
            //set tool tip text, get it from resource bundle e.g. query action -> queryStr
            genCbs[countg].setToolTipText(ResourceFile.getString(super.ancestors, action.getDescription() + "Str"));
            //set action as user data
            genCbs[countg].setUserData(action);
            //add item listener to checkbox
            genCbs[countg].addItemListener(this);
            //add checkbox to generic panel
            genericPanel.add(genCbs[countg]);
            //increment loop counter
            countg++;
        }
    }

    tabbedPane.addToParent(panel1);
    tabbedPane.addToParent(panel2);

    try{
        PDActionGroup[] actionGroups = PermissionList.getActionGroupList();
        actionGroupCbs = new Vector(actionGroups.length);

        for( int i = 0; ( actionGroups != null ) && ( i < actionGroups.length ); i++ ) {
            PDActionGroup agroup = actionGroups[i];

            // The primary group's actions are already shown in the base, generic, web and net
            // tabs, so it gets no tab of its own.
            if( !agroup.getId().equals(NameSpaceViewer.primaryActionGroupNameStr) ) {
                //get action group members
                PDAction[] actions  = agroup.getMembers();
                //create checkbox buffer
                CglCheckbox[] checkboxArray = new CglCheckbox[actions.length];
                // The array is stored before it is filled, so its index in actionGroupCbs matches
                // the order of the tabs.
                actionGroupCbs.addElement(checkboxArray);
                CglPanel panel = new CglPanel("actionGroupPanel" + i, super.workPanel);
                fl = new CglFormLayout(panel, panel.getName());
                panel.setLayout(fl);

                CglPanel cbpanel = new CglPanel("actionGroupCBPanel"+i, panel);
                panel.addToParent(cbpanel);
                fl.setTopToParent(cbpanel);
                fl.setLeftToParent(cbpanel);
                fl.setRightToParent(cbpanel);
                //create grid layout for action group
                cbpanel.setLayout(new GridLayout(actions.length / 4, 4));

                cbpanel.setBorder(new TitledBorder(agroup.getId()));

                //add all permissions
                for( int j = 0 ; j < actions.length; j++ ) {
                    //locate action from action list
                    PDAction action = actions[j];
                    //create label string.  ( <permid> )  <permission label> e.g. ( 0 ) Query
                    String cbname = "(" + action.getId() + ") " +  action.getDescription();
                    CglCheckbox cb  = new CglCheckbox(cbname, cbpanel);

                    //set action as user data
                    cb.setUserData(action);
                    //add item listener to checkbox
                    cb.addItemListener(this);
                    //add checkbox to action group panel
                    cbpanel.add(cb);
                    //add to checkbox buffer
                    checkboxArray[j]   = cb;
                }

                tabbedPane.addToParent(panel);
                tabbedPane.setTitleAt(tabbedPane.getTabCount() - 1, agroup.getId());
            }
        }

    }
    catch(PDException e) {
        NameSpaceViewer.showError(this, "loadActionGroupErr", e);
    }

    // This must be reset even after an action group load error, otherwise later user clicks would
    // never update the label.
    defer = false;
}


/**
 * Set dialog properties.
 *
 * @param type int , NameSpaceViewer.ADD, CLONE or EDIT policy entry
 * @param aclName String
 * @param pentry PDPolicyEntryData
 */
public void setData(int type, String aclName, PDPolicyEntryData pentry) {
    // All state is reset first, because the same dialog instance is reused for every create, clone
    // and edit.
    clear();
    //set aclname
    this.aclName = aclName;
    //set type
    this.type = type;
    //new entry
    if( type == NameSpaceViewer.ADD ) {
        //set title string
        setTitle(ResourceFile.getString(super.ancestors, "addPEStr", "addPEStr"));
        nameTF.setEditable(true);
        typeCB.setEnabled(true);
        }
    else if( type == NameSpaceViewer.EDIT ) {
            //we can't modift name field
            nameTF.setEditable(false);
            //we can't modify type choice
            typeCB.setEnabled(false);
        //set title string
        setTitle(ResourceFile.getString(super.ancestors, "editPEStr", "editPEStr"));
        }
    else if( type == NameSpaceViewer.CLONE ) {
        nameTF.setEditable(true);
        typeCB.setEnabled(true);
        setTitle(ResourceFile.getString(super.ancestors, "clonePEStr", "clonePEStr"));
        }

    // A null entry means a blank new entry. peData is left as it was, and the buttons are
    // recomputed from the cleared fields.
    if( pentry == null ) {
        //set some items enable or disable
        setEnabledItems();
        return;
    }
    peData = pentry;
    //get PDAclEntry
    PDAclEntry entry = pentry.getEntry();

    //set type
    typeCB.setValue(entry.getType());
    //set name
    if( type == NameSpaceViewer.EDIT )
        nameTF.setText(entry.getEntryId());
    String actions = entry.getActions();

    permStrLabel.setText(PermissionList.makeActionString(actions));
    //insert primary group string into action list
    actions = '[' + NameSpaceViewer.primaryActionGroupNameStr + ']' + actions;
    PDActionGroup[] actionGroups = PermissionList.getActionGroupList();
    // Checkbox ids are matched against the group-filtered action string, not the raw one. Index 0
    // of the action group list is taken to be the primary group, whose name was just prefixed, so
    // its actions select the base, generic, web and net checkboxes.
    String g_actions = PermissionList.getGroupActions(actionGroups[0], actions);

    // defer stays true while the checkboxes are filled in from the existing entry. The label was
    // already set from the entry's own action string just above.
    defer = true;
    boolean found = false;

    //start to select action checkboxes
    for( int i = 0 ; i < g_actions.length(); i++ ) {

        found = false;

        //find in base permissions
        for( int j = 0 ; !found && j < baseCbs.length; j++ ) {
            //get user data
            PDAction action = (PDAction)baseCbs[j].getUserData();
            //compare action id with permission
            if( action.getId().charAt(0) == g_actions.charAt(i) ) {
                found = true;
                baseCbs[j].setSelected(true);
            }
        }

        //generics
        for( int j = 0 ; !found && j < genCbs.length; j++ ) {
            //get user data
            PDAction action = (PDAction)genCbs[j].getUserData();
            //compare action id with permission
            if( action.getId().charAt(0) == g_actions.charAt(i) ) {
                found = true;
                genCbs[j].setSelected(true);
            }
        }

        //web
        for( int j = 0 ; !found && j < webCbs.length; j++ ) {
            //get user data
            PDAction action = (PDAction)webCbs[j].getUserData();
            //compare action id with permission
            if( action.getId().charAt(0) == g_actions.charAt(i) ) {
                found = true;
                webCbs[j].setSelected(true);
            }
        }

        //net
        for( int j = 0 ; !found && j < netCbs.length; j++ ) {
            //get user data
            PDAction action = (PDAction)netCbs[j].getUserData();
            //compare action id with permission
            if( action.getId().charAt(0) == g_actions.charAt(i) ) {
                found = true;
                netCbs[j].setSelected(true);
            }
        }
    }

    for( int i = 0; i < actionGroupCbs.size(); i++ ) {

        CglCheckbox[] cbs = (CglCheckbox[])actionGroupCbs.elementAt(i);
        // Tab i of actionGroupCbs is paired with actionGroups[i+1], which assumes the primary
        // group sits at index 0 and is the only group skipped when the tabs were built. If any
        // other group were skipped, or the list order changed, the tabs and groups would no longer
        // line up.
        g_actions = PermissionList.getGroupActions(actionGroups[i+1], actions);

        for( int j = 0 ; j < g_actions.length(); j++ ) {

            found = false;

            for( int k = 0 ; !found && k < cbs.length; k++ ) {
                //get user data
                PDAction action = (PDAction)cbs[k].getUserData();
                //compare action id with permission
                if( action.getId().charAt(0) == g_actions.charAt(j) ) {
                    found = true;
                    cbs[k].setSelected(true);
                }
            }
        }
    }

    defer = false;

    //set some items enable or disable
    setEnabledItems();
}

/**
 * itemStateChanged.
 * it's called when user changes the type choice or a permission checkbox
 * @param event ItemEvent
 */
public void itemStateChanged(ItemEvent event) {
    // Checkbox events update the permission label unless the checkboxes are being set by the
    // program.
    if( event.getSource() instanceof CglCheckbox ) {
        if( !defer ) {
            //get new permissions
            permStrLabel.setText(getActionStr());
            //set some items enable or disable
            setEnabledItems();
        }
    }
    else if( event.getSource() == typeCB ) {
        //clear textfield
        nameTF.setText("");
        //set enabled, disabled buttons
        setEnabledItems();
    }
}

/**
 * Called when dot button was pressed.
 * @param event ActionEvent
 */
public void actionPerformed (ActionEvent event) {
    if ( event.getSource() == dotButton ) {
        PDContext context = NameSpaceViewer.getCurrentPDContext();
        //get type from type choice and bring user dialog box
        int type = typeCB.getValue();

        // Type values follow the typeCB items: only USER and GROUP have something to browse.
        if( type == PDAclEntry.USER ) {
            // Each browse dialog is created on first use and then reused. The dialog registers
            // this object as a listener so windowApply receives the selection.
            if ( uld == null ) {
                //create user BrowseDialog
                uld = new BrowseDialog((CglFrame ) CglConstants.getFrame(this),
                                         BrowseDialog.USER, context);
                //set single selection mode
		uld.setSelectionMode(ViewBox.SINGLE_SELECT);
                uld.addCglWindowListener(this);
            }

	    uld.setVisible(true);
        }
        else if( type == PDAclEntry.GROUP ) {
            if ( gld == null ) {

                //create group BrowseDialog
                gld = new BrowseDialog((CglFrame ) CglConstants.getFrame(this),
                                         BrowseDialog.GROUP, context);
                //set single selection mode
		gld.setSelectionMode(ViewBox.SINGLE_SELECT);
                gld.addCglWindowListener(this);
            }
	    gld.setVisible(true);
        }

    }
    else
        super.actionPerformed(event);
}

/**
 * executeApply.
 *
 * @return boolean
 */
public boolean executeApply() {

   try{
        //set busy cursor
        CglConstants.busyCursor(true);

       CglMessageContainer msg = new CglMessageContainer();
       Vector v = new Vector();

       // EDIT updates peData's entry in place. Create and clone build a new entry from
       // the name and type fields.
       if( type == NameSpaceViewer.EDIT ) {

            PDAclEntry entry = peData.getEntry();

            entry.setActions(getActions());
            v.addElement(entry);

            //push user events to security server, update ACL
            PolicyList.policyEntryUpdate(msg, aclName, v);
       }
       else{

        int entryType = typeCB.getValue();
        //we must check entry exist
        String name = nameTF.getText();

	// The duplicate check runs against the cached ACL that PolicyList finds by name. A duplicate
	// shows an error and returns false, so the dialog stays open.
	if( entryExists(name,entryType,aclName) ) {
	    NameSpaceViewer.showError(this, "aclEntryAlreadyExistsErr", null);
	    return false;
        }
        PDAclEntry entry = new PDAclEntry(typeCB.getValue(), nameTF.getText(),
                                        getActions(), aclName);
        v.addElement(entry);

            //push user events to security server, update ACL
            PolicyList.policyEntryAdd(msg, aclName, v);
       }

        // Server messages are shown to the user, but the method still returns true.
        if( !msg.isEmpty() ) {
            CglMessageDialog.getMessageDialog(this, msg);
        }

        //set some items enable or disable
        setEnabledItems();
    }
    finally{
        // The finally block restores the cursor on every exit, including the early duplicate
        // return.
        CglConstants.busyCursor(false);
    }
    return true;
}


/**
 * Checks whether the ACL already has an entry of the given type
 * (and, for user and group entries, the given name).
 */
private boolean entryExists( String entryName, int entryType, String aclName ) {

    PDAcl acl = PolicyList.findAcl(aclName);
    // An ACL that cannot be found is treated as having no entries.
    if( acl == null )
	return false;
    PDAclEntry[] entries = acl.getEntries();

    for( int i = 0 ; i < entries.length; i++ ) {

	PDAclEntry entry = entries[i];
	if( entryType == entry.getType() ) {
	    // Only USER and GROUP entries are keyed by name. The other types may appear just
	    // once per ACL, so a matching type alone counts as a duplicate.
	    if( entryType == PDAclEntry.USER || entryType == PDAclEntry.GROUP ) {
		if( entryName.equals(entry.getEntryId()) )
		    return true;
	    }
	    else
		return true;
	}
    }
    return false;
}

/**
 * Called if window has selected names from list, and pressed ok button on window.
 * here we make sure that windows are browse dialogs and types are group or user name. after that
 * we obtain selected string set to entry name text field.
 * @param e CglWindowEvent
 */
public void windowApply(CglWindowEvent e) {

    int type = typeCB.getValue();

    // A selection is only accepted if it comes from the dialog that matches the current type. This
    // guards against a dialog left open while the type was switched.
    if( e.getWindow() == uld && type == PDAclEntry.USER ) {
        nameTF.setText(uld.getSelectedStrings()[0]);
    }
    else if( e.getWindow() == gld && type == PDAclEntry.GROUP ) {
        nameTF.setText(gld.getSelectedStrings()[0]);
    }
    setEnabledItems();
}

public void windowCancel(CglWindowEvent e){ } //do nothing
public void windowUpdate(CglWindowEvent e){ } //do nothing

/**
 * Every edit to the name text rechecks whether OK and Apply should be enabled.
 */
public void changedUpdate(DocumentEvent e) { setEnabledItems(); }
public void insertUpdate(DocumentEvent e)  { setEnabledItems();  }
public void removeUpdate(DocumentEvent e)  { setEnabledItems();  }



/**
 * Set some components enabled or disabled. Called after user changes data (removes, push , changes type)
 */
public void setEnabledItems() {

    //enable name field and dot button depending on entry type
    int entryType = typeCB.getValue();;
    // The name field and browse button only apply to user and group entries. The authenticated and
    // unauthenticated types have no name.
    if( (entryType == PDAclEntry.USER) || (entryType == PDAclEntry.GROUP)) {
        //if type is edit not modifiable
	nameTF.setEditable(type != NameSpaceViewer.EDIT);
        dotButton.setEnabled(type != NameSpaceViewer.EDIT);
    }
    else {
        dotButton.setEnabled(false);
        // A name-less type always has its name blanked here. Because this fires document events
        // that call back into this method, the name is already empty on the second pass.
        nameTF.setText("");
	if( type != NameSpaceViewer.EDIT )
	    nameTF.setEditable(false);
    }

    boolean isDataValid = true;
    //we must check, text field must has some length
    if( (entryType == PDAclEntry.USER) || (entryType == PDAclEntry.GROUP)) {
        // User and group entries need a non-empty name before OK or Apply can be pressed.
        if( nameTF.getText().length() == 0 )
            isDataValid = false;
    }

    //enable ok
    super.okButton.setEnabled(isDataValid && hasDataChanged() && NameSpaceViewer.canModifyPolicy);
    //enable apply
    super.applyButton.setEnabled(isDataValid && hasDataChanged() && NameSpaceViewer.canModifyPolicy);
}

/**
 * Has user changed some data?
 */
public boolean hasDataChanged() {
    //if peData is null we have new entry
    if( peData == null )
        return true;
    //store values
    PDAclEntry entry = peData.getEntry();
    boolean type_match = true;
    boolean name_match = true;
    boolean action_match = true;
    //check type
    int type = typeCB.getValue();

    if( type != entry.getType() )
        type_match = false;

    //name text area
    if( !nameTF.getText().equals(entry.getName()) )
        name_match = false;

    // Only set membership is compared here, not order or count. "ab" against "ba" counts as
    // unchanged. Because getActions adds group markers, the bracket and group name characters are
    // compared too.
    char[] newActions = getActions().toCharArray();
    char[] actions = entry.getActions().toCharArray();
    int i;
    //check if all new actions were occured in old actions
    for( i = 0; i < newActions.length; i++ ) {
        boolean found = false;
        //step old actions and try to find new in there. If not found we have some changes
        for( int j = 0; j < actions.length; j++ ) {
            if( actions[j] == newActions[i] ) {
                found = true;
                break;
            }
        }
        if( !found ) {
            action_match = false;
            break;
        }
    }

    //check if all old actions were occured in new actions
    if( action_match  == true ) {
	for( i = 0; i < actions.length; i++ ) {
	    boolean found = false;
	    //step new actions and try to find old in there. If not found we have some changes
	    for( int j = 0; j < newActions.length; j++ ) {
		if( actions[i] == newActions[j] ) {
		    found = true;
		    break;
		}
	    }
	    if( !found ) {
		action_match = false;
		break;
	    }
	}
    }
    // This reports a change if the type, the name or the action set differs. For edits, the name
    // box is filled from getEntryId but compared with getName.
    return type_match == false || name_match == false || action_match == false;
}


/**
 * Clear all checkboxes.
 */
public void clear() {
    nameTF.setText("");
    // Boxes are unticked under defer, so the label is cleared once at the end rather than on each
    // change. Action group tab checkboxes are cleared too.
    defer = true;
    for( int i = 0 ;  i < baseCbs.length; i++ )
        baseCbs[i].setSelected(false);

    for( int i = 0 ;  i < genCbs.length; i++ )
        genCbs[i].setSelected(false);

    for( int i = 0 ;  i < webCbs.length; i++ )
        webCbs[i].setSelected(false);

    for( int i = 0 ;  i < netCbs.length; i++ )
        netCbs[i].setSelected(false);

    for( int i = 0 ; actionGroupCbs != null && i < actionGroupCbs.size(); i++ ) {
        CglCheckbox[] cbs = (CglCheckbox[])actionGroupCbs.elementAt(i);
        for( int j = 0 ; j < cbs.length; j++ )
            cbs[j].setSelected(false);
    }
    defer = false;

    //set perm str label empty
    permStrLabel.setText("");
}

/**
 * get actions from checkboxes, and return perm string e.g abcd
 */
public String getActions() {
    StringBuffer b = new StringBuffer();
    for ( int i = 0; i < baseCbs.length; i++ ) {
        if ( baseCbs[i].isSelected()  ) {
            PDAction a = (PDAction)baseCbs[i].getUserData();
            b.append(a.getId());
        }
    }
    for ( int i = 0; i < genCbs.length; i++ ) {
        if ( genCbs[i].isSelected()  ) {
            PDAction a = (PDAction)genCbs[i].getUserData();
            b.append(a.getId());
        }
    }
    for ( int i = 0; i < webCbs.length; i++ ) {
        if ( webCbs[i].isSelected()  ) {
            PDAction a = (PDAction)webCbs[i].getUserData();
            b.append(a.getId());
        }
    }
    for ( int i = 0; i < netCbs.length; i++ ) {
        if ( netCbs[i].isSelected()  ) {
            PDAction a = (PDAction)netCbs[i].getUserData();
            b.append(a.getId());
        }
    }

    PDActionGroup[] actionGroups = PermissionList.getActionGroupList();

    for( int i = 0 ; i < actionGroupCbs.size(); i++ ) {
        CglCheckbox[] cbs = (CglCheckbox[])actionGroupCbs.elementAt(i);
        // Every non-primary group emits its "[name]" marker, even when none of its boxes is
        // ticked. For example, with base a and b ticked and group G with nothing ticked, the
        // result is "ab[G]".
        b.append('[');
        // This must use the same i+1 offset as setData and createControls, so each tab's
        // checkboxes are written under the bracketed name of their own group.
        b.append(actionGroups[i+1].getId());
        b.append(']');

        for ( int j = 0; j < cbs.length; j++ ) {
            if ( cbs[j].isSelected()  ) {
                PDAction a = (PDAction)cbs[j].getUserData();
                b.append(a.getId());
            }
        }
    }

    return b.toString();
}


/**
 * Update permission string. Called when user changes permissions.
 * @return String , permission string like PDR
 */
public String getActionStr() {
    // The label shows the makeActionString form of the raw getActions result, including any group
    // markers.
    String actions = getActions();
    //convert perm str
    String permStr = PermissionList.makeActionString(actions);
    return permStr;
}

}
