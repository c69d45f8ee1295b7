/*
 * Stand-in for the OSF DCE runtime binding (jdce): looks up the accounts of the registry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class RgyAcctBrowser {

    private SecRgy rgy;

    public RgyAcctBrowser(SecRgy rgy) {
        this.rgy = rgy;
    }

    /** The account of a principal; not-found status when the principal has none. */
    public SecRgyAcct index(String principal) throws DceException {
        String p = Cell.pgoName(principal);
        Hashtable a = (Hashtable) Cell.table(Cell.read(), "accounts").get(p);
        if (a == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "account " + p);
        }
        return new SecRgyAcct(rgy, p, (Hashtable) Cell.copy(a));
    }

    public void resetCursor() {
    }
}
