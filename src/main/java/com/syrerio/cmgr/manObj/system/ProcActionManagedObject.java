package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.common.system.Signal;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A collection of methods for performing actions on processes. This set of
 * methods will take some action on the target process, such as suspending,
 * restarting, or terminating the target process.
 */
 
public class ProcActionManagedObject extends ManagedObject {
	static final long serialVersionUID = -3336753465033941327L;
	
	/**
	 * The Terminate interrupt.
	 *
	 * @see #kill(Integer)
	 */
	public static final int TERMINATE = 0;
	/**
	 * The ABORT interrupt.
	 *
	 * @see #kill(Integer)
	 */
	public static final int ABORT = 1;
	/**
	 * The QUIT interrupt.
	 *
	 * @see #kill(Integer)
	 */
	public static final int QUIT = 2;
	/**
	 * The INTERRUPT interrupt.
	 *
	 * @see #kill(Integer)
	 */
	public static final int INTERRUPT = 3;
	/**
	 * The KILL interrupt.
	 *
	 * @see #kill(Integer)
	 */
	public static final int KILL = 4;


	//-----------------------------------------------------------------------------
	// Private fields.
	//-----------------------------------------------------------------------------
	/** The name of the target process. */
	protected String processName = null;

	/** The arguments passed to the target process. */
	protected String commandVars = null;

	/** The ID of the process to kill or suspend. */
	protected Integer processId = null;

	/** Suffix appended to the command line on execution. */
	private transient String backgroundStr = null;

	/** Whether or not <code>execute</code> is allowed to run the process. */
	private transient boolean foreignExecsAllowed = true;


