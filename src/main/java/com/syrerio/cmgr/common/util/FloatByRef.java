/*
 * Wraps one float in an object so a method can change a value its caller reads back.
 */
package com.syrerio.cmgr.common.util;

/**
 * Mutable holder for a float value.
 */
public class FloatByRef {
  private float value;
  
  public FloatByRef(float val) {
    value = val;
  }
  
  public FloatByRef() {
    value = 0;
  }
  
  public void setValue(float val) {
    value = val;
  }
  
  public float getValue() {
    return value;
  }
}
