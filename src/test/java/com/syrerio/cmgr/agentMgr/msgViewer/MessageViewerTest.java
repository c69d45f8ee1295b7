/*
 * Exercises a MessageViewer with no agent behind it. Each test builds a fresh viewer for the local
 * host with a "Default Stream" and feeds it messages directly through addMessages: a parsed
 * collector message, a GuiEventInfo event or a MonitorMsg wrapping a LogEntry. The tests then call
 * the viewer's menu handlers and read the outcome from its private message box, reached by
 * reflection, or from the windows the handlers open. One AgentMgr is shared by all tests, and
 * every window is disposed at the end.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agentMgr.base.AgentMgr;
import com.syrerio.cmgr.agentMgr.base.ConsoleRobot;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.misc.ViewBoxGoToDialog;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.agent.GuiEventInfo;
import com.syrerio.cmgr.manObj.audit.AuditMsg;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The message viewer's jobs on messages from its three sources: filters, Merge, Delete, Find,
 * message properties and Print.
 */
public class MessageViewerTest {

    // the viewer's handlers run on the event thread, as the console's menus call them
    @Rule
    public TestRule onEventThread = ConsoleRobot.ON_EVENT_THREAD;

    /**
     * Created once on the event thread in openConsole, and passed to every viewer the tests build.
     */
    private static AgentMgr agentMgr;
    private MessageViewer viewer;
    private String host;

    @BeforeClass
    public static void openConsole() throws Exception {
        agentMgr = (AgentMgr) ConsoleRobot.onEventThread(new java.util.concurrent.Callable() {
            public Object call() {
                return new AgentMgr();
            }
        });
    }

