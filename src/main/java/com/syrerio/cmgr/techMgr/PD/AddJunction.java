/*
 * A window for defining a new junction on a chosen WebSEAL server. init builds a two-panel form
 * and wires its listeners. setData fills the server list and works out the junction path from a
 * selected protected item. Document, combo and checkbox events flow through handleTypeOptions,
 * handleAuthOptions, handleRetainOptions and setEnabledItems, which keep field editability,
 * required flags and the OK/Apply buttons in step with the current entries. executeApply checks
 * every field and gathers all error messages at once; if all pass, it builds a Junction holding
 * one Server, creates it through JunctionCP, notifies the POListener and clears the form.
 */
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
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDProtectedData;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddJunction extends CglFrame implements 
                                                      ChangeListener, DocumentListener
{
    protected CglButton resetB = null;
    
    protected CglComboBox webSealCB = null;
    
    protected CglTextField jctNameTF = null;
    
    protected CglTextField jctPathTF = null;

    protected CglTextField hostTF = null;
    
    protected CglComboBox typeCB = null;

    protected CglTextField portTF = null;
    
    protected CglTextField vHostTF = null;
    
    protected CglTextField queryTF = null;
    
    protected CglTextField proxyHostTF = null;

    protected CglTextField proxyPortTF = null;

    protected CglTextField localTF = null;

    protected CglLabel proxyHostL = null;
    
    protected CglLabel proxyPortL = null;
    
    protected CglLabel localL = null;
    
    protected CglCheckbox includeH = null;
    
    protected CglCheckbox caseI = null;
    
    protected CglComboBox authCB = null;

    protected CglLabel resourceL = null;

    protected CglLabel uuidL = null;

    protected CglTextField resourceTF = null;

    protected CglTextField uuidTF = null;

    protected CglCheckbox retainC = null;
    
    static Color disabledColor = new Color(150,150,150);
    /**
     * Prefix that setData strips, together with the server name, from a protected item's full name
     * to recover the junction's parent path.
     */
    static String jctBasePath = "/WebSEAL/"; 

	/**
	 * Receives addJunction only after JunctionCP.CreateJunction has returned without throwing.
	 */
	protected POListener ll = null;

    /**
     * Item last passed to setData; executeApply hands it to the directory-conflict check, so it
     * should be set before the user can apply.
     */
    protected ProtectedItem pi = null;  
    
    static {
        // Loads the dialog's resource strings once, when the class is loaded. A missing file is
        // ignored; every lookup in this class passes its own key again as the last argument.
        try {
            ResourceFile.readFile("com/syrerio/cmgr/techMgr/PD/JunctionDialog.res");
        } catch (IOException e) {
          // Ignore.  The resource file was not found
        }
    }
    
    /**
     * Sets the title and stores the listener before init runs, so the form is fully built when the
     * constructor returns.
     */
    public AddJunction(CglFrame parent, POListener ll)
    {
        super("AddJunction", parent);
        
        // title
        setTitle(ResourceFile.getString(super.ancestors, 
            "AddJunctionTitle","AddJunctionTitle"));

        this.ll = ll;
        
        init();
    }
    
    // call from subclass
    protected AddJunction(String id, CglFrame ancestors, POListener ll)
    {
        // Lets a subclass supply its own frame id while reusing this form. The listener is stored
        // before init, as in the public constructor.
        super(id, ancestors);
        
        this.ll = ll;

        // title
        setTitle(ResourceFile.getString(super.ancestors, 
            "AddJunctionTitle","AddJunctionTitle"));

        init();
    }
    
    /**
     * Prepares the form for a new junction under the given item. ws must hold only Strings (each
     * is cast), and data must be a ProtectedItem wrapping PDProtectedData. The form is reset
     * first, so the path written at the end replaces the reset value "/".
     */
    void setData(Vector ws, Object data)
    {
        pi  = (ProtectedItem)data;
        PDProtectedData pd = 
            (PDProtectedData)pi.getData();
        String serv = pd.getWebSEALServerName();

        String path = pd.getFullName();
        String name = pd.getName();

        executeReset();

        // An item whose name equals its server's name is the server itself, so junctions go at the
        // root.
        if (name.equals(serv)) {
            path = "/";
        }
        else {
            // Cuts "/WebSEAL/" plus the server name from the front and the item's own name from
            // the end. Example: full name "/WebSEAL/web1/app/docs", server "web1", name "docs"
            // gives substring(13, 18) = "/app/". The full name must start with that prefix, or the
            // indices are wrong or out of range.
            path = path.substring(jctBasePath.length() + serv.length(),
                path.length() - name.length());
        }

        // Clears the list before refilling it, so repeated setData calls don't pile up duplicate
        // server entries.
        webSealCB.removeAllItems();

        Enumeration e = ws.elements();
        while (e.hasMoreElements()) {
            webSealCB.addItem((String)e.nextElement());
        }
        webSealCB.setSelectedItem(serv, true);

        
        // select path
        jctPathTF.setText(path);
    }
    
    //stateListener implementation
    public void stateChanged(ChangeEvent e)
    {
        // not used
    }
    /**
     * All three document callbacks recompute the OK/Apply state. They are registered on the name,
     * path, local directory, resource group, host, proxy host and proxy port fields; edits to the
     * other fields don't trigger them.
     */
    public void changedUpdate(DocumentEvent e)
    {
        setEnabledItems();
    }
    
    public void insertUpdate(DocumentEvent e)
    {
        setEnabledItems();
    }

    public void removeUpdate(DocumentEvent e)
    {
        setEnabledItems();
    }
    public void setVisible(boolean makeVisible)
    {
        super.setVisible(makeVisible);
    }
    
    /**
     * The reset button only clears the form; every event, reset included, is still passed on to
     * the superclass handler.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == resetB) {
            executeReset();
        }
        super.actionPerformed(e);
    }
    
    /**
     * Runs every check before reporting anything, so the user sees all problems in one dialog.
     * Each failing check marks its field invalid and adds one message. No junction is created
     * unless every check passes.
     */
    public boolean executeApply()
    {
        boolean ret = true;

        CglConstants.busyCursor(true);
        
        // There are exactly fifteen checks and each adds at most one message, so fifteen slots
        // can't overflow. Adding a check means growing this array.
        String[] aErrMsg = new String[15];
        int errMsgIdx = 0;
        // Local junctions have no back-end host, so host, proxy, UUID, query and path-format
        // checks are skipped for them, and the local directory is checked instead.
        boolean isLocal = 
            (typeCB.getSelectedIndex() == Junction.LOCAL_TYPE);
            
        String path = jctPathTF.getText().trim();
        
        // Normalizes the path to end with '/', for example "/app" becomes "/app/". An empty path
        // stays empty so the required check below still catches it. The normalized value is the
        // one used for validation, the duplicate check and creation.
        if (path.length() != 0 && path.charAt(path.length()-1) != '/') {
            path += '/';
        }
        
        if (jctNameTF.getText().trim().equals("")) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "noJctNameErrMsg","noJctNameErrMsg");
            jctNameTF.setValid(false);
            errMsgIdx++;
        } 

        // check slash
        if ((jctNameTF.getText().indexOf("/") != -1) ||
            (jctNameTF.getText().indexOf(" ") != -1)) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "invalidJctNameErrMsg","invalidJctNameErrMsg");
            jctNameTF.setValid(false);
            errMsgIdx++;
        } 
        
        // check path
        if (path.equals("")) { // required
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "noJctPathErrMsg", "noJctPathErrMsg");
            jctPathTF.setValid(false);
            errMsgIdx++;
        }
        
        if (hostTF.getText().trim().equals("") &&
            !isLocal) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                    "noHostErrMsg", "noHostErrMsg");
            hostTF.setValid(false);
            errMsgIdx++;
        }

        if (localTF.getText().trim().equals("") &&
            isLocal) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "noLocalDirErrMsg", "noLocalDirErrMsg");
            localTF.setValid(false);
            errMsgIdx++;
        }

        // A resource group is needed only for a remote junction whose authentication is the GSO
        // option.
        if (resourceTF.getText().trim().equals("") &&
            !isLocal &&
            authCB.getSelectedIndex() == Junction.GSO_AUTH) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "noResourceGroupErrMsg", "noResourceGroupErrMsg");
            resourceTF.setValid(false);
            errMsgIdx++;
        }
        
        // The UUID is checked only when the retain-connection box is ticked, which is also the
        // only time its field is editable.
        if (!isLocal &&
            retainC.isSelected() && !JunctionCommon.validateUUID(uuidTF.getText().trim())) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "invalidUUIDErrMsg", "invalidUUIDErrMsg");
            uuidTF.setValid(false);
            errMsgIdx++;
        }
        
        // valid junction path
        if (!isLocal &&
            !JunctionCommon.validatePath(path)) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "invalidPathErrMsg", "invalidPathErrMsg");
            jctPathTF.setValid(false);
            errMsgIdx++;
        }
       
        // query path
        if (!isLocal &&
            !queryTF.getText().trim().equals("") &&
            !JunctionCommon.validatePath(queryTF.getText().trim())) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "invalidQueryPathErrMsg", "invalidPathErrMsg");
            queryTF.setValid(false);
            errMsgIdx++;
        }
       
        // path for local dir.
        if (isLocal &&
            !JunctionCommon.validatePath(localTF.getText().trim())) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "invalidPathLocalErrMsg", "invalidPathLocalErrMsg");
            localTF.setValid(false);
            errMsgIdx++;
        }
        
        // validate host
        if (!hostTF.getText().trim().equals("") &&
            !isLocal &&
            !JunctionCommon.validateHost(hostTF.getText().trim())) {
            aErrMsg[errMsgIdx] = 
                ResourceFile.getString(super.ancestors, 
                    "unknownHostErrMsg", "unknownHostErrMsg");
            hostTF.setValid(false);
            errMsgIdx++;
        }
        
        // proxy host
        if (!isLocal &&
            proxyHostTF.getText().trim().equals("") &&
            (typeCB.getSelectedIndex() == Junction.TCPPROXY_TYPE ||
            typeCB.getSelectedIndex() == Junction.SSLPROXY_TYPE)) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "noProxyHostErrMsg","noProxyHostErrMsg");
            proxyHostTF.setValid(false);
            errMsgIdx++;
        }

        // proxy port
        if (!isLocal &&
            proxyPortTF.getText().trim().equals("") &&
            (typeCB.getSelectedIndex() == Junction.TCPPROXY_TYPE ||
            typeCB.getSelectedIndex() == Junction.SSLPROXY_TYPE)) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "noProxyPortErrMsg","noProxyPortErrMsg");
            proxyPortTF.setValid(false);
            errMsgIdx++;
        }

        // duplicate junction name
        if (!jctNameTF.getText().trim().equals("") && 
            JunctionCommon.junctionExists((String)webSealCB.getSelectedItem(),
                path, jctNameTF.getText().trim())) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "junctionExistsErrMsg","junctionExistsErrMsg");
            jctNameTF.setValid(false);
            errMsgIdx++;
        }

        // same name as directory
        if (!jctNameTF.getText().trim().equals("") && 
            JunctionCommon.directoryConflictExists(jctNameTF.getText().trim(),
                pi)) {
            aErrMsg[errMsgIdx] = ResourceFile.getString(super.ancestors, 
                "directoryExistsErrMsg","directoryExistsErrMsg");
            jctNameTF.setValid(false);
            errMsgIdx++;
        }

       // message
       // build it.
       if (errMsgIdx > 0) {
            String errMsg = "";

            ret = false;

            for (int i = 0; i < aErrMsg.length; i++) {
                if (aErrMsg[i] == null) {
                    break;
                }
                errMsg = errMsg + aErrMsg[i] + '\n';
            }

            CglMessageDialog.getErrorDialog(this,errMsg); 
       }
       else { // create junction
           // type and authInfo store combo indices directly. Because the code compares those
           // indices with Junction constants, the order of the type and auth arrays built in init
           // must match those constants.
           Junction junction = new Junction();
           Server server = new Server();

           junction.jctName = jctNameTF.getText().trim();
           junction.path = path;
           junction.webSeal = (String)webSealCB.getSelectedItem();
           junction.type = typeCB.getSelectedIndex();
           junction.localDir = localTF.getText().trim();
           junction.resourceGroup = resourceTF.getText().trim();
           junction.authInfo = authCB.getSelectedIndex();
           
           if (includeH.isSelected()) {
               junction.includeClientIdentity = true;
           }
           else { 
               junction.includeClientIdentity = false;
           }
           if (retainC.isSelected()) {
               junction.retainConnection = true;
           }
           else { 
               junction.retainConnection = false;
           }
           if (caseI.isSelected()) {
               junction.supportCaseInsensitive = true;
           }
           else { 
               junction.supportCaseInsensitive = false;
           }

           server.hostName = hostTF.getText().trim();
           server.vHostName = vHostTF.getText().trim();
           server.port = portTF.getText().trim();
           server.uuid = uuidTF.getText().trim();
           server.queryContents = queryTF.getText().trim();
           server.proxyHost = proxyHostTF.getText().trim();
           server.proxyPort = proxyPortTF.getText().trim();

           // The form defines exactly one back-end server for the new junction.
           junction.servers.addElement(server);

           // junction CP
           try {
               // The listener is notified and the form cleared only after creation succeeds. If
               // anything in this block throws, the exception's message is shown, the entries stay
               // for correction, and false is returned.
               JunctionCP.CreateJunction((String)webSealCB.getSelectedItem(),
                        path,jctNameTF.getText().trim(),junction);

                // and notify listener
                ll.addJunction((String)webSealCB.getSelectedItem(),
                        path,jctNameTF.getText().trim());
               //reset
			    executeReset();
           }
           catch (Exception e) {
               // msg to user
               CglMessageDialog.getErrorDialog(this,e.getMessage());
               ret = false;
           }
        }

        // Reached on both the error and success paths, so the busy cursor is cleared either way.
        CglConstants.busyCursor(false);
        
        return ret;
    }
    
    /**
     * Nothing is created before apply, so cancelling has nothing to undo and always succeeds.
     */
    public boolean executeCancel()
    {
        return true;
    }

    /**
     * Puts back the defaults for the first junction type and auth option, with both checkboxes
     * cleared. The UUID and resource-group fields are locked here directly, because their enabling
     * controls are being reset too.
     */
    void executeReset()
    {
        jctNameTF.setText("");
        jctPathTF.setText("/");
        hostTF.setText("");
        portTF.setText("80");
        vHostTF.setText("");
        proxyHostTF.setText("");
        proxyPortTF.setText("80");
        localTF.setText("");
        queryTF.setText("");
        uuidTF.setText("");
        resourceTF.setText("");

        caseI.setSelected(false,true);
        retainC.setSelected(false,true);
        includeH.setSelected(false,true);
        typeCB.setSelectedIndex(0,true);
        authCB.setSelectedIndex(0,true);
        
        uuidTF.setEditable(false);
        resourceTF.setEditable(false);
    }
    
    private final void init()
    {
        // Creates okButton and applyButton. Both stay disabled until setEnabledItems finds the
        // required entries filled in; the other buttons stay usable.
        addButtonPanel();
        
        // let them cancel
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
       
        // reset button
        resetB = addButtonToButtonPanel("resetB");
        // Routed to this class's actionPerformed, which treats the reset button specially.
        resetB.addActionListener(this);

        CglFormLayout f1 = new CglFormLayout(workPanel, workPanel.getName());
        workPanel.setLayout(f1);
        
        // top panel
        CglPanel topPanel = new CglPanel("topPanel", workPanel);
        // bottom panel
        CglPanel bottomPanel = new CglPanel("bottomPanel", workPanel);
        
        workPanel.addToParent(topPanel);
        workPanel.addToParent(bottomPanel);        

        CglLabelTextLayout ltl1 = new CglLabelTextLayout(topPanel, "left panel",true);
        topPanel.setLayout(ltl1);
        
        webSealCB = new CglComboBox("webSealCB",topPanel);

        // junction name
        jctNameTF = new CglTextField("jctNameTF",topPanel,30,""," /'\"");
        jctNameTF.getDocument().addDocumentListener(this);
        jctPathTF = new CglTextField("jctPathTF",topPanel,40,""," '\"");
        jctPathTF.getDocument().addDocumentListener(this);
        CglLabel webSealL = new CglLabel("webSealL",topPanel);
        CglLabel jctNameL = new CglLabel("jctNameL",topPanel);
        CglLabel jctPathL = new CglLabel("jctPathL",topPanel);
        
        // junction types
        String[] aJctTypes = new String[5];
        aJctTypes[0] = 
            ResourceFile.getString(super.ancestors,"tcpType","tcpType");
        aJctTypes[1] = 
            ResourceFile.getString(super.ancestors,"sslType","sslType");
        aJctTypes[2] = 
            ResourceFile.getString(super.ancestors,"tcpProxyType","tcpProxyType");
        aJctTypes[3] = 
            ResourceFile.getString(super.ancestors,"sslProxyType","sslProxyType");
        aJctTypes[4] = 
            ResourceFile.getString(super.ancestors,"localType","localType");
            
        CglLabel typeL = new CglLabel("typeL",bottomPanel);
        typeCB = new CglComboBox("typeCB",bottomPanel,aJctTypes);
        localL = new CglLabel("localL",bottomPanel);
        localTF = new CglTextField("localTF",bottomPanel,40,""," '\"");
        localTF.getDocument().addDocumentListener(this);
        
        // Order matters as for the types: authCB's index is compared with Junction.GSO_AUTH and
        // stored as junction.authInfo.
        String[] aAuthTypes = new String[4];
        aAuthTypes[0] = 
            ResourceFile.getString(super.ancestors,"filterAuth","filterAuth");
        aAuthTypes[1] = 
            ResourceFile.getString(super.ancestors,"ignoreAuth","ignoreAuth");
        aAuthTypes[2] = 
            ResourceFile.getString(super.ancestors,"supplyAuth","supplyAuth");
        aAuthTypes[3] = 
            ResourceFile.getString(super.ancestors,"gsoAuth","gsoAuth");

        authCB = new CglComboBox("authCB",topPanel,aAuthTypes);
        resourceTF = new CglTextField("resourceTF",topPanel,20,"",
            " ");
        resourceTF.getDocument().addDocumentListener(this);
        
        CglLabel authL = new CglLabel("authL",topPanel);
        resourceL = new CglLabel("resourceL",topPanel);

        // checkboxes
        includeH = new CglCheckbox("includeH",topPanel);
        retainC = new CglCheckbox("retainC",topPanel);
        caseI = new CglCheckbox("caseI",bottomPanel);

        // uuid
        uuidTF = new CglTextField("uuidTF",topPanel,38,
            "0123456789-abcdefABCDEF","");
        uuidL = new CglLabel("uuidL",topPanel);
        
        
        // add top 
        topPanel.addToParent(webSealCB);
        topPanel.addToParent(jctNameTF);
        topPanel.addToParent(jctPathTF);
        topPanel.addToParent(webSealL);
        topPanel.addToParent(jctNameL);
        topPanel.addToParent(jctPathL);
        topPanel.addToParent(typeL);
        topPanel.addToParent(typeCB);
        topPanel.addToParent(localL);
        topPanel.addToParent(localTF);
        topPanel.addToParent(resourceTF);
        topPanel.addToParent(authCB);
        topPanel.addToParent(authL);
        topPanel.addToParent(resourceL);

        topPanel.addToParent(caseI);
        topPanel.addToParent(includeH);
        topPanel.addToParent(retainC);
        topPanel.addToParent(uuidTF);
        topPanel.addToParent(uuidL);

        // Starts locked to match the defaults. The first type is not local, retain is off, and the
        // first auth option is used. The type, auth and retain handlers unlock these fields later.
        localTF.setEditable(false);
        uuidTF.setEditable(false);
        resourceTF.setEditable(false);
        
        // required fields
        jctNameTF.setRequired(true); 
        jctPathTF.setRequired(true); 

        // action listeners
        typeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleTypeOptions();
            }
        });
        authCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleAuthOptions();
            }
        });
        retainC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleRetainOptions();
            }
        });
        
        // Each row names the previous row's label as its third argument, so inserting a row means
        // changing the anchor given by the row that follows it.
        ltl1.relateItems(webSealL,webSealCB,null,false);
        ltl1.relateItems(jctPathL,jctPathTF,webSealL,true);
        ltl1.relateItems(jctNameL,jctNameTF,jctPathL,false);
        ltl1.relateItems(typeL,typeCB,jctNameL,false);
        ltl1.relateItems(localL,localTF,typeL,true);
        
        ltl1.setLeftToParent(caseI);
        ltl1.setTopTo(caseI,localTF);
        ltl1.setLeftToParent(retainC);
        ltl1.setLeftToParent(includeH);
        ltl1.setTopTo(includeH,caseI);

        ltl1.setTopTo(retainC,includeH);

        ltl1.setTopTo(uuidTF,includeH);
        ltl1.setTopTo(uuidL,includeH);

        // The UUID label lines up with the resource-group label, so the two right-hand fields
        // share a column.
        ltl1.setLeftParallelTo(uuidL, resourceL);
        ltl1.setLeftTo(uuidTF,uuidL);
        ltl1.setTopParallelTo(retainC,uuidTF);
        ltl1.setBottomParallelTo(retainC,uuidTF);

        ltl1.setTopParallelTo(uuidL,uuidTF);
        ltl1.setBottomParallelTo(uuidL,uuidTF);

        ltl1.setLeftToParent(authL);
        ltl1.setLeftTo(authCB,authL);

        ltl1.setTopParallelTo(authL,authCB);
        ltl1.setBottomParallelTo(authL,authCB);

        ltl1.setTopTo(authL,retainC);
        ltl1.setTopTo(authCB,retainC);
        
        // to label
        ltl1.setLeftTo(resourceL,authCB);
        ltl1.setLeftTo(resourceTF,resourceL);
        ltl1.setRightToParent(resourceTF);
        // align
        ltl1.setTopParallelTo(resourceL,authCB);
        ltl1.setBottomParallelTo(resourceL,authCB);
        ltl1.setTopParallelTo(resourceTF,authCB);
        ltl1.setBottomParallelTo(resourceTF,authCB);

        // bottom layout manager
        CglLabelTextLayout ltl2 = new CglLabelTextLayout(bottomPanel, "middle panel",true);
        bottomPanel.setLayout(ltl2);

        // Bottom panel: back-end host, virtual host, query path, port and proxy settings, laid out
        // by its own manager.
        CglLabel hostL = new CglLabel("hostL",bottomPanel);
        hostTF = new CglTextField("hostTF",bottomPanel,30,""," ");
        hostTF.getDocument().addDocumentListener(this);
        CglLabel vHostL = new CglLabel("vHostL",bottomPanel);
        vHostTF = new CglTextField("vHostTF",bottomPanel,30,""," ");
        proxyHostTF = new CglTextField("proxyHostTF",bottomPanel,30,""," ");
        proxyHostTF.getDocument().addDocumentListener(this);
        proxyHostL = new CglLabel("proxyHostL",bottomPanel);
        proxyPortTF = new CglIntField("proxyPortTF",bottomPanel,80,0,1000);
        proxyPortTF.getDocument().addDocumentListener(this);
        proxyPortL = new CglLabel("proxyPortL",bottomPanel);
        CglLabel queryL = new CglLabel("queryL",bottomPanel);
        queryTF = new CglTextField("queryTF",bottomPanel,40,""," '\"");
        CglLabel portL = new CglLabel("portL",bottomPanel);
        portTF = new CglIntField("portTF",bottomPanel,80,0,1000);

        bottomPanel.addToParent(hostL);
        bottomPanel.addToParent(hostTF);
        bottomPanel.addToParent(vHostL);
        bottomPanel.addToParent(vHostTF);
        bottomPanel.addToParent(proxyPortTF);
        bottomPanel.addToParent(proxyPortL);
        bottomPanel.addToParent(proxyHostL);
        bottomPanel.addToParent(proxyHostTF);
        bottomPanel.addToParent(queryL);
        bottomPanel.addToParent(queryTF);
        bottomPanel.addToParent(portL);
        bottomPanel.addToParent(portTF);
        
        // Matches the first junction type; handleTypeOptions replaces it with 80 or 443 whenever a
        // remote type is picked.
        portTF.setText("80");
        queryTF.setText("/cgi-bin/");
        // The proxy fields stay locked until one of the two proxy types is chosen.
        proxyHostTF.setEditable(false);
        proxyPortTF.setEditable(false);

        // set required fields
        hostTF.setRequired(true);

        ltl2.relateItems(hostL,hostTF,null,false);
        ltl2.relateItems(vHostL,vHostTF,hostL,false);
        ltl2.relateItems(queryL,queryTF,vHostTF,true);

        ltl2.setLeftTo(portL,vHostTF);
        ltl2.setLeftTo(portTF,portL);
        ltl2.setBottomTo(portTF,queryTF);
        ltl2.setBottomTo(portL,queryTF);

        ltl2.setTopParallelTo(portL,portTF);
        ltl2.setBottomParallelTo(portL,portTF);

        ltl2.relateItems(proxyHostL,proxyHostTF,queryTF,false);
        ltl2.setLeftTo(proxyPortL,proxyHostTF);
        ltl2.setLeftTo(proxyPortTF,proxyPortL);
        ltl2.setTopTo(proxyPortL,queryTF);
        ltl2.setTopTo(proxyPortTF,queryTF);

        ltl2.setTopParallelTo(proxyPortL,proxyPortTF);
        ltl2.setBottomParallelTo(proxyPortL,proxyPortTF);
        
        // Stacks the panels: the top one is pinned to the window's top, the bottom one is placed
        // under it, and both stretch across the full width.
        f1.setLeftToParent(topPanel);
        f1.setTopToParent(topPanel);
        f1.setRightToParent(topPanel);

        f1.setLeftToParent(bottomPanel);
        f1.setRightToParent(bottomPanel);
        f1.setTopTo(bottomPanel,topPanel);
    }
    
    /**
     * Only the GSO option needs a resource group, so the field is unlocked and made required just
     * for that choice. The OK state is then recomputed, because that requirement feeds into it.
     */
    void handleAuthOptions()
    {
        int selectedIdx = authCB.getSelectedIndex();

        if (selectedIdx == Junction.GSO_AUTH) {
            resourceTF.setEditable(true);
            resourceTF.setRequired(true);
        }
        else {
            resourceTF.setEditable(false);
            resourceTF.setRequired(false);
        }

        setEnabledItems();
    }

    /**
     * The UUID field is editable only while retain-connection is ticked. OK/Apply isn't recomputed
     * because the UUID is checked only on apply.
     */
    void handleRetainOptions()
    {
        if (retainC.isSelected()) {
            uuidTF.setEditable(true);
        }
        else
            uuidTF.setEditable(false);
    }

    /**
     * Each remote type overwrites the port with its usual default, 80 for TCP and TCP proxy and
     * 443 for SSL and SSL proxy, which replaces any port the user typed. Proxy types also reset
     * the proxy port and make both proxy fields required. Local leaves the port text as it is and
     * locks the proxy fields.
     */
    void handleTypeOptions()
    {
        int selectedIdx = typeCB.getSelectedIndex();

        if (selectedIdx == Junction.TCP_TYPE) {
            portTF.setText("80");
            proxyHostTF.setEditable(false);
            proxyPortTF.setEditable(false);
            proxyHostTF.setRequired(false);
            proxyPortTF.setRequired(false);

            // set editable fields for remote
            setDisabledForLocal(false);
        }
        else if (selectedIdx == Junction.SSL_TYPE) {
            portTF.setText("443");
            proxyHostTF.setEditable(false);
            proxyPortTF.setEditable(false);
            proxyHostTF.setRequired(false);
            proxyPortTF.setRequired(false);

            // set editable fields for remote
            setDisabledForLocal(false);
        }
        else if (selectedIdx == Junction.TCPPROXY_TYPE) {
            portTF.setText("80");
            proxyPortTF.setText("80");
            proxyHostTF.setEditable(true);
            proxyPortTF.setEditable(true);
            proxyHostTF.setRequired(true);
            proxyPortTF.setRequired(true);
            // set editable fields for remote
            setDisabledForLocal(false);
        }
        else if (selectedIdx == Junction.SSLPROXY_TYPE) {
            portTF.setText("443");
            proxyPortTF.setText("443");
            proxyHostTF.setEditable(true);
            proxyPortTF.setEditable(true);
            proxyHostTF.setRequired(true);
            proxyPortTF.setRequired(true);
            // set editable fields for remote
            setDisabledForLocal(false);
        }
        else if (selectedIdx == Junction.LOCAL_TYPE) {
            proxyHostTF.setEditable(false);
            proxyPortTF.setEditable(false);
            proxyHostTF.setRequired(false);
            proxyPortTF.setRequired(false);

            setDisabledForLocal(true);
        }

        setEnabledItems();
    }

    /**
     * Toggles between the local form, where only the directory is used, and the remote form, where
     * host, virtual host, port, query, checkboxes and auth are used.
     */
    void setDisabledForLocal(boolean bDisabled)
    {
        hostTF.setEditable(!bDisabled);
        vHostTF.setEditable(!bDisabled);
        portTF.setEditable(!bDisabled);

        queryTF.setEditable(!bDisabled);

        caseI.setEnabled(!bDisabled);
        retainC.setEnabled(!bDisabled);
        includeH.setEnabled(!bDisabled);
        authCB.setEnabled(!bDisabled);
        hostTF.setRequired(!bDisabled);

        // if switching from local -> remote, set back editable
        if (bDisabled) {
            uuidTF.setEditable(false);
            resourceTF.setEditable(false);
            resourceTF.setRequired(false);
        }
        else {
            if (retainC.isSelected()) { // uuid
                uuidTF.setEditable(true);
            }

            if (authCB.getSelectedIndex() == Junction.GSO_AUTH) { // gso
                resourceTF.setEditable(true);
                resourceTF.setRequired(true);
            }

        }
        // The local directory is editable and required only for local junctions.
        localTF.setEditable(bDisabled);
        localTF.setRequired(bDisabled);
    }

    /**
     * Turns on OK and Apply only when the minimum entries exist: name and path always; host unless
     * local; proxy host and port for proxy types; directory for local; resource group when GSO
     * auth is selected. Example: TCP proxy type with name "a", path "/", host "h" and an empty
     * proxy host stays disabled. Format, duplicate and conflict checks are left to executeApply.
     */
    protected void setEnabledItems()
    {
        // if (webSealCB == null) => init not complete
        if (webSealCB == null ||
            jctNameTF == null || 
            hostTF == null || 
            proxyHostTF == null || 
            typeCB == null ||
            authCB == null) {
            // Document listeners are attached while init is still creating fields. An event fired
            // before the later fields exist would otherwise reach null references, so the method
            // waits until they do.
            return;
        }
        
        int selectedIdx = typeCB.getSelectedIndex();

        // enable/disable ok
        if (!jctNameTF.getText().trim().equals("") &&
            !jctPathTF.getText().trim().equals("") && 
            (!hostTF.getText().trim().equals("") ||
            selectedIdx == Junction.LOCAL_TYPE) &&
            ((selectedIdx != Junction.TCPPROXY_TYPE &&
             selectedIdx != Junction.SSLPROXY_TYPE) ||
            (!proxyHostTF.getText().trim().equals("") && 
            !proxyPortTF.getText().trim().equals(""))) && 
            (selectedIdx != Junction.LOCAL_TYPE ||
            !localTF.getText().trim().equals("")) && 
            (authCB.getSelectedIndex() != Junction.GSO_AUTH ||
            !resourceTF.getText().trim().equals(""))) {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }

}
