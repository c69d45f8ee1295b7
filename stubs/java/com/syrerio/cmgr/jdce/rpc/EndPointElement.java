/*
 * Stand-in for the OSF DCE runtime binding (jdce): EndPointElement.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class EndPointElement {

    public String getAnnotation() {
        return null;
    }

    public RpcHandle getRpcHandle() throws DceException {
        return null;
    }

    public RpcIfId getRpcIfId() throws DceException {
        return null;
    }

    public Uuid getUuid() throws DceException {
        return null;
    }

    public boolean ping(int a0) throws DceException {
        return false;
    }
}
