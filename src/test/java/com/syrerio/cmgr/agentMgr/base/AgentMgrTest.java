package com.syrerio.cmgr.agentMgr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.Versions;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.agent.AgentAclInterface;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.agent.CMgrPropertiesMO;

import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The AgentMgr console's jobs against a running agent, in the order a user does them: login and
 * load a host, properties, save state, the login errors, then restart the agent, after which the
 * host is reported unreachable.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentMgrTest {

    private static File base;
    private static ConsoleRobot robot;
    private static ViewBoxItem local;

    @BeforeClass
    public static void start() throws Exception {
        base = DaemonFixture.setup();
        robot = new ConsoleRobot();
    }

    @AfterClass
    public static void stop() throws Exception {
        ConsoleRobot.closeAll();
        DaemonFixture.cleanup();
    }

    private static Vector aclUsers() throws Exception {
        AgentAclInterface acl = (AgentAclInterface) DaemonFixture.call(DaemonFixture.ADMIN,
                new AgentManagedObject(), "dumpAgentAcl", null);
        Vector v = new Vector();
        for (Enumeration e = acl.getUsers(); e.hasMoreElements();) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    private static void waitForUser(final ViewBoxItem host, final String user, final boolean there)
            throws Exception {
        ConsoleRobot.waitFor(user + " under " + host.getName(), new ConsoleRobot.Cond() {
            public boolean ok() {
                return !host.isBusy() && (robot.user(host, user) != null) == there;
            }
        });
    }

    @Test
    public void a1LoginLoadsHostWithAgentInfo() throws Exception {
        local = robot.loadHost("localhost", DaemonFixture.ADMIN, DaemonFixture.PASSWORD);
        assertEquals(Versions.CMGRD_VERSION.toFullString(), local.getObjects().elementAt(1));
    }

    @Test
    public void a5PropertiesChangeTheAgentsProperties() throws Exception {
        robot.idle();
        robot.select(robot.panel.hostBox, local);
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleProperty();
            }
        });
        final Window pd = ConsoleRobot.window("AgentPropertyDialog");
        ConsoleRobot.waitFor("agent properties", new ConsoleRobot.Cond() {
            public boolean ok() {
                return ConsoleRobot.named(pd, "threadTF").isEnabled()
                        && ((javax.swing.text.JTextComponent) ConsoleRobot.named(pd, "threadTF"))
                                .getText().length() > 0;
            }
        });
        ConsoleRobot.type(pd, "threadTF", "77");
        ConsoleRobot.press(pd, "applyButton");
        ConsoleRobot.pressText(ConsoleRobot.window("restartTitle"), "noToOneLabel");
        ConsoleRobot.waitFor("property set", new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                Properties p = (Properties) DaemonFixture.call(DaemonFixture.ADMIN,
                        new CMgrPropertiesMO(), "getProperties", null);
                return "77".equals(p.getProperty("cmgrd.scheduler.thread.timeoutCount"));
            }
        });
        pd.dispose();
    }

    @Test
    public void a6SaveStateWritesTheAgentsState() throws Exception {
        final File save = new File(base, "save");
        final long before = lastModified(save);
        Thread.sleep(1100);
        robot.select(robot.panel.hostBox, local);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleSaveState();
            }
        });
        ConsoleRobot.waitFor("saved state", new ConsoleRobot.Cond() {
            public boolean ok() {
                return lastModified(save) > before;
            }
        });
    }

    private static long lastModified(File dir) {
        long last = 0;
        File[] f = dir.listFiles();
        for (int i = 0; f != null && i < f.length; i++) {
            last = Math.max(last, f[i].isDirectory() ? lastModified(f[i]) : f[i].lastModified());
        }
        return last;
    }

    @Test
    public void b1WrongPasswordIsReportedInADialog() throws Exception {
        com.syrerio.cmgr.common.agentComm.AgentUtility.ResetAuth("localhost");
        robot.select(robot.panel.hostBox, local);
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleRefreshHosts();
            }
        });
        robot.login(DaemonFixture.ADMIN, "wrong");
        ConsoleRobot.pressText(ConsoleRobot.window("invalidCredsTitle"), "noToOneLabel");
        robot.idle();
    }

    @Test
    public void b2EmptyUserNameIsReportedInADialog() throws Exception {
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleRefreshHosts();
            }
        });
        robot.login("", DaemonFixture.PASSWORD);
        Window err = ConsoleRobot.window("errorTitle");
        assertTrue(ConsoleRobot.text(err).indexOf("noSysUserErr") >= 0);
        ConsoleRobot.pressText(err, "OK");
        robot.login(DaemonFixture.ADMIN, DaemonFixture.PASSWORD);
        robot.idle();
    }

    @Test
    public void c1RestartStopsTheAgentThenTheHostIsUnreachable() throws Exception {
        robot.select(robot.panel.hostBox, local);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleRestart();
            }
        });
        assertTrue(DaemonFixture.waitForExit(30000));
        robot.idle();
        robot.select(robot.panel.hostBox, local);
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleRefreshHosts();
            }
        });
        Window err = ConsoleRobot.window("errorTitle");
        String text = ConsoleRobot.text(err);
        assertTrue(text.length() > 0);
        assertTrue(text, text.indexOf("\tat ") < 0 && text.indexOf("Exception") < 0);
    }
}
