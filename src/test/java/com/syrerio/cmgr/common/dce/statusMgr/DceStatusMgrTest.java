/*
 * Drives the DCE status manager window against the running agent in one long test whose steps
 * depend on each other: the host is loaded first, then its monitoring, DCE daemons and DTS data
 * are worked on, and the options dialog comes last. Every UI action runs on the event dispatch
 * thread through onEdt. The state that the background work on the agent produces is then polled
 * off that thread with waitFor until a condition holds. The window lives in a static field so the
 * class teardown can dispose it even when the test fails partway.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.dce.DceAgent;
import com.syrerio.cmgr.manObj.dce.DceRunManagedObject;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;
import com.syrerio.cmgr.manObj.dce.DtsInfoMO;
import com.syrerio.cmgr.manObj.dce.DtsSetDataMO;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DCE status manager on the running agent (under Xvfb): a host is loaded and shown on the five
 * tabs, its monitoring is stopped and started, DCE is stopped and started on it, DTS is synced,
 * its DTS settings are shown and one is changed, and the status options are applied.
 */
public class DceStatusMgrTest {

    /**
     * Null until the test builds the window, so teardown can tell whether there is anything to
     * dispose.
     */
    private static DceStatusMgr mgr;

    @BeforeClass
    public static void startAgent() throws Exception {
        // Brings the agent up before the test; the test calls setup again to get the value it
        // passes to GetDceStatusMgr.
        DceAgent.setup();
    }

    @AfterClass
    public static void stopAgent() throws Exception {
        // Disposal is a Swing call, so it runs on the event dispatch thread, and it happens before
        // the agent is cleaned up.
        if (mgr != null) {
            onEdt(new Runnable() {
                public void run() {
                    mgr.dispose();
                }
            });
        }
        DceAgent.cleanup();
    }

