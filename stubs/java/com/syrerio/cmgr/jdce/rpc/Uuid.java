/*
 * Stand-in for the OSF DCE runtime binding (jdce): Uuid.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class Uuid {

    public Uuid(String a0) throws DceException {
    }

    public Uuid(int a0) throws DceException {
    }

    public UuidT getUuidT() throws DceException {
        return null;
    }

    public boolean isEqual(UuidT a0) throws DceException {
        return false;
    }

    public boolean isUuidNil() throws DceException {
        return false;
    }

    public String toUuidString() throws DceException {
        return null;
    }
}
