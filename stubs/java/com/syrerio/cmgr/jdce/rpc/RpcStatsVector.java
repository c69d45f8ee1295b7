/*
 * Stand-in for the OSF DCE runtime binding (jdce): the RPC statistics of the server behind a
 * binding, as counted by the stand-in's pings of that server.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class RpcStatsVector {

    private Hashtable st;

    /**
     * Instead of asking the server for its statistics, as DCE's rpc_mgmt_inq_stats does, this stub
     * adds up the cell file's counts for every recorded binding with the same protocol sequence
     * and host, and the same endpoint when the handle names one.
     */
    public RpcStatsVector(RpcHandle handle) throws DceException {
        Hashtable root = Cell.read();
        if (!RpcStore.local(root, handle.host) || !RpcStore.running(root, null)) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, handle.toString());
        }
        Hashtable all = Cell.table(root, "rpcStats");
        st = new Hashtable();
        String key = handle.toString();
        java.util.Enumeration e = all.keys();
        while (e.hasMoreElements()) {
            String b = (String) e.nextElement();
            try {
                RpcHandle h = new RpcHandle(b);
                if (b.equals(key) || (h.protseq.equals(handle.protseq) && h.host.equals(handle.host)
                                      && (handle.endpoint == null || handle.endpoint.equals(h.endpoint)))) {
                    Hashtable s = (Hashtable) all.get(b);
                    String[] f = {"callsIn", "callsOut", "pktsIn", "pktsOut"};
                    for (int i = 0; i < f.length; i++) {
                        Cell.putInt(st, f[i], Cell.getInt(st, f[i]) + Cell.getInt(s, f[i]));
                    }
                }
            } catch (DceException x) {
            }
        }
    }

    public void freeStatsVector() throws DceException {
    }

    public int getNumPacketsIn() throws DceException {
        return Cell.getInt(st, "pktsIn");
    }

    public int getNumPacketsOut() throws DceException {
        return Cell.getInt(st, "pktsOut");
    }

    public int getNumRpcCallsIn() throws DceException {
        return Cell.getInt(st, "callsIn");
    }

    public int getNumRpcCallsOut() throws DceException {
        return Cell.getInt(st, "callsOut");
    }
}
