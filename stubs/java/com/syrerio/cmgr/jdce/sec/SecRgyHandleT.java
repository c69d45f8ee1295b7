/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecRgyHandleT.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecRgyHandleT {

    public void close() {
    }
}
