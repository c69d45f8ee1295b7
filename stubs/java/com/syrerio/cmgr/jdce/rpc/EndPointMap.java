/*
 * Stand-in for the OSF DCE runtime binding (jdce): the endpoint map of a host. Only the cell's
 * host on this machine has one; other hosts cannot be reached.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;
import java.util.Vector;

public class EndPointMap {

    private Vector eps;
    private int cursor = 0;

    public EndPointMap(String host) throws DceException {
        Hashtable root = Cell.read();
        if (!RpcStore.local(root, host)) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, host);
        }
        if (!RpcStore.running(root, "dced")) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, "dced on " + host);
        }
        eps = (Vector) Cell.copy(Cell.vector(root, "endpoints"));
    }

    /** Next element; null after the last one. */
    public EndPointElement getNextElement() throws DceException {
        return cursor < eps.size() ? new EndPointElement((Hashtable) eps.elementAt(cursor++)) : null;
    }

    /** Pings the local server registered with this object uuid and/or interface. */
    public static boolean pingEndpoint(Uuid object, RpcIfId ifid) throws DceException {
        Hashtable root = Cell.read();
        return RpcStore.ping(root, ifid == null ? null : ifid.toString(), object == null ? null : object.toString());
    }

    /** Pings the server with this object uuid and/or interface on the binding's host. */
    public static boolean pingEndpoint(RpcBindingHandleT binding, Uuid object, RpcIfId ifid) throws DceException {
        Hashtable root = Cell.read();
        if (binding != null && !RpcStore.local(root, binding.handle.host)) {
            return false;
        }
        return RpcStore.ping(root, ifid == null ? null : ifid.toString(), object == null ? null : object.toString());
    }
}
