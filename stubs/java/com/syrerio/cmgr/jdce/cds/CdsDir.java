/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsDir.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;
import java.util.Vector;

public class CdsDir extends CdsObject {

    public CdsDir(String a0) {
    }

    public void addReplica(String a0) throws DceException {
    }

    public Vector childDirs() throws DceException {
        return null;
    }

    public void getAttrs(boolean a0) throws DceException {
    }

    public String getMaster() throws DceException {
        return null;
    }

    public Vector getReplicaNames() throws DceException {
        return null;
    }

    public boolean isDirectory() throws DceException {
        return false;
    }

    public void resetAttrs() throws DceException {
    }

    public void setNewEpoch(String a0, String[] a1) throws DceException {
    }

    public void skulk() throws DceException {
    }
}
