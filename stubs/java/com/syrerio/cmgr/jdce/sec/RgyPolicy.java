/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyPolicy.
 */
package com.syrerio.cmgr.jdce.sec;

public class RgyPolicy {

    public RgyPolicy() {
    }

    public int acctLifespan() {
        return 0;
    }

    public int passwdExpDate() {
        return 0;
    }

    public int passwdFlags() {
        return 0;
    }

    public int passwdLifetime() {
        return 0;
    }

    public int passwdMinLen() {
        return 0;
    }

    public void setAcctLifespan(int a0) {
    }

    public void setPasswdExpDate(int a0) {
    }

    public void setPasswdFlags(int a0) {
    }

    public void setPasswdLifetime(int a0) {
    }

    public void setPasswdMinLen(int a0) {
    }
}
