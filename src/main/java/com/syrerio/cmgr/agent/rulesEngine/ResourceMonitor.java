package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.agent.base.CMgrProperties;
import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.common.system.CMgrWin32Process;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * This class monitors the agent for memory and handle usage. It periodically runs the garbage collector, checks the agent process and
 * stops the agent when the configured limits are exceeded.
 */
class ResourceMonitor implements Schedulable, DebugConstants {
	/**
	 * Resource lookup path: the agent's ancestors with this class inserted at index 1, filled in
	 * by the static block.
	 */
	private static Vector ancestors = null;

	private IntervalTimingSpec fTimingSpec; // Interval at which this task runs

	// the list of credentials required for this Schedulable
	private Vector credVector = null;

	/** number of times around the monitor loop since the last size check */
	private int counter = 0;

	/** size check threshold, run it when counter==sizeCount */
	private int sizeCount = 10;

	/** memory usage limit in percent */
	private int memLimit = 50;

	/** previous memory usage value, for detecting trends (-1 denotes invalid) */
	private int prevMemVal = -1;

	/** number of consecutive times memory usage is above specified threshold */
	private int shutdownLimit = 3;

	/** counter for shutdownLimit */
	private int shutdownCounter = 0;

	/** should we log memory usage? */
	private boolean logMemUsage = false;

	/** should we log handle usage? */
	private boolean logHandleUsage = false;

	/** handle usage threshold - anything above this triggers SHUTDOWN */
	private int handleLimit = 10000;

	/** The name of this process */
	private String processName = null;

	/**
	 * Constructor
	 */
	ResourceMonitor() {
		int gcInt = 60;
		// check cmgrd.properties for preferences
		Properties props = CMgrProperties.getProperties();
		String str = props.getProperty("cmgrd.resMonitor.garbageCollect.exec");
		if (str != null) {
			try {
				gcInt = Integer.parseInt(str);
			}
			catch (Exception e) {
			}

			// The GC interval has a floor of 60 seconds, which is also the default.
			if (gcInt <= 60) {
				gcInt = 60;
			}
		}

		// get the size counter
		int checkInt = 300;
		str = props.getProperty("cmgrd.resMonitor.sizeCheck.exec");
		if (str != null) {
			try {
				checkInt = Integer.parseInt(str);
			}
			catch (Exception e) {
			}

			// The size check can never run more often than the GC task.
			if (checkInt < gcInt) {
				checkInt = gcInt;
			}
		}

		// The size check runs every sizeCount GC runs; for example 300 / 60 = 5, and integer
		// division means 330 / 60 also gives 5.
		sizeCount = Math.max(1, checkInt / gcInt);

		// get our handle limit
		str = props.getProperty("cmgrd.resMonitor.handleLimit.value");
		if (str != null) {
			try {
				handleLimit = Integer.parseInt(str);
			}
			catch (Exception e) {
			}

			// Handle limits below 500 are raised to 500.
			if (handleLimit < 500) {
				handleLimit = 500;
			}
		}
		// get the memory limit
		str = props.getProperty("cmgrd.resMonitor.memLimit.value");
		if (str != null) {
			try {
				memLimit = Integer.parseInt(str);
			}
			catch (Exception e) {
			}

			// force between 10 and 90
			if (memLimit < 10) {
				memLimit = 10;
			}
			else if (memLimit > 90) {
				memLimit = 90;
			}
		}

		// get the shutdown limit
		str = props.getProperty("cmgrd.resMonitor.shutdownLimit.value");
		if (str != null) {
			try {
				shutdownLimit = Integer.parseInt(str);
			}
			catch (Exception e) {
			}

			// Zero or negative values become 1, so a single high reading can stop the agent.
			if (shutdownLimit <= 0) {
				shutdownLimit = 1;
			}
		}
		/** should we log memory usage? */
		str = props.getProperty("cmgrd.resMonitor.logMemUsage.value");
		if (str != null) {
			// Only "true", in any case, enables logging; any other value disables it.
			logMemUsage = (new Boolean(str)).booleanValue();
		}
		/** should we log handle usage? */
		str = props.getProperty("cmgrd.resMonitor.logHandleUsage.value");
		if (str != null) {
			logHandleUsage = (new Boolean(str)).booleanValue();
		}

		// create a new timing spec
		fTimingSpec = new IntervalTimingSpec();
		// set it at the frequency gleaned from props
		fTimingSpec.setFrequency(gcInt);
		// tell that we've "just run"
		fTimingSpec.hasRun(new Date());

		// create the credentials...
		MonitorAuthentication auth = null;
		try {
			auth = new MonitorAuthentication(this, System.getProperty("user.name"));
		}
		catch (AuthenticationException ae) {
		}
		// ... and put the credentials in the vector
		credVector = new Vector(1);
		credVector.addElement(auth);

		// The process is looked up by executable name, which differs by platform.
		if (OS.isWin32())
			processName = "CMGRD.EXE";
		else
			processName = "cmgrd";
	}

