/*
 * Stand-in for the OSF DCE runtime binding (jdce): the server keys of one principal in a key
 * table. Updating a key "in the registry" also changes the principal's key in the stand-in's
 * cell, which needs an administrator's or the principal's own current context.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;
import java.util.Vector;

public class SecKey {

    private KeyMgmtInfo info;
    private int version = 0;

    public SecKey(KeyMgmtInfo info) {
        this.info = info;
    }

    public SecKey(KeyMgmtInfo info, int version) throws DceException {
        this.info = info;
        this.version = version;
    }

    private String principal() throws DceException {
        if (info.getPrincipal() == null) {
            throw new DceException(DceException.BAD_ARGUMENT, "no principal");
        }
        return Cell.pgoName(info.getPrincipal());
    }

    public void freeKey() throws DceException {
    }

    /** Removes the principal's keys older than its newest one. */
    public void garbageCollect() throws DceException {
        String p = principal();
        Vector v = KeyTable.read(info.getFile());
        int newest = -1;
        for (int i = 0; i < v.size(); i++) {
            String[] e = (String[]) v.elementAt(i);
            if (e[0].equals(p)) {
                newest = Math.max(newest, Integer.parseInt(e[1]));
            }
        }
        for (int i = v.size() - 1; i >= 0; i--) {
            String[] e = (String[]) v.elementAt(i);
            if (e[0].equals(p) && Integer.parseInt(e[1]) < newest) {
                v.removeElementAt(i);
            }
        }
        KeyTable.write(info.getFile(), v);
    }

    /** The principal's newest key (or the version this handle names). */
    public SecPasswdRec getKeyData() throws DceException {
        String p = principal();
        Vector v = KeyTable.read(info.getFile());
        String[] best = null;
        for (int i = 0; i < v.size(); i++) {
            String[] e = (String[]) v.elementAt(i);
            if (e[0].equals(p) && (version == 0 ? best == null || Integer.parseInt(e[1]) > Integer.parseInt(best[1])
                                   : Integer.parseInt(e[1]) == version)) {
                best = e;
            }
        }
        if (best == null) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_MORE, p);
        }
        SecPasswdRec r = new SecPasswdRec();
        r.setDesKey(best[2]);
        return r;
    }

    public KeyMgmtInfo getKeyMgmtInfo() {
        return info;
    }

    /** Version the next key of the principal gets in the registry. */
    public int nextKeyVersion() throws DceException {
        Hashtable a = (Hashtable) Cell.table(Cell.read(), "accounts").get(principal());
        if (a == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "account " + principal());
        }
        return Cell.getInt(a, "keyVersion") + 1;
    }

    public void removeKey(boolean registry, int version) throws DceException {
        String p = principal();
        Vector v = KeyTable.read(info.getFile());
        boolean found = false;
        for (int i = v.size() - 1; i >= 0; i--) {
            String[] e = (String[]) v.elementAt(i);
            if (e[0].equals(p) && Integer.parseInt(e[1]) == version) {
                v.removeElementAt(i);
                found = true;
            }
        }
        if (!found) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_MORE, p + " version " + version);
        }
        KeyTable.write(info.getFile(), v);
    }

    /**
     * Stores a key of the given version (0: the next one) in the table; a null record stands for
     * a fresh random key. With registry set the principal's key in the cell changes too.
     */
    public void updateKey(boolean registry, int version, SecPasswdRec rec) throws DceException {
        String p = principal();
        String secret = rec == null || rec.secret() == null ? Cell.randomKey() : rec.secret();
        int ver = version;
        if (registry) {
            Cell.Tx tx = Cell.begin();
            try {
                Hashtable a = (Hashtable) Cell.table(tx.root, "accounts").get(p);
                if (a == null) {
                    throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "account " + p);
                }
                SecLogin cur = SecLogin.current();
                String who = cur == null ? null : cur.principal();
                if (!p.equals(who)) {
                    SecStore.checkAdmin(tx.root, null);
                }
                if (ver <= 0) {
                    ver = Cell.getInt(a, "keyVersion") + 1;
                }
                a.put("passwd", Cell.hash(p, secret));
                Cell.putInt(a, "keyVersion", ver);
                SecStore.bump(tx.root);
                tx.commit();
            } finally {
                tx.end();
            }
        }
        Vector v;
        try {
            v = KeyTable.read(info.getFile());
        } catch (DceException e) {
            v = new Vector();
        }
        if (ver <= 0) {
            ver = 1;
            for (int i = 0; i < v.size(); i++) {
                String[] e = (String[]) v.elementAt(i);
                if (e[0].equals(p)) {
                    ver = Math.max(ver, Integer.parseInt(e[1]) + 1);
                }
            }
        }
        for (int i = v.size() - 1; i >= 0; i--) {
            String[] e = (String[]) v.elementAt(i);
            if (e[0].equals(p) && Integer.parseInt(e[1]) == ver) {
                v.removeElementAt(i);
            }
        }
        v.addElement(new String[] {p, String.valueOf(ver), secret});
        KeyTable.write(info.getFile(), v);
    }
}
