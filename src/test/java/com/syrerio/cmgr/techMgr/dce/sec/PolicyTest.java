/*
 * Opens the registry policy dialog, sets the minimum password length to 9, applies it and reads
 * the policy back from the registry. It also checks that a cleared lifetime panel reports -1.
 * Finally it checks that the dialog's ACL tab, once selected, lists the policy object's ACL. The
 * dialog's minCertLifePanel and aclTab fields are read directly from the PolicyDialog instance.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The policy item: the registry policy's minimum password length changed through the policy
 * dialog; its ACL tab shows the policy object's ACL.
 */
public class PolicyTest {

  @Test
  public void editPolicyAndShowAcl() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    SecRgy rgy = (SecRgy) SecGui.context().getContext();

    SecGui.later(new Runnable() { public void run() { sm.showPolicyDialog(); } });
    final Window d = SecGui.window(PolicyDialog.class);
    assertNotNull(d);
    SecGui.settle();
    SecGui.setText(d, "passwdMinIF", "9");
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      // ok[0] is read on the test thread after onEdt returns.
      ok[0] = ((PolicyDialog) d).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    // Read from the registry policy, not from the dialog field.
    assertEquals(9, rgy.getPolicy().passwdMinLen());

    // a lifetime panel without a checkbox, left blank, reads as nothing entered
    final long[] blank = new long[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ((PolicyDialog) d).minCertLifePanel.clear();
      // clear and getInterval run in one event-thread task, so the value read is the one right
      // after clearing.
      blank[0] = ((PolicyDialog) d).minCertLifePanel.getInterval();
    } });
    assertEquals(-1, blank[0]);

    SecGui.onEdt(new Runnable() { public void run() {
      PolicyDialog pd = (PolicyDialog) d;
      // The tab pane is found as the nearest JTabbedPane ancestor of aclTab and switched to that
      // tab. The table inside it is looked up only after settle.
      JTabbedPane tp = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, pd.aclTab);
      tp.setSelectedComponent(pd.aclTab);
    } });
    SecGui.settle();
    ViewBox table = (ViewBox) SecGui.findNamed(((PolicyDialog) d).aclTab, "aclTable");
    // Four ACL entries on the policy object; column 2 of the first entry holds its permission
    // string.
    assertEquals(4, table.getAllItems().size());
    assertEquals("rcmas", ((com.syrerio.cmgr.cgl.vbox.ViewBoxItem) table.getAllItems().elementAt(0))
                 .getColumnValue(2));
  }
}
