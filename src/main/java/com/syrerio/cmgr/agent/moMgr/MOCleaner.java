package com.syrerio.cmgr.agent.moMgr;

import com.syrerio.cmgr.agent.base.CMgrProperties;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Schedulable task that periodically cleans up the ManagedObjects held by the MOManager. The interval defaults to 24 hours and can be changed
 * with the cmgrd.moCleaner.interval property.
 */
class MOCleaner implements Schedulable
{

	private MOManager fMOManager;
	private IntervalTimingSpec fTimingSpec;

	// the list of credentials required for this Schedulable
	private Vector credVector = null;

	/**
	 * Constructs the MOCleaner and schedules out the first cleanup task, according to the state of the cmgrd.properties file.
	 * 
	 * @param momgr
	 *            MOManager which holds all of the ManagedObject instances
	 */
	public MOCleaner(MOManager momgr)
	{
		fMOManager = momgr;

		// check cmgrd.properties for preference
		int interval = 24 * 60 * 60;

		Properties props = CMgrProperties.getProperties();
		String str = props.getProperty("cmgrd.moCleaner.interval");
		if (str != null)
		{
			try
			{
				// An unparsable value leaves the default 86400 in place.
				interval = Integer.parseInt(str);
			}
			catch (Exception e)
			{}
			// Configured values are clamped to at least 600 seconds, so "60" becomes 600.
			if (interval <= 600)
				interval = 600;
		}

		// create a new timing spec
		fTimingSpec = new IntervalTimingSpec();
		// set it at the frequency gleaned from props
		fTimingSpec.setFrequency(interval);
		// tell that we've "just run"
		fTimingSpec.hasRun(new Date());

		// create the credentials...
		MOCleanerAuthentication auth = null;
		try
		{
			// If authentication fails, auth stays null and a null credential is still stored in
			// the vector.
			auth = new MOCleanerAuthentication(this, System.getProperty("user.name"));
		}
		catch (AuthenticationException ae)
		{}
		// ... and put the credentials in the vector
		credVector = new Vector(1);
		credVector.addElement(auth);

	}

	/**
	 * triggered when the clean up task should be run
	 */
	public void run()
	{
		// call MOManager's cleanupMOManager() method
		fMOManager.cleanupMOManager();
	}

	/**
	 * @return the TimingSpec for this Schedulable
	 */
	public TimingSpec getTimingSpec()
	{
		return fTimingSpec;
	}

	/**
	 * @return The priority of scheduling the cleanup job
	 */
	public int getPriority()
	{
		// HIGH_PRIORITY, the same as ResourceMonitor; LogFlusher uses LOW_PRIORITY.
		return HIGH_PRIORITY;
	}

	/**
	 * @return A unique string identifying the MOCleaner
	 */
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

	/**
	 * MOCleaner uses this internal class to authenticate with the Rule Engine.
	 */
	private static final class MOCleanerAuthentication extends SystemAuthentication implements AgentAuthenticatable
	{

		private final MOCleaner owner;

		MOCleanerAuthentication(MOCleaner owner, String name) throws AuthenticationException
		{
			super(name, null);
			this.owner = owner;
			initUser();

			// Marks the credential as authenticated without a password check; super gets a null
			// password.
			authenticationState = AUTHENTICATION_SUCCEEDED; // automatically authenticate
		}
	}

	/**
	 * @return A unique string identifying this task
	 */
	public String getUniqueId()
	{
		return "MOCleaner";
	}

	/**
	 * @return The Classloader in use
	 */
	public ClassLoader getLoader()
	{
		return Thread.currentThread().getContextClassLoader();
	}

}
