/*
 * Logs a user into a DCE cell and records the result as a LoginContext. The constructor fills the
 * domain choice from the Multicell cell list when NetSeat is configured, and otherwise from the
 * current cell. executeApply reads the name and password and switches Multicell to the chosen
 * cell. It then builds a SecLogin and a SecRgy and registers them in a new LoginContext; on
 * failure it switches Multicell back to the previous context's cell. The NetSeatListener callbacks
 * keep the domain choice in step with changes made in NSConfigFrame.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginDialog;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.common.netseat.NSConfigFrame;
import com.syrerio.cmgr.common.netseat.NetSeatConfig;
import com.syrerio.cmgr.common.netseat.NetSeatListener;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.Win32Registry;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.util.Vector;

/**
 * This class minimized the amount of code the developer has to
 * write to use the DCE implementation of the Login function.
 */

public class DceLoginDialog extends LoginDialog implements NetSeatListener {

    private boolean addDomain = false;
    protected NSConfigFrame NSFrame = null;


    /**
     * The key value for the context.
     */

    public final static String DCECONTEXT = "DceContext";


    /**
     * Shared by every dialog instance and updated by setContext and by each successful
     * executeApply; failed logins use its domain to restore the Multicell cell.
     */
    private static LoginContext currentCtx = null;


    /**
     * Constructs the DceLoginDialog object with a parent frame.
     *
     * @param frame The CglContainer frame representation.
     */

    public DceLoginDialog(CglFrame frame) {
	super(frame);
    if (addDomain) addDomainButtons();
    getDomainInfo();
    }


    /**
     * Set the current execution context.
     */

    public static void setContext(LoginContext lc) {

    // Comparing references means calling again with the same context does not reset the Multicell
    // cell.
    if (currentCtx != lc) {
        Multicell.setCell(lc.getDomain());
        currentCtx = lc;
    }
    }


    /**
     * Fills domainCh; it is called once, from the constructor.
     */
    private void getDomainInfo() {

    try {
        if (NetSeatConfig.isNetseat()) {

        Vector domainList = Multicell.getCellList();
        if(domainList == null || domainList.size() == 0) {
            // if there are no domains then add the cell to which
            // it is currently connected.
            super.domainCh.addItem(DceMisc.getCellName(),0);
        } else {
            for (int i=0; i<domainList.size(); i++) {
                super.domainCh.addItem(domainList.elementAt(i).toString(), i);
            }
                      // now set the default domain
            String defDomain = Multicell.getDefaultCell();
            // The default is selected only after every cell has been added, so it can match an
            // existing item.
            super.domainCh.setSelectedItem(defDomain);

        }
        } else {
        super.domainCh.addItem(DceMisc.getCellName(),0);
        }

    } catch (DceException e) {
        // The message key depends on the mode: GetDomainsErr outside NetSeat, NoDomainsErr under
        // NetSeat.
        if (!NetSeatConfig.isNetseat()) {
           String txt = ResourceFile.getString(super.ancestors, "GetDomainsErr");
           CglMessageDialog.getErrorDialog(this, txt);
        } else {
            String txt = ResourceFile.getString(super.ancestors, "NoDomainsErr");
            CglMessageDialog.getErrorDialog(this, txt);
        }

    }
    }

