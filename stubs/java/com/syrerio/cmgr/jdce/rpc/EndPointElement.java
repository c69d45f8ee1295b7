/*
 * Stand-in for the OSF DCE runtime binding (jdce): one element of a host's endpoint map.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class EndPointElement {

    private Hashtable ep;

    EndPointElement(Hashtable ep) {
        this.ep = ep;
    }

    public String getAnnotation() {
        String a = (String) ep.get("annotation");
        return a == null ? "" : a;
    }

    public RpcHandle getRpcHandle() throws DceException {
        return new RpcHandle((String) ep.get("binding"));
    }

    public RpcIfId getRpcIfId() throws DceException {
        return new RpcIfId((String) ep.get("ifid"));
    }

    public Uuid getUuid() throws DceException {
        return new Uuid((String) ep.get("object"));
    }

    /** Pings the server registered at this endpoint. */
    public boolean ping(int timeout) throws DceException {
        Hashtable root = Cell.read();
        boolean ok = RpcStore.ping(root, (String) ep.get("ifid"), (String) ep.get("object"));
        if (ok) {
            RpcStore.count((String) ep.get("binding"));
        }
        return ok;
    }
}
