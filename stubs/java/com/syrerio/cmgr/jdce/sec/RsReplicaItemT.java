/*
 * Stand-in for the OSF DCE runtime binding (jdce): RsReplicaItemT.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class RsReplicaItemT {

    public boolean getMaster() throws DceException {
        return false;
    }

    public Uuid getReplicaId() throws DceException {
        return null;
    }

    public String getReplicaName() {
        return null;
    }
}
