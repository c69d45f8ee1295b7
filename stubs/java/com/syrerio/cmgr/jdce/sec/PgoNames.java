/*
 * Stand-in for the OSF DCE runtime binding (jdce): the principal, group and org names of an
 * account.
 */
package com.syrerio.cmgr.jdce.sec;

public class PgoNames {

    private String principal;
    private String group;
    private String org;

    public PgoNames(String principal, String group, String org) {
        this.principal = principal;
        this.group = group;
        this.org = org;
    }

    String getPrincipal() {
        return principal;
    }

    public String getGroup() {
        return group;
    }

    public String getOrg() {
        return org;
    }

    public void setGroup(String v) {
        group = v;
    }

    public void setOrg(String v) {
        org = v;
    }
}
