/*
 * Logs in as cell_admin, searches all principals whose name matches "cell_ad*" and expects exactly
 * one row in the results. It then calls the dialog's ERA value matcher directly.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.sec.SecAttr;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

/**
 * Edit > Find: all principals whose name matches "cell_ad*" gives cell_admin in the results; an
 * ERA value matches the attributes holding it.
 */
public class FindTest {

  @Test
  public void findByName() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();

    SecGui.later(new Runnable() { public void run() { sm.showSearchDialog(); } });
    final Window d = SecGui.window(SearchDialog.class);
    assertNotNull(d);
    SecGui.onEdt(new Runnable() { public void run() {
      ((CglCheckbox) SecGui.findNamed(d, "allPrincCB")).setSelected(true);
      ((CglCheckbox) SecGui.findNamed(d, "nameCB")).setSelected(true);
    } });
    SecGui.setText(d, "nameTF", "cell_ad*");
    SecGui.click(d, "searchPB");
    Window r = SecGui.window(SearchResultsDialog.class);
    assertNotNull(r);
    ViewBox table = ((SearchResultsDialog) r).objectTable;
    // Polls at most 50 times, 100 ms apart, which is about 5 s, until a first row appears.
    for (int t = 0; t < 50 && table.getAllItems().size() == 0; t++) {
      Thread.sleep(100);
    }
    // Waits a further 500 ms so that rows arriving late are counted before the check for exactly
    // one.
    Thread.sleep(500);
    Vector items = table.getAllItems();
    assertEquals(1, items.size());
    // Column 1 holds the full name: the domain, then "/sec/principal/", then the principal's name.
    assertEquals(SecGui.context().getDomain() + "/sec/principal/cell_admin",
                 ((ViewBoxItem) items.elementAt(0)).getColumnValue(1));

    // an ERA value is looked for in the attribute's text
    SecAttr attr = new SecAttr();
    attr.setValuePrintstring("room 12");
    // "12" is found in the printstring "room 12"; "13" is not.
    assertTrue(((SearchDialog) d).attrValueMatches(attr, "12"));
    assertFalse(((SearchDialog) d).attrValueMatches(attr, "13"));
  }
}
