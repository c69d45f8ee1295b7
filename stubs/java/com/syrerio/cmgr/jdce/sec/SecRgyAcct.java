/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecRgyAcct.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecRgyAcct {

    public SecRgyAcct(SecRgy a0, PgoNames a1, UserInfo a2, AdminInfo a3, SecPasswdRec a4, SecPasswdRec a5, int a6) throws DceException {
    }

    public PgoNames acctNames() {
        return null;
    }

    public AdminInfo adminInfo() {
        return null;
    }

    public RgyAuthPolicy getAuthPlcy() throws DceException {
        return null;
    }

    public RgyAuthPolicy getEffectiveAuthPlcy() throws DceException {
        return null;
    }

    public void replace(AdminInfo a0) throws DceException {
    }

    public void replace(PgoNames a0) throws DceException {
    }

    public void replace(UserInfo a0, SecPasswdRec a1, SecPasswdRec a2, int a3, boolean a4) throws DceException {
    }

    public void setAuthPlcy(RgyAuthPolicy a0) throws DceException {
    }

    public UserInfo userInfo() {
        return null;
    }
}
