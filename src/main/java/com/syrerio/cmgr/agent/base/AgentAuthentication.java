/*
 * Builds the agent's authentication object: the superclass gets the identity name and a null
 * target context, initUser runs, and the state is then set to succeeded, so every instance the
 * constructor returns reports itself authenticated.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;

final class AgentAuthentication extends SystemAuthentication implements
        AgentAuthenticatable {

    AgentAuthentication(String aIdentityName)
            throws AuthenticationException {
        // for agent, no privileged access context is targetContext
        super(aIdentityName, null);
        initUser();
        // mark as authenticated
        authenticationState = AUTHENTICATION_SUCCEEDED;
    }

}