	/**
	 * This method is called by the rules engine according to the timing spec.
	 */
	public void run() {
		try {
			// move some stuff out of the heap
			System.gc();

			// should we look at the process?
			if (++counter != sizeCount) {
				return;
			}
			counter = 0;

			// get info from the system on our process
			Vector v = CMgrProcess.getProcessesByName(processName);
			if (v == null || v.size() == 0) {
				return;
			}

			CMgrProcess p = null;
			// If several processes match the name, only the first one returned is inspected.
			p = (CMgrProcess) v.elementAt(0);
			// call the native method to poke about the process
			p.getProcessId();
			int memPercent = p.getPercentRealMemoryUsage();

			if (logMemUsage) {
				String desc = ResourceFile.getParameterizedString(ancestors,
						"memPageStr", Integer.toString(p.getImageSizeInPages()), "system memory pages = %s");
				LogEntry le = new LogEntry(desc);
				Logger.GetSystemLogger().write(le);
			}

			// the handle count is only available on Win32
			if (p instanceof CMgrWin32Process) {
				int numHandles = ((CMgrWin32Process) p).getNumHandles();
				if (logHandleUsage) {
					String desc = ResourceFile.getParameterizedString(ancestors,
							"sysHandleStr", Integer.toString(numHandles), "system handles = %s");
					LogEntry le = new LogEntry(desc);
					Logger.GetSystemLogger().write(le);
				}
				// check for limits
				if (numHandles > handleLimit) {
					// shutdown!
					CMgrd.stopAgent(0);
				}
			}

			// set the stage for trending
			if (prevMemVal == -1) {
				prevMemVal = memPercent;
			}
			else if (memPercent > prevMemVal) {
				// memory usage increasing since last check
				String desc = ResourceFile.getParameterizedString(ancestors,
						"sysMemUpStr", Integer.toString(memPercent), "system memory increased to %s");
				LogEntry le = new LogEntry(desc);
				le.setSeverity(1);
				Logger.GetSystemLogger().write(le);
				prevMemVal = memPercent;
				// A rise that reaches memLimit counts once; for example memLimit 50 and readings
				// 40 then 55 give a count of 1.
				if (prevMemVal >= memLimit) {
					shutdownCounter++;
				}
			}
			else if (prevMemVal > memPercent) {
				//memory usage decreased since last check
				prevMemVal = memPercent;
				shutdownCounter = 0;
			}
			else if (prevMemVal >= memLimit) {
				shutdownCounter++;
			}

			// check for memory limit
			if (shutdownCounter >= shutdownLimit) {
				// shutdown!
				CMgrd.stopAgent(0);
			}

		}
		catch (Exception e) {
			// Every failure, including one from stopAgent, is logged and swallowed so that the
			// scheduler keeps running the task.
			LogEntry le = new LogEntry(e);
			Logger.GetSystemLogger().write(le);
		}
	}

	/**
	 * @return the TimingSpec for this Schedulable
	 */
	public TimingSpec getTimingSpec() {
		return fTimingSpec;
	}

	/**
	 * @return The priority of scheduling the monitor job
	 */
	public int getPriority() {
		return HIGH_PRIORITY;
	}

	/**
	 * @return A unique string identifying the ResourceMonitor
	 */
	public String name() {
		return getClass().getName();
	}

	/**
	 * @return the vector containing the collection of credentials required to run this task
	 */
	public Vector getAuthenticationCredentials() {
		return credVector;
	}

	/**
	 * the list of credentials can be extended by this method.
	 * 
	 * @param sa
	 *            Authenticatable
	 */
	public void setAuthenticationCredentials(Authenticatable sa) {
		credVector.addElement(sa);
	}

	/**
	 * ResourceMonitor uses this internal class to authenticate with the Rule Engine. 
	 */
	private static final class MonitorAuthentication extends SystemAuthentication implements AgentAuthenticatable {

		private final ResourceMonitor owner;

		MonitorAuthentication(ResourceMonitor owner, String name) throws AuthenticationException {
			super(name, null);
			this.owner = owner;
			initUser();

			authenticationState = AUTHENTICATION_SUCCEEDED; // automatically authenticate
		}
	}

	/**
	 * @return A unique string identifying this task
	 */
	public String getUniqueId() {
		return "ResourceMonitor";
	}

	/**
	 * @return The Classloader in use
	 */
	public ClassLoader getLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	static {
		// Index 1 requires getAncestors() to return at least one element; it must be a fresh
		// Vector, because it is changed in place.
		ancestors = CMgrd.getAncestors();
		ancestors.insertElementAt(ResourceFile.getClassName(ResourceMonitor.class), 1);
	}
}
