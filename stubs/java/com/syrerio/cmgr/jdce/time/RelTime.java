/*
 * Stand-in for the OSF DCE runtime binding (jdce): a relative time as signed seconds and
 * nanoseconds.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class RelTime {

    private long seconds;
    private int nanos;

    RelTime(long seconds, int nanos) {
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
