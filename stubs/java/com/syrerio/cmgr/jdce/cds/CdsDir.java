/*
 * Stand-in for the OSF DCE runtime binding (jdce): a CDS directory of the stand-in's cell, with
 * its master replica and read-only replicas (clearinghouse names relative to the cell root).
 * A missing directory gives the CDS "entry does not exist" status.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.CdsAuth;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CdsDir extends CdsObject {

    public CdsDir(String name) {
        super(name);
    }

    private static String clh(String name) throws DceException {
        String n = Cell.local(name);
        if (!n.startsWith("/.:")) {
            throw new DceException(DceException.CELL_UNAVAILABLE, name);
        }
        return n;
    }

    private static void checkClh(Hashtable root, String local) throws DceException {
        if (Cell.table(root, "clearinghouses").get(local) == null) {
            throw new DceException(DceException.CDS_NOT_FOUND, local);
        }
        if (!CdsStore.clearinghouseUp(root, local)) {
            throw new DceException(DceException.CDS_CLH_UNREACHABLE, local);
        }
    }

    /** Adds a read-only replica of the directory in a clearinghouse. */
    public void addReplica(String clearinghouse) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            CdsAuth.check(tx.root);
            Hashtable d = CdsStore.dir(tx.root, name);
            String c = clh(clearinghouse);
            checkClh(tx.root, c);
            Vector reps = Cell.vector(d, "replicas");
            if (reps.contains(c)) {
                throw new DceException(DceException.CDS_ENTRY_EXISTS, "replica in " + c);
            }
            reps.addElement(c);
            Hashtable ch = (Hashtable) Cell.table(tx.root, "clearinghouses").get(c);
            Cell.vector(ch, "excluded").removeElement(Cell.local(name));
            Cell.putInt(d, "updated", Cell.now());
            Cell.bump(tx.root, "cds.writes");
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Base names of the sub-directories. */
    public Vector childDirs() throws DceException {
        Cell.count("cds.reads");
        Hashtable root = Cell.read();
        CdsStore.dir(root, name);
        Vector kids = CdsStore.children(root, name);
        Vector v = new Vector();
        for (int i = 0; i < kids.size(); i++) {
            String k = (String) kids.elementAt(i);
            if ("dir".equals(((Hashtable) Cell.table(root, "cds").get(k)).get("class"))) {
                v.addElement(Cell.baseName(k));
            }
        }
        return v;
    }

    /** Reads the directory's attributes (the flag also asks for the directory's own ones). */
    public void getAttrs(boolean all) throws DceException {
        Cell.count("cds.reads");
        Hashtable root = Cell.read();
        Hashtable e = CdsStore.get(root, name);
        cachedAttrs = CdsStore.attrs(root, Cell.local(name), e);
        cachedAttrs.put("class", e.get("class"));
    }

    /** Name of the master replica's clearinghouse, relative to the cell root. */
    public String getMaster() throws DceException {
        return CdsStore.relative((String) CdsStore.dir(Cell.read(), name).get("master"));
    }

    /** Clearinghouses (relative to the cell root) of the read-only replicas. */
    public Vector getReplicaNames() throws DceException {
        Hashtable d = CdsStore.dir(Cell.read(), name);
        Vector reps = Cell.vector(d, "replicas");
        Vector v = new Vector();
        for (int i = 0; i < reps.size(); i++) {
            if (!reps.elementAt(i).equals(d.get("master"))) {
                v.addElement(CdsStore.relative((String) reps.elementAt(i)));
            }
        }
        return v;
    }

    /** True when the attributes read last are those of a directory. */
    public boolean isDirectory() throws DceException {
        if (cachedAttrs == null) {
            getAttrs(true);
        }
        return "dir".equals(cachedAttrs.get("class"));
    }

    public void resetAttrs() throws DceException {
        cachedAttrs = null;
    }

    /**
     * Sets a new replica set: the master's clearinghouse and the read-only ones. Clearinghouses
     * that held a replica and are left out keep the directory as excluded.
     */
    public void setNewEpoch(String master, String[] readOnly) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            CdsAuth.check(tx.root);
            Hashtable d = CdsStore.dir(tx.root, name);
            String m = clh(master);
            checkClh(tx.root, m);
            Vector nv = new Vector();
            nv.addElement(m);
            for (int i = 0; readOnly != null && i < readOnly.length; i++) {
                String c = clh(readOnly[i]);
                checkClh(tx.root, c);
                if (!nv.contains(c)) {
                    nv.addElement(c);
                }
            }
            Vector old = Cell.vector(d, "replicas");
            String local = Cell.local(name);
            for (int i = 0; i < old.size(); i++) {
                if (!nv.contains(old.elementAt(i))) {
                    Hashtable ch = (Hashtable) Cell.table(tx.root, "clearinghouses").get(old.elementAt(i));
                    if (ch != null && !Cell.vector(ch, "excluded").contains(local)) {
                        Cell.vector(ch, "excluded").addElement(local);
                    }
                }
            }
            d.put("replicas", nv);
            d.put("master", m);
            d.put("epoch", Cell.newUuid());
            Cell.putInt(d, "updated", Cell.now());
            Cell.bump(tx.root, "cds.writes");
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Skulks the directory: all its replicas must be reachable. */
    public void skulk() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            CdsAuth.check(tx.root);
            Hashtable d = CdsStore.dir(tx.root, name);
            Vector reps = Cell.vector(d, "replicas");
            Cell.bump(tx.root, "cds.skulksInitiated");
            for (int i = 0; i < reps.size(); i++) {
                checkClh(tx.root, (String) reps.elementAt(i));
            }
            Cell.putInt(d, "skulked", Cell.now());
            Cell.bump(tx.root, "cds.skulksCompleted");
            tx.commit();
        } finally {
            tx.end();
        }
    }
}
