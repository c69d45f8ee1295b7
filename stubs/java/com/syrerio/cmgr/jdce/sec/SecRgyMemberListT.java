/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecRgyMemberListT.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecRgyMemberListT {

    public String index(int a0) {
        return null;
    }

    public int numEntries() {
        return 0;
    }
}
