/*
 * Loads root into the principal folder and all groups into the group folder, then saves with the
 * Save menu item. It unloads everything and restores with the Restore menu item, checking that
 * root and the same number of groups come back.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * File > Save keeps what is loaded (a principal, the groups); after unloading them File > Restore
 * loads them again.
 */
public class SaveRestoreTest {

  @Test
  public void saveUnloadRestore() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecGui.onEdt(new Runnable() { public void run() {
      // Loads only root, by name, into the principal folder.
      sm.load(128, new String[] {"root"}, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();
    SecGui.onEdt(new Runnable() { public void run() {
      sm.load(4, null, sm.getGroupItem(cell), false, false);
    } });
    SecGui.settle();
    // The group count before saving is kept for comparison with the count after restore.
    final int groups = sm.getGroupItem(cell).getChildren().size();
    assertTrue(groups > 0);

    SecGui.onEdt(new Runnable() { public void run() {
      sm.getOutlineBox().selectItem(sm.getCellItem(cell), true);
      // The cell item is selected before saveMI is clicked.
      SecGui.smItem("saveMI").doClick();
    } });
    SecGui.onEdt(new Runnable() { public void run() {
      sm.getOutlineBox().selectItem(sm.getPrincItem(cell));
      sm.getContentsVBox().selectAll();
      sm.unloadPrincipals();
      // A copy of the group children is selected item by item after the outline is cleared, so
      // unloadGroups acts on the groups and nothing else.
      Vector g = new Vector(sm.getGroupItem(cell).getChildren());
      sm.getOutlineBox().deselectAll();
      for (int i = 0; i < g.size(); i++) {
        sm.getOutlineBox().selectItem((SecurityItem) g.elementAt(i), false, false);
      }
      sm.unloadGroups();
    } });
    // Only the principals are checked as empty here; the groups are compared by count after
    // restore.
    assertEquals(0, ((Vector) sm.getPrincItem(cell).getData()).size());

    SecGui.onEdt(new Runnable() { public void run() {
      SecGui.smItem("restoreMI").doClick();
    } });
    SecGui.settle();
    assertTrue(LoadTest.has((Vector) sm.getPrincItem(cell).getData(), "root"));
    assertNotNull(sm.getGroupItem(cell).getChildren());
    // The restored group count must equal the count recorded before saving.
    assertEquals(groups, sm.getGroupItem(cell).getChildren().size());
  }
}
