/*
 * Stand-in for the OSF DCE runtime binding (jdce): one ACL entry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.JdceException;

public class SecAclEntry {

    private int type;
    private String key;
    private String perms;
    private int index;

    SecAclEntry(int type, String key, String perms, int index) {
        this.type = type;
        this.key = key;
        this.perms = perms;
        this.index = index;
    }

    String key() {
        return key;
    }

    public int getEntryType() {
        return type;
    }

    /** Positional permission string, the manager's letter where granted, else '-'. */
    public String permsToString() throws JdceException {
        return perms;
    }
}
