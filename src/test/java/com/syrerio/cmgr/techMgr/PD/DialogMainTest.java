/*
 * Calls each dialog's static main with the admin name and a password from the pdserver.password
 * property, then looks up the showing dialog window on the Swing event thread. setData then runs
 * on the event thread with a known name, and a text field is checked for the value loaded from the
 * server. After each test every window is disposed, so the next lookup cannot find a leftover
 * dialog.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * ProtObjDialog.main and PopDialog.main log in with the admin name and password given and open
 * their dialog on the stand-in policy server.
 */
public class DialogMainTest {

    /**
     * Scans all windows on the event thread and blocks until the scan is done. It returns the last
     * showing window of the given class, or null. The one-element array carries the result out of
     * the anonymous class.
     */
    static Window showing(Class cls) throws Exception {
        final Window[] found = new Window[1];
        final Class c = cls;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (c.isInstance(ws[i]) && ws[i].isShowing())
                    found[0] = ws[i];
        } });
        return found[0];
    }

    @After
    public void close() throws Exception {
        // Disposing every window, not only the dialog, also removes any other windows the main
        // methods opened.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                ws[i].dispose();
        } });
    }

    /**
     * The 60-second timeout bounds a hang in login or in loading from the server.
     */
    @Test(timeout = 60000)
    public void protObjDialogMainLoadsAnObject() throws Exception {
        // The check right after this call expects the dialog to be showing by the time main
        // returns.
        ProtObjDialog.main(new String[] {"sec_master", System.getProperty("pdserver.password", "secmaster")});
        final ProtObjDialog d = (ProtObjDialog)showing(ProtObjDialog.class);
        assertTrue(d != null);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try {
                // The checked exception is wrapped so it escapes run; invokeAndWait then rethrows
                // it wrapped in InvocationTargetException, which fails the test.
                d.setData("/WebSEAL", d.context);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } });
        // The field is read after invokeAndWait has returned, so it reflects the values that
        // setData loaded.
        assertEquals("default-webseal", d.aclTF.getText());
    }

    @Test(timeout = 60000)
    public void popDialogMainLoadsAPop() throws Exception {
        PopDialog.main(new String[] {"sec_master", System.getProperty("pdserver.password", "secmaster")});
        final PopDialog d = (PopDialog)showing(PopDialog.class);
        assertTrue(d != null);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try {
                d.setData("default-pop");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } });
        assertEquals("Default protected object policy", d.descTF.getText());
    }
}
