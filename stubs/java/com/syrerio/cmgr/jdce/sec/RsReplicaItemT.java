/*
 * Stand-in for the OSF DCE runtime binding (jdce): one entry of the registry's replica list.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;

public class RsReplicaItemT {

    protected Hashtable rep;
    protected String cell;

    RsReplicaItemT(Hashtable rep, String cell) {
        this.rep = rep;
        this.cell = cell;
    }

    public boolean getMaster() throws DceException {
        return Cell.getBool(rep, "master");
    }

    public Uuid getReplicaId() throws DceException {
        return new Uuid((String) rep.get("uuid"));
    }

    /** Name of the replica relative to the cell, for example subsys/dce/sec/host1. */
    public String getReplicaName() {
        return (String) rep.get("name");
    }
}
