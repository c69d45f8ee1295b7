/*
 * Keeps objects in order in a Vector, adding at the front or the back and removing from either
 * end, with null returned instead of an error when empty.
 */
package com.syrerio.cmgr.common.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simple list backed by a Vector with insertion at either end.
 */
public class List { 
  
  private Vector data = new Vector();
  
  public void insert(Object obj) {
    data.insertElementAt(obj, 0);
  }
  
  public void append(Object obj) {
    // Both branches place obj after the current last element.
    if (data.size() == 0) {
      data.addElement(obj);
    } else {
      data.insertElementAt(obj, data.size());
    }
  }
  
  public Object removeFirst() {
    Object result;
    
    // Because an empty list gives null, a null stored as an element cannot be told apart from an
    // empty list.
    if (data.size() == 0) {
      result = null;
    } else {
      result = data.firstElement();
      data.removeElementAt(0);
    }
    
    return result;
  }
  
  public Object removeLast() {
    Object result;
    
    if (data.size() == 0) {
      result = null;
    } else {
      result = data.lastElement();
      data.removeElementAt(data.size()-1);
    }
    
    return result;
  }
  
  public void removeAllElements() {
    data.removeAllElements();
  }
  
  public boolean isEmpty() {
    return data.isEmpty();
  }
  
  public int size() {
    return data.size();
  }
  
  Enumeration elements() {
    return data.elements();
  }

  // moves all elements of lst to the end of this list, emptying lst
  public void append(List lst) {

    // Taking from the front of lst and adding at the back keeps lst's order.
    while (!lst.isEmpty())
      append(lst.removeFirst());

    return;
  }

}
