package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A collection of methods for obtaining information about a specific
 * process on the system.
 * <BR><BR>
 * The process is identified by its process name, and optionally by its
 * command arguments and process ID.  Specifying a process name without a
 * process ID will cause this MO to associate with the first matching
 * process.
 * <BR><BR>
 * The process data is looked up again on every get call.
 */

public class ProcessManagedObject extends ManagedObject implements SystemSnmpOID {
	static final long serialVersionUID = 3164847668629014739L;

	//-----------------------------------------------------------------------------
	// Private fields.
	//-----------------------------------------------------------------------------
	/** The name of the target process. */
	protected String processName = null;

	/** The arguments passed to the target process. */
	protected String commandVars = null;

	/** The ID of the target process. */
	protected Integer processId = null;

	/** This holds the class which does the actual data collection of the process.
		If it is NULL we assume the process is dead or non-existent. */
	protected transient CMgrProcess processData = null;

	/** Flag for monitoring a process by name only.  Not consulted by this class. */
	protected transient boolean monitorProcessByNameOnly = false;

	/**
	 * Returns the name of the MO.  The name of this MO is the name of the process,
	 * and the command variables string, and the process ID if given.
	 *
	 * @return The name of the process.
	 */
	public String getName() throws UninitializedManagedObjectException {
		// The empty-name check runs first so the rest can assume a name. Example: "java -jar
		// app.jar" with ID 7 gives "java -jar app.jar[7]".
		if ((processName == null) || (processName.length() == 0)) throw new UninitializedManagedObjectException(this.getClass(), "noProcessNameErr", "No Process Name");

		String retVal = processName;

		if (commandVars != null) retVal = retVal + " " + commandVars;

		if (processId != null) retVal = retVal + "[" + processId.toString() + "]";

		return retVal;
	}

	/**
	 * Returns information about this managed object.  This method
	 * must return an instance of <code>CMgrInfoObject</code> that describes
	 * the managed object.  The <code>CMgrInfoObject</code> <B>MUST</B> contain
	 * the following fields.  Additional fields may be added as necessary.
	 * <DL>
	 *	<DT><B>vendor</B></DT>
	 *	<DD>
	 *		 Specifies the name of the software that provides this managed object.
	 *	</DD>
	 *  <DT><B>moVersion</B></DT>
	 *  <DD>
	 *		The version of the managed object.  Can be set from the the <code>Versions</code>
	 *		class.<BR>
	 *		Format: <I>"version_number.release_number.modification_number"</I>
	 *  </DD>
	 *  <DT><B>creationDate</B></DT>
	 *  <DD>
	 *		Specifies the date of the managed object's first release.  Can be set
	 *		from the <code>Versions</code> class.<BR>
	 *		Format: <I>YYYYMMDD</I>
	 *  </DD>
	 *  <DT><B>type</B></DT>
	 *	<DD>
	 *		Specifies the type of policy objects represented by this MO.<BR>
	 *		Value: <I>system</I>
	 *	</DD>
	 * </DL>
	 *
	 * @return The <code>CMgrInfoObject</code> for this managed object.
	 *
	 * @see com.syrerio.cmgr.manObj.base.CMgrInfoObject
	 * @see com.syrerio.cmgr.manObj.base.Versions
	 */
	public CMgrInfoObject getCMgrInfoObject() {
		return new CMgrInfoObject("Acme Software Corp.", Versions.BASE_MO_VERSION.toFullString(), Versions.RELEASE_DATE, "system");
	}

	/**
	 * Returns the list of required properties.  The 
 	 * <code>saveToAscii</code> routine will test these properties for 
	 * <code>null</code>.  If any return null, the save will fail.
	 *
	 * @return An <code>Enumeration</code> of the required properties.
	 */
	public Enumeration requiredProperties() {
		Vector v = new Vector(1);
		v.addElement(new String("processName"));
		return v.elements();
	}

