/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecRgy.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class SecRgy {

    public SecRgy(String a0) throws DceException {
    }

    public SecRgy(String a0, int a1) throws DceException {
    }

    public SecRgy(SecLogin a0, String a1, int a2, boolean a3) throws DceException {
    }

    public void becomeMaster() throws DceException {
    }

    public String cellName() {
        return null;
    }

    public void changeKey() throws DceException {
    }

    public void changeMaster(Uuid a0) throws DceException {
    }

    public void changeState(boolean a0) throws DceException {
    }

    public void deleteReplica(Uuid a0, boolean a1) throws DceException {
    }

    public SecPasswdRec genRandKey(String a0) throws DceException {
        return null;
    }

    public RgyAuthPolicy getAuthPlcy() throws DceException {
        return null;
    }

    public RgyPolicy getPolicy() throws DceException {
        return null;
    }

    public RgyProperties getProperties() throws DceException {
        return null;
    }

    public RsReplicaInfoT getReplicaInfo() throws DceException {
        return null;
    }

    public RsReplicaItemT[] getReplicaList() throws DceException {
        return null;
    }

    public RsReplicaItemFullT[] getReplistReadFull() throws DceException {
        return null;
    }

    public SecRgyHandleT getSecRgyHandleT() {
        return null;
    }

    public void initReplica(Uuid a0) throws DceException {
    }

    public void setAuthPlcy(RgyAuthPolicy a0) throws DceException {
    }

    public void setPlcy(RgyPolicy a0) throws DceException {
    }

    public void setProperties(RgyProperties a0) throws DceException {
    }

    public String siteName() throws DceException {
        return null;
    }

    public void stopReplica() throws DceException {
    }
}
