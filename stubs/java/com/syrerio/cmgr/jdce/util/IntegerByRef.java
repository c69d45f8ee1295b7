/*
 * Stand-in for the OSF DCE runtime binding (jdce): an int passed by reference.
 */
package com.syrerio.cmgr.jdce.util;

public class IntegerByRef {

    private int value;

    public IntegerByRef() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int v) {
        value = v;
    }
}
