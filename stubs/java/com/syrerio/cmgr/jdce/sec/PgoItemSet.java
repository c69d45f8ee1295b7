/*
 * Stand-in for the OSF DCE runtime binding (jdce): a group or org, which has principals as
 * members.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class PgoItemSet extends PgoItem {

    protected PgoItemSet() {
    }

    protected PgoItemSet(SecRgy rgy, int domain, String name) throws DceException {
        super(rgy, domain, name);
    }

    protected PgoItemSet(SecRgy rgy, int domain, Uuid uuid) throws DceException {
        super(rgy, domain, uuid);
    }

    /** Adds a principal to the set. */
    public void add(String principal) throws DceException {
        String p = Cell.pgoName(principal);
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            SecStore.get(tx.root, PERSON, p);
            Vector m = Cell.vector(SecStore.get(tx.root, domain, name), "members");
            if (!m.contains(p)) {
                m.addElement(p);
            }
            SecStore.bump(tx.root);
            tx.commit();
            rec.put("members", Cell.copy(m));
        } finally {
            tx.end();
        }
    }

    public SecRgyMemberListT getMembers() throws DceException {
        Hashtable r = SecStore.get(Cell.read(), domain, name);
        return new SecRgyMemberListT((Vector) Cell.copy(Cell.vector(r, "members")));
    }

    /** Removes a principal from the set; not for the account's own primary group or org. */
    public void subtract(String principal) throws DceException {
        String p = Cell.pgoName(principal);
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Vector m = Cell.vector(SecStore.get(tx.root, domain, name), "members");
            if (!m.contains(p)) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, p);
            }
            Hashtable acct = (Hashtable) Cell.table(tx.root, "accounts").get(p);
            if (acct != null && name.equals(acct.get(domain == GROUP ? "group" : "org"))) {
                throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "primary " + name + " of " + p);
            }
            m.removeElement(p);
            SecStore.bump(tx.root);
            tx.commit();
            rec.put("members", Cell.copy(m));
        } finally {
            tx.end();
        }
    }
}
