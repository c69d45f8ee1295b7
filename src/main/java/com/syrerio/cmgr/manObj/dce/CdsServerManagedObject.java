package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.sec.SecLogin;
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
 * <li>getSkulkFailures()
 * <li>getCorruptions()
 * <li>getMissingEntries()
 * <li>getReturnedRefs()
 * <li>getRootUnreachables()
 * <li>getFailedUpgrades()
 * <li>getEnables()
 * <li>getDisables()
 * </ul>
 */
public class CdsServerManagedObject extends DceExecutionManagedObject 
	implements DceStatusConstants, DceSnmpOID {
	/* Index into the counter array for the different counter types */
    private static final int CORRUPTIONS 		= 0;
    private static final int DISABLES 			= 1;
    private static final int ENABLES 			= 2;
    private static final int FAILED_UPGRADES 	= 3;
    private static final int MISSING_ENTRIES 	= 4;
    private static final int READS 				= 5;
    private static final int RETURNED_REFS 		= 6;
    private static final int ROOT_UNREACHABLES 	= 7;
    /**
     * The order of the indexes is the order of the numbers in the command output, because
     * getCounter and getAllCounters fill slots by position.
     */
    private static final int SKULK_FAILURES 	= 8;
    private static final int WRITES 			= 9;
    static final private int NUM_COUNTERS		= 10;
    
    /** The time between server queries */
    private static final long CHECK_TIME 		= 300000L; // 5 minutes
    /** The time between lookups of the clearinghouse names */
    private static final long NAME_CHECK_TIME 	= 720000L * 10L; // 2 hours
    
    /** The last time the counters for CDS where read */
    private transient java.util.Date lastCheck = null;
    
    /** The last time the clearinghouse information was queried */
    private transient java.util.Date lastNameCheck = null;
    
    /** All the clearinghouse names to be queried */
    private transient java.util.Vector clrhouses = null;
    
    /** The counters for each of the CDS server */
    private transient int []counters 			= null;
    
    /** Creates a new CdsServerManagedObject object */
    public CdsServerManagedObject() {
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
	DceUtil.AllOk(false, true, false);
	// The native library has to be loaded before getClrNames makes the CDS and RPC calls.
	DceUtil.LoadLibrary();
	lastCheck = null;
	counters = new int[NUM_COUNTERS];
	for (int i = 0; i < counters.length; i++)
	    counters[i] = 0;
    }

    /** Returns the integer value for a given property name */
    public int getTrapValue(String propertyStr)
    {
	int trapVal = -1;
	if (propertyStr != null) {
	    if (propertyStr.equals("reads")) {
			trapVal = 31;
	    }
	    else if (propertyStr.equals("writes")) {
			trapVal = 32;
	    }
	    else if (propertyStr.equals("enables")) {
			trapVal = 33;
	    }
	    else if (propertyStr.equals("disables")) {
			trapVal = 34;
	    }
	    else if (propertyStr.equals("skulkFailures")) {
			trapVal = 35;
	    }
	    else if (propertyStr.equals("corruptions")) {
			trapVal = 36;
	    }
	    else if (propertyStr.equals("missingEntries")) {
			trapVal = 37;
	    }
	    else if (propertyStr.equals("returnedRefs")) {
			trapVal = 38;
	    }
	    else if (propertyStr.equals("rootUnreachables")) {
			trapVal = 39;
	    }
	    else if (propertyStr.equals("failedUpgrades")) {
			trapVal = 40;
	    }
	}
	return(trapVal);
    }

    /** Given the method name, gets a well formed string that can be used in an
     * email
     */
    public String getMailString(String method, Object result)
    {
	String retVal = "For clearinghouse ";
	// clrhouses is null until getCounter has run once, so calling this earlier throws
	// NullPointerException.
	for (int i = 0; i < clrhouses.size(); i++)
	    retVal += clrhouses.elementAt(i).toString() + ", ";
	if (method.equals("getReads")) {
	    retVal += "number of read accesses = " + result.toString() + ".";
	}
	else if (method.equals("getWrites")) {
	    retVal += "number of write accesses = " + result.toString() + ".";
	}
	else if (method.equals("getEnables")) {
	    retVal += "number of enables = " + result.toString() + ".";
	}
	else if (method.equals("getDisables")) {
	    retVal += "number of disables = " + result.toString() + ".";
	}
	else if (method.equals("getSkulkFailures")) {
	    retVal += "number of skulk failures detected = " + result.toString() + ".";
	}
	else if (method.equals("getCorruptions")) {
	    retVal += "number of data corruptions identified = " + result.toString() + ".";
	}
	else if (method.equals("getMissingEntries")) {
	    retVal += "number of missing entries identified = " + result.toString() + ".";
	}
	else if (method.equals("getReturnedRefs")) {
	    retVal += "number of returned references = " + result.toString() + ".";
	}
	else if (method.equals("getRootUnreachables")) {
	    retVal += "number of times the root was unreachable = " + result.toString() + ".";
	}
	else if (method.equals("getFailedUpgrades")) {
	    retVal += "number of failed upgrades attempted = " + result.toString() + ".";
	}
	return(retVal);
    }

    /** Returns the number of data corruptions identified */
    public Integer getCorruptions() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(CORRUPTIONS);
    }
	
    /** Returns the number of disables */
    public Integer getDisables() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(DISABLES);
    }
	
    /** Returns the number of enable operations */
    public Integer getEnables() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(ENABLES);
    }
	
    /** Returns the number of failed upgrades */
    public Integer getFailedUpgrades() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(FAILED_UPGRADES);
    }
	
    /** Returns the number of missing entries identified */
    public Integer getMissingEntries() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(MISSING_ENTRIES);
    }
	
    /** Returns the number of read accesses */
    public Integer getReads() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(READS);
    }
	
    /** Returns the number of references */
    public Integer getReturnedRefs() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(RETURNED_REFS);
    }
	
    /** Returns the number of times the clearinghouse root was unreachable */
    public Integer getRootUnreachables() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(ROOT_UNREACHABLES);
    }
	
    /** Returns the number of skulk failures identified */
    public Integer getSkulkFailures() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(SKULK_FAILURES);
    }
	
    /** Returns the number of write accesses */
    public Integer getWrites() throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	return getCounter(WRITES);
    }

    /** Gets all the counters of the given clearinghouse.  Returns null if the
     * command fails; individual elements of the vector may be null when a
     * counter could not be parsed.
     */
    public java.util.Vector getAllCounters(String clrhouseName) throws CMgrException {
	java.util.Vector retVal = null;
	// String.valueOf turns a null name into the word "null" instead of throwing.
	String cmdStr = "cdscp.sh -c " + shellQuote(String.valueOf(clrhouseName)) + " counters";
	
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}
	
	try {
	    DceResult result = executeCmd(cmdStr);
	    
	    if (result.getExitValue() == 0) {
		retVal = new java.util.Vector(NUM_COUNTERS);
		java.util.StringTokenizer t = 
		    new java.util.StringTokenizer(result.getOutput());
		int index = 0;
		// Only the first NUM_COUNTERS whitespace-separated tokens are used; a token that is not a
		// number takes a null slot so that later positions stay aligned.
		while (t.hasMoreTokens() && index < NUM_COUNTERS) {
		    try {
			int thisCounter = Integer.parseInt(t.nextToken());
			retVal.addElement(new Integer(thisCounter));
		    }
		    catch (java.lang.NumberFormatException nfe) {
			retVal.addElement(null);
		    }
		    index++;
		}
	    }
	}
	catch (Exception e) {
	}
	return(retVal);
    }
    
    /** Backup the Zone.  While the backup runs, DceConfigureState.isBeingStopped
     * is set so that other DCE operations are refused.
     * @param dirName The full pathname of the directory to place the data
     */
    public synchronized void backup(String dirName) throws CMgrException {
	/* If DCE is being stopped, throw an exception */
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}
	// The shared flag makes the other DCE calls refuse to run during the backup. The finally block
	// clears it even if the command throws.
	DceConfigureState.isBeingStopped = true;
	String cmdStr = "cdscp.sh -d " + shellQuote(String.valueOf(dirName)) + " backup";
	try {
	    executeCmd(cmdStr, true, false);
	}
	finally {
	    DceConfigureState.isBeingStopped = false;
	}
    }
    
    /** Restore the Zone.  While the restore runs, DceConfigureState.isBeingStopped
     * is set so that other DCE operations are refused.
     * @param dirName The full pathname of the directory to read the data from
     */
    public synchronized void restore(String dirName) throws CMgrException {
	/* If DCE is being stopped, throw an exception */
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}
	// The flag is set and cleared the same way as in backup, so concurrent operations are refused
	// while the zone is restored.
	DceConfigureState.isBeingStopped = true;
	String cmdStr = "cdscp.sh -d " + shellQuote(String.valueOf(dirName)) + " restore";
	try {
	    executeCmd(cmdStr, true, false);
	}
	finally {
	    DceConfigureState.isBeingStopped = false;
	}
    }
	
    /** Get the counter */
    private synchronized Integer getCounter(int countVal)
	throws com.syrerio.cmgr.manObj.base.CMgrException
    {
	java.util.Date now = new java.util.Date();
	// getCounter is synchronized, so only one thread at a time refreshes and adds into the shared
	// array.
	if (lastCheck != null &&
	    now.getTime() - lastCheck.getTime() < CHECK_TIME) {
	    return(new Integer(counters[countVal]));
	}
	
	/* If DCE is being stopped, throw an exception */
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}

	
	// Cleared early so that an exception below leaves the cache marked stale.
	lastCheck = null;
	Integer retVal = new Integer(0);
	
	// Check to insure that the DCE host is an active, configured DCE client
	DceUtil.AllOk(false, true, false);
	
	// Get a list of all known clearinghouses since this server may host
	// more than one.
	this.getClrNames();
	
	// Reset to 0, not -1, because the values of each clearinghouse on this host are summed into
	// these slots.
	for (int i = 0; i < counters.length; i++)
	    counters[i] = 0;
	
	// Get the DCE authentication information.  We are most concerned about the
	// user name at this point
	DceAuthentication dceAuth = DceUtil.GetThreadDceAuth();
	
	for (int i = 0; i < clrhouses.size(); i++) {
	    String cmdStr = "dcecp.sh -c " + shellQuote(clrhouses.elementAt(i).toString()) +
		" -a " + shellQuote(String.valueOf(dceAuth.getUserName())) + " ALL";
	    try {
    		DceResult result = executeCmd(cmdStr, getPasswd());
    		
			// A failing clearinghouse is skipped without error, so the totals then cover only the
			// ones that answered.
			if (result.getExitValue() == 0) {
	    		java.util.StringTokenizer t = 
					new java.util.StringTokenizer(result.getOutput());
	    		for (int index = 0; t.hasMoreTokens() && index < NUM_COUNTERS; index++) {
					try {
		    			int thisCounter = Integer.parseInt(t.nextToken());
						counters[index] += thisCounter;
					}
					catch (java.lang.NumberFormatException nfe) {
					}
	    		}
			}
	    }
	    catch (Exception e) {
			
	    }
	}
	
	// The timestamp is set even if every command failed, so the counters show zero for the next 5
	// minutes.
	lastCheck = new java.util.Date();
	return(new Integer(counters[countVal]));
    }
    
    private void getClrNames() throws CMgrException {
	java.util.Date now = new java.util.Date();
	if (lastNameCheck != null &&
	    now.getTime() - lastNameCheck.getTime() < NAME_CHECK_TIME) {
	    return;
	}
	
	/* If DCE is being stopped, throw an exception */
	if (DceConfigureState.isBeingStopped) {
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	}

	lastNameCheck = null;
	
	// Get the DCE authentication information.  We are most concerned about the
	// SEC login since that is necessary for CDS commands.
	DceAuthentication dceAuth = DceUtil.GetThreadDceAuth();
	SecLogin myLogin = dceAuth.getSecLogin();
	
	clrhouses = new java.util.Vector();
	DceConfigData dcd = DceConfigureState.GetConfigData();
	java.net.InetAddress myAddr = null;
	try {
	    // If the lookup fails, myAddr stays null. The later equals calls then throw, the catch
	    // blocks swallow that, and no clearinghouse is added.
	    myAddr = java.net.InetAddress.getLocalHost();
	}
	catch (Exception e) { }
	
	// The name of the cell
	String cellName = "/.../" + dcd.cellName;
	
	// Get the root directory
	CdsDir rootDir = new CdsDir(cellName);
	String masterName = null;
	
	try {
	    // doLogin is matched by loginDone in the finally block, whatever path leaves the try.
	    com.syrerio.cmgr.manObj.dce.DceLoginSync.doLogin(myLogin);
	    // Get the master
	    masterName = rootDir.getMaster();
	    if (masterName != null) {
		try {
		    String clrname = cellName + "/" + masterName;
		    java.net.InetAddress addr = getHostAddr(clrname);
		    // A clearinghouse counts only when its RPC binding resolves to this host's address.
		    if (addr != null && myAddr.equals(addr))
			clrhouses.addElement(clrname);
		}
		catch (Exception e) { }
	    }
	    
	    java.util.Vector v = rootDir.getReplicaNames();
	    // A failure on one replica skips just that name, not the rest.
	    for (int i = 0; v != null && i < v.size(); i++) {
		try {
		    String repName = (String)v.elementAt(i);
		    String clrname = cellName + "/" + repName;
		    java.net.InetAddress addr = getHostAddr(clrname);
		    if (myAddr.equals(addr)) {
			clrhouses.addElement(clrname);
		    }
		}
		catch (Exception e) { }
	    }
	    // The timestamp is set only on success, so errors lead to a retry on the next call.
	    lastNameCheck = new java.util.Date();
	}
	catch (DceException de) {
	    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(),
		"DCE error: %s");
	}
	catch (Exception e) {
	    throw new DceCMgrException("dceErrorMsg", e.getLocalizedMessage(),
		"DCE error: %s");
	}
	finally {
	    com.syrerio.cmgr.manObj.dce.DceLoginSync.loginDone(myLogin);
	}
    }

    /** Quotes a value so that the shell passes it as a single word */
    private static String shellQuote(String value) {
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

    /** Gets the host address of a server by looking up a CDS name */
    private java.net.InetAddress getHostAddr(String objName)
	throws com.syrerio.cmgr.jdce.base.DceException,
		com.syrerio.cmgr.jdce.base.JdceException {
	com.syrerio.cmgr.jdce.rpc.RpcEntry entry = 
	    new com.syrerio.cmgr.jdce.rpc.RpcEntry(objName, false);
	com.syrerio.cmgr.jdce.rpc.RpcIfIdVector v = entry.getInterfaceIds();
	if (v != null && v.count() > 0) {
	    com.syrerio.cmgr.jdce.rpc.RpcHandle handle = 
		entry.getNextBindingHandle(v.index(0).getRpcIfHandleT(), null);
	    // The vector and entry are freed here on the success path. When there are no interfaces
	    // they are freed at the end instead.
	    v.freeVector();
	    entry.free();
	    if (handle != null) {
		com.syrerio.cmgr.jdce.rpc.RpcStringBinding strBind =
		    handle.getRpcStringBinding();
		handle.freeHandle();
		if (strBind != null) {
		    return(strBind.getInetAddress());
		}
	    }
	    return(null);
	}
	// v may be null here, in which case freeVector throws NullPointerException.
	v.freeVector();
	entry.free();
	return(null);
    }
}
