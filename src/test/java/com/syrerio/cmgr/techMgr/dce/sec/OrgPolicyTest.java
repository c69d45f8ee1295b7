package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Window;

import org.junit.Test;

/**
 * An org's own policy: a minimum password length set in the org edit dialog is kept as the org's
 * policy, shown again when the dialog reopens with no effective value overriding it.
 */
public class OrgPolicyTest {

  @Test
  public void orgPolicy() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();
    SecRgy rgy = (SecRgy) SecGui.context().getContext();

    // Edits the org named "none", the same org the principal tests use as primary org.
    SecGui.later(new Runnable() { public void run() { sm.showOrgEditDialog("none", cell); } });
    Window d = SecGui.window(OrgEditDialog.class);
    assertNotNull(d);
    // Settled before typing, so the dialog has finished setting up before "12" is entered.
    SecGui.settle();
    SecGui.setText(d, "passMinIF", "12");
    assertTrue(SecGui.allMessages(), AdoptTest.apply(d));
    // The registry holds the number 12; the reopened dialog must show the text "12".
    assertEquals(12, new RgyOrganization(rgy, "none").getPolicy().passwdMinLen());
    final Window first = d;
    // The first dialog is disposed so the next window call finds the reopened one.
    SecGui.onEdt(new Runnable() { public void run() { first.dispose(); } });
    SecGui.later(new Runnable() { public void run() { sm.showOrgEditDialog("none", cell); } });
    d = SecGui.window(OrgEditDialog.class);
    SecGui.settle();
    assertEquals("12", ((javax.swing.text.JTextComponent) SecGui.findNamed(d, "passMinIF")).getText());
    // the org's own minimum is in force, so no effective value overrides it
    assertEquals("", ((javax.swing.JLabel) SecGui.findNamed(d, "effPassMinLabel")).getText());
  }
}
