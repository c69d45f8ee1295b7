/*
 * Wraps a schema entry as a view box row under the cell's sec/xattrschema path; the data
 * constructor fills the name and encoding columns, and setData refreshes the name column before
 * storing new data.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;

import java.util.Vector;

class SchemaItem extends SecurityItem
{
 public SchemaItem(String name, String cellName)
 {
  super(name, null /* no data */, cellName);
  init();
 }


 public SchemaItem(String encodingStr, SecAttrSchemaEntry data, String cellName)
 {
  super(data.getName(), data, cellName);
  init();

  Vector columnObjs = new Vector(2);
  columnObjs.addElement(data.getName());
  columnObjs.addElement(encodingStr);

  setObjects(columnObjs);
 }

 private void init()
 {
  // Uses the name and cell already stored by the superclass constructor, so init must run after
  // super.
  fullName = new StringBuffer()
    .append(cellName)
    .append("/sec/xattrschema/")
    .append(super.name)
    .toString();

  objType = 1073750016;
 }

 public void setData(Object data)
 {
  // Column 0 holds the schema name.
  setColumnValue(((SecAttrSchemaEntry) data).getName(), 0);
  update();
  super.setData(data);
 }
}
