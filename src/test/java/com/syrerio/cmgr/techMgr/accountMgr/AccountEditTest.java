/*
 * Exercises the account manager GUI against the server reached through pdc. Each step opens a New
 * or Edit dialog from a toolbar button, fills named fields, presses buttons and then checks the
 * outcome in one of two ways: by the text of the error dialog, or by reading a fresh PDUser or
 * PDGroup back from the server. Both tests rely on the objects setUp creates once for the class.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.IVUserPanel;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.UserDirItem;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;
import com.syrerio.pdlib.admin.SSOCred;
import com.syrerio.pdlib.admin.SSOWeb;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New and edited users and groups through NewDialog and EditDialog with the IV panels; an empty
 * or a taken name, or a new CN for a group, is refused with the module's error dialog.
 */
public class AccountEditTest extends AccountMgrTestBase {

    /**
     * Runs once before both tests. It creates editgrp as a group to join and as a group name that
     * is already taken, bob as a member to add, and editweb as the resource for a GSO credential.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        start();
        PDGroup.create(pdc, "editgrp", "cn=editgrp,o=example", "editgrp", null);
        PDUser.create(pdc, "bob", "cn=bob,o=example", "Bob", "Brown", "passw0rd", null, false, false);
        SSOWeb.create(pdc, "editweb", "web resource");
    }

    /**
     * Finds the window's ListPanel, types a name into its field and presses its add button; the
     * user and group dialogs both use this to build member lists.
     */
    static void addMember(Window w, String user) throws Exception {
        Container mp = (Container)find(w, com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel.class);
        setText(mp, "nameTF", user);
        press(mp, "addButton");
    }

    @Test(timeout = 60000)
    public void newAndEditUser() throws Exception {
        // Double-clicking the user directory opens LoadUserDialog; the test runs a load for the
        // pattern "c*" and closes the dialog with Cancel.
        doubleClick(dir(UserDirItem.class));
        Window load = waitWindow("LoadUserDialog");
        setText(load, "nameTF", "c*");
        press(load, "loadButton");
        press(load, "cancelButton");
        // Selects the user directory before pressing New, so that the New button opens the user
        // form.
        select(am.outlineBox, dir(UserDirItem.class));
        tool("newTBB");
        Window nd = waitWindow("NewDialog");
        // With the name still empty, OK is refused and the error text is exactly "noName".
        press(nd, "okButton");
        assertEquals("noName\n", errorText());

        setText(nd, "nameTF", "carol");
        setText(nd, "pwdTF", "secret12");
        setText(nd, "pwdVerifyTF", "secret12");
        setText(nd, "ldapCnTF", "Carol");
        setText(nd, "ldapSnTF", "White");
        setText(nd, "ldapDnTF", "cn=carol,o=example");
        setText(nd, "descTF", "first");
        press(nd, "gsoUserCB");
        addMember(nd, "editgrp");
        press(nd, "okButton");
        // Reads carol back from the server so the checks look at what was stored, not at the
        // dialog.
        PDUser carol = new PDUser(pdc, "carol");
        assertEquals("cn=carol,o=example White Carol first",
                carol.getDN() + " " + carol.getSN() + " " + carol.getCN() + " " + carol.getDescription());
        assertEquals("[editgrp]", Arrays.asList(carol.getGroupMembership()).toString());
        assertFalse(carol.isSSOUser());
        assertEquals("carol", names(am.listBox.getItems()));

        // the same name again
        select(am.outlineBox, dir(UserDirItem.class));
        tool("newTBB");
        nd = waitWindow("NewDialog");
        setText(nd, "nameTF", "carol");
        setText(nd, "pwdTF", "secret12");
        setText(nd, "pwdVerifyTF", "secret12");
        setText(nd, "ldapSnTF", "White");
        setText(nd, "ldapDnTF", "cn=carol2,o=example");
        press(nd, "okButton");
        // A second carol is refused; only the error key at the start of the message is checked.
        assertTrue(errorText().startsWith("createPDUserErr\n"));
        // After the error the dialog stays open, so Cancel closes it.
        press(nd, "cancelButton");

        // edit: description, validity, SSO flag, groups, a GSO credential
        select(am.listBox, item(am.listBox, "carol"));
        tool("propTBB");
        final Window ed = waitWindow("EditDialog");
        assertEquals("cn=carol,o=example", ((javax.swing.text.JTextComponent)find(ed, "ldapDnTF")).getText());
        setText(ed, "descTF", "changed");
        press(ed, "accountValidCB");
        press(ed, "gsoUserCB");
        // Tab 1 of the user panel's tabbed pane is selected on the event thread before the
        // credential fields in gsoListPanel are filled.
        onEdt(new Runnable() { public void run() {
            ((JTabbedPane)find(find(ed, IVUserPanel.class), "tabManager")).setSelectedIndex(1);
        } });
        Container gp = (Container)find(ed, "gsoListPanel");
        setText(gp, "nameTF", "editweb");
        setText(gp, "signOnIDTF", "cweb");
        setText(gp, "pwdTF", "webpw");
        press(gp, "addButton");
        // Adding the credential opens an unnamed window, which asks for the password again.
        Window verify = waitWindow(null);
        setText(verify, "pwdTF", "webpw");
        press(verify, "OK");
        // Apply saves without closing the dialog, so the user can be read back before Cancel
        // closes it.
        press(ed, "applyButton");
        carol = new PDUser(pdc, "carol");
        assertEquals("changed", carol.getDescription());
        assertFalse(carol.isAccountValid());
        assertTrue(carol.isSSOUser());
        SSOCred[] creds = carol.getSSOCreds();
        assertEquals(1, creds.length);
        assertEquals("cweb", creds[0].getSSOUser());
        press(ed, "cancelButton");
    }

