/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyPrincipal.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class RgyPrincipal extends PgoItem {

    public RgyPrincipal(SecRgy a0, String a1) throws DceException {
    }

    public RgyPrincipal(SecRgy a0, Uuid a1) throws DceException {
    }

    public SecRgyMemberListT getGroupMembershipList() throws DceException {
        return null;
    }

    public boolean isGroupMember(String a0) throws DceException {
        return false;
    }

    public boolean isOrgMember(String a0) throws DceException {
        return false;
    }
}
