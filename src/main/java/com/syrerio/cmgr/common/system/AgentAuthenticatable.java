package com.syrerio.cmgr.common.system;

/**
 * AgentAuthenticatable is an interface used to mark an
 * <tt>Authentication</tt> object that is an agent-based
 * authenticatable.
 * <p>
 */
public interface AgentAuthenticatable {
}
