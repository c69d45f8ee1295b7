/*
 * Stand-in for the OSF DCE runtime binding (jdce): KeySearch.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class KeySearch {

    public KeySearch(KeyMgmtInfo a0) throws DceException {
    }

    public void freeCursor() throws DceException {
    }

    public int getVersionNum() throws DceException {
        return 0;
    }

    public String nextKey() throws DceException {
        return null;
    }
}
