package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Options > User preferences: list view and member caching chosen and saved switch the list to
 * list view and land in the user defaults and in the user settings file, also after the load
 * and principal dialogs were opened.
 */
public class UserPrefsTest {

  @Test
  public void applyAndSave() throws Exception {
    // If another test class already started the console, this gets the same one and its state.
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    // Both dialogs stay open while the preferences are applied, which the test requires.
    SecGui.later(new Runnable() { public void run() { sm.showLoadDialog(1); } });
    assertNotNull(SecGui.window(LoadDialog.class));
    SecGui.later(new Runnable() { public void run() { sm.showPrincAddDialog(); } });
    assertNotNull(SecGui.window(PrincipalAddDialog.class));
    SecGui.later(new Runnable() { public void run() { sm.showUserPrefsDialog(); } });
    final Window d = SecGui.window(UserPrefsDialog.class);
    assertNotNull(d);
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ((AbstractButton) SecGui.findNamed(d, "listViewCB")).setSelected(true);
      ((AbstractButton) SecGui.findNamed(d, "cacheMembersCB")).setSelected(true);
      // The result leaves the event thread through an array, since the anonymous class can only
      // write through a final reference.
      ok[0] = ((UserPrefsDialog) d).executeApply();
    } });
    assertTrue(ok[0]);
    assertTrue(UserPrefsDialog.cacheMembers);
    assertTrue(sm.isListView());
    assertTrue(UserDefaults.getBoolean("secCacheMembers", false));
    // The default -1 makes an absent key fail.
    assertEquals(UserPrefsDialog.LIST, UserDefaults.getInt("secShowView", -1));

    // what the next start reads
    File rc = new File(System.getProperty("user.home"), ".cmgr/techMgr/.techMgrrc");
    // The settings file is a serialized Hashtable under user.home, which SecGui.start pointed at
    // its temp directory.
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(rc));
    Hashtable saved = (Hashtable) in.readObject();
    in.close();
    assertEquals(Boolean.TRUE, saved.get("secCacheMembers"));
    assertEquals(new Integer(UserPrefsDialog.LIST), saved.get("secShowView"));
  }
}
