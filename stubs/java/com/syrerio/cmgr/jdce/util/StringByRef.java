/*
 * Stand-in for the OSF DCE runtime binding (jdce): StringByRef.
 */
package com.syrerio.cmgr.jdce.util;

import com.syrerio.cmgr.jdce.base.DceException;

public class StringByRef {

    public StringByRef() throws DceException {
    }

    public String getValue() throws DceException {
        return null;
    }
}
