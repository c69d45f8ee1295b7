/*
 * Starts a loopback HTTP server that answers every path with one fixed HTML page and counts the
 * requests, points pdserver.webseal at it, and logs NameSpaceViewer in as sec_master before the
 * tests run. One test opens a PDBrowser on a page object beneath the WebSEAL server object and
 * waits for the server to be hit. It then drives an AttachPolicyDialog on the event thread while a
 * daemon thread clicks modal dialogs, and polls the policy server until the ACL shows on the
 * object. The other test reads when the dialog's attach button is enabled. All windows are
 * disposed after the class.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Browsing a file object of a WebSEAL server with PDBrowser (the server object is named after a
 * web server on loopback, setting pdserver.webseal) and attaching an ACL to it from the browser's
 * AttachPolicyDialog.
 */
public class PDBrowserTest {

    /**
     * Created in setUp and stopped in tearDown.
     */
    static HttpServer web;
    /**
     * Incremented on the server's handler thread and polled by the test to learn that the browser
     * loaded the page; it is not reset between tests here.
     */
    static int requests = 0;
    /**
     * Host and port of the server, e.g. "localhost:54321" when port 54321 was picked; it is both
     * the system property and the server segment of object names such as
     * /WebSEAL/localhost:54321/index.html.
     */
    static String webseal;

    @BeforeClass
    public static void setUp() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                requests++;
                // The same body for every request; its length in UTF-8 bytes is what the response
                // must declare.
                byte[] page = "<html><body><h1>start page</h1></body></html>".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html");
                // Declaring the exact byte count gives a fixed-length body, and the headers have
                // to be sent before the body stream is written.
                ex.sendResponseHeaders(200, page.length);
                OutputStream os = ex.getResponseBody();
                os.write(page);
                // Closing the body stream ends the exchange; left open, the client would keep
                // waiting for the rest.
                os.close();
            }
        });
        web.start();
        // The port is read back from the bound address because port 0 was requested.
        webseal = "localhost:" + web.getAddress().getPort();
        // Set before any browser is built, so the browser and the object names below agree on the
        // server.
        System.setProperty("pdserver.webseal", webseal);
        // The password is "secmaster" unless the pdserver.password property gives another.
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        // The login context is held in a static field, so it serves both tests.
        NameSpaceViewer.loginContext = new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // A delay of 0 stops the server without waiting for open exchanges.
        web.stop(0);
        // Disposal runs on the event thread and is waited for, so the browser, dialogs and any
        // leftover confirmation are gone when the class ends.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                ws[i].dispose();
        } });
    }

    /**
     * Depth first in component order, returns the first enabled AbstractButton or null; a disabled
     * button is passed over, but its children are still searched.
     */
    static AbstractButton firstButton(Component c) {
        if (c instanceof AbstractButton && c.isEnabled())
            return (AbstractButton)c;
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                AbstractButton b = firstButton(cs[i]);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** Answers the first button of the confirmation dialog that attaching asks. */
    static Thread confirmer() {
        // Every 100 ms, scans all windows and, for each showing modal dialog, posts a click on its
        // first enabled button to the event thread; a dialog still showing on the next round is
        // clicked again.
        Thread t = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    Window[] ws = Window.getWindows();
                    for (int i = 0; i < ws.length; i++) {
                        if (ws[i] instanceof Dialog && ((Dialog)ws[i]).isModal() && ws[i].isShowing()) {
                            final AbstractButton b = firstButton(ws[i]);
                            // invokeLater rather than invokeAndWait keeps this thread polling; the
                            // modal dialog's own event loop on the event thread still runs the
                            // click.
                            if (b != null)
                                SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
                        }
                    }
                    // An interrupt during sleep clears the flag, so the loop condition alone would
                    // miss it and the catch has to return.
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        // As a daemon, a thread that is not interrupted does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test(timeout = 60000)
    public void browseFileAndAttachAcl() throws Exception {
        final PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        final PDProtectedData page = new PDProtectedData(
                new ProtectedObject(ctx, "/WebSEAL/" + webseal + "/index.html"));
        // as the tree has it: the ACL comes from /WebSEAL
        page.setNearestACLPolicyData(new PDProtectedData(new ProtectedObject(ctx, "/WebSEAL")));
        // A one-element array lets the Runnable hand back the browser it builds on the event
        // thread.
        final PDBrowser[] bw = new PDBrowser[1];
        // invokeAndWait returns only after setVisible has run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            bw[0] = new PDBrowser((CglFrame)null);
            bw[0].setData(page);
            bw[0].setVisible(true);
        } });
        // Waits at most 100 × 100 ms = 10 s and stops as soon as one request has arrived.
        for (int i = 0; i < 100 && requests == 0; i++)
            Thread.sleep(100);
        assertTrue("the browser did not fetch the page", requests > 0);

        // The ACL must exist on the server before it can be attached by name.
        PDAcl.create(ctx, "page-acl", "");
        // Started before handleAttach, because a modal confirmation raised inside this
        // invokeAndWait would hold it until something clicks the dialog.
        Thread t = confirmer();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            bw[0].apd = new AttachPolicyDialog(bw[0], AttachPolicyDialog.ACLPOLICY);
            bw[0].apd.setData(page);
            bw[0].apd.aclTF.setText("page-acl");
            bw[0].apd.handleAttach();
        } });
        PDAcl acl = null;
        // Polls for up to 10 s, building a fresh ProtectedObject each round so the server's
        // current state is read.
        for (int i = 0; i < 100 && acl == null; i++) {
            Thread.sleep(100);
            acl = new ProtectedObject(ctx, "/WebSEAL/" + webseal + "/index.html").getAcl();
        }
        // Stops the clicker so it cannot answer dialogs after this test.
        t.interrupt();
        assertEquals("page-acl", acl.getId());
    }

    @Test(timeout = 60000)
    public void attachIsOfferedForAnyAclButTheObjectsOwn() throws Exception {
        final PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        final PDProtectedData top = new PDProtectedData(new ProtectedObject(ctx, "/WebSEAL"));
        // top is its own nearest ACL holder, so the field shows the ACL it carries.
        top.setNearestACLPolicyData(top);
        final PDProtectedData below = new PDProtectedData(new ProtectedObject(ctx, "/WebSEAL/" + webseal));
        below.setNearestACLPolicyData(top);
        // Four snapshots taken on the event thread and asserted after invokeAndWait returns, so
        // the assertions run on the test thread.
        final boolean[] enabled = new boolean[4];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            AttachPolicyDialog d = new AttachPolicyDialog((CglFrame)null, AttachPolicyDialog.ACLPOLICY);
            d.setData(top);
            // the field shows the ACL the object carries
            enabled[0] = d.attachButton.isEnabled();
            // A name other than the shown ACL enables attach.
            d.aclTF.setText("another-acl");
            enabled[1] = d.attachButton.isEnabled();
            // An empty field disables attach again.
            d.aclTF.setText("");
            enabled[2] = d.attachButton.isEnabled();
            // an object below it shows the inherited ACL, which it may take as its own
            d.setData(below);
            enabled[3] = d.attachButton.isEnabled();
            d.dispose();
        } });
        // Expected pattern: own ACL disabled, another name enabled, empty disabled, inherited ACL
        // enabled.
        assertFalse(enabled[0]);
        assertTrue(enabled[1]);
        assertFalse(enabled[2]);
        assertTrue(enabled[3]);
    }
}
