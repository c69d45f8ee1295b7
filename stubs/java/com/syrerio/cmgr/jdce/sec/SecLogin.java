/*
 * Stand-in for the OSF DCE runtime binding (jdce): a DCE login context. A context made from a
 * name and password is checked against the account in the stand-in's cell file; a bad password
 * gives the registry's invalid-password status. The process has one current context (set by
 * setContext), which starts as the machine context of this host read from the credential file
 * /opt/dcelocal/var/security/creds/dcecred_ffffffff, or the host's principal hosts/<host>/self
 * when that file is absent. A credential file holds the principal on its first line and, for a
 * user login, the expiration (seconds since 1970) on its second; a password login writes one
 * (dcecred_<8 hex digits>) when it becomes the process's context and the credentials directory
 * exists, and purgeContext removes it.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.audit.AuditLog;
import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class SecLogin {

    private static final String CREDS_DIR =
        Cell.setting("jdce.dcelocal", "JDCE_DCELOCAL", "/opt/dcelocal") + "/var/security/creds";
    private static SecLogin current = null;

    private File credsFile = null;
    private boolean user = false;
    private String principal;
    private int expiration;
    private boolean validated;
    private boolean certified;
    private boolean purged = false;

    /** The process's current context (false: do not refresh it). */
    public SecLogin(boolean refresh) throws DceException {
        SecLogin c = current();
        if (c == null) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT);
        }
        principal = c.principal;
        expiration = c.expiration;
        validated = c.validated;
        certified = c.certified;
    }

    /** A context imported from a credential file named "FILE:path". */
    public SecLogin(byte[] credName, boolean refresh) throws DceException {
        String name = new String(credName).trim();
        if (name.startsWith("FILE:")) {
            name = name.substring(5);
        }
        File f = new File(name);
        String p = readCreds(f);
        if (p == null) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT, name);
        }
        int exp = readExpiration(f);
        if (exp != 0 && exp < Cell.now()) {
            throw new DceException(DceException.RPC_S_AUTH_TKT_EXPIRED, name);
        }
        machine(p);
        if (exp != 0) {
            expiration = exp;
        }
    }

    /** Logs a principal in with its password. */
    public SecLogin(String name, String passwd, boolean certify, int flags, boolean setContext)
        throws DceException {
        Hashtable root = Cell.read();
        String p = Cell.pgoName(name);
        try {
            SecStore.checkPasswd(root, p, passwd);
        } catch (DceException e) {
            AuditLog.record(AuditLog.EV_LOGIN, 2, null, new String[] {p, e.getMessage()});
            throw e;
        }
        Hashtable acct = (Hashtable) Cell.table(root, "accounts").get(p);
        int exp = Cell.getInt(acct, "expiration");
        if (exp != 0 && exp < Cell.now()) {
            throw new DceException(DceException.SEC_LOGIN_EXPIRED, p);
        }
        principal = p;
        int life = SecStore.effectiveAuth(root, p)[0];
        if (life <= 0) {
            life = Cell.getInt(Cell.table(root, "properties"), "defCertificateLifetime");
        }
        expiration = Cell.now() + life;
        validated = true;
        certified = certify;
        AuditLog.record(AuditLog.EV_LOGIN, 1, p, new String[] {p});
        user = true;
        if (setContext) {
            setContext();
        }
    }

    private void machine(String p) throws DceException {
        principal = p;
        Hashtable root = Cell.read();
        if (SecStore.find(root, 0, p) == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, p);
        }
        expiration = Cell.now() + Cell.getInt(Cell.table(root, "authPolicy"), "maxTicketLifetime");
        validated = true;
        certified = true;
    }

    /** Writes the credential file of a password login (once), when the directory exists. */
    private void writeCreds() {
        File dir = new File(CREDS_DIR);
        if (dir.isDirectory()) {
            try {
                File f = new File(dir, "dcecred_" + Cell.randomKey().substring(0, 8));
                java.io.PrintWriter w = new java.io.PrintWriter(new java.io.FileWriter(f));
                w.println(principal);
                w.println(expiration);
                w.close();
                credsFile = f;
            } catch (IOException e) {
            }
        }
    }

    private static int readExpiration(File f) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            br.readLine();
            String line = br.readLine();
            br.close();
            return line == null || line.trim().length() == 0 ? 0 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readCreds(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = br.readLine();
            br.close();
            return line == null || line.trim().length() == 0 ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** The process's current context, made from the machine credentials on first use. */
    static synchronized SecLogin current() {
        if (current == null) {
            try {
                String p = readCreds(new File(CREDS_DIR, "dcecred_ffffffff"));
                if (p == null) {
                    p = "hosts/" + Cell.shortHost(Cell.host()) + "/self";
                }
                SecLogin l = new SecLogin();
                l.machine(p);
                current = l;
            } catch (DceException e) {
                return null;
            }
        }
        return current;
    }

    private SecLogin() {
    }

    String principal() {
        return purged ? null : principal;
    }

    /** Throws the status of a context that can no longer be used. */
    void check() throws DceException {
        if (purged) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT);
        }
        if (Cell.now() > expiration) {
            throw new DceException(DceException.SEC_LOGIN_EXPIRED);
        }
    }

    public boolean certified() {
        return certified && !purged;
    }

    /** Seconds left until the context expires. */
    public long checkExpiration() throws DceException {
        if (purged) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT);
        }
        long left = (long) expiration - Cell.now();
        return left < 0 ? 0 : left;
    }

    public void finalize() {
    }

    public int getExpiration() throws DceException {
        if (purged) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT);
        }
        return expiration;
    }

    public SecLoginPasswd getPasswd() {
        return new SecLoginPasswd(principal);
    }

    /** 0 while the context is good, the expired-ticket status after it has expired. */
    public long getStatus() throws DceException {
        if (purged) {
            throw new DceException(DceException.SEC_LOGIN_NO_CONTEXT);
        }
        return Cell.now() > expiration ? DceException.RPC_S_AUTH_TKT_EXPIRED : 0L;
    }

    public void purgeContext() throws DceException {
        purged = true;
        if (credsFile != null) {
            credsFile.delete();
            credsFile = null;
        }
        synchronized (SecLogin.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public void setContext() throws DceException {
        check();
        if (credsFile == null && user) {
            writeCreds();
        }
        synchronized (SecLogin.class) {
            current = this;
        }
    }

    public boolean validated() {
        return validated && !purged;
    }
}
