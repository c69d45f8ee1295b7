/*
 * Stand-in for the OSF DCE runtime (jdce): helpers of the stand-in RPC classes: name service
 * entries of the cell file's CDS namespace, the endpoint map of the cell's host and the pings,
 * which answer when the daemon serving an interface or object on this host is running (see the
 * daemons table that dce_conf.sh start/stop keeps in the cell file).
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.CellInit;
import com.syrerio.cmgr.jdce.base.DceException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RpcStore {

    /** The name service entry of a name; entry-not-found status when there is none. */
    static Hashtable entry(Hashtable root, String name) throws DceException {
        String n = Cell.local(name);
        Hashtable e = (Hashtable) Cell.table(root, "cds").get(n);
        if (e == null || "dir".equals(e.get("class"))) {
            throw new DceException(DceException.RPC_S_ENTRY_NOT_FOUND, name);
        }
        return e;
    }

    /** The daemon serving an interface id or object uuid, or null for other servers. */
    static String daemonOf(String ifOrObj) {
        if (ifOrObj == null) {
            return null;
        }
        String u = ifOrObj.toLowerCase();
        int c = u.indexOf(',');
        if (c >= 0) {
            u = u.substring(0, c);
        }
        String[][] map = {
            {CellInit.DCED_IF, "dced"}, {CellInit.SECD_IF, "secd"}, {CellInit.RGY_IF, "secd"},
            {CellInit.CDS_IF, "cdsd"}, {CellInit.CDSCLERK_IF, "cdsadv"}, {CellInit.DTS_IF, "dtsd"},
            {CellInit.AUDIT_IF, "auditd"}, {CellInit.CDSADV_OBJ, "cdsadv"}, {CellInit.CDSD_OBJ, "cdsd"},
            {CellInit.GDAD_OBJ, "gdad"}, {CellInit.DTSD_OBJ, "dtsd"}, {CellInit.AUDITD_OBJ, "auditd"}};
        for (int i = 0; i < map.length; i++) {
            String k = map[i][0];
            int kc = k.indexOf(',');
            if ((kc >= 0 ? k.substring(0, kc) : k).equals(u)) {
                return map[i][1];
            }
        }
        return null;
    }

    static boolean running(Hashtable root, String daemon) {
        if (daemon == null) {
            return Cell.getBool(Cell.table(root, "daemons"), "dced");
        }
        return Cell.getBool(Cell.table(root, "daemons"), daemon)
            && Cell.getBool(Cell.table(root, "daemons"), "dced");
    }

    /** True when a host name or address is the cell's host on this machine. */
    static boolean local(Hashtable root, String host) {
        if (host == null || host.length() == 0) {
            return true;
        }
        try {
            InetAddress a = InetAddress.getByName(host);
            if (a.isLoopbackAddress() || a.isAnyLocalAddress()) {
                return true;
            }
            InetAddress[] cellAddrs = InetAddress.getAllByName((String) root.get("host"));
            for (int i = 0; i < cellAddrs.length; i++) {
                if (cellAddrs[i].equals(a)) {
                    return true;
                }
            }
            return NetworkInterface.getByInetAddress(a) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Pings the endpoint registered for an interface and/or object on the cell's host. */
    static boolean ping(Hashtable root, String ifid, String obj) {
        Vector eps = Cell.vector(root, "endpoints");
        for (int i = 0; i < eps.size(); i++) {
            Hashtable ep = (Hashtable) eps.elementAt(i);
            boolean ifOk = ifid == null || sameIf(ifid, (String) ep.get("ifid"));
            boolean objOk = obj == null || obj.equals(Uuid.NIL) || obj.equals(ep.get("object"));
            if (ifOk && objOk) {
                String d = daemonOf(obj != null && !obj.equals(Uuid.NIL) ? obj : (String) ep.get("ifid"));
                return running(root, d);
            }
        }
        return false;
    }

    /** Interface ids are equal when uuid and major version agree. */
    static boolean sameIf(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String[] x = a.toLowerCase().split(",");
        String[] y = b.toLowerCase().split(",");
        if (!x[0].trim().equals(y[0].trim())) {
            return false;
        }
        if (x.length < 2 || y.length < 2) {
            return true;
        }
        return x[1].trim().split("\\.")[0].equals(y[1].trim().split("\\.")[0]);
    }

    /** Counts a call to the server behind a binding in the cell's RPC statistics. */
    static void count(String binding) {
        try {
            Cell.Tx tx = Cell.begin();
            try {
                Hashtable st = Cell.table(Cell.table(tx.root, "rpcStats"), binding);
                Cell.putInt(st, "callsIn", Cell.getInt(st, "callsIn") + 1);
                Cell.putInt(st, "callsOut", Cell.getInt(st, "callsOut") + 1);
                Cell.putInt(st, "pktsIn", Cell.getInt(st, "pktsIn") + 1);
                Cell.putInt(st, "pktsOut", Cell.getInt(st, "pktsOut") + 1);
                tx.commit();
            } finally {
                tx.end();
            }
        } catch (DceException e) {
        }
    }

    static Enumeration none() {
        return new Vector().elements();
    }
}
