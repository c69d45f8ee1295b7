/*
 * Stand-in for the OSF DCE runtime binding (jdce): UuidT.
 */
package com.syrerio.cmgr.jdce.rpc;

public class UuidT {

}
