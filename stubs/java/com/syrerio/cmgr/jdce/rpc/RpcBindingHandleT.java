/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcBindingHandleT.
 */
package com.syrerio.cmgr.jdce.rpc;

public class RpcBindingHandleT {

}