    public boolean executeApply() {

       // This refusal happens before the busy cursor is set, so there is nothing to reset on this
       // path.
       if (!LoginContext.canContextChange()) {
          CglMessageDialog.getErrorDialog(this,
             ResourceFile.getString(super.ancestors,"ChangeContextErr"));
       return false;
    }

    CglConstants.busyCursor(true);

    String name = super.loginTF.getText();
    String passwd = new String(passwdTF.getPassword());

    // The password field is cleared before any check, so the password never stays in the field,
    // even when the login fails.
    passwdTF.setText("");

    String domain = (String)super.domainCh.getSelectedItem();

    // An empty name returns false without a dialog. Every exit from here on must clear the busy
    // cursor.
    if (name.length() == 0) {
        CglConstants.busyCursor(false);
        return false;
    }

    boolean certify = true;

    // No certification when the NetSEAT registry key is present.
    if (OS.getFullName().startsWith("Windows")) {
        String key = "SOFTWARE\\DASCOM Inc.\\NetSEAT";

        if (Win32Registry.doesKeyExist(key))
            certify = false;
    }

    SecRgy secRgy = null;
    SecLogin secLogin = null;


    try {

        // The cell is switched before SecLogin so the login targets the chosen cell. This is why
        // each failure branch switches back to currentCtx's domain.
        Multicell.setCell(domain);

	secLogin = new SecLogin(name, passwd, certify, 0, true);

    }

    catch (DceException e) {
        String msg = e.getDceDescription();

        // The status decides which field is marked invalid and focused. Any other status gets the
        // generic SecLoginErr text and no field change.
        if (e.getStatus() == 387063930L) {        // unknown login name
            String txt = ResourceFile.getString(super.ancestors, "LoginErr");
            txt += "\n" + name + "\n" + msg;
            CglMessageDialog.getErrorDialog(this, txt);
            super.loginTF.setValid(false);
            super.loginTF.requestFocus();
        }

        else if (e.getStatus() == 387063936L) {   // invalid password
            String txt = ResourceFile.getString(super.ancestors, "PasswdErr");
            txt += "\n" + name  + "\n" + msg;
            CglMessageDialog.getErrorDialog(this, txt);
            super.passwdTF.setValid(false);
            super.passwdTF.requestFocus();
        }

        else {
            String txt = ResourceFile.getString(super.ancestors, "SecLoginErr");
            txt += "\n" + msg;
            CglMessageDialog.getErrorDialog(this, txt);
        }

        if (currentCtx != null) Multicell.setCell(currentCtx.getDomain());
        CglConstants.busyCursor(false);
        return false;
    }

    try {
	// Mode 1 is tried first and mode 0 second. When both fail, the dialog shows the first
	// attempt's description, taken from e.
	secRgy = new SecRgy(secLogin, domain, 1, true);
    }

     catch (DceException e) {
         // Retry the registry binding with the other mode.
         try {
             secRgy = new SecRgy(secLogin, domain, 0, true);
         }
         catch (DceException ex) {
             String txt = ResourceFile.getString(super.ancestors, "SecRgyErr");
             txt += "\n" + e.getDceDescription();
             CglMessageDialog.getErrorDialog(this, txt);
             if (currentCtx != null) Multicell.setCell(currentCtx.getDomain());
             CglConstants.busyCursor(false);
             return false;
         }
       }

    // The context is keyed by DCECONTEXT and carries the SecLogin as its data. currentCtx is set
    // before LoginContext.login.
    LoginContext ctx = new LoginContext(domain,name,secRgy,DCECONTEXT);

    ctx.setData(secLogin);
    currentCtx = ctx;

    LoginContext.login(ctx);

    CglConstants.busyCursor(false);
    return true;
    }

    /**
     * The domain name is not used. The config frame is created once and reused, and this dialog is
     * added as its listener on every call.
     */
    public void handleDomain(String domain_name) {
    if(NSFrame == null)
        NSFrame = new NSConfigFrame((CglFrame)CglConstants.getFrame(this));

    NSFrame.addNetSeatListener(this);
    NSFrame.setVisible(true);
    }


    /**
     * These callbacks mirror domain additions, deletions and default changes from NSConfigFrame
     * into the domain choice.
     */
    public void domainAdded(String domain){
    super.domainCh.addItem(domain);
    }

    public void domainDeleted(String domain){
    super.domainCh.removeItem(domain);
    }

    public void defaultChanged(String domain) {
    super.domainCh.setSelectedItem(domain);
    }
}
