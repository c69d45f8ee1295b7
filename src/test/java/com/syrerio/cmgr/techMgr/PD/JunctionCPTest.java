/*
 * Points JunctionCP at the command directory named by the junctioncp.path property and logs in to
 * the policy server as the admin. It then creates, extends, shows and deletes junctions at /pdtest
 * and /pdtest2 on localhost. cleanUp runs both before and after the tests, so a junction left by
 * an earlier run cannot make CreateJunction fail. The first test also expects a duplicate create
 * to fail with "already exists", and the new junction to appear as a junction-type child of the
 * localhost server's object.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.io.File;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Junctions through JunctionCP and the junctioncp stand-in (stubs/pd/bin, set by the setting
 * junctioncp.path): create, add a server, show, list, delete; the junction point shows up in the
 * object space under its WebSEAL server.
 */
public class JunctionCPTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // The absolute path of stubs/pd/bin under the working directory, with a trailing slash. It
        // is set before any JunctionCP call.
        System.setProperty("junctioncp.path", new File("stubs/pd/bin").getAbsolutePath() + "/");
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        // A static login context; getCurrentPDContext reads it later in createAddShowDelete.
        NameSpaceViewer.loginContext = new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT);
        cleanUp();
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // Each junction is deleted only if it exists, so cleanup does not attempt to delete one
        // that is absent.
        if (JunctionCommon.junctionExists("localhost", "/", "pdtest"))
            JunctionCP.DeleteJunction("localhost", "/", "pdtest");
        if (JunctionCommon.junctionExists("localhost", "/", "pdtest2"))
            JunctionCP.DeleteJunction("localhost", "/", "pdtest2");
    }

    /**
     * Fills only the host name and port of a new Server.
     */
    static Server server(String host, String port) {
        Server s = new Server();
        s.hostName = host;
        s.port = port;
        return s;
    }

    @Test(timeout = 60000)
    public void createAddShowDelete() throws Exception {
        Junction j = new Junction();
        j.type = Junction.TCP_TYPE;
        j.authInfo = Junction.IGNORE_AUTH;
        j.servers.addElement(server("backend1", "80"));
        // The junction is created as TCP with authentication ignored and one backend on port 80.
        assertTrue(JunctionCP.CreateJunction("localhost", "/", "pdtest", j));
        assertTrue(JunctionCP.AddServerToJunction("localhost", "/", "pdtest", server("backend2", "8080"),
                Junction.TCP_TYPE, false, null));

        Junction shown = JunctionCP.ShowJunction("localhost", "/", "pdtest");
        // The junction name comes back with a leading slash, although it was created as "pdtest".
        assertEquals("/pdtest", shown.jctName);
        assertEquals(Junction.IGNORE_AUTH, shown.authInfo);
        assertEquals(2, shown.servers.size());
        // The added server is expected second, after the server given at creation.
        assertEquals("backend2", ((Server)shown.servers.elementAt(1)).hostName);
        assertEquals("8080", ((Server)shown.servers.elementAt(1)).port);

        try {
            JunctionCP.CreateJunction("localhost", "/", "pdtest", j);
            // A failed assertion raises AssertionError, which is an Error and not caught by catch
            // (Exception), so an unexpected success still fails the test.
            assertTrue("a second junction at the same point was created", false);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("already exists") != -1);
        }

        // the junction point is an object of the WebSEAL server
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        CglMessageContainer msg = new CglMessageContainer();
        // Lists the children of the localhost server's object, where the junction point is
        // expected as "pdtest".
        Vector children = POFunctions.getChildren(msg,
                new PDProtectedData(new ProtectedObject(ctx, "/WebSEAL/localhost")));
        boolean found = false;
        for (int i = 0; i < children.size(); i++) {
            PDProtectedData d = (PDProtectedData)children.elementAt(i);
            // found records whether the child named pdtest has the junction object type.
            if (d.getName().equals("pdtest"))
                found = d.getPO().getType() == ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT;
        }
        assertTrue(found);

        JunctionCP.DeleteJunction("localhost", "/", "pdtest");
        assertFalse(JunctionCommon.junctionExists("localhost", "/", "pdtest"));
    }

    @Test(timeout = 60000)
    public void serversWithAnEmptyPortGetTheDefaultPort() throws Exception {
        Junction j = new Junction();
        j.type = Junction.TCP_TYPE;
        j.servers.addElement(server("backend1", ""));
        assertTrue(JunctionCP.CreateJunction("localhost", "/", "pdtest2", j));
        Vector more = new Vector();
        more.addElement(server("backend2", ""));
        assertTrue(JunctionCP.AddServersToJunction("localhost", "/", "pdtest2", more,
                Junction.TCP_TYPE, false, null));

        Junction shown = JunctionCP.ShowJunction("localhost", "/", "pdtest2");
        assertEquals(2, shown.servers.size());
        assertEquals("80", ((Server)shown.servers.elementAt(0)).port);
        assertEquals("80", ((Server)shown.servers.elementAt(1)).port);
        JunctionCP.DeleteJunction("localhost", "/", "pdtest2");
    }
}
