package com.syrerio.cmgr.common.bboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.techMgr.PD.NameSpaceViewer;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.pdlib.admin.PDContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The bulletin board of the TechMgr started by its main, opened for the first time after an
 * object was copied in the Policy Director tab.
 */
public class BulletinBoardTest {

    static Component find(Component c, String name) {
        if (name.equals(c.getName()))
            return c;
        Component[] cs = (c instanceof JMenu) ? ((JMenu)c).getMenuComponents()
                : (c instanceof Container) ? ((Container)c).getComponents() : new Component[0];
        for (int i = 0; i < cs.length; i++) {
            Component f = find(cs[i], name);
            if (f != null)
                return f;
        }
        return null;
    }

    static Component findClass(Component c, Class cls) {
        if (cls.isInstance(c))
            return c;
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                Component f = findClass(cs[i], cls);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @AfterClass
    public static void stop() throws Exception {
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                ws[i].dispose();
        } });
    }

    @Test(timeout = 60000)
    public void pastesWhatWasCopiedBeforeItFirstOpened() throws Exception {
        File home = File.createTempFile("bbhome", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        LoginContext.login(new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT));
        TechMgr.main(new String[0]);
        final TechMgr[] tm = new TechMgr[1];
        final NameSpaceViewer[] nsv = new NameSpaceViewer[1];
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof TechMgr)
                    tm[0] = (TechMgr)ws[i];
            nsv[0] = (NameSpaceViewer)findClass(tm[0], NameSpaceViewer.class);
            JTabbedPane tp = (JTabbedPane)findClass(tm[0], JTabbedPane.class);
            for (int i = 0; i < tp.getTabCount(); i++)
                if (SwingUtilities.isDescendingFrom(nsv[0], tp.getComponentAt(i)))
                    tp.setSelectedIndex(i);
        } });

        // copy "/" in the Policy Director tab
        final ViewBoxItem[] root = new ViewBoxItem[1];
        for (int i = 0; i < 100 && root[0] == null; i++) {
            Thread.sleep(100);
            onEdt(new Runnable() { public void run() { root[0] = NameSpaceViewer.findPOInOutline("/"); } });
        }
        assertNotNull(root[0]);
        onEdt(new Runnable() { public void run() {
            ((ViewBox)find(nsv[0], "outlineBox")).selectItem(root[0], true, true);
            nsv[0].handleCopy();
        } });
        assertTrue(TechMgr.getPasteBuffer().hasData());

        // then open the bulletin board and paste
        onEdt(new Runnable() { public void run() {
            ((AbstractButton)find(tm[0].getJMenuBar(), "bboardMI")).doClick(0);
        } });
        BulletinBoard bb = TechMgr.getBulletinBoard();
        final AbstractButton paste = (AbstractButton)find(bb, "pasteTBB");
        assertTrue(paste.isEnabled());
        onEdt(new Runnable() { public void run() { paste.doClick(0); } });
        assertEquals(1, ((ViewBox)find(bb, "bulletinBoard")).getItemCount());
    }
}
