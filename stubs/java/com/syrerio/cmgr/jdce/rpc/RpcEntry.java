/*
 * Stand-in for the OSF DCE runtime binding (jdce): an RPC server entry in the name service of
 * the stand-in's cell: the interfaces it exports with their towers, and its object uuids.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.util.Hashtable;
import java.util.Vector;

public class RpcEntry {

    private String name;
    private String bindIf = null;
    private int bindCursor = 0;
    private int objCursor = 0;

    public RpcEntry(String name) {
        this.name = name;
    }

    /** The boolean asks for the name in its global form; the entry is looked up when used. */
    public RpcEntry(String name, boolean expand) throws DceException {
        if (name == null || name.length() == 0) {
            throw new JdceException(DceException.BAD_ARGUMENT, "empty entry name");
        }
        this.name = name;
    }

    public void free() {
    }

    private Vector interfaces(Hashtable root) throws DceException {
        Vector v = (Vector) RpcStore.entry(root, name).get("interfaces");
        if (v == null || v.size() == 0) {
            throw new DceException(DceException.RPC_S_NO_INTERFACES, name);
        }
        return v;
    }

    public RpcIfIdVector getInterfaceIds() throws DceException {
        Vector v = interfaces(Cell.read());
        Vector ids = new Vector();
        for (int i = 0; i < v.size(); i++) {
            ids.addElement(new RpcIfId((String) ((Hashtable) v.elementAt(i)).get("ifid")));
        }
        return new RpcIfIdVector(ids);
    }

    /** Next binding of the interface (its towers in turn); null after the last one. */
    public RpcHandle getNextBindingHandle(RpcIfHandleT ifHandle, Uuid object) throws DceException {
        Hashtable root = Cell.read();
        Vector v = interfaces(root);
        String want = ifHandle == null ? null : ifHandle.ifId.toString();
        if (want == null ? bindIf != null : !want.equals(bindIf)) {
            bindIf = want;
            bindCursor = 0;
        }
        int k = 0;
        for (int i = 0; i < v.size(); i++) {
            Hashtable itf = (Hashtable) v.elementAt(i);
            if (want != null && !RpcStore.sameIf(want, (String) itf.get("ifid"))) {
                continue;
            }
            Vector towers = Cell.vector(itf, "towers");
            for (int t = 0; t < towers.size(); t++) {
                if (k++ == bindCursor) {
                    bindCursor++;
                    String b = (String) towers.elementAt(t);
                    if (object != null && !object.isUuidNil()) {
                        b = object.toUuidString() + "@" + b;
                    }
                    return new RpcHandle(b);
                }
            }
        }
        return null;
    }

    /** Steps through the entry's object uuids; entry-not-found status when there is no entry. */
    public void getNextObjectUuid() throws DceException {
        Hashtable e = RpcStore.entry(Cell.read(), name);
        Vector objs = Cell.vector(e, "objects");
        if (objCursor < objs.size()) {
            objCursor++;
        }
    }

    /** Pings the server of an interface the entry exports; a null interface pings the entry's first. */
    public boolean pingInterface(RpcIfId ifid) throws DceException {
        Hashtable root = Cell.read();
        Vector v = interfaces(root);
        for (int i = 0; i < v.size(); i++) {
            Hashtable itf = (Hashtable) v.elementAt(i);
            if (ifid == null) {
                ifid = new RpcIfId((String) itf.get("ifid"));
            }
            if (RpcStore.sameIf(ifid.toString(), (String) itf.get("ifid"))) {
                Vector towers = Cell.vector(itf, "towers");
                for (int t = 0; t < towers.size(); t++) {
                    RpcHandle h = new RpcHandle((String) towers.elementAt(t));
                    if (RpcStore.local(root, h.host)) {
                        Vector objs = Cell.vector(RpcStore.entry(root, name), "objects");
                        String obj = objs.size() > 0 ? (String) objs.elementAt(0) : null;
                        boolean ok = RpcStore.ping(root, ifid.toString(), obj)
                            || RpcStore.ping(root, ifid.toString(), null);
                        if (ok) {
                            RpcStore.count(h.toString());
                        }
                        return ok;
                    }
                }
                return false;
            }
        }
        throw new DceException(DceException.RPC_S_NO_INTERFACES, ifid.toString());
    }
}
