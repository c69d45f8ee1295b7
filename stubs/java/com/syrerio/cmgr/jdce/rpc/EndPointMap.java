/*
 * Stand-in for the OSF DCE runtime binding (jdce): EndPointMap.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class EndPointMap {

    public EndPointMap(String a0) throws DceException {
    }

    public EndPointElement getNextElement() throws DceException {
        return null;
    }

    public static boolean pingEndpoint(Uuid a0, RpcIfId a1) throws DceException {
        return false;
    }

    public static boolean pingEndpoint(RpcBindingHandleT a0, Uuid a1, RpcIfId a2) throws DceException {
        return false;
    }
}
