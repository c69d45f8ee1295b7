/*
 * Stand-in for the OSF DCE runtime binding (jdce): the registry properties.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;

import java.util.Hashtable;

public class RgyProperties {

    private Hashtable h;

    RgyProperties(Hashtable h) {
        this.h = h;
    }

    static RgyProperties from(Hashtable h) {
        return new RgyProperties((Hashtable) Cell.copy(h));
    }

    Hashtable toTable() {
        return h;
    }

    public int defCertificateLifetime() {
        return Cell.getInt(h, "defCertificateLifetime");
    }

    public int flags() {
        return Cell.getInt(h, "flags");
    }

    /** Lowest unix id of a domain (0 principals, 1 groups, 2 orgs). */
    public int lowUnixId(int domain) {
        return Cell.getInt(h, "lowUnixId" + domain);
    }

    public int maxUnixId() {
        return Cell.getInt(h, "maxUnixId");
    }

    public int minTicketLifetime() {
        return Cell.getInt(h, "minTicketLifetime");
    }

    public void setDefCertificateLifetime(int v) {
        Cell.putInt(h, "defCertificateLifetime", v);
    }

    public void setFlags(int v) {
        Cell.putInt(h, "flags", v);
    }

    public void setLowUnixId(int domain, int v) {
        Cell.putInt(h, "lowUnixId" + domain, v);
    }

    public void setMaxUnixId(int v) {
        Cell.putInt(h, "maxUnixId", v);
    }

    public void setMinTicketLifetime(int v) {
        Cell.putInt(h, "minTicketLifetime", v);
    }
}