    @AfterClass
    public static void closeConsole() {
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            w[i].dispose();
        }
    }

    @Before
    public void openViewer() throws Exception {
        host = InetAddress.getLocalHost().getHostName();
        // A new viewer for each test keeps messages, filters and selections from one test out of
        // the next.
        viewer = new MessageViewer(agentMgr);
        viewer.addHost(InetAddress.getByName(host));
        viewer.addStream(host, "Default Stream");
    }

    /**
     * Reads the private msgViewBox, which holds one item per message the viewer has taken in.
     */
    private ViewBox messages() throws Exception {
        Field f = MessageViewer.class.getDeclaredField("msgViewBox");
        f.setAccessible(true);
        return (ViewBox) f.get(viewer);
    }

    /**
     * getDeclaredField looks only at the object's own class, so inherited fields cannot be read
     * through this helper.
     */
    private Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A collector stream message as the agent's collector sends it. */
    private Vector collectorMessages() throws Exception {
        // The message is written in the collector's text form, a STREAM and NUM_MSGS header
        // followed by the body, and parsed back by readMonitorMessages. The parsed message then
        // gets the collector source name so the collect-only filter counts it. Its object name
        // spans two lines, which the properties test matches.
        AuditMsg msg = new AuditMsg();
        msg.setHostName(host);
        msg.setSourceName("audit");
        msg.setModuleName("audit");
        msg.setCategoryName("Default Stream");
        msg.setObjectName("object one\nsecond line");
        StringWriter w = new StringWriter();
        w.write("STREAM:Default Stream\nNUM_MSGS:1\n");
        msg.write(w);
        Vector v = MonitorMsg.readMonitorMessages(host,
                new ByteArrayInputStream(w.toString().getBytes()));
        ((MonitorMsg) v.elementAt(0)).setSourceName(MessageViewer.COLLECTOR_STRING);
        return v;
    }

    /**
     * Wraps a GuiEventInfo with a null first argument and the given text in a one-element Vector,
     * the form addMessages takes.
     */
    private Vector event(String text) {
        Vector v = new Vector();
        v.addElement(new GuiEventInfo(null, text));
        return v;
    }

    private Vector logEntry() {
        Vector v = new Vector();
        v.addElement(new MonitorMsg(new LogEntry("log line"), host, "cmgr"));
        return v;
    }

    /**
     * Depth-first search for a text component whose whole text equals the string. A container is
     * searched only when it did not match itself, and the first hit ends the search.
     */
    private boolean hasText(Container c, String text) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof JTextComponent
                    && text.equals(((JTextComponent) kids[i]).getText())) {
                return true;
            }
            if (kids[i] instanceof Container && hasText((Container) kids[i], text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only items whose isVisible is true, since filtering hides items rather than removing
     * them.
     */
    private int visibleCount() throws Exception {
        Vector items = messages().getItems();
        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            if (((ViewBoxItem) items.elementAt(i)).isVisible()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void filtersShowOneSourceAtATime() throws Exception {
        // There is one message from each source, so each "only" filter leaves exactly one visible,
        // and unsetting the filter brings back all three.
        viewer.addMessages(collectorMessages());
        viewer.addMessages(event("event"));
        viewer.addMessages(logEntry());
        assertEquals(3, visibleCount());
        viewer.handleCollectOnly();
        assertEquals(1, visibleCount());
        viewer.handleEvtMonOnly();
        assertEquals(1, visibleCount());
        viewer.handleLoggerOnly();
        assertEquals(1, visibleCount());
        viewer.handleUnsetFilter();
        assertEquals(3, visibleCount());
    }

    @Test
    public void mergeJoinsEqualMessages() throws Exception {
        // Auto-merge is off so the two equal events stay as separate items until handleMerge.
        // Three items become two, and the surviving item of the equal pair counts 2 occurrences.
        // Both items are scanned because the test does not fix where the merged one lands.
        viewer.setAutoMerge(false);
        viewer.addMessages(event("same"));
        viewer.addMessages(event("same"));
        viewer.addMessages(event("other"));
        assertEquals(3, messages().getItemCount());
        viewer.handleMerge();
        assertEquals(2, messages().getItemCount());
        int occurrences = 0;
        for (int i = 0; i < 2; i++) {
            AuditMsg m = (AuditMsg) ((ViewBoxItem) messages().getItems().elementAt(i)).getData();
            occurrences = Math.max(occurrences, m.getNumOccurrences());
        }
        assertEquals(2, occurrences);
    }

    @Test
    public void deleteRemovesMessagesAndCounts() throws Exception {
        viewer.addMessages(event("one"));
        viewer.addMessages(logEntry());
        // Column 1 of the host item holds the host's message count: 2 after the two adds, and 1
        // after the selected first item is deleted.
        ViewBoxItem hostItem = viewer.findHost(host);
        assertEquals(new Integer(2), hostItem.getColumnValue(1));
        messages().selectItem((ViewBoxItem) messages().getItems().elementAt(0));
        viewer.handleDeleteMsgs();
        assertEquals(1, messages().getItemCount());
        assertEquals(new Integer(1), hostItem.getColumnValue(1));
    }

    @Test
    public void findSelectsMatchingMessages() throws Exception {
        viewer.addMessages(event("a"));
        viewer.addMessages(event("b"));
        // handleFind shows the viewer's private go-to dialog. findAllObjects, with nothing typed
        // into it, must select both messages.
        viewer.handleFind();
        ViewBoxGoToDialog find = (ViewBoxGoToDialog) field(viewer, "vbGoToDlg");
        assertTrue(find.isVisible());
        find.findAllObjects();
        assertEquals(2, messages().getSelectedCount());
    }

    @Test
    public void propertiesShowTheSelectedMessage() throws Exception {
        viewer.addMessages(collectorMessages());
        messages().selectItem((ViewBoxItem) messages().getItems().elementAt(0));
        // The dialog is found by scanning all windows for a visible MonitorMsgPropDialog. One of
        // its text components must show the object name, newline included.
        viewer.handleProp();
        MonitorMsgPropDialog dialog = null;
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            if (w[i] instanceof MonitorMsgPropDialog && w[i].isVisible()) {
                dialog = (MonitorMsgPropDialog) w[i];
            }
        }
        assertTrue(dialog != null);
        assertTrue(hasText(dialog, "object one\nsecond line"));
    }

    @Test
    public void printShowsThePrintView() throws Exception {
        viewer.addMessages(event("to print"));
        // handlePrint must leave a visible PrintViewDialog among the open windows.
        viewer.handlePrint();
        boolean shown = false;
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            if (w[i] instanceof PrintViewDialog && w[i].isVisible()) {
                shown = true;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void messagesFromTheListenerDoNotWaitForTheWindow() throws Exception {
        // the event thread holds the tree lock, as it does while it handles a focus change
        synchronized (viewer.getTreeLock()) {
            // The test thread holds the viewer's tree lock while a second thread calls
            // addMessages. If addMessages waited for that lock, the thread would still be alive
            // after the 5 second join and the assertion would fail.
            Thread listener = new Thread(new Runnable() {
                public void run() {
                    viewer.addMessages(event("from an agent"));
                }
            });
            listener.start();
            listener.join(5000);
            assertFalse(listener.isAlive());
        }
    }
}
