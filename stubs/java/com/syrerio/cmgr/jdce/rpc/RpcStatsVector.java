/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcStatsVector.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcStatsVector {

    public RpcStatsVector(RpcHandle a0) throws DceException {
    }

    public void freeStatsVector() throws DceException {
    }

    public int getNumPacketsIn() throws DceException {
        return 0;
    }

    public int getNumPacketsOut() throws DceException {
        return 0;
    }

    public int getNumRpcCallsIn() throws DceException {
        return 0;
    }

    public int getNumRpcCallsOut() throws DceException {
        return 0;
    }
}
