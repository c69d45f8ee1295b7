/*
 * Runs the dtscp2.sh show script, parses each "tag = value" line of its output into a typed slot
 * of the static Vector dtsInfo, and hands that data out either as a whole copy or as single
 * counters. The int constants are slot indices, and the parse helpers store a String, Integer,
 * Boolean, courier code, Long or Date at the slot of the tag they handle. dtsInfo and lastCheck
 * are static, so every instance and subclass shares one cache and one lock. A read refreshes the
 * cache only when forced, when no successful read is recorded, or when the last one is at least
 * CHECK_TIME old. initMO must run before any read, because the methods lock on dtsInfo, which is
 * null until then.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *   ManagedObject for the DTS detail info (dtscp2.sh show).
 */

public class DtsInfoMO extends DceExecutionManagedObject
                       implements DceStatusConstants
{
	/**
	 * Slot indices into dtsInfo; CREATION_TIME (28) is the boundary a counters-only read uses, so
	 * slots 0..27 keep their last showAll values while 28..49 are reset.
	 */
	public static final int  CHECK_INTERVAL     = 0;
	public static final int  EPOCH_NUMBER       = 1;
	public static final int  ERROR_TOLERANCE    = 2;
	public static final int  LOCAL_TIME_DIFF    = 3;
	public static final int  MAX_INACC          = 4;
	public static final int  SERVERS_REQUIRED   = 5;
	public static final int  QUERY_ATTEMPTS     = 6;
	public static final int  LOCAL_SET_TIMEOUT  = 7;
	public static final int  GLOBAL_SET_TIMEOUT = 8;
	public static final int  SYNC_HOLD_DOWN     = 9;
	public static final int  TYPE               = 10;
	public static final int  COURIER_ROLE       = 11;
	public static final int  ACTING_COURIER_ROLE= 12;
	public static final int  CLOCK_ADJ_RATE     = 13;
	public static final int  MAX_CLOCK_DRIFT    = 14;
	public static final int  CLOCK_RES          = 15;
	public static final int  DTS_VERSION        = 16;
	public static final int  TIME_REP_VERSION   = 17;
	public static final int  TIME_PROV_PRESENT  = 18;
	public static final int  AUTO_TDF_CHANGE    = 19;
	public static final int  NEXT_TDF_CHANGE    = 20;
	public static final int  SERVER_PRINCIPAL   = 21;
	public static final int  SERVER_ENTRY       = 22;
	public static final int  SERVER_GROUP       = 23;
	public static final int  UUID               = 24;
	public static final int  LAST_SYNC          = 25;
	public static final int  STATE              = 26;
	public static final int  CURRENT_TIME       = 27;
	public static final int  CREATION_TIME      = 28;
	public static final int  LOCAL_TIMES_NOT_INTER= 29;
	public static final int  SERVER_TIMES_NOT_INTER=30;
	public static final int  DIFF_EPOCHS        = 31;
	public static final int  TOO_FEW_SERVERS    = 32;
	public static final int  TIME_PROV_TIMEOUT  = 33;
	public static final int  PROTOCOL_MISMATCH  = 34;
	public static final int  TIME_REP_MISMATCH  = 35;
	public static final int  NO_GLOBAL_SERVERS  = 36;
	public static final int  SERVERS_NOT_RESPOND= 37;
	public static final int  CLOCK_SETTINGS     = 38;
	public static final int  EPOCH_CHANGES_COMP = 39;
	public static final int  SYSTEM_ERRORS      = 40;
	public static final int  SYNC_COMP          = 41;
	public static final int  UPDATES_INITIATED  = 42;
	public static final int  ENABLES            = 43;
	public static final int  DISABLES           = 44;
	public static final int  INSUFF_RES         = 45;
	public static final int  TIME_PROV_FAIL     = 46;
	public static final int  LOCAL_SVR_NOT_IN_GROUP = 47;
	public static final int  SERVERS_NOT_IN_GROUP   = 48;
	public static final int  CURRENT_TIME_INACC = 49;
	/**
	 * Slot count, one past the highest index (49); initMO and a full read size the vector to
	 * exactly this many slots.
	 */
	public static final int  NUM_ENTRIES        = 50;

	/**
	 * Cache lifetime in milliseconds: a read within 60000 ms of the last successful one reuses the
	 * stored values unless fromScratch is set.
	 */
	private static final long  CHECK_TIME = 60000; // Check time interval = 1 Min.
	/**
	 * Time of the last fully parsed command output; null means the next read must run the command.
	 */
	private static transient Date lastCheck = null;

	/**
	 * Shared result table and the monitor every read locks on; subclasses such as DtsServerCntrsMO
	 * read the same vector.
	 */
	private static Vector  dtsInfo = null;

	public CMgrInfoObject getCMgrInfoObject() {
		return (new DownloadInfo().getInfoObject());
	}

	/**
	 * Runs the same DceUtil.AllOk check that readDTSInfo makes before each refresh, then resets
	 * the cache.
	 */
	public synchronized void initMO()
		throws ManagedObjectCantRunHereException
	{
		com.syrerio.cmgr.manObj.dce.DceUtil.AllOk(false, false, true);
		// Clearing lastCheck makes the next getCounter or getAllInfo call run the command,
		// whatever its age.
		lastCheck = null;
		dtsInfo = new Vector(NUM_ENTRIES);
		// setSize fills all NUM_ENTRIES slots with null, so the counters-only branch of
		// readDTSInfo can remove and insert at indices 28..49 before any full read has run.
		dtsInfo.setSize(NUM_ENTRIES);
	}

	/**
	 * Always forces a showAll run (fromScratch bypasses the cache) and returns a copy taken under
	 * the lock, so later refreshes do not change the caller's Vector.
	 */
	public Vector getAllInfo()
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		Vector retVal = null;

		synchronized(dtsInfo) {
			readDTSInfo(true, true);

			retVal = (Vector)dtsInfo.clone();
		}

		return (retVal);
	}

	/**
	 * Returns the Integer in slot countVal, refreshing through showCntrs only when the cache has
	 * expired; null when the index is past the end or the slot holds no Integer. For example,
	 * getCounter(CHECK_INTERVAL) gives null because that slot holds a Long.
	 */
	protected Integer getCounter(int countVal)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		synchronized(dtsInfo) {
			readDTSInfo(false, false);

			// countVal is expected to be non-negative; only the upper bound is tested here.
			if (countVal >= dtsInfo.size()) {
				return (null);
			}

			if (dtsInfo.elementAt(countVal) instanceof Integer) {
				return ((Integer)dtsInfo.elementAt(countVal));
			}
		}

		return (null);
	}

	/**
	 * Same lookup as getCounter, but for slots holding a Long: relative times in milliseconds and
	 * CURRENT_TIME_INACC in nanoseconds.
	 */
	protected Long getLongCounter(int countVal)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		synchronized(dtsInfo) {
			readDTSInfo(false, false);

			if (countVal >= dtsInfo.size()) {
				return (null);
			}

			if (dtsInfo.elementAt(countVal) instanceof Long) {
				return ((Long)dtsInfo.elementAt(countVal));
			}
		}

		return (null);
	}

	/**
	 * allItems picks the showAll command and clears every slot; otherwise showCntrs runs and only
	 * slots CREATION_TIME..NUM_ENTRIES-1 are reset. fromScratch skips the CHECK_TIME cache test.
	 * initMO sizes the vector to NUM_ENTRIES slots, so a counters-only read can come first.
	 */
	protected void readDTSInfo(boolean allItems, boolean fromScratch)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		// Re-entering the monitor is allowed, since getAllInfo, getCounter and getLongCounter
		// already hold this same lock when they call in.
		synchronized(dtsInfo) {
			Date  now = new Date();

			// Check the time to see if we need to update the info.
			if ( (fromScratch == true) || (lastCheck == null) ||
				 ( (now.getTime() - lastCheck.getTime()) >= CHECK_TIME ) ) {

				// This check comes before any slot is touched, so a stop in progress leaves the
				// previous values and lastCheck as they were.
				if (DceConfigureState.isBeingStopped) {
					throw new com.syrerio.cmgr.manObj.dce.
							  DceCMgrException("dceBeingStopped",
							                   "DCE is being stopped");
				}
				// From here on, any thrown exception leaves lastCheck null, so the next call runs
				// the command again even inside CHECK_TIME.
				lastCheck = null; // set lastCheck to null in case we fail.

				// return if  dce isn't installed on this machine, if  not in run
				// state, or if the password isn't set.
				com.syrerio.cmgr.manObj.dce.DceUtil.AllOk(false, false, true);

				// The suffix added below gives either "dtscp2.sh showAll" or "dtscp2.sh
				// showCntrs".
				String cmd = "dtscp2.sh show";

				if (allItems == true) {
					// Rebuilding every slot as null means a tag missing from this output does not
					// keep a value from an earlier read.
					dtsInfo.removeAllElements();
					for (int i = 0; i < NUM_ENTRIES; i++) {
						dtsInfo.addElement(null);
					}
					cmd += "All";
				}
				else {
					// Removing and inserting at the same index keeps the size at NUM_ENTRIES; only
					// the counter slots are cleared, and the configuration slots 0..27 keep their
					// last showAll values.
					for (int i = CREATION_TIME; i < NUM_ENTRIES; i++) {
						dtsInfo.removeElementAt(i);
						dtsInfo.insertElementAt(null, i);
					}
					cmd += "Cntrs";
				}

				// Credentials come from the calling thread's DCE auth; when it has a user name,
				// the command gets "-a" with that name and executeCmd also gets getPasswd().
				String userName
					= DceUtil.GetThreadDceAuth().getUserName();
				DceResult result = null;
				if (userName != null) {
					// Quoting keeps a user name with spaces or shell characters as one argument.
					cmd += (" -a " + shellQuote(userName));
					result = executeCmd(cmd, getPasswd());
				}
				else {
					result = executeCmd(cmd);
				}
				// Output is parsed only when the exit value is 0; any other value throws below,
				// with the script's output and error text.
				if (result.getExitValue() == 0) {
					// StringTokenizer skips empty lines, so blank lines in the output never reach
					// the parser.
					StringTokenizer t = new StringTokenizer(result.getOutput(), "\n");
					while (t.hasMoreTokens()) {
						String line = t.nextToken();
						// Only the first '=' splits the line, so a value may itself contain '=';
						// lines without '=' are ignored.
						int indx = line.indexOf("=");

						if (indx != -1) {
							String  tag = line.substring(0, indx).trim();
							String value = line.substring(indx+1).trim();
							// Dispatch is on the tag's first letter, then on prefix, suffix or
							// exact-text tests; tags matching no test are ignored.
							switch(tag.charAt(0)) {
								case 'A':
									// Any 'A' tag other than one starting with "Ac" goes to
									// parseBoolean, so its value must be true or false or the read
									// fails.
									if (tag.startsWith("Ac")) {
										// Active Courier Role
										parseCourier(value, ACTING_COURIER_ROLE);
									}
									else {
										// Automatic TDF Change Detection
										parseBoolean(value, AUTO_TDF_CHANGE);
									}
									break;

								case 'C':
									if (tag.startsWith("Ch")) {
										// Check Interval
										parseRelativeTime(value, CHECK_INTERVAL);
									}
									else if (tag.startsWith("Cr")) {
										// Creation Time
										parseAbsoluteTime(value, CREATION_TIME);
									}
									else if (tag.startsWith("Cu")) {
										// Current Time
										parseCurrentTime(value, CURRENT_TIME,
														 CURRENT_TIME_INACC);
									}
									else if (tag.startsWith("Co")) {
										// Courier Role
										parseCourier(value, COURIER_ROLE);
									}
									else if (tag.startsWith("Cl")) {
										// "Cl" tags are told apart by their endings only.
										if (tag.endsWith("Rate")) {
											// Clock Adjustment Rate
											parseString(value, CLOCK_ADJ_RATE);
										}
										else if (tag.endsWith("tion")) {
											// Clock Resolution
											parseString(value, CLOCK_RES);
										}
										else if (tag.endsWith("ings")) {
											// Clock Settings
											parseInteger(value, CLOCK_SETTINGS);
										}
									}
									break;

								case 'D':
									if (tag.startsWith("DTS")) {
										// DTS Version
										parseString(value, DTS_VERSION);
									}
									else if (tag.startsWith("Diff")) {
										// Different Epochs Detected
										parseInteger(value, DIFF_EPOCHS);
									}
									else if (tag.startsWith("Dis")) {
										// Disables
										parseInteger(value, DISABLES);
									}
									break;

								case 'E':
									if (tag.startsWith("Er")) {
										// Error Tolerance
										parseRelativeTime(value, ERROR_TOLERANCE);
									}
									else if (tag.startsWith("En")) {
										// Enables
										parseInteger(value, ENABLES);
									}
									else if (tag.startsWith("Ep")) {
										// Within "Ep" tags, the ending picks the slot; other "Ep"
										// tags are ignored.
										if (tag.endsWith("Number")) {
											// Epoch Number
											parseInteger(value, EPOCH_NUMBER);
										}
										else if (tag.endsWith("eted")) {
											// Epoch Changes Completed
											parseInteger(value, EPOCH_CHANGES_COMP);
										}
									}
									break;

								// Every tag starting with 'G' is taken as the global set timeout;
								// the 'I', 'P' and 'Q' cases below likewise map their whole letter
								// to one slot.
								case 'G':
									// Global Set Timeout
									parseRelativeTime(value, GLOBAL_SET_TIMEOUT);
									break;

								case 'I':
									// Insufficient Resources
									parseInteger(value, INSUFF_RES);
									break;

								case 'L':
									if (tag.startsWith("La")) {
										// Last Sync
										parseAbsoluteTime(value, LAST_SYNC);
									}
									else if (tag.startsWith("Lo")) {
										// "Lo" tags are matched by ending; "group" is lower case,
										// so the test is case-sensitive on that word.
										if (tag.endsWith("Factor")) {
											// Local Time Differential Factor
											parseString(value, LOCAL_TIME_DIFF);
										}
										else if (tag.endsWith("Timeout")) {
											// Local Set Timeout
											parseRelativeTime(value, LOCAL_SET_TIMEOUT);
										}
										else if (tag.endsWith("secting")) {
											// Local Times Not Intersecting
											parseInteger(value, LOCAL_TIMES_NOT_INTER);
										}
										else if (tag.endsWith("group")) {
											// Local Server Not In Group
											parseInteger(value, LOCAL_SVR_NOT_IN_GROUP);
										}
									}
									break;

								case 'M':
									// 'M' tags are matched by ending, not by prefix.
									if (tag.endsWith("Inaccuracy")) {
										// Max Inaccuracy
										parseRelativeTime(value, MAX_INACC);
									}
									else if (tag.endsWith("Rate")) {
										// Max Clock Drift Rate
										parseString(value, MAX_CLOCK_DRIFT);
									}
									break;

								case 'N':
									if (tag.startsWith("Next")) {
										// Next TDF Change
										parseAbsoluteTime(value, NEXT_TDF_CHANGE);
									}
									else if (tag.startsWith("No G")) {
										// No Global Servers
										parseInteger(value, NO_GLOBAL_SERVERS);
									}
									break;

								case 'P':
									// Protocol Mismatch
									parseInteger(value, PROTOCOL_MISMATCH);
									break;

								case 'Q':
									// Query Attempts
									parseInteger(value, QUERY_ATTEMPTS);
									break;

								case 'S':
									// The ending tests come before the exact-name tests; a name
									// slot is filled only when the tag matches the full text
									// exactly.
									if (tag.startsWith("Server")) {
										if (tag.endsWith("Required")) {
											// Servers Required
											parseInteger(value, SERVERS_REQUIRED);
										}
										else if (tag.endsWith("group")) {
											// Servers Not In Group
											parseInteger(value, SERVERS_NOT_IN_GROUP);
										}
										else if (tag.endsWith("secting")) {
											// Server Times Not Intersecting
											parseInteger(value, SERVER_TIMES_NOT_INTER);
										}
										else if (tag.endsWith("ponding")) {
											// Servers Not Responding
											parseInteger(value, SERVERS_NOT_RESPOND);
										}
										else if (tag.equals("Server Principal Name")) {
											// Server Principal Name
											parseString(value, SERVER_PRINCIPAL);
										}
										else if (tag.equals("Server Entry Name")) {
											// Server Entry Name
											parseString(value, SERVER_ENTRY);
										}
										else if (tag.equals("Server Group Name")) {
											// Server Group Name
											parseString(value, SERVER_GROUP);
										}
									}
									else if (tag.equals("State")) {
										// State
										parseString(value, STATE);
									}
									else if (tag.startsWith("System")) {
										// System Errors
										parseInteger(value, SYSTEM_ERRORS);
									}
									else if (tag.startsWith("Sync")) {
										// "Sync" tags are split by ending into the hold-down time
										// (Long) and the completed count (Integer).
										if (tag.endsWith("Down")) {
											// Sync Hold Down
											parseRelativeTime(value, SYNC_HOLD_DOWN);
										}
										else if (tag.endsWith("eted")) {
											// Sync Completed
											parseInteger(value, SYNC_COMP);
										}
									}
									break;

								case 'T':
									// TYPE holds a Boolean: TRUE only when the value is exactly
									// "Server" (case-sensitive), and FALSE for any other value.
									if (tag.equals("Type")) {
										dtsInfo.removeElementAt(TYPE);
										// Type
										if (value.equals("Server")) {
											dtsInfo.insertElementAt(Boolean.TRUE, TYPE);
										}
										else {
											dtsInfo.insertElementAt(Boolean.FALSE,
																	TYPE);
										}
									}
									else if (tag.startsWith("Too")) {
										// Too Few Servers
										parseInteger(value, TOO_FEW_SERVERS);
									}
									else if (tag.startsWith("Time")) {
										if (tag.endsWith("Version")) {
											// Time Representation Version
											parseString(value, TIME_REP_VERSION);
										}
										else if (tag.endsWith("Present")) {
											// Time Provider Present
											parseBoolean(value, TIME_PROV_PRESENT);
										}
										else if (tag.endsWith("Detected")) {
											// These tags share the ending "Detected", so a word
											// inside the tag selects the counter.
											if (tag.indexOf("Timeouts") >= 0) {
												// Time Provider Timeouts Detected
												parseInteger(value, TIME_PROV_TIMEOUT);
											}
											else if (tag.indexOf("Failures") >= 0) {
												// Time Provider Failures Detected
												parseInteger(value, TIME_PROV_FAIL);
											}
											else if (tag.indexOf("Mismatch") >= 0) {
												// Time Representation Mismatch Detected
												parseInteger(value, TIME_REP_MISMATCH);
											}
										}
									}
									break;

								case 'U':
									// The exact tag "UID" fills the UUID slot as plain text.
									if (tag.equals("UID")) {
										// UID
										parseString(value, UUID);
									}
									else if (tag.startsWith("Up")) {
										// Updates Initiated
										parseInteger(value, UPDATES_INITIATED);
									}
									break;

								default:
									break;
							} // switch
						} // if
					} // while

					// Set only after every line has parsed; if a parse fails partway, the slots
					// filled so far stay, but lastCheck stays null.
					lastCheck = new Date();
				}
				else {
					// Message key "cachedClrInfo", with the command output in %0 and the error
					// string in %1.
					throw new com.syrerio.cmgr.manObj.dce.
							  DceCMgrException("cachedClrInfo", result.getOutput(),
											   result.getErrorString(),
											   "Error getting DTS Info:\n%0\n%1");

				}
			}
		} // synchronized
	}

	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen); for example a'b becomes 'a'\''b'. String.valueOf turns null into the text
	 * null.
	 */
	private static String shellQuote(String s)
	{
		s = String.valueOf(s);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				sb.append("'\\''");
			}
			else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return (sb.toString());
	}

	/**
	 * Stores the trimmed value text unchanged; remove then insert at the same index replaces the
	 * slot without changing the size.
	 */
	private void parseString(String value, int index)
	{
		dtsInfo.removeElementAt(index);
		dtsInfo.insertElementAt(value, index);
	}

	/**
	 * Parses decimal text into an Integer; text that is not a whole number or lies outside int
	 * range is rethrown as a parse error naming the slot index and value, and the slot is left as
	 * it was.
	 */
	private void parseInteger(String value, int index)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		try {
			Integer  intVal = new Integer(value);
			dtsInfo.removeElementAt(index);
			dtsInfo.insertElementAt(intVal, index);
		}
		catch (Exception e) {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
									   Integer.toString(index),
									   value,
									   "Parsing error: %0: %1");
		}
	}

	/**
	 * Accepts true or false in any case; any other text throws before the slot is changed.
	 */
	private void parseBoolean(String value, int index)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		value = value.toLowerCase();
		Boolean bool = null;
		if (value.equals("true")) {
			bool = Boolean.TRUE;
		}
		else if (value.equals("false")) {
			bool = Boolean.FALSE;
		}
		else {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
									   Integer.toString(index),
									   value,
									   "Parsing error: %0: %1");
		}
		dtsInfo.removeElementAt(index);
		dtsInfo.insertElementAt(bool, index);
	}

	/**
	 * Stored codes: NON_COURIER, COURIER and BACKUP_COURIER. Matching ignores case and needs the
	 * exact text, including the single space.
	 */
	private void parseCourier(String value, int index)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		value = value.toLowerCase();
		Integer val = null;
		if (value.equals("courier")) {
			val = new Integer(COURIER);
		}
		else if (value.equals("noncourier")) {
			val = new Integer(NON_COURIER);
		}
		else if (value.equals("backup courier")) {
			val = new Integer(BACKUP_COURIER);
		}
		else {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
									   Integer.toString(index),
									   value,
									   "Parsing error: %0: %1");
		}
		dtsInfo.removeElementAt(index);
		dtsInfo.insertElementAt(val, index);
	}

	/**
	 * Converts a relative time to milliseconds as seconds*1000 plus nanoseconds/1000000,
	 * truncating below a millisecond; for example 90 s and 500000000 ns store 90500. Any failure
	 * in parsing or conversion becomes the same parse error.
	 */
	private void parseRelativeTime(String value, int index)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		try {
			com.syrerio.cmgr.jdce.time.TimeRelative tr
				= new com.syrerio.cmgr.jdce.time.TimeRelative(value);
			com.syrerio.cmgr.jdce.time.RelTime rt = tr.toRelTime();
			long totalTime = rt.seconds() * 1000L;
			totalTime = totalTime + (rt.nanoSeconds()/1000000L);

			dtsInfo.removeElementAt(index);
			dtsInfo.insertElementAt(new Long(totalTime), index);
		}
		catch (Exception e) {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
										Integer.toString(index),
										value,
										"Parsing error: %0: %1");
		}
	}

	/**
	 * Stores the absolute time as a java.util.Date built from seconds*1000 plus
	 * nanoseconds/1000000; the sub-millisecond part is dropped.
	 */
	private void parseAbsoluteTime(String value, int index)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		try {
			com.syrerio.cmgr.jdce.time.TimeAbsolute ta
				= new com.syrerio.cmgr.jdce.time.TimeAbsolute(value);
			com.syrerio.cmgr.jdce.time.TimeActual actual = ta.toTimeActual();
			long totalTime = actual.seconds() * 1000L;
			totalTime = totalTime + (actual.nanoSeconds()/1000000L);
			dtsInfo.removeElementAt(index);
			dtsInfo.insertElementAt(new Date(totalTime), index);
		}
		catch (Exception e) {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
										Integer.toString(index),
										value,
										"Parsing error: %0: %1");
		}
	}

	/**
	 * Fills two slots from one value: the time as a Date at index, and its inaccuracy as a Long at
	 * inaccIndex.
	 */
	private void parseCurrentTime(String value, int index, int inaccIndex)
		throws com.syrerio.cmgr.manObj.base.CMgrException
	{
		com.syrerio.cmgr.jdce.time.TimeAbsolute ta = null;
		try {
			ta = new com.syrerio.cmgr.jdce.time.TimeAbsolute(value);
			com.syrerio.cmgr.jdce.time.TimeActual actual = ta.toTimeActual();
			long totalTime = actual.seconds() * 1000L;
			totalTime = totalTime + (actual.nanoSeconds()/1000000L);
			dtsInfo.removeElementAt(index);
			dtsInfo.insertElementAt(new Date(totalTime), index);
		}
		catch (Exception e) {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
										Integer.toString(index),
										value,
										"Parsing error: %0: %1");
		}

		// ta is non-null here, because a failure in the first block has already thrown.
		try {
			com.syrerio.cmgr.jdce.time.TimeInaccuracy inacc
				= ta.toTimeInaccuracy();
			// Unlike the millisecond slots, the inaccuracy is kept in nanoseconds:
			// seconds*1000000000 plus nanoseconds, so 0 s and 12000000 ns store 12000000.
			long totalTime = inacc.seconds() * 1000000000L;
			totalTime = totalTime + (long)inacc.nanoSeconds();

			dtsInfo.removeElementAt(inaccIndex);
			dtsInfo.insertElementAt(new Long(totalTime), inaccIndex);
		}
		catch (Exception e) {
			throw new com.syrerio.cmgr.manObj.dce.
					  DceCMgrException("dtsInfoParser",
										Integer.toString(index),
										value,
										"Parsing error: %0: %1");
		}
	}
}
