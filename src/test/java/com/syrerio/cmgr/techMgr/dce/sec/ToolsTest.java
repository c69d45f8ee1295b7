/*
 * Logs in once as cell_admin through the shared SecGui console, then tests the Tools menu of the
 * Security Manager. Each test opens a dialog from the test thread without waiting, finds its
 * widgets by name, and polls with 100 ms sleeps instead of waiting for events. The keytab test
 * adds a key to a temp key table, checks that garbage collection keeps it, and removes it. The
 * cell info test checks that the DTS line ends with the host of the first security server line.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.dce.CellInfoDialog;
import com.syrerio.cmgr.common.dce.KeyAddDialog;
import com.syrerio.cmgr.common.dce.KeyTabDialog;
import com.syrerio.cmgr.common.dce.statusMgr.DceStatusMgr;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tools menu: Keytab adds a key to a key table, removes it and garbage-collects; Cell info lists the cell's
 * security servers and its DTS server with its host, DCE status opens.
 */
public class ToolsTest {

  /**
   * Set once in login() and shared by all tests.
   */
  static SecurityManager sm;

  @BeforeClass
  public static void login() throws Exception {
    sm = SecGui.start();
    // -dce- is the default cell_admin password of a fresh cell, and SecGui sets no other.
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
  }

  @Test
  public void keytabAddRemoveGc() throws Exception {
    // Yields a unique path with no file behind it, so the key table is created by the add.
    File tab = File.createTempFile("v5srvtab", "");
    tab.delete();
    tab.deleteOnExit();
    SecGui.later(new Runnable() { public void run() { sm.showKeytabDialog(); } });
    final Window d = SecGui.window(KeyTabDialog.class);
    assertNotNull(d);
    final ViewBox keys = (ViewBox) SecGui.findNamed(d, "listBox");

    final ViewBox hosts = (ViewBox) SecGui.findNamed(d, "outlineBox");
    SecGui.onEdt(new Runnable() { public void run() {
      // Needs at least one host in the outline box; elementAt(0) throws otherwise.
      hosts.selectItem((com.syrerio.cmgr.cgl.vbox.ViewBoxItem) hosts.getItems().elementAt(0), true);
    } });
    SecGui.later(new Runnable() { public void run() { SecGui.menuItem(d, "addKeyItem").doClick(); } });
    final Window add = SecGui.window(KeyAddDialog.class);
    assertNotNull(add);
    SecGui.setText(add, "hostTF", "localhost");
    SecGui.setText(add, "fileTF", tab.getPath());
    SecGui.setText(add, "princTF", "dce-rgy");
    SecGui.setText(add, "versionTF", "2");
    SecGui.onEdt(new Runnable() { public void run() {
      ((javax.swing.AbstractButton) SecGui.findNamed(add, "randomCB")).setSelected(true);
      ((javax.swing.AbstractButton) SecGui.findNamed(add, "registryCB")).setSelected(true);
    } });
    SecGui.click(add, "okButton");
    // Polls up to 5 s for the new key to appear in the list.
    for (int t = 0; t < 50 && keys.getAllItems().size() == 0; t++) {
      Thread.sleep(100);
    }
    // allMessages() is the failure text, so any error dialog appears in the report.
    assertEquals(SecGui.allMessages(), 1, keys.getAllItems().size());

    // Cleared so only messages from garbage collection and removal show up later.
    SecGui.messages.removeAllElements();
    SecGui.onEdt(new Runnable() { public void run() {
      keys.selectItem((com.syrerio.cmgr.cgl.vbox.ViewBoxItem) keys.getAllItems().elementAt(0), true);
    } });
    SecGui.later(new Runnable() { public void run() { SecGui.menuItem(d, "garbageItem").doClick(); } });
    // The pause lets the menu action start before settle() waits. Garbage collection must keep the
    // only key.
    Thread.sleep(500);
    SecGui.settle();
    assertEquals(1, keys.getAllItems().size());
    SecGui.onEdt(new Runnable() { public void run() {
      keys.selectItem((com.syrerio.cmgr.cgl.vbox.ViewBoxItem) keys.getAllItems().elementAt(0), true);
    } });
    SecGui.later(new Runnable() { public void run() { SecGui.menuItem(d, "removeKeyItem").doClick(); } });
    // Polls up to 5 s for the list to empty.
    for (int t = 0; t < 50 && keys.getAllItems().size() > 0; t++) {
      Thread.sleep(100);
    }
    assertEquals(SecGui.allMessages(), 0, keys.getAllItems().size());
  }

  @Test
  public void cellInfoListsServers() throws Exception {
    SecGui.later(new Runnable() { public void run() { sm.showCellInfoDialog(); } });
    Window d = SecGui.window(CellInfoDialog.class);
    assertNotNull(d);
    CglList sec = (CglList) SecGui.findNamed(d, "secServerTA");
    // Polls up to 5 s for the security server list to fill.
    for (int t = 0; t < 50 && sec.getStrings().size() == 0; t++) {
      Thread.sleep(100);
    }
    assertTrue(sec.getStrings().size() > 0);
    // the DTS servers with their host, and Refresh enabled again when the worker ends
    CglList dts = (CglList) SecGui.findNamed(d, "dtsServerTA");
    AbstractButton refresh = (AbstractButton) SecGui.findNamed(d, "refreshButton");
    for (int t = 0; t < 50 && !refresh.isEnabled(); t++) {
      Thread.sleep(100);
    }
    assertTrue(refresh.isEnabled());
    assertEquals(1, dts.getStrings().size());
    String secLine = (String) sec.getStrings().elementAt(0);
    // The host is the text after the last space. A line "master  hostA" gives "hostA", and the DTS
    // line must then end with "  hostA".
    String host = secLine.substring(secLine.lastIndexOf(' ') + 1);
    assertTrue(dts.getStrings() + " " + host, ((String) dts.getStrings().elementAt(0)).endsWith("  " + host));
  }

  @Test
  public void dceStatusOpens() throws Exception {
    // Only checks that the window shows within about 10 s.
    SecGui.later(new Runnable() { public void run() { sm.showDceStatusMgr(); } });
    assertNotNull(SecGui.window(DceStatusMgr.class));
  }
}
