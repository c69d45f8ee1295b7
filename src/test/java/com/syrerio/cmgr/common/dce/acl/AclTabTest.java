/*
 * Drives the ACL tab and panel of the root principal from the event thread through invokeAndWait.
 * Each outcome is checked both in the table and in the stored ACL, which is read through
 * AclDialogTest. A button's work may finish after the click returns, so the helpers poll the table
 * and then drain the event queue before each check. Each test logs in again with its own frame.
 */
package com.syrerio.cmgr.common.dce.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.auth.LoginContext;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The ACL tab of a principal: it shows the object ACL; Edit adds an entry through the ACL entry
 * dialog and modifies the one selected entry there, Delete removes the selected entry.
 */
public class AclTabTest {

  /**
   * Polls up to 100 times, 100 ms apart (about ten seconds), until the table holds count items,
   * calling AclDialogTest.answerDialogs each round. A timeout does not fail here; the caller's
   * assertion does.
   */
  static void waitFor(ViewBox table, int count) throws Exception {
    for (int t = 0; t < 100 && table.getAllItems().size() != count; t++) {
      AclDialogTest.answerDialogs();
      Thread.sleep(100);
    }
    // An empty invokeAndWait returns only after the events queued before it have run, so table
    // updates posted to the event thread are done before the caller checks.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  static AclEntryItem item(ViewBox table, String key) {
    for (int i = 0; i < table.getAllItems().size(); i++) {
      AclEntryItem it = (AclEntryItem) table.getAllItems().elementAt(i);
      if (key.equals(it.getEntryKey())) {
        return it;
      }
    }
    return null;
  }

