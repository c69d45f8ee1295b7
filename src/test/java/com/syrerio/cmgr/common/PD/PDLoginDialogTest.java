/*
 * Checks both outcomes of PDLoginDialog's apply step. A wrong password makes executeApply return
 * false, show an error dialog with the refusal text, and leave the PD login context unset. The
 * right password makes it return true and set that context. A daemon thread polls all windows
 * every 50 ms, records the message of any showing option pane and disposes its window, so the
 * error dialog does not hold up the test.
 */
package com.syrerio.cmgr.common.PD;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.auth.LoginContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Login through PDLoginDialog on the stand-in policy server: a bad password is refused with the
 * server's message in an error dialog, the right one logs in.
 */
public class PDLoginDialogTest {

    /**
     * The last option-pane message the closer recorded; it stays null until an error dialog
     * appears.
     */
    private String shown = null;

    /** Closes the error dialogs the login shows, keeping their text. */
    private Thread closer() {
        Thread t = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    Window[] ws = Window.getWindows();
                    for (int i = 0; i < ws.length; i++) {
                        JOptionPane op = (JOptionPane)find(ws[i], JOptionPane.class);
                        if (ws[i].isShowing() && op != null) {
                            shown = String.valueOf(op.getMessage());
                            ws[i].dispose();
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Depth-first search that returns the first component, the root included, that is an instance
     * of cls, or null when there is none.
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

    @Test(timeout = 60000)
    public void badPasswordRefusedThenLogin() throws Exception {
        Thread t = closer();
        PDLoginDialog d = new PDLoginDialog((CglFrame)null);
        // JPasswordField extends JTextField, so this search also matches the password field; it
        // picks the name field only because the name field comes first in component order.
        JTextField name = (JTextField)find(d, JTextField.class);
        JPasswordField pw = (JPasswordField)find(d, JPasswordField.class);

        name.setText("sec_master");
        pw.setText("wrong");
        assertFalse(d.executeApply());
        assertNotNull(shown);
        assertTrue(shown, shown.indexOf("Login failed: the user name or password is not valid") != -1);
        assertTrue(LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT) == null);

        // The valid password is read from the pdserver.password system property, which has a
        // default.
        pw.setText(System.getProperty("pdserver.password", "secmaster"));
        assertTrue(d.executeApply());
        assertNotNull(LoginContext.getCurrentContext(PDLoginDialog.PDCONTEXT));
        // Interrupting ends the closer's loop, whether it is checking windows or sleeping.
        t.interrupt();
        d.dispose();
    }
}
