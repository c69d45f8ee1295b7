/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAclEntry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.JdceException;

public class SecAclEntry {

    public int getEntryType() {
        return 0;
    }

    public String permsToString() throws JdceException {
        return null;
    }
}
