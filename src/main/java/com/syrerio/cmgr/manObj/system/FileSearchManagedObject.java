package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This is used to find files and directories matching certain name/path, size and
 * modification date criteria.
 */
public class FileSearchManagedObject extends ManagedObject implements SystemSnmpOID {
	static final long serialVersionUID = 7441047951836655799L;

	protected FileSearchCriteria fileSearch = null;

	public String getName() throws UninitializedManagedObjectException {
		if (fileSearch == null)
			throw new UninitializedManagedObjectException(getClass(),
										"noFileSearchErr",
										"No file search defined");
		// The criteria's toString, including its hashCode, is the key for cached matches in the
		// rule namespace.
		return fileSearch.toString();
	}

	/**
	 * This returns this ManagedObject implementations' CMgrInfoObject that
	 * identifies the author, version, etc of the MO.
	 *
	 * @return CMgrInfoOBject for the MO
	 */
	public CMgrInfoObject getCMgrInfoObject() {
		return new CMgrInfoObject("Example Vendor Ltd.",
								  Versions.BASE_MO_VERSION.toFullString(),
								  Versions.RELEASE_DATE,
								  "system");
	}

	/**
	 * This returns an Enumeration of java.lang.String objects where each
	 * String is the name of a property that MUST be set during the
	 * configuration time for the object.  This list is used by the
	 * configuration MOs to determine if the user has tried to declare a
	 * MO and has left out required configuration parameters.
	 *
	 * @return Enumeration of java.lang.Strings with names of required properties
	 */
	public Enumeration requiredProperties() {
		Vector v = new Vector(1);
		v.addElement(new String("fileSearch"));
		return v.elements();
	}

	/**
	 * This returns an Enumeration of java.lang.String objects where each
	 * String is the name of a property that can be set during the configuration
	 * time for the object.  This list is used by the configuration MOs to
	 * determine if the user has tried to set a value before or after startup<BR>.
     *
     * This MO has no properties that can be set before startup.
     *
     * @return Enumeration of java.lang.Strings with names of before startup properties
     */
	public Enumeration configurationProperties() {
		return null;
	}

	/**
	 * This returns if the MO has any JNI components.
	 *
	 * @return false this MO has no JNI components
	 */
	public boolean hasJNI() {
		return false;
	}

	/**
	 * This returns a Vector of JNIVector objects, one for each ManagedObject
	 * implementation that will be called during startup.
	 *
	 * @return null as this MO has no JNI components
	 */
	public Vector getJNI() {
		return null;
	}

	/**
     * Initializes the MO; there is nothing to set up here.
     */
	public synchronized void initMO() {}

	/**
	 * Writes the search criteria in ASCII form to the output stream,
	 * if a search is defined.
	 *
	 * @param os OutputStream to write to
	 * @exception IOException thrown if an error occurs while writing
	 */
	public synchronized void saveToAscii(OutputStream os)
											throws IOException {
		if (fileSearch != null)
			fileSearch.saveToAscii(os);
	}

	/**
	 * Reads the search criteria in ASCII form from the input stream
	 * into a new FileSearchCriteria.
	 *
	 * @param is InputStream to read from
	 * @exception IOException thrown if the restore fails
	 */
	public synchronized void restoreFromAscii(InputStream is)
											throws IOException {
		// Replaces any existing criteria even if the stream is empty, which leaves a default
		// search with a null rootDir.
		fileSearch = new FileSearchCriteria();
		fileSearch.restoreFromAscii(is);
	}

	/**
	 * This triggers the abortion of the search.
	 */
	public synchronized void shutdown() {
		// Signal the running search to stop; don't wait for it.
		fileSearch.abortSearch();
	}

	/**
	 * This method returns the component's base enterprise object ID.  This
	 * can either be the exact OID of a class or the OID of an enterprise
	 * component.  The OID should be a static constant some interface.
	 *
	 * @return int[] defining the base OID for a ManagedObject
	 */
	public int[] getEnterpriseOID() {
		return SystemSnmpOID.SYSTEM_SNMP_OID;
	}

	/**
	 * This method loads the property string integer value from the appropriate
	 * interface containing the definitions for the class.  If there is no
	 * match, a -1 must be returned by default.
	 *
	 * @return int value of the property from the class' interface
	 */
	public int getTrapValue(String propertyStr) {
		int trapVal = -1;
		if (propertyStr != null) {
			if (propertyStr.equals("matches"))
				trapVal = 11;
		}
		return trapVal;
	}

