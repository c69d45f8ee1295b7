/*
 * Stand-in for the OSF DCE runtime binding (jdce): a list of member names.
 */
package com.syrerio.cmgr.jdce.sec;

import java.util.Vector;

public class SecRgyMemberListT {

    private Vector names;

    SecRgyMemberListT(Vector names) {
        this.names = names;
    }

    public String index(int i) {
        return (String) names.elementAt(i);
    }

    public int numEntries() {
        return names.size();
    }
}
