/*
 * Stand-in for the OSF DCE runtime binding (jdce): the interface specification behind an
 * RpcIfId.
 */
package com.syrerio.cmgr.jdce.rpc;

public class RpcIfHandleT {

    RpcIfId ifId;

    RpcIfHandleT(RpcIfId ifId) {
        this.ifId = ifId;
    }
}
