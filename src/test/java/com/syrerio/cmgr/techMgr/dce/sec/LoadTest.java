/*
 * Drives the load dialog twice: once by name for a principal and once with Load All for groups. It
 * then unloads every principal in the contents list. The has helper, also used by PrincipalTest
 * and SaveRestoreTest, searches item vectors by name. Principals are checked in the principal
 * item's data and groups in the group item's children.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

/**
 * View > Load principals by name and load all groups through the LoadDialog; View > Unload
 * principals empties the principal folder again.
 */
public class LoadTest {

  /**
   * True when any element's getName equals name. A null vector gives false rather than an
   * exception, and every element must be a SecurityItem.
   */
  static boolean has(Vector items, String name) {
    for (int i = 0; items != null && i < items.size(); i++) {
      if (name.equals(((SecurityItem) items.elementAt(i)).getName())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void loadAndUnload() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();

    // later keeps the test thread free to find the dialog once it is shown.
    SecGui.later(new Runnable() { public void run() { sm.showLoadDialog(1); } });
    Window d = SecGui.window(LoadDialog.class);
    assertNotNull(d);
    SecGui.setText(d, "nameTF", "cell_admin");
    SecGui.click(d, "loadButton");
    SecGui.settle();
    assertTrue(has((Vector) sm.getPrincItem(cell).getData(), "cell_admin"));

    SecGui.later(new Runnable() { public void run() { sm.showLoadDialog(2); } });
    // This lookup passes the component name loadGroupDialog as well as the class, to pick the
    // group load dialog.
    d = SecGui.window(LoadDialog.class, "loadGroupDialog");
    SecGui.click(d, "loadAllButton");
    // Groups must be in the group item's children before the assertion, so the pause and settle
    // run first.
    Thread.sleep(500);
    SecGui.settle();
    Vector groups = sm.getGroupItem(cell).getChildren();
    // acct-admin must be among the loaded groups; the vector's text is the failure message.
    assertTrue(String.valueOf(groups), has(groups, "acct-admin"));

    SecGui.onEdt(new Runnable() { public void run() {
      // The principal item is selected first, so the contents list holds principals when selectAll
      // and unloadPrincipals run.
      sm.getOutlineBox().selectItem(sm.getPrincItem(cell));
    } });
    SecGui.settle();
    SecGui.onEdt(new Runnable() { public void run() {
      sm.getContentsVBox().selectAll();
      sm.unloadPrincipals();
    } });
    // After the unload the principal item's data must be an empty vector; a null here would throw
    // instead of failing the assertion.
    assertEquals(0, ((Vector) sm.getPrincItem(cell).getData()).size());
  }
}