	/**
	 * This gets the plain text summary string for a method execution result
	 * to print with the mail in place of the trap.
	 *
	 * @param method name of method executed
	 * @param result result object from the method call
	 * @return String summary of the event that caused the mail
	 */
	public String getMailString(String method, Object result) {
		// Assumes fileSearch is set; a null search throws NullPointerException here.
		String retVal = "\nSearch starting at \"" +
						fileSearch.getRootDir() +
						"\" with the following criteria:\n";
		//
		// Package string name part of search if specified.
		//
		if (fileSearch.getNameSearch() != null) {
			retVal += "     - Name matches \"" +
					  fileSearch.getNameSearch() + "\"\n";
		}
		//
		// Package string size part of search if specified.
		//
		if (fileSearch.getSizeCheck() >= 0) {
			retVal += "     - Size ";
			if (fileSearch.getSizeComparison() == FileSearchCriteria.LESS_THAN)
				retVal += "<= ";
			else
				retVal += ">= ";
			retVal += Long.toString(fileSearch.getSizeCheck()) + " bytes\n";
		}
		//
		// Package string type search part of search.
		//
		retVal += "     - Type = ";
		// Only exact combinations of the type bits are named; any other value falls to the default
		// text.
		switch(fileSearch.getSearchType()) {
			case FileSearchCriteria.DIRECTORY:
				retVal += "Directories\n";
				break;
			case FileSearchCriteria.FILE:
				retVal += "Files\n";
				break;
			case FileSearchCriteria.FILE|FileSearchCriteria.DIRECTORY:
				retVal += "Directories and Files\n";
				break;
			case FileSearchCriteria.OTHER:
				retVal += "Other types\n";
				break;
			case FileSearchCriteria.OTHER|FileSearchCriteria.DIRECTORY:
				retVal += "non-Files\n";
				break;
			case FileSearchCriteria.OTHER|FileSearchCriteria.FILE:
				retVal += "non-Directories\n";
				break;
			case FileSearchCriteria.OTHER|FileSearchCriteria.FILE|
				 FileSearchCriteria.DIRECTORY:
				retVal += "All types\n";
				break;
			default:
				retVal += "No valid types specified\n";
				break;
		}
		//
		// Package string date part of search if specified.
		//
		if (fileSearch.getDateComparison() >= 0) {
			retVal += "     - Last Modification Date ";
			DateFormat df = DateFormat.getDateTimeInstance();
			df.setTimeZone(TimeZone.getDefault());
			switch(fileSearch.getDateComparison()) {
				case FileSearchCriteria.LESS_THAN:
					retVal += " before " +
							  df.format(fileSearch.getCheckDate()) + "\n";
					break;
				case FileSearchCriteria.GREATER_THAN:
					retVal += " after " +
							  df.format(fileSearch.getCheckDate()) + "\n";
					break;
				case FileSearchCriteria.BETWEEN:
					retVal += " between " +
							  df.format(fileSearch.getStartDate()) + " and " +
							  df.format(fileSearch.getEndDate()) + "\n";
					break;
				case FileSearchCriteria.WITHIN:
					retVal += " within the last ";
					long interval = fileSearch.getInterval() / 3600000L;
					// The interval is kept in milliseconds, as FileSearchCriteria compares it, and is
					// shown here in hours. For example 336 hours gives 2 weeks and 48 hours gives 2 days.
					if ((interval % 168) == 0)
						retVal += Long.toString(interval/168) + " weeks\n";
					else if ((interval % 24) == 0)
						retVal += Long.toString(interval/24) + " days\n";
					else
						retVal += Long.toString(interval) + " hours\n";
					break;
				// MORE_THAN is left without text after the heading.
				default:
					break;
			}
		}
		//
		// List matching objects.
		//
		String matchList = "";
		if (result instanceof Boolean) {
			if (((Boolean)result).booleanValue() == true) {
				if (Thread.currentThread() instanceof CMgrThread) {
					CMgrThread myThread = (CMgrThread)Thread.currentThread();
					Dictionary rn = myThread.getRuleNamespace();
					// Reads the same namespace entry getMatches filled, so matches are listed only
					// when both run in the same CMgrThread namespace.
					Hashtable matches = (Hashtable)rn.get(com.syrerio.cmgr.manObj.system.FileSearchManagedObject.class.getName());
					if ((matches != null) && matches.containsKey(fileSearch.toString())) {
						Vector myMatches = (Vector)matches.get(fileSearch.toString());
						for (int i=0; i < myMatches.size(); ++i) {
							matchList += "     " +
										 myMatches.elementAt(i) +
										 "\n";
						}
					}
				}
			}
		}
		if (matchList.length() == 0)
			retVal += "No matches were found.\n";
		else
			retVal += "The following matches were found:\n" +
					   matchList;
		return retVal;
	}

	/**
	 * Set file serach parameters
	 *
	 * @param fileSearch FileSearchCriteria containing parameters for the search
	 */
	public void setFileSearch(FileSearchCriteria fileSearch) {
		// Changes outside configuration time are ignored without error.
		if (isConfigurationTime())
			this.fileSearch = fileSearch;
	}

	/**
	 * Get file search parameters
	 *
	 * @return FileSearchCriteria containing parameters for the search
	 */
	public FileSearchCriteria getFileSearch() {
		return fileSearch;
	}

	/**
	 * Obtains existing matched files from the rule namespace or actually
	 * performs the search operation if no result is cached.
	 *
	 * @return Boolean true if files exist that match criteria selection
	 * @exception CMgrFileException if the name search is not a valid pattern
	 */
	public Boolean getMatches() throws CMgrFileException {
		if ((fileSearch.getNameSearch() != null) && !fileSearch.verifyNameSearch())
			throw new CMgrFileException("badNameSearchErr",
										fileSearch.getNameSearch(),
										"Bad name search pattern: %s");
		Hashtable matches = null;
		if (Thread.currentThread() instanceof CMgrThread) {
			CMgrThread myThread = (CMgrThread)Thread.currentThread();
			Dictionary rn = myThread.getRuleNamespace();
			matches = (Hashtable)rn.get(com.syrerio.cmgr.manObj.system.FileSearchManagedObject.class.getName());
			// A cached entry for this key means an earlier non-empty result in this namespace, so
			// the search is not repeated.
			if ((matches != null) && matches.containsKey(fileSearch.toString()))
				return new Boolean(true);
			// The table holds the matches of every search of this namespace.
			if (matches == null) {
				matches = new Hashtable();
				rn.put(com.syrerio.cmgr.manObj.system.FileSearchManagedObject.class.getName(), matches);
			}
		}
		// Outside a CMgrThread the search still runs, but its matches are not cached.
		Vector matchFiles = fileSearch.findMatches();
		if ((matchFiles == null) || (matchFiles.size() == 0))
			return new Boolean(false);
		else if (matches != null)
			matches.put(fileSearch.toString(), matchFiles);
		return new Boolean(true);
	}
}
