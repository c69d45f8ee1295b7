/*
 * Uses AccountMgrTestBase to start the TechMgr, adds two users and a group on the policy server,
 * then clicks through the AccountMgr tab's dialogs and toolbar buttons and checks the results on
 * the server through SSOGroup, PDGroup and PDUser. The GSO test creates two resources, sees a
 * duplicate name refused, and builds a resource group. It then hands a hand-built drop event to
 * the outline box's DropTarget on the event thread and answers the confirmation. The second test
 * loads groups and users by name pattern, copies a user, pastes it onto a group and deletes the
 * other user.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import static org.junit.Assert.assertEquals;

import com.syrerio.cmgr.common.accountMgr.GSOBBData;
import com.syrerio.cmgr.common.bboard.BBoardSelection;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSODirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSOGroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.UserDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;
import com.syrerio.pdlib.admin.SSOGroup;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GSO resources and resource groups through their dialogs, copy and paste of a user into a
 * group, delete, and the drop of a resource from the list onto a resource group in the tree.
 */
public class AccountGsoTest extends AccountMgrTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        // start must run first, since it sets pdc, used below.
        start();
        // dave and dora both match the pattern "d*" used later, so the user list shows both.
        PDUser.create(pdc, "dave", "cn=dave,o=example", "Dave", "Green", "passw0rd", null, false, false);
        PDUser.create(pdc, "dora", "cn=dora,o=example", "Dora", "Green", "passw0rd", null, false, false);
        // pastegrp matches the pattern "paste*" used later.
        PDGroup.create(pdc, "pastegrp", "cn=pastegrp,o=example", "pastegrp", null);
    }

    @Test(timeout = 60000)
    public void gsoDialogs() throws Exception {
        // The GSO folder is selected, so the new button opens the GSO resource dialog.
        select(am.outlineBox, dir(GSODirItem.class));
        tool("newTBB");
        Window d = waitWindow("GSODialog");
        setText(d, "nameTF", "portal");
        setText(d, "descTF", "web portal");
        // Apply creates portal, and the same dialog is used again afterwards for the duplicate
        // name.
        press(d, "applyButton");
        setText(d, "nameTF", "portal");
        press(d, "okButton");
        // errorText closes the error dialog; the trailing newline comes from how it joins label
        // texts.
        assertEquals("The GSO resource or resource group portal already exists.\n", errorText());
        setText(d, "nameTF", "intranet");
        press(d, "okButton");

        select(am.outlineBox, dir(GSOGroupDirItem.class));
        tool("newTBB");
        d = waitWindow("GSOGroupDialog");
        setText(d, "nameTF", "webs");
        // The members panel inside the group dialog; its own nameTF and addButton are searched
        // beneath it, not the dialog's name field.
        Container gp = (Container)find(d, ListPanel.class);
        setText(gp, "nameTF", "portal");
        press(gp, "addButton");
        press(d, "okButton");
        // The group must hold exactly the one resource added.
        assertEquals("[portal]", Arrays.asList(new SSOGroup(pdc, "webs").getMembers()).toString());

        final ViewBoxItem gdir = dir(GSOGroupDirItem.class);
        // Expanding the GSO group folder makes the group appear as a child with an outline in the
        // tree.
        onEdt(new Runnable() { public void run() { am.outlineBox.showChildren(gdir); } });
        idle();
        // Double-clicking the resource folder lists the resources in the list box, where intranet
        // is then found.
        doubleClick(dir(GSODirItem.class));
        ViewBoxItem web = item(am.listBox, "intranet");
        ViewBoxItem grp = (ViewBoxItem)gdir.getChildren().elementAt(0);
        assertEquals("webs", grp.getName());
        // the drop of what a drag of intranet carries, on the group's place in the tree
        Rectangle r = grp.getOutline().getBounds();
        final DropTarget dt = am.outlineBox.getDragSourceComponent().getDropTarget();
        // Carries the name of the dragged resource the way a real drag from the list would.
        final Transferable t = new BBoardSelection(new GSOBBData(new Vector(Arrays.asList(web.getName()))));
        // No real drag is in progress, so getTransferable returns the prepared data and the
        // accept, reject and completion calls are emptied out.
        final DropTargetDropEvent drop = new DropTargetDropEvent(dt.getDropTargetContext(),
                new Point(r.x + r.width / 2, r.y + r.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() { return t; }
            public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
            public void acceptDrop(int action) {}
            public void rejectDrop() {}
            public void dropComplete(boolean success) {}
        };
        // invokeLater rather than invokeAndWait leaves this thread free to answer the confirmation
        // the drop raises.
        SwingUtilities.invokeLater(new Runnable() { public void run() { dt.drop(drop); } });
        press(waitWindow(null), "yesToOneLabel");
        // After the drop, the group holds intranet as well as portal.
        assertEquals("[intranet, portal]", Arrays.asList(new SSOGroup(pdc, "webs").getMembers()).toString());
    }

    @Test(timeout = 60000)
    public void copyPasteDelete() throws Exception {
        doubleClick(dir(GroupDirItem.class));
        Window load = waitWindow("LoadGroupDialog");
        setText(load, "nameTF", "paste*");
        press(load, "loadButton");
        // Cancel closes the load dialog after the load has listed the groups.
        press(load, "cancelButton");
        ViewBoxItem grp = item(am.listBox, "pastegrp");

        doubleClick(dir(UserDirItem.class));
        load = waitWindow("LoadUserDialog");
        setText(load, "nameTF", "d*");
        press(load, "loadButton");
        press(load, "cancelButton");
        // Only the two users matching "d*" are listed, joined by a space.
        assertEquals("dave dora", names(am.listBox.getItems()));
        select(am.listBox, item(am.listBox, "dave"));
        tool("copyTBB");

        doubleClick(dir(GroupDirItem.class));
        select(am.listBox, grp);
        // Pasting onto the selected group adds the copied user dave to it.
        tool("pasteTBB");
        assertEquals("[dave]", Arrays.asList(new PDGroup(pdc, "pastegrp").getMembers()).toString());

        doubleClick(dir(UserDirItem.class));
        select(am.listBox, item(am.listBox, "dora"));
        tool("deleteTBB");
        // The delete asks for confirmation, answered with the yes-to-one button.
        press(waitWindow(null), "yesToOneLabel");
        assertEquals("dave", names(am.listBox.getItems()));
        // The server keeps sec_master and dave; dora is gone.
        assertEquals("[dave, sec_master]", Arrays.asList(PDUser.list(pdc, "*", 0)).toString());
    }
}
