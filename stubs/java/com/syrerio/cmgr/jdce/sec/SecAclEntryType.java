/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAclEntryType.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.JdceException;

public class SecAclEntryType {

    public static String entryTypeToString(int a0) throws JdceException {
        return null;
    }
}
