/*
 * Manages one CDS clearinghouse: it saves and restores the clearinghouse name as text, reports
 * whether the clearinghouse exists and answers a ping, maps those two checks to trap numbers and
 * mail text, and runs replica maintenance over a directory tree. Each action method gets the
 * thread's login and expands "/.:" names with the cell name. It pings the clearinghouses involved
 * through checkAlive, walks the subdirectories from DceUtil.GetSubDirs, and wraps every CDS call
 * in a DceLoginSync.doLogin/loginDone pair. Errors for single directories are collected and
 * reported together in one DceCMgrException after the walk. initMO must run before any action,
 * because it creates actionSyncObj, the monitor the actions lock on.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.jdce.cds.CdsClearinghouse;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class ClrHouseManagedObject extends ManagedObject
    implements DceStatusConstants, DceSnmpOID
{

    //obj info
    protected String clrName = null;

    //initialized items
    private static int TIMEOUT = 300000;
    /**
     * Ping threads started by checkAlive sit here while they are being joined, so shutdown can
     * interrupt them; being transient, it is rebuilt by initMO.
     */
    private transient Vector activeThreads = new Vector();
    /**
     * Set while an action holds the gate; actions wait on actionSyncObj until it is false again.
     */
    private transient boolean actionActive = false;
    /**
     * Monitor for waiting on and notifying about actionActive; null until initMO runs, so actions
     * before initMO fail when they synchronize on it.
     */
    private transient Object actionSyncObj = null;


    /**
     * Throws UninitializedManagedObjectException instead of returning null while no clearinghouse
     * name has been set or restored.
     */
    public String getName() throws UninitializedManagedObjectException
    {
	if (clrName == null)
	    throw new UninitializedManagedObjectException(getClass(),
		    "noClrHouseNameErr", "No Clearinghouse Name");
	else
	    return clrName;
    }


    public CMgrInfoObject getCMgrInfoObject()
    {
	CMgrInfoObject cmObj = (new DownloadInfo()).getInfoObject();
	return cmObj;
    }


    /**
     * Only clrName is required, matching the single key written by saveToAscii and accepted by
     * setClrName.
     */
    public Enumeration requiredProperties()
    {
	Vector v = new Vector(1);
	v.addElement(new String("clrName"));
	return v.elements();
    }


    public Enumeration configurationProperties()
    {
	// Returns null rather than an empty enumeration, so callers must check for null.
	return null;
    }


    public boolean hasJNI()
    {
	return true;
    }


    public Vector getJNI()
    {
	// When DCE is not installed no JNI library is offered; otherwise one entry names jdcelib.jar
	// under the DCE preface path.
	if (!DceConfigureState.IsInstalled())
	    return null;
	String prefaceStr = DceType.GetDcePreface();
	Vector retVal = new Vector(1);
	retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar",
		Versions.DCE_MO_VERSION));
	return retVal;
    }


    /**
     * Runs the DCE checks and loads the native library before resetting the action gate, so a
     * failure there leaves the old state in place.
     */
    public synchronized void initMO() throws ManagedObjectCantRunHereException
    {
	DceUtil.AllOk(false, false, false);
	DceUtil.LoadLibrary();
	actionActive = false;
	actionSyncObj = new Object();
	activeThreads = new Vector();
    }


    public synchronized void saveToAscii(OutputStream os) throws IOException
    {
	// Writes a single line "clrName: <name>\n"; clrName must be set, since a null name makes
	// length() throw.
	Writer w = new BufferedWriter(new OutputStreamWriter(os));

	//clrName
	w.write("clrName: ", 0, 9);
	w.write(clrName, 0, clrName.length());
	w.write("\n");

	// Flush rather than close, so the caller's stream stays open while the buffered text still
	// reaches it.
	w.flush();
    }


    public synchronized void restoreFromAscii(InputStream is)
	    throws IOException
    {
	BufferedReader r = new BufferedReader(new InputStreamReader(is));
	String line = null;
	while ((line = r.readLine()) != null)
	{
	    // Splits at the first colon and skips the two characters ": ", e.g. "clrName: /.:/c_ch"
	    // gives key "clrName" and value "/.:/c_ch"; a line ending right after the colon makes
	    // substring throw.
	    int index = line.indexOf(":");
	    if (index != -1)
	    {
		String myVar = line.substring(0, index);
		String varVal = line.substring(index+2);
		// Lines without a colon and unknown keys are ignored; a later clrName line replaces an
		// earlier one.
		if (myVar.equals("clrName"))
		    clrName = varVal;
	    }
	}
    }


    public synchronized void shutdown()
    {
	Thread cct = null;
	// Interrupts each ping thread, last added first; the threads are not removed here, since
	// checkAlive removes them after its join.
	for (int i = activeThreads.size() - 1; i >= 0; i--)
	{
	    cct = (Thread)activeThreads.elementAt(i);
	    cct.interrupt();
	}
    }


    public int[] getEnterpriseOID()
    {
	return DceSnmpOID.DCE_SNMP_OID;
    }


    /**
     * "exists" maps to 21 and "alive" to 22; any other string, and null, give -1.
     */
    public int getTrapValue(String propertyStr)
    {
	int trapVal = -1; //doesn't exist

	if (propertyStr != null)
	{
	    if (propertyStr.equals("exists"))
		trapVal = 21;
	    else if (propertyStr.equals("alive"))
		trapVal = 22;
	}

	return trapVal;
    }


    /**
     * For example, "exists" with Boolean.TRUE gives "<name> exists."; other methods or a
     * non-Boolean result give just the name, and a null method throws.
     */
    public String getMailString(String method, Object result)
    {
	String retVal = clrName;
	if (method.equals("exists"))
	{
	    if (result instanceof Boolean)
	    {
		if (((Boolean)result).booleanValue())
		    retVal += " exists.";
		else
		    retVal += " does NOT exist.";
	    }
	}
	else if (method.equals("alive"))
	{
	    if (result instanceof Boolean)
	    {
		if (((Boolean)result).booleanValue())
		    retVal += " is alive.";
		else
		    retVal += " is NOT alive.";
	    }
	}

	return retVal;
    }


    ////////////////////////////////////////////////////////////////
    // Get/Set Methods
    ////////////////////////////////////////////////////////////////
    public void setClrName(String clrName)
    {
	// Ignored outside configuration time, so the name cannot change once the object is running.
	if (isConfigurationTime())
	    this.clrName = clrName;
    }


    public String getClrName()
    {
	return clrName;
    }


    /**
     * Reports false for any failure, including a failed login or a missing entry; the result is
     * true only when the attributes read show the entry is a clearinghouse.
     */
    public Boolean getExists() throws CMgrException
    {
	boolean exists = false;
	SecLogin myLogin = DceUtil.GetThreadLogin();

	CdsClearinghouse cdsClr = new CdsClearinghouse(clrName);
	// The authenticated flag is static and is set before every CDS call.
	CdsObject.setAuthenticated(true);
	try
	{
	    DceLoginSync.doLogin(myLogin);
	    cdsClr.getAttrs(true);
	    exists = cdsClr.isClearinghouse();
	}
	catch (Exception e)
	{
	    //any failure is reported as not existing
	}
	finally
	{
	    // loginDone runs even when doLogin itself throws, so each doLogin attempt is paired with
	    // exactly one loginDone.
	    DceLoginSync.loginDone(myLogin);
	}

	return new Boolean(exists);
    }


    public Boolean getAlive() throws CMgrException
    {
	SecLogin myLogin = DceUtil.GetThreadLogin();

	// Passes the name as stored, without the "/.:" expansion the action methods do.
	return new Boolean(checkAlive(clrName, myLogin));
    }


    ////////////////////////////////////////////////////////////////
    // Action Methods
    ////////////////////////////////////////////////////////////////
    public synchronized void changeMasterClr(String copyClrName,
	    String dirName, Integer maxLevels) throws CMgrException
    {
	// Waits on the monitor until no other action holds the gate; interrupts are swallowed, so the
	// loop keeps waiting.
	if (actionActive)
	{
	    synchronized (actionSyncObj)
	    {
		while (actionActive)
		{
		    try
		    {
			actionSyncObj.wait();
		    }
		    catch (InterruptedException ie) { }
		}
	    }
	}
	// The gate is set only while the thread login is fetched; the finally block clears it and
	// wakes one waiter, even if the lookup throws.
	actionActive = true;
	SecLogin myLogin = null;
	try
	{
	    myLogin = DceUtil.GetThreadLogin();
	}
	finally
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	}

	/////////////////////
	//set maxLevels, if necessary
	int ml = -1;
	// A null maxLevels becomes -1 before it is passed to DceUtil.GetSubDirs.
	if (maxLevels != null)
	    ml = maxLevels.intValue();

	/////////////////////
	//get cell name for formatting
	DceMisc dm = new DceMisc();
	String cellName = null;
	try
	{
	    cellName = dm.getCellName(); //"/.::/cs5", for example
	}
	catch (DceException de)
	{
	    // Clears the gate before throwing, so a waiting action is not left blocked.
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("dceErrorMsg", 
		    de.getDceDescription(), "DCE Error: %s");
	}

	/////////////////////
	//change names from /.: to /.::/cs5, for example
	//rather than a cds exact entry
	String myClrName = clrName;
	// With cell name C, "/.:/sub" becomes C + "/sub" because substring(3) drops "/.:"; a null
	// dirName means the whole cell from its root.
	if (dirName == null)
	    dirName = cellName;
	else if (dirName.startsWith("/.:"))
	    dirName = cellName + dirName.substring(3); //substring("/.:")
	if (myClrName.startsWith("/.:"))
	    myClrName = cellName + myClrName.substring(3); //substring("/.:")
	if (copyClrName.startsWith("/.:"))
	    copyClrName = cellName + copyClrName.substring(3); //substring("/.:")

	Vector failures = new Vector();

	/////////////////////
	//check to make sure clearinghouse exists and is alive
	if (!checkAlive(myClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", myClrName,
		    "Could not access clearinghouse %s");
	}
	if (!checkAlive(copyClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", copyClrName,
		    "Could not access clearinghouse %s");
	}

	CdsDir cdsDir = new CdsDir(dirName);
	Vector subDirs = DceUtil.GetSubDirs(cdsDir, ml, myLogin);
	for (int i = 0; i < subDirs.size(); i++)
	{
	    CdsDir thisDir = (CdsDir)subDirs.elementAt(i);

	    //check if directory has master at name and has replica at copyClrName
	    CdsObject.setAuthenticated(true);
	    try
	    {
		// Only directories mastered at this clearinghouse that already hold a replica at the copy
		// are changed; others are skipped without a failure entry.
		if (isMaster(thisDir, myClrName, myLogin) &&
			isReplica(thisDir, copyClrName, myLogin))
		{
		    boolean failureAdded = false;

		    Vector readOnlyClrNames = null;
		    try
		    {
			DceLoginSync.doLogin(myLogin);
			readOnlyClrNames = thisDir.getReplicaNames();
		    }
		    catch (DceException de)
		    {
			failures.addElement(thisDir.getName() + ": " +
				de.getDceDescription());
			failureAdded = true;
		    }
		    finally
		    {
			DceLoginSync.loginDone(myLogin);
		    }

		    if (!failureAdded)
		    {
			if (readOnlyClrNames == null) 
			    readOnlyClrNames = new Vector();

			//fill in rep names
			//don't include new master in replist
			//format /.:/clrname
			String[] clrArray = new String[readOnlyClrNames.size()];
			for (int j = 0; j < readOnlyClrNames.size(); j++)
			{
			    String roClrName = (String)readOnlyClrNames.elementAt(j);
			    if (!copyClrName.endsWith(roClrName))
				clrArray[j] = cellName + "/" + roClrName;
			    else
				clrArray[j] = myClrName;
			}

			//set new epoch for current master, new master, and fillin replicas
			//skulk dir?
			try
			{
			    DceLoginSync.doLogin(myLogin);
			    // The new epoch makes the copy the master and the array the replica set; skulk
			    // then spreads the change.
			    thisDir.setNewEpoch(copyClrName, clrArray);
			    thisDir.skulk();
			}
			catch (DceException de)
			{
			    failures.addElement(thisDir.getName() + ": " +
				    de.getDceDescription());
			}
			finally
			{
			    DceLoginSync.loginDone(myLogin);
			}

		    } //failureAdded
		} //isMaster && isReplica
	    }
	    catch (DceException de)
	    {
		// A lookup failure in isMaster or isReplica records this directory and moves on to the
		// next one.
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
	    }
	} //for loop

	// The gate is released before any failure is thrown, so waiting actions can go on either way.
	synchronized (actionSyncObj)
	{
	    actionActive = false;
	    actionSyncObj.notify();
	}

	// Failures are joined with newlines and no trailing newline, e.g. "d1: e1\nd2: e2", and sent
	// as the third message argument.
	if (failures.size() > 0)
	{
	    String list = "";
	    for (int i = 0; i < (failures.size()-1); i++)
	    {
		list += (failures.elementAt(i).toString()) + "\n";
	    }
	    list += (failures.lastElement().toString());
	    throw new DceCMgrException("changeMstrFailure", myClrName,
		    copyClrName, list,
		    "No master reps changed\nfrom %0 to %1:\n%2");
	}
    } //changeMasterClr


    /**
     * Only the copy is pinged here; this clearinghouse may be down, since it is the one being left
     * out.
     */
    public synchronized void excludeClr(String copyClrName,
	    String dirName, Integer maxLevels) throws CMgrException
    {
	if (actionActive)
	{
	    synchronized (actionSyncObj)
	    {
		while (actionActive)
		{
		    try
		    {
			actionSyncObj.wait();
		    }
		    catch (InterruptedException ie) { }
		}
	    }
	}
	actionActive = true;
	SecLogin myLogin = null;
	try
	{
	    myLogin = DceUtil.GetThreadLogin();
	}
	finally
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	}

	/////////////////////
	//set maxLevels, if necessary
	int ml = -1;
	if (maxLevels != null)
	    ml = maxLevels.intValue();

	/////////////////////
	//get cell name for formatting
	DceMisc dm = new DceMisc();
	String cellName = null;
	try
	{
	    cellName = dm.getCellName(); //"/.::/cs5", for example
	}
	catch (DceException de)
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("dceErrorMsg", 
		    de.getDceDescription(), "DCE Error: %s");
	}

	/////////////////////
	//change names from /.: to /.::/cs5, for example
	//rather than a cds exact entry
	String myClrName = clrName;
	if (dirName == null)
	    dirName = cellName;
	else if (dirName.startsWith("/.:"))
	    dirName = cellName + dirName.substring(3); //substring("/.:")
	if (myClrName.startsWith("/.:"))
	    myClrName = cellName + myClrName.substring(3); //substring("/.:")
	if (copyClrName.startsWith("/.:"))
	    copyClrName = cellName + copyClrName.substring(3); //substring("/.:")

	Vector failures = new Vector();

	/////////////////////
	//check to make sure copyClr exists and is alive
	if (!checkAlive(copyClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", copyClrName,
		    "Could not access clearinghouse %s");
	}

	CdsDir cdsDir = new CdsDir(dirName);
	Vector subDirs = DceUtil.GetSubDirs(cdsDir, ml, myLogin);
	for (int i = 0; i < subDirs.size(); i++)
	{
	    CdsDir thisDir = (CdsDir)subDirs.elementAt(i);

	    //check if directory has master at name and has replica at copyClrName
	    CdsObject.setAuthenticated(true);
	    String masterClr = null;
	    boolean skipCpClr = false;
	    try
	    {
		// If this clearinghouse is master, the copy must already hold a replica and becomes the
		// new master; otherwise the directory is recorded as a failure. If it is not master, the
		// current master is kept, prefixed with the cell name.
		if (isMaster(thisDir, myClrName, myLogin))
		{
		    if (isReplica(thisDir, copyClrName, myLogin))
		    {
			masterClr = copyClrName;
			skipCpClr = true;
		    }
		    else
			throw new DceCMgrException("noMasterExclude",
				thisDir.getName(), copyClrName,
				"%1 contains no rep of %0");
		}
		else
		    masterClr = cellName + "/" + thisDir.getMaster();
	    }
	    catch (DceException de)
	    {
		// Both exception types record the directory and go on to the next one without changing its
		// epoch.
		failures.addElement(thisDir.getName() + ": " +
			de.getMessage());
		continue; //next for iteration
	    }
	    catch (DceCMgrException dce)
	    {
		failures.addElement(thisDir.getName() + ": " +
			dce.getMessage());
		continue; //next for iteration
	    }

	    Vector readOnlyClrNames = null;
	    boolean failureAdded = false;
	    try
	    {
		DceLoginSync.doLogin(myLogin);
		readOnlyClrNames = thisDir.getReplicaNames();
	    }
	    catch (DceException de)
	    {
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
		failureAdded = true;
	    }
	    finally
	    {
		DceLoginSync.loginDone(myLogin);
	    }

	    if (!failureAdded)
	    {
		if (readOnlyClrNames == null) 
		    readOnlyClrNames = new Vector();

		//fill in rep names
		//leave out the excluded clearinghouse and the new master
		//format /.:/clrname
		String[] clrArray = new String[readOnlyClrNames.size()];
		for (int j = 0; j < readOnlyClrNames.size(); j++)
		{
		    String roClrName = (String)readOnlyClrNames.elementAt(j);
		    // Entries matching this clearinghouse, and the copy when it became master, get no
		    // name, so their slots in the full-length array stay null.
		    if (!myClrName.endsWith(roClrName) &&
			    !(skipCpClr && copyClrName.endsWith(roClrName)))
			clrArray[j] = cellName + "/" + roClrName;
		}

		//set new epoch for current master, new master, and fillin replicas
		//skulk dir?
		try
		{
		    DceLoginSync.doLogin(myLogin);
		    // masterClr is either the copy or the directory's current master, as chosen above.
		    thisDir.setNewEpoch(masterClr, clrArray);
		    thisDir.skulk();
		}
		catch (DceException de)
		{
		    failures.addElement(thisDir.getName() + ": " +
			    de.getDceDescription());
		}
		finally
		{
		    DceLoginSync.loginDone(myLogin);
		}

	    } //failureAdded
	} //for loop

	synchronized (actionSyncObj)
	{
	    actionActive = false;
	    actionSyncObj.notify();
	}

	if (failures.size() > 0)
	{
	    String list = "";
	    for (int i = 0; i < (failures.size()-1); i++)
	    {
		list += (failures.elementAt(i).toString()) + "\n";
	    }
	    list += (failures.lastElement().toString());
	    throw new DceCMgrException("excludeClrFailure",
		    myClrName, list, "Dirs not excluded from %0:\n%1");
	}
    } //excludeClr


    /**
     * Puts this clearinghouse back as a replica of every directory under dirName for which
     * isExcluded is true, keeping each directory's current master.
     */
    public synchronized void unexcludeClr(String dirName, Integer maxLevels)
	    throws CMgrException
    {
	if (actionActive)
	{
	    synchronized (actionSyncObj)
	    {
		while (actionActive)
		{
		    try
		    {
			actionSyncObj.wait();
		    }
		    catch (InterruptedException ie) { }
		}
	    }
	}
	actionActive = true;
	SecLogin myLogin = null;
	try
	{
	    myLogin = DceUtil.GetThreadLogin();
	}
	finally
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	}

	/////////////////////
	//set maxLevels, if necessary
	int ml = -1;
	if (maxLevels != null)
	    ml = maxLevels.intValue();

	/////////////////////
	//get cell name for formatting
	DceMisc dm = new DceMisc();
	String cellName = null;
	try
	{
	    cellName = dm.getCellName(); //"/.::/cs5", for example
	}
	catch (DceException de)
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("dceErrorMsg", 
		    de.getDceDescription(), "DCE Error: %s");
	}

	/////////////////////
	//change names from /.: to /.::/cs5, for example
	//rather than a cds exact entry
	String myClrName = clrName;
	if (dirName == null)
	    dirName = cellName;
	else if (dirName.startsWith("/.:"))
	    dirName = cellName + dirName.substring(3); //substring("/.:")
	if (myClrName.startsWith("/.:"))
	    myClrName = cellName + myClrName.substring(3); //substring("/.:")

	Vector failures = new Vector();

	/////////////////////
	//check to make sure clearinghouse exists and is alive
	if (!checkAlive(myClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", myClrName,
		    "Could not access clearinghouse %s");
	}

	CdsDir cdsDir = new CdsDir(dirName);
	Vector subDirs = DceUtil.GetSubDirs(cdsDir, ml, myLogin);
	for (int i = 0; i < subDirs.size(); i++)
	{
	    CdsDir thisDir = (CdsDir)subDirs.elementAt(i);

	    //check if in dir's excluded rep list
	    CdsObject.setAuthenticated(true);
	    try
	    {
		// Directories where this clearinghouse is master, replica or not listed are skipped
		// without a failure entry.
		if (!isExcluded(thisDir, myClrName, myLogin))
		    continue;
	    }
	    catch (DceException de)
	    {
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
		continue; //go to next for iteration
	    }

	    boolean failureAdded = false;

	    //get master rep
	    String masterClr = null;
	    try
	    {
		DceLoginSync.doLogin(myLogin);
		// The master name is prefixed with the cell name, as setNewEpoch is given full names
		// elsewhere too.
		masterClr = cellName + "/" + thisDir.getMaster();
	    }
	    catch (DceException de)
	    {
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
		failureAdded = true;
	    }
	    finally
	    {
		DceLoginSync.loginDone(myLogin);
	    }

	    if (!failureAdded)
	    {
		//get existing replicas
		Vector readOnlyClrNames = null;
		try
		{
		    DceLoginSync.doLogin(myLogin);
		    readOnlyClrNames = thisDir.getReplicaNames();
		}
		catch (DceException de)
		{
		    failures.addElement(thisDir.getName() + ": " +
			    de.getDceDescription());
		    failureAdded = true;
		}
		finally
		{
		    DceLoginSync.loginDone(myLogin);
		}

		if (!failureAdded)
		{
		    if (readOnlyClrNames == null) 
			readOnlyClrNames = new Vector();

		    //fill in rep names
		    //include myClrName in new epoch
		    //format /.:/clrname
		    String[] clrArray = new String[readOnlyClrNames.size() + 1];
		    for (int j = 0; j < readOnlyClrNames.size(); j++)
		    {
			clrArray[j] = (String)readOnlyClrNames.elementAt(j);
		    }
		    clrArray[readOnlyClrNames.size()] = myClrName;

		    //set new epoch for current master and fillin replicas
		    //skulk dir?
		    try
		    {
			DceLoginSync.doLogin(myLogin);
			thisDir.setNewEpoch(masterClr, clrArray);
			thisDir.skulk();
		    }
		    catch (DceException de)
		    {
			failures.addElement(thisDir.getName() + ": " +
				de.getDceDescription());
		    }
		    finally
		    {
			DceLoginSync.loginDone(myLogin);
		    }
		} //failureAdded
	    } //failureAdded
	} //for loop

	synchronized (actionSyncObj)
	{
	    actionActive = false;
	    actionSyncObj.notify();
	}

	if (failures.size() > 0)
	{
	    String list = "";
	    for (int i = 0; i < (failures.size()-1); i++)
	    {
		list += (failures.elementAt(i).toString()) + "\n";
	    }
	    list += (failures.lastElement().toString());
	    throw new DceCMgrException("unexcludeClrFailure", myClrName, list,
		    "Dirs not unexcluded from %0:\n%1");
	}
    } //unexcludeClr


    /**
     * Skulks every directory under dirName that this clearinghouse masters; when addIfNonExist is
     * true, it first adds a replica at the copy where none exists and the copy has not excluded
     * the directory.
     */
    public synchronized void syncClr(String copyClrName,
	    String dirName, Integer maxLevels, Boolean addIfNonExist)
	    throws CMgrException
    {
	if (actionActive)
	{
	    synchronized (actionSyncObj)
	    {
		while (actionActive)
		{
		    try
		    {
			actionSyncObj.wait();
		    }
		    catch (InterruptedException ie) { }
		}
	    }
	}
	actionActive = true;
	SecLogin myLogin = null;
	try
	{
	    myLogin = DceUtil.GetThreadLogin();
	}
	finally
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	}

	/////////////////////
	//set maxLevels, if necessary
	int ml = -1;
	if (maxLevels != null)
	    ml = maxLevels.intValue();

	/////////////////////
	//get cell name for formatting
	DceMisc dm = new DceMisc();
	String cellName = null;
	try
	{
	    cellName = dm.getCellName(); //"/.::/cs5", for example
	}
	catch (DceException de)
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("dceErrorMsg", 
		    de.getDceDescription(), "DCE Error: %s");
	}

	/////////////////////
	//change names from /.: to /.::/cs5, for example
	//rather than a cds exact entry
	String myClrName = clrName;
	if (dirName == null)
	    dirName = cellName;
	else if (dirName.startsWith("/.:"))
	    dirName = cellName + dirName.substring(3); //substring("/.:")
	if (myClrName.startsWith("/.:"))
	    myClrName = cellName + myClrName.substring(3); //substring("/.:")
	if (copyClrName.startsWith("/.:"))
	    copyClrName = cellName + copyClrName.substring(3); //substring("/.:")

	Vector failures = new Vector();

	/////////////////////
	//check to make sure clearinghouse exists and is alive
	if (!checkAlive(myClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", myClrName,
		    "Could not access clearinghouse %s");
	}
	if (!checkAlive(copyClrName, myLogin))
	{
	    synchronized (actionSyncObj)
	    {
		actionActive = false;
		actionSyncObj.notify();
	    }
	    throw new DceCMgrException("clrNotAlive", copyClrName,
		    "Could not access clearinghouse %s");
	}

	CdsDir cdsDir = new CdsDir(dirName);
	Vector subDirs = DceUtil.GetSubDirs(cdsDir, ml, myLogin);
	for (int i = 0; i < subDirs.size(); i++)
	{
	    CdsDir thisDir = (CdsDir)subDirs.elementAt(i);

	    //check if directory has master at name and has replica at copyClrName
	    CdsObject.setAuthenticated(true);
	    boolean addRep = false;
	    try
	    {
		if (isMaster(thisDir, myClrName, myLogin))
		{
		    // addIfNonExist is unboxed here, so a null value throws, but only for a directory this
		    // clearinghouse masters; the copy is checked only when the flag is true.
		    if (addIfNonExist &&
			    !isReplica(thisDir, copyClrName, myLogin) &&
			    !isExcluded(thisDir, copyClrName, myLogin))
			addRep = true;
		}
		else
		    continue; //go to next for iteration
	    }
	    catch (DceException de)
	    {
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
		continue;
	    }

	    if (addRep)
	    {
		boolean failureAdded = false;

		//add rep to cds dir
		try
		{
		    DceLoginSync.doLogin(myLogin);
		    thisDir.addReplica(copyClrName);
		    // Attributes are reset after the add, so later reads of this directory see the new
		    // replica.
		    thisDir.resetAttrs();
		}
		catch (DceException de)
		{
		    failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
		    failureAdded = true;
		}
		finally
		{
		    DceLoginSync.loginDone(myLogin);
		}

		// A failed add skips the skulk for this directory; its failure is already recorded.
		if (failureAdded)
		    continue;
	    }

	    //skulk dir
	    try
	    {
		// The skulk runs for every directory mastered here, whether or not a replica was just
		// added.
		DceLoginSync.doLogin(myLogin);
		thisDir.skulk();
	    }
	    catch (DceException de)
	    {
		failures.addElement(thisDir.getName() + ": " +
			de.getDceDescription());
	    }
	    finally
	    {
		DceLoginSync.loginDone(myLogin);
	    }
	} //for loop

	synchronized (actionSyncObj)
	{
	    actionActive = false;
	    actionSyncObj.notify();
	}

	if (failures.size() > 0)
	{
	    String list = "";
	    for (int i = 0; i < (failures.size()-1); i++)
	    {
		list += (failures.elementAt(i).toString()) + "\n";
	    }
	    list += (failures.lastElement().toString());
	    failures.removeAllElements();
	    failures.addElement(myClrName);
	    failures.addElement(copyClrName);
	    failures.addElement(list);
	    throw new DceCMgrException("syncClrFailure",
		    myClrName, copyClrName, list,
		    "Dirs not sync between %0 & %1:\n%2");
	}
    } //syncClr


    ////////////////////////////////////////////////////////////////
    // Action Helper Methods
    ////////////////////////////////////////////////////////////////
    private boolean checkAlive(String clrHouseName, SecLogin myLogin)
    {
	//get creds from parent thread
	Vector creds = new Vector();
	// A ping thread inherits the caller's login credentials only when the caller is a CMgrThread;
	// otherwise it gets an empty credential vector.
	if (Thread.currentThread() instanceof CMgrThread)
	{
	    CMgrThread thisThread =
		    (CMgrThread)Thread.currentThread();
	    creds = thisThread.getLoginCredentialVector();
	}

	RpcEntryPing ping = null;
	CMgrThread thread = null;
	boolean success = false;
	try
	{
	    DceLoginSync.doLogin(myLogin);
	    ping = new RpcEntryPing(clrHouseName);
	    // The ping runs in its own thread and is joined for at most 10000 ms, so a hung
	    // clearinghouse cannot block the caller longer than that.
	    thread = new CMgrThread(creds, null, ping,
		    "CdsClrPing");
	    thread.start();
	    // Kept in activeThreads while joined, so shutdown can interrupt it.
	    activeThreads.addElement(thread);
	    thread.join(10000);
	    activeThreads.removeElement(thread);
	    // A ping still running after the timeout is stopped and counts as not alive; otherwise the
	    // ping's own status is the result.
	    if (thread.isAlive())
	    {
		thread.stop();
		//success = false; (already)
	    }
	    else
	    {
		success = ping.getStatus();
	    }
	    //allow thread to be garbage collected - make null
	    thread = null;
	}
	catch (Exception de)
	{
	    // Any exception, including an interrupted join, returns the value reached so far; the
	    // finally block still pairs loginDone and frees the ping.
	    return success;
	}
	finally
	{
	    DceLoginSync.loginDone(myLogin);
	    if (ping != null)
		ping.free();
	}
	return success;
    }


    /**
     * Matching is by suffix, so a full name such as C + "/x_ch" matches a master reported as
     * "x_ch".
     */
    private boolean isMaster(CdsDir dir, String clrhsName, SecLogin myLogin)
	    throws DceException
    {
	try
	{
	    DceLoginSync.doLogin(myLogin);
	    return clrhsName.endsWith(dir.getMaster());
	}
	finally
	{
	    DceLoginSync.loginDone(myLogin);
	}
    }


    /**
     * Same suffix rule as isMaster, applied to each replica name; an empty replica list gives
     * false.
     */
    private boolean isReplica(CdsDir dir, String clrhsName, SecLogin myLogin)
	    throws DceException
    { 
	try
	{
	    DceLoginSync.doLogin(myLogin);
	    Vector replicas = dir.getReplicaNames();
	    for (int i = 0; i < replicas.size(); i++)
	    {
		if (clrhsName.endsWith(replicas.elementAt(i).toString()))
		    return true;
	    }
	    return false;
	}
	finally
	{
	    DceLoginSync.loginDone(myLogin);
	}
    } //isReplica


    /**
     * True only when the clearinghouse is neither master nor replica of dir, yet its own directory
     * list names dir exactly; e.g. a clearinghouse listing "/d" with no replica of /d counts as
     * excluded from /d.
     */
    private boolean isExcluded(CdsDir dir, String clrhsName,
	    SecLogin myLogin) throws DceException
    { 
	try
	{
	    DceLoginSync.doLogin(myLogin);

	    if (clrhsName.endsWith(dir.getMaster()))
		return false;

	    Vector replicas = dir.getReplicaNames();
	    for (int i = 0; i < replicas.size(); i++)
	    {
		if (clrhsName.endsWith(replicas.elementAt(i).toString()))
		    return false;
	    }

	    //at this point clrhs doesn't contain a replica of dir
	    //check if dir is in clrhs excluded dirs list
	    CdsClearinghouse clrhs = new CdsClearinghouse(clrhsName);
	    CdsObject.setAuthenticated(true);
	    Vector dirs = clrhs.getDirectoryNames();
	    return dirs.contains(dir.getName());
	}
	finally
	{
	    DceLoginSync.loginDone(myLogin);
	}
    } //isExcluded
} //class ClrHouseManagedObject
