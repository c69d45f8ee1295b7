/*
 * Logs in once as sec_master, then calls the static ACL operations of PolicyList, PolicyAddDialog
 * and POFunctions directly, without showing any window. Each step is checked against the policy
 * server through PDAcl and ProtectedObject. Errors from these operations are collected in a
 * CglMessageContainer that the tests check for emptiness or for a message text. One container is
 * reused across several steps, so an earlier message stays in it until a new container replaces
 * it. The first test follows an ACL from creation and cloning through editing, attaching and
 * detaching to deletion; the second checks that copying entries onto an ACL replaces the entries
 * it had.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ACLs as the namespace viewer handles them: create and clone through PolicyAddDialog, edit an
 * entry, attach and detach, find where the ACL is used, delete an entry and the ACL.
 */
public class PolicyListTest {

    /**
     * Runs once before both tests, which share this login.
     */
    @BeforeClass
    public static void login() throws Exception {
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        NameSpaceViewer.loginContext = new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT);
    }

    @Test(timeout = 60000)
    public void createCloneEditAttachDelete() throws Exception {
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        // The dialog has no owner and is never shown; its fields are filled in directly.
        PolicyAddDialog pad = new PolicyAddDialog((CglFrame)null);
        // Mode 0 with no source name makes a new ACL; the clone step below passes 1 with the
        // source ACL's name.
        pad.setData(0, (String)null);
        pad.nameTF.setText("web-acl");
        pad.descTF.setText("web pages");
        // createPolicy reports success as true.
        assertTrue(pad.createPolicy());
        CglMessageContainer msg = new CglMessageContainer();
        Vector add = new Vector();
        // A group entry for iv-admin with actions "Tr" in the ACL web-acl.
        add.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "Tr", "web-acl"));
        PolicyList.policyEntryAdd(msg, "web-acl", add);
        // An empty container means no operation recorded an error.
        assertTrue(msg.isEmpty());

        // clone: the new ACL gets the entries of the source
        pad.setData(1, "web-acl");
        pad.nameTF.setText("web-acl-copy");
        assertTrue(pad.createPolicy());
        // Looked up by name; the copy must hold the one entry added to web-acl.
        PDAclEntry[] copied = PolicyList.findAcl("web-acl-copy").getEntries();
        assertEquals(1, copied.length);
        assertEquals("Tr", copied[0].getActions());

        // edit the entry
        Vector upd = new Vector();
        upd.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "Trx", "web-acl-copy"));
        PolicyList.policyEntryUpdate(msg, "web-acl-copy", upd);
        // Read through a new PDAcl, so the check reflects the server and not the cached list.
        assertEquals("Trx", new PDAcl(ctx, "web-acl-copy").getEntries()[0].getActions());

        // a bad action letter comes back as a message
        Vector bad = new Vector();
        bad.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "T#", "web-acl-copy"));
        // The container is not renewed here, so the check searches the whole message text for the
        // action error.
        PolicyList.policyEntryUpdate(msg, "web-acl-copy", bad);
        // The message text doubles as the failure message.
        assertTrue(msg.getMessageString(), msg.getMessageString().indexOf("The action #") != -1);

        // attach, find where used, detach
        msg = new CglMessageContainer();
        POFunctions.attachACLPolicy(msg, "/WebSEAL/localhost/index.html", "web-acl-copy");
        assertTrue(msg.isEmpty());
        // Exactly one object, the attached page, uses the ACL.
        assertEquals(Arrays.asList(new String[] {"/WebSEAL/localhost/index.html"}),
                Arrays.asList(ProtectedObject.listByAcl(ctx, "web-acl-copy")));
        POFunctions.detachACLPolicy(msg, "/WebSEAL/localhost/index.html");
        // After detaching, the page carries no ACL of its own.
        assertNull(new ProtectedObject(ctx, "/WebSEAL/localhost/index.html").getAcl());

        // delete the entry, then the ACL
        Vector del = new Vector();
        // The actions are left empty; the entry to delete is named by its type and id.
        del.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "", "web-acl-copy"));
        PolicyList.policyEntryDelete(msg, "web-acl-copy", del);
        assertEquals(0, new PDAcl(ctx, "web-acl-copy").getEntries().length);
        // The looked-up PDAcl is wrapped in PDPolicyData, the form delete takes.
        PolicyList.delete(msg, new PDPolicyData(PolicyList.findAcl("web-acl-copy")));
        assertTrue(msg.isEmpty());
        // The ACL must be gone both from PolicyList's lookup and from the server's list.
        assertNull(PolicyList.findAcl("web-acl-copy"));
        assertTrue(Arrays.asList(PDAcl.list(ctx)).indexOf("web-acl-copy") == -1);
    }

    @Test(timeout = 60000)
    public void copyingEntriesReplacesTheTargetsEntries() throws Exception {
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        CglMessageContainer msg = new CglMessageContainer();
        // Both ACLs are made with empty descriptions; any error from these calls would show in the
        // isEmpty check below.
        PolicyList.add(msg, "copy-from", "");
        PolicyList.add(msg, "copy-to", "");
        Vector from = new Vector();
        from.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "Tr", "copy-from"));
        PolicyList.policyEntryAdd(msg, "copy-from", from);
        Vector to = new Vector();
        to.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "T", "copy-to"));
        to.addElement(new PDAclEntry(PDAclEntry.USER, "sec_master", "Tc", "copy-to"));
        PolicyList.policyEntryAdd(msg, "copy-to", to);
        // The message text is the failure message, so a failed add is reported with its reason.
        assertTrue(msg.getMessageString(), msg.isEmpty());

        // copy the entries of copy-from onto copy-to: the target then holds just those
        PolicyList.addPolicyEntries(msg, new PDPolicyData(PolicyList.findAcl("copy-to")),
                new PDPolicyData(PolicyList.findAcl("copy-from")));
        assertTrue(msg.getMessageString(), msg.isEmpty());
        PDAclEntry[] entries = new PDAcl(ctx, "copy-to").getEntries();
        // copy-to held two entries (group iv-admin with "T", user sec_master with "Tc");
        // afterwards it holds only iv-admin with "Tr", so one entry and not three.
        assertEquals(1, entries.length);
        assertEquals("iv-admin", entries[0].getEntryId());
        assertEquals("Tr", entries[0].getActions());

        // Cleanup; the container is not checked afterwards.
        PolicyList.delete(msg, new PDPolicyData(PolicyList.findAcl("copy-to")));
        PolicyList.delete(msg, new PDPolicyData(PolicyList.findAcl("copy-from")));
    }
}
