package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.ContextInterface;

import java.util.Date;

/**
 * Context for the CMgr Agent that can be passed to JavaMO's.
 * <p>
 * This context should be used when developing JavaMO's that will run within the
 * agent.
 * 
 */

final class JmoAgentContext implements ContextInterface {

	/*
	 * Member fields.
	 */

	/**
	 * The time at which the agent was started.
	 */
	private Date fStartTime;

	/*
	 * Constructors.
	 */

	/**
	 * Creates a context whose start time is the start time of the agent.
	 */
	JmoAgentContext() {
		// The agent start date is captured once when the context is created.
		fStartTime = CMgrd.getStartDate();
	}

	/*
	 * Public methods.
	 */

	/**
	 * Returns whether this JavaMO should run in configuration mode.
	 * <p>
	 * No object that runs in the agent should run in this mode. This method
	 * will therefore always return false.
	 * 
	 * @return Always returns false.
	 */
	public boolean isConfigurationTime() {
		// Agent-hosted JavaMOs never run in configuration mode.
		return false;
	}

	/**
	 * Returns the time at which the agent was started.
	 * 
	 * @return The time at which the agent was started.
	 */
	public Date getStartTime() {
		return fStartTime;
	}

}
