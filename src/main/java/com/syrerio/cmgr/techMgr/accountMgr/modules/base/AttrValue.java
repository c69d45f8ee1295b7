/*
 * Carries one attribute change, either as a single value or as lists of entries to add, modify and
 * remove; each constructor fills one form and leaves the other form's fields null.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import java.util.Vector;

public class AttrValue {
  public static final int INT = 0;
  public static final int STRING = 0;
  public static final int BOOLEAN = 0;
  public static final int LIST = 0;

  public String attrName;
  public int    attrType;
  public Object attrValue     = null;
  public Vector addToList     = null;
  public Vector modifiedList  = null;
  public Vector removeFromList  = null;

  public AttrValue(String name, Object value) {
    attrName = name;
    attrValue = value;
  }

  /**
   * The three lists are stored by reference as passed, without copying.
   */
  public AttrValue(String name, Vector addList, Vector modifiedList, Vector removedList) {
    attrName = name;
    this.addToList = addList;
    this.modifiedList = modifiedList;
    this.removeFromList = removedList;
  }

}
