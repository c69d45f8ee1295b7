/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcProtVector.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcProtVector {

    public RpcProtVector() throws DceException {
    }

    public int getStatus() throws DceException {
        return 0;
    }

    public int index(String a0) throws DceException {
        return 0;
    }
}