  @Test
  public void showAddModifyDelete() throws Exception {
    final CglFrame frame = new CglFrame("aclTabFrame");
    final LoginContext ctx = AclDialogTest.login(frame);
    final String name = ctx.getDomain() + "/sec/principal/root";
    // One-element holder, because the anonymous Runnable can only assign to an array slot of a
    // final local.
    final AclTab[] tab = new AclTab[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tab[0] = new AclTab(frame);
        frame.getContentPane().add(tab[0]);
        frame.setSize(600, 400);
        frame.setVisible(true);
        tab[0].setData(ctx, name, AclDialogTest.PRINCIPAL);
      }
    });
    final ViewBox table = (ViewBox) AclDialogTest.findNamed(tab[0], "aclTable");
    // The test expects four entries at the start; the delete at the end must bring the count back
    // to four.
    assertEquals(4, table.getAllItems().size());

    // Edit with no row selected opens the ACL entry dialog for adding an entry.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { ((AbstractButton) AclDialogTest.findNamed(tab[0], "editBtn")).doClick(); }
    });
    Window w = null;
    // The dialog is searched for among all windows, up to 50 times at 100 ms, since it may show
    // only after the click returns; if it never appears, ed stays null and the next assertion
    // fails.
    for (int t = 0; t < 50 && w == null; t++) {
      Window[] ws = Window.getWindows();
      for (int i = 0; i < ws.length; i++) {
        if (ws[i] instanceof AclEntryDialog && ws[i].isShowing()) {
          w = ws[i];
        }
      }
      Thread.sleep(100);
    }
    final AclEntryDialog ed = (AclEntryDialog) w;
    assertNotNull(ed);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AclEntryPanel p = ed.getAclEntryPanel();
        // The entry is filled through the panel's setters (key nobody, empty cell, permissions
        // r--------), and setComponentStates runs before Add is clicked.
        p.setEntryType(3);
        p.setKey("nobody");
        p.setCell("");
        p.setPerms("r--------");
        p.setComponentStates();
        ((AbstractButton) AclDialogTest.findNamed(ed, "addBtn")).doClick();
      }
    });
    waitFor(table, 5);
    assertEquals("r--------", AclDialogTest.perms(ctx, name, "nobody"));

    // Modify: the one entry selected in the tab, opened with Edit
    final boolean[] modOk = new boolean[1];
    // The same dialog object ed is used again: Edit is clicked with only the nobody row selected,
    // and the permissions become rc-------.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        table.selectItem(item(table, "nobody"), true);
        ((AbstractButton) AclDialogTest.findNamed(tab[0], "editBtn")).doClick();
        AclEntryPanel p = ed.getAclEntryPanel();
        p.setPerms("rc-------");
        p.setComponentStates();
        AbstractButton mod = (AbstractButton) AclDialogTest.findNamed(ed, "modBtn");
        // Modify's enabled state is read before the click, because clicking a disabled button has
        // no effect and the permissions check would then only time out.
        modOk[0] = mod.isEnabled();
        mod.doClick();
      }
    });
    assertTrue(modOk[0]);
    // Polls about ten seconds until the nobody row shows rc-------; the null check keeps getPerms
    // from being called on a row that is missing from the table.
    for (int t = 0; t < 100 && (item(table, "nobody") == null
                                || !"rc-------".equals(item(table, "nobody").getPerms())); t++) {
      AclDialogTest.answerDialogs();
      Thread.sleep(100);
    }
    assertEquals("rc-------", AclDialogTest.perms(ctx, name, "nobody"));

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        table.selectItem(item(table, "nobody"), true);
        ((AbstractButton) AclDialogTest.findNamed(tab[0], "deleteBtn")).doClick();
      }
    });
    waitFor(table, 4);
    // perms returns null once the stored ACL has no entry for nobody.
    assertNull(AclDialogTest.perms(ctx, name, "nobody"));
    assertEquals(4, table.getAllItems().size());
  }

  /** Edit stays usable on a selected row after the empty entry dialog is cancelled. */
  @Test
  public void editEnabledAfterCancelledEmptyEntry() throws Exception {
    final CglFrame frame = new CglFrame("aclTabFrame");
    final LoginContext ctx = AclDialogTest.login(frame);
    final AclTab[] tab = new AclTab[1];
    // Edit is clicked in the same event-thread run that fills the tab, with nothing selected, so
    // an empty entry dialog opens.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tab[0] = new AclTab(frame);
        frame.getContentPane().add(tab[0]);
        frame.setSize(600, 400);
        frame.setVisible(true);
        tab[0].setData(ctx, ctx.getDomain() + "/sec/principal/root", AclDialogTest.PRINCIPAL);
        ((AbstractButton) AclDialogTest.findNamed(tab[0], "editBtn")).doClick();
      }
    });
    final boolean[] enabled = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Every showing entry dialog is cancelled; then the first row is selected and Edit's
        // enabled state is read in the same run.
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
          if (ws[i] instanceof AclEntryDialog && ws[i].isShowing()) {
            ((AbstractButton) AclDialogTest.findNamed(ws[i], "cancelButton")).doClick();
          }
        }
        ViewBox table = (ViewBox) AclDialogTest.findNamed(tab[0], "aclTable");
        table.selectItem((AclEntryItem) table.getAllItems().elementAt(0), true);
        enabled[0] = AclDialogTest.findNamed(tab[0], "editBtn").isEnabled();
      }
    });
    assertTrue(enabled[0]);
  }

  /** An ACL type on another tab than the selected one lists each entry once. */
  @Test
  public void setDataOnOtherTabListsEntriesOnce() throws Exception {
    final CglFrame frame = new CglFrame("aclTabFrame");
    final LoginContext ctx = AclDialogTest.login(frame);
    final AclPanel[] p = new AclPanel[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p[0] = new AclPanel(frame);
        try {
          // AclPanel.setData is called directly with the object ACL type. It throws checked
          // exceptions, which run cannot, so they are wrapped.
          p[0].setData(new ObjectItem(ctx, ctx.getDomain() + "/sec/principal/root",
                                      AclDialogTest.PRINCIPAL), AclControl.OBJECT_ACL);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    // Four is also the row count the first test expects for this ACL.
    assertEquals(4, p[0].getAclTable().getAllItems().size());
  }

  /** Delete refreshes the table on the event thread, not while another event runs there. */
  @Test
  public void deleteRefreshesOnEventThread() throws Exception {
    final CglFrame frame = new CglFrame("aclTabFrame");
    final LoginContext ctx = AclDialogTest.login(frame);
    final String name = ctx.getDomain() + "/sec/principal/root";
    final int[] sizes = new int[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AclTab tab = new AclTab(frame);
        tab.setData(ctx, name, AclDialogTest.PRINCIPAL);
        ViewBox table = (ViewBox) AclDialogTest.findNamed(tab, "aclTable");
        table.selectItem(item(table, "acct-admin"), true);
        ((AbstractButton) AclDialogTest.findNamed(tab, "deleteBtn")).doClick();
        try {
          // This whole run holds the event thread. The stored ACL is polled 50 times at 100 ms
          // until acct-admin is gone and three entries remain, so the delete must finish while the
          // event thread is still busy here.
          for (int t = 0; t < 50 && sizes[0] != 3; t++) {
            Thread.sleep(100);
            sizes[0] = new Acl(ctx, name, AclDialogTest.PRINCIPAL, 1).getEntryItems().size();
          }
          // An extra half second gives any refresh made off the event thread time to change the
          // table.
          Thread.sleep(500);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        sizes[1] = table.getAllItems().size();
      }
    });
    // Three stored entries but still four rows shows that the delete finished and the table was
    // not reloaded while this event ran.
    assertEquals(3, sizes[0]);
    assertEquals(4, sizes[1]);
  }
}
