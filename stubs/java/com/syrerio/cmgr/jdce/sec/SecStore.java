/*
 * Stand-in for the OSF DCE runtime (jdce): registry helpers shared by the stand-in security
 * classes, working on the registry part of the cell file (see base.Cell).
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.audit.AuditLog;
import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SecStore {

    public static final String[] DOMAINS = {"principals", "groups", "orgs"};

    static String table(int domain) {
        return DOMAINS[domain];
    }

    /** The record of a principal/group/org, or null. */
    static Hashtable find(Hashtable root, int domain, String name) throws DceException {
        return (Hashtable) Cell.table(root, table(domain)).get(Cell.pgoName(name));
    }

    static Hashtable get(Hashtable root, int domain, String name) throws DceException {
        Hashtable h = find(root, domain, name);
        if (h == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, name);
        }
        return h;
    }

    /** Name of the principal/group/org with this uuid, or null. */
    static String nameOf(Hashtable root, int domain, String uuid) {
        Hashtable t = Cell.table(root, table(domain));
        for (Enumeration e = t.keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            if (uuid.equals(((Hashtable) t.get(n)).get("uuid"))) {
                return n;
            }
        }
        return null;
    }

    static Vector sortedNames(Hashtable t) {
        Vector v = new Vector(t.keySet());
        Collections.sort(v);
        return v;
    }

    /** Name of the principal of the context a registry handle acts for, or null. */
    static String caller(SecRgy rgy) {
        SecLogin l = rgy == null ? null : rgy.login();
        if (l == null) {
            l = SecLogin.current();
        }
        return l == null ? null : l.principal();
    }

    /** Registry changes need a login of a member of the registry's administrative groups. */
    static void checkAdmin(Hashtable root, SecRgy rgy) throws DceException {
        String who = caller(rgy);
        if (who == null) {
            throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "unauthenticated");
        }
        // This stub allows registry changes by principal name or group membership alone, whereas
        // the DCE registry decides them by the ACLs on the registry objects.
        if (who.equals("cell_admin") || member(root, 1, "acct-admin", who)
            || member(root, 1, "subsys/dce/sec-admin", who)) {
            return;
        }
        throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, who);
    }

    static boolean member(Hashtable root, int domain, String set, String princ) throws DceException {
        Hashtable s = find(root, domain, set);
        return s != null && Cell.vector(s, "members").contains(princ);
    }

    /** Writes a registry change to the security audit trail. */
    static void audit(SecRgy rgy, int event, String what) {
        AuditLog.record(event, 1, caller(rgy), new String[] {what});
    }

    static void bump(Hashtable root) {
        Cell.putInt(root, "rgySeq", Cell.getInt(root, "rgySeq") + 1);
        Vector reps = Cell.vector(root, "replicas");
        for (int i = 0; i < reps.size(); i++) {
            Hashtable r = (Hashtable) reps.elementAt(i);
            Cell.putInt(r, "seq", Cell.getInt(root, "rgySeq"));
            Cell.putInt(r, "updated", Cell.now());
        }
    }

    /** Next free unix id of a domain. */
    static int nextUnix(Hashtable root, int domain) {
        Hashtable props = Cell.table(root, "properties");
        int low = Cell.getInt(props, "lowUnixId" + domain);
        Hashtable t = Cell.table(root, table(domain));
        int max = low - 1;
        for (Enumeration e = t.elements(); e.hasMoreElements();) {
            int u = Cell.getInt((Hashtable) e.nextElement(), "unix");
            if (u > max) {
                max = u;
            }
        }
        return max + 1;
    }

    /** Checks a password against an account; the status the registry gives a bad one. */
    static void checkPasswd(Hashtable root, String princ, String passwd) throws DceException {
        Hashtable acct = (Hashtable) Cell.table(root, "accounts").get(princ);
        if (find(root, 0, princ) == null || acct == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, princ);
        }
        if (passwd == null || !Cell.hash(princ, passwd).equals(acct.get("passwd"))) {
            throw new DceException(DceException.SEC_RGY_PASSWD_INVALID);
        }
    }

    /** Effective authentication policy values of an account: {ticket, renewable}. */
    static int[] effectiveAuth(Hashtable root, String princ) {
        Hashtable auth = Cell.table(root, "authPolicy");
        int life = Cell.getInt(auth, "maxTicketLifetime");
        int renew = Cell.getInt(auth, "maxRenewableLifetime");
        Hashtable acct = (Hashtable) Cell.table(root, "accounts").get(princ);
        if (acct != null && acct.get("authPolicy") != null) {
            Hashtable a = (Hashtable) acct.get("authPolicy");
            int l = Cell.getInt(a, "maxTicketLifetime");
            int r = Cell.getInt(a, "maxRenewableLifetime");
            if (l > 0 && (life == 0 || l < life)) {
                life = l;
            }
            if (r > 0 && (renew == 0 || r < renew)) {
                renew = r;
            }
        }
        return new int[] {life, renew};
    }
}
