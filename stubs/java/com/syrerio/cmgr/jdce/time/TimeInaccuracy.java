/*
 * Stand-in for the OSF DCE runtime binding (jdce): the inaccuracy of a DTS time.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class TimeInaccuracy {

    private long seconds;
    private int nanos;

    TimeInaccuracy(long seconds, int nanos) {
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