	/**
	 * Returns the name of the MO.
	 *
	 * @exception UninitializedManagedObjectException Thrown if the process
	 *		name is not set prior to being called.
	 */
	public String getName() throws UninitializedManagedObjectException {
		// The empty-name check runs first so the rest can assume a name. Example: name "httpd",
		// commandVars "-k start", processId 42 gives "httpd -k start[42]".
		if ((processName == null) || (processName.length() == 0)) throw new UninitializedManagedObjectException(this.getClass(), "noProcessNameErr", "No process name");

		String retVal = processName;

		if (commandVars != null) retVal = retVal + " " + commandVars;

		if (processId != null) retVal  = retVal + "[" + processId.toString() + "]";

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
		// saveToAscii writes processName without a null check, so it must stay the required
		// property.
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
		v.addElement(new String("processId"));
		v.addElement(new String("commandVars"));
		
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

		/* By default run the process in the background and allow execs
		 * of the configured process.
		 */

		backgroundStr = " &";

		// Both fields are transient, so their values come from here rather than from saved state.
		// execute appends backgroundStr as text, so it must be set before execute runs.
		foreignExecsAllowed = true;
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
		// The writer is flushed but not closed, so the caller keeps ownership of the stream.
		Writer w = new BufferedWriter(new OutputStreamWriter(os));

		// The counts 13 and 11 are the lengths of the key prefixes, including the trailing space.
		w.write("processName: ", 0, 13);
		w.write(processName, 0, processName.length());
		w.write("\n");

		// Null optional fields are left out, so a later restore keeps whatever value the field
		// already holds.
		if (commandVars != null) {
			w.write("commandVars: ", 0, 13);
			w.write(commandVars, 0 , commandVars.length());
			w.write("\n");
		}

		if (processId != null) {
			w.write("processId: ", 0, 11);
			String writeStr = processId.toString();
			w.write(writeStr, 0, writeStr.length());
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
			// Only the first colon splits key from value, so values may themselves contain colons.
			int index = line.indexOf(":");
			if (index != -1) {
				String myVar = line.substring(0, index);
				// Skips the colon and the one space saveToAscii writes after it. A line whose
				// colon is its last character makes this substring throw.
				String varVal = line.substring(index + 2);

				if (myVar.equals("processName")) {
					processName = varVal;
				}
				else if (myVar.equals("commandVars")) {
					commandVars = varVal;
				}
				else if (myVar.equals("processId")) {
					try {
						processId = new Integer(varVal);
					}
					catch (NumberFormatException nfe) {
						// An unparsable ID clears the field, so the actions then apply to every
						// process matching by name and arguments.
						processId = null;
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
	 * Returns the name of the target process.
	 *
	 * @return The name of the target process.
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * Sets the name of the target process.  The process' name is also
	 * reflected in the MO name.  The value is only set at configuration time.
	 *
	 * @param processName The name of the target process.
	 */
	public void setProcessName(String processName) {
		// Outside configuration time the call is ignored without any error.
		if (this.isConfigurationTime()) this.processName = processName;
	}

	/**
	 * Returns the command arguments to the target process.
	 *
	 * @return The command arguments to the target process.
	 */
	public String getCommandVars() {
		return commandVars;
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
	 * Returns the ID of the target process.
	 *
	 * @return The Process ID of the target process.
	 */
	public Integer getProcessId() {
		return processId;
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
	 * Executes the process.  If execs are not allowed, an exception
	 * will be thrown before the exec occurs.
	 *
	 * If a path is, specified, it and a file separator is pre-appended
	 * to the processName, and then all of this is used to perform
	 * the execution.
	 *
	 * @param path If there is a path specified, it is prepended to
	 *		the process name before execution.  A file separator
	 *		is added between the two.
	 *
	 * @exception CMgrProcessException Raised if the exec failed.
	 */
	public void execute(String path) throws CMgrException {

		String cmdStr = null;
		// Checked before the command is built, so a refused exec has no side effects.
		if (!foreignExecsAllowed) throw new CMgrProcessException();

		cmdStr = path;
		// A null or empty path runs processName as given, leaving lookup to the shell. Example:
		// path "/opt/bin", name "srv", args "-d" gives "/opt/bin/srv -d &" with a '/' separator.
		if ((cmdStr != null) && (path.length() > 0))
			cmdStr = cmdStr + File.separator + processName;
		else cmdStr = processName;

		if (commandVars != null) cmdStr = cmdStr + " " + commandVars;

		// The " &" suffix makes the shell start the process in the background and return at once.
		cmdStr = cmdStr + backgroundStr;

		try {
			// The command line, with its trailing '&', is read by a shell.
			Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", cmdStr });
		}
		catch (Exception e) {
			// Any failure to start the shell, checked or not, is reported as a
			// CMgrProcessException carrying the target's identity.
			e.printStackTrace();
			throw new CMgrProcessException(processName, commandVars, processId, e.getLocalizedMessage());
		}
	}

	/**
	 * Suspends all the matching processes.
	 *
	 * @exception PlatformNotSupportedException Thrown if the platform does
	 *		not support suspending/restarting processes.
	 * @exception CMgrProcessException Thrown if there was an execption when
	 *		trying to suspend the process.
	 */
	public void suspend() throws PlatformNotSupportedException, CMgrProcessException {
		// No matching process makes this a no-op, not an error.
		int[] pids = getMatchingPids();

		for (int i = 0; i < pids.length; i++) {
			CMgrProcess.signal(pids[i], Signal.SIGTSTP);
		}
	}

	/**
	 * Restarts all the matching suspended processes.
	 *
	 * @exception PlatformNotSupportedException Thrown if the platform does
	 *		not support suspending/restarting processes.
	 * @exception CMgrProcessException Thrown if there was an execption when
	 *		trying to restart the process.
	 */
	public void restart() throws PlatformNotSupportedException, CMgrProcessException {
		int[] pids = getMatchingPids();

		for (int i = 0; i < pids.length; i++) {
			// SIGCONT goes to every match, whether it is stopped or not.
			CMgrProcess.signal(pids[i], Signal.SIGCONT);
		}
	}

	/**
	 * Kills all the matching processes.
	 * The valid values for the kill parameter are the static variables listed
	 * below.  A null value is treated as TERMINATE; any other non-listed
	 * value sends no signal. <BR>
	 *<BR>
	 *<blockquote>
	 *<I>TERMINATE = 0	==>> 	kill -15</I><BR>
	 *<I>ABORT	   = 1  ==>>	kill -6</I><BR>
	 *<I>QUIT	   = 2	==>>	kill -3</I><BR>
	 *<I>INTERRUPT = 3	==>>	kill -2</I><BR>
	 *<I>KILL	   = 4	==>>	kill -9</I><BR>
	 *</blockquote>
	 *
	 * @param killType The kill value, as listed above.
	 *
	 * @exception PlatformNotSupportedException Thrown if the platform does
	 *		not support suspending/restarting processes.
	 * @exception CMgrProcessException Thrown if there was an execption when
	 *		trying to suspend the process.
	 */
	public void kill(Integer killType) throws PlatformNotSupportedException, CMgrProcessException {
		int[] pids = getMatchingPids();
		// A null kill type is treated as TERMINATE.
		int sigVal = (killType == null) ? TERMINATE : killType.intValue();

		for (int i = 0; i < pids.length; i++) {
			// Values outside 0 to 4 match no case, so nothing is sent and no exception is thrown.
			switch (sigVal) {
				case ProcActionManagedObject.TERMINATE:
					CMgrProcess.signal(pids[i], Signal.SIGTERM);
					break;
				case ProcActionManagedObject.ABORT:
					CMgrProcess.signal(pids[i], Signal.SIGABRT);
					break;
				case ProcActionManagedObject.QUIT:
					CMgrProcess.signal(pids[i], Signal.SIGQUIT);
					break;
				case ProcActionManagedObject.INTERRUPT:
					CMgrProcess.signal(pids[i], Signal.SIGINT);
					break;
				case ProcActionManagedObject.KILL:
					CMgrProcess.signal(pids[i], Signal.SIGKILL);
					break;
			}
		}
	}


	/**
	 * Returns a list of PIDs (int values) that match the processName,
	 * processId, and commandVars fields of the class.
	 *
	 * @return An array of matching PID values.  Can be size 0.
	 */
	private int[] getMatchingPids() {
		// The name lookup picks the candidates. processId and commandVars only remove entries from
		// it.
		Vector procs = CMgrProcess.getProcessesByName(processName);
		if ((procs == null)||(procs.size() == 0)) return new int[0];

		String[] totalArgs = null;
		if (commandVars != null) {
			// Tokens split on blanks and double quotes, so quoting does not keep a phrase
			// together: -f "a b" gives -f, a and b. Each token needs only to occur somewhere in
			// the process args, in any order.
			StringTokenizer t = new StringTokenizer(commandVars, " \"");
			totalArgs = new String[t.countTokens()];
			for (int i = 0; t.hasMoreTokens(); i++) totalArgs[i] = t.nextToken();
		}
		else totalArgs = new String[0];


		// Sized for the case where every process matches, then trimmed to matchCount below.
		int[] tmpList = new int[procs.size()];
		int matchCount = 0;

		for (int i = 0; i < procs.size(); i++) {
			CMgrProcess p = (CMgrProcess) procs.elementAt(i);
			boolean saveID = true;

			// The process ID is the first thing checked.

			if ((processId != null) && (processId.intValue() != p.getProcessId())) saveID = false;

			// Now, check the arguments.

			if ((saveID) && (commandVars != null)) {
				String args = p.getArgs();
				// A blank-only commandVars gives no tokens, so any process with non-null args
				// matches. A process with null args never matches while commandVars is set.
				if (args != null) {
					for (int j = 0; j < totalArgs.length; j++) {
						if (args.indexOf(totalArgs[j]) < 0) {
							saveID = false;
							break;  // get out early.  Nothing more is needed.
						}
					}
				}
				else saveID = false; // No args when there is specific non-blanks
			}

			// If we did not get eliminated, save the process ID

			if (saveID) tmpList[matchCount++] = p.getProcessId();
		}

		// Now ensure the return array is correct length

		int[] retVal = new int[matchCount];
		for (int i = 0; i < matchCount; i++) retVal[i] = tmpList[i];

		return retVal;
	}
}
