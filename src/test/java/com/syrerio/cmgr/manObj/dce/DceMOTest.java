/*
 * Calls the DCE managed objects on the running agent as the consoles do, through DceAgent with the
 * cell admin's login cached for the host. Each test configures a managed object and makes one or
 * more calls, checking either a returned value or only that the call finishes without an
 * exception. Tests that change the cell, such as the DTS servers-required count or stopping DCE,
 * undo the change in a finally block. This keeps later tests working against a cell in its usual
 * state. Every test has a two-minute timeout so a hung remote call fails the test instead of
 * blocking the run.
 */
package com.syrerio.cmgr.manObj.dce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.File;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DCE managed objects called on the running agent through AgentUtility, with the cell
 * admin's DCE login, the way the DCE consoles call them; the DCE download object brings the DCE
 * jars to the agent; the registry is backed up to a directory and restored from it.
 */
public class DceMOTest {

    /**
     * Shared empty argument and class arrays for calls that take no arguments; never modified.
     */
    private static final Object[] NONE = new Object[0];
    private static final Class[] NO_CLASSES = new Class[0];

    @BeforeClass
    public static void startAgent() throws Exception {
        // Builds and signs the library jars under the agent's lib folder, caches both logins for
        // the host and starts the agent. Repeated calls return the cached frame.
        DceAgent.setup();
    }

    @AfterClass
    public static void stopAgent() throws Exception {
        DceAgent.cleanup();
    }

    /**
     * Sets a ConfigContext so the setters take effect; unlike the rules test, the context is left
     * set when the object is sent.
     */
    private static ManagedObject configured(ManagedObject mo) {
        mo.setContext(new ConfigContext());
        return mo;
    }

    private static Object call(ManagedObject mo, String method) throws Exception {
        return DceAgent.call(mo, method, NONE, NO_CLASSES);
    }

    /**
     * Returns the first security server listed, after asserting the list is not empty.
     */
    private static String secServer() throws Exception {
        Vector list = (Vector) call(new DceSecListManagedObject(), "getList");
        assertTrue(list.size() > 0);
        return (String) list.elementAt(0);
    }

    @Test(timeout = 120000)
    public void cds() throws Exception {
        // The first clearinghouse listed is the one checked for existence and liveness.
        Vector list = (Vector) call(new ClrHouseListManagedObject(), "getList");
        assertTrue(list.size() > 0);
        ClrHouseManagedObject clr = (ClrHouseManagedObject) configured(new ClrHouseManagedObject());
        clr.setClrName((String) list.elementAt(0));
        assertEquals(Boolean.TRUE, call(clr, "getExists"));
        assertEquals(Boolean.TRUE, call(clr, "getAlive"));

        CdsDirManagedObject dir = (CdsDirManagedObject) configured(new CdsDirManagedObject());
        dir.setDirName("/.:/subsys/dce");
        assertEquals(Boolean.TRUE, call(dir, "getExists"));
        // The skulk call passes Integer as its parameter class and has no result to check; it
        // passes if no exception comes back.
        DceAgent.call(dir, "skulkDirs", new Object[] {new Integer(1)}, new Class[] {Integer.class});

        // Counter values vary from run to run, so only their presence is checked.
        assertNotNull(call(new CdsServerInfoMO(), "getReads"));
        assertNotNull(call(new CdsClerkInfoMO(), "getReads"));
    }

    /**
     * No assertion: the test passes if the action returns without an exception.
     */
    @Test(timeout = 120000)
    public void clearinghouseActionRuns() throws Exception {
        Vector list = (Vector) call(new ClrHouseListManagedObject(), "getList");
        assertTrue(list.size() > 0);
        ClrHouseManagedObject clr = (ClrHouseManagedObject) configured(new ClrHouseManagedObject());
        clr.setClrName((String) list.elementAt(0));
        // an action on the clearinghouse runs to its end after initMO
        DceAgent.call(clr, "unexcludeClr", new Object[] {"/.:/subsys/dce", new Integer(0)},
                      new Class[] {String.class, Integer.class});
    }

    @Test(timeout = 120000)
    public void security() throws Exception {
        DceSecManagedObject sec = (DceSecManagedObject) configured(new DceSecManagedObject());
        sec.setSvrName(secServer());
        assertEquals(Boolean.TRUE, call(sec, "getIsMaster"));
    }

