package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.util.Vector;

import org.junit.Test;

/**
 * File > Login on the stand-in cell: a wrong password is refused with the DCE error, the right
 * one shows the cell's folders; File > Logout removes them.
 */
public class LoginTest {

  @Test
  public void loginRefusesBadPasswordThenLogsInAndOut() throws Exception {
    final SecurityManager sm = SecGui.start();

    // A wrong password makes login return false and leaves no context.
    assertFalse(SecGui.login("cell_admin", "wrong"));
    // Only checks that some message mentions "password", in any letter case. The full messages are
    // shown on failure.
    assertTrue(SecGui.allMessages(), SecGui.allMessages().toLowerCase().indexOf("password") >= 0);
    assertNull(SecGui.context());

    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    assertNotNull(SecGui.context());
    final Vector items = sm.getOutlineBox().getAllItems();
    assertTrue(items.size() > 1);
    // The first outline item is taken as the cell, and its name must equal the logged-in domain.
    final SecurityItem cell = (SecurityItem) items.elementAt(0);
    assertEquals(SecGui.context().getDomain(), cell.getCellName());

    SecGui.onEdt(new Runnable() {
      public void run() {
        sm.getOutlineBox().selectItem(cell);
        sm.handleLogout();
      }
    });
    // After logout the outline must hold no items at all.
    assertEquals(0, sm.getOutlineBox().getAllItems().size());
  }
}
