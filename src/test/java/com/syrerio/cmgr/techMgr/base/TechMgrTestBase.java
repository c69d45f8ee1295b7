/*
 * Sets up and tears down one TechMgr per test class and supplies helpers for the GUI tests. start
 * builds a fresh temp tree and points user.home and java.class.path at it before constructing
 * TechMgr, optionally writing saved defaults first, so only the prepared files are read. stop
 * disposes every window once the class is done. The lookup helpers find components by name or
 * button text and poll for windows; click and setText act on the event thread.
 */
package com.syrerio.cmgr.techMgr.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;

/**
 * Starts one TechMgr for a test class, as its main does, with user.home
 * in a temp dir and java.class.path pointed at a temp tree so that the
 * module search finds the intro module and the fixture module only; a
 * licence file is placed where License looks for it.  Helpers find
 * components by name and press buttons on the event thread.
 */
public abstract class TechMgrTestBase {
    /**
     * Replaced on each start; tests write their output files under it.
     */
    static File tmp;
    static TechMgr tm;

    static void start(String[] args) throws Exception {
        start(args, null);
    }

    /** starts TechMgr, with the given user defaults saved as by an earlier run when not null */
    static void start(String[] args, Hashtable saved) throws Exception {
        // A new temp dir on each start, so each test class begins with only what this method
        // writes.
        tmp = Files.createTempDirectory("techMgrTest").toFile();
        File home = new File(tmp, "home");
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        if (saved != null) {
            // Written as one serialized object, the form the options test reads back.
            File rc = new File(home, ".cmgr/techMgr/.techMgrrc");
            rc.getParentFile().mkdirs();
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(rc));
            os.writeObject(saved);
            os.close();
        }
        File cp = new File(tmp, "cp");
        // Only these two package dirs exist under the class path; the jar entry is never created,
        // but its path places base/lib beside base/etc/license.
        new File(cp, "com/syrerio/cmgr/techMgr/intro").mkdirs();
        new File(cp, "com/syrerio/cmgr/techMgr/base/fixture").mkdirs();
        File lic = new File(tmp, "base/etc/license");
        lic.mkdirs();
        FileWriter w = new FileWriter(new File(lic, "cmgrLicense"));
        // A single licence line, so the licence dialog lists one module.
        w.write("MOD:DCESecurity:TYPE:2:SUP:11:NC:5:CUST:Example Customer:TS:1000000000000:KEY:0:LABEL:DCE Security\n");
        w.close();
        System.setProperty("java.class.path", cp.getPath() + File.pathSeparator
                + new File(tmp, "base/lib/cmgrd.jar").getPath());

        tm = new TechMgr(args);
        tm.setVisible(true);
        tm.activate();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Runs on the event thread and disposes every window, including dialogs left open by a
        // failed test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++)
                    ws[i].dispose();
            }
        });
    }

    static Component find(Container c, String name) {
        // A JMenu keeps its items in a popup that getComponents does not return, so menus are
        // searched through getMenuComponents.
        Component[] ks = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (int i = 0; i < ks.length; i++) {
            // Depth-first; the first match wins, and null means no component has the name.
            if (name.equals(ks[i].getName()))
                return ks[i];
            if (ks[i] instanceof Container) {
                Component r = find((Container) ks[i], name);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    static Window waitWindow(String name) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s, before failing.
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            // Scans from the end of the list, so when several showing windows match, the later one
            // is taken.
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i].isShowing() && name.equals(ws[i].getName()))
                    return ws[i];
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + name);
    }

    static JDialog waitModal(String buttonText) throws Exception {
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i].isShowing() && ws[i] instanceof JDialog && ((JDialog) ws[i]).isModal()
                        && findText((JDialog) ws[i], buttonText) != null)
                    return (JDialog) ws[i];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + buttonText);
    }

    static AbstractButton findText(Container c, String text) {
        Component[] ks = c.getComponents();
        for (int i = 0; i < ks.length; i++) {
            if (ks[i] instanceof AbstractButton && text.equals(((AbstractButton) ks[i]).getText()))
                return (AbstractButton) ks[i];
            if (ks[i] instanceof Container) {
                AbstractButton r = findText((Container) ks[i], text);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    static void click(final AbstractButton b, boolean wait) throws Exception {
        Runnable r = new Runnable() {
            public void run() {
                // doClick(0) fires the action without a press delay.
                b.doClick(0);
            }
        };
        // true blocks until the action has run; false only posts it, for buttons whose action
        // shows a modal dialog that would keep invokeAndWait from returning.
        if (wait)
            SwingUtilities.invokeAndWait(r);
        else
            SwingUtilities.invokeLater(r);
    }

    static void setText(Container c, String name, final String text) throws Exception {
        // An unknown name gives null here, and the call then fails on the event thread and
        // surfaces as an exception from invokeAndWait.
        final JTextComponent t = (JTextComponent) find(c, name);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                t.setText(text);
            }
        });
    }

}
