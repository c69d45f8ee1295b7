package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.logger.Logger;
import com.syrerio.cmgr.rules.timing.DateSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;
import com.syrerio.cmgr.rules.timing.WeeklyTimingSpec;

import java.util.Vector;

/**
 * Schedulable task that flushes all logs on a weekly schedule.
 */
class LogFlusher implements Schedulable, DebugConstants
{
	private WeeklyTimingSpec fTimingSpec;

	// the list of credentials required for this Schedulable
	private Vector credVector = null;

	LogFlusher()
	{
		fTimingSpec = new WeeklyTimingSpec();
		Vector dateSpecs = new Vector(1);
		// The argument meaning of DateSpec is defined by that class; this one date spec is the
		// whole weekly schedule.
		dateSpecs.addElement(new DateSpec(0, 0, 0, DateSpec.WEEKLY));
		fTimingSpec.setDateSpecs(dateSpecs);

		// create the credentials...
		LogFlusherAuthentication auth = null;
		try
		{
			// A failed authentication leaves a null entry in the credential vector.
			auth = new LogFlusherAuthentication(this, System.getProperty("user.name"));
		}
		catch (AuthenticationException ae)
		{}
		// ... and put the credentials in the vector
		credVector = new Vector(1);
		credVector.addElement(auth);
	}

	public void run()
	{
		Logger.FlushAllLogs(true, false);
	}

	public TimingSpec getTimingSpec()
	{
		return fTimingSpec;
	}

	public int getPriority()
	{
		// LOW_PRIORITY, lower than the HIGH_PRIORITY used by MOCleaner and ResourceMonitor.
		return LOW_PRIORITY;
	}

	public String name()
	{
		return getClass().getName();
	}

	/**
	 * @return the vector containing the collection of credentials required to run this task
	 */
	public Vector getAuthenticationCredentials()
	{
		return credVector;
	}

	/**
	 * the list of credentials can be extended by this method.
	 * 
	 * @param sa
	 *            Authenticatable
	 */
	public void setAuthenticationCredentials(Authenticatable sa)
	{
		credVector.addElement(sa);
	}

	private static final class LogFlusherAuthentication extends SystemAuthentication implements AgentAuthenticatable
	{
		private final LogFlusher owner;

		LogFlusherAuthentication(LogFlusher owner, String name) throws AuthenticationException
		{
			super(name, null);
			this.owner = owner;
			initUser();

			// Treated as already authenticated; no password is supplied to super.
			authenticationState = AUTHENTICATION_SUCCEEDED; // automatically authenticate
		}
	}

	/**
	 * @return A unique string identifying this task
	 */
	public String getUniqueId()
	{
		return "LogFlusher";
	}

	/**
	 * @return The Classloader in use
	 */
	public ClassLoader getLoader()
	{
		return Thread.currentThread().getContextClassLoader();
	}
}
