/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyAcctBrowser.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class RgyAcctBrowser {

    public RgyAcctBrowser(SecRgy a0) {
    }

    public SecRgyAcct index(String a0) throws DceException {
        return null;
    }

    public void resetCursor() {
    }
}
