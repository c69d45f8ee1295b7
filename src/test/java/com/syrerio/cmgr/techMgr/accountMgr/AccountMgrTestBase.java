/*
 * Shared static setup and helpers for the AccountMgr tests. start gives the JVM a new empty
 * user.home, logs in as sec_master, and runs TechMgr.main. Then, on the event thread, it finds the
 * TechMgr window and its AccountMgr and selects the tab that holds it, and keeps the first child
 * of the outline's root item as cell. Helpers find components by class, name or button text, and
 * set text and click on the event thread. idle waits for queued events and the module's load
 * thread; press and doubleClick call it so the next step sees their effects. The static fields are
 * set by start and must be in place before any other helper runs.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.TMAccountModule;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.pdlib.admin.PDContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;

/**
 * Starts the TechMgr by its main on the stand-in policy server, logged in as the PD module
 * leaves it, and shows the AccountMgr tab.  Helpers find windows and components by name,
 * press buttons and wait for the module's load threads.
 */
public abstract class AccountMgrTestBase {

    /**
     * The TechMgr frame found among the open windows.
     */
    static TechMgr tm;
    static AccountMgr am;
    static PDContext pdc;
    /**
     * The first child of the root item; dir searches its children.
     */
    static ViewBoxItem cell;

    static void start() throws Exception {
        // createTempFile yields an unused name; deleting the file and making a directory of that
        // name gives an empty home directory.
        File home = File.createTempFile("accthome", "");
        home.delete();
        home.mkdirs();
        // Set before TechMgr.main so the program sees the new home.
        System.setProperty("user.home", home.getPath());
        pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        // The login is registered before main runs.
        LoginContext.login(new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT));
        TechMgr.main(new String[0]);
        // Component lookups run on the event thread once main has returned.
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof TechMgr)
                    tm = (TechMgr)ws[i];
            // The first AccountMgr found depth-first in the window.
            am = (AccountMgr)find(tm, AccountMgr.class);
            JTabbedPane tp = (JTabbedPane)find(tm, JTabbedPane.class);
            // Selects each tab whose component contains the AccountMgr.
            for (int i = 0; i < tp.getTabCount(); i++)
                if (SwingUtilities.isDescendingFrom(am, tp.getComponentAt(i)))
                    tp.setSelectedIndex(i);
        } });
        // Runs off the event thread; elementAt throws ArrayIndexOutOfBoundsException if the root
        // has no children.
        cell = (ViewBoxItem)root().getChildren().elementAt(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Disposes every window, the TechMgr included.
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                ws[i].dispose();
        } });
    }

    static RootItem root() {
        // The first item of the outline box is taken as the root.
        return (RootItem)am.outlineBox.getItems().elementAt(0);
    }

    static TMAccountModule module() {
        // The account module is the root's accountControl.
        return (TMAccountModule)root().accountControl;
    }

    /** the folder of the given class under the domain */
    static ViewBoxItem dir(Class cls) {
        // Returns the first child that is an instance of the class, or null if none is.
        Vector v = cell.getChildren();
        for (int i = 0; i < v.size(); i++)
            if (cls.isInstance(v.elementAt(i)))
                return (ViewBoxItem)v.elementAt(i);
        return null;
    }

    /**
     * The first item with that exact name, or null; name must not be null.
     */
    static ViewBoxItem item(ViewBox box, String name) {
        Vector v = box.getItems();
        for (int i = 0; i < v.size(); i++)
            if (name.equals(((ViewBoxItem)v.elementAt(i)).getName()))
                return (ViewBoxItem)v.elementAt(i);
        return null;
    }

    /**
     * E.g. items dave and dora give "dave dora"; an empty vector gives "".
     */
    static String names(Vector v) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++)
            b.append(i > 0 ? " " : "").append(((ViewBoxItem)v.elementAt(i)).getName());
        return b.toString();
    }

    static void onEdt(Runnable r) throws Exception {
        // Exceptions thrown by r come back wrapped in InvocationTargetException, and calling this
        // from the event thread itself throws an Error.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth first, c itself first; null if nothing matches.
     */
    static Component find(Component c, Class cls) {
        if (cls.isInstance(c))
            return c;
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                Component f = find(cs[i], cls);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** the showing component of that name below c */
    static Component find(Component c, String name) {
        // A matching component that is not showing is passed over, but its children are still
        // searched.
        if (name.equals(c.getName()) && c.isShowing())
            return c;
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                Component f = find(cs[i], name);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** waits for the topmost showing window other than the TechMgr; with a name, for that one */
    static Window waitWindow(String name) throws Exception {
        // Up to 100 tries, 100 ms apart, about 10 s, before failing.
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i].isShowing() && !(ws[i] instanceof TechMgr)
                        && (name == null || name.equals(ws[i].getName())))
                    return ws[i];
            Thread.sleep(100);
        }
        // The failure names the window sought, "null" when any window would do.
        throw new AssertionError("no window " + name);
    }

    /** the text of the module's error dialog that is showing; it is closed */
    static String errorText() throws Exception {
        // The topmost showing window other than the TechMgr is taken as the error dialog.
        Window w = waitWindow(null);
        final StringBuffer b = new StringBuffer();
        // Texts are gathered before pressing OK, since they go with the dialog.
        collect(w, b);
        // "OK" is found by component name or, failing that, by button text.
        press(w, "OK");
        return b.toString();
    }

    static void collect(Component c, StringBuffer b) {
        // Each label's text and each text area's text is followed by a newline, in component
        // order; one label "X." gives "X.\n".
        if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel)c).getText() != null)
            b.append(((javax.swing.JLabel)c).getText()).append('\n');
        if (c instanceof javax.swing.JTextArea)
            b.append(((javax.swing.JTextArea)c).getText()).append('\n');
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++)
                collect(cs[i], b);
        }
    }

    /**
     * Matches the exact text of buttons depth-first beneath c; c itself is not checked.
     */
    static AbstractButton findText(Container c, String text) {
        Component[] ks = c.getComponents();
        for (int i = 0; i < ks.length; i++) {
            if (ks[i] instanceof AbstractButton && text.equals(((AbstractButton)ks[i]).getText()))
                return (AbstractButton)ks[i];
            if (ks[i] instanceof Container) {
                AbstractButton r = findText((Container)ks[i], text);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /** clicks the button of that name (or text) later on the event thread, then lets it run */
    static void press(Container c, String name) throws Exception {
        // The name is tried first, the button text only when no component has that name.
        Component f = find(c, name);
        final AbstractButton b = f != null ? (AbstractButton)f : findText(c, name);
        if (b == null)
            throw new AssertionError("no button " + name);
        // doClick(0) presses without delay; invokeLater keeps this thread free if the click opens
        // a modal dialog, and idle then lets its effects run.
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(0); } });
        idle();
    }

    /** a toolbar button of the AccountMgr tab */
    static void tool(String name) throws Exception {
        // Searched in the whole TechMgr window.
        press(tm, name);
    }

    static void setText(Container c, String name, final String text) throws Exception {
        // A named component that is not a text component throws ClassCastException; a missing one
        // fails with an AssertionError.
        final JTextComponent t = (JTextComponent)find(c, name);
        if (t == null)
            throw new AssertionError("no field " + name);
        onEdt(new Runnable() { public void run() { t.setText(text); } });
    }

    static void select(final ViewBox box, final ViewBoxItem it) throws Exception {
        onEdt(new Runnable() { public void run() {
            // Both boxes are cleared first, so the given item ends up as the only selection.
            am.outlineBox.deselectAll();
            am.listBox.deselectAll();
            box.selectItem(it, true, true);
        } });
    }

    static void doubleClick(final ViewBoxItem it) throws Exception {
        // Calls the module's double-click handling directly rather than sending a mouse event.
        onEdt(new Runnable() { public void run() { module().doubleClickAction(it); } });
        idle();
    }

    /** waits for the event queue and the module's load thread */
    static void idle() throws Exception {
        // Up to 100 rounds, each flushing the queue, sleeping 200 ms and reading
        // TMAccountModule.currentThread on the event thread; it stops once that is null, so it
        // waits about 20 s at most.
        for (int n = 0; n < 100; n++) {
            onEdt(new Runnable() { public void run() { } });
            Thread.sleep(200);
            final boolean[] busy = new boolean[1];
            onEdt(new Runnable() { public void run() {
                busy[0] = TMAccountModule.currentThread != null;
            } });
            if (!busy[0])
                break;
        }
        // A last flush, so events posted as the load thread finished are handled before returning.
        onEdt(new Runnable() { public void run() { } });
    }
}
