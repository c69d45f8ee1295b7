/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry or organization policy.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;

import java.util.Hashtable;

public class RgyPolicy {

    private int acctLifespan;
    private int passwdMinLen;
    private int passwdLifetime;
    private int passwdExpDate;
    private int passwdFlags;

    public RgyPolicy() {
    }

    static RgyPolicy from(Hashtable h) {
        RgyPolicy p = new RgyPolicy();
        p.acctLifespan = Cell.getInt(h, "acctLifespan");
        p.passwdMinLen = Cell.getInt(h, "passwdMinLen");
        p.passwdLifetime = Cell.getInt(h, "passwdLifetime");
        p.passwdExpDate = Cell.getInt(h, "passwdExpDate");
        p.passwdFlags = Cell.getInt(h, "passwdFlags");
        return p;
    }

    Hashtable toTable() {
        Hashtable h = new Hashtable();
        Cell.putInt(h, "acctLifespan", acctLifespan);
        Cell.putInt(h, "passwdMinLen", passwdMinLen);
        Cell.putInt(h, "passwdLifetime", passwdLifetime);
        Cell.putInt(h, "passwdExpDate", passwdExpDate);
        Cell.putInt(h, "passwdFlags", passwdFlags);
        return h;
    }

    /** The more restrictive of two policies, value by value (0 means no limit). */
    static RgyPolicy effective(RgyPolicy a, RgyPolicy b) {
        RgyPolicy p = new RgyPolicy();
        p.acctLifespan = min(a.acctLifespan, b.acctLifespan);
        p.passwdLifetime = min(a.passwdLifetime, b.passwdLifetime);
        p.passwdExpDate = min(a.passwdExpDate, b.passwdExpDate);
        p.passwdMinLen = Math.max(a.passwdMinLen, b.passwdMinLen);
        p.passwdFlags = a.passwdFlags | b.passwdFlags;
        return p;
    }

    private static int min(int a, int b) {
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        return Math.min(a, b);
    }

    public int acctLifespan() {
        return acctLifespan;
    }

    public int passwdExpDate() {
        return passwdExpDate;
    }

    public int passwdFlags() {
        return passwdFlags;
    }

    public int passwdLifetime() {
        return passwdLifetime;
    }

    public int passwdMinLen() {
        return passwdMinLen;
    }

    public void setAcctLifespan(int v) {
        acctLifespan = v;
    }

    public void setPasswdExpDate(int v) {
        passwdExpDate = v;
    }

    public void setPasswdFlags(int v) {
        passwdFlags = v;
    }

    public void setPasswdLifetime(int v) {
        passwdLifetime = v;
    }

    public void setPasswdMinLen(int v) {
        passwdMinLen = v;
    }
}
