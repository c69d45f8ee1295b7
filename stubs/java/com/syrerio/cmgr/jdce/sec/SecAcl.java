/*
 * Stand-in for the OSF DCE runtime binding (jdce): the ACL of a registry object (under
 * <cell>/sec) or of a CDS name, kept in the stand-in's cell file. bindToEntry 0 is the object's
 * own ACL, 1 the ACL of its namespace entry (for a CDS directory the child pointer ACL);
 * aclType 0 is the object ACL, 1 the initial object ACL and 2 the initial container ACL of a
 * container. An object without a stored ACL has the default ACL of its kind. Keys of user and
 * group entries are kept as uuids, so an entry whose principal or group is gone shows its uuid.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SecAcl {

    private SecLogin login;
    private SecRgy rgy;
    private String key;
    private String kind;
    private Vector entries;

    public SecAcl(SecRgy rgy, String name, int bindToEntry, int aclType) throws DceException {
        this(null, rgy, name, bindToEntry, aclType);
    }

    public SecAcl(SecLogin login, SecRgy rgy, String name, int bindToEntry, int aclType)
        throws DceException {
        if (login != null) {
            login.check();
        }
        this.login = login;
        this.rgy = rgy;
        Hashtable root = Cell.read();
        String n = Cell.local(name);
        if (!n.startsWith("/.:")) {
            throw new DceException(DceException.CELL_UNAVAILABLE, name);
        }
        kind = kindOf(root, n);
        if (kind == null) {
            throw new DceException(DceException.CDS_NOT_FOUND, name);
        }
        boolean container = kind.equals("secdir") || kind.equals("cdsdir");
        boolean cds = kind.startsWith("cds");
        if (aclType < 0 || aclType > 2 || (aclType > 0 && !container) || (bindToEntry == 1 && !cds)
            || (bindToEntry == 1 && aclType > 0)) {
            throw new DceException(DceException.SEC_ACL_NO_ACL_OF_TYPE, name);
        }
        key = n + "#" + bindToEntry + "#" + aclType;
        Vector v = (Vector) Cell.table(root, "acls").get(key);
        entries = v != null ? (Vector) Cell.copy(v) : defaults(root, kind);
    }

    /** Permission letters of an ACL manager, in the order of the positional permission strings. */
    static String letters(String kind) {
        if (kind.equals("principal")) {
            return "rcDnfmaug";
        } else if (kind.equals("group") || kind.equals("org")) {
            return "rctDnfmM";
        } else if (kind.equals("secdir")) {
            return "rcidDn";
        } else if (kind.equals("policy")) {
            return "rcmas";
        } else if (kind.equals("replist")) {
            return "cidmAI";
        } else if (kind.equals("xattrschema")) {
            return "rcidm";
        } else if (kind.equals("cdsdir")) {
            return "rwdtcia";
        }
        return "rwdtc";
    }

    /** Kind of the object behind a cell-relative name, or null when there is none. */
    static String kindOf(Hashtable root, String n) {
        if (n.equals("/.:/sec")) {
            return "secdir";
        }
        if (n.equals("/.:/sec/policy")) {
            return "policy";
        }
        if (n.equals("/.:/sec/replist")) {
            return "replist";
        }
        if (n.equals("/.:/sec/xattrschema")) {
            return "xattrschema";
        }
        String[] dirs = {"/.:/sec/principal", "/.:/sec/group", "/.:/sec/org"};
        String[] kinds = {"principal", "group", "org"};
        for (int d = 0; d < 3; d++) {
            if (n.equals(dirs[d])) {
                return "secdir";
            }
            if (n.startsWith(dirs[d] + "/")) {
                String rest = n.substring(dirs[d].length() + 1);
                Hashtable t = Cell.table(root, SecStore.DOMAINS[d]);
                if (t.get(rest) != null) {
                    return kinds[d];
                }
                for (Enumeration e = t.keys(); e.hasMoreElements();) {
                    if (((String) e.nextElement()).startsWith(rest + "/")) {
                        return "secdir";
                    }
                }
                return null;
            }
        }
        Hashtable c = (Hashtable) Cell.table(root, "cds").get(n);
        if (c == null) {
            return null;
        }
        String cls = (String) c.get("class");
        return cls.equals("dir") ? "cdsdir" : "cds" + cls;
    }

    private static Vector defaults(Hashtable root, String kind) {
        String full = letters(kind);
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < full.length(); i++) {
            r.append(full.charAt(i) == 'r' ? 'r' : '-');
        }
        Vector v = new Vector();
        String admin = kind.startsWith("cds") ? "subsys/dce/cds-admin" : "acct-admin";
        v.addElement(entry(3, uuidOf(root, 0, "cell_admin"), full));
        v.addElement(entry(4, uuidOf(root, 1, admin), full));
        v.addElement(entry(11, null, r.toString()));
        v.addElement(entry(9, null, r.toString()));
        return v;
    }

    private static String uuidOf(Hashtable root, int domain, String name) {
        Hashtable h = (Hashtable) Cell.table(root, SecStore.DOMAINS[domain]).get(name);
        return h == null ? name : (String) h.get("uuid");
    }

    private static Hashtable entry(int type, String k, String perms) {
        Hashtable e = new Hashtable();
        Cell.putInt(e, "type", type);
        if (k != null) {
            e.put("key", k);
        }
        e.put("perms", perms);
        return e;
    }

    /** Positional form of a permission string: the manager's letter where granted, else '-'. */
    private String positional(String perms) {
        String full = letters(kind);
        String p = perms == null ? "" : perms;
        boolean pos = p.length() == full.length();
        for (int i = 0; pos && i < p.length(); i++) {
            pos = p.charAt(i) == '-' || p.charAt(i) == full.charAt(i);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < full.length(); i++) {
            char c = full.charAt(i);
            boolean set = pos ? p.charAt(i) == c : p.indexOf(c) >= 0;
            sb.append(set ? c : '-');
        }
        return sb.toString();
    }

    /** Domain (0 principal, 1 group) of the key of an entry type, or -1 for keyless types. */
    private static int keyDomain(int type) {
        switch (type) {
        case 3:
        case 6:
        case 13:
        case 14:
            return 0;
        case 4:
        case 7:
        case 16:
        case 17:
            return 1;
        case 8:
        case 19:
            return 2;
        }
        return -1;
    }

    /** Adds an entry; keyName names the principal or group of user and group entries. */
    public void addEntry(int type, String perms, String keyName, String cellName) throws DceException {
        if (type < 0 || type > 20) {
            throw new DceException(DceException.SEC_ACL_BAD_ENTRY, "type " + type);
        }
        String k = null;
        int d = keyDomain(type);
        if (d >= 0) {
            if (keyName == null || keyName.length() == 0) {
                throw new DceException(DceException.SEC_ACL_BAD_ENTRY, "no key");
            }
            Hashtable root = Cell.read();
            boolean foreign = type == 6 || type == 7 || type == 8 || type == 14 || type == 17 || type == 19;
            // Foreign entry types accept only the local cell here, and any other cell fails as
            // unavailable. In DCE, foreign_user, foreign_group and foreign_other entries name
            // principals, groups or cells outside the local cell.
            if (foreign && cellName != null && cellName.length() > 0 && !cellName.equals(Cell.cellName())
                && !cellName.equals("/.:")) {
                throw new DceException(DceException.CELL_UNAVAILABLE, cellName);
            }
            if (d == 2) {
                k = Cell.cellName();
            } else {
                Hashtable h = SecStore.get(root, d, keyName);
                k = (String) h.get("uuid");
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            Hashtable e = (Hashtable) entries.elementAt(i);
            if (Cell.getInt(e, "type") == type && (k == null ? e.get("key") == null : k.equals(e.get("key")))) {
                throw new DceException(DceException.SEC_ACL_DUPLICATE_ENTRY, keyName);
            }
        }
        entries.addElement(entry(type, k, positional(perms)));
    }

    /** Writes the ACL back; needs a login of an administrator of the registry or of CDS. */
    public void commit() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecLogin l = login;
            if (l == null && rgy != null) {
                l = rgy.login();
            }
            if (l == null) {
                l = SecLogin.current();
            }
            String who = l == null ? null : l.principal();
            // Only cell_admin or a member of acct-admin, subsys/dce/sec-admin or
            // subsys/dce/cds-admin may write the ACL in this stub. The ACL's own entries are not
            // checked. In DCE, the right to change an ACL comes from holding control ('c')
            // permission in that ACL.
            if (who == null || !(who.equals("cell_admin") || SecStore.member(tx.root, 1, "acct-admin", who)
                  || SecStore.member(tx.root, 1, "subsys/dce/sec-admin", who)
                  || SecStore.member(tx.root, 1, "subsys/dce/cds-admin", who))) {
                throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, who == null ? "unauthenticated" : who);
            }
            Cell.table(tx.root, "acls").put(key, Cell.copy(entries));
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void delEntry(int i) throws DceException {
        if (i < 0 || i >= entries.size()) {
            throw new DceException(DceException.SEC_ACL_BAD_ENTRY, "index " + i);
        }
        entries.removeElementAt(i);
    }

    public SecAclEntry getAclEntry(int i) {
        Hashtable e = (Hashtable) entries.elementAt(i);
        return new SecAclEntry(Cell.getInt(e, "type"), (String) e.get("key"), (String) e.get("perms"), i);
    }

    /** Name of an entry's key: the principal or group name, or the key's uuid when it is gone. */
    public String getEntryName(SecAclEntry entry) throws DceException {
        String k = entry.key();
        int d = keyDomain(entry.getEntryType());
        if (k == null || d < 0) {
            return null;
        }
        if (d == 2) {
            return k;
        }
        String n = SecStore.nameOf(Cell.read(), d, k);
        return n == null ? k : n;
    }

    public String getEntryName(int i) throws DceException {
        return getEntryName(getAclEntry(i));
    }

    public int getNumEntries() {
        return entries.size();
    }

    public void modEntry(int i, String perms) throws DceException {
        if (i < 0 || i >= entries.size()) {
            throw new DceException(DceException.SEC_ACL_BAD_ENTRY, "index " + i);
        }
        ((Hashtable) entries.elementAt(i)).put("perms", positional(perms));
    }
}
