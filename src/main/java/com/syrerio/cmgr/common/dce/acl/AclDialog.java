package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckboxMenuItem;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglQueryDialog;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DceFrame;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Dialog used to modify the ACL's on a list of DCE objects.
 */
public class AclDialog extends DceFrame
	implements ViewBoxListener, AclCommandListener, ItemListener {

    //- specifies the context of the user used during acl processing
    LoginContext loginContext = null;
    
    //- specifies the current object for acl processing
    ObjectItem currObj = null;
    
    //- specifies the current entry for acl processing
    AclEntryItem currEntry = null;
    
    //- specifies the current acl processing thread
    AclThread currThread = null;
    
    //- true when the application performs acl processing on a new thread
    boolean threaded = true;
    
    //- true indicates that the command will process multiple objects
    boolean multiEdit = false;
    
    //- specifies the type of match to perform for type/name match
    int permMatchType = AclThread.MATCH_ORDER;
    
    //- specifies the view box that shows the selected objects
    ViewBox objTable = null;
    
    //- specifies the view box that shows the current object's acl
    ViewBox aclTable = null;
    
    //- specifies the field view used to show object data for acls
    FieldView objFieldView;
    
    //- this component shows the acl table
    AclPanel aclPanel = null;
    
    //- panel used to edit the acl entry info
    AclEntryPanel aclEntryPanel = null;
    
    //- contains a panel which will hold the acl components
    CglPanel aclWorkPanel;
    
    /**
     * Specifies a toolbar with buttons for all the edit functions.
     * This is the left toolbar which contains the edit function buttons.
     */
    CglToolBar editToolBar = null;

    /**
     * Specifies the right toolbar which contains the exit button only.
     */
    CglToolBar rightToolBar = null;
    
    //- status bar of the dialog
    CglStatusBar statusBar = null;
    
    //- toolbar button for adding an object to the list of objects
    CglButton addObjBtn = null;
    
    //- toolbar button for saving acl entry info onto clipboard
    CglButton copyBtn = null;
    
    //- toolbar button for saving acl entry info onto clipboard and delete it
    CglButton cutBtn = null;
    
    //- toolbar button for remove an object from the list of objects
    CglButton removeBtn = null;
    
    //- toolbar button for deleting an acl entry
    CglButton deleteBtn = null;
    
    //- toolbar button for pasting acl entry info from clipboard
    CglButton pasteBtn = null;
    
    //- toolbar button for showing properties for an object
    CglButton propsBtn = null;
    
    //- toolbar button for refreshing an acl
    CglButton refreshBtn = null;
    
    //- this menu contains all the edit related menu items
    CglMenu editMenu;
    
    //- menu item for adding an object to the list of objects
    CglMenuItem addObjMI = null;
    
    //- menu item for copying acl entry info to the clipboard
    CglMenuItem copyMI = null;
    
    //- menu item for cutting acl entry info to the clipboard
    CglMenuItem cutMI = null;
    
    //- menu item for pasting acl entry info from the clipboard
    CglMenuItem pasteMI = null;
    
    //- menu item for showing object properties
    CglMenuItem propsMI = null;
    
    //- menu item for removing an object from the worklist
    CglMenuItem removeObjMI = null;
    
    //- menu item for deleting an entry
    CglMenuItem deleteMI = null;
    
    //- menu item for refreshing the acl on an object
    CglMenuItem refreshObjMI = null;
    
    //- this menu contains all the option related menu items
    CglMenu optionsMenu = null;
    
    //- chkbox menui item sets if all errors should be reported in a dialog when done
    CglCheckboxMenuItem batchErrorsCB = null;
    
    //- chkbox menui item sets if we should recurse the directories by default
    CglCheckboxMenuItem recurseDirsCB = null;
    
    //- chkbox menui item sets if we should ignore permission errors
    CglCheckboxMenuItem ignorePermErrorsCB = null;
    
    //- chkbox menui item sets if selected objects should be ediited
    CglCheckboxMenuItem editSelectedCB = null;
    
    //- chkbox menui item sets if all objects should be edited
    CglCheckboxMenuItem editAllCB = null;
    
    //- chkbox menui item sets the matching type for type,name key matching
    CglCheckboxMenuItem permMatchExactCB = null;
    
    //- chkbox menui item sets the matching type for type,name key matching
    CglCheckboxMenuItem permMatchOrderCB = null;
    
    //- chkbox menui item sets the matching type for type,char matching
    CglCheckboxMenuItem permMatchCharsCB = null;
    
    //- button that sets an acl entry's permission
    CglButton setEntryBtn;
    
    //- button that adds a new acl entry
    CglButton addEntryBtn;
    
    //- button that modifies an acl entry
    CglButton modEntryBtn;
    
    //- button that deletes an acl entry
    CglButton delEntryBtn;
    
    // *** these variables hold "clipboard" data ***
    
    //- specifies the clipboard acl type for paste operations
    int saveAclType = 0;
    
    //- specifies the clipboard entry type for paste operations
    int saveEntryType = 0;
    
    //- specifies the clipboard permission characters for paste operations
    String savePermChars = null;
    
    //- specifies the clipboard permissions for paste operations
    String saveEntryPerms = null;
    
    //- specifies the clipboard entry key for paste operations
    String saveKey = null;
    
    //- specifies the clipboard entry cell for paste operations
    String saveCell = null;
    
    //- specifies the delegate info for paste operations
    boolean saveDelegate = false;
    
    //- specifies the class that will modify the acl's for individual objects
    AclObjectListener aclObjListener = null;
    
    //- the dialog will be used to add objects
    CglQueryDialog addObjDg = null;
    
    //- used when processing checkbox events
    private boolean processingItem = false;
    
    
    /**
     * Constructor for acl dialog.
     * Use multi_edit to indicate if more than one object should be edited
     * at a time.
     * @param parent parent frame of this component
     * @param multi_edit if more than one object should be editable
     */
    public AclDialog(final CglFrame parent, boolean multi_edit) {
        super("AclDialog", parent);
        build(multi_edit);
    }
    
    
    /**
     * Constructor for acl dialog.  This constructor accepts a list of
     * object names that may be edited by the acl dialog.
     * @param parent parent frame of this component
     * @param context context of the user for DCE authentication
     * @param objects list of object names to edit
     * @param types specifies the type of each object in the objects list
     */
    public AclDialog(final CglFrame parent, final LoginContext context,
    	final Vector objects, final Vector types) {
        super("AclDialog", parent);
        // Passing more than one object opens the dialog in multi-edit mode.
        build(objects.size() > 1);
	setData(context, objects, types);
    }
    
    
    /**
     * Builds the acl dialog.  This method builds all the components
     * used during the acl processing.
     * @param multi_edit if more than one object should be editable
     */
    private void build(boolean multi_edit) {
        addMenuBar();
        createToolBar(1);
        editToolBar = addToolBar("editToolBar", 0);
	rightToolBar = addRightToolBar();
	
	// setup the tool bar buttons for the main window
	//- add a object button
	String tmp = ResourceFile.getString(ancestors, "addImage","add.gif");
	CglImageIcon image = ImageFile.readButtonIcon(tmp);
	addObjBtn = new CglButton("addObjBtn", this, image);
	addObjBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleAdd();
		}
	    } );

	//- copy entry
	tmp = ResourceFile.getString(ancestors, "copyImage","copy.gif");
	image = ImageFile.readButtonIcon(tmp);
	copyBtn = new CglButton("copyBtn", this, image);
	copyBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleCopy();
		}
	    } );

	//- cut entry
	tmp = ResourceFile.getString(ancestors, "cutImage","cut.gif");
	image = ImageFile.readButtonIcon(tmp);
	cutBtn = new CglButton("cutBtn", this, image);
	cutBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleCut();
		}
	    } );

	//- remove a object button
	tmp = ResourceFile.getString(ancestors, "removeImage","remove.gif");
	image = ImageFile.readButtonIcon(tmp);
	removeBtn = new CglButton("removeBtn", this, image);
	removeBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleRemove();
		}
	    } );

	//- delete a acl entry button
	tmp = ResourceFile.getString(ancestors, "deleteImage","delete.gif");
	image = ImageFile.readButtonIcon(tmp);
	deleteBtn = new CglButton("deleteBtn", this, image);
	deleteBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleDelete();
		}
	    } );

	//- paste a acl entry button
	tmp = ResourceFile.getString(ancestors, "pasteImage","paste.gif");
	image = ImageFile.readButtonIcon(tmp);
	pasteBtn = new CglButton("pasteBtn", this, image);
	pasteBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handlePaste();
		}
	    } );
	    
	//- show props button
	tmp = ResourceFile.getString(ancestors,"propImage","property_edit.gif");
	image = ImageFile.readButtonIcon(tmp);
	propsBtn = new CglButton("propsBtn", this, image);
	propsBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleProps();
		}
	    } );
	    
	//- refresh button
	tmp = ResourceFile.getString(ancestors,"refreshImage","refresh.gif");
	image = ImageFile.readButtonIcon(tmp);
	refreshBtn = new CglButton("refreshBtn", this, image);
	refreshBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleRefresh();
		}
	    } );
	    
	ResourceFile.getInt(ancestors, "iconSpace", 8);

	editToolBar.addToParent(propsBtn);
	editToolBar.addToParent(addObjBtn);
	editToolBar.addToParent(removeBtn);
	editToolBar.addToParent(refreshBtn);
	editToolBar.addSeparator();

	editToolBar.addToParent(cutBtn);
	editToolBar.addToParent(copyBtn);
	editToolBar.addToParent(pasteBtn);
	editToolBar.addSeparator();

	editToolBar.addToParent(deleteBtn);
	    
	//- exit button
	tmp = ResourceFile.getString(ancestors,"exitImage","exit.gif");
	image = ImageFile.readButtonIcon(tmp);
	CglButton exitBtn = new CglButton("exitBtn", this, image);
	exitBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleExit();
		}
	    } );
	rightToolBar.addToParent(exitBtn);
	setExitButton(exitBtn);
	
	// setup the status bar
	statusBar = new CglStatusBar(this);
	addStatusBar(statusBar);
	
	// add all the menu items on the menu bar
	//- create the file menu
	CglMenu fileMenu = new CglMenu("fileMenu", menuBar, true);
	menuBar.addToParent(fileMenu);
	CglMenuItem exitMI = new CglMenuItem("exitMI", this);
	exitMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleExit();
		}
	    } );
	fileMenu.addToParent(exitMI);
	
	//- create the edit menu;
	editMenu = new CglMenu("editMenu", menuBar, true);
	menuBar.addToParent(editMenu);
	
	// add the edit actions to the menu
	//- add a acl potential object
	addObjMI = new CglMenuItem("addObjMI", this);
	addObjMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleAdd();
		}
	    } );
	    
	//- copy entry
	copyMI = new CglMenuItem("copyMI", this);
	copyMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleCopy();
		}
	    } );

	//- cut entry
	cutMI = new CglMenuItem("cutMI", this);
	cutMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleCut();
		}
	    } );
	    
	//- delete an acl entry
	deleteMI = new CglMenuItem("deleteMI", this);
	deleteMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleDelete();
		}
	    } );
	    
	//- props for an object
	propsMI = new CglMenuItem("propsMI", this);
	propsMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleProps();
		}
	    } );
	    
	//- paste entry
	pasteMI = new CglMenuItem("pasteMI", this);
	pasteMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handlePaste();
		}
	    } );

	//- refresh an object
	refreshObjMI = new CglMenuItem("refreshObjMI", this);
	refreshObjMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleRefresh();
		}
	    } );
	    
	//- remove an object
	removeObjMI = new CglMenuItem("removeObjMI", this);
	removeObjMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleRemove();
		}
	    } );
	    
	editMenu.addToParent(propsMI);
	editMenu.addToParent(addObjMI);
	editMenu.addToParent(removeObjMI);
	editMenu.addToParent(refreshObjMI);
	editMenu.addSeparator();
	editMenu.addToParent(cutMI);
	editMenu.addToParent(copyMI);
	editMenu.addToParent(pasteMI);
	editMenu.addSeparator();
	editMenu.addToParent(deleteMI);
	
	// add the options menu items to the menu bar
	optionsMenu = new CglMenu("optionsMenu", menuBar, true);
	menuBar.addToParent(optionsMenu);
	
	//- chkbox menui item sets if we should recurse the directories
	recurseDirsCB = new CglCheckboxMenuItem("recurseDirsCB", this);
	recurseDirsCB.setState(false);
	
	//- chkbox menui item sets if all errors should be reported in a dialog when done
	batchErrorsCB = new CglCheckboxMenuItem("batchErrorsCB", this);
	batchErrorsCB.setState(true);
	
	//- chkbox menui item sets if we should ignore permission errors
	ignorePermErrorsCB = new CglCheckboxMenuItem("ignorePermErrorsCB", this);
	ignorePermErrorsCB.setState(false);
	
	boolean bval = ResourceFile.getBoolean(ancestors, "editSelected",true);
	
	//- chkbox menui item sets if selected objects should be ediited
	editSelectedCB = new CglCheckboxMenuItem("editSelectedCB", this);
	editSelectedCB.setState(bval);
	editSelectedCB.addItemListener(this);
	
	//- chkbox menui item sets if all objects should be ediited
	editAllCB = new CglCheckboxMenuItem("editAllCB", this);
	editAllCB.setState(!bval);
	editAllCB.addItemListener(this);
	
	//- chkbox item sets matching type for type,name key matching
	permMatchExactCB = new CglCheckboxMenuItem("permMatchExactCB", this);
	// The field starts at MATCH_ORDER, but exact matching is the checkbox checked by default
	// here, so permMatchType is set to MATCH_EXACT to match it.
	permMatchType = AclThread.MATCH_EXACT;
	permMatchExactCB.setState(true);
	permMatchExactCB.addItemListener(this);
	
	//- chkbox item sets matching type for type,name key matching
	permMatchOrderCB = new CglCheckboxMenuItem("permMatchOrderCB", this);
	permMatchOrderCB.setState(false);
	permMatchOrderCB.addItemListener(this);
	
	//- chkbox item sets the matching type for type,char matching
	permMatchCharsCB = new CglCheckboxMenuItem("permMatchCharsCB", this);
	permMatchCharsCB.setState(false);
	permMatchCharsCB.addItemListener(this);
	
	// create the work area for the acl dialog
	CglSplitPane oSplitPane = new CglSplitPane("oSplitPane", workPanel,
						   JSplitPane.VERTICAL_SPLIT,false);
	workPanel.addToParent(oSplitPane);
	
	// build the object dialog components
	// setup the object filters
	Vector filterObjs = new Vector(4);
	tmp = ResourceFile.getString(ancestors,"objectNameCol");
	filterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
	tmp = ResourceFile.getString(ancestors,"objectTypeCol");
	filterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
	tmp = ResourceFile.getString(ancestors,"objectAclCol");
	filterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
	tmp = ResourceFile.getString(ancestors,"entryAclCol");
	filterObjs.addElement(new FilterObject(tmp,FilterObject.STRING_TYPE));
	
	// build the object view and set it's default info
	objTable = new ViewBox("objTable", oSplitPane);
	objTable.setDeselectionMode(ViewBox.DESELECTION_DISABLED);
	int objTblHt = 50;
	// The object table is taller in multi-edit mode, default 100 against 50, to show more rows.
	if (!multi_edit)
	    objTblHt = ResourceFile.getInt(ancestors, "editSingleHeight", 50);
	else
	    objTblHt = ResourceFile.getInt(ancestors, "multiEditHeight", 100);
	objTable.setInitialSize(0, objTblHt);
	objTable.addViewBoxListener(this);
	objTable.setFilterObjects(filterObjs);
	objTable.setBorder(new BevelBorder(BevelBorder.LOWERED));
	CglFieldDefaults defs = new CglFieldDefaults();
	defs.rowLineStyle = FieldView.NO_LINES;
	objFieldView = new FieldView(objTable, defs);
	objFieldView.setStretchLastColumn(true);
	objFieldView.setAllowColumnSort(true);
	objTable.setCurrentView(objFieldView);
	objTable.setScrollbarType(ViewBox.VERTICAL);
	
	// put a panel in the bottom of the split pane
	int oSplitPercent = 8;
	if (multi_edit)
	    oSplitPercent = 20;
	
	// build a panel to contain the acl components
	aclWorkPanel = new CglPanel("aclWorkPanel", oSplitPane);
	Dimension sz = aclWorkPanel.getMaximumSize();
	sz.height = ResourceFile.getInt(ancestors,"aclWorkHeight",500);
	oSplitPane.setTopComponent(objTable);
	oSplitPane.setBottomComponent(aclWorkPanel);
	
	//- add acl panel
	CglSplitPane eSplitPane = new CglSplitPane("eSplitPane", aclWorkPanel,
						   JSplitPane.VERTICAL_SPLIT,false);
	aclPanel = new AclPanel(eSplitPane);
	aclPanel.setInsets(new Insets(0,0,0,0));

	int aclPanelHt = ResourceFile.getInt(ancestors,"aclPanelHeight", 125);

	// setup the table of acl's
	aclTable = aclPanel.getAclTable();
	aclTable.setInitialSize(0,aclPanelHt);
	aclTable.addViewBoxListener(this);
	
	//- aclEntry panel
	aclEntryPanel = new AclEntryPanel(eSplitPane);
	aclEntryPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	aclPanel.setAclEntryPanel(aclEntryPanel);
	eSplitPane.setTopComponent(aclPanel);
	eSplitPane.setBottomComponent(aclEntryPanel);
	aclWorkPanel.addToParent(eSplitPane);
	
	//- setup the acl buttons
	setEntryBtn = aclEntryPanel.addButtonToButtonPanel("setEntryBtn");
	setEntryBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    startAclCommand(AclThread.SET_ENTRY);
		}
	    } );
	    
	addEntryBtn = aclEntryPanel.addButtonToButtonPanel("addEntryBtn");
	addEntryBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    startAclCommand(AclThread.CREATE_ENTRY);
		}
	    } );
	    
	modEntryBtn = aclEntryPanel.addButtonToButtonPanel("modEntryBtn");
	modEntryBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    startAclCommand(AclThread.MODIFY_ENTRY);
		}
	    } );
	    
	delEntryBtn = aclEntryPanel.addButtonToButtonPanel("delEntryBtn");
	delEntryBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    handleDelete();
		}
	    } );
	    
	// force setMultiEdit to rebuild the options menu
	multiEdit = !multi_edit;
	setMultiEdit(multi_edit);
	// The entry action buttons start disabled. The acl and entry panels receive them next and
	// control their state.
	setEntryBtn.setEnabled(false);
	addEntryBtn.setEnabled(false);
	modEntryBtn.setEnabled(false);
	delEntryBtn.setEnabled(false);
	
	aclPanel.setActionButtons(setEntryBtn, addEntryBtn, modEntryBtn, delEntryBtn);
	aclEntryPanel.setActionButtons(setEntryBtn, addEntryBtn, modEntryBtn);
		
	//- intialize all the components to the correct values
	setComponentStates();
    }
    
    
    /**
     * Callback used during selection.  Will update the current
     * object or entry when an item is selected.
     */
    public void viewBoxSelect(ViewBoxEvent e) {
	if (e.getViewBox() == objTable) {
	    ViewBox vbox = e.getViewBox();
	    ObjectItem obj = (ObjectItem)vbox.getSelectedItem();
	    // Reselecting the current object does not reload its acl from DCE.
	    if (obj != currObj)
		setCurrentObject(obj);
	} else if (e.getViewBox() == aclTable) {
	    currEntry = (AclEntryItem)aclTable.getSelectedItem();
	}
	
	setComponentStates();
    }

    public void viewBoxAction(ViewBoxEvent e) { };
    
    public void viewBoxDelete(ViewBoxEvent e) {
	if (e.getViewBox() == objTable)
	    handleRemove();
	else if (e.getViewBox() == aclTable)
	    handleDelete();
    }
    
    
    //- updates the component with the info for the object
    private void setCurrentObject(ObjectItem obj) {
	CglConstants.busyCursor(true);
	try {
	    aclPanel.setData(obj);
	    // Set only when setData succeeds: an object dropped below is not made current, as
	    // removeObjectItem has already chosen the current object.
	    currObj = obj;
	} catch (DceException e) {
	    // If an object's acl cannot be read, the error is shown and the object is dropped from the
	    // worklist.
	    showError("badAclObjectErr",obj.getName(), e);
	    removeObjectItem(obj);
	}
	currEntry = null;
	CglConstants.busyCursor(false);
    }
    
    
    /**
     * Sets the acl data for the dialog.  The objects in the list
     * will be populated in the object table.  If there is only one
     * object it becomes the current object.
     */
    public void setData(LoginContext context, Vector o_list, Vector t_list) {
	loginContext = context;
	setMultiEdit(o_list.size() > 1);
	objTable.removeAllItems();
	int obj_type;
	String name;
	int icount = o_list.size();
	for (int i = 0; i < icount; i++) {
	    // t_list is parallel to o_list and must hold an Integer type for each name, at the same
	    // index.
	    obj_type = ((Integer)t_list.elementAt(i)).intValue();
	    name = (String)o_list.elementAt(i);
	    addObjectItem(new ObjectItem(loginContext, name, obj_type));
	}
	// A single object is loaded at once. With several objects, the entry panel stays disabled
	// until one is selected.
	if (icount == 1) {
	    ObjectItem item = (ObjectItem)objTable.getItems().elementAt(0);
	    setCurrentObject(item);
	} else {
	    aclEntryPanel.setEnabled(false);
	}
    }
    
    
    /**
     * Adds an object to the list of objects for this acl editor.
     * @param obj_item item for the object to edit
     */
    public void addObjectItem(ObjectItem obj_item) {
	objFieldView.createFieldItem(obj_item);
	objTable.addItem(obj_item);
	int item_count = objTable.getItemCount();
	// The second object added switches the dialog to multi-edit. After that multiEdit is already
	// true, so only the count of 2 needs checking.
	if (!multiEdit && item_count == 2)
	    setMultiEdit(true);
    }
    
    
    /**
     * Removes a set of object items from the worklist
     * @param objects list of ObjectItems to remove
     */
    public void removeObjectItems(Vector objects) {
	int icount = objects.size();
	for (int i = 0; i < icount; i++)
	    removeObjectItem((ObjectItem)objects.elementAt(i));
    }
    
    
    /**
     * Removes an object item from the list of objects for this editor.
     * @param obj object to remove from editor
     */
    public void removeObjectItem(ObjectItem obj) {
	objTable.removeItem(obj);
	if (obj == currObj) {
	    currObj = null;
	    // When the current object is removed and exactly one object remains, that object becomes
	    // current. Otherwise no object is current.
	    if (objTable.getItemCount() == 1)
		setCurrentObject((ObjectItem)objTable.getItems().elementAt(0));
	    else
		setCurrentObject(null);
	}
	// Removing objects down to one switches the dialog back to single edit.
	setMultiEdit(objTable.getItemCount() > 1);
    }


    /**
     * Hides the given acl types in the acl panel.
     */
    public void hideAclTypes(int acl_types) {
        aclPanel.hideAclTypes(acl_types);
    }
    
    /**
     * Can be used to set the current acl type displayed
     * by the acl panel
     * @param acl_type type of acl to select
     * @param set_tab if true set the current tab
     */
    public void setCurrentAclType(int acl_type, boolean set_tab) {
	aclPanel.setCurrentAclType(acl_type, set_tab);
    }
    
    /**
     * Sets the state of the multi edit flag.  When true, the
     * user interface and acl processing will treat this as
     * a multi list edit dialog.  When set to false, the processing
     * will be for a single object at a time, however objects
     * may still be added/removed and edited one at a time.
     */
    public void setMultiEdit(boolean val) {
	// Rebuilding only on a change keeps repeated calls from the add and remove paths from redoing
	// the menu.
	if (val != multiEdit) {
	    optionsMenu.removeAll();
	    // Multi-edit adds the selected/all choice and the object table's status bar. Single edit
	    // shows only the processing and match options.
	    if (val) {
		optionsMenu.addToParent(editSelectedCB);
		optionsMenu.addToParent(editAllCB);
		optionsMenu.addToParent(recurseDirsCB);
		optionsMenu.addSeparator();
		optionsMenu.addToParent(batchErrorsCB);
		optionsMenu.addToParent(ignorePermErrorsCB);
		objTable.addStatusBar();
	    } else {
		optionsMenu.addToParent(recurseDirsCB);
		optionsMenu.addToParent(batchErrorsCB);
		optionsMenu.addToParent(ignorePermErrorsCB);
		objTable.removeStatusBar();
	    }
	    optionsMenu.addSeparator();
	    optionsMenu.addToParent(permMatchExactCB);
	    optionsMenu.addToParent(permMatchOrderCB);
	    optionsMenu.addToParent(permMatchCharsCB);
	    
	    // fix the components
	    objTable.invalidate();
	    validate();
	}
	multiEdit = val;
    }


    /**
     * Called to start an acl command.
     */
    protected void startAclCommand(int cmd_type) {
	CglConstants.busyCursor(true);
	
	// cant do anything if the acl entry panel is not valid
	if ((cmd_type != AclThread.DELETE_ENTRY) && !aclEntryPanel.verifyInfo()) {
	    String err = aclEntryPanel.getErrorString();
	    if (err != null && err.length() > 0)
		CglMessageDialog.getErrorDialog(this, err);
	    // endAclCommand must run on every early return, because it restores the busy cursor and
	    // the component states set above.
	    endAclCommand();
	    return;
	}
	
	// lock down the current tables
	aclTable.setSelectionMode(ViewBox.NO_SELECT);
	objTable.setSelectionMode(ViewBox.NO_SELECT);
	setEntryBtn.setEnabled(false);
	addEntryBtn.setEnabled(false);
	modEntryBtn.setEnabled(false);
	delEntryBtn.setEnabled(false);
	addObjBtn.setEnabled(false);
	copyBtn.setEnabled(false);
	cutBtn.setEnabled(false);
	removeBtn.setEnabled(false);
	deleteBtn.setEnabled(false);
	pasteBtn.setEnabled(false);
	propsBtn.setEnabled(false);
	refreshBtn.setEnabled(false);
	addObjMI.setEnabled(false);
	cutMI.setEnabled(false);
	copyMI.setEnabled(false);
	pasteMI.setEnabled(false);
	propsMI.setEnabled(false);
	removeObjMI.setEnabled(false);
	deleteMI.setEnabled(false);
	refreshObjMI.setEnabled(false);
	
	// get the list of objects to process
	Vector o_list = new Vector();
	// The edit-selected option applies only when more than one object is listed. With a single
	// object, that object is always processed, whether or not it is selected.
	if (objTable.getItemCount() > 1 &&
	    editSelectedCB.getState())
	    o_list = objTable.getSelectedItems();
	else
	    o_list = objTable.getItems();
	// With edit-selected on, several objects listed and none selected, the list is empty, so
	// nothing is started.
	if (o_list.size() == 0) {
	    showError("noObjectsErr");
	    endAclCommand();
	    return;
	}
	
	// launch the thread to perform this task
	currThread = new AclThread(this);
	currThread.addListener(this);
	currThread.setObjectListener(aclObjListener);
	currThread.setRecurse(recurseDirsCB.getState());
	currThread.setPermMatchType(permMatchType);
	currThread.batchErrors = batchErrorsCB.getState();
	currThread.setObjects(o_list);
	currThread.setCommandType(cmd_type);
	// The acl type and permission characters are taken from the acl panel now, so later UI changes
	// do not affect the running command.
	currThread.setAclData(aclPanel.getAclType(),aclPanel.getAcl().getPermChars());
	currThread.setEntries(aclPanel.getSelectedItems());
	// The entry panel copies its key, cell and perms into the thread last, after the command type
	// and objects are set.
	aclEntryPanel.applySettings(currThread, false);
	// The thread calls back through endAclThread when it finishes, and that restores the dialog.
	currThread.start();
    }
    
    
    /**
     * Restores the dialog back to a normal state after an acl
     * command has finished.
     */
    public void endAclCommand() {
	currThread = null;
	setComponentStates();
	// Reloading the current object shows the acl as changed by the finished command.
	setCurrentObject(currObj);
	aclTable.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	objTable.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	CglConstants.busyCursor(false);
    }
    
    
    /**
     * Called on the acl thread when it is done.  Runs
     * endAclCommand on the event thread.
     */
    public void endAclThread() {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    endAclCommand();
		}
	    } );
    }
    
    
    /**
     * Sets the enabled state of the dialog components based on
     * the current selection and clipboard.
     */
    public void setComponentStates() {
	boolean obj_selected = objTable.getSelectedCount() > 0;
	boolean entry_selected = aclPanel.getSelectedCount() > 0;
	// Cut and copy need exactly one entry. Delete accepts any number of selected entries.
	boolean one_entry_selected = aclPanel.getSelectedCount() == 1;
	
	addObjBtn.setEnabled(true);
	addObjMI.setEnabled(true);
	propsBtn.setEnabled(obj_selected);
	propsMI.setEnabled(obj_selected);
	removeBtn.setEnabled(obj_selected);
	removeObjMI.setEnabled(obj_selected);
	refreshBtn.setEnabled(obj_selected);
	refreshObjMI.setEnabled(obj_selected);
	cutBtn.setEnabled(one_entry_selected);
	cutMI.setEnabled(one_entry_selected);
	copyBtn.setEnabled(one_entry_selected);
	copyMI.setEnabled(one_entry_selected);
	// copyEntry resets saveEntryType to 0 before copying, so paste stays disabled until a copy has
	// succeeded.
	pasteBtn.setEnabled(saveEntryType != 0);
	pasteMI.setEnabled(saveEntryType != 0);
	deleteBtn.setEnabled(entry_selected);
	deleteMI.setEnabled(entry_selected);
	// Recursing directories needs an object listener, so the option is disabled without one.
	recurseDirsCB.setEnabled(aclObjListener != null);
    }


    /**
     * Called to change the visibility of this component.  When shown,
     * the entry panel gets the current acl and the properties actions
     * are removed if the object listener does not support them.
     */
    public void setVisible(boolean val) {
	super.setVisible(val);
	
	if (val == true) {
	    Acl acl = aclPanel.getAcl();
	    if (acl != null)
		aclEntryPanel.setAcl(acl);
	    
	    // The properties actions are removed on every show when unsupported. Nothing shown here
	    // adds them back.
	    if (aclObjListener == null || !aclObjListener.supportsShowProps()) {
		editToolBar.remove(propsBtn);
		editMenu.remove(propsMI);
	    }
	}
    }


    /**
     * Sets the class responsible for modifing individual
     * acl entries in objects.
     */
    public void setAclObjectListener(AclObjectListener val) {
	aclObjListener = val;
	setComponentStates();
    }
    
    
    //- saves the current acl entry info to the clipboard
    private boolean copyEntry() {
	// Clearing the type first means a failed copy leaves no usable clipboard, even though the
	// older key and perm strings are kept.
	saveEntryType = 0;
	if (aclTable.getSelectedCount() == 1) {
	    AclEntryItem item = (AclEntryItem)aclTable.getSelectedItem();
	    if (item != null) {
		saveEntryType = item.getEntryType();
		saveEntryPerms = item.getPerms();
		saveKey = item.getKey();
		saveCell = item.getCell();
		saveAclType = aclPanel.getAclType();
		Acl acl = aclPanel.getAcl();
		savePermChars = acl.getPermChars();
		
		return true;
	    }
	}
	return false;
    }
    
    
    /**
     * Called to get the list of objects selected for editing.  If
     * any objects are selected they are returned, otherwise all
     * objects are returned.
     */
    public Vector getSelectedObjects() {
	// With no selection this returns every object, so a remove without a selection clears the
	// whole worklist.
	if (objTable.getSelectedCount() > 0)
	    return objTable.getSelectedItems();
	return objTable.getAllItems();
    }
    
    //- handle the exit command
    public void handleExit() {
	setVisible(false);
    }
    
    
    //- handle the stop command
    public void handleStop() {
	// With no running thread, stop just restores the dialog. Otherwise the thread is asked to
	// abort and ends through endAclThread.
	if (currThread != null)
	    currThread.abort();
	else
	    endAclCommand();
    }


    //- handle the add command
    public void handleAdd() {
	String nm = CglQueryDialog.getQueryDialog("addObjectDialog", this);
	// A cancelled or blank name adds nothing. Surrounding whitespace is trimmed from the name.
	if (nm != null && nm.trim().length() > 0) {
	    String obj_name = nm.trim();
	    // Without an object listener, every added object gets type 1.
	    int obj_type = 1;
	    if (aclObjListener != null)
		obj_type = aclObjListener.getObjectType(loginContext, obj_name);
	    addObjectItem(new ObjectItem(loginContext, obj_name, obj_type));
	}
    }
    
    /**
     * Handle copy clipboard for actions using the acl entry panel.
     * This should only be called if the acl panel has the focus.
     */
    public void handleCopy() {
	copyEntry();
	setComponentStates();
    }
    
    /**
     * Handle cut clipboard for actions using the acl entry panel.
     * This should only be called if the acl panel has the focus.
     */
    public void handleCut() {
	// The entry is copied before handleDelete removes it, so the clipboard holds the deleted
	// entry's data.
	copyEntry();
	handleDelete();
    }
    
    
    //- Handles the remove button for selected object rows
    public void handleRemove() {
	CglConstants.busyCursor(true);
        removeObjectItems(getSelectedObjects());
	CglConstants.busyCursor(false);
    }
    
    
    //- calls the 'DELETE' version of startAclCommand
    public void handleDelete() {
	startAclCommand(AclThread.DELETE_ENTRY);
    }
    
    
    /**
     * Handle paste clipboard for actions using the acl entry panel.
     * This should only be called if the acl panel has the fcus.
     */
    public void handlePaste() {
	// Paste fills the entry panel with the clipboard data and then runs it as a set command.
	// The command then goes through the same verifyInfo check as a manual set.
	aclEntryPanel.setEntryType(saveEntryType);
	aclEntryPanel.setKey(saveKey);
	aclEntryPanel.setCell(saveCell);
	aclEntryPanel.setPerms(saveEntryPerms);
	startAclCommand(AclThread.SET_ENTRY);
    }
    
    
    /**
     * Shows the property information of the current object using
     * the acl object listener, if it supports it.
     */
    public void handleProps() {
	if (aclObjListener != null &&
	    aclObjListener.supportsShowProps()) {
	    CglConstants.busyCursor(true);
	    // This relies on currObj being set. The props actions are enabled only while an object is
	    // selected.
	    aclObjListener.showProps(currObj.getObjectName(), currObj.objType);
	    CglConstants.busyCursor(false);
	}
    }
    
    
    //- handle refresh for acl worklist
    public void handleRefresh() {
	Vector objects = objTable.getSelectedItems();
	int icount = objects.size();
	for (int i = 0; i < icount; i++) {
	    ObjectItem obj = (ObjectItem)objects.elementAt(i);
	    // Every selected object is reset, but only the current one is redisplayed. The others
	    // reload when next selected.
	    obj.reset();
	    if (obj == currObj)
		setCurrentObject(obj);
	}
    }
    
    //- handles changing the checkboxes
    public void itemStateChanged(ItemEvent e) {
	// Calling setState on the other checkboxes below fires this listener again. The flag makes
	// those nested events return at once, so they neither recurse nor overwrite permMatchType.
	if (processingItem)
	    return;
	
	boolean do_default = false;
	
	processingItem = true;
	CglCheckboxMenuItem item = (CglCheckboxMenuItem)e.getSource();
	// The edit-all and edit-selected items act as a pair: choosing either one checks it and
	// unchecks the other.
	if (item == editAllCB) {
	    editAllCB.setState(true);
	    editSelectedCB.setState(false);
	} else if (item == editSelectedCB) {
	    editAllCB.setState(false);
	    editSelectedCB.setState(true);
	} else if (item == permMatchExactCB) {
	    if (item.getState()) {
		permMatchType = AclThread.MATCH_EXACT;
		permMatchOrderCB.setState(false);
		permMatchCharsCB.setState(false);
	    } else
		do_default = true;
	} else if (item == permMatchOrderCB) {
	    if (item.getState()) {
		permMatchType = AclThread.MATCH_ORDER;
		permMatchExactCB.setState(false);
		permMatchCharsCB.setState(false);
	    } else
		do_default = true;
	} else if (item == permMatchCharsCB) {
	    if (item.getState()) {
		permMatchType = AclThread.MATCH_CHARS;
		permMatchExactCB.setState(false);
		permMatchOrderCB.setState(false);
	    } else
		do_default = true;
	}
	// Unchecking the active match type would leave none checked. In that case this falls back to
	// ordered matching, so exactly one of the three match checkboxes stays checked.
	if (do_default) {
	    permMatchType = AclThread.MATCH_ORDER;
	    permMatchOrderCB.setState(true);
	    permMatchExactCB.setState(false);
	    permMatchCharsCB.setState(false);
	}
	processingItem = false;
    }
}