	/**
	 * Returns the list of configuration properties.
	 *
	 * @return An <code>Enumeration</code> of the configuration properties.
	 */
	public Enumeration configurationProperties() {
		Vector v = new Vector(2);
		v.addElement(new String("commandVars"));
		v.addElement(new String("processId"));
		return v.elements();
	}


	/**
	 * Indicates whether the managed objects required JNI libraries are being
	 * used.  This managed object should not require JNI libraries.
	 *
	 * @return <code>false</code>
	 */
	public boolean hasJNI() {
		return false;
	}


	/**
	 * Returns info on the JNI library for this MO. This managed
	 * object does not use JNI libraries.
	 *
	 * @return <code>null</code>
	 */
	public Vector getJNI() {
		return null;
	}


	/**
	 * Initialization method required by <code>ManagedObject</code>.
	 */
	public synchronized void initMO() {
		// Resolving here gives processData a value right after init. Every getter resolves again
		// anyway.
		getProcess();
	}


	/**
	 * Saves the information of the managed object's non-static member fields.
	 *
	 * @param os The <code>OutputStream</code> to save to.
	 *
	 * @exception IOException Thrown if there was a problem writing to the
	 *		<code>OutputStream</code>.
	 */
	public synchronized void saveToAscii(OutputStream os) throws IOException {
		Writer w = new BufferedWriter(new OutputStreamWriter(os));

		w.write("processName: ", 0, 13);
		// processName is written without a null check, which is why requiredProperties lists it.
		w.write(processName, 0, processName.length());
		w.write("\n");

		if (commandVars != null) {
			w.write("commandVars: ", 0, 13);
			w.write(commandVars, 0 , commandVars.length());
			w.write("\n");
		}

		if (processId != null) {
			w.write("processId: ", 0, 11);
			String outVal = processId.toString();
			w.write(outVal, 0, outVal.length());
			w.write("\n");
		}

		w.flush();
	}


