package com.syrerio.cmgr.manObj.agent;

import java.util.Enumeration;

/**
 * The agent's access control list, as returned by
 * <code>AgentManagedObject.dumpAgentAcl</code>: the names of the users
 * that may use the agent.
 */
public interface AgentAclInterface {

    /**
     * Returns the user names (Strings) held in the agent's user database.
     */
    public Enumeration getUsers();
}
