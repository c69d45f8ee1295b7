/*
 * Serializable holder for an agent ACL's user list, kept as the caller's Vector and enumerated on
 * read.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.agent.AgentAclInterface;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

final class AgentAcl implements AgentAclInterface, Serializable {

    private Vector fUsers;

    public Enumeration getUsers() {
        // Fails with NullPointerException before any setUsers call.
        return (fUsers.elements());
    }

    public void setUsers(Vector aUsers) {
        fUsers = aUsers;
    }

}
