/*
 * Starts the whole TechMgr through its main and drives its namespace viewer tab from the event
 * thread. The tests cover expanding the tree, the properties, goto and find dialogs, ACL and POP
 * copy and paste, junctions, view switching with the saved tree state, the bulletin board and
 * deleting ACL entries. All tests share the one TechMgr window and viewer found in start, and
 * outline loads run in the background, so each test waits with waitFor for the objects it needs.
 * Results are checked against the backend through PDAcl, ProtectedObject and JunctionCP rather
 * than only on screen.
 */
package com.syrerio.cmgr.techMgr.PD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDLoginDialog;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.PD.PermissionBBData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.bboard.BulletinBoard;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The namespace viewer in the TechMgr started by its main: login, the tree with its ACL and POP
 * containers, expanding, the properties dialog, attaching an ACL the way a drop does, and the
 * bulletin board opened after a copy.
 */
public class NameSpaceViewerTest {

    /**
     * Set once in start and used by every test; nothing is reset between tests, so state left by
     * one test stays for the next.
     */
    static TechMgr tm;
    static NameSpaceViewer nsv;

    /**
     * Depth-first search that returns c itself or the first descendant of class cls in child
     * order, or null if there is none.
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

    static Component named(Component c, String name) {
        if (name.equals(c.getName()))
            return c;
        // A JMenu keeps its items in its popup menu rather than as its own children, so
        // getMenuComponents is what reaches a menu item such as bboardMI.
        Component[] cs = (c instanceof JMenu) ? ((JMenu)c).getMenuComponents()
                : (c instanceof Container) ? ((Container)c).getComponents() : new Component[0];
        for (int i = 0; i < cs.length; i++) {
            Component f = named(cs[i], name);
            if (f != null)
                return f;
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits for the background loads to put the object in the outline. */
    static ProtectedItem waitFor(String name) throws Exception {
        // Polls up to 100 times, 100 ms apart, looking the object up in the outline on the event
        // thread. The object counts as found only once NameSpaceViewer.currentThread is also null;
        // after about ten seconds the method returns null.
        for (int i = 0; i < 100; i++) {
            final ProtectedItem[] it = new ProtectedItem[1];
            final String n = name;
            onEdt(new Runnable() { public void run() { it[0] = NameSpaceViewer.findPOInOutline(n); } });
            if (it[0] != null && NameSpaceViewer.currentThread == null)
                return it[0];
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Waits for the object, selects it and expands it. Callers expand a path one level at a time,
     * so each child is loaded before it is looked up.
     */
    static void expand(final String name) throws Exception {
        final ProtectedItem it = waitFor(name);
        assertNotNull(name + " not in the outline", it);
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)it, true, true);
            nsv.handleExpand();
        } });
    }

    @BeforeClass
    public static void start() throws Exception {
        // the saved tree state goes to the user defaults under the home folder
        File home = File.createTempFile("pdhome", "");
        // createTempFile reserves a unique name as a file; deleting it and making a directory of
        // that name gives an empty home folder.
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // junctioncp.path is set to the absolute path of stubs/pd/bin, ending in a slash.
        System.setProperty("junctioncp.path", new File("stubs/pd/bin").getAbsolutePath() + "/");
        // The password comes from the pdserver.password property when that property is set.
        PDContext pdc = new PDContext("sec_master", System.getProperty("pdserver.password", "secmaster"));
        // The context is logged in as the current one of type PDCONTEXT before TechMgr.main runs.
        LoginContext.login(new LoginContext("", "sec_master", pdc, PDLoginDialog.PDCONTEXT));
        TechMgr.main(new String[0]);
        // On the event thread, finds the TechMgr among all windows and the viewer inside it, then
        // selects the tab of the tabbed pane that holds the viewer.
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof TechMgr)
                    tm = (TechMgr)ws[i];
            nsv = (NameSpaceViewer)find(tm, NameSpaceViewer.class);
            JTabbedPane tp = (JTabbedPane)find(tm, JTabbedPane.class);
            for (int i = 0; i < tp.getTabCount(); i++)
                if (SwingUtilities.isDescendingFrom(nsv, tp.getComponentAt(i)))
                    tp.setSelectedIndex(i);
        } });
    }

    @AfterClass
    public static void stop() throws Exception {
        // The junctions made by newCloneAndEditAJunction are removed only if they exist, since
        // that test may not have run or may have failed early.
        if (JunctionCommon.junctionExists("localhost", "/", "nsvjct"))
            JunctionCP.DeleteJunction("localhost", "/", "nsvjct");
        if (JunctionCommon.junctionExists("localhost", "/", "nsvjct2"))
            JunctionCP.DeleteJunction("localhost", "/", "nsvjct2");
        // Disposes every window, including dialogs the tests left open.
        onEdt(new Runnable() { public void run() {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                ws[i].dispose();
        } });
    }

    @Test(timeout = 60000)
    public void treeExpandPropertiesAndAttach() throws Exception {
        expand("/");
        expand("/WebSEAL");
        expand("/WebSEAL/localhost");
        final ProtectedItem docs = waitFor("/WebSEAL/localhost/docs");
        assertNotNull(docs);
        // There is exactly one top-level item, the root, and its children must include at least
        // one ACL container and one POP container.
        Vector top = NameSpaceViewer.outlineBox.getItems();
        assertEquals(1, top.size());
        Vector below = ((ViewBoxItem)top.elementAt(0)).getChildren();
        boolean acls = false, pops = false;
        for (int i = 0; i < below.size(); i++) {
            acls |= below.elementAt(i) instanceof PolicyContainerItem;
            pops |= below.elementAt(i) instanceof PopContainerItem;
        }
        assertTrue(acls && pops);

        // handleProperties runs inside invokeAndWait, so the dialog is already showing and holds
        // the selected object's name when checked.
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)docs, true, true);
            nsv.handleProperties();
        } });
        assertTrue(nsv.protObjDialog.isShowing());
        assertEquals("/WebSEAL/localhost/docs", nsv.protObjDialog.nameTF.getText());
        onEdt(new Runnable() { public void run() { nsv.protObjDialog.setVisible(false); } });

        // what a drop of an ACL on an object does
        final PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        // addPolicy receives a Vector holding docs' data and the policy data of ACL default-root;
        // its exception is wrapped because run cannot throw checked ones.
        onEdt(new Runnable() { public void run() {
            Vector pos = new Vector();
            pos.addElement(((ViewBoxItem)docs).getData());
            try {
                nsv.addPolicy(pos, new PDPolicyData(new PDAcl(ctx, "default-root")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } });
        // The ACL is read back from the backend through ProtectedObject, so the attach must have
        // been stored, not only shown.
        assertEquals("default-root", new ProtectedObject(ctx, "/WebSEAL/localhost/docs").getAcl().getId());
    }

    @Test(timeout = 60000)
    public void findAndGoto() throws Exception {
        expand("/");
        expand("/WebSEAL");
        expand("/WebSEAL/localhost");
        final ProtectedItem page = waitFor("/WebSEAL/localhost/index.html");
        final ProtectedItem webseal = waitFor("/WebSEAL");

        // Goto: from a page to its WebSEAL server
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)page, true, true);
            // Goto from index.html with the server choice selected must find the server object
            // /WebSEAL/localhost as foundItem.
            nsv.handleGoto();
            nsv.gd.serverRb.setSelected(true);
            nsv.gd.handleFind();
        } });
        assertEquals("/WebSEAL/localhost",
                ((PDProtectedData)((ViewBoxItem)nsv.gd.foundItem).getData()).getFullName());
        onEdt(new Runnable() { public void run() { nsv.gd.setVisible(false); } });

        // Find: objects below /WebSEAL whose name matches
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)webseal, true, true);
            nsv.handleFind();
            nsv.sd.patTF.setText("readme.*");
            nsv.sd.handleFind();
        } });
        Vector found = null;
        // Results reach srd.listBox later, so it is polled up to 100 times at 100 ms until it is
        // non-empty; exactly one object, readme.html under docs, must match.
        for (int i = 0; i < 100 && (found == null || found.size() == 0); i++) {
            Thread.sleep(100);
            found = nsv.sd.srd.listBox.getItems();
        }
        assertEquals(1, found.size());
        assertEquals("/WebSEAL/localhost/docs/readme.html", ((ViewBoxItem)found.elementAt(0)).getName());
        // Both the result dialog and the search dialog are hidden, so later tests start without
        // them.
        onEdt(new Runnable() { public void run() { nsv.sd.srd.setVisible(false); nsv.sd.setVisible(false); } });
    }

    @Test(timeout = 60000)
    public void findSendsTheThirdPartyTypes() throws Exception {
        final ProtectedItem root = waitFor("/");
        final Object[] types = new Object[1];
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)root, true, true);
            nsv.handleFind();
            nsv.sd.container3Cb.setSelected(true);
            nsv.sd.leaf3Cb.setSelected(true);
            // With both third-party boxes checked, the OBJECT_TYPE entry of the search data is an
            // int array: the app container type, then the app leaf type.
            types[0] = nsv.sd.getSearchData().get(SearchDialog.OBJECT_TYPE);
            nsv.sd.setVisible(false);
        } });
        assertArrayEquals(new int[] {ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_CONTAINER,
                ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_LEAF}, (int[])types[0]);
    }

    @Test(timeout = 60000)
    public void copyingPermissionsOfAnEntryCopiesPermissions() throws Exception {
        // default-root is read from the backend, and its first entry is put into a new
        // PolicyDialog.
        final PDAcl acl = new PDAcl(NameSpaceViewer.getCurrentPDContext(), "default-root");
        final boolean[] pastable = new boolean[1];
        onEdt(new Runnable() { public void run() {
            PolicyDialog pd = new PolicyDialog(tm);
            pd.pp.addItem(new PDPolicyEntryData(acl.getEntries()[0], acl));
            ViewBoxItem entry = (ViewBoxItem)pd.pp.outlineBox.getItems().elementAt(0);
            // The entry's first child is one of its permissions. Copying it with handleCopy must
            // leave data of the permission flavor in the paste buffer.
            pd.pp.outlineBox.selectItem((ViewBoxItem)entry.getChildren().elementAt(0), true, true);
            pd.handleCopy();
            pastable[0] = TechMgr.getPasteBuffer().isPastable(new DataFlavor[] {PermissionBBData.permissionFlavor});
            pd.dispose();
        } });
        assertTrue(pastable[0]);
    }

    @Test(timeout = 60000)
    public void pastingPermissionsAddsThemToAnEntry() throws Exception {
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        // A new ACL, paste-acl, gets two entries: group iv-admin with actions Tcm, and
        // unauthenticated with T only.
        PDAcl.create(ctx, "paste-acl", "");
        PDAcl acl = new PDAcl(ctx, "paste-acl");
        acl.setEntry(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "Tcm", "paste-acl"));
        acl.setEntry(new PDAclEntry(PDAclEntry.UNAUTH, "unauthenticated", "T", "paste-acl"));
        final PolicyDialog pd = new PolicyDialog(tm);
        pd.setData(0, "paste-acl");
        // The dialog's outline is polled for about ten seconds until both entries are listed.
        for (int i = 0; i < 100 && pd.pp.outlineBox.getItems().size() < 2; i++)
            Thread.sleep(100);
        onEdt(new Runnable() { public void run() {
            // Selects the c and m permissions of the first entry, iv-admin. The last selectItem
            // argument is false here, whereas selections of a single item in this file pass true.
            ViewBoxItem admin = (ViewBoxItem)pd.pp.outlineBox.getItems().elementAt(0);
            for (int i = 0; i < admin.getChildren().size(); i++) {
                ViewBoxItem perm = (ViewBoxItem)admin.getChildren().elementAt(i);
                String id = ((PDPermissionData)perm.getData()).getPermission().getId();
                if (id.equals("c") || id.equals("m"))
                    pd.pp.outlineBox.selectItem(perm, true, false);
            }
            pd.handleCopy();
            // Then only the second entry is selected, and the copied permissions are pasted onto
            // it.
            pd.pp.outlineBox.selectItem((ViewBoxItem)pd.pp.outlineBox.getItems().elementAt(1), true, true);
            pd.handlePaste();
            pd.dispose();
        } });
        // Pasting c and m onto the unauthenticated entry turns its actions from T into Tcm.
        assertEquals("Tcm", new PDAcl(ctx, "paste-acl").getEntries()[1].getActions());
    }

    @Test(timeout = 60000)
    public void copyAndPasteAnObjectsAcl() throws Exception {
        expand("/");
        expand("/WebSEAL");
        expand("/WebSEAL/localhost");
        final ProtectedItem mgmt = waitFor("/Management");
        final ProtectedItem page = waitFor("/WebSEAL/localhost/index.html");
        onEdt(new Runnable() { public void run() {
            // Copying /Management and pasting onto index.html must attach /Management's ACL,
            // expected to be default-management, to the page.
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)mgmt, true, true);
            nsv.handleCopy();
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)page, true, true);
            nsv.handlePaste();
        } });
        assertEquals("default-management", new ProtectedObject(NameSpaceViewer.getCurrentPDContext(),
                "/WebSEAL/localhost/index.html").getAcl().getId());
    }

    @Test(timeout = 60000)
    public void viewsAndSavedTreeState() throws Exception {
        expand("/");
        expand("/WebSEAL");
        waitFor("/WebSEAL/localhost");
        onEdt(new Runnable() { public void run() {
            // Each view command must make the list box show the matching view (list, then details
            // as the field view, then icon); handleSave then stores the tree state.
            nsv.handleList();
            assertTrue(NameSpaceViewer.listBox.getCurrentView() == nsv.listView);
            nsv.handleDetails();
            assertTrue(NameSpaceViewer.listBox.getCurrentView() == nsv.fieldView);
            nsv.handleIcon();
            assertTrue(NameSpaceViewer.listBox.getCurrentView() == nsv.iconView);
            nsv.handleSave();
        } });
        // The state saved in the user defaults under the temp home must contain :/WebSEAL followed
        // by a newline, since /WebSEAL was expanded.
        String state = UserDefaults.getString("PolicyState", "");
        assertTrue(state, state.indexOf(":/WebSEAL\n") != -1);
    }

    @Test(timeout = 60000)
    public void newCloneAndEditAJunction() throws Exception {
        expand("/");
        expand("/WebSEAL");
        expand("/WebSEAL/localhost");
        final ProtectedItem ws = waitFor("/WebSEAL/localhost");
        final boolean[] ok = new boolean[3];
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)ws, true, true);
            // handleNew with the WebSEAL server selected opens nsv.cj, which is filled with
            // junction name nsvjct and host localhost; executeApply's result goes into ok[0].
            nsv.handleNew();
            nsv.cj.jctNameTF.setText("nsvjct");
            nsv.cj.hostTF.setText("localhost");
            ok[0] = nsv.cj.executeApply();
            nsv.cj.setVisible(false);
        } });
        assertTrue(ok[0]);
        final ProtectedItem jct = waitFor("/WebSEAL/localhost/nsvjct");
        assertNotNull(jct);
        // The new object in the outline must be of the junction type.
        assertEquals(ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT,
                ((PDProtectedData)((ViewBoxItem)jct).getData()).getPO().getType());

        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)jct, true, true);
            // Clone acts on the selected nsvjct and makes nsvjct2. handleProperties then still
            // acts on nsvjct, because the selection did not change, and its edit turns on caseI.
            nsv.handleClone();
            nsv.ij.jctNameTF.setText("nsvjct2");
            ok[1] = nsv.ij.executeApply();
            nsv.ij.setVisible(false);
            nsv.handleProperties();
            nsv.ej.caseI.setSelected(true);
            ok[2] = nsv.ej.executeApply();
            nsv.ej.setVisible(false);
        } });
        assertTrue(ok[1] && ok[2]);
        assertNotNull(waitFor("/WebSEAL/localhost/nsvjct2"));
        // Read back through JunctionCP: the clone keeps localhost as its first server's host, and
        // the edited nsvjct must now support case insensitivity.
        assertEquals("localhost",
                ((Server)JunctionCP.ShowJunction("localhost", "/", "nsvjct2").servers.elementAt(0)).hostName);
        assertTrue(JunctionCP.ShowJunction("localhost", "/", "nsvjct").supportCaseInsensitive);
    }

    @Test(timeout = 60000)
    public void copyAPopAndPasteItOnAnObject() throws Exception {
        expand("/");
        final ProtectedItem mgmt = waitFor("/Management");
        // The loop keeps the last POP container among the root's children.
        Vector below = ((ViewBoxItem)NameSpaceViewer.outlineBox.getItems().elementAt(0)).getChildren();
        ViewBoxItem found = null;
        for (int i = 0; i < below.size(); i++)
            if (below.elementAt(i) instanceof PopContainerItem)
                found = (ViewBoxItem)below.elementAt(i);
        final ViewBoxItem pops = found;
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem(pops, true, true);
            nsv.handleExpand();
        } });
        // The POP container's children load after handleExpand, so they are polled until at least
        // one is there.
        for (int i = 0; i < 100 && (pops.getChildren() == null || pops.getChildren().size() == 0); i++)
            Thread.sleep(100);
        onEdt(new Runnable() { public void run() {
            // The first POP is copied and pasted onto /Management through the paste button itself;
            // afterwards /Management's POP must be default-pop.
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)pops.getChildren().elementAt(0), true, true);
            nsv.handleCopy();
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)mgmt, true, true);
            nsv.pasteButton.doClick();
        } });
        assertEquals("default-pop", new ProtectedObject(NameSpaceViewer.getCurrentPDContext(),
                "/Management").getPop().getId());
    }

    @Test(timeout = 60000)
    public void bulletinBoardPastesWhatWasCopiedBeforeItFirstOpened() throws Exception {
        final ProtectedItem root = waitFor("/");
        onEdt(new Runnable() { public void run() {
            NameSpaceViewer.outlineBox.selectItem((ViewBoxItem)root, true, true);
            // The root is copied before the bulletin board menu item is clicked, so the board
            // opens with something already copied; doClick(0) presses the item without the visible
            // delay.
            nsv.handleCopy();
            ((AbstractButton)named(tm.getJMenuBar(), "bboardMI")).doClick(0);
        } });
        BulletinBoard bb = TechMgr.getBulletinBoard();
        final AbstractButton paste = (AbstractButton)named(bb, "pasteTBB");
        // Paste must be enabled right away, and one paste adds one item to the board's view box.
        assertTrue(paste.isEnabled());
        onEdt(new Runnable() { public void run() { paste.doClick(0); } });
        assertEquals(1, ((ViewBox)named(bb, "bulletinBoard")).getItemCount());
    }

    @Test(timeout = 60000)
    public void deletingTwoEntriesOfOnePolicyDeletesBoth() throws Exception {
        PDContext ctx = NameSpaceViewer.getCurrentPDContext();
        CglMessageContainer msg = new CglMessageContainer();
        // PolicyList.add creates ACL two-entries, and policyEntryAdd adds a group entry and a user
        // entry. An empty message container means neither call reported an error; otherwise its
        // text becomes the failure message.
        PolicyList.add(msg, "two-entries", "");
        Vector add = new Vector();
        add.addElement(new PDAclEntry(PDAclEntry.GROUP, "iv-admin", "T", "two-entries"));
        add.addElement(new PDAclEntry(PDAclEntry.USER, "sec_master", "Tr", "two-entries"));
        PolicyList.policyEntryAdd(msg, "two-entries", add);
        assertTrue(msg.getMessageString(), msg.isEmpty());
        final PDAcl acl = PolicyList.findAcl("two-entries");
        final PDAclEntry[] entries = acl.getEntries();
        assertEquals(2, entries.length);

        // both entries selected in the list, each delete confirmed
        Thread t = PDBrowserTest.confirmer();
        // The confirming thread from PDBrowserTest.confirmer is started before this run and
        // interrupted once the run returns.
        onEdt(new Runnable() { public void run() {
            // The outline is deselected, and both entries are selected in the list box, wrapped as
            // PolicyEntryItems keyed by their entry IDs, before handleDelete.
            NameSpaceViewer.outlineBox.deselectAll();
            Vector items = new Vector();
            for (int i = 0; i < entries.length; i++) {
                PolicyEntryItem item = new PolicyEntryItem(new PDPolicyEntryData(entries[i], acl),
                        entries[i].getEntryId());
                NameSpaceViewer.listBox.addItem(item);
                items.addElement(item);
            }
            NameSpaceViewer.listBox.selectItems(items);
            nsv.handleDelete();
            // The wrapper items are taken out of the list box again after the delete.
            NameSpaceViewer.listBox.removeItems(items);
        } });
        t.interrupt();
        // Both entries must be gone from the stored ACL, which is then deleted.
        assertEquals(0, new PDAcl(ctx, "two-entries").getEntries().length);
        PolicyList.delete(msg, new PDPolicyData(PolicyList.findAcl("two-entries")));
    }
}
