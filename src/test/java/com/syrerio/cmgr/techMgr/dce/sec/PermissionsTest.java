/*
 * Loads the principals, selects root and opens the ACL dialog through handleAcl. It checks the
 * object path, the entry count and the logged-in user's access string. It then opens the dialog
 * again through handleAncestorAcl and checks that exactly the two directories above root are
 * listed. Dialog parts are found by component name with findNamed, so the test depends on the
 * names objTable and aclTable.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.dce.acl.AclDialog;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

/**
 * Edit > Permissions opens the ACL editor on the selected principal with its ACL and the user's
 * access to it; Edit > Ancestor
 * ACL opens it on the principal's ancestor directories.
 */
public class PermissionsTest {

  @Test
  public void permissionsAndAncestors() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecGui.onEdt(new Runnable() { public void run() {
      sm.load(1, null, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();
    SecGui.onEdt(new Runnable() { public void run() {
      // root must be selected in the contents list, since the ACL dialog opens on the selected
      // principal. child comes from GroupOrgTest.
      sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "root"), true);
    } });

    SecGui.later(new Runnable() { public void run() { sm.handleAcl(); } });
    Window d = SecGui.window(AclDialog.class);
    assertNotNull(d);
    ViewBox objs = (ViewBox) SecGui.findNamed(d, "objTable");
    ViewBox acl = (ViewBox) SecGui.findNamed(d, "aclTable");
    // The first row of the object table is the full path of the selected principal under the cell.
    assertEquals(cell + "/sec/principal/root", ((ViewBoxItem) objs.getItems().elementAt(0)).getName());
    // Entry count of root's ACL as read into aclTable.
    assertEquals(4, acl.getAllItems().size());
    // the logged-in cell_admin's own access through its user entry
    assertEquals("rcDnfmaug", ((ViewBoxItem) objs.getItems().elementAt(0)).getColumnValue(2));
    final Window first = d;
    // The first dialog is disposed before the second is opened, so the next lookup by class does
    // not return the old one.
    SecGui.onEdt(new Runnable() { public void run() { first.dispose(); } });

    SecGui.later(new Runnable() { public void run() { sm.handleAncestorAcl(); } });
    d = SecGui.window(AclDialog.class);
    objs = (ViewBox) SecGui.findNamed(d, "objTable");
    Vector names = new Vector();
    // Collects the name of every row in the object table for the checks below.
    for (int i = 0; i < objs.getItems().size(); i++) {
      names.addElement(((ViewBoxItem) objs.getItems().elementAt(i)).getName());
    }
    // With exactly two names, and both the sec directory and its principal directory present, no
    // other ancestor such as the cell root itself is listed.
    assertEquals(2, names.size());
    assertTrue(names.toString(), names.contains(cell + "/sec") && names.contains(cell + "/sec/principal"));
  }
}