    @Test(timeout = 120000)
    public void rpc() throws Exception {
        // The security server name serves as a host name. If it were h1, the member would be the
        // cell name plus /subsys/dce/sec/h1 and the server name /.:/hosts/h1/self.
        String host = secServer();
        RpcGroupManagedObject grp = (RpcGroupManagedObject) configured(new RpcGroupManagedObject());
        grp.setGroupName("/.:/sec");
        grp.setMemberName(DceMisc.getCellName() + "/subsys/dce/sec/" + host);
        assertEquals(Boolean.TRUE, call(grp, "getMemberExists"));

        RpcProfileManagedObject prof =
            (RpcProfileManagedObject) configured(new RpcProfileManagedObject());
        prof.setProfileName("/.:/cell-profile");
        prof.setElementName("/.:/lan-profile");
        assertEquals(Boolean.TRUE, call(prof, "getElementExists"));

        RpcServerManagedObject svr = (RpcServerManagedObject) configured(new RpcServerManagedObject());
        svr.setServerName("/.:/hosts/" + host + "/self");
        assertEquals(Boolean.TRUE, call(svr, "getExists"));

        RpcStatsManagedObject stats = (RpcStatsManagedObject) configured(new RpcStatsManagedObject());
        stats.setServerName("/.:/hosts/" + host + "/self");
        assertNotNull(call(stats, "getNumRpcCallsIn"));
    }

    @Test(timeout = 120000)
    public void dts() throws Exception {
        Vector info = (Vector) call(new DtsInfoMO(), "getAllInfo");
        // The current servers-required value is read first so it can be put back: with 1 the test
        // sets 2, checks that getAllInfo reports 2, then sets 1 again.
        Integer old = (Integer) info.elementAt(DtsInfoMO.SERVERS_REQUIRED);
        Integer changed = new Integer(old.intValue() + 1);
        Class[] intClass = new Class[] {Integer.class};
        DceAgent.call(new DtsSetDataMO(), "setSvrsReq", new Object[] {changed}, intClass);
        try {
            info = (Vector) call(new DtsInfoMO(), "getAllInfo");
            assertEquals(changed, info.elementAt(DtsInfoMO.SERVERS_REQUIRED));
        } finally {
            DceAgent.call(new DtsSetDataMO(), "setSvrsReq", new Object[] {old}, intClass);
        }
        assertNotNull(call(new DtsServerCntrsMO(), "getUpdates"));
        assertNotNull(call(new DtsCommonCntrsMO(), "getEnables"));
        // Passes if the sync call returns.
        call(new DtsManagedObject(), "sync");
    }

    @Test(timeout = 120000)
    public void registryBackupRestore() throws Exception {
        // createTempFile only provides a unique name; the file is deleted and recreated as a
        // directory for the backup.
        File dir = File.createTempFile("rgy-backup", "");
        dir.delete();
        dir.mkdirs();
        Class[] stringClass = new Class[] {String.class};
        DceAgent.call(new SecBackupManagedObject(), "backup", new Object[] {dir.getPath()},
                      stringClass);
        // The backup must have written at least one file into the directory.
        assertTrue(dir.list().length > 0);
        // Restores from the same directory; success means the call returned without an exception.
        DceAgent.call(new SecServerManagedObject(), "restore", new Object[] {dir.getPath()},
                      stringClass);
    }

    @Test(timeout = 120000)
    public void download() throws Exception {
        call(new DceDownloadMO(), "doUpdate");
        // The downloaded classes are expected under MO.classes in the base directory that
        // DaemonFixture.setup returns.
        File classes = new File(DaemonFixture.setup(), "MO.classes");
        assertTrue(new File(classes, "com/syrerio/cmgr/manObj/dce/DceDownloadMO.class").isFile());
    }

    @Test(timeout = 120000)
    public void wholeDce() throws Exception {
        // The security daemon must be configured and running before DCE is stopped.
        DceConfigData dcd = (DceConfigData) call(new DceStatusManagedObject(), "getActiveStatus");
        assertTrue(dcd.isConfigured(DceStatusConstants.SECD));
        assertTrue(dcd.isActive(DceStatusConstants.SECD));

        call(new DceRunManagedObject(), "stopDce");
        try {
            dcd = (DceConfigData) call(new DceStatusManagedObject(), "getActiveStatus");
            assertFalse(dcd.isActive(DceStatusConstants.SECD));
        } finally {
            // DCE is restarted even when the inactive check fails, so the cell keeps running for
            // other tests.
            call(new DceRunManagedObject(), "startDce");
        }
        dcd = (DceConfigData) call(new DceStatusManagedObject(), "getActiveStatus");
        assertTrue(dcd.isActive(DceStatusConstants.SECD));
    }
}
