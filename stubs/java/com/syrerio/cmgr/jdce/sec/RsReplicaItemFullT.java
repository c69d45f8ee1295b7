/*
 * Stand-in for the OSF DCE runtime binding (jdce): full replica list entry with the propagation
 * state of the replica as the master sees it.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.util.IntegerByRef;

import java.util.Hashtable;

public class RsReplicaItemFullT {

    private Hashtable rep;
    private String cell;

    RsReplicaItemFullT(Hashtable rep, String cell) {
        this.rep = rep;
        this.cell = cell;
    }

    /** Status of the master's last communication with the replica (0 is success). */
    public long getCommLastStatus() {
        return Cell.getInt(rep, "state") == 3 ? com.syrerio.cmgr.jdce.base.DceException.SERVER_UNAVAILABLE : 0L;
    }

    /**
     * Always false in this stub; in DCE the full replica list can include replicas that are marked
     * for deletion.
     */
    public boolean getDeleted() {
        return false;
    }

    public boolean getMaster() {
        return Cell.getBool(rep, "master");
    }

    public int getPropLastUpdateInited() {
        return Cell.getInt(rep, "updated");
    }

    public void getPropLastUpdateSeqNo(IntegerByRef hi, IntegerByRef lo) {
        hi.setValue(0);
        lo.setValue(Cell.getInt(rep, "seq"));
    }

    public void getPropLastUpdateTimeVal(IntegerByRef hi, IntegerByRef lo) {
        hi.setValue(Cell.getInt(rep, "updated"));
        lo.setValue(0);
    }

    public int getPropNumUpdates() {
        return 0;
    }

    /** Propagation type: 0 none pending. */
    public long getPropType() {
        return 0L;
    }

    /** Name of the replica relative to the cell, for example subsys/dce/sec/host1. */
    public String getReplicaName() {
        return (String) rep.get("name");
    }

    public String[] getTowers() {
        String h = (String) rep.get("host");
        return new String[] {"ncadg_ip_udp:" + h + "[]", "ncacn_ip_tcp:" + h + "[]"};
    }
}
