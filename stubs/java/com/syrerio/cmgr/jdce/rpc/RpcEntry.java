/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcEntry.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcEntry {

    public RpcEntry(String a0) {
    }

    public RpcEntry(String a0, boolean a1) throws DceException {
    }

    public void free() {
    }

    public RpcIfIdVector getInterfaceIds() throws DceException {
        return null;
    }

    public RpcHandle getNextBindingHandle(RpcIfHandleT a0, Uuid a1) throws DceException {
        return null;
    }

    public void getNextObjectUuid() throws DceException {
    }

    public boolean pingInterface(RpcIfId a0) throws DceException {
        return false;
    }
}
