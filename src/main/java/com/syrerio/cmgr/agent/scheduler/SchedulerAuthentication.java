/*
 * Identity that Scheduler.getInstance gives to the scheduler's own thread; after initUser it is
 * marked authenticated, with null passed as the password.
 */
package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;

final class SchedulerAuthentication extends SystemAuthentication implements AgentAuthenticatable {

    /**
     * Marks the scheduler identity as authenticated without a password.
     */
    SchedulerAuthentication(String name) throws AuthenticationException {
        super(name,null);
        initUser();
        authenticationState = AUTHENTICATION_SUCCEEDED;
        return;
    }
    
}
