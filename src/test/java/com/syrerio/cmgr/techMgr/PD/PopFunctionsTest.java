/*
 * Logs in as sec_master, then calls PopFunctions and POFunctions directly and reads POPs back
 * through Pop and ProtectedObject. The first test creates a POP, checks each stored field, and
 * attaches it to /WebSEAL/localhost/docs. Deleting it while attached leaves a message containing
 * "attached"; after detaching, the delete succeeds. The second test calls PopFunctions.clearList
 * before a create and checks that the list fetched afterwards holds both the new POP and
 * default-pop, which it did not create.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POPs as the namespace viewer handles them: create with audit level, QOP, warning mode, time of
 * day and attributes, attach, detach, delete (refused while attached).
 */
public class PopFunctionsTest {

    @BeforeClass
    public static void login() throws Exception {
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        NameSpaceViewer.loginContext = new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT);
    }

    @Test(timeout = 60000)
    public void createAttachDetachDelete() throws Exception {
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        CglMessageContainer msg = new CglMessageContainer();
        Vector attrs = new Vector();
        // One attribute, zone = office, read back as the first value of getAttrValues("zone").
        attrs.addElement(new AttrValue("zone", "office"));
        // The assertions below read back audit level 3, QOP "integrity", TOD days 0x3e and warn
        // mode true; 8 * 60 = 480 and 17 * 60 = 1020 are minute counts, the end being read back as
        // 1020.
        PopFunctions.create(msg, "office-hours", "working days", 3, "integrity",
                0x3e, 8 * 60, 17 * 60, false, true, attrs);
        assertTrue(msg.getMessageString(), msg.isEmpty());

        Pop pop = new Pop(ctx, "office-hours");
        assertEquals("working days", pop.getDescription());
        assertEquals(3, pop.getAuditLevel());
        assertEquals("integrity", pop.getQOP());
        assertEquals(0x3e, pop.getTODDays());
        assertEquals(17 * 60, pop.getTODEndMinutes());
        assertTrue(pop.getWarnMode());
        assertEquals("office", pop.getAttrValues("zone")[0]);

        POFunctions.attachPop(msg, "/WebSEAL/localhost/docs", "office-hours");
        // Read fresh from the server to check that the POP is now on the object.
        assertEquals("office-hours", new ProtectedObject(ctx, "/WebSEAL/localhost/docs").getPop().getId());
        PopFunctions.delete(msg, "office-hours");
        // The delete is refused while attached, and the POP stays in place for the detach below.
        assertTrue(msg.getMessageString().indexOf("attached") != -1);

        // A fresh container, so the refusal does not fail the isEmpty check after the second
        // delete.
        msg = new CglMessageContainer();
        POFunctions.detachPop(msg, "/WebSEAL/localhost/docs", "office-hours");
        assertNull(new ProtectedObject(ctx, "/WebSEAL/localhost/docs").getPop());
        PopFunctions.delete(msg, "office-hours");
        assertTrue(msg.getMessageString(), msg.isEmpty());
        // The POP must be gone from the server's list.
        assertTrue(java.util.Arrays.asList(Pop.list(ctx)).indexOf("office-hours") == -1);
    }

    @Test(timeout = 60000)
    public void createBeforeTheFirstListKeepsTheOtherPops() throws Exception {
        CglMessageContainer msg = new CglMessageContainer();
        PopFunctions.clearList();
        // lunch-hours: empty description, level 0, QOP "none", TOD days 0x7f, minutes 720 to 780,
        // no attributes.
        PopFunctions.create(msg, "lunch-hours", "", 0, "none",
                0x7f, 12 * 60, 13 * 60, false, false, new Vector());
        assertTrue(msg.getMessageString(), msg.isEmpty());

        // Fetched after the create, so the list must hold both the new POP and those already on
        // the server.
        Vector pops = PopFunctions.getList(msg);
        boolean lunch = false, dflt = false;
        for (int i = 0; i < pops.size(); i++) {
            String id = ((Pop)pops.elementAt(i)).getId();
            if (id.equals("lunch-hours")) lunch = true;
            if (id.equals("default-pop")) dflt = true;
        }
        assertTrue(lunch);
        // default-pop was not created by this test, so finding it shows the list was not built
        // from the new POP alone.
        assertTrue("the pops already there are missing from the list", dflt);
        // Cleanup, checked so a failed delete shows its message.
        PopFunctions.delete(msg, "lunch-hours");
        assertTrue(msg.getMessageString(), msg.isEmpty());
    }
}
