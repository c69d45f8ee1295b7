/*
 * Exercises groups and organizations end to end. A group is added through its dialog, and the root
 * principal is copied from the contents list and pasted onto the group item. The group's full name
 * is then edited and the group deleted, after which an organization is added and deleted. After
 * each GUI step the registry is read by constructing RgyGroup, RgyPrincipal or RgyOrganization
 * objects by name, so the checks do not rest on the GUI's own view. The child and apply helpers
 * are shared with PermissionsTest, PrincipalTest and SchemaTest.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

/**
 * Groups and orgs: add a group, Edit > Copy / Paste a principal into it, edit its full name,
 * delete it; add an org and delete it.
 */
public class GroupOrgTest {

  /**
   * Returns the first item in v whose getName equals name, or null when v is null or holds no
   * match. Every element must be a SecurityItem or the cast throws.
   */
  static SecurityItem child(Vector v, String name) {
    for (int i = 0; v != null && i < v.size(); i++) {
      if (name.equals(((SecurityItem) v.elementAt(i)).getName())) {
        return (SecurityItem) v.elementAt(i);
      }
    }
    return null;
  }

  /**
   * Same as AdoptTest.apply: runs executeApply on the event thread and returns its result through
   * a one-element array, so d must be a CglFrame.
   */
  static boolean apply(final Window d) throws Exception {
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ok[0] = ((com.syrerio.cmgr.cgl.base.CglFrame) d).executeApply();
    } });
    return ok[0];
  }

  @Test
  public void groupAndOrg() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecRgy rgy = (SecRgy) SecGui.context().getContext();
    SecGui.onEdt(new Runnable() { public void run() {
      // The principal folder is loaded first so root is in the contents list when it is copied.
      sm.load(1, null, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();

    SecGui.later(new Runnable() { public void run() { sm.showGroupAddDialog(); } });
    Window add = SecGui.window(GroupAddDialog.class);
    assertNotNull(add);
    SecGui.setText(add, "nameTF", "staff");
    SecGui.setText(add, "fullNameTF", "Staff");
    assertTrue(SecGui.allMessages(), apply(add));
    assertEquals("Staff", new RgyGroup(rgy, "staff").getFullname());
    // The new group must also appear under the cell's group item. This item object is later both
    // the paste target and the item selected for deletion.
    final SecurityItem group = child(sm.getGroupItem(cell).getChildren(), "staff");
    assertNotNull(group);

    SecGui.onEdt(new Runnable() { public void run() {
      // Copy and paste run in one event-thread task: root is selected in the contents list and
      // copied, then the group is selected in the outline and the paste goes onto it.
      sm.getContentsVBox().selectItem(child(sm.getContentsVBox().getAllItems(), "root"));
      sm.handleCopy();
      sm.getOutlineBox().selectItem(group);
      sm.handlePaste();
    } });
    // Membership is checked on the registry principal, not on the GUI list.
    assertTrue(new RgyPrincipal(rgy, "root").isGroupMember("staff"));

    SecGui.later(new Runnable() { public void run() { sm.showGroupEditDialog("staff", cell); } });
    Window edit = SecGui.window(GroupEditDialog.class);
    SecGui.setText(edit, "fullNameTF", "Staff Two");
    assertTrue(SecGui.allMessages(), apply(edit));
    assertEquals("Staff Two", new RgyGroup(rgy, "staff").getFullname());

    SecGui.onEdt(new Runnable() { public void run() { sm.getOutlineBox().selectItem(group); } });
    // deleteGroups is queued with later, and the test sleeps and settles before the registry is
    // checked.
    SecGui.later(new Runnable() { public void run() { sm.deleteGroups(); } });
    Thread.sleep(1000);
    SecGui.settle();
    try {
      // Constructing an RgyGroup for a deleted name must throw DceException; reaching the next
      // line means the group still exists.
      new RgyGroup(rgy, "staff");
      throw new AssertionError("group not deleted");
    } catch (DceException e) {
    }

    SecGui.later(new Runnable() { public void run() { sm.showOrgAddDialog(); } });
    Window oadd = SecGui.window(OrgAddDialog.class);
    SecGui.setText(oadd, "nameTF", "sales");
    assertTrue(SecGui.allMessages(), apply(oadd));
    // The result is not used; the call serves as the registry check that the add took effect
    // before the outline is searched.
    new RgyOrganization(rgy, "sales");
    final SecurityItem org = child(sm.getOrgItem(cell).getChildren(), "sales");
    assertNotNull(org);
    SecGui.onEdt(new Runnable() { public void run() { sm.getOutlineBox().selectItem(org); } });
    SecGui.later(new Runnable() { public void run() { sm.deleteOrgs(); } });
    Thread.sleep(1000);
    SecGui.settle();
    // contains checks the cell's organization children against the item found before the delete,
    // so that item must be gone after deleteOrgs.
    assertFalse(sm.getOrgItem(cell).getChildren().contains(org));
  }
}
