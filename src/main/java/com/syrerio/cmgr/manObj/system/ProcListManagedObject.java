package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A managed object used to obtain lists of the currently running processes
 * on the system, optionally filtered by process name and process ID.
 * <BR><BR>
 * This class is non-saveable, non-restoreable and non-configurable.  Its
 * name is the empty string.
 */

public class ProcListManagedObject extends ManagedObject {
	static final long serialVersionUID = -6377498733959365482L;

	/**
	 * The name of the MO.
	 *
	 * @return The empty string.
	 */
	public String getName() {
		// The empty name follows from this MO having no target process.
		return "";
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
	 * Returns the list of required properties.  This MO has none, so this
	 * routine will return <b>null</b>.
	 *
	 * @return <b>null</b>.
	 */
	public Enumeration requiredProperties() {
		// Callers get null here, not an empty enumeration, and must check for it.
		return null;
	}

	/**
	 * Returns the list of configuration properties. This MO is non-configurable
	 * so there are no properties and this will return <b>null</b>.
	 *
	 * @return <b>null</b>.
	 */
	public Enumeration configurationProperties() {
		return null;
	}

	/**
	 * JNI routines are not required for this MO.  This routine will return <b>false</b>
	 *
	 * @return <b>false</b>
	 */
	public boolean hasJNI() {
		return false;
	}

	/**
	 * JNI routines are not required for this MO.  This routine will return <b>null</b>
	 */
	public Vector getJNI() {
		return null;
	}

	/**
	 * Initilization method required by the <code>ManagedObject</code> class.
	 */
	public synchronized void initMO() {
		// Do nothing.
	}

	/**
	 * Saves any unique data to the passed stream.  This class is non-saveable
	 * so this routine does nothing.
	 *
	 * @param os The stream to save to.
	 */
	public synchronized void saveToAscii(OutputStream os) {
		// Do nothing since the MO is not saveable.
	}

	/**
	 *
	 * Restores any unique data from the passed stream.  The format of the stream
	 * is expected to be the same format as the <code>saveToAscii(OutputStream os)</code>
	 * routine would write.  This class is non-restoreable, so this routine does
	 * nothing.
	 *
	 * @param is The stream to read from.
	 *
	 *
	 * @see #saveToAscii(OutputStream)
	 */
	public synchronized void restoreFromAscii(InputStream is) {
		// Do nothing since the MO is not restorable
	}
	
	/**
	 * Performs any necessary cleanup prior to the managed object being destroyed.
	 */
	public synchronized void shutdown() {
		// Do nothing
	}

	/**
	 * Returns whether this MO is saveable or not.  This MO is non-saveable,
	 * so this routine will return <b>false</b>.
	 *
	 * @return <b>false</b>
	 */
	public boolean isSaveable() {
		return false;
	}

	/**
	 * Returns a list of processes that match the passed filters.
	 *
	 * <ul><li>processName - A program name.  A process matches when its
	 *		program name, up to the first blank, is this name or ends with
	 *		'/' followed by this name.  If <b>null</b> or empty string is passed, the
	 *		filter on names is ignored.
	 *	</li>
	 *	<li>processId - A process identifier.  If <b>null</b> or negative,
	 *		the filter on process identifiers is ignored.</li>
	 * </ul>
	 * <BR>
	 * Both filters are optional.  If no filter is passed,
	 * then a list containing all currently running processes is
	 * returned.
	 *
	 * @param processName The process name to filter on.
	 * @param processId The process identifier to filter on.
	 *
	 * @return The filtered list of process objects.  This routine returns an
	 *		empty vector when there are no running processes or the filter
	 *		removed all candidates.
	 */
	public Vector getProcesses(String processName, Integer processId) {

		Vector procs = CMgrProcess.getAllProcesses(false);

		// A null process list becomes an empty vector, so callers never receive null.
		if (procs == null) return new Vector();

		if ((processName != null) && (processName.length() > 0)) {
			// Entries are removed in place while walking backwards, so a removal never shifts an
			// index still to be visited.
			for (int i = procs.size() - 1; i >= 0; i--) {
				CMgrProcess proc = (CMgrProcess) procs.elementAt(i);
				String programName = proc.getProgramName();

				// Only the text before the first blank is compared, so arguments in the program
				// name do not affect the match.
				int index = programName.indexOf(" ");
				if (index != -1) programName = programName.substring(0, index);

				// Example: filter "sh" keeps "sh" and "/bin/sh" but drops "bash", because the
				// character before the match must be '/'.
				if (!programName.endsWith(processName)) procs.removeElementAt(i);
				else {
					index = programName.lastIndexOf(processName);
					if ((index < 0) || ((index > 0) && (programName.charAt(index-1) != '/')))
						procs.removeElementAt(i);
				}
			}
		}

		// Negative IDs switch the filter off. Zero is still a real filter value.
		if ((processId != null) && (processId.intValue() >= 0)) {
			int procId = processId.intValue();

			for (int i = procs.size() - 1; i >= 0; i--) {
				CMgrProcess proc = (CMgrProcess) procs.elementAt(i);
				if (procId != proc.getProcessId()) procs.removeElementAt(i);
			}
		}

		// The result is a new vector, separate from the one the lookup returned.
		Vector retVal = new Vector(procs.size());
		for (int i = 0; i < procs.size(); i++) retVal.addElement(procs.elementAt(i));

		return retVal;
	}
}
