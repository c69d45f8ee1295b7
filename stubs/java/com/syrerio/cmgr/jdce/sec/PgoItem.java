/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry principal, group or org as read
 * from the stand-in's cell file. Setters change the local copy; replace() writes it back.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.audit.AuditLog;
import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PgoItem {

    /** Domains as the registry numbers them. */
    public static final int PERSON = 0;
    public static final int GROUP = 1;
    public static final int ORG = 2;
    /** Flag of an item that cannot be deleted. */
    public static final int RESERVED = 2;

    protected SecRgy rgy;
    protected int domain;
    protected String name;
    protected Hashtable rec;

    protected PgoItem() {
    }

    protected PgoItem(SecRgy rgy, int domain, String name) throws DceException {
        this.rgy = rgy;
        this.domain = domain;
        this.name = Cell.pgoName(name);
        this.rec = (Hashtable) Cell.copy(SecStore.get(Cell.read(), domain, this.name));
    }

    protected PgoItem(SecRgy rgy, int domain, Uuid uuid) throws DceException {
        this.rgy = rgy;
        this.domain = domain;
        Hashtable root = Cell.read();
        this.name = SecStore.nameOf(root, domain, uuid.toString());
        if (this.name == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, uuid.toString());
        }
        this.rec = (Hashtable) Cell.copy(SecStore.get(root, domain, this.name));
    }

    static PgoItem make(SecRgy rgy, int domain, String name, Hashtable rec) {
        PgoItem p;
        if (domain == PERSON) {
            p = new RgyPrincipal();
        } else if (domain == GROUP) {
            p = new RgyGroup();
        } else {
            p = new RgyOrganization();
        }
        p.rgy = rgy;
        p.domain = domain;
        p.name = name;
        p.rec = (Hashtable) Cell.copy(rec);
        return p;
    }

    public int getDomain() {
        return domain;
    }

    public int getFlags() {
        return Cell.getInt(rec, "flags");
    }

    public String getFullname() {
        String s = Cell.getString(rec, "fullname");
        return s == null ? "" : s;
    }

    public String getName() {
        return name;
    }

    public int getQuota() {
        return Cell.getInt(rec, "quota");
    }

    public int getUnixNum() {
        return Cell.getInt(rec, "unix");
    }

    public Uuid getUuid() throws DceException {
        return new Uuid((String) rec.get("uuid"));
    }

    /** Deletes the item; a principal's account and memberships go with it. */
    public void remove() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            if ((Cell.getInt(SecStore.get(tx.root, domain, name), "flags") & RESERVED) != 0) {
                throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, name + " is reserved");
            }
            Cell.table(tx.root, SecStore.table(domain)).remove(name);
            if (domain == PERSON) {
                Cell.table(tx.root, "accounts").remove(name);
                for (int d = GROUP; d <= ORG; d++) {
                    Hashtable t = Cell.table(tx.root, SecStore.table(d));
                    for (Enumeration e = t.elements(); e.hasMoreElements();) {
                        Cell.vector((Hashtable) e.nextElement(), "members").removeElement(name);
                    }
                }
            } else {
                Hashtable accts = Cell.table(tx.root, "accounts");
                String key = domain == GROUP ? "group" : "org";
                for (Enumeration e = accts.keys(); e.hasMoreElements();) {
                    String a = (String) e.nextElement();
                    if (name.equals(((Hashtable) accts.get(a)).get(key))) {
                        accts.remove(a);
                    }
                }
            }
            Cell.table(tx.root, "attrs").remove(domain + ":" + name);
            Cell.table(tx.root, "acls").remove("/.:/sec/" + new String[] {"principal", "group", "org"}[domain] + "/"
                + name + "#0#0");
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_DELETE, SecStore.table(domain) + "/" + name);
        } finally {
            tx.end();
        }
    }

    /** Renames the item; accounts and memberships follow the new name. */
    public void rename(String newName) throws DceException {
        String nn = Cell.pgoName(newName);
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable t = Cell.table(tx.root, SecStore.table(domain));
            Hashtable r = SecStore.get(tx.root, domain, name);
            if (t.get(nn) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, nn);
            }
            t.remove(name);
            t.put(nn, r);
            Hashtable accts = Cell.table(tx.root, "accounts");
            if (domain == PERSON) {
                Object a = accts.remove(name);
                if (a != null) {
                    accts.put(nn, a);
                }
                for (int d = GROUP; d <= ORG; d++) {
                    Hashtable s = Cell.table(tx.root, SecStore.table(d));
                    for (Enumeration e = s.elements(); e.hasMoreElements();) {
                        Vector m = Cell.vector((Hashtable) e.nextElement(), "members");
                        int i = m.indexOf(name);
                        if (i >= 0) {
                            m.setElementAt(nn, i);
                        }
                    }
                }
            } else {
                String key = domain == GROUP ? "group" : "org";
                for (Enumeration e = accts.elements(); e.hasMoreElements();) {
                    Hashtable a = (Hashtable) e.nextElement();
                    if (name.equals(a.get(key))) {
                        a.put(key, nn);
                    }
                }
            }
            Object attrs = Cell.table(tx.root, "attrs").remove(domain + ":" + name);
            if (attrs != null) {
                Cell.table(tx.root, "attrs").put(domain + ":" + nn, attrs);
            }
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_RENAME, SecStore.table(domain) + "/" + name + " " + nn);
            name = nn;
        } finally {
            tx.end();
        }
    }

    /** Writes the full name, flags and quota back to the registry. */
    public void replace() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable r = SecStore.get(tx.root, domain, name);
            r.put("fullname", getFullname());
            Cell.putInt(r, "flags", getFlags());
            Cell.putInt(r, "quota", getQuota());
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, SecStore.table(domain) + "/" + name);
        } finally {
            tx.end();
        }
    }

    public void setFlags(int v) {
        Cell.putInt(rec, "flags", v);
    }

    public void setFullname(String v) {
        rec.put("fullname", v == null ? "" : v);
    }

    public void setQuota(int v) {
        Cell.putInt(rec, "quota", v);
    }

    public String toString() {
        return name;
    }
}
