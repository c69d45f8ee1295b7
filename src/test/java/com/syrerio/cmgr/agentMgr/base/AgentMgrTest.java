/*
 * Drives the AgentMgr console through ConsoleRobot against one agent started for the class, and
 * checks many console actions by asking the agent directly, through DaemonFixture calls, for its
 * ACL users or properties. Tests run in name order and share the static robot, the two host rows
 * and the agent, so each builds on the last: a3 adds the user that a4 copies, a7 deletes it from
 * localhost, a8 moves it from the other host back, and c1 runs last because it stops the agent.
 * Waits poll the console's trees, skipping any host marked busy with an agent call.
 */
package com.syrerio.cmgr.agentMgr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.Versions;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.manObj.agent.AgentAclInterface;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.agent.CMgrPropertiesMO;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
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
 * load a host, its users (new, copy, delete, move), properties, save state, the update manager,
 * the login errors, print, lock, close host, then restart the agent, after which the host is
 * reported unreachable.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentMgrTest {

    private static File base;
    private static ConsoleRobot robot;
    private static ViewBoxItem local;
    /** The same agent loaded under a second address, so there are two hosts to move users between. */
    private static ViewBoxItem other;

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

    /**
     * Reads the user list straight from the agent's ACL, not from the console, so an assertion on
     * it shows the console's change reached the agent.
     */
    private static Vector aclUsers() throws Exception {
        AgentAclInterface acl = (AgentAclInterface) DaemonFixture.call(DaemonFixture.ADMIN,
                new AgentManagedObject(), "dumpAgentAcl", null);
        Vector v = new Vector();
        for (Enumeration e = acl.getUsers(); e.hasMoreElements();) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    /**
     * Passes only once the host is not busy and the user's presence under it equals there, so a
     * tree still being reloaded is never judged.
     */
    private static void waitForUser(final ViewBoxItem host, final String user, final boolean there)
            throws Exception {
        ConsoleRobot.waitFor(user + " under " + host.getName(), new ConsoleRobot.Cond() {
            public boolean ok() {
                return !host.isBusy() && (robot.user(host, user) != null) == there;
            }
        });
    }

    /** Disposes a window on the event thread, where it may be painting. */
    private static void dispose(final Window w) throws Exception {
        robot.now(new Runnable() {
            public void run() {
                w.dispose();
            }
        });
    }

    /**
     * Wraps one name in a Vector, the argument form addAgentUserNames is called with here.
     */
    private static Vector names(String name) {
        Vector v = new Vector();
        v.addElement(name);
        return v;
    }

    /**
     * Selecting the host first makes it the selected item when handleExpand runs; now waits for
     * the handler to return.
     */
    private static void expand(final ViewBoxItem host) throws Exception {
        robot.select(robot.panel.hostBox, host);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleExpand();
            }
        });
    }

    @Test
    public void a1LoginLoadsHostWithAgentInfo() throws Exception {
        local = robot.loadHost("localhost", DaemonFixture.ADMIN, DaemonFixture.PASSWORD);
        // Element 1 of the host row's objects is compared with the agent's version string.
        assertEquals(Versions.CMGRD_VERSION.toFullString(), local.getObjects().elementAt(1));
    }

    @Test(timeout = 60000)
    public void a2HostTreeListsTheAgentsUsers() throws Exception {
        // Puts the admin user in the agent's user list so both host trees have a known user to
        // wait for.
        DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "addAgentUserNames",
                new Object[] {names(DaemonFixture.ADMIN)});
        other = robot.loadHost("127.0.0.2", DaemonFixture.ADMIN, DaemonFixture.PASSWORD);
        expand(local);
        expand(other);
        waitForUser(local, DaemonFixture.ADMIN, true);
        waitForUser(other, DaemonFixture.ADMIN, true);
    }

    @Test(timeout = 60000)
    public void a3NewUserIsAddedToTheAgentsAcl() throws Exception {
        robot.select(robot.panel.hostBox, local);
        // Run with later, not now: the handler opens the UserDialog, and the test thread must stay
        // free to fill it in.
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleNewUser();
            }
        });
        Window ud = ConsoleRobot.window("UserDialog");
        ConsoleRobot.type(ud, "userTF", DaemonFixture.USER);
        ConsoleRobot.press(ud, "addUserPB");
        ConsoleRobot.press(ud, "okButton");
        waitForUser(local, DaemonFixture.USER, true);
        assertTrue(aclUsers().contains(DaemonFixture.USER));
    }

    @Test(timeout = 60000)
    public void a4CopyPasteCopiesAUserToTheOtherHost() throws Exception {
        // The user must not already be under the other host, or the paste below would prove
        // nothing.
        assertNull(robot.user(other, DaemonFixture.USER));
        robot.select(robot.panel.hostBox, robot.user(local, DaemonFixture.USER));
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleCopy();
            }
        });
        robot.select(robot.panel.hostBox, other);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handlePaste();
            }
        });
        waitForUser(other, DaemonFixture.USER, true);
        // Copy leaves the source in place: the user is still under localhost.
        assertNotNull(robot.user(local, DaemonFixture.USER));
        assertTrue(aclUsers().contains(DaemonFixture.USER));
    }

    @Test
    public void a5PropertiesChangeTheAgentsProperties() throws Exception {
        // Lets calls left from the earlier tests finish before the dialog is opened.
        robot.idle();
        robot.select(robot.panel.hostBox, local);
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleProperty();
            }
        });
        final Window pd = ConsoleRobot.window("AgentPropertyDialog");
        // The field is typed into only after it is enabled and already holds a value, that is once
        // the dialog has shown the agent's current settings.
        ConsoleRobot.waitFor("agent properties", new ConsoleRobot.Cond() {
            public boolean ok() {
                return ConsoleRobot.named(pd, "threadTF").isEnabled()
                        && ((javax.swing.text.JTextComponent) ConsoleRobot.named(pd, "threadTF"))
                                .getText().length() > 0;
            }
        });
        ConsoleRobot.type(pd, "threadTF", "77");
        ConsoleRobot.press(pd, "applyButton");
        // Declines the restart offered in the restartTitle window; the property is then read back
        // from the still-running agent.
        ConsoleRobot.pressText(ConsoleRobot.window("restartTitle"), "noToOneLabel");
        ConsoleRobot.waitFor("property set", new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                Properties p = (Properties) DaemonFixture.call(DaemonFixture.ADMIN,
                        new CMgrPropertiesMO(), "getProperties", null);
                // The value typed into threadTF must show up under this key in the agent's
                // properties.
                return "77".equals(p.getProperty("cmgrd.scheduler.thread.timeoutCount"));
            }
        });
        dispose(pd);
    }

    @Test
    public void a6SaveStateWritesTheAgentsState() throws Exception {
        final File save = new File(base, "save");
        // Newest file time anywhere under save, taken before the save is asked for.
        final long before = lastModified(save);
        // Sleeping over a second makes a new file time strictly larger even where the file system
        // keeps times to the second only.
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

    /**
     * Largest lastModified of the files under dir, searched recursively; directories count only
     * through their contents, and an empty or missing directory gives 0, since listFiles then
     * returns an empty array or null.
     */
    private static long lastModified(File dir) {
        long last = 0;
        File[] f = dir.listFiles();
        for (int i = 0; f != null && i < f.length; i++) {
            last = Math.max(last, f[i].isDirectory() ? lastModified(f[i]) : f[i].lastModified());
        }
        return last;
    }

    @Test(timeout = 60000)
    public void a7DeleteRemovesTheUserFromTheAgentsAcl() throws Exception {
        robot.select(robot.panel.hostBox, robot.user(local, DaemonFixture.USER));
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleDelete();
            }
        });
        // Confirms the deletion in the deleteTitle window.
        ConsoleRobot.pressText(ConsoleRobot.window("deleteTitle"), "yesToOneLabel");
        waitForUser(local, DaemonFixture.USER, false);
        assertFalse(aclUsers().contains(DaemonFixture.USER));
    }

    @Test(timeout = 60000)
    public void a8CutPasteMovesAUserToTheOtherHost() throws Exception {
        // Both hosts are one agent, whose ACL gets the add and the delete: only the trees are
        // checked.
        robot.select(robot.panel.hostBox, robot.user(other, DaemonFixture.USER));
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleCut();
            }
        });
        robot.select(robot.panel.hostBox, local);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handlePaste();
            }
        });
        waitForUser(local, DaemonFixture.USER, true);
        waitForUser(other, DaemonFixture.USER, false);
        // A cut, once pasted, must leave nothing in the paste buffer.
        assertFalse(PasteBuffer.GetPasteBuffer().hasData());
    }

    @Test(timeout = 60000)
    public void a9UpdateManagerShowsTheInstalledVersions() throws Exception {
        robot.select(robot.panel.hostBox, local);
        robot.now(new Runnable() {
            public void run() {
                robot.panel.handleDownloadAgent();
            }
        });
        final MoUpdateMgr mgr = (MoUpdateMgr) ConsoleRobot.window("MoUpdateMgr");
        // hostBox is a private field of MoUpdateMgr, read by reflection.
        Field f = MoUpdateMgr.class.getDeclaredField("hostBox");
        f.setAccessible(true);
        final ViewBox box = (ViewBox) f.get(mgr);
        final String version = com.syrerio.cmgr.manObj.base.Versions.BASE_MO_VERSION.toFullString();
        final ViewBoxItem[] agent = new ViewBoxItem[1];
        final Vector packages = new Vector();
        ConsoleRobot.waitFor("agent package row", new ConsoleRobot.Cond() {
            public boolean ok() {
                // Row 0 is the update manager's one host; its children are its package rows.
                ViewBoxItem host = (ViewBoxItem) box.getItems().elementAt(0);
                Vector kids = host.getChildren();
                // Children are read only while the host is not busy; every package seen across the
                // polls is kept, duplicates included, for the message of the check below.
                for (int i = 0; !host.isBusy() && kids != null && i < kids.size(); i++) {
                    ViewBoxItem kid = (ViewBoxItem) kids.elementAt(i);
                    packages.addElement(kid.getData());
                    if ("com.syrerio.cmgr.manObj.agent".equals(kid.getData())) {
                        agent[0] = kid;
                    }
                }
                return agent[0] != null;
            }
        });
        // a package whose DownloadInfo is found in a class path directory
        assertTrue(packages.toString(), packages.contains("com.syrerio.cmgr.manObj.dce"));
        // Element 2 of the agent package row's objects must equal the base MO version.
        assertEquals(version, agent[0].getObjects().elementAt(2));
        robot.now(new Runnable() {
            public void run() {
                box.deselectAll();
                box.selectItem(agent[0], true, true);
            }
        });
        // With that row selected the update button must stay disabled.
        assertFalse(ConsoleRobot.named(mgr, "updatePB").isEnabled());
        ConsoleRobot.press(mgr, "infoPB");
        Window info = ConsoleRobot.window("MoInfoDialog");
        // The check below passes when the first and last positions of the version differ, meaning
        // it appears two or more times.
        String text = ConsoleRobot.text(info);
        // the console's own version and the agent's installed version
        assertTrue(text, text.indexOf(version) >= 0 && text.indexOf(version) != text.lastIndexOf(version));
        dispose(info);
        dispose(mgr);
    }

    @Test
    public void b1WrongPasswordIsReportedInADialog() throws Exception {
        // After this reset the refresh opens the login dialog again, where a wrong password is
        // given.
        com.syrerio.cmgr.common.agentComm.AgentUtility.ResetAuth("localhost");
        robot.select(robot.panel.hostBox, local);
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handleRefreshHosts();
            }
        });
        robot.login(DaemonFixture.ADMIN, "wrong");
        // Declines the offer in the invalidCredsTitle window; idle then waits for the refresh to
        // end.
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
        // An empty user name gets an errorTitle window whose text contains noSysUserErr; after OK
        // the login dialog comes back and the right credentials are given, so later tests find
        // localhost logged in.
        robot.login("", DaemonFixture.PASSWORD);
        Window err = ConsoleRobot.window("errorTitle");
        assertTrue(ConsoleRobot.text(err).indexOf("noSysUserErr") >= 0);
        ConsoleRobot.pressText(err, "OK");
        robot.login(DaemonFixture.ADMIN, DaemonFixture.PASSWORD);
        robot.idle();
    }

    @Test(timeout = 60000)
    public void b3PrintWritesTheHostTreeToAFile() throws Exception {
        final File out = new File(base, "hosts.txt");
        robot.later(new Runnable() {
            public void run() {
                robot.panel.handlePrint();
            }
        });
        Window pvd = ConsoleRobot.window("PrintViewDialog");
        // Checks toFileCB so printPB writes to the path typed into fileNameTF.
        ConsoleRobot.press(pvd, "toFileCB");
        ConsoleRobot.type(pvd, "fileNameTF", out.getPath());
        ConsoleRobot.press(pvd, "printPB");
        // Polls until the file has content; a missing file has length 0, so this also waits for
        // its creation.
        ConsoleRobot.waitFor("printed file", new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                return out.length() > 0;
            }
        });
        String text = new String(java.nio.file.Files.readAllBytes(out.toPath()));
        assertTrue(text, text.indexOf("localhost") >= 0);
        dispose(pvd);
    }

    @Test(timeout = 60000)
    public void b4LockHidesTheConsoleUntilThePasswordIsGiven() throws Exception {
        robot.later(new Runnable() {
            public void run() {
                robot.console.handleLock();
            }
        });
        Window ld = ConsoleRobot.window("LockDialog");
        // The lock needs the same password twice.
        ConsoleRobot.type(ld, "passTF", "pw");
        ConsoleRobot.type(ld, "verifyTF", "pw");
        ConsoleRobot.press(ld, "okButton");
        ConsoleRobot.waitFor("locked", new ConsoleRobot.Cond() {
            public boolean ok() {
                return !robot.panel.isShowing();
            }
        });
        // While locked, menu 1, the first item of menu 0 and loadHostTBB are all disabled.
        assertFalse(robot.console.getJMenuBar().getMenu(1).isEnabled());
        assertFalse(robot.console.getJMenuBar().getMenu(0).getItem(0).isEnabled());
        assertFalse(ConsoleRobot.named(robot.console, "loadHostTBB").isEnabled());
        // Typing the lock password into unlockTF and pressing unlockPB shows the panel again and
        // re-enables menu 1.
        ConsoleRobot.type(robot.console, "unlockTF", "pw");
        ConsoleRobot.press(robot.console, "unlockPB");
        ConsoleRobot.waitFor("unlocked", new ConsoleRobot.Cond() {
            public boolean ok() {
                return robot.panel.isShowing();
            }
        });
        assertTrue(robot.console.getJMenuBar().getMenu(1).isEnabled());
    }

    @Test(timeout = 60000)
    public void b5CloseHostRemovesItFromTheTree() throws Exception {
        robot.select(robot.panel.hostBox, other);
        robot.now(new Runnable() {
            public void run() {
                // now waits for the handler, so the tree is checked right after it returns, with
                // no polling.
                robot.panel.handleCloseHosts();
            }
        });
        // Only the other host is gone; localhost stays for c1.
        assertNull(robot.host(other.getName()));
        assertNotNull(robot.host("localhost"));
    }

    /**
     * Last by name order, since the agent it stops is not started again.
     */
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
        // Refreshing a host whose agent is down must raise an errorTitle window with a message,
        // but with no stack trace lines or exception names in its text.
        Window err = ConsoleRobot.window("errorTitle");
        String text = ConsoleRobot.text(err);
        assertTrue(text.length() > 0);
        assertTrue(text, text.indexOf("\tat ") < 0 && text.indexOf("Exception") < 0);
    }
}
