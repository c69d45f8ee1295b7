/*
 * Stand-in for the OSF DCE runtime binding (jdce): names a principal (null for all) and the key
 * table file on this machine that holds its server keys.
 */
package com.syrerio.cmgr.jdce.sec;

public class KeyMgmtInfo {

    private String principal;
    private String file;

    public KeyMgmtInfo(String principal, String file) {
        this.principal = principal;
        this.file = file;
    }

    public String getPrincipal() {
        return principal;
    }

    String getFile() {
        return file;
    }
}