    @Test(timeout = 60000)
    public void newAndEditGroup() throws Exception {
        select(am.outlineBox, dir(GroupDirItem.class));
        tool("newTBB");
        Window nd = waitWindow("NewDialog");
        setText(nd, "nameTF", "editgrp");
        setText(nd, "ldapDnTF", "cn=other,o=example");
        // editgrp already exists from setUp, so the full error message is checked, and the same
        // dialog is then reused with new values.
        press(nd, "okButton");
        assertEquals("createPDGroupErr\nThe group editgrp already exists.\n", errorText());

        setText(nd, "nameTF", "team");
        setText(nd, "descTF", "the team");
        setText(nd, "ldapDnTF", "cn=team,o=example");
        addMember(nd, "bob");
        press(nd, "okButton");
        PDGroup team = new PDGroup(pdc, "team");
        assertEquals("the team cn=team,o=example [bob]",
                team.getDescription() + " " + team.getDN() + " " + Arrays.asList(team.getMembers()));

        // edit the group loaded by name: description and members
        select(am.outlineBox, dir(GroupDirItem.class));
        tool("propTBB");
        Window ed = waitWindow("EditDialog");
        // The Edit dialog opens from the directory rather than from a list item, so the group is
        // picked by typing its name and pressing the load button.
        setText(ed, "nameTF", "team");
        press(ed, "loadGroupBtn");
        assertEquals("cn=team,o=example", ((javax.swing.text.JTextComponent)find(ed, "ldapDnTF")).getText());
        setText(ed, "descTF", "new team");
        // sec_master must already exist on the server; the member list is expected in the order
        // bob, sec_master.
        addMember(ed, "sec_master");
        press(ed, "okButton");
        team = new PDGroup(pdc, "team");
        assertEquals("new team [bob, sec_master]",
                team.getDescription() + " " + Arrays.asList(team.getMembers()));

        // the server keeps a group's CN: an edit of it is refused, not dropped
        select(am.outlineBox, dir(GroupDirItem.class));
        tool("propTBB");
        ed = waitWindow("EditDialog");
        setText(ed, "nameTF", "team");
        press(ed, "loadGroupBtn");
        // Changing the CN produces a "setCNErr" error rather than a silent save.
        setText(ed, "ldapCnTF", "crew");
        press(ed, "okButton");
        assertEquals("setCNErr\n", errorText());
    }
}
