/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAclT.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecAclT {

}
