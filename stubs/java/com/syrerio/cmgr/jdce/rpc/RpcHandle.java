/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcHandle.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcHandle {

    public RpcHandle(String a0) throws DceException {
    }

    public void freeHandle() throws DceException {
    }

    public RpcBindingHandleT getBindingHandleT() throws DceException {
        return null;
    }

    public RpcStringBinding getRpcStringBinding() throws DceException {
        return null;
    }

    public String toStringRep() throws DceException {
        return null;
    }
}
