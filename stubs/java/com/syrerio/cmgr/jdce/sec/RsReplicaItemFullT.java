/*
 * Stand-in for the OSF DCE runtime binding (jdce): RsReplicaItemFullT.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.util.IntegerByRef;

public class RsReplicaItemFullT {

    public long getCommLastStatus() {
        return 0L;
    }

    public boolean getDeleted() {
        return false;
    }

    public boolean getMaster() {
        return false;
    }

    public int getPropLastUpdateInited() {
        return 0;
    }

    public void getPropLastUpdateSeqNo(IntegerByRef a0, IntegerByRef a1) {
    }

    public void getPropLastUpdateTimeVal(IntegerByRef a0, IntegerByRef a1) {
    }

    public int getPropNumUpdates() {
        return 0;
    }

    public long getPropType() {
        return 0L;
    }

    public String getReplicaName() {
        return null;
    }

    public String[] getTowers() {
        return null;
    }
}