    /**
     * invokeAndWait blocks until r has finished on the event dispatch thread, so an assertion
     * right after onEdt sees what the UI action did synchronously; an exception thrown in r comes
     * back wrapped in an InvocationTargetException.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * A check that waitFor polls; it may throw, so a check can call the agent.
     */
    private interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * The condition is tested before any sleep, so one that already holds returns at once;
     * otherwise it is retried every 200 ms until 90000 ms have passed, and then an AssertionError
     * names what was awaited.
     */
    private static void waitFor(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(200);
        }
    }

    /**
     * Depth-first search in component order: a child's own name is tested before its descendants,
     * the first match wins, and null means no component has that name.
     */
    private static Component find(Container c, String name) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (name.equals(cs[i].getName())) {
                return cs[i];
            }
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Several steps can each wait up to 90 s, so the whole test is capped at 300 s.
     */
    @Test(timeout = 300000)
    public void statusManager() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                try {
                    // run cannot throw checked exceptions, so a failure to build the manager is
                    // rethrown unchecked and invokeAndWait reports it to the test thread.
                    mgr = DceStatusMgr.GetDceStatusMgr(DceAgent.setup());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                mgr.setVisible(true);
            }
        });
        assertEquals(5, ((JTabbedPane) mgr.tabbedPane).getTabCount());

        // load the host
        onEdt(new Runnable() {
            public void run() {
                mgr.handleLoad();
                ((CglTextField) find(mgr.hostDialog.getContentPane(), "hostTF"))
                    .setText(DceAgent.HOST);
                // The OK click only starts the host's check, which continues in the background;
                // the test waits for it below.
                mgr.hostDialog.getOkButton().doClick();
            }
        });
        final StatusItem item = mgr.getStatusItem(InetAddress.getByName(DceAgent.HOST));
        // Reused after each step that rechecks the host: the status counts as done once config
        // data is present and no thread is working on the item.
        Cond checked = new Cond() {
            public boolean ok() {
                return item.hasConfigData() && item.getCurrentThread() == null;
            }
        };
        waitFor("the host's status", checked);
        assertFalse(item.isDaemonDead(DceStatusConstants.SECD));

        // stop and start monitoring
        onEdt(new Runnable() {
            public void run() {
                // handleStop works on the selected item, so the host is selected first; the
                // monitored flag changes synchronously, which lets the assertion follow at once.
                mgr.vbox.selectItem(item, true);
                mgr.handleStop();
            }
        });
        assertFalse(item.isMonitored());
        onEdt(new Runnable() {
            public void run() {
                mgr.handleStart();
            }
        });
        assertTrue(item.isMonitored());
        waitFor("the host's status", checked);

        // stop and start DCE on the host
        onEdt(new Runnable() {
            public void run() {
                mgr.handleStopDce();
            }
        });
        // If DCE does not stop in time, it is started again directly through DceRunManagedObject,
        // so the host is not left without DCE; the timeout is then rethrown.
        try {
            waitFor("DCE to stop", new Cond() {
                public boolean ok() {
                    return !((ViewBoxItem) item).isBusy()
                        && item.isDaemonDead(DceStatusConstants.SECD);
                }
            });
        } catch (AssertionError e) {
            DceAgent.call(new DceRunManagedObject(), "startDce", new Object[0], new Class[0]);
            throw e;
        }
        onEdt(new Runnable() {
            public void run() {
                // The host is selected again so that handleStartDce has it as its selection.
                mgr.vbox.selectItem(item, true);
                mgr.handleStartDce();
            }
        });
        waitFor("DCE to start", new Cond() {
            public boolean ok() {
                return !((ViewBoxItem) item).isBusy() && item.hasConfigData()
                    && !item.isDaemonDead(DceStatusConstants.SECD);
            }
        });

        // the DTS tab: sync the host's DTS
        onEdt(new Runnable() {
            public void run() {
                ((JTabbedPane) mgr.tabbedPane).setSelectedComponent(mgr.dtsInfoPanel);
            }
        });
        // A one-element array lets the anonymous condition hand the row it finds back to the test,
        // since captured locals must be final.
        final ViewBoxItem[] dtsItem = new ViewBoxItem[1];
        waitFor("the host on the DTS tab", new Cond() {
            public boolean ok() {
                Vector v = mgr.dtsInfoPanel.getViewBox().getItems();
                if (v.size() == 0) {
                    return false;
                }
                dtsItem[0] = (ViewBoxItem) v.elementAt(0);
                // The row counts as filled once it is not busy and column 2 holds a value.
                return !dtsItem[0].isBusy() && dtsItem[0].getColumnValue(2) != null;
            }
        });
        onEdt(new Runnable() {
            public void run() {
                mgr.dtsInfoPanel.getViewBox().selectItem(dtsItem[0], true);
                mgr.handleSyncDts();
            }
        });
        waitFor("the DTS sync", new Cond() {
            public boolean ok() {
                return !dtsItem[0].isBusy() && dtsItem[0].getColumnValue(2) != null;
            }
        });

        // the DTS settings dialog of the host, opened while the host's status and DTS row are
        // refreshed (the calls to the host queue up): its values are loaded, a changed one is
        // applied
        onEdt(new Runnable() {
            public void run() {
                // The refreshes are started just before the settings dialog opens, so the dialog's
                // calls to the host queue up behind them.
                mgr.handleRefresh();
                mgr.dtsInfoPanel.refreshData(dtsItem[0]);
                mgr.dtsInfoPanel.getViewBox().selectItem(dtsItem[0], true);
                mgr.handleEdit();
            }
        });
        // handleEdit keeps the dialog in propDialogs under the row's name.
        final DtsDataDialog dts = (DtsDataDialog) mgr.propDialogs.get(dtsItem[0].getName());
        final CglIntField svrsReq = (CglIntField) find(dts.getContentPane(), "svrsReqTF");
        waitFor("the DTS settings", new Cond() {
            public boolean ok() {
                // An enabled Apply button and a non-empty field are taken as the sign that the
                // dialog's values have arrived.
                return dts.getApplyButton().isEnabled() && svrsReq.getText().length() > 0;
            }
        });
        waitFor("the host's DTS row", new Cond() {
            public boolean ok() {
                return !dtsItem[0].isBusy() && dtsItem[0].getColumnValue(2) != null;
            }
        });
        waitFor("the host's status", checked);
        final int old = svrsReq.getIntValue();
        onEdt(new Runnable() {
            public void run() {
                // old % 10 + 1 always differs from old, so Apply has a real change to send: for
                // example 3 becomes 4, 10 becomes 1 and 0 becomes 1.
                svrsReq.setIntValue(old % 10 + 1);
                dts.getApplyButton().doClick();
            }
        });
        try {
            waitFor("the DTS setting applied", new Cond() {
                public boolean ok() throws Exception {
                    // The value is read back from the agent itself, not from the dialog, and the
                    // entry at SERVERS_REQUIRED is compared as an Integer.
                    Vector info = (Vector) DceAgent.call(new DtsInfoMO(), "getAllInfo",
                                                         new Object[0], new Class[0]);
                    return new Integer(old % 10 + 1).equals(
                        info.elementAt(DtsInfoMO.SERVERS_REQUIRED));
                }
            });
        } finally {
            // The original value is restored through DtsSetDataMO whether or not the wait
            // succeeded.
            DceAgent.call(new DtsSetDataMO(), "setSvrsReq", new Object[] {new Integer(old)},
                          new Class[] {Integer.class});
        }

        // the status options
        onEdt(new Runnable() {
            public void run() {
                mgr.handleToolOption();
            }
        });
        // handleToolOption shows the dialog before invokeAndWait returns.
        assertTrue(mgr.toolDialog.isVisible());
        onEdt(new Runnable() {
            public void run() {
                mgr.toolDialog.getOkButton().doClick();
            }
        });
        assertFalse(mgr.toolDialog.isVisible());
    }
}
