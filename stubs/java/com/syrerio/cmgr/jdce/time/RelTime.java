/*
 * Stand-in for the OSF DCE runtime binding (jdce): RelTime.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class RelTime {

    public int nanoSeconds() throws DceException {
        return 0;
    }

    public long seconds() throws DceException {
        return 0L;
    }
}
