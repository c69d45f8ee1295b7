/*
 * Edits the registry data of one principal, or of several principals one at a time, through the
 * tabbed fields inherited from PrincipalDialog. setValues loads a principal, its group and
 * organization memberships, attributes and any account into the fields, and keeps the account in
 * the shared account field. executeApply calls editPrinc, which re-reads the principal and
 * account, compares them with the fields, writes each part that differs and records it in a bit
 * mask built from the edit constants. In multi-principal mode editTheRest then replays that mask
 * on every other listed principal. Registry write errors are gathered in one message container and
 * shown together after the apply.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.AdminInfo;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.PgoNames;
import com.syrerio.cmgr.jdce.sec.RgyAcctBrowser;
import com.syrerio.cmgr.jdce.sec.RgyAuthPolicy;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecPasswdRec;
import com.syrerio.cmgr.jdce.sec.SecRgyAcct;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;
import com.syrerio.cmgr.jdce.sec.UserInfo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 * This is the dialog for editing the DCE registry information of a single
 * principal or of several principals at once.
 *
 */
class PrincipalEditDialog extends PrincipalDialog
    implements ViewBoxListener, DocumentListener, ActionListener,
               ChangeListener {

    /**
     * Account of the principal now shown, or null when it has none. setValues and editPrinc set
     * it, and handleEnableAccountFields and editAccountInfo read it, so it must describe the same
     * principal as princ.
     */
    SecRgyAcct account;

    // These edit constants are used to determine which dialog fields the
    // user has edited and thus which RGY fields need to be updated
    final static int NAME			= 0x00000001;
    /**
     * Each edit constant is a distinct single bit, so any set of edited fields fits in one int:
     * FULLNAME plus HOMEDIR gives 0x100 | 0x800 = 0x900.
     */
    final static int PASSWD			= 0x00000002;
    final static int PRIMARYGROUP		= 0x00000004;
    final static int PRIMARYORG			= 0x00000008;
    final static int ALIAS			= 0x00000010;
    final static int DELETABLE			= 0x00000020;
    final static int PASSWDVALID		= 0x00000040;
    final static int ACCOUNTVALID		= 0x00000080;
    final static int FULLNAME			= 0x00000100;
    final static int QUOTA			= 0x00000200;
    final static int LOGINSHELL			= 0x00000400;
    final static int HOMEDIR			= 0x00000800;
    final static int MISCDATA			= 0x00001000;
    final static int ACCOUNTEXP			= 0x00002000;
    final static int GOODSINCE			= 0x00004000;
    final static int MAXTKTRENEW		= 0x00008000;
    final static int MAXTKTLIFE			= 0x00010000;
    final static int SERVER			= 0x00020000;
    final static int CLIENT			= 0x00040000;
    final static int POSTTKT			= 0x00080000;
    final static int FORWARDTKT			= 0x00100000;
    final static int PROXTKT			= 0x00200000;
    final static int AUTHTGTTKT			= 0x00400000;
    final static int RENEWTKT			= 0x00800000;
    final static int DUPKEYS			= 0x01000000;
    final static int ORGMEM			= 0x02000000;
    final static int GROUPMEM			= 0x04000000;
    /**
     * GROUPMEM and ERA belong to none of the group masks below, so they are always tested on their
     * own.
     */
    final static int ERA			= 0x08000000;

    /**
     * Fields written through the principal's replace call. NAME and ORGMEM are included, so a
     * rename or an organization change alone also sets a bit here and triggers that replace; the
     * mask works out to 0x02000331.
     */
    final static int PGO_FIELDS			= NAME | FULLNAME | QUOTA |
                                                  ALIAS | DELETABLE | ORGMEM;
    /**
     * Every account-related bit. editTheRest uses it to decide whether the next principal's
     * account must be looked up; ADMININFO_FIELDS and USERINFO_FIELDS are both subsets of it.
     */
    final static int ACCOUNT_FIELDS		= PASSWD | PRIMARYGROUP |
                                                  PRIMARYORG | PASSWDVALID |
                                                  ACCOUNTVALID | LOGINSHELL |
                                                  HOMEDIR | MISCDATA |
                                                  ACCOUNTEXP | GOODSINCE |
                                                  MAXTKTRENEW | MAXTKTLIFE |
                                                  SERVER | CLIENT | POSTTKT |
                                                  FORWARDTKT | PROXTKT |
                                                  AUTHTGTTKT | RENEWTKT |
                                                  DUPKEYS;
    /**
     * Bits whose values live in the account's AdminInfo and are saved together by one
     * replace(adminInfo) call.
     */
    final static int ADMININFO_FIELDS		= ACCOUNTEXP | GOODSINCE |
                                                  ACCOUNTVALID | SERVER |
                                                  CLIENT | POSTTKT |
                                                  FORWARDTKT | PROXTKT |
                                                  AUTHTGTTKT | RENEWTKT |
                                                  DUPKEYS;
    /**
     * Bits saved through the UserInfo replace call; PASSWD is here because the password change
     * travels with that same call. With changed = 0x900, the FULLNAME bit matches PGO_FIELDS and
     * the HOMEDIR bit matches this mask, while masking with ADMININFO_FIELDS gives zero.
     */
    final static int USERINFO_FIELDS		= LOGINSHELL | HOMEDIR |
                                                  MISCDATA | PASSWDVALID |
                                                  PASSWD;

    /**
     * Singular and plural unit labels, read from the resource file in initEditDialog and used only
     * by getIntervalString.
     */
    String wksS;
    String wkS;
    String daysS;
    String dayS;
    String hrsS;
    String hrS;
    String minsS;
    String minS;

    private boolean processingItem = false;

    /**
     * Cached class of PrincipalDialog, filled on first use by classForName in the static block.
     */
    static Class principalDialogClass;

    static {

        // Read in the resource file
        try {
	    // The resource file is read for the PrincipalDialog class rather than for this class. An
	    // IOException is swallowed, and class initialization continues.
	    ResourceFile.readFile(principalDialogClass == null
		    ? principalDialogClass = classForName("com.syrerio.cmgr.techMgr.dce.sec.PrincipalDialog")
		    : principalDialogClass);
	} catch (IOException e) {
	}
    }


    /**
     * Single-principal mode: the name field and its button let the user load another principal,
     * and the tab listener refreshes the ACL tab. The listeners are attached before setValues, so
     * filling in the name field goes through activateButtons and enables the button.
     */
    public PrincipalEditDialog(SecurityManager parent, String princName,
                        ObjectCntl cntl, String cellName) {
        super(parent, cntl, EDIT_SINGLE, cellName);
        this.initEditDialog();

        nameTF.getDocument().addDocumentListener(this);
        nameBtn.addActionListener(this);
        tabManager.addChangeListener(this);
        this.setValues(princName);
    }

    public PrincipalEditDialog(SecurityManager parent, Vector princs,
                       ObjectCntl cntl, String cellName) {
        // Multi-principal mode: no principal is loaded until one is picked in princList. The apply
        // button and every tab therefore start disabled, and viewBoxSelect enables them.
        super(parent, cntl, EDIT_MULTIPLE, cellName);
        this.initEditDialog();

        princList.addViewBoxListener(this);
        this.setPrincipals(princs);
        tabManager.addChangeListener(this);

        applyButton.setEnabled(false);
        for (int i = 0; i < tabManager.getTabCount(); ++i)
            tabManager.setEnabledAt(i, false);
    }

    /**
     * Shared setup for both constructors. It runs right after super, so the unit labels exist
     * before setValues formats intervals, and the listeners exist before any field is filled.
     */
    private void initEditDialog() {

        wksS  = ResourceFile.getString(ancestors, "wksS", "wksS");
        wkS   = ResourceFile.getString(ancestors, "wkS", "wkS");
        daysS = ResourceFile.getString(ancestors, "daysS", "daysS");
        dayS  = ResourceFile.getString(ancestors, "dayS", "dayS");
        hrsS  = ResourceFile.getString(ancestors, "hrsS", "hrsS");
        hrS   = ResourceFile.getString(ancestors, "hrS", "hrS");
        minsS = ResourceFile.getString(ancestors, "minsS", "minsS");
        minS  = ResourceFile.getString(ancestors, "minS", "minS");

        this.setTitle(ResourceFile.getString(ancestors,
                                             "princEditDialogTitle"));

        // The password, primary group and primary organization fields all feed
        // handleEnableAccountFields through activateButtons; the random-password check box feeds
        // it directly.
        passwdTF.getDocument().addDocumentListener(this);

        randomCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                handleEnableAccountFields();
            }
        });

        primGroupTF.getDocument().addDocumentListener(this);
        primOrgTF.getDocument().addDocumentListener(this);
    }

    /**
     * The name is read before editPrinc because editPrinc replaces princ with a fresh registry
     * object and may rename it; the object control is then told of the edit under the name it
     * knew. The busy cursor stays on for the whole registry round trip.
     */
    public boolean executeApply() {
	CglConstants.busyCursor(true);
        String name = ((PgoItem)princ).getName();
        boolean ret = editPrinc();
        myCntl.editObject(name, princ, cellName);
	CglConstants.busyCursor(false);
        return ret;
    }

    /**
     * Events for other windows pass through to the superclass without unregistering this dialog
     * from the security manager.
     */
    public void windowCancel(CglWindowEvent e) {

        // Remove this as an object listener if this window is closing
        if (e.getWindow() == this)
            secMgr.removeObjectListener(this);
        super.windowCancel(e);
    }

    // The account frame fields are enabled only when the principal already
    // has an account, or when the user puts in a password or selects the
    // autogenerate password check box and fills in the primary group and org
    public void handleEnableAccountFields() {

        // For a principal with no account, a typed password with the group filled and the
        // organization empty keeps the frames disabled. Checking the random box counts the same as
        // typing a password.
        enableAccountInfo(account != null ||
                          ((passwdTF.getPassword().length > 0 ||
                          randomCB.isSelected()) &&
                          primGroupTF.getText().length() > 0 &&
                          primOrgTF.getText().length() > 0));
    }

    /**
     * All three document callbacks run activateButtons before passing the event to the superclass
     * handler.
     */
    public void insertUpdate(DocumentEvent e) {
        activateButtons(e);
        super.insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        activateButtons(e);
        super.removeUpdate(e);
    }

    public void changedUpdate(DocumentEvent e) {
        activateButtons(e);
        super.changedUpdate(e);
    }

    /**
     * Routes a document change by which field's document fired it. The account trigger fields
     * re-evaluate the account frames, and the name field enables the load button only while it
     * holds text. nameTF is checked for null before its document is compared.
     */
    protected void activateButtons(DocumentEvent e) {
        Object src = e.getDocument();

        if (src == passwdTF.getDocument() ||
            src == primGroupTF.getDocument() ||
            src == primOrgTF.getDocument()) {
            handleEnableAccountFields();
        } else {
            if (nameTF != null && src == nameTF.getDocument()) {
                nameBtn.setEnabled(nameTF.getText().length() != 0);
            }
        }
    }

    /**
     * The name button reloads the whole dialog for the typed name through setValues; any other
     * action goes to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == nameBtn) {
	    CglConstants.busyCursor(true);
	    setValues(nameTF.getText());
	    CglConstants.busyCursor(false);
	} else {
	    super.actionPerformed(e);
	}
    }

    /**
     * A null selection disables apply and all tabs. A real selection enables them before calling
     * setValues, which disables them again and re-enables them only if the principal can be read.
     */
    public void viewBoxSelect(ViewBoxEvent e) {
        if (e.getViewBox() == princList) {
            String name = princList.getSelectedString();
            if (name == null) {
                applyButton.setEnabled(false);
                for (int i = 0; i < tabManager.getTabCount(); ++i)
                    tabManager.setEnabledAt(i, false);
            } else {
                applyButton.setEnabled(true);
                for (int i = 0; i < tabManager.getTabCount(); ++i)
                    tabManager.setEnabledAt(i, true);

                CglConstants.busyCursor(true);
                setValues(name);
                CglConstants.busyCursor(false);
            }
        }
    }

    /**
     * Left empty; only selection changes in princList drive this dialog.
     */
    public void viewBoxAction(ViewBoxEvent e) {
    }

    public void viewBoxDelete(ViewBoxEvent e) {
    }

    /**
     * Fills princList with the given names, casting each element to String, so a non-String
     * element throws ClassCastException. The defer(true)/defer(false) pair brackets the additions,
     * the same pattern used for the membership panels.
     */
    public void setPrincipals(Vector princNames) {
        princList.defer(true);
        for (int i = 0; i < princNames.size(); ++i) {
            princList.addItem((String)princNames.elementAt(i));
        }
        princList.defer(false);
    }

    // Set the fields in the dialog for the principal with the specified name
    public boolean setValues(String princName) {
        // Every call starts from setDefaults with apply and tabs disabled. Only a principal that
        // can be read turns them back on, so a null name or a failed lookup leaves them disabled.
        this.setDefaults();

        // Disable the apply and tabs
        applyButton.setEnabled(false);
        for (int i = 0; i < tabManager.getTabCount(); ++i)
            tabManager.setEnabledAt(i, false);

        if (princName == null)
            return false;

        // Reset the current principal; if the registry no longer has it,
        // remove it from the object control as well
        try {
            princ = new RgyPrincipal(secMgr.getSecRgy(cellName), princName);
        } catch (DceException e) {
            DceError.showError(this, "getPrincipalErr", princName, e);
            // Only status 387063930 also drops the principal from the object control; any other
            // status just reports the error.
            if (e.getStatus() == 387063930L)
                myCntl.removeObject(princName, ObjectCntl.PRINCIPAL, cellName);
            return false;
        }

        // Principal found, enable the apply and tabs
        applyButton.setEnabled(true);
        for (int i = 0; i < tabManager.getTabCount(); ++i)
            tabManager.setEnabledAt(i, true);

        // Update the fields of the dialog
        if (nameTF != null)
            nameTF.setText(((PgoItem)princ).getName());
        // A UUID failure only reports the error and the load continues, unlike the membership
        // failures below, which end the load with false.
        idIF.setText(Integer.toString(((PgoItem)princ).getUnixNum()));
        try {
            uuidTF.setText(((PgoItem)princ).getUuid().toUuidString());
        } catch (DceException e) {
            DceError.showError(this, "getUuidErr", princName, e);
        }
        fullNameTF.setText(((PgoItem)princ).getFullname());
        int quota = ((PgoItem)princ).getQuota();
        // A quota of -1 is shown by checking the no-quota box, and the number field is left
        // untouched. Any other value goes into the number field with the box cleared. editPrinc
        // applies the same -1 rule in reverse.
        if (quota == -1) {
            quotaCB.setSelected(true);
        } else {
            quotaCB.setSelected(false);
	    quotaIF.setText(Integer.toString(quota));
        }

        // Principal flag bit 1 is shown in the alias box, and bit 2, inverted, in the deletable
        // box. Flags 2 give an unchecked deletable box and an unchecked alias box; flags 1 give
        // both boxes checked.
        int flags = ((PgoItem)princ).getFlags();
        boolean state = (flags & 2) == 0;
        deletableCB.setSelected(state);
        state = (flags & 1) != 0;
        aliasCB.setSelected(state);

        // Update the lists of groups and organizations that the specified
        // principal belongs to
        SecRgyMemberListT memberList = null;
        try {
            // A failure here returns false with apply and tabs already enabled and the identity
            // fields already filled.
            memberList = princ.getGroupMembershipList();
        } catch (DceException e) {
            DceError.showError(this, "getGroupMemListErr", princName, e);
            return false;
        }
        groupMemPanel.defer(true);
        for (int i = 0; i < memberList.numEntries(); ++i) {
            groupMemPanel.addToList(memberList.index(i));
        }
        groupMemPanel.defer(false);

        // Organization membership is found by testing each child of the cell's organization item
        // with isOrgMember, one registry query per organization. An exception stops the loop,
        // restores defer(false) and ends the load.
        Vector orgs = secMgr.getOrgItem(cellName).getChildren();
        if (orgs != null && orgs.size() > 0) {
            try {
                orgMemPanel.defer(true);
                for (int i = 0; i < orgs.size(); ++i) {
                    OrgItem oItem = (OrgItem)orgs.elementAt(i);
                    if (princ.isOrgMember(oItem.getName())) {
                        orgMemPanel.addToList(oItem.getName());
                    }
                }
                orgMemPanel.defer(false);
            } catch (DceException e) {
                DceError.showError(this, "getOrgMemErr", princName, e);
                orgMemPanel.defer(false);
                return false;
            }
        }

        // Update the ACL tab if it is selected
        if (tabManager.getSelectedComponent() == aclTab) {
            String fullName = cellName + "/sec/principal/" + ((PgoItem)princ).getName();
            aclTab.setData(secMgr.getLoginContext(cellName), fullName,
                          1073742848);
        }

        // Update the attributes for this principal
        CglMessageContainer msgObj = new CglMessageContainer();
        // Attribute lookup errors are collected in msgObj and shown, but they do not stop the
        // load.
        attrInfoPanel.setAttrsFor(((PgoItem)princ).getName(),
                                  ((PgoItem)princ).getDomain(), msgObj);
        if (msgObj.notEmpty())
            DceError.showError(this, msgObj);

        // account is cleared first, so a failed lookup never leaves the previous principal's
        // account in the shared field. Status 387063930 disables the account frames and still
        // counts as a successful load, while any other status fails it.
        RgyAcctBrowser browser = new RgyAcctBrowser(secMgr.getSecRgy(cellName));
        account = null;
        try {
            account = browser.index(((PgoItem)princ).getName());
        } catch (DceException e) {
            if (e.getStatus() != 387063930L) {
                DceError.showError(this, "getAcctErr", princName, e);
                return false;
            }

            this.enableAccountInfo(false);
            return true;
        }

        this.enableAccountInfo(true);

        // Set the fields of the Account frames (primary group, primary org,
        // shell, home directory, Misc data, password valid, account valid)
        PgoNames pgoNames = account.acctNames();
        primGroupTF.setText(pgoNames.getGroup());
        primOrgTF.setText(pgoNames.getOrg());

        UserInfo userInfo = account.userInfo();
        miscTF.setText(userInfo.gecos());
        homeDirTF.setText(userInfo.homedir());
        loginShellTF.setText(userInfo.shell());
        // User info flag bit 1 is shown in passwdValidCB; editAccountInfo rebuilds the flags from
        // that box alone.
        flags = userInfo.flags();
        state = (flags & 1) != 0;
        passwdValidCB.setSelected(state);

        AdminInfo adminInfo = account.adminInfo();
        try {
            adminInfo.getCreator();
            adminInfo.getLastChanger();
        } catch (DceException e) {
        }

        adminInfo.getCreationDate();
        adminInfo.getChangeDate();

        // The expiration and good-since dates go to their date panels, whose changed() results
        // later tell editAccountInfo whether to write them back.
        accountExpPanel.setDate(adminInfo.getExpirationDate());
        goodSincePanel.setDate(adminInfo.getGoodSinceDate());

        // Admin flag bits 1, 4 and 8 map to the account-valid, server and client boxes. For flags
        // 0xC the account-valid box is cleared and both server and client are checked.
        flags = adminInfo.getFlags();
        state = (flags & 1) != 0;
        accountValidCB.setSelected(state);

        state = (flags & 4) != 0;
        serverCB.setSelected(state);

        if ((flags & 8) != 0) {
            clientCB.setSelected(true);
        } else {
            clientCB.setSelected(false);
        }

        // Authentication flag bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 map in turn to postTktsCB,
        // forwardTktsCB, tgtAuthCB, renewTktsCB, proxTktsCB and dupTktsCB; editAccountInfo
        // rebuilds the same bits from these boxes.
        flags = adminInfo.getAuthenticationFlags();

        if ((flags & 1) != 0) {
            postTktsCB.setSelected(true);
        } else {
            postTktsCB.setSelected(false);
        }

        if ((flags & 2) != 0) {
            forwardTktsCB.setSelected(true);
        } else {
            forwardTktsCB.setSelected(false);
        }

        if ((flags & 4) != 0) {
            tgtAuthCB.setSelected(true);
        } else {
            tgtAuthCB.setSelected(false);
        }

        if ((flags & 8) != 0) {
            renewTktsCB.setSelected(true);
        } else {
            renewTktsCB.setSelected(false);
        }

        if ((flags & 0x10) != 0) {
            proxTktsCB.setSelected(true);
        } else {
            proxTktsCB.setSelected(false);
        }

        if ((flags & 0x20) != 0) {
            dupTktsCB.setSelected(true);
        } else {
            dupTktsCB.setSelected(false);
        }

        // A missing or unreadable account policy is shown by checking both panels' boxes, and life
        // and renew then stay 0. A policy fills both intervals instead.
        RgyAuthPolicy policy = null;
        int life = 0;
        int renew = 0;
        try {
            policy = account.getAuthPlcy();
        } catch (DceException e) {
        }

        if (policy == null) {
            maxTktLifePanel.setCheckbox(true);
            maxTktRenewPanel.setCheckbox(true);
        } else {
            life = policy.maxTicketLifetime();
            renew = policy.maxRenewableLifetime();
            maxTktLifePanel.setInterval(life);
            maxTktRenewPanel.setInterval(renew);
        }

        // With an account policy, a label is set only when the effective value is smaller: life
        // 36000 with effective life 28800 shows the effective interval, while equal or larger
        // values blank the label. Without an account policy, both effective values are always
        // shown.
        RgyAuthPolicy effPolicy = null;
        try {
            effPolicy = account.getEffectiveAuthPlcy();
        } catch (DceException e) {
            DceError.showError(this, "getEffAuthPlcyErr", princName, e);
            return false;
        }

        if (effPolicy == null) {
            effTktLifeLabel.setText("");
            effTktRenewLabel.setText("");
        } else {
            int effLife = effPolicy.maxTicketLifetime();
            int effRenew = effPolicy.maxRenewableLifetime();

            if (policy != null) {
                if (effLife < life)
                    effTktLifeLabel.setText(getIntervalString(effLife));
                else
                    effTktLifeLabel.setText("");

                if (effRenew < renew)
                    effTktRenewLabel.setText(getIntervalString(effRenew));
                else
                    effTktRenewLabel.setText("");

            } else {
                effTktLifeLabel.setText(getIntervalString(effLife));
                effTktRenewLabel.setText(getIntervalString(effRenew));
            }
        }
        return true;
    }

    /**
     * Builds a label from the week, day, hour and minute parts that TimeInfo derives from the
     * interval. A part of 1 uses the singular label, a part above 1 the plural one, and a part of
     * 0 is left out: parts 1, 0, 2, 0 give "* 1 " + wkS + " 2 " + hrsS + " ". An interval of 0
     * returns "* 0" at once; if all four parts come out 0 for a non-zero interval, only "* "
     * remains.
     */
    private String getIntervalString(int time) {

        if (time == 0)
            return "* 0";

        TimeInfo ti = new TimeInfo();
        ti.setInterval(time);
        String s = "* ";
        int x = ti.getWeekInterval();

        if (x == 1)
            s += x + " " + wkS + " ";
        else if (x > 1)
            s += x + " " + wksS + " ";

        x = ti.getDayInterval();
        if (x == 1)
            s += x + " " + dayS + " ";
        else if (x > 1)
            s += x + " " + daysS + " ";

        x = ti.getHourInterval();
        if (x == 1)
            s += x + " " + hrS + " ";
        else if (x > 1)
            s += x + " " + hrsS + " ";

        // The minute part adds no trailing space, unlike the three parts before it.
        x = ti.getMinuteInterval();

        if (x == 1)
            s += x + " " + minS;
        else if (x > 1)
            s += x + " " + minsS;

        return s;
    }

    /**
     * Applies the form to the shown principal. It returns false on a null princ, a failed re-read,
     * a failed account lookup, failed verification, a cancelled password prompt or a failed
     * account add. Later registry write errors are gathered in msgObj; the method still returns
     * true and reloads the dialog from the registry.
     */
    private boolean editPrinc() {

        if (princ == null)
            return false;

        CglMessageContainer msgObj = new CglMessageContainer();
        int changed = 0;

        String princName = ((PgoItem)princ).getName();
        try {
            // princ and account are fetched again rather than reused from setValues, so every
            // comparison below is made against the registry's current values and not against what
            // was loaded earlier.
            princ = new RgyPrincipal(secMgr.getSecRgy(cellName), princName);
        } catch (DceException e) {
            DceError.showError(this, "getPrincipalErr", princName, e);
            if (e.getStatus() == 387063930L)
                myCntl.removeObject(princName, ObjectCntl.PRINCIPAL, cellName);
            return false;
        }

        RgyAcctBrowser browser = new RgyAcctBrowser(secMgr.getSecRgy(cellName));
        try {
            account = browser.index(((PgoItem)princ).getName());
        } catch (DceException e) {
            if (e.getStatus() != 387063930L) {
                DceError.showError(this, "getAcctErr", princName, e);
                return false;
            }

            account = null;
        }

        // Verify that the information the user has entered is correct
        AccountInfo info = new AccountInfo();

        // verifyInfo is told whether an account exists and fills info. A false result ends the
        // apply before any registry write and shows whatever messages it collected.
        if (!this.verifyInfo(info, account != null, msgObj)) {
            if (msgObj.notEmpty())
                DceError.showError(this, msgObj);
            return false;
        }

        boolean keepGoing = true;
        // A principal without an account gets one only when info asks for it, after a PasswdDialog
        // prompt. keepGoing becomes false, so in multi-principal mode an account creation is never
        // copied to the other principals. account stays null afterwards, so the account edit step
        // below is skipped.
        if (account == null && info.addAccount == true) {
            PasswdDialog myPassD =
                      new PasswdDialog("myPassD", this, false);
            String pwd = myPassD.getPasswd();
            if (pwd == null)
                return false;

            if (!this.addAccount(princ, info, pwd, msgObj))
                return false;
            keepGoing = false;
        }

        // Both key records stay empty unless a new password is typed for an existing account. They
        // are passed to every user info replace, whose last argument says whether the password
        // really changes.
        SecPasswdRec callerKey = new SecPasswdRec();
        SecPasswdRec newKey = new SecPasswdRec();

        // A new password needs a second password from a PasswdDialog prompt. That password goes
        // into callerKey and the typed new password into newKey, both as plain passwords.
        if (info.newPasswd.length() != 0 && account != null) {
            changed |= PASSWD;

            PasswdDialog myPassD =
                    new PasswdDialog("myPassD", this, false);
            String myPasswd = myPassD.getPasswd();
            if (myPasswd == null)
                return false;

            callerKey.setPlainPasswd(0, null, myPasswd);
            newKey.setPlainPasswd(0, null, info.newPasswd);
        }

        // Update the principal info
        if (info.name != null && !((PgoItem)princ).getName().equals(info.name))
            changed |= NAME;

        // The flags are rebuilt from the two boxes alone, and the XOR finds which bits moved. Old
        // 1 (alias, deletable) and new 2 (not alias, not deletable) give 3, which marks both ALIAS
        // and DELETABLE.
        int oldFlags = ((PgoItem)princ).getFlags();
        int newFlags = 0;
        if (aliasCB.isSelected())
            newFlags |= 1;

        // The deletable check box is the opposite of the non deletable flag
        if (deletableCB.isSelected() == false)
            newFlags |= 2;

        if (newFlags != oldFlags) {
            ((PgoItem)princ).setFlags(newFlags);
            int edited = newFlags ^ oldFlags;
            if ((edited & 1) != 0)
                changed |= ALIAS;
            if ((edited & 2) != 0)
                changed |= DELETABLE;
        }

        if (!fullNameTF.getText().equals(((PgoItem)princ).getFullname())) {
            ((PgoItem)princ).setFullname(fullNameTF.getText());
            changed |= FULLNAME;
        }

        // -1 is for no quota
        int quota = -1;
        // quotaIF is read only when the no-quota box is clear; otherwise -1 is compared.
        if (quotaCB.isSelected() == false)
            quota = quotaIF.getIntValue();
        if (quota != ((PgoItem)princ).getQuota()) {
            ((PgoItem)princ).setQuota(quota);
            changed |= QUOTA;
        }

        // name is captured before any rename and is used for the account, attribute and error
        // steps. Because NAME is in PGO_FIELDS, a pure rename also calls replace.
        String name = ((PgoItem)princ).getName();
        // One replace saves all principal-level changes. A failure is queued, and the account,
        // membership and attribute steps still run.
        if ((changed & PGO_FIELDS) != 0) {
            try {
                ((PgoItem)princ).replace();
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "editPrincErr", name, e);
                msgObj.addExceptionMessage(str, e);
            }
        }

        // Now take care of the account information
        if (account != null) {
            // editAccountInfo returns the mask with the account bits added, so editTheRest can
            // replay them.
            changed = editAccountInfo(name, info, changed, callerKey,
                                      newKey, msgObj);
        }

        // See if the groups and/or organizations that we are added to or
        // removed from changed
        Vector adding = groupMemPanel.getAddedItems();
        Vector removing = groupMemPanel.getRemovedItems();
        // Both the add and remove lists are applied even when empty. Any non-empty list marks
        // GROUPMEM so the change is replayed.
        if (adding.size() != 0 || removing.size() != 0)
            changed |= GROUPMEM;

        this.addPrincToGroups(princ, adding, msgObj);
        this.removePrincFromGroups(princ, account, removing, msgObj);

        adding = orgMemPanel.getAddedItems();
        removing = orgMemPanel.getRemovedItems();
        if (adding.size() != 0 || removing.size() != 0)
            changed |= ORGMEM;
        this.addPrincToOrgs(princ, adding, msgObj);
        this.removePrincFromOrgs(princ, account, removing, msgObj);

        // editAttrs returns whether it changed anything, and that result alone sets ERA.
        if (attrInfoPanel.editAttrs(name, ((PgoItem)princ).getDomain(), msgObj))
            changed |= ERA;

        // If the user changed the name of the principal then rename it now
        if ((changed & NAME) != 0) {
            // The rename runs after all the other edits, which address the principal by the name
            // captured above.
            try {
                ((PgoItem)princ).rename(info.name);
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "renamePrincErr",
                                ((PgoItem)princ).getName(), e);
                msgObj.addExceptionMessage(str, e);
            }
        }

        // The replay runs only in multi-principal mode, only when no account was created here, and
        // only when the edit-all box is checked.
        if (type == EDIT_MULTIPLE && keepGoing && editAllCB.isSelected()) {
            editTheRest(info, callerKey, newKey, changed, browser, msgObj);
        }

        // Queued errors from this principal and from the replay are shown together, then setValues
        // reloads the dialog by the principal's current name.
        if (msgObj.notEmpty())
            DceError.showError(this, msgObj);

        this.setValues(((PgoItem)princ).getName());
        return true;
    }

    /**
     * Copies the edits recorded in changed onto every other principal in princList. Values come
     * from the dialog controls, not from info. Each bit sets or clears only its own field, so
     * fields the user did not touch keep each principal's own values. A principal that cannot be
     * read is reported and skipped; an account lookup failure with any status other than 387063930
     * stops the whole loop and returns false.
     */
    private boolean editTheRest(AccountInfo info, SecPasswdRec callerKey,
                SecPasswdRec newKey, int changed, RgyAcctBrowser browser,
                CglMessageContainer msgObj) {

        for (int i = 0; i < princList.countItems(); ++i) {
            String name = princList.getItem(i);

            RgyPrincipal nextPrinc;
            try {
                nextPrinc = new RgyPrincipal(secMgr.getSecRgy(cellName), name);
            } catch (DceException e) {
                String err = DceError.formatErrStr(this, "getPrincipalErr", name, e);
                msgObj.addExceptionMessage(err, e);
                if (e.getStatus() == 387063930L)
                    myCntl.removeObject(name, ObjectCntl.PRINCIPAL, cellName);
                continue;
            }

            // The principal edited by editPrinc is skipped by comparing names.
            if (!((PgoItem)nextPrinc).getName().equals(((PgoItem)princ).getName())) {
                // Update the principals information
                if ((changed & PGO_FIELDS) != 0) {
                    if ((changed & FULLNAME) != 0)
                        ((PgoItem)nextPrinc).setFullname(fullNameTF.getText());
                    if ((changed & QUOTA) != 0) {
                        // The quota rule here also gives -1 when the number field is empty.
                        int newQuota = -1;
                        if (quotaCB.isSelected() == false &&
                            quotaIF.getText().length() != 0) {
                            newQuota = quotaIF.getIntValue();
                        }
                        ((PgoItem)nextPrinc).setQuota(newQuota);
                    }

                    // Flags are merged, not rebuilt: with flags 3 and only DELETABLE changed, to a
                    // checked box, flags &= ~2 gives 1 and the alias bit stays.
                    int flags = ((PgoItem)nextPrinc).getFlags();
                    if ((changed & DELETABLE) != 0) {
                        if (deletableCB.isSelected() == false)
                            flags |= 2;
                        else
                            flags &= ~2;
                    }

                    if ((changed & ALIAS) != 0) {
                        if (aliasCB.isSelected())
                            flags |= 1;
                        else
                            flags &= ~1;
                    }
                    ((PgoItem)nextPrinc).setFlags(flags);

                    try {
                        ((PgoItem)nextPrinc).replace();
                    } catch (DceException e) {
                        String err = DceError.formatErrStr(this, "editPrincErr", name, e);
                        msgObj.addExceptionMessage(err, e);
                    }
                }

                boolean groupMemChange = (changed & GROUPMEM) != 0;
                boolean orgMemChange = (changed & ORGMEM) != 0;
                boolean accountChange = (changed & ACCOUNT_FIELDS) != 0;

                // A principal without an account keeps editAccount null
                SecRgyAcct editAccount = null;
                // The account is looked up only when an account, group or organization change must
                // be copied. The shared browser has its cursor reset before each index call, and
                // status 387063930 leaves editAccount null.
                if (accountChange || groupMemChange || orgMemChange) {
                    try {
                        browser.resetCursor();
                        editAccount = browser.index(name);
                    } catch (DceException e) {
                        if (e.getStatus() != 387063930L) {
                            String err = DceError.formatErrStr(this, "getAcctErr", name, e);
                            msgObj.addExceptionMessage(err, e);
                            return false;
                        }
                    }
                }

                // See if the groups and/or organizations that we are added to or
                // removed from changed
                if (groupMemChange) {
                    // The same added and removed lists from the panels are applied to each
                    // principal.
                    Vector adding = groupMemPanel.getAddedItems();
                    Vector removing = groupMemPanel.getRemovedItems();
                    this.addPrincToGroups(nextPrinc, adding, msgObj);
                    this.removePrincFromGroups(nextPrinc, editAccount, removing, msgObj);
                }

                if (orgMemChange) {
                    Vector adding = orgMemPanel.getAddedItems();
                    Vector removing = orgMemPanel.getRemovedItems();
                    this.addPrincToOrgs(nextPrinc, adding, msgObj);
                    this.removePrincFromOrgs(nextPrinc, editAccount, removing, msgObj);
                }

                if ((changed & ERA) != 0)
                    attrInfoPanel.editAttrs(name, ((PgoItem)nextPrinc).getDomain(), msgObj);

                // Account changes cannot be copied to a principal without an account. That
                // principal gets a noAcctErr message, and its edits above still stand.
                if (accountChange) {
                    if (editAccount == null) {
                        String err = DceError.formatErrStr(this, "noAcctErr",name);
                        msgObj.addErrorMessage(err);
                    } else {
                        // Update the User Info
                        if ((changed & USERINFO_FIELDS) != 0) {
                            UserInfo userInfo = editAccount.userInfo();
                            if ((changed & HOMEDIR) != 0)
                                userInfo.homedir(homeDirTF.getText());
                            if ((changed & LOGINSHELL) != 0)
                                userInfo.shell(loginShellTF.getText());
                            if ((changed & MISCDATA) != 0)
                                userInfo.gecos(miscTF.getText());
                            if ((changed & PASSWDVALID) != 0) {
                                // User info flag bit 1 follows passwdValidCB, as in setValues.
                                int flags = userInfo.flags();
                                if (passwdValidCB.isSelected()) {
                                    flags |= 1;
                                } else {
                                    flags &= ~1;
                                }
                                userInfo.flags(flags);
                            }

                            try {
                                // The callerKey and newKey built in editPrinc are reused for every
                                // principal, so a password change sets the same new password on
                                // each.
                                boolean changePwd = (changed & PASSWD) != 0;
                                editAccount.replace(userInfo, callerKey,
                                                newKey, 2, changePwd);
                            } catch (DceException e) {
                                String err = DceError.formatErrStr(this, "editUserInfoErr", name, e);
                                msgObj.addExceptionMessage(err, e);
                            }
                        }

                        // If any of the Admin Info data has changed
                        // update the admin info
                        if ((changed & ADMININFO_FIELDS) != 0) {
                            AdminInfo adminInfo = editAccount.adminInfo();
                            // A TimeFormatException from a date panel skips that date for this
                            // principal without a message; the other admin fields are still
                            // written.
                            if ((changed & ACCOUNTEXP) != 0) {
                                try {
                                    adminInfo.setExpirationDate((int)accountExpPanel.getDate());
                                } catch (TimeFormatException e) {
                                }
                            }

                            if ((changed & GOODSINCE) != 0) {
                                try {
                                    int dt = (int)goodSincePanel.getDate();

                                    // If the date is 0 set it to the current date
                                    if (dt == 0) {
                                        // A good-since date of 0 becomes the current time in whole
                                        // seconds: currentTimeMillis divided by 1000, narrowed to
                                        // int.
                                        long tmpDate = System.currentTimeMillis() / 1000;
                                        dt = (int)tmpDate;
                                    }
                                    adminInfo.setGoodSinceDate(dt);
                                } catch (TimeFormatException e) {
                                }
                            }

                            // Admin flags are merged the same way: with flags 0xD and SERVER
                            // changed to a clear box, flags &= ~4 gives 9, which keeps the
                            // account-valid and client bits.
                            int flags = adminInfo.getFlags();

                            if ((changed & ACCOUNTVALID) != 0) {
                                if (accountValidCB.isSelected()) {
                                    flags |= 1;
                                } else {
                                    flags &= ~1;
                                }
                            }

                            if ((changed & SERVER) != 0) {
                                if (serverCB.isSelected()) {
                                    flags |= 4;
                                } else {
                                    flags &= ~4;
                                }
                            }

                            if ((changed & CLIENT) != 0) {
                                if (clientCB.isSelected()) {
                                    flags |= 8;
                                } else {
                                    flags &= ~8;
                                }
                            }
                            adminInfo.setFlags(flags);

                            // The authentication flags follow the same set-or-clear pattern over
                            // bits 0x1 to 0x20.
                            flags = adminInfo.getAuthenticationFlags();

                            if ((changed & POSTTKT) != 0) {
                                if (postTktsCB.isSelected()) {
                                    flags |= 1;
                                } else {
                                    flags &= ~1;
                                }
                            }

                            if ((changed & FORWARDTKT) != 0) {
                                if (forwardTktsCB.isSelected()) {
                                    flags |= 2;
                                } else {
                                    flags &= ~2;
                                }
                            }

                            if ((changed & AUTHTGTTKT) != 0) {
                                if (tgtAuthCB.isSelected()) {
                                    flags |= 4;
                                } else {
                                    flags &= ~4;
                                }
                            }

                            if ((changed & RENEWTKT) != 0) {
                                if (renewTktsCB.isSelected()) {
                                    flags |= 8;
                                } else {
                                    flags &= ~8;
                                }
                            }

                            if ((changed & PROXTKT) != 0) {
                                if (proxTktsCB.isSelected()) {
                                    flags |= 0x10;
                                } else {
                                    flags &= ~0x10;
                                }
                            }

                            if ((changed & DUPKEYS) != 0) {
                                if (dupTktsCB.isSelected()) {
                                    flags |= 0x20;
                                } else {
                                    flags &= ~0x20;
                                }
                            }
                            adminInfo.setAuthenticationFlags(flags);
                            try {
                                // All admin changes for this principal are saved by one replace.
                                editAccount.replace(adminInfo);
                            } catch (DceException e) {
                                String err = DceError.formatErrStr(this, "editAdminInfoErr", name, e);
                                msgObj.addExceptionMessage(err, e);
                            }
                        }

                        // If any of the Auth Plcy data has changed
                        // update the auth plcy
                        if ((changed & MAXTKTRENEW) != 0 ||
                            (changed & MAXTKTLIFE) != 0) {
                            editAuthPolicy(name, editAccount, msgObj);
                        }

                        // changePrimGroupOrg compares each primary name with this principal's own
                        // account, so a principal already using the chosen primary group or
                        // organization is not rewritten.
                        changePrimGroupOrg(nextPrinc, editAccount, info, changed, msgObj);
                        // The object control is told of a principal only when the account branch
                        // runs or no account change was requested, so a principal given noAcctErr
                        // is not passed to it.
                        myCntl.editObject(name, nextPrinc, cellName);
                    }
                } else {
                    myCntl.editObject(name, nextPrinc, cellName);
                }
            }
        }
        return true;
    }

    /**
     * Compares the form with the account loaded by editPrinc, writes the user info, admin info,
     * policy and primary group or organization parts that differ, and returns changed with their
     * bits added. Each part is saved by its own call, and a failing call is queued in msgObj
     * without stopping the next part.
     */
    private int editAccountInfo(String name, AccountInfo info,
                  int changed, SecPasswdRec callerKey,
                  SecPasswdRec newKey, CglMessageContainer msgObj) {

        UserInfo userInfo = account.userInfo();

        if (!userInfo.homedir().equals(homeDirTF.getText())) {
            userInfo.homedir(homeDirTF.getText());
            changed |= HOMEDIR;
        }
        if (!userInfo.shell().equals(loginShellTF.getText())) {
            userInfo.shell(loginShellTF.getText());
            changed |= LOGINSHELL;
        }
        if (!userInfo.gecos().equals(miscTF.getText())) {
            userInfo.gecos(miscTF.getText());
            changed |= MISCDATA;
        }

        // The password-valid flag is rebuilt from its box alone, so any difference, such as old 1
        // with the box cleared, sets PASSWDVALID.
        int oldFlags = userInfo.flags();
        int newFlags = 0;
        if (passwdValidCB.isSelected())
            newFlags |= 1;

        if (oldFlags != newFlags) {
            userInfo.flags(newFlags);
            changed |= PASSWDVALID;
        }

        // The user info is replaced when any user info bit is set, PASSWD included, so a password
        // change goes through even if no other user field moved.
        if ((changed & USERINFO_FIELDS) != 0) {
            try {
                boolean changePwd = (changed & PASSWD) != 0;
                account.replace(userInfo, callerKey, newKey, 2, changePwd);
            } catch (DceException e) {
                String err = DceError.formatErrStr(this, "editUserInfoErr", name, e);
                msgObj.addExceptionMessage(err, e);
            }
        }

        AdminInfo adminInfo = account.adminInfo();
        // The dates are written from info, which verifyInfo filled, and only when the date panel
        // reports a change; the replay reads the panels again instead.
        if (accountExpPanel.changed()) {
            adminInfo.setExpirationDate(info.accountExp);
            changed |= ACCOUNTEXP;
        }

        if (goodSincePanel.changed()) {
            adminInfo.setGoodSinceDate(info.goodSinceDate);
            changed |= GOODSINCE;
        }
        // Admin flags are rebuilt from the three boxes. New 0xD against old 0x9 gives XOR 4, which
        // sets only SERVER.
        oldFlags = adminInfo.getFlags();
        newFlags = 0;
        if (accountValidCB.isSelected())
            newFlags |= 1;
        if (serverCB.isSelected())
            newFlags |= 4;
        if (clientCB.isSelected())
            newFlags |= 8;

        if (newFlags != oldFlags) {
            adminInfo.setFlags(newFlags);
            int edited = newFlags ^ oldFlags;
            if ((edited & 1) != 0)
                changed |= ACCOUNTVALID;
            if ((edited & 4) != 0)
                changed |= SERVER;
            if ((edited & 8) != 0)
                changed |= CLIENT;
        }

        // Authentication flags are rebuilt from the six boxes. Old 0x3 and new 0x1 differ only in
        // bit 0x2, which sets FORWARDTKT alone.
        oldFlags = adminInfo.getAuthenticationFlags();
        newFlags = 0;
        if (postTktsCB.isSelected())
            newFlags |= 1;
        if (forwardTktsCB.isSelected())
            newFlags |= 2;
        if (tgtAuthCB.isSelected())
            newFlags |= 4;
        if (renewTktsCB.isSelected())
            newFlags |= 8;
        if (proxTktsCB.isSelected())
            newFlags |= 0x10;
        if (dupTktsCB.isSelected())
            newFlags |= 0x20;

        if (newFlags != oldFlags) {
            adminInfo.setAuthenticationFlags(newFlags);
            int edited = newFlags ^ oldFlags;
            if ((edited & 1) != 0)
                changed |= POSTTKT;
            if ((edited & 2) != 0)
                changed |= FORWARDTKT;
            if ((edited & 4) != 0)
                changed |= AUTHTGTTKT;
            if ((edited & 8) != 0)
                changed |= RENEWTKT;
            if ((edited & 0x10) != 0)
                changed |= PROXTKT;
            if ((edited & 0x20) != 0)
                changed |= DUPKEYS;
        }

        if ((changed & ADMININFO_FIELDS) != 0) {
            try {
                account.replace(adminInfo);
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "editAdminInfoErr",
                                                   name, e);
                msgObj.addExceptionMessage(str, e);
            }
        }

        // The policy bits come from the interval panels' changed() reports, and one editAuthPolicy
        // call writes both values.
        if (maxTktRenewPanel.changed()) {
            changed |= MAXTKTRENEW;
        }
        if (maxTktLifePanel.changed()) {
            changed |= MAXTKTLIFE;
        }
        if ((changed & MAXTKTRENEW) != 0 ||
            (changed & MAXTKTLIFE) != 0) {
            editAuthPolicy(name, account, msgObj);
        }
        // A primary bit is set whenever info names a different group or organization than the
        // account does, and changePrimGroupOrg then does the membership work and the name write.
        // info.primGroup and info.primOrg must be non-null here, since their names are read
        // without a check.
        PgoNames names = account.acctNames();
        String g = names.getGroup();

        if (!((PgoItem)info.primGroup).getName().equals(g))
            changed |= PRIMARYGROUP;

        String o = names.getOrg();

        if (!((PgoItem)info.primOrg).getName().equals(o))
            changed |= PRIMARYORG;

        this.changePrimGroupOrg(princ, account, info, changed, msgObj);
        return changed;
    }

    /**
     * Writes a new policy for the account from the two interval panels, where a zero interval
     * takes the account's effective value. With renew 0 and life 36000, renew is read from the
     * effective policy and life stays 36000. The effective policy is fetched only when a panel
     * reads 0; failing to fetch it queues an error and writes nothing.
     */
    private void editAuthPolicy(String name, SecRgyAcct account, 
                                CglMessageContainer msgObj) {

        RgyAuthPolicy effAuthPolicy = null;
        int renew = (int)maxTktRenewPanel.getInterval();
        int life = (int)maxTktLifePanel.getInterval();
        if (renew == 0 || life == 0) {
            try {
                effAuthPolicy = account.getEffectiveAuthPlcy();
            } catch (DceException e) {
                String err = DceError.formatErrStr(this, "getEffAuthPlcyErr", name, e);
                msgObj.addExceptionMessage(err, e);
                return;
            }

            if (renew == 0)
                renew = effAuthPolicy.maxRenewableLifetime();
            if (life == 0)
                life = effAuthPolicy.maxTicketLifetime();
        }

        // The new policy object always carries both values, so an unchanged panel's interval is
        // written again along with the changed one.
        RgyAuthPolicy newPlcy = new RgyAuthPolicy();
        newPlcy.setMaxTicketLifetime(life);
        newPlcy.setMaxRenewableLifetime(renew);

        try {
            account.setAuthPlcy(newPlcy);
        } catch (DceException e) {
            String err = DceError.formatErrStr(this, "setAuthPlcyErr", name, e);
            msgObj.addExceptionMessage(err, e);
        }
    }

    /**
     * Moves the account's primary group and organization to those in info. A move happens only
     * when the name differs from the account's and its bit is set in changed. The principal is
     * first made a member if it is not one, and the account names are then replaced once for both
     * moves. Errors are queued in msgObj, and the method always returns true.
     */
    private boolean changePrimGroupOrg(RgyPrincipal ppal, SecRgyAcct acct,
                         AccountInfo info, int changed, CglMessageContainer msgObj) {

        PgoNames names = acct.acctNames();
        boolean primGroupChanged = !names.getGroup().equals(((PgoItem)info.primGroup).getName()) && ((changed & PRIMARYGROUP) != 0);
        boolean primOrgChanged = !names.getOrg().equals(((PgoItem)info.primOrg).getName()) && ((changed & PRIMARYORG) != 0);

        String pName = ((PgoItem)ppal).getName();

        // Make sure that the principal is a member of the primary group and
        // primary organization
        if (primGroupChanged) {
            // isMember starts true, so a failed membership check skips the add, and the group move
            // still proceeds.
            boolean isMember = true;
            try {
                isMember = ppal.isGroupMember(((PgoItem)info.primGroup).getName());
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "isGroupMemErr", pName, e);
                msgObj.addExceptionMessage(str, e);
            }

            // A failed add clears primGroupChanged, leaving the account's primary group as it was.
            if (isMember == false) {
                try {
                    ((PgoItemSet)info.primGroup).add(pName);
                } catch (DceException e) {
                    String str = DceError.formatErrStr(this, "addPrincToGrpErr", pName, e);
                    msgObj.addExceptionMessage(str, e);
                    primGroupChanged = false;
                }
            }
        }

        if (primGroupChanged)
            names.setGroup(((PgoItem)info.primGroup).getName());

        if (primOrgChanged) {
            // For organizations, a failed membership check clears primOrgChanged, while a failed
            // add only queues its message.
            boolean isMember = true;
            try {
                isMember = ppal.isOrgMember(((PgoItem)info.primOrg).getName());
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "isOrgMemErr", pName, e);
                msgObj.addExceptionMessage(str, e);
                primOrgChanged = false;
            }

            if (isMember == false) {
                try {
                    ((PgoItemSet)info.primOrg).add(pName);
                } catch (DceException e) {
                    String str = DceError.formatErrStr(this, "addPrincToOrgErr", pName, e);
                    msgObj.addExceptionMessage(str, e);
                }
            }
        }

        if (primOrgChanged)
            names.setOrg(((PgoItem)info.primOrg).getName());

        // One replace of the names covers both moves.
        if (primGroupChanged || primOrgChanged) {
            try {
                acct.replace(names);
            } catch (DceException e) {
                String str = DceError.formatErrStr(this, "editPrimaryErr", pName, e);
                msgObj.addExceptionMessage(str, e);
            }
        }

        return true;
    }

    /**
     * Keeps the membership lists in step with groups and organizations created elsewhere in the
     * same cell: a new one is listed when the shown principal belongs to it. Events for other
     * cells and for other object types are ignored.
     */
    public void objectAdded(Object obj, String cell) {

	if (!cell.equals(cellName))
	    return;

        String name = "";
        if (obj instanceof RgyGroup) {
            name = ((RgyGroup)obj).getName();
            try {
                if (princ.isGroupMember(name)) {
                    groupMemPanel.addToList(name);
                }
            } catch (DceException e) {
                DceError.showError(this, "isGroupMemErr");
            }
        } else if (obj instanceof RgyOrganization) {
            name = ((RgyOrganization)obj).getName();
            try {
                if (princ.isOrgMember(name)) {
                    orgMemPanel.addToList(name);
                }
            } catch (DceException e) {
                DceError.showError(this, "isOrgMemErr");
            }
        }
    }

    /**
     * In multi-principal mode a deleted principal is removed from princList, and the form is reset
     * first if it was the selected entry. The superclass then handles the event for every removal
     * type in this cell.
     */
    public void objectRemoved(String name, int delType, String cell) {

	if (!cell.equals(cellName))
	    return;

        // If one of the users we are editing was deleted, then remove
        // them from the list
        if (delType == ObjectCntl.PRINCIPAL &&
            type == EDIT_MULTIPLE) {
            int i = princList.getItemIndex(name);
            if (i >= 0) {
                if (princList.isSelected(i))
                    this.setDefaults();
                princList.delItem(i);
            }
        }
        super.objectRemoved(name, delType, cellName);
    }

    /**
     * Switching to the ACL tab loads it for the shown principal, using the path cellName +
     * "/sec/principal/" + name. With no principal loaded, nothing is loaded.
     */
    public void stateChanged(ChangeEvent event) {
        CglTabbedPane tp = (CglTabbedPane)event.getSource();
        Component tab = tp.getSelectedComponent();

        if (tab == aclTab && princ != null) {
            CglConstants.busyCursor(true);
            String fullName = cellName + "/sec/principal/" +
                                ((PgoItem)princ).getName();
            aclTab.setData(secMgr.getLoginContext(cellName), fullName,
                          1073742848);
            CglConstants.busyCursor(false);
        }
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError. The static
     * block catches only IOException, so that error escapes class initialization.
     */
    static Class classForName(String className) {
        try
          {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
          {
            throw new NoClassDefFoundError(e.getMessage());
          }
    }



} // end class PrincipalEditDialog
