package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglModalDialog;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * Provides a UI front-end for the entry of user name and password
 * information.  Once displayed, it blocks input to the parent until
 * closed.
 * 
 * @see CglModalDialog
 */
public class AuthDialog extends CglModalDialog {
    private CglTabbedPane tabMgr;
    private Vector auths = null;
    private Vector editors = new Vector();

    /**
     * Registry shared by all dialogs; AddEditor replaces the array instead of changing it, so an
     * array already handed out by GetEditors stays unchanged.
     */
    private static AuthenticationCustomizer[] authEds =
        new AuthenticationCustomizer[0];

    static Class authDialogClass;

    static {
        try {
                  ResourceFile.readFile(authDialogClass == null ? (authDialogClass = loadClass("com.syrerio.cmgr.common.agentComm.AuthDialog")) : authDialogClass);
              }
        catch(IOException ioe) {
              }
    }
    
    /**
     * Public constructor for the AuthDialog.  A system authentication tab appears
     * if needsSys is true.  For the managed objects in mos, the corresponding auth
     * panels for housing the user name and password information are added as
     * additional tabs, if their customizers are registered.
     */
    public AuthDialog(CglFrame myParent, String hostName, Vector mos, boolean needsSys) {
        // Button values 0, 1 and 2 are the response codes that actionPerformed checks for OK,
        // Clear and Cancel.
        super("AuthDialog", myParent, myParent);
        addButton("okButton", 0);
        addButton("clearPB", 1);
        addButton("cancelButton", 2, true);
        
        CglFormLayout fl = new CglFormLayout(workPanel, workPanel.getName());
        workPanel.setLayout(fl);
        
        CglLabel descLabel = new CglLabel("descLabel", workPanel);
        String descVal = ResourceFile.getParameterizedString(ancestors,
                "authDescVal", hostName, "authDescVal %s");
        descLabel.setText(descVal);
        workPanel.addToParent(descLabel);
        fl.setTopToParent(descLabel);
        fl.setLeftToParent(descLabel);
        fl.setRightToParent(descLabel);
        
        tabMgr = new CglTabbedPane("tabMgr", workPanel);
        workPanel.addToParent(tabMgr);
        fl.setTopTo(tabMgr, descLabel, 5);
        fl.setLeftToParent(tabMgr);
        fl.setRightToParent(tabMgr);
        fl.setBottomToParent(tabMgr);

        if (needsSys) {
            SystemAuthEditor sae = new SystemAuthEditor(tabMgr, hostName);
            tabMgr.addToParent(sae);
            editors.addElement(sae);
        }
        for (int i = 0; i < mos.size(); i++) {
            if (!(mos.elementAt(i) instanceof ManagedObject))
                continue;
            ManagedObject obj = (ManagedObject) mos.elementAt(i);
            // The first customizer that supports an object decides it; at most one tab per
            // credential class is added, so objects that share a class share one editor.
            for (int j = 0; j < authEds.length; j++) {
                if (authEds[j].isSupported(obj)) {
                    Class myAuth = authEds[j].getAuthenticatableClass();
                    boolean foundMatch = false;
                    for (int k = 0; k < editors.size(); k++) {
                        AuthenticationEditor myEd = (AuthenticationEditor)
                                editors.elementAt(k);
                        Class edAuth = myEd.getAuthenticatableClass();
                        if (myAuth.equals(edAuth)) {
                            // Only one editor per authenticatable class
                            foundMatch = true;
                            break;
                        }
                    }
                    if (!foundMatch) {
                        AuthenticationEditor authEd =
                            authEds[j].getAuthenticationEditor(tabMgr, hostName, obj);
                        tabMgr.addToParent((Component)authEd);
                        editors.addElement(authEd);
                        break;
                    }
                }
            }
        }
        
        // setVisible blocks because the dialog is modal, so getAuths is ready once the constructor
        // returns. With no editors there is nothing to ask, and an empty vector is returned
        // instead of null.
        if (editors.size() != 0) {
            setVisible(true);
        }
        else {
            auths = new Vector();
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        CglComponent comp = (CglComponent) e.getSource();
        for (int i = 0; i < buttonList.size(); i++) {
            if (buttonList.elementAt(i) == comp) {
                response = ((Integer)valueList.elementAt(i)).intValue();
                break;
            }
        }
        
        if (response == 0) {
            int failedTab = -1;
            CglMessageContainer msg = new CglMessageContainer();
            // auths is rebuilt on every OK click, so a failed attempt leaves no partial
            // credentials behind.
            auths = new Vector();
            for (int i = 0; i < editors.size(); i++) {
                AuthenticationEditor ae = (AuthenticationEditor)
                    editors.elementAt(i);
                Authenticatable auth = ae.getAuthenticatable(msg);
                if (auth != null)
                    auths.addElement(auth);
                // Records the first tab that reported an error, so that tab is brought to the
                // front.
                if (failedTab == -1 && msg.notEmpty())
                    failedTab = i;
            }
            if (msg.notEmpty()) {
                if (failedTab != -1)
                    tabMgr.setSelectedIndex(failedTab);
                CglMessageDialog.getMessageDialog(this, msg);
                // On validation errors the dialog stays open and auths is cleared, so a later
                // cancel still yields null.
                auths = null;
                return;
            }
            setVisible(false);
        }
        else if (response == 1) {
            for (int i = 0; i < editors.size(); i++) {
                ((AuthenticationEditor)
                    editors.elementAt(i)).clear();
            }
        }
        else {
            // Cancel and close leave auths null, which callers read as the user backing out.
            setVisible(false);
        }
    }
    
    public Vector getAuths() {
        return auths;
    }

    /**
     * Returns an array of authentication customizers that can
     * create the appropriate authentication panels for authenticating
     * with those classes defined to belong to a resource manager managed
     * object.
     * 
     * @return A list of authentication customizers
     */
    public static AuthenticationCustomizer[] GetEditors() {
        return authEds;
    }

    /**
     * Adds the authentication customizer, if it is not already registered.
     * 
     * @param authCust The customizer to add.
     * 
     * @see AuthenticationCustomizer
     */
    public static void AddEditor(AuthenticationCustomizer authCust) {
        for (int i = 0; i < authEds.length; i++) {
            // Duplicates are found by customizer class, not by instance, so a second instance of a
            // registered class is ignored.
            if (authCust.getClass().equals(authEds[i].getClass()))
                // Don't need duplicates
                return;
        }

        AuthenticationCustomizer[] newAuths = new AuthenticationCustomizer[authEds.length + 1];
        System.arraycopy(authEds, 0, newAuths, 0, authEds.length);
        newAuths[authEds.length] = authCust;
        authEds = newAuths;
    }
    
    /**
     * Retrieves the Authenticatable instance for accessing the 
     * resource for the object specified.
     * 
     * @param hostName The host name for the managed object
     * @param mo The managed object to retrieve security credentials for
     * @return An Authenticatable object that supports access to the
     *      managed object specified, or null if no authenticatable type 
     *      for this managed object is defined.
     * @see Authenticatable
     */
    public static Authenticatable GetAuthenticatable(String hostName, 
    		ManagedObject mo) {
        Authenticatable auth = null;
        // Registration order decides which customizer answers for a managed object.
        for (int i = 0; i < authEds.length; i++) {
            if (authEds[i].isSupported(mo)) {
                auth = authEds[i].getAuthenticatable(hostName, mo);
                break;
            }
        }
        
        return auth;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
