/*
 * Stand-in for the OSF DCE runtime binding (jdce): AdminInfo.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class AdminInfo {

    public AdminInfo() {
    }

    public int getAuthenticationFlags() {
        return 0;
    }

    public int getChangeDate() {
        return 0;
    }

    public int getCreationDate() {
        return 0;
    }

    public String getCreator() throws DceException {
        return null;
    }

    public int getExpirationDate() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    public int getGoodSinceDate() {
        return 0;
    }

    public String getLastChanger() throws DceException {
        return null;
    }

    public void setAuthenticationFlags(int a0) {
    }

    public void setExpirationDate(int a0) {
    }

    public void setFlags(int a0) {
    }

    public void setGoodSinceDate(int a0) {
    }
}
