package com.syrerio.cmgr.techMgr.accountMgr;

import static org.junit.Assert.assertEquals;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSODirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSOGroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.UserDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;
import com.syrerio.pdlib.admin.SSOGroup;
import com.syrerio.cmgr.techMgr.base.TechMgr;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GSO resources and resource groups through their dialogs, copy and paste of a user into a
 * group, delete, and a drag of a resource from the list onto a resource group in the tree.
 */
public class AccountGsoTest extends AccountMgrTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        start();
        PDUser.create(pdc, "dave", "cn=dave,o=example", "Dave", "Green", "passw0rd", null, false, false);
        PDUser.create(pdc, "dora", "cn=dora,o=example", "Dora", "Green", "passw0rd", null, false, false);
        PDGroup.create(pdc, "pastegrp", "cn=pastegrp,o=example", "pastegrp", null);
    }

    static Point centre(ViewBox box, Rectangle r) {
        Point p = box.getDragSourceComponent().getLocationOnScreen();
        return new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
    }

    @Test(timeout = 60000)
    public void gsoDialogs() throws Exception {
        select(am.outlineBox, dir(GSODirItem.class));
        tool("newTBB");
        Window d = waitWindow("GSODialog");
        setText(d, "nameTF", "portal");
        setText(d, "descTF", "web portal");
        press(d, "applyButton");
        setText(d, "nameTF", "portal");
        press(d, "okButton");
        assertEquals("The GSO resource or resource group portal already exists.\n", errorText());
        setText(d, "nameTF", "intranet");
        press(d, "okButton");

        select(am.outlineBox, dir(GSOGroupDirItem.class));
        tool("newTBB");
        d = waitWindow("GSOGroupDialog");
        setText(d, "nameTF", "webs");
        Container gp = (Container)find(d, ListPanel.class);
        setText(gp, "nameTF", "portal");
        press(gp, "addButton");
        press(d, "okButton");
        assertEquals("[portal]", Arrays.asList(new SSOGroup(pdc, "webs").getMembers()).toString());

        // drag intranet from the list onto the group in the tree
        final ViewBoxItem gdir = dir(GSOGroupDirItem.class);
        onEdt(new Runnable() { public void run() { am.outlineBox.showChildren(gdir); } });
        idle();
        doubleClick(dir(GSODirItem.class));
        ViewBoxItem web = item(am.listBox, "intranet");
        ViewBoxItem grp = (ViewBoxItem)gdir.getChildren().elementAt(0);
        assertEquals("webs", grp.getName());
        Point from = centre(am.listBox, web.getBounds());
        Point to = centre(am.outlineBox, grp.getOutline().getBounds());
        Robot r = new Robot();
        r.setAutoDelay(40);
        // a drag the X server did not take as one is made again
        Window ask = null;
        for (int a = 0; a < 3 && ask == null; a++) {
            r.mouseMove(from.x, from.y);
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 1; i <= 10; i++)
                r.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            r.mouseMove(to.x + 1, to.y);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            for (int n = 0; n < 30 && ask == null; n++) {
                Thread.sleep(100);
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++)
                    if (ws[i].isShowing() && !(ws[i] instanceof TechMgr))
                        ask = ws[i];
            }
        }
        press(waitWindow(null), "yesToOneLabel");
        assertEquals("[intranet, portal]", Arrays.asList(new SSOGroup(pdc, "webs").getMembers()).toString());
    }

    @Test(timeout = 60000)
    public void copyPasteDelete() throws Exception {
        doubleClick(dir(GroupDirItem.class));
        Window load = waitWindow("LoadGroupDialog");
        setText(load, "nameTF", "paste*");
        press(load, "loadButton");
        press(load, "cancelButton");
        ViewBoxItem grp = item(am.listBox, "pastegrp");

        doubleClick(dir(UserDirItem.class));
        load = waitWindow("LoadUserDialog");
        setText(load, "nameTF", "d*");
        press(load, "loadButton");
        press(load, "cancelButton");
        assertEquals("dave dora", names(am.listBox.getItems()));
        select(am.listBox, item(am.listBox, "dave"));
        tool("copyTBB");

        doubleClick(dir(GroupDirItem.class));
        select(am.listBox, grp);
        tool("pasteTBB");
        assertEquals("[dave]", Arrays.asList(new PDGroup(pdc, "pastegrp").getMembers()).toString());

        doubleClick(dir(UserDirItem.class));
        select(am.listBox, item(am.listBox, "dora"));
        tool("deleteTBB");
        press(waitWindow(null), "yesToOneLabel");
        assertEquals("dave", names(am.listBox.getItems()));
        assertEquals("[dave, sec_master]", Arrays.asList(PDUser.list(pdc, "*", 0)).toString());
    }
}
