/*
 * Stand-in for the OSF DCE runtime binding (jdce): the raw registry binding behind a SecRgy.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecRgyHandleT {

    private SecRgy rgy;

    SecRgyHandleT(SecRgy rgy) {
        this.rgy = rgy;
    }

    /** Releases the binding. */
    public void close() {
        rgy = null;
    }
}
