package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglComboBox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDProtectedData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  This dialog is used to modify or clone a junction in the PD name
 * space tree.
 *
 */



public class EditJunction 
	extends CglFrame 
	implements ChangeListener,
		   ViewBoxListener, 
		   DocumentListener {


    //NameSpaceViewer.CLONE for clone, NameSpaceViewer.EDIT for modify
    protected int dialogType = 0; 
    //retain connection flag
    protected boolean retainC = false;
    //need the original junction name to decide whether to
    //create a new junction or do a delete and create
    protected String originalJctName = "";
    //push button to reset junction
    protected CglButton resetB = null;
    //text field for webseal alias (used for modify)
    protected CglTextField webSealTF = null;
    //combo box for webseal (used when not modifying)
    protected CglComboBox webSealCB = null;
    //text field for new junction name
    protected CglTextField jctNameTF = null;
    //text field for junction path (editable for clone only)
    protected CglTextField jctPathTF = null;
    //text field for host
    protected CglTextField hostTF = null;
    //text field for port  
    protected CglIntField portTF = null;
    //text field for virtual host name
    protected CglTextField vHostTF = null;
    //text field for server uuid
    protected CglTextField uuidTF = null;
    //text field for proxy host name
    protected CglTextField proxyHostTF = null;
    protected CglLabel proxyHostL = null;
    //text field for proxy port
    protected CglIntField proxyPortTF = null;
    protected CglLabel proxyPortL = null;
    //label for junction type
    protected CglLabel typeL = null;
    //text field for junction type
    protected CglTextField typeTF = null;
    //text field for query contents
    protected CglTextField queryTF = null;
    //label for local directory
    protected CglLabel localL = null;
    //text field for local directory
    protected CglTextField localTF = null;
    //label for retainConnection
    protected CglLabel retainL = null;
    //text field for retainConnection
    protected CglTextField retainTF = null;
    protected CglLabel authL = null;
    protected CglLabel resourceL = null;
    //text field for resource group
    protected CglTextField resourceTF = null;
    //combo box for authinfo
    protected CglComboBox authCB = null;
    //viewbox for junction
    protected ViewBox vb = null;
    //field view for junction
    protected FieldView fieldView = null;
    //check box for supportcaseinsensitive
    protected CglCheckbox caseI = null;
    //check box for include client identity  
    protected CglCheckbox includeH = null;
    //button for add
    protected CglButton addButton = null;
    //button for clear
    protected CglButton clrButton = null;
    //button for delete
    protected CglButton delButton = null;
    //button for modify
    protected CglButton modButton = null;

    protected boolean applyButtonPressed = false;

    static Color disabledColor = new Color(150,150,150);

    static String jctBasePath = "/WebSEAL/";

    static {
	// Failure to read the resource file is ignored. Lookups then fall back to their default
	// argument, which is the key itself.
	try {
	    com.syrerio.cmgr.cgl.base.ResourceFile.readFile
		("com/syrerio/cmgr/techMgr/PD/JunctionDialog.res");
	} catch (java.io.IOException ie) {}
    }

    public EditJunction(CglFrame ancestors, POListener ll, int dialogType) {
	this("EditJunction", ancestors, ll, dialogType);
    }

    protected EditJunction(String name, CglFrame ancestors, POListener ll, 
			   int dPanelType) {
	super(name, ancestors);
	this.ll = ll;
	// The type must be set before init, because init chooses between the combo and the text field
	// for the WebSEAL using it.
	this.dialogType = dPanelType;
	init();
    }


    protected POListener ll = null;
    protected ProtectedItem pi = null;



// public Methods //////////////////////////////////////////////////////////

    /**
     * This method allows reuse by clearing contents from the existing viewbox
     * and reading in the information from the new junction object.
     *
     * @param webseals webseal names offered in the combo box
     * @param dataObject PDProtectedData of the junction to show
     */
    public boolean setData(Vector webseals, Object dataObject) {
	//pull out the junction information into simple strings
	PDProtectedData pdItem = (PDProtectedData) dataObject;
	String jct_path = pdItem.getFullName();
	String jct_name = pdItem.getName();
	String web_seal = pdItem.getWebSEALServerName();
	originalJctName = jct_name;

	//strip the webseal base path and the junction name to get the path
	jct_path = jct_path.substring((jctBasePath.length()+web_seal.length()),
				      (jct_path.length()-jct_name.length()));
	//init the webseal combobox selection and junction name if
	//not a modify
	if(dialogType != NameSpaceViewer.EDIT){
	    webSealCB.removeAllItems();
	    for(Enumeration e = webseals.elements(); e.hasMoreElements(); ){
		webSealCB.addItem((String)e.nextElement());
	    }
	    webSealCB.setSelectedItem(web_seal,true);  //force event
	    jctNameTF.setText("");
	}else{
	    jctNameTF.setText(jct_name);
	    webSealTF.setText(web_seal);
	}
	jctPathTF.setText(jct_path);
	//reset the viewbox by removing any viewbox items and clearing
	//the server fields
	vb.removeAllItems();
	handleClearButton();
	//get the new junction back from the server
	Junction jct = null;
	try{
	    jct = JunctionCP.ShowJunction(web_seal,jct_path,jct_name);
	}catch(Exception e){
	    CglMessageDialog.getErrorDialog(this, e.getMessage());
	    return false;
	}
	//need to save the junction retainC option (not shown)
	retainC = jct.retainConnection;
	// Proxy host and port are editable and required exactly when the junction is a proxy type.
	boolean is_proxy = (jct.type == Junction.TCPPROXY_TYPE || 
			    jct.type == Junction.SSLPROXY_TYPE);
	proxyHostTF.setEditable(is_proxy);
	proxyPortTF.setEditable(is_proxy);
	proxyHostTF.setRequired(is_proxy);
	proxyPortTF.setRequired(is_proxy);

	boolean isLocal = (jct.type == Junction.LOCAL_TYPE);
	localTF.setEditable(isLocal);
	localTF.setRequired(isLocal);
	setDisabledForLocal(isLocal);
	//display the junction to the dialog
	displayJunction(jct);
	// A clone starts with OK and Apply disabled until setEnabledItems sees a path and a name. The
	// name field was cleared above, so a clone always needs a new name.
	if(dialogType == NameSpaceViewer.CLONE){
	    okButton.setEnabled(false);
	    applyButton.setEnabled(false);
	}else{
	    okButton.setEnabled(true);
	    applyButton.setEnabled(true);
	}

	return true;
    }

    void setType(int type){
	dialogType = type;
    }

    public void stateChanged(ChangeEvent ce){}

    public void changedUpdate(final DocumentEvent de) {
	setEnabledItems();
    }

    public void insertUpdate(DocumentEvent de) {
	setEnabledItems();
    }

    public void removeUpdate(DocumentEvent de) {
	setEnabledItems();
    }

    public void setVisible(boolean visible) {
	super.setVisible(visible);
    }


// ActionEvent Listener ////////////////////////////////////////////////////

    /**
     * Listen for action events from the dialog for any control
     * and call the appropriate handle method.
     */
    public void actionPerformed(java.awt.event.ActionEvent e){
	//execute appropriate function
	if(e.getSource() == applyButton){
	    // The flag is read by executeApply to reread UUIDs only on Apply.
	    applyButtonPressed = true;
	}else if(e.getSource() == resetB){
	    executeReset();
	}
	super.actionPerformed(e);
    }

    /**
     * executeApply edits the junction.
     *
     * @return boolean true if successful or false if not
     */
    public boolean executeApply(){
	//create new junction object for processing
	Junction jct = new Junction();
	//flag to indicate ok or not
	boolean ok = true;
	//check if a local junction
	int tmp_index = JunctionCommon.getIndexFromType(typeTF.getText(),
							ancestors);
	boolean is_local = (tmp_index == Junction.LOCAL_TYPE)?true:false;
	//create simple flag to indicate if the connection is being
	//renamed
	boolean rename_flag = false;
	//monitor for error messages
	String[] errors = new String[15];
	int errCounter = 0;
	//the process might take a while so apply busy cursor
	CglConstants.busyCursor(true);
	//read in contents of the text fields
	String jct_name, jct_path, web_seal;
	jct_path = jctPathTF.getText().trim();
	jct_name = jctNameTF.getText().trim();

	//make sure a non empty path ends with a slash
	if( (jct_path.length() != 0) && 
	    (jct_path.charAt(jct_path.length()-1) != '/') ){
	    jct_path += '/';
	}

	if(dialogType == NameSpaceViewer.EDIT){
	    rename_flag = !(jct_name.equals(originalJctName));
	    web_seal = webSealTF.getText().trim();
	}else{
	    web_seal = ((String)webSealCB.getSelectedItem());
	}
	//check for errors
	if(jct_name.equals("")){ 
	    errors[errCounter]=ResourceFile.getString(ancestors,
						      "noJctNameErrMsg",
						      "noJctNameErrMsg");
	    jctNameTF.setValid(false);
	    errCounter++;
	}
	if(is_local == true &&
	   localTF.getText().trim().equals("")){
	    errors[errCounter]=ResourceFile.getString(ancestors,
						      "noLocalDirErrMsg",
						      "noLocalDirErrMsg");
	    localTF.setValid(false);    
	    errCounter++;
	}
	if( (resourceTF.getText().trim().equals(""))
	    && ( (authCB.getSelectedIndex()) == (Junction.GSO_AUTH))){
	    errors[errCounter] =
		ResourceFile.getString(ancestors,
				       "noResourceGroupErrMsg",
				       "noResourceGroupErrMsg");
	    resourceTF.setValid(false);    
	    errCounter++;
	}
	if(is_local == true &&
	   !(JunctionCommon.validatePath(localTF.getText().trim()))){
	    errors[errCounter] =
		ResourceFile.getString(ancestors,
				       "invalidPathLocalErrMsg",
				       "invalidPathLocalErrMsg");
	    localTF.setValid(false);
	    errCounter++;
	}
	if(dialogType == NameSpaceViewer.CLONE &&
	   !(JunctionCommon.validatePath(jct_path))){
	    errors[errCounter] =
		ResourceFile.getString(ancestors,
				       "invalidPathErrMsg",
				       "invalidPathErrMsg");
	    jctPathTF.setValid(false);
	    errCounter++;
	}
	// The existence check only runs for a clone or a rename. A plain modify reuses its own name,
	// which exists already and is deleted just before the create.
	if((dialogType == NameSpaceViewer.CLONE || rename_flag) &&
	   JunctionCommon.junctionExists(web_seal, jct_path, jct_name)){
	    errors[errCounter] =
		ResourceFile.getString(ancestors,
				       "junctionExistsErrMsg",
				       "junctionExistsErrMsg");
	    jctNameTF.setValid(false);
	    errCounter++;
	}
	// Because of how the parentheses fall, a space in the name is always rejected. A slash is
	// rejected only for a clone or a rename.
	if(((dialogType == NameSpaceViewer.CLONE || rename_flag) &&
	    jctNameTF.getText().indexOf("/") != -1) || 
	   jctNameTF.getText().indexOf(" ") != -1){
	    errors[errCounter]=
		ResourceFile.getString(ancestors,
				       "invalidJctNameErrMsg",
				       "invalidJctNameErrMsg");
	    jctNameTF.setValid(false);
	    errCounter++;
	}

	//display all error messages
	if(errCounter > 0){
	    String errMsg = "";
	    ok =false;
	    for (int i = 0; (i < errors.length) && (errors[i] != null); i++){
		errMsg = errMsg + errors[i] + "\n";
	    }
	    CglMessageDialog.getErrorDialog(this, errMsg);

	}else{
	    //no error messages so execute the clear and add calls to
	    //JunctionCp
	    try{
		//initialize junction properties
		jct.jctName = jct_name;
		jct.webSeal = web_seal;
		jct.path = jct_path;
		jct.type = JunctionCommon.getIndexFromType(typeTF.getText(),
							   ancestors);
		jct.localDir = localTF.getText().trim();
		jct.resourceGroup = resourceTF.getText().trim();
		jct.authInfo = authCB.getSelectedIndex();
		if(includeH.isSelected()){
		    jct.includeClientIdentity= true;
		}else{
		    jct.includeClientIdentity = false;
		}
		jct.retainConnection = retainC;
		if(caseI.isSelected()){
		    jct.supportCaseInsensitive = true;
		}else{
		    jct.supportCaseInsensitive = false;
		}
		//initialize remote servers
		//don't need to add servers if local
		if(is_local == false){
		    Vector viewItems = vb.getItems();
		    for (Enumeration e2 = viewItems.elements(); e2.hasMoreElements(); ){
			ViewBoxItem temp = (ViewBoxItem) e2.nextElement();
			jct.servers.addElement((Server)temp.getData());
		    }
		}
		//remove the original junction if modifing the original, the error
		//should be passed up to the user
		Junction origJct = null;
		if(dialogType == NameSpaceViewer.EDIT){
		    // Modify is always a delete followed by a create, even when the name is unchanged. If
		    // CreateJunction then throws, the original junction is recreated from the copy read
		    // here and the error is shown to the user.
		    origJct = JunctionCP.ShowJunction(web_seal, jct_path, originalJctName);
		    if(rename_flag){
			//remove original junction
			JunctionCP.DeleteJunction(web_seal, jct_path, originalJctName);
		    }else{
			//remove original junction
			JunctionCP.DeleteJunction(web_seal, jct_path, jct_name);
		    }
		}
		//create new junction
		try{
		    JunctionCP.CreateJunction(web_seal,jct_path,jct_name,jct);
		}catch(Exception createError){
		    if(origJct != null){
			restoreJunction(web_seal, jct_path, originalJctName, origJct);
		    }
		    throw createError;
		}
		Vector newServerUUIDs = new Vector();
		Vector servers = new Vector();
		//if there are servers in the new junction, remove the first
		// one since it has already been added
		if(!is_local){
		    // The loop starts at index 1 because CreateJunction is handed jct with all servers
		    // already set, and this path treats the first server as added by that call. Only the
		    // remaining servers go to AddServersToJunction, so the primary server is not added
		    // twice.
		    for(int i = 1; i < jct.servers.size(); i++){
			servers.addElement(jct.servers.elementAt(i));
		    }
		    //add servers to the junciton
		    JunctionCP.
			AddServersToJunction(web_seal,
					     jct_path,
					     jct_name,
					     servers,
					     JunctionCommon.
					     getIndexFromType(typeTF.getText(),
							      ancestors),
					     retainC, ancestors);
		    //if retain connection is not set, the servers get new
		    //UUIDs, so reread the junction and refill the viewbox
		    if(!retainC && applyButtonPressed){
			vb.removeAllItems();
			Junction newJct = null;
			newJct = JunctionCP.ShowJunction(web_seal, jct_path, jct_name);
			for (int i = 0; i < newJct.servers.size(); i++){
			    Server temp = (Server) newJct.servers.
				elementAt(i);
			    newServerUUIDs.addElement(temp.uuid);
			    ViewBoxItem vbi = new ViewBoxItem();
			    Vector v = new Vector();
			    v.addElement(temp.hostName);
			    v.addElement(temp.port);
			    v.addElement(temp.vHostName);
			    v.addElement(temp.uuid);
			    vbi.setObjects(v);
			    vbi.setData(temp);
			    fieldView.createFieldItem(vbi);
			    applyButtonPressed = false;
			    vb.addItem(vbi);
			}
		    }    
		}
		//add new junction to listener
		if(dialogType == NameSpaceViewer.CLONE || rename_flag){
		    ll.addJunction(web_seal, jct_path, jct_name);   
		}
		if(rename_flag){
		    ll.deleteJunction(web_seal, jct_path, originalJctName);
		}
		// After a successful apply, both buttons stay disabled until a document edit calls
		// setEnabledItems again.
		applyButton.setEnabled(false);
		okButton.setEnabled(false);
	    }catch(Exception error){
		CglMessageDialog.getErrorDialog(this, error.getMessage());
		ok = false;
	    }
	}	
	// The busy cursor is turned off on every path, because every failure above is caught and ends
	// in the message dialog.
	CglConstants.busyCursor(false);
	return ok;
    }

    /**
     * executeReset restores the default value to the dialog
     *
     * @return boolean true if restore was successful or false if not
     */
    public boolean executeReset(){
	jctNameTF.setText("");
	hostTF.setText("");
	portTF.setText("");
	vHostTF.setText("");
	proxyHostTF.setText("");
	proxyPortTF.setText("");
	localTF.setText("");
	queryTF.setText("");
	uuidTF.setText("");
	resourceTF.setText("");
	caseI.setSelected(false,true);
	includeH.setSelected(false,true);
	authCB.setSelectedIndex(0,true);
	vb.deselectAll();
	return true;
    }
    
    /**
     * Selection listener for the viewbox will highlight the selected
     * ViewBoxItem, fill in the text fields and enable the Delete button.
     */
    public void viewBoxSelect(ViewBoxEvent vbe){
	//check if selection is an actual item
	if(vb.getSelectedItem() != null){
	    //get Server object from ViewBoxItem
	    Server temp = (Server) vb.getSelectedItem().getData();
	    //display data to view box
	    displayServerData(temp);
	    delButton.setEnabled(true);
	    modButton.setEnabled(true);
	}else{
	    //disable button
	    delButton.setEnabled(false);
	    modButton.setEnabled(false);
	}
    }


// ViewBox Listener ////////////////////////////////////////////////////////

    public void viewBoxAction(ViewBoxEvent event){
    }

    public void viewBoxDelete(ViewBoxEvent event){
    }



// Helper Methods //////////////////////////////////////////////////////////

    /**
     * Init a Dialog as a Panel
     */
    private final void init() {
	//Add buttons
	addButtonPanel();
	//ok and apply start disabled for clone
	if(dialogType == NameSpaceViewer.CLONE){
	    okButton.setEnabled(false);
	    applyButton.setEnabled(false);
	}else{
	    okButton.setEnabled(true);
	    applyButton.setEnabled(true);
	}
	resetB = addButtonToButtonPanel("resetB");

	resetB.addActionListener(this);
	//main panel layout for the whole dialog
	CglFormLayout fl1 = new CglFormLayout(workPanel, workPanel.getName());
	workPanel.setLayout(fl1);
	//top panel contains junction information
	CglPanel topPanel = new CglPanel("topPanel", workPanel);
	//bottom panel contains server information
	CglPanel bottomPanel = new CglPanel("bottomPanel", workPanel);
	workPanel.addToParent(topPanel);
	workPanel.addToParent(bottomPanel);

	String serverString= ResourceFile.getString(ancestors, 
						    "serversBorderTitle",
						    "serversBorderTitle");
	String jctString= ResourceFile.getString(ancestors,
						 "junctionBorderTitle",
						 "junctionBorderTitle");

        topPanel.setBorder(new TitledBorder(jctString));
	bottomPanel.setBorder(new TitledBorder(serverString));

	//main panel for junction information text fields
	CglLabelTextLayout ltl1 = 
	    new CglLabelTextLayout(topPanel, "left panel", true);
	topPanel.setLayout(ltl1);

	//main panel (bottom panel) for server information text fields
	CglLabelTextLayout ltl2 =
	    new CglLabelTextLayout(bottomPanel, "middle panel", true);
	bottomPanel.setLayout(ltl2);

	//create junction information components
	if(dialogType == NameSpaceViewer.EDIT){
	    //for modify, text field will be used for webseal displays
	    webSealTF = new CglTextField("webSealTF",topPanel,20,
				  "",
				  " ");
	    // Only one of webSealTF or webSealCB is created, depending on dialogType; the other stays
	    // null. Code must branch on dialogType before touching either one.
	    webSealTF.getDocument().addDocumentListener(this);
	}else{
	    //otherwise, combobox will be used for webseal selection
	    webSealCB = new CglComboBox("webSealCB", topPanel);
	}
	//create junction name text field
	jctNameTF = new CglTextField("jctNameTF",topPanel,30,
				  "", 
				  " /'\"");
	jctNameTF.getDocument().addDocumentListener(this);
	//create text field for junction path (editable only for clone)
	jctPathTF = new CglTextField("jctPathTF",topPanel,40,
				  "", 
				  " '\""); 
    
	jctPathTF.getDocument().addDocumentListener(this);
	//create labels
	CglLabel webSealL = new CglLabel("webSealL",topPanel);
	CglLabel jctNameL = new CglLabel("jctNameL",topPanel);
	CglLabel jctPathL = new CglLabel("jctPathL",topPanel);
	typeL = new CglLabel("typeL",topPanel);
	typeTF = new CglTextField("typeTF",topPanel,12); 
	localL = new CglLabel("localL",topPanel);
	localTF = new CglTextField("localTF",topPanel,40, 
				  "", 
				  " '\""); 
	localTF.getDocument().addDocumentListener(this);
	String[] choices= new String[4];
	choices[0] = ResourceFile.getString(ancestors, 
					    "filterAuth",
					    "filterAuth");
	choices[1] = ResourceFile.getString(ancestors, 
					    "ignoreAuth",
					    "ignoreAuth");
	choices[2] = ResourceFile.getString(ancestors, 
					    "supplyAuth",
					    "supplyAuth");
	choices[3] = ResourceFile.getString(ancestors, 
					    "gsoAuth",
					    "gsoAuth");
	authCB = new CglComboBox("authCB", topPanel, choices);
	resourceTF = new CglTextField("resourceTF", topPanel, 20, 
				      "", 
				      " "); 
	resourceTF.getDocument().addDocumentListener(this);
	CglLabel authL = new CglLabel("authL", topPanel);
	resourceL = new CglLabel("resourceL", topPanel);
	caseI = new CglCheckbox("caseI", topPanel);
	retainL = new CglLabel("retainL", topPanel);
	retainTF = new CglTextField("retainTF", topPanel, 5, 
				      "", 
				      " "); 
	includeH = new CglCheckbox("includeH", topPanel);
	//set contents of junction information box based on how dialog
	//was invoked
	if(dialogType == NameSpaceViewer.EDIT){
	    /* set the dialog title */
	    setTitle(ResourceFile.
		     getString(ancestors,
			       "EditJunctionTitle",
			       "EditJunctionTitle"));
	    //set textfield for modify of read only
	    webSealTF.setEditable(false);
	    webSealTF.setRequired(false);
	    jctPathTF.setEditable(false);
	    jctPathTF.setRequired(false);
	    //add webseal field for modify
	    topPanel.addToParent(webSealTF);
	}
	if(dialogType == NameSpaceViewer.CLONE){
	    /* set the dialog title */
	    setTitle(ResourceFile.
		     getString(ancestors,
			       "CloneJunctionTitle",
			       "CloneJunctionTitle"));
	    //enable text field for clone for create
	    jctPathTF.setEditable(true);
	    jctPathTF.setRequired(true);
	    topPanel.addToParent(webSealCB);
 	}
	//add always visible components
	topPanel.addToParent(webSealL);
	topPanel.addToParent(jctNameTF);
	topPanel.addToParent(jctNameL);
	topPanel.addToParent(jctPathTF);
	topPanel.addToParent(jctPathL);
	topPanel.addToParent(typeL);
	topPanel.addToParent(typeTF);
	topPanel.addToParent(localL);
	topPanel.addToParent(localTF);
	topPanel.addToParent(resourceTF);
	topPanel.addToParent(authCB);
	topPanel.addToParent(authL);
	topPanel.addToParent(resourceL);
	topPanel.addToParent(includeH);
	topPanel.addToParent(retainL);
	topPanel.addToParent(retainTF);
	topPanel.addToParent(caseI);
	//set default disabled junction fields
	localTF.setEditable(false);
	resourceTF.setEditable(false);
	//junction name is required
	jctNameTF.setRequired(true);
	//junction type and retain connection are read only
	typeTF.setEditable(false);
	retainTF.setEditable(false);
	//special handler for authority for enabling only when needed
	authCB.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt){
		handleAuthOptions();
	    }
	});
	//relate junction items
	if(dialogType == NameSpaceViewer.EDIT){
	    ltl1.relateItems(webSealL, webSealTF, null, false);
	}else{
	    ltl1.relateItems(webSealL, webSealCB, null, false);
	}

	ltl1.relateItems(jctPathL, jctPathTF, webSealL, true);
	ltl1.relateItems(jctNameL, jctNameTF, jctPathL, false);
	ltl1.relateItems(typeL, typeTF, jctNameL, false);
	ltl1.relateItems(localL, localTF, typeL, true);
	ltl1.setLeftToParent(caseI);
	ltl1.setTopTo(caseI,localTF);
	ltl1.setLeftToParent(retainL);
	ltl1.setLeftToParent(includeH);
	ltl1.setLeftTo(retainTF,retainL);
	ltl1.setTopTo(includeH,caseI);
	ltl1.setTopTo(retainL,includeH);
	ltl1.setTopTo(retainTF,includeH);
	ltl1.setTopParallelTo(retainL,retainTF);
	ltl1.setBottomParallelTo(retainL, retainTF);
	ltl1.setLeftParallelTo(retainTF, authCB);
	ltl1.setLeftToParent(authL);
	ltl1.setLeftTo(authCB, authL);
	ltl1.setTopParallelTo(authL, authCB);
	ltl1.setBottomParallelTo(authL, authCB);
	ltl1.setTopTo(authL, retainL);
	ltl1.setTopTo(authCB, retainL);
	ltl1.setLeftTo(resourceL, authCB);
	ltl1.setLeftTo(resourceTF, resourceL);
	ltl1.setRightToParent(resourceTF);
	ltl1.setTopParallelTo(resourceL, authCB);
	ltl1.setBottomParallelTo(resourceL, authCB);
	ltl1.setTopParallelTo(resourceTF, authCB);
	ltl1.setBottomParallelTo(resourceTF, authCB);

	//create server information components
	//create viewbox
	vb = new ViewBox("vb", bottomPanel);
	CglLabel hostL = new CglLabel("hostL",bottomPanel);
	hostTF = new CglTextField("hostTF",bottomPanel,30,
				  "", 
				  " "); 
	hostTF.getDocument().addDocumentListener(this);
	CglLabel vHostL = new CglLabel("vHostL", bottomPanel);
	vHostTF = new CglTextField("vHostTF", bottomPanel, 30, 
				   "", 
				   " "); 
	CglLabel uuidL = new CglLabel("uuidL", bottomPanel);
	uuidTF = new CglTextField("uuidTF", bottomPanel, 40,
				  "0123456789-abcdefABCDEF", 
				  ""); 
	proxyHostTF = new CglTextField("proxyHostTF", bottomPanel, 30,
				  "", 
				  " "); 
	proxyHostTF.getDocument().addDocumentListener(this);
	proxyHostL = new CglLabel("proxyHostL", bottomPanel);
	// The proxy port and port fields are built with the same numeric arguments.
	proxyPortTF = new CglIntField("proxyPortTF", bottomPanel, 80, 0, 1000);
	proxyPortTF.getDocument().addDocumentListener(this);
	proxyPortL = new CglLabel("proxyPortL", bottomPanel);
	CglLabel queryL = new CglLabel("queryL", bottomPanel);
	queryTF = new CglTextField("queryTF", bottomPanel, 40, 
				   "", 
				   " '\""); 
	CglLabel portL = new CglLabel("portL", bottomPanel);
	portTF = new CglIntField("portTF", bottomPanel, 80, 0, 1000);
	// Only a single viewbox item is expected to be selected at a time, since getSelectedItem is
	// used throughout.
	vb.setSelectionMode(ViewBox.SINGLE_SELECT);
	vb.setUseDefaultSort(false);
	vb.setBorder(new BevelBorder(BevelBorder.LOWERED));
	//remove status bar from viewbox
	//so that it is not cluttering the dialog
	vb.removeStatusBar();
	//add view box listener
	vb.addViewBoxListener(this);
	//create button panel
	CglPanel bp = new CglPanel("bp", this);
	bp.setLayout(new CglRowLayout());
	addButton = new CglButton("addB",bp);
	modButton = new CglButton("modB", bp);
	clrButton = new CglButton("clrB",bp);
	delButton = new CglButton("delB",bp);
	bp.addToParent(addButton);
	bp.addToParent(modButton);
	bp.addToParent(clrButton);
	bp.addToParent(delButton);
	//add server components to bottom panel
	bottomPanel.addToParent(vb);
	bottomPanel.addToParent(hostL);
	bottomPanel.addToParent(hostTF);
	bottomPanel.addToParent(vHostL);
	bottomPanel.addToParent(vHostTF);
	bottomPanel.addToParent(uuidL);
	bottomPanel.addToParent(uuidTF);
	bottomPanel.addToParent(proxyPortTF);
	bottomPanel.addToParent(proxyPortL);
	bottomPanel.addToParent(proxyHostL);
	bottomPanel.addToParent(proxyHostTF);
	bottomPanel.addToParent(queryL);
	bottomPanel.addToParent(queryTF);
	bottomPanel.addToParent(portL);
	bottomPanel.addToParent(portTF);
	bottomPanel.addToParent(bp);
	//hostname is required field
	hostTF.setRequired(true);
	//set default disabled items for server information
	addButton.setEnabled(false);
	delButton.setEnabled(false);
	modButton.setEnabled(false);
	//special handlers for button clicks
	addButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt){
		//add data to viewbox
		handleAddButton(false,-1);
	    }
	});
	modButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt){
		//modify the selected server
		handleModifyButton();
	    }
	});
	clrButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt){
		//clear the server fields
		handleClearButton();
	    }
	});
	delButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt){
		handleDeleteButton(false);
	    }
	});
	//set up filter object for viewbox
	Vector filterObjects = new Vector(4);
	String temp = ResourceFile.getString(ancestors, 
					     "hostTitle",
					     "hostTitle");
	filterObjects.addElement(new FilterObject(temp, FilterObject.STRING_TYPE));
	temp = ResourceFile.getString(ancestors,
				       "portTitle",
				       "portTitle");
	filterObjects.addElement(new FilterObject(temp, FilterObject.STRING_TYPE));
	temp = ResourceFile.getString(ancestors, 
					     "vHostTitle",
					     "vHostTitle");
	filterObjects.addElement(new FilterObject(temp, FilterObject.STRING_TYPE));
	temp = ResourceFile.getString(ancestors, 
					     "uuidTitle",
					     "uuidTitle");
	filterObjects.addElement(new FilterObject(temp, FilterObject.STRING_TYPE));
	vb.setFilterObjects(filterObjects);
	//initialize the field view
	fieldView = new FieldView(vb);
	vb.setCurrentView(fieldView);
	vb.setInitialSize(0,67);
	//layout the server information panel
	ltl2.setTopToParent(vb);
	ltl2.setLeftToParent(vb);
	ltl2.setRightToParent(vb);
	ltl2.relateItems(hostL,hostTF,vb,false);
	ltl2.relateItems(vHostL,vHostTF,hostL,false);
	ltl2.relateItems(uuidL,uuidTF,vHostL,false);
	ltl2.relateItems(queryL,queryTF,uuidTF,true);
	ltl2.setLeftTo(portL, vHostTF);
	ltl2.setLeftTo(portTF,portL);
	ltl2.setBottomTo(portTF, uuidTF);
	ltl2.setBottomTo(portL, uuidTF);
	ltl2.setTopParallelTo(portL, portTF);
	ltl2.setBottomParallelTo(portL, portTF);
	ltl2.setRightParallelTo(portTF, uuidTF);
	ltl2.relateItems(proxyHostL,proxyHostTF,queryTF,false);
	ltl2.setLeftTo(proxyPortL, proxyHostTF);
	ltl2.setLeftTo(proxyPortTF,proxyPortL);
	ltl2.setTopTo(proxyPortL, queryTF);
	ltl2.setTopTo(proxyPortTF,queryTF);
	ltl2.setTopParallelTo(proxyPortL, proxyPortTF);
	ltl2.setBottomParallelTo(proxyPortL, proxyPortTF);
	ltl2.setBottomTo(proxyPortTF,bp);
	ltl2.setLeftToParent(bp);
	ltl2.setRightToParent(bp);
	ltl2.setBottomToParent(bp);
	//layout top and bottom panels
	fl1.setLeftToParent(topPanel);
	fl1.setTopToParent(topPanel);
	fl1.setRightToParent(topPanel);
	fl1.setLeftToParent(bottomPanel);
	fl1.setRightToParent(bottomPanel);
	fl1.setTopTo(bottomPanel,topPanel);
    }

    /**
     *
     * handleAddButton processes action on add button.
     */
    void handleAddButton(boolean modify, int position) {
	//validate server information
	if(modify || validateServer(false)){
	    int type = JunctionCommon.
		getIndexFromType(typeTF.getText(),
				 ancestors);
	    //create new server object for viewbox
	    Server myServer = new Server();
	    //read in server contents
	    myServer.hostName = hostTF.getText().trim();
	    myServer.vHostName = vHostTF.getText().trim();
	    //if not given, use host as vhostname
	    if(myServer.vHostName.equals("")){
		myServer.vHostName = myServer.hostName;
	    }
	    myServer.port = portTF.getText().trim();
	    //if a port is blank, set to defaults
	    if(myServer.port.equals("") && 
	       ((type == Junction.TCP_TYPE) || (type == Junction.TCPPROXY_TYPE)))
	        myServer.port = "80";
	    else if(myServer.port.equals("") && 
		    ((type == Junction.SSL_TYPE) || (type == Junction.SSLPROXY_TYPE))) 
	        myServer.port = "443";
	    //allow edit of uuid if retain option selected or modify
	    if(retainC || modify){
		myServer.uuid = uuidTF.getText().trim();
	    }
	    myServer.queryContents = queryTF.getText().trim();

	    myServer.proxyHost = proxyHostTF.getText().trim();
	    myServer.proxyPort = proxyPortTF.getText().trim();

	    //create ViewBoxItem for ViewBox add
	    ViewBoxItem vbItem = new ViewBoxItem(hostTF.getText().trim());
	    Vector fieldItemData = new Vector();
	    fieldItemData.addElement(myServer.hostName);
	    fieldItemData.addElement(myServer.port);
	    fieldItemData.addElement(myServer.vHostName);
	    fieldItemData.addElement(myServer.uuid);
	    vbItem.setObjects(fieldItemData);
	    vbItem.setData(myServer);
	    fieldView.createFieldItem(vbItem);
	    //want to do a modify keep the item in the same position to
	    //prevent scrolling
	    if(modify){
		vb.addItem(vbItem, position);
	    }else{
		vb.addItem(vbItem);
	    }
	    //ensure that view box will scroll to item
	    vb.ensureVisible(vbItem);
	    //select it to updated buttons
	    vb.selectItem(vbItem);
	}
    }

    /**
     * Recreates a junction that was deleted before a failed create. If it
     * cannot be recreated, the listener is told that it is gone.
     */
    private void restoreJunction(String web_seal, String jct_path,
				 String name, Junction orig){
	try{
	    JunctionCP.CreateJunction(web_seal, jct_path, name, orig);
	}catch(Exception e){
	    ll.deleteJunction(web_seal, jct_path, name);
	    return;
	}
	if(orig.type != Junction.LOCAL_TYPE){
	    Vector rest = new Vector();
	    for(int i = 1; i < orig.servers.size(); i++){
		rest.addElement(orig.servers.elementAt(i));
	    }
	    try{
		JunctionCP.AddServersToJunction(web_seal, jct_path, name, rest,
						orig.type, orig.retainConnection,
						ancestors);
	    }catch(Exception e){}
	}
    }
    
    /**
     *
     * handleClearButton clears and resets the server dialog entry items.
     */
    void handleClearButton(){
	hostTF.setText("");
	portTF.setText("");
	vHostTF.setText("");
	proxyHostTF.setText("");
	proxyPortTF.setText("");
	queryTF.setText("");
	uuidTF.setText("");
	vb.deselectAll();
	// The modify button is left as it is; viewBoxSelect updates it when the deselect event fires.
	delButton.setEnabled(false);
    }

    /**
     *
     * handleDeleteButton processes action on remove button.
     */
    int handleDeleteButton(boolean modify) {
	//get selected item
	ViewBoxItem selected = vb.getSelectedItem();
	//get position, because viewbox won't correctly scroll with
	//a delete
	Vector items = vb.getItems();
	// indexOf returns -1 when nothing is selected. In that case the error branch runs and -1 is
	// returned.
	int selIndex = items.indexOf(selected);
	//process delete request
	if(selected == null){
	    //no item selected to delete
	    String msg= ResourceFile.
		getString(ancestors,
			  "noSelectedServerDeleteErrMsg",
			  "noSelectedServerDeleteErrMsg");
	    CglMessageDialog.getErrorDialog(this,msg);
	}else if((selIndex == 0) && !modify){
	    //prevent deletion of the first server from the viewbox
	    String msg= ResourceFile.
		getString(ancestors,
			  "cantDeletePrimaryServerErrMsg",
			  "cantDeletePrimaryServerErrMsg");
	    CglMessageDialog.getErrorDialog(this,msg);
	}else{
	    //delete item
	    vb.removeItem(selected);
	    if(!modify){
		//deselect selection after delete
		vb.deselectAll();
		//buttons will be disabled on deselect, but the actual
		//items need to be cleared
		handleClearButton();
	    }
	}
	return selIndex;
    }

    /**
     *
     * handleModifyButton processes action on modify button.
     */
    void handleModifyButton() {
	ViewBoxItem selected = vb.getSelectedItem();
	if(selected != null){
	    //validate server parms for modify checks
	    if(validateServer(true)){
		//delete current item
		int itemDeleted = handleDeleteButton(true);
		//create a new item with selected fields
		handleAddButton(true, itemDeleted);
		modButton.setEnabled(true);
		delButton.setEnabled(true);
	    }
	}else{
	    String msg= ResourceFile.
		getString(ancestors,
			  "noSelectedServerModifyErrMsg",
			  "noSelectedServerModifyErrMsg");
	    CglMessageDialog.getErrorDialog(this,msg);
	}
    }
    
    /**
     *
     * handleAuthOptions enables the resource field if the gso option
     * is selected.
     */
    void handleAuthOptions(){
	int selected = authCB.getSelectedIndex();
	if(selected == Junction.GSO_AUTH){
	    resourceTF.setEditable(true);
	    resourceTF.setRequired(true);
	}else{
	    resourceTF.setEditable(false);
	    resourceTF.setRequired(false);
	}
	setEnabledItems();
    }

    /**
     * The UUID field is editable only when connections are retained, because otherwise the server
     * assigns new UUIDs.
     */
    void handleRetainOptions(){
	if(retainC){
	    uuidTF.setEditable(true);
	}else{
	    uuidTF.setEditable(false);
	}
    }
    /**
     * setDisabledForLocal sets the fields to indicate they can't be edited.
     *
     * @param disabled boolean true if fields should be disabled, false otherwise
     */
    void setDisabledForLocal(boolean disabled){
	hostTF.setEditable(!disabled);
	vHostTF.setEditable(!disabled);
	portTF.setEditable(!disabled);
	queryTF.setEditable(!disabled);
	caseI.setEnabled(!disabled);
	includeH.setEnabled(!disabled);
	hostTF.setRequired(!disabled);
	Vector viewItems = vb.getItems();
	for (Enumeration e = viewItems.elements(); e.hasMoreElements(); ){
	    ViewBoxItem temp = (ViewBoxItem) e.nextElement();
	    temp.setEnabled(!disabled);
	}
	authCB.setEnabled(!disabled);
	clrButton.setEnabled(!disabled);
	if(disabled){
	    uuidTF.setEditable(false);
	    resourceTF.setEditable(false);
	    resourceTF.setRequired(false);
	}else{
	    if(retainC)
		uuidTF.setEditable(true);
	    // This compares the displayed item with the literal "gso", while other code compares the
	    // index with GSO_AUTH. The two agree only when the resource string for gsoAuth is "gso".
	    if(authCB.getSelectedItem().equals("gso")){
		resourceTF.setEditable(true);
		resourceTF.setRequired(true);
	    }
	}
	// The local directory is editable and required exactly when the server fields are disabled.
	localTF.setEditable(disabled);
	localTF.setRequired(disabled);
    }

    /**
     * displayServerData fills in the server TextFields with the
     * data from the selected ViewBoxItem.
     *
     * @param server Server object to read off the data
     */
    void displayServerData(Server server){
	hostTF.setText(server.hostName);
	vHostTF.setText(server.vHostName);
	// parseInt throws NumberFormatException if the port is blank or not numeric. A blank port can
	// reach here for a junction type with no default.
	portTF.setIntValue(Integer.parseInt(server.port));
	uuidTF.setText(server.uuid);
	queryTF.setText(server.queryContents);
	proxyHostTF.setText(server.proxyHost);
	proxyPortTF.setText(server.proxyPort);
    }
    
    /**
     * displayJunction fills in the dialog items with the 
     * information provided in the junction object.
     *
     * @param jct Junction object to display to dialog
     */
    void displayJunction(Junction jct){
	String yesStr = ResourceFile.getString(ancestors, 
					       "yes",
					       "yes");
	String noStr = ResourceFile.getString(ancestors, 
					      "no",
					      "no");
	typeTF.setText(JunctionCommon.getStringFromTypeIndex(jct.type, 
							     ancestors));
	localTF.setText(jct.localDir);
	resourceTF.setText(jct.resourceGroup);
	includeH.setSelected(jct.includeClientIdentity,true);
	if(retainC){
	    retainTF.setText(yesStr);
	}else{
	    retainTF.setText(noStr);
	}
	caseI.setSelected(jct.supportCaseInsensitive,true);
	authCB.setSelectedIndex(jct.authInfo,true);
	handleRetainOptions();
	for (Enumeration e = jct.servers.elements(); e.hasMoreElements(); ){
	    Server temp = (Server)e.nextElement();
	    ViewBoxItem vbi = new ViewBoxItem(temp.hostName);
	    Vector v = new Vector();
	    v.addElement(temp.hostName);
	    v.addElement(temp.port);
	    v.addElement(temp.vHostName);
	    v.addElement(temp.uuid);
	    vbi.setObjects(v);
	    vbi.setData(temp);
	    fieldView.createFieldItem(vbi);
	    vb.addItem(vbi);
	}
    }

    /**
     * Method sets the enabled state of the apply and ok buttons
     * according to the state of the junction information dialog.
     */
    protected void setEnabledItems(){
	int type = JunctionCommon.getIndexFromType(typeTF.getText(),
						   ancestors);
		
	// Document listeners can fire during init, before every field exists, so this waits until both
	// fields have been created.
	if(hostTF != null && jctNameTF != null){
	    
	    //determine state of add button, proxy junctions also need
	    //a proxy host and port
	    if(!hostTF.getText().trim().equals("") && 
	       ((type != Junction.TCPPROXY_TYPE && type != Junction.SSLPROXY_TYPE) 
	        || (!proxyHostTF.getText().trim().equals("") && !proxyPortTF.getText().trim().equals("")))){
	        addButton.setEnabled(true);
	        if(vb.getSelectedItem() != null){
	            modButton.setEnabled(true);
	        }
	    }else{
	        addButton.setEnabled(false);
	        modButton.setEnabled(false);
	    }
	    //clone requires a path, every junction a name, local a local
	    //directory and gso a resource group
	    if((dialogType == NameSpaceViewer.CLONE && jctPathTF.getText().trim().equals(""))
	       || jctNameTF.getText().trim().equals("")
	       || (type == Junction.LOCAL_TYPE && localTF.getText().trim().equals(""))
	       || (authCB.getSelectedIndex() == Junction.GSO_AUTH
		   && resourceTF.getText().trim().equals(""))){
		okButton.setEnabled(false);
		applyButton.setEnabled(false);
	    }else{
		okButton.setEnabled(true);
		applyButton.setEnabled(true);
	    }
	    // The read-only state is applied last so it overrides the enabling done above.
	    setReadOnly(!NameSpaceViewer.canModifyJunction);
	}
    }

    /**
     * Method validates the data input to the server dialog prior to add or
     * modify.
     * Limitations:
     *   checks done for
     *   No proxy host or port for proxy junctions
     *   No host value
     *   Invalid Query Path
     *   Invalid UUID when retaining connection
     *   Resolve host
     *   No matching servers
     *   Limitations include:
     *   No checks on port range 
     *
     * @param modify check if this is a modify operation or a add operation
     * @return boolean true if all okay, false if invalid data
     */
    boolean validateServer(boolean modify) {
	//simple flag to drive error message behavior
	boolean dataOk = true;
	//error messages
	String[] errors = new String[15];
	int errCounter = 0;

        if(proxyHostTF.getText().trim().equals("") && 
			(JunctionCommon.getIndexFromType(typeTF.getText(),
	                             ancestors) == Junction.TCPPROXY_TYPE ||
	             JunctionCommon.getIndexFromType(typeTF.getText(),
	                             ancestors) == Junction.SSLPROXY_TYPE)){
		errors[errCounter] =
			ResourceFile.getString(ancestors,
					 "noProxyHostErrMsg",
					 "noProxyHostErrMsg");
		proxyHostTF.setValid(false);
		errCounter++;
	}
        
        if(proxyPortTF.getText().trim().equals("") && 
			(JunctionCommon.getIndexFromType(typeTF.getText(),
	                             ancestors) == Junction.TCPPROXY_TYPE ||
	             JunctionCommon.getIndexFromType(typeTF.getText(),
	                             ancestors) == Junction.SSLPROXY_TYPE)){
		errors[errCounter] =
			ResourceFile.getString(ancestors,
					 "noProxyPortErrMsg",
					 "noProxyPortErrMsg");
		proxyPortTF.setValid(false);
		errCounter++;
	}

	//check if host name isn't set
	if(hostTF.getText().trim().equals("")){
	    errors[errCounter] =
		ResourceFile.getString(ancestors,
				       "noHostErrMsg",
				       "noHostErrMsg");
	    hostTF.setValid(false);
	    errCounter++;
	}
	//check if query path is correct
	if(!queryTF.getText().trim().equals("") && 
	   !JunctionCommon.validatePath(queryTF.getText().trim())){
		errors[errCounter] =
		    ResourceFile.getString(ancestors,
					       "invalidQueryPathErrMsg",
					       "invalidPathErrMsg");
		queryTF.setValid(false);
		errCounter++;
	}
	//check if uuid is correct when retaining connections
	if(retainC &&
	   !JunctionCommon.
	   validateUUID(uuidTF.getText().trim())){
	    	errors[errCounter] =
	    		ResourceFile.getString(ancestors,
	                                    "invalidUUIDErrMsg",
	                                    "invalidUUIDErrMsg");
	    	uuidTF.setValid(false);
	    	errCounter++;
	}
	//check to see if host is valid, doesn't verify the port number
	if(!hostTF.getText().trim().equals("") && 
	   !JunctionCommon.validateHost(hostTF.getText().trim())){
	    	errors[errCounter] =
	    		ResourceFile.getString(ancestors,
					       "unknownHostErrMsg",
					       "unknownHostErrMsg");
	    	hostTF.setValid(false);
	    	errCounter++;
	}
	//get the host and port values from the dialog
	String host = hostTF.getText().trim();
	String port = portTF.getText().trim();
	//flag used to indicate that checks for duplicate hosts and ports
	//should run during a modify since we allowed the host or port to 
	//be changed
	boolean changedHostORPort = false;
	//check to see if this is a modify operation and the original server
	//host and port have been modified by the user
	if(modify){
	    //get original server information from selected item
	    ViewBoxItem selItem = vb.getSelectedItem();
	    String origHost, origPort;
	    origHost = ((Server)selItem.getData()).hostName;
	    origPort = ((Server)selItem.getData()).port;
	    //if the original host or port does not equal the new host
	    //or the port then the checks need to be ran
	    if(!origHost.equals(host) || !origPort.equals(port)){
		changedHostORPort = true;
	    }
	}
	//only check for matching servers when adding or when a modify
	//changed the host or port
	if(!modify || changedHostORPort){
	    //check to see if server is already in list, using host names and ports,
	    //ip addresses may look different, but are in fact the same
	    Vector viewItems = vb.getItems();
	    Server tempServer = null;
	    for (Enumeration e = viewItems.elements(); e.hasMoreElements(); ){
		ViewBoxItem vbi = (ViewBoxItem) e.nextElement();
		tempServer = (Server)vbi.getData();
		//check is host in viewbox and host being added equal
		if(JunctionCommon.hostsEqual(host,tempServer.hostName)
		   //check ports are equal
		   && port.equals(tempServer.port)){
		    //found a matching server
		    errors[errCounter] =
			ResourceFile.getString(ancestors,
					       "sameServerTwiceErrMsg",
					       "sameServerTwiceErrMsg");
		    hostTF.setValid(false);
		    errCounter++;
		    // Stop at the first match so the duplicate message is added only once.
		    break;
		}
	    }
	}

	//check for errors
	if(errCounter > 0){
	    String errMsg = "";
	    dataOk = false;
	    for (int i = 0; (i < errors.length) && (errors[i] != null); i++){
		errMsg=errMsg + errors[i] + "\n";
	    }
	    CglMessageDialog.getErrorDialog(this,errMsg);
	}
	//return
	return dataOk;
    }

    public void setReadOnly(boolean enabled) {
        int type = JunctionCommon.getIndexFromType(typeTF.getText(),
                                                   ancestors);

	jctNameTF.setEditable(!enabled);
	applyButton.setEnabled(!enabled);
	okButton.setEnabled(!enabled);
	// For a local junction only the local directory follows the read-only state. The server
	// controls stay as setDisabledForLocal left them.
	if (type != Junction.LOCAL_TYPE) {
            resetB.setEnabled(!enabled);
            caseI.setEnabled(!enabled);
            includeH.setEnabled(!enabled);
            authCB.setEnabled(!enabled);
            vb.setEnabled(!enabled);
	    // The resource group is unlocked only under gso auth, and the UUID only when connections
	    // are retained, matching the rules used elsewhere.
	    if (authCB.getSelectedIndex() == Junction.GSO_AUTH) 
                resourceTF.setEditable(!enabled);
            Vector viewItems;
	    viewItems = vb.getItems();
	    for (Enumeration e = viewItems.elements(); e.hasMoreElements(); ){
	    	ViewBoxItem vbi = (ViewBoxItem) e.nextElement();
	    	vbi.setEnabled(!enabled);
	    }
            hostTF.setEditable(!enabled);
            vHostTF.setEditable(!enabled);
            portTF.setEditable(!enabled);
            queryTF.setEditable(!enabled);
            if (retainC) 
                uuidTF.setEditable(!enabled);

	    if ((type == Junction.TCPPROXY_TYPE) || (type == Junction.SSLPROXY_TYPE)) {
	    	proxyHostTF.setEditable(!enabled);
	    	proxyPortTF.setEditable(!enabled);
	    }
        }
        else
            localTF.setEditable(!enabled);
    }

}
