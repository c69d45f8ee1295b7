/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecKey.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecKey {

    public SecKey(KeyMgmtInfo a0) {
    }

    public SecKey(KeyMgmtInfo a0, int a1) throws DceException {
    }

    public void freeKey() throws DceException {
    }

    public void garbageCollect() throws DceException {
    }

    public SecPasswdRec getKeyData() throws DceException {
        return null;
    }

    public KeyMgmtInfo getKeyMgmtInfo() {
        return null;
    }

    public int nextKeyVersion() throws DceException {
        return 0;
    }

    public void removeKey(boolean a0, int a1) throws DceException {
    }

    public void updateKey(boolean a0, int a1, SecPasswdRec a2) throws DceException {
    }
}
