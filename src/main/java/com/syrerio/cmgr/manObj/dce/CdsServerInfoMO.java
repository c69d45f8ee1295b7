package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

/**
 * <p>This is the managed object that handles returning information from the 
 * CDS server.</p>
 * <b>INFORMATION:</b><br>
 * Methods available:
 * <ul>
 * <li>getReads()
 * <li>getWrites()
 * <li>getSkulksInitiated()
 * <li>getSkulksCompleted()
 * <li>getPathsBroken()
 * <li>getCrucialReps()
 * <li>getChildUpdFails()
 * <li>getSecFails()
 * </ul>
 */
public class CdsServerInfoMO extends DceExecutionManagedObject 
	implements DceStatusConstants, DceSnmpOID {

    /*  The counters are read from the output of the cdscp2.sh program.
     *  They are cached and only re-read when they are older than CHECK_TIME.
     *  All methods touching the counters are synchronized so that only one
     *  thread reads them at a time.
     */
    
    /* Index into the counter array for the different counter types */
    private static final int READS 			= 0;
    private static final int WRITES 		= 1;
    private static final int SKULKS_INITIATED = 2;
    private static final int SKULKS_COMPLETED = 3;
    private static final int PATHS_BROKEN 	= 4;
    private static final int CRUCIAL_REPS 	= 5;
    private static final int CHILD_UPD_FAILS 	= 6;
    private static final int SEC_FAILS 		= 7;
    static final private int NUM_COUNTERS		= 8;
    
    
    /**
     * 300000 ms is 5 minutes; cached counters are served until they are at least this old.
     */
    private static final long CHECK_TIME 		= 300000L; // 5 minutes
    /**
     * 720000 * 10 is 7,200,000 ms, which is 2 hours, although nothing in this class reads it.
     */
    private static final long NAME_CHECK_TIME 	= 720000L * 10L; // 2 hours
    
    /** The last time the counters for CDS where read */
    private transient java.util.Date lastCheck 	= null;
    
    /** The last time the clearinghouse information was queried */
    private transient java.util.Date lastNameCheck = null;
    
    /** The counters for each of the CDS server */
    private transient int []counters 			= null;

    /** The time the server was created */
    private transient java.util.Date creationTime	= null;
    
    /** The future skew time for the server */
    private transient String skewTime			= null;
    
    /** Creates a new CdsServerInfoMO object */
    public CdsServerInfoMO() {
    	super();
    }

    public CMgrInfoObject getCMgrInfoObject()
    {
	DownloadInfo dMo = new DownloadInfo();
	return dMo.getInfoObject();
    }

    /** Initialize the instance */
    public synchronized void initMO()
	throws com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException
    {
	// Throws ManagedObjectCantRunHereException when the host is not a usable DCE client, so the
	// object is never set up where it cannot read counters.
	DceUtil.AllOk(false, true, false);
	// A null lastCheck forces the first getter call to run the command instead of returning the
	// zeroed counters.
	lastCheck = null;
	counters = new int[NUM_COUNTERS];
	for (int i = 0; i < counters.length; i++)
	    counters[i] = 0;
    }

    /** Returns the integer value for a given property name */
    public int getTrapValue(String propertyStr)
    {
	// -1 is returned for a null or unknown property name; each known name maps to its own fixed
	// trap number.
	int trapVal = -1;
	if (propertyStr != null) {
	    if (propertyStr.equals("reads")) {
		trapVal = 171;
	    }
	    else if (propertyStr.equals("writes")) {
		trapVal = 172;
	    }
	    else if (propertyStr.equals("skulksInitiated")) {
		trapVal = 173;
	    }
	    else if (propertyStr.equals("skulksCompleted")) {
		trapVal = 174;
	    }
	    else if (propertyStr.equals("pathsBroken")) {
		trapVal = 175;
	    }
	    else if (propertyStr.equals("crucialReps")) {
		trapVal = 176;
	    }
	    else if (propertyStr.equals("childUpdFails")) {
		trapVal = 177;
	    }
	    else if (propertyStr.equals("secFails")) {
		trapVal = 178;
	    }
	}
	return(trapVal);
    }

    /** Given the method name, gets a well formed string that can be used in an email */
    public String getMailString(String method, Object result)
    {
	// An unknown method name still yields the prefix alone. A null method or result throws
	// NullPointerException.
	String retVal = "For the CDS Server, ";
	if (method.equals("getReads")) {
	    retVal += "number of read ops = " + result.toString() + ".";
	}
	else if (method.equals("getWrites")) {
	    retVal += "number of write ops = " + result.toString() + ".";
	}
	else if (method.equals("getSkulksInitiated")) {
	    retVal += "number of skulks initiated = " + result.toString() + ".";
	}
	else if (method.equals("getSkulksCompleted")) {
	    retVal += "number of skulks completed = " + result.toString() + ".";
	}
	else if (method.equals("getPathsBroken")) {
	    retVal += "number of times lookup paths broken = " + result.toString() + ".";
	}
	else if (method.equals("getCrucialReps")) {
	    retVal += "number of crucial replicas = " + result.toString() + ".";
	}
	else if (method.equals("getChildUpdFails")) {
	    retVal += "number of child update failures = " + result.toString() + ".";
	}
	else if (method.equals("getSecFails")) {
	    retVal += "number of security failures = " + result.toString() + ".";
	}
	return(retVal);
    }

    /** Returns the number of read operations */
    public Integer getReads() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(READS);
    }
	
    /** Returns the number of write operations */
    public Integer getWrites() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(WRITES);
    }
	
    /** Returns the number of skulks initiated */
    public Integer getSkulksInitiated() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(SKULKS_INITIATED);
    }
	
    /** Returns the number of skulks completed */
    public Integer getSkulksCompleted() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(SKULKS_COMPLETED);
    }
	
    /** Returns the number of paths broken */
    public Integer getPathsBroken() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(PATHS_BROKEN);
    }
	
    /** Returns the number of crucial replicas */
    public Integer getCrucialReps() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(CRUCIAL_REPS);
    }
	
    /** Returns the number of child update failures */
    public Integer getChildUpdFails() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(CHILD_UPD_FAILS);
    }
	
    /** Returns the number of security failures */
    public Integer getSecFails() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(SEC_FAILS);
    }

    /** Gets all the server information in a vector.  It will always return a vector
     * of size NUM_COUNTERS + 2,  however individual elements of that vector may be
     * null.  The mapping is:
     * <ul>
     * <li>0 - creationTime (Date)
     * <li>1 - skewTime (String)
     * <li>2 - Reads (Integer)
     * <li>3 - Writes (Integer)
     * <li>4 - Skulks Initiated (Integer)
     * <li>5 - Skulks Completed (Integer)
     * <li>6 - Paths Broken (Integer)
     * <li>7 - Crucial Reps (Integer)
     * <li>8 - Child Update Fails (Integer)
     * <li>9 - Security Fails (Integer)
     * </ul>
     */
    public synchronized java.util.Vector getAllInfo() throws CMgrException {
	java.util.Vector retVal 	= null;
	// Re-read the counters
	readAllCounters(true);
	
	// The capacity is only a hint; the size is always NUM_COUNTERS + 2 because every slot is
	// added, with null where no value exists.
	retVal = new java.util.Vector(NUM_COUNTERS + 2);
	
	// Both values may be null if the command output never had a matching line since the object was
	// created.
	retVal.addElement(this.creationTime);
	retVal.addElement(this.skewTime);
	
	// -1 marks a counter that the last read did not fill, so it is reported as null rather than as
	// a number.
	for (int i = 0; i < NUM_COUNTERS; i++)
	    if (counters[i] != -1)
		retVal.addElement(new Integer(counters[i]));
	    else
		retVal.addElement(null);
	return(retVal);
    }
	
    /** Get the counter */
    private synchronized Integer getCounter(int countVal)
	throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	// This may throw before the array is touched, for example while DCE is being stopped.
	readAllCounters(false);
	// Counters not filled by the last read show as -1 here, unlike getAllInfo, which gives null.
	return(new Integer(counters[countVal]));
    }

    /** Reads the counters.  This method will re-read the counters every CHECK_TIME
      * milliseconds.
      * @param fromScratch If true, the timestamp is ignored and the counters are
      *		read again.
      */
    private synchronized void readAllCounters(boolean fromScratch)
	throws CMgrException
    {
	java.util.Date now = new java.util.Date();
	// fromScratch skips the cache check; the age test is in milliseconds, so a read 299,999 ms ago
	// is still reused.
	if (!fromScratch &&
	    lastCheck != null && now.getTime() - lastCheck.getTime() < CHECK_TIME) {
	    return;
	}
	
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}
	
	// It is cleared before the command runs, so a failure partway leaves no valid timestamp and
	// the next call reads again.
	lastCheck = null;
	
	// Check to insure that the DCE host is an active, configured DCE client
	DceUtil.AllOk(false, true, false);
        
        // Every counter is reset to -1 first; any counter missing from the output keeps that
        // marker.
        for (int i = 0; i < counters.length; i++)
            counters[i] = -1;
        
    	String cmd = "cdscp2.sh server";
        int countVal = 0;
    	String userName = 
            DceUtil.GetThreadDceAuth().getUserName();
	DceResult result = null;
	if (userName != null) {
            // The user name is quoted so that spaces or quotes in it cannot split the shell
            // command.
            cmd += " -a " + shellQuote(userName);
	    result = executeCmd(cmd, getPasswd());
        }
        else {
            result = executeCmd(cmd);
        }
        if (result.getExitValue() == 0) {
            java.util.StringTokenizer t = 
                new java.util.StringTokenizer(result.getOutput(), "\n");
            while (t.hasMoreTokens()) {
                String line = t.nextToken();
                int indx = line.indexOf("=");
                // Lines without '=' are headers or blank lines and are skipped.
                if (indx == -1)
                    continue;
                String tag = line.substring(0, indx).trim();
                String value = line.substring(indx+1).trim();
                if (tag.equals("Creation Time")) {
                    try {
                        com.syrerio.cmgr.jdce.time.TimeAbsolute ta =
                            new com.syrerio.cmgr.jdce.time.TimeAbsolute(value);
                        com.syrerio.cmgr.jdce.time.TimeActual actual =
                            ta.toTimeActual();
                        // Seconds become ms and nanoseconds are truncated to ms. For example, 10 s
                        // and 2,500,000 ns gives 10,002 ms.
                        long totalTime = actual.seconds() * 1000L;
                        totalTime += actual.nanoSeconds() / 1000000L;
                        creationTime = new java.util.Date(totalTime);
                    }
                    catch (Exception e) {
                        // A bad creation time aborts the whole read. lastCheck stays null and the
                        // counters parsed so far keep their values.
                        throw new DceCMgrException("creationTimeParser", value,
                            "Bad creation time:\n%0");
                    }
                }
                else if (tag.equals("Future Skew Time")) {
                    skewTime = value;
                }
                else if (tag.equals("Known Clearinghouses")) { /* not a counter */ }
                else if (countVal < NUM_COUNTERS) {
                    try {
                        int thisCounter = Integer.parseInt(value);
                        counters[countVal++] = thisCounter;
                    }
                    catch (NumberFormatException nfe) {
                        // A value that does not parse aborts the read and leaves lastCheck null,
                        // so the next call tries again.
                        throw new DceCMgrException("cdsServerParser",
                            java.lang.Integer.toString(countVal),
                            value, "Parsing error: %0: %1");
                    }
                }
            }
            // The timestamp is set only after the whole output has parsed.
            lastCheck = new java.util.Date();
        }
        else
            throw new DceCMgrException("cdsServerInfo", result.getOutput(),
                result.getErrorString(), "Error getting CDS Server Info:\n%0\n%1");
    }

    /** Quotes a value so that the shell passes it as a single word */
    private static String shellQuote(String value) {
	// Single quotes stop all shell expansion. An embedded quote becomes '\'' (close, escaped
	// quote, reopen), so O'Neil becomes 'O'\''Neil'.
	StringBuffer buf = new StringBuffer("'");
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '\'')
		buf.append("'\\''");
	    else
		buf.append(c);
	}
	buf.append('\'');
	return buf.toString();
    }

}
