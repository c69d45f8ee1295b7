/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry organization, which may carry a
 * policy of its own.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class RgyOrganization extends PgoItemSet {

    RgyOrganization() {
    }

    public RgyOrganization(SecRgy rgy, String name) throws DceException {
        super(rgy, ORG, name);
    }

    /** The org's policy combined with the registry's, the more restrictive value winning. */
    public RgyPolicy getEffectivePlcy() throws DceException {
        Hashtable root = Cell.read();
        RgyPolicy reg = RgyPolicy.from(Cell.table(root, "policy"));
        Hashtable own = (Hashtable) SecStore.get(root, ORG, name).get("policy");
        return own == null ? reg : RgyPolicy.effective(reg, RgyPolicy.from(own));
    }

    /** The org's own policy; not-found status when it has none. */
    public RgyPolicy getPolicy() throws DceException {
        Hashtable own = (Hashtable) SecStore.get(Cell.read(), ORG, name).get("policy");
        if (own == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "policy of " + name);
        }
        return RgyPolicy.from(own);
    }

    public void setPolicy(RgyPolicy p) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            SecStore.get(tx.root, ORG, name).put("policy", p.toTable());
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }
}
