package com.syrerio.cmgr.common.util;

/**
 * Mutable holder for a String value.
 */
public class StringByRef {
  /**
   * Starts as null with the no-argument constructor.
   */
  private String value;
  
  /**
   * Lets a method hand a String back through an argument; null is allowed.
   */
  public StringByRef(String val) {
    value = val;
  }
  
  public StringByRef() {
    value = null;
  }
  
  public void setValue(String val) {
    value = val;
  }
  
  public String getValue() {
    return value;
  }
}
