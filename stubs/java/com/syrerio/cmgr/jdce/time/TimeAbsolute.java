/*
 * Stand-in for the OSF DCE runtime binding (jdce): TimeAbsolute.
 */
package com.syrerio.cmgr.jdce.time;

import com.syrerio.cmgr.jdce.base.DceException;

public class TimeAbsolute {

    public TimeAbsolute(String a0) throws DceException {
    }

    public TimeActual toTimeActual() throws DceException {
        return null;
    }

    public TimeInaccuracy toTimeInaccuracy() throws DceException {
        return null;
    }
}
