package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Window;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Options > User preferences: list view and member caching chosen and saved switch the list to
 * list view and land in the user defaults.
 */
public class UserPrefsTest {

  @Test
  public void applyAndSave() throws Exception {
    final SecurityManager sm = SecGui.start();
    SecGui.later(new Runnable() { public void run() { sm.showUserPrefsDialog(); } });
    final Window d = SecGui.window(UserPrefsDialog.class);
    assertNotNull(d);
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ((AbstractButton) SecGui.findNamed(d, "listViewCB")).setSelected(true);
      ((AbstractButton) SecGui.findNamed(d, "cacheMembersCB")).setSelected(true);
      ok[0] = ((UserPrefsDialog) d).executeApply();
    } });
    assertTrue(ok[0]);
    assertTrue(UserPrefsDialog.cacheMembers);
    assertTrue(sm.isListView());
    assertTrue(UserDefaults.getBoolean("secCacheMembers", false));
    assertEquals(UserPrefsDialog.LIST, UserDefaults.getInt("secShowView", -1));
  }
}
