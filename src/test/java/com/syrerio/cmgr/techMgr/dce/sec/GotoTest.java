/*
 * Loads the cell's principals into the contents list, opens the goto dialog and searches for a
 * name prefix with Find First. It then checks that exactly one item, the daemon principal, ends up
 * selected.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import org.junit.Test;

/**
 * Edit > Goto: with the principals shown, Find First on "daem" selects daemon in the list.
 */
public class GotoTest {

  @Test
  public void gotoSelectsPrincipal() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecGui.onEdt(new Runnable() { public void run() {
      // The principal folder's items must be in the contents list before the search, since the
      // assertions read the selection there.
      sm.load(1, null, sm.getPrincItem(cell), false, false);
    } });
    SecGui.settle();

    SecGui.later(new Runnable() { public void run() { sm.showGotoDialog(); } });
    Window d = SecGui.window(GotoDialog.class);
    assertNotNull(d);
    SecGui.setText(d, "searchNameTF", "daem");
    SecGui.click(d, "findFirstPB");
    // The pause and settle come before the selection is read, giving the search time to change it.
    Thread.sleep(500);
    SecGui.settle();
    // daem is a prefix of daemon, and exactly one selected item means the search selected a single
    // match.
    assertEquals(1, sm.getContentsVBox().getSelectedCount());
    assertEquals("daemon", ((SecurityItem) sm.getContentsVBox().getSelectedItem()).getName());
  }
}
