/*
 * Stand-in for the OSF DCE runtime binding (jdce): UserInfo.
 */
package com.syrerio.cmgr.jdce.sec;

public class UserInfo {

    public UserInfo(String a0, String a1, String a2, int a3) {
    }

    public int flags() {
        return 0;
    }

    public void flags(int a0) {
    }

    public String gecos() {
        return null;
    }

    public void gecos(String a0) {
    }

    public String homedir() {
        return null;
    }

    public void homedir(String a0) {
    }

    public String shell() {
        return null;
    }

    public void shell(String a0) {
    }
}
