/*
 * Stand-in for the OSF DCE runtime binding (jdce): ProfElement.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class ProfElement {

    public ProfElement() throws DceException {
    }

    public ProfElement(String a0, RpcIfId a1, String a2, long a3) throws DceException {
    }

    public String getAnnot() throws DceException {
        return null;
    }

    public String getElmName() throws DceException {
        return null;
    }

    public long getPriority() throws DceException {
        return 0L;
    }

    public RpcIfId getRpcIfId() throws DceException {
        return null;
    }

    public void setElmName(String a0) {
    }

    public void setRpcIfId(RpcIfId a0) throws DceException {
    }
}
