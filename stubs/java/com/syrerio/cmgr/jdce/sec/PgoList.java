/*
 * Stand-in for the OSF DCE runtime binding (jdce): PgoList.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class PgoList {

    public PgoItem add(String a0, Uuid a1, int a2, int a3, int a4, String a5) throws DceException {
        return null;
    }

    public PgoItem index(String a0) throws DceException {
        return null;
    }

    public PgoItem next() throws DceException {
        return null;
    }

    public void resetCursor() throws DceException {
    }
}
