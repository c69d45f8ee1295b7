/*
 * Tests the admin API against a policy server, logged in once as sec_master in a context all tests
 * share. Each test creates objects named test-..., reads them back through newly built objects,
 * and deletes them in dependency order. ACLs are detached before deletion, and POPs are detached
 * before being deleted.
 */
package com.syrerio.pdlib.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin API over libpdlib and the stand-in policy server (admin sec_master, password from
 * the setting pdserver.password, default secmaster).
 */
public class PDAdminTest {

    /**
     * Logged in once before all tests and shared by them.
     */
    private static PDContext ctx;

    @BeforeClass
    public static void login() throws PDException {
        // The password comes from the system property pdserver.password, else secmaster.
        ctx = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
    }

    @Test
    public void badPasswordIsRefusedWithTheServersMessage() {
        try {
            new PDContext("sec_master", "not-the-password");
            fail("login with a bad password succeeded");
        } catch (PDException e) {
            // A refused login must carry exactly one server message, which becomes the exception
            // text.
            assertEquals(1, e.getResponse().getCount());
            assertTrue(e.getMessage(), e.getMessage().startsWith("Login failed"));
        }
    }

    @Test
    public void aclEntriesAttachFindAndDelete() throws Exception {
        PDAcl.create(ctx, "test-acl", "for the test");
        PDAcl acl = new PDAcl(ctx, "test-acl");
        acl.setEntry(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "Tcmr", "test-acl"));
        acl.setEntry(new PDAclEntry(PDAclEntry.UNAUTH, "unauthenticated", "T", "test-acl"));
        try {
            // A USER entry for an unknown name must fail with PDMsgException, whose message ends
            // with a period and newline.
            acl.setEntry(new PDAclEntry(PDAclEntry.USER, "nobody", "T", "test-acl"));
            fail("entry for an unknown user accepted");
        } catch (PDMsgException e) {
            assertTrue(e.getMessage().endsWith(".\n"));
        }
        // Read through a new PDAcl so the check sees what the server stored. Two entries remain,
        // and the first must be the group entry with actions Tcmr.
        PDAclEntry[] entries = new PDAcl(ctx, "test-acl").getEntries();
        assertEquals(2, entries.length);
        assertEquals("Tcmr", entries[0].getActions());

        ProtectedObject po = ProtectedObject.create(ctx, "/Test/page.html", "page",
                ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE);
        po.attachAcl("test-acl");
        assertEquals("test-acl", new ProtectedObject(ctx, "/Test/page.html").getAcl().getId());
        // Exactly one object may use the ACL.
        assertEquals(Arrays.asList(new String[] {"/Test/page.html"}),
                Arrays.asList(ProtectedObject.listByAcl(ctx, "test-acl")));
        try {
            // Deleting an ACL that is still attached must fail with a message containing
            // "attached", so detachAcl has to come first.
            acl.delete();
            fail("an attached ACL was deleted");
        } catch (PDException e) {
            assertTrue(e.getMessage().indexOf("attached") != -1);
        }
        po.detachAcl();
        assertNull(new ProtectedObject(ctx, "/Test/page.html").getAcl());
        acl.delete();
        assertTrue(Arrays.asList(PDAcl.list(ctx)).indexOf("test-acl") == -1);
    }

    @Test
    public void popSettingsAndAttach() throws Exception {
        Pop pop = Pop.create(ctx, "test-pop");
        pop.setAuditLevel(5);
        pop.setQOP("privacy");
        pop.setWarnMode(true);
        // Of these values only the days 0x3e, the end 1020 and the UTC flag are read back below.
        pop.setTOD(0x3e, 480, 1020, true);
        pop.setAttrValue("color", "blue");
        pop.attach("/WebSEAL");

        // Read back through the protected object it is attached to.
        Pop read = new ProtectedObject(ctx, "/WebSEAL").getPop();
        assertEquals("test-pop", read.getId());
        assertEquals(5, read.getAuditLevel());
        assertEquals("privacy", read.getQOP());
        assertTrue(read.getWarnMode());
        assertEquals(0x3e, read.getTODDays());
        assertEquals(1020, read.getTODEndMinutes());
        assertTrue(read.getTOD_UTC());
        assertEquals("blue", read.getAttrValues("color")[0]);

        // After detaching, the object has no POP left, and only then is it deleted.
        pop.detach("/WebSEAL");
        assertNull(new ProtectedObject(ctx, "/WebSEAL").getPop());
        pop.delete();
    }

    @Test
    public void gsoResourceAndCredential() throws Exception {
        SSOWeb web = SSOWeb.create(ctx, "test-web", "web resource");
        assertEquals("web resource", web.getDescription());
        // Stores a credential for sec_master on the new web resource.
        SSOCred.create(ctx, "test-web", SSOCred.IVADMIN_SSOCRED_SSOWEB, "sec_master", "webuser", "webpw");
        SSOCred[] creds = new PDUser(ctx, "sec_master").getSSOCreds();
        assertEquals(1, creds.length);
        assertEquals("webuser", creds[0].getSSOUser());
        // Deleting the resource must also remove sec_master's credential for it, leaving none.
        SSOWeb.delete(ctx, "test-web");
        assertEquals(0, new PDUser(ctx, "sec_master").getSSOCreds().length);
    }

    @Test
    public void userJoinsAndLeavesAGroup() throws Exception {
        PDGroup group = PDGroup.create(ctx, "test-group", "", "", "");
        PDUser user = new PDUser(ctx, "sec_master");
        // Adds and removes sec_master, then checks the group is empty before deleting it.
        user.addToGroup("test-group");
        user.removeFromGroup("test-group");
        assertEquals(0, new PDGroup(ctx, "test-group").getMembers().length);
        group.delete(true);
    }
}
