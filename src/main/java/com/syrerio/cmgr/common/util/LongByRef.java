/*
 * Wraps one long so a method can change a value its caller reads back.
 */
package com.syrerio.cmgr.common.util;

/**
 * Mutable holder for a long value.
 */
public class LongByRef {
  private long value;
  
  public LongByRef(long val) {
    value = val;
  }
  
  public LongByRef() {
    value = 0;
  }
  
  public void setValue(long val) {
    value = val;
  }
  
  public long getValue() {
    return value;
  }
}
