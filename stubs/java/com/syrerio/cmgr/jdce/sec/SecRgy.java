/*
 * Stand-in for the OSF DCE runtime binding (jdce): a handle on the registry of the stand-in's
 * cell, bound to the whole cell ("/.:", the cell's global name, null or "") or to one security
 * replica ("/.:/subsys/dce/sec/<name>"). Mode 1 binds for update (the master), mode 0 for query.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class SecRgy {

    private SecLogin login;
    private String site;
    private String replicaUuid;
    private int mode;

    public SecRgy(String site) throws DceException {
        this(null, site, 0, false);
    }

    public SecRgy(String site, int mode) throws DceException {
        this(null, site, mode, false);
    }

    public SecRgy(SecLogin login, String site, int mode, boolean authenticated) throws DceException {
        if (login != null) {
            login.check();
        }
        this.login = login;
        this.mode = mode;
        Hashtable root = Cell.read();
        String cell = Cell.cellName();
        String s = site == null ? "" : site.trim();
        Vector reps = Cell.vector(root, "replicas");
        Hashtable rep = null;
        if (s.length() == 0 || s.equals("/.:") || s.equals(cell) || s.equals(cell + "/")) {
            for (int i = 0; i < reps.size(); i++) {
                Hashtable r = (Hashtable) reps.elementAt(i);
                if (Cell.getBool(r, "master") || (mode == 0 && rep == null)) {
                    rep = r;
                }
            }
        } else {
            String n = Cell.local(s);
            if (!n.startsWith("/.:/")) {
                throw new DceException(DceException.CELL_UNAVAILABLE, s);
            }
            n = n.substring(4);
            for (int i = 0; i < reps.size(); i++) {
                Hashtable r = (Hashtable) reps.elementAt(i);
                if (n.equals(r.get("name")) || n.equals(Cell.baseName((String) r.get("name")))) {
                    rep = r;
                }
            }
        }
        if (rep == null || Cell.getInt(rep, "state") == 3) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, s);
        }
        this.site = cell + "/" + rep.get("name");
        this.replicaUuid = (String) rep.get("uuid");
    }

    SecLogin login() {
        return login;
    }

    private Hashtable replica(Hashtable root) throws DceException {
        Vector reps = Cell.vector(root, "replicas");
        for (int i = 0; i < reps.size(); i++) {
            Hashtable r = (Hashtable) reps.elementAt(i);
            if (replicaUuid.equals(r.get("uuid"))) {
                return r;
            }
        }
        throw new DceException(DceException.SERVER_UNAVAILABLE, site);
    }

    private Hashtable replica(Hashtable root, Uuid id) throws DceException {
        Vector reps = Cell.vector(root, "replicas");
        for (int i = 0; i < reps.size(); i++) {
            Hashtable r = (Hashtable) reps.elementAt(i);
            if (id.toString().equals(r.get("uuid"))) {
                return r;
            }
        }
        throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, id.toString());
    }

    /** This replica becomes the master; the former master becomes a slave. */
    public void becomeMaster() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            Vector reps = Cell.vector(tx.root, "replicas");
            for (int i = 0; i < reps.size(); i++) {
                ((Hashtable) reps.elementAt(i)).put("master", Boolean.FALSE);
            }
            replica(tx.root).put("master", Boolean.TRUE);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public String cellName() {
        try {
            return Cell.cellName();
        } catch (DceException e) {
            return "/.:";
        }
    }

    /** Gives the replica a new master key. */
    public void changeKey() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            // The DCE call makes a new master key and re-encrypts the stored keys with it. This
            // stub only counts the key version up and holds no key data.
            Hashtable r = replica(tx.root);
            Cell.putInt(r, "keyVersion", Cell.getInt(r, "keyVersion") + 1);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void changeMaster(Uuid newMaster) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            Hashtable target = replica(tx.root, newMaster);
            Vector reps = Cell.vector(tx.root, "replicas");
            for (int i = 0; i < reps.size(); i++) {
                ((Hashtable) reps.elementAt(i)).put("master", Boolean.FALSE);
            }
            target.put("master", Boolean.TRUE);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Puts the master in service (true) or in maintenance (false). */
    public void changeState(boolean inService) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            Cell.putInt(replica(tx.root), "state", inService ? 4 : 7);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void deleteReplica(Uuid id, boolean force) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            Hashtable r = replica(tx.root, id);
            if (Cell.getBool(r, "master")) {
                throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "master replica");
            }
            Cell.vector(tx.root, "replicas").removeElement(r);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** A random key for a principal, as a password record. */
    public SecPasswdRec genRandKey(String name) throws DceException {
        SecPasswdRec rec = new SecPasswdRec();
        rec.setDesKey(Cell.randomKey());
        return rec;
    }

    public RgyAuthPolicy getAuthPlcy() throws DceException {
        Hashtable a = Cell.table(Cell.read(), "authPolicy");
        RgyAuthPolicy p = new RgyAuthPolicy();
        p.setMaxTicketLifetime(Cell.getInt(a, "maxTicketLifetime"));
        p.setMaxRenewableLifetime(Cell.getInt(a, "maxRenewableLifetime"));
        return p;
    }

    public RgyPolicy getPolicy() throws DceException {
        return RgyPolicy.from(Cell.table(Cell.read(), "policy"));
    }

    public RgyProperties getProperties() throws DceException {
        return RgyProperties.from(Cell.table(Cell.read(), "properties"));
    }

    public RsReplicaInfoT getReplicaInfo() throws DceException {
        Hashtable root = Cell.read();
        return new RsReplicaInfoT((Hashtable) Cell.copy(replica(root)));
    }

    public RsReplicaItemT[] getReplicaList() throws DceException {
        Vector reps = Cell.vector(Cell.read(), "replicas");
        RsReplicaItemT[] a = new RsReplicaItemT[reps.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = new RsReplicaItemT((Hashtable) Cell.copy(reps.elementAt(i)), cellName());
        }
        return a;
    }

    public RsReplicaItemFullT[] getReplistReadFull() throws DceException {
        Vector reps = Cell.vector(Cell.read(), "replicas");
        RsReplicaItemFullT[] a = new RsReplicaItemFullT[reps.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = new RsReplicaItemFullT((Hashtable) Cell.copy(reps.elementAt(i)), cellName());
        }
        return a;
    }

    public SecRgyHandleT getSecRgyHandleT() {
        return new SecRgyHandleT(this);
    }

    /** Reinitializes a slave replica from the master's data. */
    public void initReplica(Uuid id) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            // In DCE the slave's database is copied again from an up-to-date replica. Here only
            // the sequence number, time and state are set, and no data moves.
            Hashtable r = replica(tx.root, id);
            Cell.putInt(r, "seq", Cell.getInt(tx.root, "rgySeq"));
            Cell.putInt(r, "updated", Cell.now());
            Cell.putInt(r, "state", 4);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void setAuthPlcy(RgyAuthPolicy p) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            Hashtable a = Cell.table(tx.root, "authPolicy");
            Cell.putInt(a, "maxTicketLifetime", p.maxTicketLifetime());
            Cell.putInt(a, "maxRenewableLifetime", p.maxRenewableLifetime());
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void setPlcy(RgyPolicy p) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            tx.root.put("policy", p.toTable());
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void setProperties(RgyProperties p) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            tx.root.put("properties", p.toTable());
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Global name of the replica this handle is bound to. */
    public String siteName() throws DceException {
        return site;
    }

    /** Stops the replica's server. */
    public void stopReplica() throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, this);
            // DCE stops the replica's server process. This stub only records the state, after
            // which the constructor refuses to bind to the replica.
            Cell.putInt(replica(tx.root), "state", 3);
            tx.commit();
        } finally {
            tx.end();
        }
    }
}
