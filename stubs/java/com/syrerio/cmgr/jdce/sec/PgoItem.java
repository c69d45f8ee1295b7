/*
 * Stand-in for the OSF DCE runtime binding (jdce): PgoItem.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class PgoItem {

    public int getDomain() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    public String getFullname() {
        return null;
    }

    public String getName() {
        return null;
    }

    public int getQuota() {
        return 0;
    }

    public int getUnixNum() {
        return 0;
    }

    public Uuid getUuid() throws DceException {
        return null;
    }

    public void remove() throws DceException {
    }

    public void rename(String a0) throws DceException {
    }

    public void replace() throws DceException {
    }

    public void setFlags(int a0) {
    }

    public void setFullname(String a0) {
    }

    public void setQuota(int a0) {
    }
}
