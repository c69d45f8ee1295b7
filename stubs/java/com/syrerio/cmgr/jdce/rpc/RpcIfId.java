/*
 * Stand-in for the OSF DCE runtime binding (jdce): an RPC interface id "uuid,major.minor".
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RpcIfId {

    private String uuid;
    private int major;
    private int minor;

    public RpcIfId(String s) throws DceException {
        if (s == null) {
            throw new JdceException(DceException.BAD_ARGUMENT, "null interface id");
        }
        String[] p = s.trim().split(",");
        uuid = new Uuid(p[0]).toUuidString();
        if (p.length > 1) {
            String[] v = p[1].trim().split("\\.");
            try {
                major = Integer.parseInt(v[0].trim());
                minor = v.length > 1 ? Integer.parseInt(v[1].trim()) : 0;
            } catch (NumberFormatException e) {
                throw new JdceException(DceException.BAD_ARGUMENT, s);
            }
        }
    }

    public RpcIfHandleT getRpcIfHandleT() throws DceException {
        return new RpcIfHandleT(this);
    }

    public boolean isEqual(RpcIfId o) throws DceException {
        return o != null && uuid.equals(o.uuid) && major == o.major && minor == o.minor;
    }

    public String toStringRep() throws DceException {
        return toString();
    }

    public String toString() {
        return uuid + "," + major + "." + minor;
    }
}
