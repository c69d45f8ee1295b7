/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcIfIdVector.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcIfIdVector {

    public int count() {
        return 0;
    }

    public void freeVector() throws DceException {
    }

    public RpcIfId index(int a0) throws DceException {
        return null;
    }

    public boolean isMember(RpcIfId a0) throws DceException {
        return false;
    }
}
