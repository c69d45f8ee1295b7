/*
 * Stand-in for the OSF DCE runtime binding (jdce): DceAudTrail.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;

public class DceAudTrail {

    public DceAudTrail(String a0, int a1, int a2, int a3) throws DceException {
    }

    public void close() throws DceException {
    }

    public int countRecords() throws DceException {
        return 0;
    }

    public DceAudRec next(String a0, short a1) throws DceException {
        return null;
    }

    public void skipRecords(int a0) throws DceException {
    }
}
