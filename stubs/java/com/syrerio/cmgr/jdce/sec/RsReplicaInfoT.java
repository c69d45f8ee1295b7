/*
 * Stand-in for the OSF DCE runtime binding (jdce): RsReplicaInfoT.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.util.IntegerByRef;

public class RsReplicaInfoT {

    public void getLastUpdateSeqNo(IntegerByRef a0, IntegerByRef a1) throws DceException {
    }

    public void getLastUpdateTimeVal(IntegerByRef a0, IntegerByRef a1) throws DceException {
    }

    public boolean getMaster() {
        return false;
    }

    public Uuid getRepId() throws DceException {
        return null;
    }

    public long getRepState() throws DceException {
        return 0L;
    }
}
