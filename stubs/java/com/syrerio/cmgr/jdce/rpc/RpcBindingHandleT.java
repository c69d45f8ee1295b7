/*
 * Stand-in for the OSF DCE runtime binding (jdce): the raw binding behind an RpcHandle.
 */
package com.syrerio.cmgr.jdce.rpc;

public class RpcBindingHandleT {

    RpcHandle handle;

    RpcBindingHandleT(RpcHandle handle) {
        this.handle = handle;
    }
}
