/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcIfHandleT.
 */
package com.syrerio.cmgr.jdce.rpc;

public class RpcIfHandleT {

}
