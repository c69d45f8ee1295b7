/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecLogin.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecLogin {

    public SecLogin(boolean a0) throws DceException {
    }

    public SecLogin(byte[] a0, boolean a1) throws DceException {
    }

    public SecLogin(String a0, String a1, boolean a2, int a3, boolean a4) throws DceException {
    }

    public boolean certified() {
        return false;
    }

    public long checkExpiration() throws DceException {
        return 0L;
    }

    public void finalize() {
    }

    public int getExpiration() throws DceException {
        return 0;
    }

    public SecLoginPasswd getPasswd() {
        return null;
    }

    public long getStatus() throws DceException {
        return 0L;
    }

    public void purgeContext() throws DceException {
    }

    public void setContext() throws DceException {
    }

    public boolean validated() {
        return false;
    }
}
