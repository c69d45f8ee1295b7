/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAcl.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecAcl {

    public SecAcl(SecRgy a0, String a1, int a2, int a3) throws DceException {
    }

    public SecAcl(SecLogin a0, SecRgy a1, String a2, int a3, int a4) throws DceException {
    }

    public void addEntry(int a0, String a1, String a2, String a3) throws DceException {
    }

    public void commit() throws DceException {
    }

    public void delEntry(int a0) throws DceException {
    }

    public SecAclEntry getAclEntry(int a0) {
        return null;
    }

    public String getEntryName(SecAclEntry a0) throws DceException {
        return null;
    }

    public String getEntryName(int a0) throws DceException {
        return null;
    }

    public int getNumEntries() {
        return 0;
    }

    public void modEntry(int a0, String a1) throws DceException {
    }
}
