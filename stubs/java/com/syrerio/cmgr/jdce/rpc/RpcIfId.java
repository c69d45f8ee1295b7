/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcIfId.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcIfId {

    public RpcIfId(String a0) throws DceException {
    }

    public RpcIfHandleT getRpcIfHandleT() throws DceException {
        return null;
    }

    public boolean isEqual(RpcIfId a0) throws DceException {
        return false;
    }

    public String toStringRep() throws DceException {
        return null;
    }
}
