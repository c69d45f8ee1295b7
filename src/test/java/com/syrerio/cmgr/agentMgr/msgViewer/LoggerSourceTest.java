/*
 * Checks that the message viewer's Logger source loads the agent's own "cmgr" log from a daemon
 * started by DaemonFixture. The test first polls the agent until it reports log entries. It then
 * registers credentials for the local host, builds the viewer on the event thread and selects the
 * cmgr stream under the Logger source. Start opens two dialogs, whose buttons are pressed in turn,
 * and the test waits for the message box to fill before inspecting the first message.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agentMgr.base.AgentMgr;
import com.syrerio.cmgr.agentMgr.base.ConsoleRobot;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.LogManagedObject;
import com.syrerio.cmgr.manObj.base.CMgrMsg;
import com.syrerio.cmgr.rules.base.OneShotBuilder;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The message viewer's Logger source: the agent's log entries of the last day are counted
 * (LogLoaderDialog), chosen (NumEntriesDialog) and loaded into the viewer.
 */
public class LoggerSourceTest {

    @BeforeClass
    public static void start() throws Exception {
        DaemonFixture.setup();
    }

    @AfterClass
    public static void stop() throws Exception {
        ConsoleRobot.closeAll();
        DaemonFixture.cleanup();
    }

    @Test
    public void loggerLoadsTheAgentsLogEntries() throws Exception {
        // the agent has written its first entries to its own log
        ConsoleRobot.waitFor("agent log entries", new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                // A one-shot identify call on a LogManagedObject for "cmgr", with both dates null,
                // returns an Integer count; the wait ends once it exceeds zero, so the viewer has
                // something to load.
                return ((Integer) OneShotBuilder.OneShotExecutionWithResult(new LogManagedObject(),
                        "localhost", "identify", new Object[] {"cmgr", null, null},
                        new Class[] {String.class, Date.class, Date.class},
                        new SystemAuthentication(DaemonFixture.ADMIN, DaemonFixture.PASSWORD), false))
                        .intValue() > 0;
            }
        });
        final InetAddress addr = InetAddress.getLocalHost();
        String host = addr.getHostName();
        // Registers the fixture's admin credentials under the local host name, the same name the
        // host item is looked up by below.
        AgentUtility.SetAuth(host, new SystemAuthentication(DaemonFixture.ADMIN,
                DaemonFixture.PASSWORD));
        // on the event thread, as the console's menus open the viewer
        final MessageViewer viewer = (MessageViewer) ConsoleRobot.onEventThread(new Callable() {
            public Object call() throws Exception {
                MessageViewer v = MessageViewer.GetMessageViewer(new AgentMgr());
                v.addHost(addr);
                return v;
            }
        });
        // Both the Logger source and its "cmgr" stream hang under the host item that addHost
        // created.
        ViewBoxItem logger = viewer.findSource(viewer.findHost(host), MessageViewer.LOGGER_STRING);
        final ViewBoxItem cmgrLog = viewer.findStream(logger, "cmgr");
        // hostViewBox and msgViewBox are private to MessageViewer, so reflection is the only way
        // to select a tree item and to read the loaded messages.
        Field f = MessageViewer.class.getDeclaredField("hostViewBox");
        f.setAccessible(true);
        final ViewBox hosts = (ViewBox) f.get(viewer);
        f = MessageViewer.class.getDeclaredField("msgViewBox");
        f.setAccessible(true);
        final ViewBox msgs = (ViewBox) f.get(viewer);
        // The cmgr stream is selected before handleStart so that Start acts on it; invokeAndWait
        // returns only after both steps have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                hosts.selectItem(cmgrLog, true, true);
                viewer.handleStart();
            }
        });
        // Apply in LogLoaderDialog is followed by NumEntriesDialog, whose OK starts the load; the
        // load finishes later, so the message box is polled.
        ConsoleRobot.press(ConsoleRobot.window("LogLoaderDialog"), "applyButton");
        ConsoleRobot.press(ConsoleRobot.window("NumEntriesDialog"), "okButton");
        ConsoleRobot.waitFor("log entries", new ConsoleRobot.Cond() {
            public boolean ok() {
                return msgs.getItemCount() > 0;
            }
        });
        // The first loaded item's data is a CMgrMsg, which must name the Logger source and carry
        // an object name.
        CMgrMsg msg = (CMgrMsg) ((ViewBoxItem) msgs.getItems().elementAt(0)).getData();
        assertTrue(MessageViewer.LOGGER_STRING.equals(msg.getSourceName()));
        assertTrue(msg.getObjectName() != null);
    }
}
