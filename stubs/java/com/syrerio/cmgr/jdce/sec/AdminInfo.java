/*
 * Stand-in for the OSF DCE runtime binding (jdce): the administrative part of an account
 * (dates in seconds since 1970).
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class AdminInfo {

    int authFlags;
    int changeDate;
    int creationDate;
    String creator;
    int expirationDate;
    int flags;
    int goodSinceDate;
    String lastChanger;

    public AdminInfo() {
    }

    public int getAuthenticationFlags() {
        return authFlags;
    }

    public int getChangeDate() {
        return changeDate;
    }

    public int getCreationDate() {
        return creationDate;
    }

    public String getCreator() throws DceException {
        return creator;
    }

    public int getExpirationDate() {
        return expirationDate;
    }

    public int getFlags() {
        return flags;
    }

    public int getGoodSinceDate() {
        return goodSinceDate;
    }

    public String getLastChanger() throws DceException {
        return lastChanger;
    }

    public void setAuthenticationFlags(int v) {
        authFlags = v;
    }

    public void setExpirationDate(int v) {
        expirationDate = v;
    }

    public void setFlags(int v) {
        flags = v;
    }

    public void setGoodSinceDate(int v) {
        goodSinceDate = v;
    }
}
