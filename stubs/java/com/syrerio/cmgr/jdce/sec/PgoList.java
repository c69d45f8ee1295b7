/*
 * Stand-in for the OSF DCE runtime binding (jdce): a cursor over the principals, groups or orgs
 * of the registry, in name order. The end of the list is the registry's no-more-entries status.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.audit.AuditLog;
import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class PgoList {

    protected SecRgy rgy;
    protected int domain;
    private Vector names = null;
    private int cursor = 0;

    protected PgoList(SecRgy rgy, int domain) throws JdceException {
        if (rgy == null) {
            throw new JdceException(DceException.BAD_ARGUMENT, "no registry handle");
        }
        this.rgy = rgy;
        this.domain = domain;
    }

    /** Adds a principal, group or org; a null uuid or a unix id of -1 lets the registry choose. */
    public PgoItem add(String name, Uuid uuid, int unixId, int quota, int flags, String fullname)
        throws DceException {
        String n = Cell.pgoName(name);
        if (n == null || n.length() == 0) {
            throw new DceException(DceException.SEC_RGY_BAD_DATA, "empty name");
        }
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable t = Cell.table(tx.root, SecStore.table(domain));
            if (t.get(n) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, n);
            }
            Hashtable r = new Hashtable();
            String u = (uuid == null || uuid.isUuidNil()) ? Cell.newUuid() : uuid.toUuidString();
            if (SecStore.nameOf(tx.root, domain, u) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, u);
            }
            r.put("uuid", u);
            Cell.putInt(r, "unix", unixId < 0 ? SecStore.nextUnix(tx.root, domain) : unixId);
            Cell.putInt(r, "quota", quota);
            Cell.putInt(r, "flags", flags);
            r.put("fullname", fullname == null ? "" : fullname);
            if (domain != PgoItem.PERSON) {
                r.put("members", new Vector());
            }
            t.put(n, r);
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_ADD, SecStore.table(domain) + "/" + n);
            names = null;
            return PgoItem.make(rgy, domain, n, r);
        } finally {
            tx.end();
        }
    }

    public PgoItem index(String name) throws DceException {
        String n = Cell.pgoName(name);
        Hashtable r = SecStore.get(Cell.read(), domain, n);
        return PgoItem.make(rgy, domain, n, r);
    }

    public PgoItem next() throws DceException {
        return next(null);
    }

    /** Next item whose name is the scope or lies below it (all items for a null or empty scope). */
    PgoItem next(String scope) throws DceException {
        Hashtable root = Cell.read();
        Hashtable t = Cell.table(root, SecStore.table(domain));
        if (names == null) {
            names = SecStore.sortedNames(t);
            cursor = 0;
        }
        String s = scope == null ? "" : Cell.pgoName(scope);
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        while (cursor < names.size()) {
            String n = (String) names.elementAt(cursor++);
            Hashtable r = (Hashtable) t.get(n);
            if (r == null) {
                continue;
            }
            if (s.length() == 0 || n.equals(s) || n.startsWith(s + "/")) {
                return PgoItem.make(rgy, domain, n, r);
            }
        }
        throw new DceException(DceException.SEC_RGY_NO_MORE_ENTRIES);
    }

    public void resetCursor() throws DceException {
        names = null;
        cursor = 0;
    }
}
