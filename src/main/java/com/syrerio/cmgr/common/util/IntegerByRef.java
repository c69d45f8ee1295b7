/*
 * Wraps one int in an object so a method can set a value its caller reads.
 */
package com.syrerio.cmgr.common.util;

/**
 * Mutable holder for an int value.
 */
public class IntegerByRef {
  private int value;
  
  public IntegerByRef(int val) {
    value = val;
  }
  
  public IntegerByRef() {
    // Without an argument, the value starts at zero.
    value = 0;
  }
  
  public void setValue(int val) {
    value = val;
  }
  
  public int getValue() {
    return value;
  }
}
