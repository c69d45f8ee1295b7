/*
 * Stand-in for the OSF DCE runtime binding (jdce): state of one security replica
 * (state 4 in service, 7 in maintenance, 3 stopped).
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.util.IntegerByRef;

import java.util.Hashtable;

public class RsReplicaInfoT {

    private Hashtable rep;

    RsReplicaInfoT(Hashtable rep) {
        this.rep = rep;
    }

    public void getLastUpdateSeqNo(IntegerByRef hi, IntegerByRef lo) throws DceException {
        hi.setValue(0);
        lo.setValue(Cell.getInt(rep, "seq"));
    }

    public void getLastUpdateTimeVal(IntegerByRef hi, IntegerByRef lo) throws DceException {
        hi.setValue(Cell.getInt(rep, "updated"));
        lo.setValue(0);
    }

    public boolean getMaster() {
        return Cell.getBool(rep, "master");
    }

    public Uuid getRepId() throws DceException {
        return new Uuid((String) rep.get("uuid"));
    }

    public long getRepState() throws DceException {
        return Cell.getInt(rep, "state");
    }
}
