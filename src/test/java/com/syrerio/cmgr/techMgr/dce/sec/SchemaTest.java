package com.syrerio.cmgr.techMgr.dce.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.Window;

import org.junit.Test;

/**
 * Schema: add an ERA schema entry with the principal ACL manager and a comment, edit its comment,
 * delete it.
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
    assertEquals("office room", sm.getSecERA(cell).getSchema("room").getComment());

    SecGui.onEdt(new Runnable() { public void run() {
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
    SecGui.later(new Runnable() { public void run() { sm.deleteSchemas(); } });
    Thread.sleep(1000);
    SecGui.settle();
    try {
      sm.getSecERA(cell).getSchema("room");
      throw new AssertionError("schema not deleted");
    } catch (DceException e) {
    }
  }
}
