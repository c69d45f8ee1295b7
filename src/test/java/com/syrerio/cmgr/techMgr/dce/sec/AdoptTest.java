/*
 * Drives the security manager GUI through the principal and group adopt dialogs, then checks the
 * registry directly. Each dialog gets a name and a fixed UUID and is applied, and the new registry
 * object's UUID must equal the one typed in. The shared apply helper, also used by OrgPolicyTest,
 * runs a dialog's executeApply on the event thread and hands back its boolean result.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;

import org.junit.Test;

/**
 * Adopt: a principal (without account) and a group made for given orphan UUIDs carry those UUIDs.
 */
public class AdoptTest {

  /**
   * Fixed UUID strings compared verbatim with toUuidString output, so they must match that output
   * character for character. The principal and group values differ, so each adopted object gets
   * its own.
   */
  static final String PUUID = "0a1b2c3d-1111-11d0-8000-0a0b0c0d0e01";
  static final String GUUID = "0a1b2c3d-2222-11d0-8000-0a0b0c0d0e02";

  /**
   * Returns what executeApply reported. The one-element array lets the anonymous Runnable store a
   * result that the caller reads after onEdt returns. The cast means the window passed in must be
   * a CglFrame.
   */
  static boolean apply(final Window d) throws Exception {
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() { ok[0] = ((CglFrame) d).executeApply(); } });
    return ok[0];
  }

  @Test
  public void adoptPrincipalAndGroup() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecRgy rgy = (SecRgy) SecGui.context().getContext();
    SecGui.onEdt(new Runnable() { public void run() {
      // The cell item is selected before either adopt dialog is opened, so both dialogs open with
      // the cell as the current outline selection.
      sm.getOutlineBox().selectItem(sm.getCellItem(cell), true);
    } });

    // The dialog is shown through later, not onEdt, so the test thread can go on to look it up by
    // class with window().
    SecGui.later(new Runnable() { public void run() { sm.showPrincAdoptDialog(); } });
    Window p = SecGui.window(PrincipalAdoptDialog.class);
    assertNotNull(p);
    SecGui.setText(p, "nameTF", "orphanp");
    SecGui.setText(p, "uuidTF", PUUID);
    // allMessages is the failure text, so a refused apply reports what the GUI said.
    assertTrue(SecGui.allMessages(), apply(p));
    // Reads the principal back from the registry by name, apart from the GUI, and compares its
    // UUID as a string.
    assertEquals(PUUID, new RgyPrincipal(rgy, "orphanp").getUuid().toUuidString());

    SecGui.later(new Runnable() { public void run() { sm.showGroupAdoptDialog(); } });
    Window g = SecGui.window(GroupAdoptDialog.class);
    assertNotNull(g);
    SecGui.setText(g, "nameTF", "orphang");
    SecGui.setText(g, "uuidTF", GUUID);
    assertTrue(SecGui.allMessages(), apply(g));
    assertEquals(GUUID, new RgyGroup(rgy, "orphang").getUuid().toUuidString());
  }
}
