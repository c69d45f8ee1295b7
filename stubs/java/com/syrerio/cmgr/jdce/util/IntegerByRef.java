/*
 * Stand-in for the OSF DCE runtime binding (jdce): IntegerByRef.
 */
package com.syrerio.cmgr.jdce.util;

public class IntegerByRef {

    public IntegerByRef() {
    }

    public int getValue() {
        return 0;
    }
}
