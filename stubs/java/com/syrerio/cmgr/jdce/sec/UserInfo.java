/*
 * Stand-in for the OSF DCE runtime binding (jdce): the user part of an account.
 */
package com.syrerio.cmgr.jdce.sec;

public class UserInfo {

    private String homedir;
    private String shell;
    private String gecos;
    private int flags;

    public UserInfo(String homedir, String shell, String gecos, int flags) {
        this.homedir = homedir;
        this.shell = shell;
        this.gecos = gecos;
        this.flags = flags;
    }

    public int flags() {
        return flags;
    }

    public void flags(int v) {
        flags = v;
    }

    public String gecos() {
        return gecos;
    }

    public void gecos(String v) {
        gecos = v;
    }

    public String homedir() {
        return homedir;
    }

    public void homedir(String v) {
        homedir = v;
    }

    public String shell() {
        return shell;
    }

    public void shell(String v) {
        shell = v;
    }
}
