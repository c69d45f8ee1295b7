/*
 * Holds two GUI tests of principals. The first adds a principal with an account and edits its full
 * name in the single-principal dialog. It then gives root and daemon a shared full name through
 * the multi-principal edit dialog and deletes the new principal. The second adds a principal, adds
 * an ACL entry to it through the Acl API, deletes it and adds it again, then checks that the added
 * entry is gone. Each step is confirmed by reading the registry with RgyPrincipal or Acl.
 * Passwords are put in SecGui.passwords under the keys newPassD and myPassD before the dialogs
 * run.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.common.dce.acl.Acl;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecAcl;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;

import org.junit.Test;

/**
 * Principals: add one with an account through the add dialog, change its full name in the edit
 * dialog, delete it from the list.
 */
public class PrincipalTest {

  @Test
  public void addEditDelete() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecRgy rgy = (SecRgy) SecGui.context().getContext();
    // newPassD repeats the password typed into passwdTF below, and myPassD is the password
    // cell_admin logged in with.
    SecGui.passwords.put("newPassD", "Alice-pw1");
    SecGui.passwords.put("myPassD", "-dce-");

    // View > Load principals (all) opens the principal folder
    SecGui.onEdt(new Runnable() { public void run() {
      sm.load(1, null, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();
    SecGui.later(new Runnable() { public void run() { sm.showPrincAddDialog(); } });
    final Window add = SecGui.window(PrincipalAddDialog.class);
    assertNotNull(add);
    SecGui.setText(add, "nameTF", "alice");
    SecGui.setText(add, "fullNameTF", "Alice First");
    SecGui.setText(add, "passwdTF", "Alice-pw1");
    SecGui.setText(add, "primGroupTF", "none");
    SecGui.setText(add, "primOrgTF", "none");
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ok[0] = ((PrincipalAddDialog) add).executeApply();
    } });
    // A false result fails with every message the GUI showed.
    assertTrue(SecGui.allMessages(), ok[0]);
    assertEquals("Alice First", new RgyPrincipal(rgy, "alice").getFullname());
    // The new principal must also be in the loaded principal folder's data, not only in the
    // registry.
    assertTrue(LoadTest.has((java.util.Vector) sm.getPrincItem(cell).getData(), "alice"));

    SecGui.later(new Runnable() { public void run() { sm.showPrincEditDialog("alice", cell); } });
    final Window edit = SecGui.window(PrincipalEditDialog.class);
    SecGui.setText(edit, "fullNameTF", "Alice Second");
    SecGui.onEdt(new Runnable() { public void run() {
      ok[0] = ((PrincipalEditDialog) edit).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    assertEquals("Alice Second", new RgyPrincipal(rgy, "alice").getFullname());

    // edit many: root and daemon get one full name
    SecGui.onEdt(new Runnable() { public void run() {
      // The single-principal dialog is hidden before another PrincipalEditDialog is opened and
      // looked up by the same class.
      edit.setVisible(false);
      sm.getContentsVBox().deselectAll();
      // The second argument is false for root and true for daemon, and both must end up selected
      // for the multi-principal dialog.
      sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "root"), false, false);
      sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "daemon"), true, false);
    } });
    // This overload takes no principal name and opens the dialog on the principals selected above.
    SecGui.later(new Runnable() { public void run() { sm.showPrincEditDialog(false); } });
    final Window many = SecGui.window(PrincipalEditDialog.class);
    SecGui.onEdt(new Runnable() { public void run() {
      ((com.syrerio.cmgr.cgl.vbox.CglList) SecGui.findNamed(many, "princList")).select(0, true);
    } });
    SecGui.setText(many, "fullNameTF", "Shared Name");
    SecGui.onEdt(new Runnable() { public void run() {
      ((javax.swing.AbstractButton) SecGui.findNamed(many, "editAllCB")).setSelected(true);
      // editAllCB is set before apply so the full name goes to every listed principal; both root
      // and daemon are checked below.
      ok[0] = ((PrincipalEditDialog) many).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    assertEquals("Shared Name", new RgyPrincipal(rgy, "root").getFullname());
    assertEquals("Shared Name", new RgyPrincipal(rgy, "daemon").getFullname());

    // The selection is cleared and alice is found by a scan of the list by name, so she is the
    // only principal deleted.
    SecGui.onEdt(new Runnable() { public void run() {
      sm.getContentsVBox().deselectAll();
      java.util.Vector v = sm.getContentsVBox().getAllItems();
      for (int i = 0; i < v.size(); i++) {
        if ("alice".equals(((SecurityItem) v.elementAt(i)).getName())) {
          sm.getContentsVBox().selectItem((SecurityItem) v.elementAt(i));
        }
      }
    } });
    // Deletion runs through later and is followed by a pause and settle before the registry is
    // checked.
    SecGui.later(new Runnable() { public void run() { sm.deletePrincipals(); } });
    Thread.sleep(1000);
    SecGui.settle();
    try {
      // A DceException from the lookup is the pass case; a found principal falls through to the
      // AssertionError.
      new RgyPrincipal(rgy, "alice");
      throw new AssertionError("alice not deleted");
    } catch (DceException e) {
    }
  }

  /** A principal deleted from the list and added again has the default ACL, not its old one. */
  @Test
  public void readdedGetsDefaultAcl() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    // Full registry path of the principal, used to open its ACL outside the GUI.
    final String name = cell + "/sec/principal/bob";
    SecGui.passwords.put("newPassD", "Bob-pw1");
    SecGui.passwords.put("myPassD", "-dce-");
    SecGui.onEdt(new Runnable() { public void run() {
      sm.load(1, null, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();
    // Round 0 adds bob, gives his ACL an extra entry for root and deletes him. Round 1 adds bob
    // again under the same name, and the check after the loop reads the new bob's ACL.
    for (int round = 0; round < 2; round++) {
      SecGui.later(new Runnable() { public void run() { sm.showPrincAddDialog(); } });
      Window add = SecGui.window(PrincipalAddDialog.class);
      SecGui.setText(add, "nameTF", "bob");
      SecGui.setText(add, "passwdTF", "Bob-pw1");
      SecGui.setText(add, "primGroupTF", "none");
      SecGui.setText(add, "primOrgTF", "none");
      assertTrue(SecGui.allMessages(), GroupOrgTest.apply(add));
      if (round == 0) {
        // The numeric arguments are passed as they stand; the final lookup uses the same values,
        // so both reads address the same ACL.
        SecAcl acl = new Acl(SecGui.context(), name, 1073742848, 1).getSecAcl();
        acl.addEntry(3, "r", "root", "");
        // commit stores the added entry in the registry, so the old ACL differs from the default
        // before bob is deleted.
        acl.commit();
        SecGui.onEdt(new Runnable() { public void run() {
          sm.getContentsVBox().deselectAll();
          sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "bob"));
        } });
        SecGui.later(new Runnable() { public void run() { sm.deletePrincipals(); } });
        Thread.sleep(1000);
        SecGui.settle();
      }
    }
    // null means the root entry added in round 0 is not on the re-added principal's ACL.
    assertNull(new Acl(SecGui.context(), name, 1073742848, 1).findAclEntry(3, "root"));
  }
}
