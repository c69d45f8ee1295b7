/*
 * Stand-in for the OSF DCE runtime binding (jdce): a String passed by reference.
 */
package com.syrerio.cmgr.jdce.util;

import com.syrerio.cmgr.jdce.base.DceException;

public class StringByRef {

    private String value;

    public StringByRef() throws DceException {
    }

    public String getValue() throws DceException {
        return value;
    }

    public void setValue(String v) {
        value = v;
    }
}
