/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry account. Adding an account or
 * changing its password needs the caller's own password (the caller key), which is checked
 * against the caller's account; key type 2 is a plain password.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.audit.AuditLog;
import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.CellInit;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class SecRgyAcct {

    private SecRgy rgy;
    private String principal;
    private Hashtable rec;

    SecRgyAcct(SecRgy rgy, String principal, Hashtable rec) {
        this.rgy = rgy;
        this.principal = principal;
        this.rec = rec;
    }

    /** Adds the account of an existing principal. */
    public SecRgyAcct(SecRgy rgy, PgoNames names, UserInfo user, AdminInfo admin,
                      SecPasswdRec callerKey, SecPasswdRec newKey, int keyType) throws DceException {
        this.rgy = rgy;
        this.principal = Cell.pgoName(names.getPrincipal());
        String group = Cell.pgoName(names.getGroup());
        String org = Cell.pgoName(names.getOrg());
        Cell.Tx tx = Cell.begin();
        try {
            Hashtable root = tx.root;
            SecStore.checkAdmin(root, rgy);
            checkCaller(root, callerKey);
            SecStore.get(root, PgoItem.PERSON, principal);
            SecStore.get(root, PgoItem.GROUP, group);
            SecStore.get(root, PgoItem.ORG, org);
            if (Cell.table(root, "accounts").get(principal) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, "account " + principal);
            }
            String secret = newKey == null ? null : newKey.secret();
            if (secret == null) {
                throw new DceException(DceException.SEC_RGY_BAD_DATA, "no password");
            }
            checkPolicy(root, org, secret);
            Hashtable a = CellInit.account(root, principal, group, org, Cell.hash(principal, secret),
                                           user.homedir(), user.gecos());
            a.put("shell", user.shell() == null ? "" : user.shell());
            Cell.putInt(a, "userFlags", user.flags());
            Cell.putInt(a, "flags", admin.getFlags());
            Cell.putInt(a, "authFlags", admin.getAuthenticationFlags());
            Cell.putInt(a, "expiration", admin.getExpirationDate());
            if (admin.getGoodSinceDate() != 0) {
                Cell.putInt(a, "goodSince", admin.getGoodSinceDate());
            }
            String who = SecStore.caller(rgy);
            a.put("creator", who == null ? "" : who);
            a.put("changer", who == null ? "" : who);
            SecStore.bump(root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, "accounts/" + principal);
            rec = (Hashtable) Cell.copy(a);
        } finally {
            tx.end();
        }
    }

    private void checkCaller(Hashtable root, SecPasswdRec callerKey) throws DceException {
        String who = SecStore.caller(rgy);
        if (who == null) {
            throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "unauthenticated");
        }
        SecStore.checkPasswd(root, who, callerKey == null ? null : callerKey.secret());
    }

    private static void checkPolicy(Hashtable root, String org, String secret) throws DceException {
        RgyPolicy p = RgyPolicy.from(Cell.table(root, "policy"));
        Hashtable own = (Hashtable) SecStore.get(root, PgoItem.ORG, org).get("policy");
        if (own != null) {
            p = RgyPolicy.effective(p, RgyPolicy.from(own));
        }
        // Only the minimum length is checked here. The DCE registry also applies the policy's
        // password flags to a new password.
        if (secret.length() < p.passwdMinLen()) {
            throw new DceException(DceException.SEC_RGY_PASSWD_TOO_SHORT);
        }
    }

    public PgoNames acctNames() {
        return new PgoNames(principal, (String) rec.get("group"), (String) rec.get("org"));
    }

    public AdminInfo adminInfo() {
        AdminInfo a = new AdminInfo();
        a.authFlags = Cell.getInt(rec, "authFlags");
        a.changeDate = Cell.getInt(rec, "changed");
        a.creationDate = Cell.getInt(rec, "created");
        a.creator = Cell.getString(rec, "creator");
        a.expirationDate = Cell.getInt(rec, "expiration");
        a.flags = Cell.getInt(rec, "flags");
        a.goodSinceDate = Cell.getInt(rec, "goodSince");
        a.lastChanger = Cell.getString(rec, "changer");
        return a;
    }

    /** The account's own authentication policy (zeros when it has none). */
    public RgyAuthPolicy getAuthPlcy() throws DceException {
        RgyAuthPolicy p = new RgyAuthPolicy();
        Hashtable a = (Hashtable) rec.get("authPolicy");
        if (a != null) {
            p.setMaxTicketLifetime(Cell.getInt(a, "maxTicketLifetime"));
            p.setMaxRenewableLifetime(Cell.getInt(a, "maxRenewableLifetime"));
        }
        return p;
    }

    public RgyAuthPolicy getEffectiveAuthPlcy() throws DceException {
        int[] v = SecStore.effectiveAuth(Cell.read(), principal);
        RgyAuthPolicy p = new RgyAuthPolicy();
        p.setMaxTicketLifetime(v[0]);
        p.setMaxRenewableLifetime(v[1]);
        return p;
    }

    private Hashtable stored(Hashtable root) throws DceException {
        Hashtable a = (Hashtable) Cell.table(root, "accounts").get(principal);
        if (a == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "account " + principal);
        }
        return a;
    }

    private void changed(Hashtable a) {
        Cell.putInt(a, "changed", Cell.now());
        String who = SecStore.caller(rgy);
        a.put("changer", who == null ? "" : who);
    }

    public void replace(AdminInfo admin) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable a = stored(tx.root);
            Cell.putInt(a, "flags", admin.getFlags());
            Cell.putInt(a, "authFlags", admin.getAuthenticationFlags());
            Cell.putInt(a, "expiration", admin.getExpirationDate());
            Cell.putInt(a, "goodSince", admin.getGoodSinceDate());
            changed(a);
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, "accounts/" + principal);
            rec = (Hashtable) Cell.copy(a);
        } finally {
            tx.end();
        }
    }

    /** Changes the account's primary group and org (the principal becomes a member of both). */
    public void replace(PgoNames names) throws DceException {
        String g = Cell.pgoName(names.getGroup());
        String o = Cell.pgoName(names.getOrg());
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable a = stored(tx.root);
            java.util.Vector gm = Cell.vector(SecStore.get(tx.root, PgoItem.GROUP, g), "members");
            java.util.Vector om = Cell.vector(SecStore.get(tx.root, PgoItem.ORG, o), "members");
            if (!gm.contains(principal)) {
                gm.addElement(principal);
            }
            if (!om.contains(principal)) {
                om.addElement(principal);
            }
            a.put("group", g);
            a.put("org", o);
            changed(a);
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, "accounts/" + principal);
            rec = (Hashtable) Cell.copy(a);
        } finally {
            tx.end();
        }
    }

    /** Changes the user part, and the password when changePasswd is set. */
    public void replace(UserInfo user, SecPasswdRec callerKey, SecPasswdRec newKey, int keyType,
                        boolean changePasswd) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            String who = SecStore.caller(rgy);
            if (!principal.equals(who)) {
                SecStore.checkAdmin(tx.root, rgy);
            }
            Hashtable a = stored(tx.root);
            if (changePasswd) {
                checkCaller(tx.root, callerKey);
                String secret = newKey == null ? null : newKey.secret();
                if (secret == null) {
                    throw new DceException(DceException.SEC_RGY_BAD_DATA, "no password");
                }
                checkPolicy(tx.root, (String) a.get("org"), secret);
                a.put("passwd", Cell.hash(principal, secret));
                Cell.putInt(a, "keyVersion", Cell.getInt(a, "keyVersion") + 1);
                Cell.putInt(a, "passwdChanged", Cell.now());
            }
            a.put("homedir", user.homedir() == null ? "" : user.homedir());
            a.put("shell", user.shell() == null ? "" : user.shell());
            a.put("gecos", user.gecos() == null ? "" : user.gecos());
            Cell.putInt(a, "userFlags", user.flags());
            changed(a);
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, "accounts/" + principal);
            rec = (Hashtable) Cell.copy(a);
        } finally {
            tx.end();
        }
    }

    /** Sets the account's own authentication policy. */
    public void setAuthPlcy(RgyAuthPolicy p) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable a = stored(tx.root);
            Hashtable ap = new Hashtable();
            Cell.putInt(ap, "maxTicketLifetime", p.maxTicketLifetime());
            Cell.putInt(ap, "maxRenewableLifetime", p.maxRenewableLifetime());
            a.put("authPolicy", ap);
            changed(a);
            SecStore.bump(tx.root);
            tx.commit();
            SecStore.audit(rgy, AuditLog.EV_MODIFY, "accounts/" + principal);
            rec = (Hashtable) Cell.copy(a);
        } finally {
            tx.end();
        }
    }

    public UserInfo userInfo() {
        return new UserInfo(Cell.getString(rec, "homedir"), Cell.getString(rec, "shell"),
                            Cell.getString(rec, "gecos"), Cell.getInt(rec, "userFlags"));
    }
}
