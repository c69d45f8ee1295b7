/*
 * Works the AgentMgr console for the tests as a user would: it finds shown windows by simple class
 * name or title, finds components by their set name, types into text fields and clicks buttons on
 * the Swing event thread. waitFor polls a condition every 100 ms for up to 30 s; window lookups
 * and button presses wait through it. One robot owns a single AgentMgr and its panel. now runs a
 * step on the event thread and waits for it, while later queues it and returns, for handlers that
 * open a window the test must then fill in.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Test helper: works the AgentMgr console's windows the way a user does, by finding its windows
 * and named components, typing into fields and pressing buttons on the event thread.
 */
public class ConsoleRobot {

    /** A condition waited for. */
    public abstract static class Cond {
        /**
         * An exception thrown here is not retried: it leaves waitFor at once.
         */
        public abstract boolean ok() throws Exception;
    }

    public final AgentMgr console;
    public final AgentPanel panel;

    /**
     * The console is built and shown on the event thread; its private mainPanel field is read by
     * reflection to reach the panel the tests drive.
     */
    public ConsoleRobot() throws Exception {
        final AgentMgr[] made = new AgentMgr[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                made[0] = new AgentMgr();
                made[0].setVisible(true);
            }
        });
        console = made[0];
        Field f = AgentMgr.class.getDeclaredField("mainPanel");
        f.setAccessible(true);
        panel = (AgentPanel) f.get(console);
    }

    /**
     * Checks first, so a condition already true returns at once; otherwise sleeps 100 ms between
     * checks, and once 30 s have passed the next false check fails with the list of visible
     * windows. The condition runs on the caller's thread.
     */
    public static void waitFor(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; windows: " + shown());
            }
            Thread.sleep(100);
        }
    }

    /**
     * Each visible window's simple class name and its text flattened to one line, separated by
     * semicolons, for timeout messages.
     */
    private static String shown() {
        StringBuffer sb = new StringBuffer();
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            if (w[i].isVisible()) {
                sb.append(w[i].getClass().getSimpleName()).append(' ').append(text(w[i]).replace('\n', ' '))
                        .append("; ");
            }
        }
        return sb.toString();
    }

    /** The visible window of the given class, or with the given title. */
    public static Window window(final String classOrTitle) throws Exception {
        final Window[] found = new Window[1];
        waitFor("window " + classOrTitle, new Cond() {
            public boolean ok() {
                found[0] = findWindow(classOrTitle);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Scans the window list from the end and returns the first visible window whose simple class
     * name or title equals the argument; only Frames and Dialogs have a title to match, and null
     * means none is shown now.
     */
    public static Window findWindow(String classOrTitle) {
        Window[] w = Window.getWindows();
        for (int i = w.length - 1; i >= 0; i--) {
            if (!w[i].isVisible()) {
                continue;
            }
            String title = w[i] instanceof Frame ? ((Frame) w[i]).getTitle()
                    : w[i] instanceof Dialog ? ((Dialog) w[i]).getTitle() : null;
            if (w[i].getClass().getSimpleName().equals(classOrTitle) || classOrTitle.equals(title)) {
                return w[i];
            }
        }
        return null;
    }

    /**
     * Depth-first search in component order, returning the first component whose name equals the
     * argument, or null; the container itself is not checked.
     */
    public static Component named(Container c, String name) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (name.equals(kids[i].getName())) {
                return kids[i];
            }
            if (kids[i] instanceof Container) {
                Component r = named((Container) kids[i], name);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The texts of the labels and text fields in a window, one string. */
    public static String text(Container c) {
        // JLabels with null text are skipped, a JOptionPane's message is appended through string
        // conversion, and each container's own children follow it in the result.
        StringBuffer sb = new StringBuffer();
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof JLabel && ((JLabel) kids[i]).getText() != null) {
                sb.append(((JLabel) kids[i]).getText()).append('\n');
            } else if (kids[i] instanceof JTextComponent) {
                sb.append(((JTextComponent) kids[i]).getText()).append('\n');
            } else if (kids[i] instanceof JOptionPane) {
                sb.append(((JOptionPane) kids[i]).getMessage()).append('\n');
            }
            if (kids[i] instanceof Container) {
                sb.append(text((Container) kids[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Sets the text directly on the event thread and waits, so no key events are sent and the
     * field holds the text when this returns.
     */
    public static void type(Window w, String field, final String text) throws Exception {
        final JTextComponent tf = (JTextComponent) named(w, field);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tf.setText(text);
            }
        });
    }

    /**
     * Waits for the button to be enabled, then queues the click without waiting, so the test is
     * not held up by whatever the click's handler opens.
     */
    public static void press(Window w, String button) throws Exception {
        final AbstractButton b = (AbstractButton) named(w, button);
        waitFor(button + " enabled", new Cond() {
            public boolean ok() {
                return b.isEnabled();
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Presses the button showing the given text, such as a JOptionPane answer. */
    public static void pressText(Window w, final String text) throws Exception {
        // Waits until some button inside the window, at any depth, has exactly this text; the
        // click is then queued without waiting, as in press.
        final AbstractButton[] b = new AbstractButton[1];
        final Window win = w;
        waitFor("button " + text, new Cond() {
            public boolean ok() {
                b[0] = withText(win, text);
                return b[0] != null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b[0].doClick();
            }
        });
    }

    private static AbstractButton withText(Container c, String text) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof AbstractButton && text.equals(((AbstractButton) kids[i]).getText())) {
                return (AbstractButton) kids[i];
            }
            if (kids[i] instanceof Container) {
                AbstractButton r = withText((Container) kids[i], text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Runs a console handler on the event thread without waiting for it. */
    public void later(final Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * Waits for the runnable to finish; SwingUtilities.invokeAndWait throws an Error if called
     * from the event thread itself, so this must be called from the test thread.
     */
    public void now(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs a console call on the event thread, as its menus do, and returns its result: off that
     * thread CglConstants.busyCursor, draining the event queue, can wait for ever.
     */
    public static Object onEventThread(final Callable call) throws Exception {
        // Slot 0 takes the call's result and slot 1 anything it throws; after invokeAndWait
        // returns, an Error is rethrown as it is and anything else as an Exception, so the caller
        // sees the call's own failure rather than a wrapped one.
        final Object[] out = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    out[0] = call.call();
                } catch (Throwable t) {
                    out[1] = t;
                }
            }
        });
        if (out[1] instanceof Error) {
            throw (Error) out[1];
        }
        if (out[1] != null) {
            throw (Exception) out[1];
        }
        return out[0];
    }

    /** Runs each test, with its befores and afters, on the event thread. */
    public static final TestRule ON_EVENT_THREAD = new TestRule() {
        // Passes the test's Exceptions and Errors on unchanged; any other Throwable is wrapped in
        // a RuntimeException, because Callable.call may only throw Exception.
        public Statement apply(final Statement test, Description d) {
            return new Statement() {
                public void evaluate() throws Throwable {
                    onEventThread(new Callable() {
                        public Object call() throws Exception {
                            try {
                                test.evaluate();
                            } catch (Exception | Error e) {
                                throw e;
                            } catch (Throwable t) {
                                throw new RuntimeException(t);
                            }
                            return null;
                        }
                    });
                }
            };
        }
    };

    /** File > Load host, then the login asked for by the agent. */
    public ViewBoxItem loadHost(String host, String user, String password) throws Exception {
        // Load host is asked for with later because the handler opens HostDialog; the host counts
        // as loaded once its row exists, is not busy and holds at least two objects, element 1
        // being the agent version a1 checks.
        later(new Runnable() {
            public void run() {
                panel.handleLoadHost();
            }
        });
        Window hd = window("HostDialog");
        type(hd, "hostTF", host);
        press(hd, "okButton");
        login(user, password);
        final String name = host;
        waitFor("agent info of " + host, new Cond() {
            public boolean ok() {
                ViewBoxItem item = host(name);
                return item != null && !item.isBusy() && item.getObjects() != null
                        && item.getObjects().size() >= 2;
            }
        });
        return host(host);
    }

    /**
     * Fills in the next AuthDialog shown and presses its OK; it does not wait for the login to
     * finish.
     */
    public void login(String user, String password) throws Exception {
        Window ad = window("AuthDialog");
        type(ad, "userTF", user);
        type(ad, "passTF", password);
        press(ad, "okButton");
    }

    /**
     * First row of the host tree whose name equals the argument, or null.
     */
    public ViewBoxItem host(String name) {
        Vector items = panel.hostBox.getItems();
        for (int i = 0; i < items.size(); i++) {
            ViewBoxItem item = (ViewBoxItem) items.elementAt(i);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A host's child rows are its users; a null child list gives null, as a missing user does.
     */
    public ViewBoxItem user(ViewBoxItem host, String name) {
        Vector kids = host.getChildren();
        for (int i = 0; kids != null && i < kids.size(); i++) {
            ViewBoxItem item = (ViewBoxItem) kids.elementAt(i);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Selection is cleared in both the host and user trees first, so only the given item is
     * selected when a handler runs next.
     */
    public void select(final ViewBox box, final ViewBoxItem item) throws Exception {
        now(new Runnable() {
            public void run() {
                panel.hostBox.deselectAll();
                panel.userBox.deselectAll();
                box.selectItem(item, true, true);
            }
        });
    }

    /** Waits until no host is busy with an agent call. */
    public void idle() throws Exception {
        // True only once no host row is busy, so an empty tree counts as idle.
        waitFor("hosts idle", new Cond() {
            public boolean ok() {
                Vector items = panel.hostBox.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (((ViewBoxItem) items.elementAt(i)).isBusy()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Closes every window but the console's main window, whose closing ends the program. */
    public static void closeAll() {
        // Window.getWindows also lists hidden windows, so those are disposed too.
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            if (!(w[i] instanceof AgentMgr)) {
                w[i].dispose();
            }
        }
    }
}
