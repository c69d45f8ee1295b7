/*
 * Stand-in for the OSF DCE runtime binding (jdce): KeyMgmtInfo.
 */
package com.syrerio.cmgr.jdce.sec;

public class KeyMgmtInfo {

    public KeyMgmtInfo(String a0, String a1) {
    }

    public String getPrincipal() {
        return null;
    }
}
