/*
 * Stand-in for the OSF DCE runtime binding (jdce): TimeRelative.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class TimeRelative {

    public TimeRelative(String a0) throws DceException {
    }

    public TimeRelative(int a0, int a1) throws DceException {
    }

    public String fullString() throws DceException {
        return null;
    }

    public RelTime toRelTime() throws DceException {
        return null;
    }
}
