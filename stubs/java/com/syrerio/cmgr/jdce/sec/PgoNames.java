/*
 * Stand-in for the OSF DCE runtime binding (jdce): PgoNames.
 */
package com.syrerio.cmgr.jdce.sec;

public class PgoNames {

    public PgoNames(String a0, String a1, String a2) {
    }

    public String getGroup() {
        return null;
    }

    public String getOrg() {
        return null;
    }

    public void setGroup(String a0) {
    }

    public void setOrg(String a0) {
    }
}
