/*
 * Runs the message viewer against a live agent from DaemonFixture. The tests run in name order
 * because each builds on the state the earlier ones leave. a1 adds the agent's default collector
 * stream to the tree, a2 registers and unregisters it, the two a3 tests send events to the event
 * monitor, and a4 presses Stop and Start on it. All tests share one viewer for the local host,
 * created on the event thread, whose private boxes and listener field are read by reflection. The
 * messages helper returns everything in the message box, so message indices also count messages
 * from earlier tests.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.agentMgr.base.AgentMgr;
import com.syrerio.cmgr.agentMgr.base.ConsoleRobot;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.GuiManagedObject;
import com.syrerio.cmgr.manObj.audit.CollectorMO;
import com.syrerio.cmgr.manObj.base.CMgrMsg;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.net.NetworkProperties;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.AlwaysTrueCondition;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Monitoring in the message viewer against a running agent: load a collector stream from the
 * agent's stream list, start and stop monitoring it, events a GuiManagedObject sends to the
 * event monitor, the event monitor of a loaded host, which receives without Start, and Start and
 * Stop on the event monitor, which tell the agent where to send them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitoringTest {

    /**
     * Static so the state built by one test carries into the next; set once in start.
     */
    private static MessageViewer viewer;
    private static InetAddress addr;
    private static String host;

    @BeforeClass
    public static void start() throws Exception {
        DaemonFixture.setup();
        addr = InetAddress.getLocalHost();
        host = addr.getHostName();
        // The admin credentials are registered for the local host name before the viewer is built
        // and the host is added.
        AgentUtility.SetAuth(host, new SystemAuthentication(DaemonFixture.ADMIN,
                DaemonFixture.PASSWORD));
        // the viewer's calls run on the event thread, as the console's menus make them
        ConsoleRobot.onEventThread(new Callable() {
            public Object call() throws Exception {
                viewer = MessageViewer.GetMessageViewer(new AgentMgr());
                viewer.addHost(addr);
                return null;
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        ConsoleRobot.onEventThread(new Callable() {
            public Object call() {
                // The viewer's listener is stopped on the event thread before the windows close
                // and the daemon is cleaned up.
                viewer.stopListener();
                return null;
            }
        });
        ConsoleRobot.closeAll();
        DaemonFixture.cleanup();
    }

    private static ViewBoxItem collector() {
        // Returns the Collector source item of the local host. Nothing is checked for null, so the
        // host must already be in the tree.
        return viewer.findSource(viewer.findHost(host), MessageViewer.COLLECTOR_STRING);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, until the box holds at least count items.
     * It then returns the data of every item, not just count of them. After a timeout it returns
     * what is there and the caller's assertion fails. A count of 0 returns at once.
     */
    private static Vector messages(int count) throws Exception {
        Field f = MessageViewer.class.getDeclaredField("msgViewBox");
        f.setAccessible(true);
        ViewBox box = (ViewBox) f.get(viewer);
        for (int i = 0; i < 200 && box.getItemCount() < count; i++) {
            Thread.sleep(50);
        }
        Vector v = new Vector();
        for (int i = 0; i < box.getItemCount(); i++) {
            v.addElement(((ViewBoxItem) box.getItems().elementAt(i)).getData());
        }
        return v;
    }

    @Test
    public void a1LoadStreamListsTheAgentsStreams() throws Exception {
        // The Collector source is selected first so that handleAddStream lists that source's
        // streams from the agent.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Field f;
                try {
                    f = MessageViewer.class.getDeclaredField("hostViewBox");
                    f.setAccessible(true);
                    ((ViewBox) f.get(viewer)).selectItem(collector(), true, true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                viewer.handleAddStream();
            }
        });
        // The dialog's list is filled later from the agent, so the test polls until it has items,
        // then selects all of them on the event thread before pressing OK.
        final Window dialog = ConsoleRobot.window("StreamListDialog");
        final ViewBox list = (ViewBox) ConsoleRobot.named(dialog, "vbox");
        ConsoleRobot.waitFor("stream list", new ConsoleRobot.Cond() {
            public boolean ok() {
                return list.getItemCount() > 0;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list.selectItems(list.getItems(), true);
            }
        });
        ConsoleRobot.press(dialog, "okButton");
        // The test passes once an item for DEFAULT_STREAM can be found under the Collector source.
        ConsoleRobot.waitFor("stream item", new ConsoleRobot.Cond() {
            public boolean ok() {
                return viewer.findStream(collector(), CollectorMO.DEFAULT_STREAM) != null;
            }
        });
    }

    @Test
    public void a2StartAndStopMonitoringAStream() throws Exception {
        // Relies on a1 having added the stream item.
        final ViewBoxItem stream = viewer.findStream(collector(), CollectorMO.DEFAULT_STREAM);
        assertNotNull(stream);
        ConsoleRobot.onEventThread(new Callable() {
            public Object call() throws Exception {
                // registerStream starts monitoring, and the agent's answer is the first message in
                // the box.
                viewer.registerStream(addr, stream);
                return null;
            }
        });
        Vector v = messages(1);
        assertEquals("Monitoring started for stream", ((CMgrMsg) v.elementAt(0)).getObjectName());
        ConsoleRobot.onEventThread(new Callable() {
            public Object call() throws Exception {
                viewer.unregisterStream(addr, stream);
                return null;
            }
        });
        // After unregisterStream, the second message must report the stream closed and name
        // DEFAULT_STREAM as its collector stream.
        v = messages(2);
        assertEquals("Stream closed on agent", ((CMgrMsg) v.elementAt(1)).getObjectName());
        assertEquals(CollectorMO.DEFAULT_STREAM, ((MonitorMsg) v.elementAt(1)).getCollectorStream());
    }

    @Test
    public void a3EventMonitorShowsGuiEvents() throws Exception {
        // the listener stays up after the last stream, as the host's event monitor is active
        final GuiManagedObject gui = new GuiManagedObject();
        gui.initMO();
        // The managed object is aimed at this host and at the viewer's listener port from
        // NetworkProperties, so toEventMonitor sends straight to the viewer.
        gui.setHostName(host);
        gui.setPort(NetworkProperties.getPortProperty("msgViewer.listener.port"));
        final Exception[] failure = new Exception[1];
        // toEventMonitor runs on a CMgrThread whose rule namespace carries RuleName and
        // RuleSeverity, and the rule name must come back as the message's category. The exception
        // is kept in an array and rethrown on the test thread after join, since a failure on the
        // worker would otherwise be lost.
        Thread t = new CMgrThread(new Vector(), new Runnable() {
            public void run() {
                Hashtable ns = new Hashtable();
                ns.put("RuleName", "diskRule");
                ns.put("RuleSeverity", new Integer(3));
                ((CMgrThread) Thread.currentThread()).setRuleNamespace(ns);
                try {
                    gui.toEventMonitor("disk almost full");
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        t.start();
        t.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        // The two stream messages from a2 come first, so three items are awaited and the last one
        // is taken as the event.
        Vector v = messages(3);
        CMgrMsg msg = (CMgrMsg) v.elementAt(v.size() - 1);
        assertEquals(MessageViewer.EVENT_MONITOR_STRING, msg.getSourceName());
        assertEquals("diskRule", msg.getCategoryName());
        assertEquals("disk almost full", msg.getObjectName());
    }

    /** A rule of the logged-in user, of severity 3, that runs once and sends the message to the event monitor. */
    private static void ruleEvent(String message) throws Exception {
        // The rule's only condition always holds, and its only action invokes toEventMonitor on a
        // GuiManagedObject that carries the admin's user name. That object travels in the same
        // download package as the rule, which is executed through a CMgrSession on localhost.
        Rule rule = new Rule("event-" + message);
        rule.setName("event rule");
        rule.setSeverity(3);
        rule.setRunning(true);
        ConditionSet conditions = new ConditionSet();
        conditions.addCondition(new AlwaysTrueCondition());
        rule.setConditions(conditions);
        rule.setTimingSpec(new OneShotTimingSpec());
        GuiManagedObject gui = new GuiManagedObject();
        gui.setContext(new ConfigContext());
        gui.setUserName(DaemonFixture.ADMIN);
        rule.setActions(new ActionInvokeMOMethod(gui.getIdentifier(), "toEventMonitor",
                new Object[] {message}, new Class[] {String.class}));
        rule.setAuthenticationCredentials(new SystemAuthentication(DaemonFixture.ADMIN,
                DaemonFixture.PASSWORD));
        RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
        rdp.addManagedObject(gui);
        new CMgrSession("localhost").execute(rdp);
    }

    /** Presses Start or Stop with the host's event monitor selected, and waits for the agent's answer. */
    private static void press(String button, String other) throws Exception {
        // The host's event monitor source is selected on the event thread, and invokeAndWait
        // finishes before the button is pressed, so Start or Stop acts on that source.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Field f = MessageViewer.class.getDeclaredField("hostViewBox");
                    f.setAccessible(true);
                    ((ViewBox) f.get(viewer)).selectItem(viewer.findSource(viewer.findHost(host),
                            MessageViewer.EVENT_MONITOR_STRING), true, true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        ConsoleRobot.press(viewer, button);
        final AbstractButton b = (AbstractButton) ConsoleRobot.named(viewer, other);
        // The private listenThread field is read again on each poll.
        final Field listener = MessageViewer.class.getDeclaredField("listenThread");
        listener.setAccessible(true);
        // After Start, only the Stop button's enabling is awaited. After Stop, Start must be
        // enabled and the listener field must also be null.
        ConsoleRobot.waitFor(other + " enabled", new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                // a stopped listener has let go of its port before the next Start
                return b.isEnabled() && (b.getName().equals("stopTBB") || listener.get(viewer) == null);
            }
        });
    }

    private static void shows(final String text) throws Exception {
        // messages(0) returns at once, so each poll checks every current message for an object
        // name equal to the text.
        ConsoleRobot.waitFor(text, new ConsoleRobot.Cond() {
            public boolean ok() throws Exception {
                Vector v = messages(0);
                for (int i = 0; i < v.size(); i++) {
                    if (text.equals(((CMgrMsg) v.elementAt(i)).getObjectName())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void a3LoadedHostsEventMonitorReceivesWithoutStart() throws Exception {
        // the host was loaded with default settings, and Start is first pressed in a4
        ruleEvent("on load");
        // The rule's message must appear although Start has not been pressed on the event monitor.
        shows("on load");
    }

    @Test
    public void a4StartAndStopTheEventMonitor() throws Exception {
        ruleEvent("before start");
        // the event monitor starts active on a loaded host
        press("stopTBB", "startTBB");
        press("startTBB", "stopTBB");
        shows("before start");
        ruleEvent("while started");
        shows("while started");
        press("stopTBB", "startTBB");
        // the agent keeps what comes after Stop, and sends it on the next Start
        ruleEvent("after stop");
        press("startTBB", "stopTBB");
        shows("after stop");
    }
}
