/*
 * Stand-in for the OSF DCE runtime binding (jdce): a list of interface ids.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Vector;

public class RpcIfIdVector {

    private Vector ids;

    RpcIfIdVector(Vector ids) {
        this.ids = ids;
    }

    public int count() {
        return ids.size();
    }

    public void freeVector() throws DceException {
    }

    public RpcIfId index(int i) throws DceException {
        if (i < 0 || i >= ids.size()) {
            throw new DceException(DceException.BAD_ARGUMENT, "index " + i);
        }
        return (RpcIfId) ids.elementAt(i);
    }

    public boolean isMember(RpcIfId id) throws DceException {
        for (int i = 0; i < ids.size(); i++) {
            if (RpcStore.sameIf(ids.elementAt(i).toString(), id.toString())) {
                return true;
            }
        }
        return false;
    }
}