	/**
	 * Initializes the class with values read in from the specified
	 * stream.  The stream is expected to be in the same format as
	 * the <code>saveToAscii(OutputStream os)</code> stream would write.
	 *
	 * @param is The stream to read from.
	 *
	 * @exception IOException If there is a problem reading from the
	 *		stream.
	 *
	 * @see #saveToAscii(OutputStream)
	 */
	public synchronized void restoreFromAscii(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is));

		String line = null;
		while ((line = r.readLine()) != null) {
			int index = line.indexOf(":");
			if (index != -1) {
				String myVar = line.substring(0, index);
				// Skips the colon and the single space that saveToAscii writes after it.
				String varVal = line.substring(index + 2);

				if (myVar.equals("processName")) {
					processName = varVal;
				}
				else if (myVar.equals("commandVars")) {
					commandVars = varVal;
				}
				else if (myVar.equals("processId")) {
					// Unlike ProcActionManagedObject, which clears the ID on a bad value, this
					// keeps the previous ID.
					try {
						processId = new Integer(varVal);
					}
					catch (Exception e) {
						// Do nothing.  The process ID stays unchanged.
					}
				}
			}
		}
	}


	/**
	 * Performs any necessary cleanup prior to the managed object being destroyed.
	 */
	public synchronized void shutdown() {
		// Do nothing.  There is no members to cleanup at the moment.
	}


	/**
	 * Returns the OID of the enterprise for which all traps generated by this 
	 * Managed Object should have.
	 *
	 * @return The enterprise OID.
	 */
	public int[] getEnterpriseOID() {
		// This returns the shared constant array itself, so a caller that changes it changes it
		// for every user.
		return SystemSnmpOID.SYSTEM_SNMP_OID;
	}


	/**
	 * Maps method values to trap names for the events represented by this MO.
	 * The valid trap values are 21-29.  These values are mapped as follows:
	 * <ul>
	 *	<li>started == 21</li>
	 *	<li>terminated == 22</li>
	 *	<li>exists == 23</li>
	 *	<li>threadCount == 24</li>
	 *	<li>startTime == 25</li>
	 *	<li>percentCpuUsage == 26</li>
	 *	<li>realMemory == 27</li>
	 *	<li>totalMemory == 28</li>
	 *	<li>suspended == 29</li>
	 * </ul>
	 *
	 * @param propertyStr The property whose trap value is to be returned.
	 */
	public int getTrapValue(String propertyStr) {
		// -1 is returned for null or unrecognized property names.
		int trapVal = -1;

		if (propertyStr != null) {
			if (propertyStr.equals("started")) trapVal = 21;
			else if (propertyStr.equals("terminated")) trapVal = 22;
			else if (propertyStr.equals("exists")) trapVal = 23;
			else if (propertyStr.equals("threadCount")) trapVal = 24;
			else if (propertyStr.equals("startTime")) trapVal = 25;
			else if (propertyStr.equals("percentCpuUsage")) trapVal = 26;
			else if (propertyStr.equals("realMemory")) trapVal = 27;
			else if (propertyStr.equals("totalMemory")) trapVal = 28;
			else if (propertyStr.equals("suspended")) trapVal = 29; 
		}

		return trapVal;
	}


	/**
	 * Returns the text string to be mailed as part of the alert message.
	 * This routine builds the message based on the method name, and
	 * result returned as an event.  The method names this MO supports
	 * are below. Any other value passed as the method name will result
	 * in just the MO name being returned.
	 *<ul>
	 *	<li>getStarted</li>
	 *	<li>getTerminated</li>
	 *	<li>isExists</li>
	 *	<li>getSuspended</li>
	 *	<li>getThreadCount</li>
	 *	<li>getPercentCpuUsage</li>
	 *	<li>getRealMemory</li>
	 *	<li>getTotalMemory</li>
	 *  <li>getStartTime</li>
	 *</ul>
	 *
	 * @param method The method that was executed on a trap condition.
	 * @param result The result returned from the execution.
	 *
	 * @return The text email string.
	 */
	public String getMailString(String method, Object result) {
		String retVal = null;

		try {
			// getName throws when processName is null or empty. The fallback then uses the raw
			// field, which may itself be null or empty.
			retVal = getName();
		}
		catch (Exception e) {
			retVal = processName;
		}

		// method must be non-null. A Boolean branch given any other result type returns the bare
		// name.
		if (method.equals("getStarted")) {
			if (result instanceof Boolean) {
				if (((Boolean) result).booleanValue()) retVal = retVal + " was started since the last check.";
				else retVal = retVal + " was NOT started since the last check.";
			}
		}
		else if (method.equals("getTerminated")) {
			if (result instanceof Boolean) {
				if (((Boolean) result).booleanValue()) retVal = retVal + " was terminated since the last check.";
				else retVal = retVal + " was NOT terminated since the last check.";
			}
		}
		else if (method.equals("isExists")) {
			if (result instanceof Boolean) {
				if (((Boolean) result).booleanValue()) retVal = retVal + " exists.";
				else retVal = retVal + " does NOT exist.";
			}
		}
		else if (method.equals("getSuspended")) {
			if (result instanceof Boolean) {
				if (((Boolean) result).booleanValue()) retVal = retVal + " is suspended.";
				else retVal = retVal + " is NOT suspended.";
			}
		}
		else if (method.equals("getThreadCount")) {
			// The numeric branches call toString on result, so result must be non-null here.
			retVal = retVal + " thread count = "  + result.toString();
		}
		else if (method.equals("getPercentCpuUsage")) {
			retVal = retVal + " percent system CPU usage = " + result.toString();
		}
		else if (method.equals("getTotalMemory")) {
			retVal = retVal + " total memory usage = " + result.toString();
		}
		else if (method.equals("getRealMemory")) {
			retVal = retVal + " percent system memory usage = " + result.toString();
		}
		else if (method.equals("getStartTime") && (result instanceof Date)) {
			DateFormat df = DateFormat.getDateTimeInstance();

			// Formats in the JVM's default time zone and locale.
			df.setTimeZone(TimeZone.getDefault());
			retVal = retVal + " was started on "  + df.format((Date) result);
		}

		return retVal;
	}


	/**
	 * Sets the name of the target process.  The process' name is also
	 * reflected in the MO name.  The value is only set at configuration time.
	 *
	 * @param processName The name of the target process.
	 */
	public void setProcessName(String processName) {
		if (this.isConfigurationTime()) this.processName = processName;
	}


	/**
	 * Returns the name of the target process.
	 *
	 * @return The name of the target process.
	 */
	public String getProcessName() {
		return processName;
	}


	/**
	 * Assigns the ID of the target process.  The process ID is reflected in
	 * this MO name.  The value is only set at configuration time.
	 *
	 * @param processId The ID of the target process.
	 */
	public void setProcessId(Integer processId) {
		if (this.isConfigurationTime()) this.processId = processId;
	}


	/**
	 * Returns the ID of the target process.
	 *
	 * @return The Process ID of the target process.
	 */
	public Integer getProcessId() {
		return processId;
	}


	/**
	 * Sets the command arguments to the target process.  The commands
	 * arguments are reflected in the MO name.  The value is only set at
	 * configuration time.
	 *
	 * @param commandVars The command arguments to the target process.
	 */
	public void setCommandVars(String commandVars) {
		if (this.isConfigurationTime()) this.commandVars = commandVars;
	}


	/**
	 * Returns the command arguments to the target process.
	 *
	 * @return The command arguments to the target process.
	 */
	public String getCommandVars() {
		return commandVars;
	}
	


	//-----------------------------------------------------------------------------
	// Supported getter/compare methods.
	//-----------------------------------------------------------------------------
	/**
	 * Returns the start time of the process in milliseconds, or <b>0</b>
	 * if the process does not exist.
	 *
	 * @return The start time as a Long.
	 */
	public synchronized Long getStarted() throws CMgrProcessException {
		// checkCache(false) never throws. A missing process yields 0, which the compare methods
		// treat as "not running".
		if (checkCache(false))
			return new Long(processData.getProcessStartTimeMilli());

		return new Long(0);
	}


	/**
	 * Compares two Long values returned from the <code>getStarted()</code> method.
	 * The evaluation is true if the new value is greater than 0 and either the
	 * old value is 0 or differs from the new value.
	 *
	 * @param oldValue The previous value to compare the current value to.
	 * @param newValue The current value to compare the previous value to.
	 *
	 * @return True if the process was started, false otherwise.
	 */
	public boolean compareStarted(Long oldValue, Long newValue) {
		boolean retVal = false;
		
		// Both values must be non-null. Examples: 0 to 5000 is true, 5000 to 6000 is true (new
		// start time), 5000 to 5000 is false, 5000 to 0 is false.
		if (oldValue.longValue() == 0) {
			if (newValue.longValue() > 0) retVal = true;
		}
		else if ((newValue.longValue() > 0) && (oldValue.longValue() != newValue.longValue()))
			retVal = true;

		return retVal;
	}


	/**
	 * Returns the start time of the process in milliseconds, or <b>0</b>
	 * if the process does not exist.
	 *
	 * @return The start time as a Long.
	 */
	public synchronized Long getTerminated() throws CMgrProcessException {
		// This returns the same value as getStarted. The "terminated" meaning comes only from
		// compareTerminated.
		if (checkCache(false))
			return new Long(processData.getProcessStartTimeMilli());
		return new Long(0);
	}


	/**
	 * Compares two Long values returned from the <code>getTerminated()</code> method.
	 * The evaluation is true if the old value is greater than 0 and either the
	 * new value is 0 or differs from the old value.
	 *
	 * @param oldValue The previous value to compare the current value to.
	 * @param newValue The current value to compare the previous value to.
	 *
	 * @return True if the process was terminated, false otherwise.
	 */
	public boolean compareTerminated(Long oldValue, Long newValue) {
		boolean retVal = false;

		// Both values must be non-null. Examples: 5000 to 0 is true, 5000 to 6000 is true (the
		// earlier instance is gone), 0 to 6000 is false.
		if (newValue.longValue() == 0) {
			if (oldValue.longValue() > 0) retVal = true;
		}
		else if ((oldValue.longValue() > 0) && (oldValue.longValue() != newValue.longValue()))
			retVal = true;

		return retVal;
	}


	/**
	 * Returns whether a matching process exists in the process table.
	 *
	 * @return True if the process exists, false otherwise.
	 */
	public boolean isExists() throws CMgrProcessException {
		// checkCache is synchronized itself, so this method needs no lock of its own.
		return checkCache(false);
	}


	/**
	 * Gets the current thread count of the process.
	 *
	 * @return The current number of threads.
	 */
	public synchronized Integer getThreadCount() throws CMgrProcessException {
		// checkCache(true) throws when nothing matches, so processData is non-null below. Holding
		// the lock keeps another caller on this instance from replacing it in between.
		checkCache(true);
		return new Integer(processData.getNumberOfThreads());
	}


	/**
	 * Returns the start time of the process as a <code>Date</code> object.
	 *
	 * @return The start time of the process.
	 */
	public synchronized Date getStartTime() throws CMgrProcessException {
		checkCache(true);
		return processData.getProcessStartTime();
	}


	public synchronized Long getSystemCpu() throws CMgrProcessException {
		checkCache(true);
		return new Long(processData.getSystemCpuTime());
	}


	public synchronized Long getUserCpu() throws CMgrProcessException {
		checkCache(true);
		return new Long(processData.getUserCpuTime());
	}

	/**
	 * Returns the percent of CPU usage by the process.  The value ranges
	 * from 0-100.
	 *
	 * @return The precent of CPU time used by the process.
	 */
	public synchronized Integer getPercentCpuUsage() throws CMgrProcessException {
		checkCache(true);
		return new Integer(processData.getPercentCpuUsage());
	}


	/**
	 * Returns the precent of system real memory used by the process.  The
	 * value ranges from 0-100.
	 *
	 * @return The percent system real memory used by the process.
	 */
	public synchronized Integer getRealMemory() throws CMgrProcessException {
		checkCache(true);
		return new Integer(processData.getPercentRealMemoryUsage());
	}

	/**
	 * Returns the total number of real and virtual memory used by the process.
	 * The value is in pages.
	 *
	 * @return The physical and virtual memory used by the process, in pages.
	 */
	public synchronized Integer getTotalMemory() throws CMgrProcessException {
		checkCache(true);
		return new Integer(processData.getImageSizeInPages());
	}


	/**
	 * Returns the name of the user which owns the process.
	 *
	 * @return The user name of the process owner.
	 */
	public synchronized String getUserName() throws CMgrProcessException {
		checkCache(true);
		// The user object is dereferenced directly, with no null check.
		return processData.getUser().getName();
	}


	/**
	 * Returns whether the process is in a suspended state or not.
	 *
	 * @return True if the process is suspended, false otherwise.
	 */
	public synchronized boolean isSuspended() throws CMgrProcessException {
		checkCache(true);
		return processData.isSuspended();
	}

	/**
	 * All values come from one refresh, so they describe the same process. TERMINATED is never
	 * produced here, because a missing process throws instead.
	 */
	public synchronized ProcAttributes getProcAttributes() throws CMgrProcessException {
		Integer state = null;

		checkCache(true);
		if (processData.isSuspended()) state = new Integer(ProcAttributes.SUSPENDED);
		else state = new Integer(ProcAttributes.RUNNING);

		ProcAttributes attribs = new ProcAttributes(state,
													processData.getProcessStartTime(),
													new Integer(processData.getPercentCpuUsage()),
													new Integer(processData.getPercentRealMemoryUsage()),
													new Integer(processData.getImageSizeInPages()),
													new Integer(processData.getNumberOfThreads()));

		return attribs;
	}

	
	//-----------------------------------------------------------------------------
	// Private methods.
	//-----------------------------------------------------------------------------

	/**
	 * Refreshes the process data before allowing a get call to be made.  This
	 * call is synchronized so that two get calls from the same instance do
	 * not refresh the data at the same time.
	 *
	 * @param throwException Whether this method should throw an exception or not
	 *		if no matching process is found.
	 *
	 * @exception CMgrProcessException Thrown if no matching process is found
	 *		and the throwException parameter is set to true.
	 *
	 * @return Whether a matching process was found.
	 *		This method will always return true if the throwException flag is
	 *		set to true.
	 */
	private synchronized boolean checkCache(boolean throwException) throws CMgrProcessException {
		// Update cache first
		
		getProcess();

		// With throwException set, a true return always means processData is non-null.
		if (throwException && (processData == null)) {
			throw new CMgrProcessException(processName, commandVars, processId);
		}
		
		return (processData != null);
	}


	/**
	 * Updates the process object for this managed object.  The
	 * parameters influencing this call are the processName, processId,
	 * and commandVars fields.  If processId is null, the first process
	 * matching the name and arguments is used.  Otherwise the process
	 * with that ID is used if its name and arguments match.  If no
	 * candidate is found, the process object is set to null.
	 */
	private void getProcess() { 
		// Cleared first, so any path that finds no match leaves null, which checkCache reports as
		// a missing process.
		processData = null;

		String[] totalArgs = null;
		if (commandVars != null) {
			// Same tokenizing as in ProcActionManagedObject: blanks and double quotes both split,
			// and each token may match anywhere in the args.
			StringTokenizer t = new StringTokenizer(commandVars, " \"");
			totalArgs = new String[t.countTokens()];
			for (int i = 0; t.hasMoreTokens(); i++) totalArgs[i] = t.nextToken();
		}
		else totalArgs = new String[0];

		// Without an ID, the first match in lookup order wins, even if several processes match.
		if (processId == null) {
			Vector v = CMgrProcess.getProcessesByName(processName);
			for (int i = 0; (v != null) && (i < v.size()); i++) {
				CMgrProcess p = (CMgrProcess) v.elementAt(i);
				String args = p.getArgs();

				// With no commandVars, the first process found by name is taken, including one
				// whose args are null.
				if (commandVars == null) {
					processData = p;
					break;
				}

				// Null args never match while commandVars is set, even when it yields no tokens.
				if (args != null) {
					boolean allCheck = true;
					for (int j = 0; j < totalArgs.length; j++) {
						if (args.indexOf(totalArgs[j]) < 0) {
							allCheck = false;
							break;  // get out early.  Nothing more is needed.
						}
					}

					if (allCheck) {
						processData = p;
						break;
					}
				}
			}


			return;  // Done here, just return
		}
		else {
			CMgrProcess p = CMgrProcess.getProcess(processId.intValue());

			// With an ID, the program name must equal processName exactly. processName must be
			// non-null on this path.
			if ((p != null) && (processName.equals(p.getProgramName()))) {
				String args = p.getArgs();

				if (commandVars == null) processData = p;
				else if (args != null) {
					boolean allCheck = true;
					for (int i = 0; i < totalArgs.length; i++) {
						if (args.indexOf(totalArgs[i]) < 0) {
							allCheck = false;
							break;  // get out early.  Nothing more is needed.
						}
					}

					if (allCheck) processData = p;
				}
			}
		}
	}
}
