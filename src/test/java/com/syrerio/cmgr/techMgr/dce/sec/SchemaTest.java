/*
 * Walks the ERA schema through the GUI. It opens the schema folder, adds an entry named room with
 * a comment, and adds one named lookup with two ACL managers and a query trigger binding. It gives
 * root an integer value of room in the principal edit dialog's ERA tab, deletes that value and
 * adds another. It then edits room's comment and finally deletes room. Each result is read back
 * through getSecERA, by schema name or by principal name. The add dialog and the principal edit
 * dialog stay open across several applies, so later steps start from whatever earlier applies left
 * in them.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.base.DceException;

import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.awt.Window;
import java.util.Vector;

import org.junit.Test;

/**
 * Schema: add an ERA schema entry with the principal ACL manager and a comment, and one with two
 * ACL managers and a query trigger; give root a value
 * of it in the principal's ERA tab, edit its comment, delete it.
 */
public class SchemaTest {

  @Test
  public void addEditDelete() throws Exception {
    final SecurityManager sm = SecGui.start();
    assertTrue(SecGui.login("cell_admin", "-dce-"));
    SecGui.settle();
    final String cell = SecGui.context().getDomain();

    SecGui.onEdt(new Runnable() { public void run() {
      sm.getOutlineBox().selectItem(sm.getSchemaItem(cell));
      // The schema item is selected and an ACTION event is sent for it, so the contents list holds
      // the schema entries that later steps look up by name.
      sm.viewBoxAction(new ViewBoxEvent(sm.getOutlineBox(), ViewBoxEvent.ACTION, sm.getSchemaItem(cell)));
    } });
    SecGui.settle();
    SecGui.later(new Runnable() { public void run() { sm.showSchemaAddDialog(); } });
    final Window add = SecGui.window(SchemaAddDialog.class);
    assertNotNull(add);
    SecGui.setText(add, "nameTF", "room");
    SecGui.setText(add, "commentTF", "office room");
    final boolean[] ok = new boolean[1];
    SecGui.onEdt(new Runnable() { public void run() {
      ((CglCheckbox) SecGui.findNamed(add, "principalCB")).setSelected(true);
      ok[0] = ((SchemaAddDialog) add).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    // The comment is read from the registry's schema entry, not from the dialog.
    assertEquals("office room", sm.getSecERA(cell).getSchema("room").getComment());

    // a second entry with two ACL managers and a query trigger
    SecGui.setText(add, "nameTF", "lookup");
    // The same add dialog is reused; only the name and trigger binding are typed again before the
    // second apply.
    SecGui.setText(add, "bindingTF", "ncacn_ip_tcp:127.0.0.1[]");
    SecGui.onEdt(new Runnable() { public void run() {
      ((CglCheckbox) SecGui.findNamed(add, "principalCB")).setSelected(true);
      ((CglCheckbox) SecGui.findNamed(add, "groupCB")).setSelected(true);
      ((javax.swing.AbstractButton) SecGui.findNamed(add, "trigQueryCB")).setSelected(true);
      // principalCB is set again along with groupCB and trigQueryCB; the checks below expect two
      // ACL managers and trigger type 1.
      ok[0] = ((SchemaAddDialog) add).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    SecAttrSchemaEntry lookup = sm.getSecERA(cell).getSchema("lookup");
    // Two managers, one for each checkbox set above.
    assertEquals(2, lookup.getNumAclMgrs());
    assertEquals(1, lookup.getTrigType());
    assertEquals("ncacn_ip_tcp:127.0.0.1[]", lookup.getTrigBinding());

    // the ERA tab of a principal: an integer value of the new attribute added to root
    SecGui.later(new Runnable() { public void run() { sm.showPrincEditDialog("root", cell); } });
    final Window pe = SecGui.window(PrincipalEditDialog.class);
    // attrInfoPanel is the ERA tab's panel, reached as a field through the PrincipalDialog type.
    final AttrInfoPanel era = ((PrincipalDialog) pe).attrInfoPanel;
    SecGui.setText(era, "schemaNameTF", "room");
    SecGui.setText(era, "valueTF", "12");
    SecGui.onEdt(new Runnable() { public void run() {
      // doAddAttr takes the schema name and value typed above, and executeApply then writes the
      // tab's changes to the registry.
      era.doAddAttr();
      ok[0] = ((PrincipalEditDialog) pe).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    // root must hold exactly one attribute, the one added here; the second argument is passed as
    // it stands.
    Vector attrs = sm.getSecERA(cell).listAllAttrs("root", 0);
    assertEquals(1, attrs.size());
    assertEquals(12, ((SecAttr) attrs.elementAt(0)).getValueInteger());

    // the value deleted in the ERA tab and applied; root loaded again and given a new value
    SecGui.onEdt(new Runnable() { public void run() {
      ((PrincipalEditDialog) pe).setValues("root");
      // After root is reloaded, the first attribute in the ERA list is selected and removed, and
      // the apply that follows sends the deletion.
      era.attrListBox.selectItem((ViewBoxItem) era.attrListBox.getAllItems().elementAt(0));
      era.doDeleteAttr();
      ok[0] = ((PrincipalEditDialog) pe).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    assertEquals(0, sm.getSecERA(cell).listAllAttrs("root", 0).size());
    // root is reloaded again, so the tab starts from the registry's state with no attribute before
    // a new value is added.
    SecGui.onEdt(new Runnable() { public void run() { ((PrincipalEditDialog) pe).setValues("root"); } });
    SecGui.setText(era, "schemaNameTF", "room");
    SecGui.setText(era, "valueTF", "13");
    SecGui.onEdt(new Runnable() { public void run() {
      era.doAddAttr();
      ok[0] = ((PrincipalEditDialog) pe).executeApply();
    } });
    // Besides a true result, no message may contain the text deleteAttrErr.
    assertTrue(SecGui.allMessages(), ok[0] && SecGui.allMessages().indexOf("deleteAttrErr") < 0);
    attrs = sm.getSecERA(cell).listAllAttrs("root", 0);
    assertEquals(13, ((SecAttr) attrs.elementAt(0)).getValueInteger());

    SecGui.onEdt(new Runnable() { public void run() {
      // The edit dialog opens on the selected schema entry, so room is selected first.
      sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "room"));
    } });
    SecGui.later(new Runnable() { public void run() { sm.showSchemaEditDialog(); } });
    final Window edit = SecGui.window(SchemaEditDialog.class);
    SecGui.setText(edit, "commentTF", "meeting room");
    SecGui.onEdt(new Runnable() { public void run() {
      ok[0] = ((SchemaEditDialog) edit).executeApply();
    } });
    assertTrue(SecGui.allMessages(), ok[0]);
    assertEquals("meeting room", sm.getSecERA(cell).getSchema("room").getComment());

    SecGui.onEdt(new Runnable() { public void run() {
      sm.getContentsVBox().selectItem(GroupOrgTest.child(sm.getContentsVBox().getAllItems(), "room"));
    } });
    // Deletion runs through later, then a pause and settle come before the registry lookup.
    SecGui.later(new Runnable() { public void run() { sm.deleteSchemas(); } });
    Thread.sleep(1000);
    SecGui.settle();
    try {
      // getSchema must throw DceException for the deleted name; a returned entry reaches the
      // AssertionError.
      sm.getSecERA(cell).getSchema("room");
      throw new AssertionError("schema not deleted");
    } catch (DceException e) {
    }
  }
}
