/*
 * Opens the registry state dialog, checks that its replica list holds one entry, selects it and
 * presses Change state. The replica state is read from the registry before and after through new
 * SecRgy objects, and the test passes when the two differ. The host name field is checked only for
 * being non-empty.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The replicas item: the replica list shows the cell's master replica and its host; Change state
 * takes it out of service.
 */
public class ReplicaTest {

  @Test
  public void listAndChangeState() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();

    SecGui.later(new Runnable() { public void run() { sm.showReplicaDialog(); } });
    final Window d = SecGui.window(RegistryStateDialog.class);
    assertNotNull(d);
    SecGui.settle();
    final CglList list = (CglList) SecGui.findNamed(d, "repList");
    // The list must hold exactly one string, the master replica.
    assertEquals(1, list.getStrings().size());
    // The state is read through a fresh SecRgy for the cell, not through the logged-in context.
    long before = new SecRgy(cell, 1).getReplicaInfo().getRepState();

    // Selecting the entry fills the host field that the next assertion reads.
    SecGui.onEdt(new Runnable() { public void run() { list.select(0, true); } });
    // the replica's host, taken from its string binding
    assertTrue(((javax.swing.text.JTextComponent) SecGui.findNamed(d, "hostNameTF")).getText().length() > 0);
    // The click is queued with later so the test thread stays free while the button's action runs;
    // a pause and settle follow.
    SecGui.later(new Runnable() { public void run() {
      ((AbstractButton) SecGui.findNamed(d, "changeStateBtn")).doClick();
    } });
    Thread.sleep(1000);
    SecGui.settle();
    long after = new SecRgy(cell, 1).getReplicaInfo().getRepState();
    // Only a change is required, not a particular new state; the message shows both values.
    assertTrue(before + " -> " + after, before != after);
  }
}
