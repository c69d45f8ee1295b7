/*
 * Stand-in for the OSF DCE runtime binding (jdce): an absolute time as seconds and nanoseconds
 * since 1970.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class TimeActual {

    private long seconds;
    private int nanos;

    TimeActual(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public int nanoSeconds() throws DceException {
        return nanos;
    }

    public long seconds() throws DceException {
        return seconds;
    }
}
