/*
 * Stand-in for the OSF DCE runtime (jdce): the check the stand-in's name service makes before
 * a change: the current login context must be an administrator of CDS (cell_admin or a member
 * of subsys/dce/cds-admin); after CdsObject.setAuthenticated(false) calls go unauthenticated.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class CdsAuth {

    public static boolean authenticated = true;

    /** The principal of the process's current context, or null. */
    public static String caller() {
        if (!authenticated) {
            return null;
        }
        try {
            com.syrerio.cmgr.jdce.sec.SecLogin l = new com.syrerio.cmgr.jdce.sec.SecLogin(false);
            return l.getPasswd().name();
        } catch (DceException e) {
            return null;
        }
    }

    public static void check(Hashtable root) throws DceException {
        String who = caller();
        if (who != null && who.equals("cell_admin")) {
            return;
        }
        Hashtable g = (Hashtable) Cell.table(root, "groups").get("subsys/dce/cds-admin");
        if (who != null && g != null && Cell.vector(g, "members").contains(who)) {
            return;
        }
        throw new DceException(DceException.CDS_NOT_AUTHORIZED, who == null ? "unauthenticated" : who);
    }
}
