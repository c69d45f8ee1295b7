/*
 * Stand-in for the OSF DCE runtime binding (jdce): a binding to a server, from a string binding
 * "[object-uuid@]protseq:host[endpoint]".
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RpcHandle {

    String object;
    String protseq;
    String host;
    String endpoint;

    public RpcHandle(String binding) throws DceException {
        if (binding == null) {
            throw new JdceException(DceException.BAD_ARGUMENT, "null binding");
        }
        String b = binding.trim();
        int at = b.indexOf('@');
        if (at >= 0) {
            object = new Uuid(b.substring(0, at)).toUuidString();
            b = b.substring(at + 1);
        }
        int c = b.indexOf(':');
        if (c <= 0) {
            throw new JdceException(DceException.BAD_ARGUMENT, binding);
        }
        protseq = b.substring(0, c);
        b = b.substring(c + 1);
        // Everything inside the brackets becomes the endpoint here, including any network options
        // after a comma; DCE reads "[endpoint,option=value]" as an endpoint and separate options.
        int br = b.indexOf('[');
        if (br >= 0) {
            int end = b.indexOf(']', br);
            endpoint = b.substring(br + 1, end < 0 ? b.length() : end);
            b = b.substring(0, br);
        }
        host = b;
    }

    /**
     * Does nothing in this stub, so the handle stays usable afterwards; DCE's rpc_binding_free
     * releases the binding and sets the handle to null.
     */
    public void freeHandle() throws DceException {
    }

    public RpcBindingHandleT getBindingHandleT() throws DceException {
        return new RpcBindingHandleT(this);
    }

    public RpcStringBinding getRpcStringBinding() throws DceException {
        return new RpcStringBinding(this);
    }

    public String toStringRep() throws DceException {
        return toString();
    }

    public String toString() {
        return (object != null ? object + "@" : "") + protseq + ":" + host
            + (endpoint != null ? "[" + endpoint + "]" : "");
    }
}
