package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcGroup;
import com.syrerio.cmgr.jdce.rpc.RpcHandle;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcIfIdVector;
import com.syrerio.cmgr.jdce.rpc.RpcStringBinding;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecRgy;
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
import java.net.InetAddress;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Represents status properties of one of the DCE daemons
 * Some of the properties are linked to configuration goals.
 *
 */

public class DceStatusManagedObject extends ManagedObject implements DceStatusConstants, DceSnmpOID
{
	/**
	 * Array of daemon name-strings, indexed by daemon number.
	 * NOTE: Make sure this array reflects all DCE_... constants !!!
	 */
	public  static final String[] descStrs = { "dced",
											          "secd",
												     "cdsadv",
											        "cdsd",
												     "gdad",
											        "dtsd",
												     "null time provider",
											        "ntp provider",
												     "auditd",
													 "DCE"
	 										 };

    /**
	 * String ID for dced RPC interface
	 */
	private static String DCED_IF_ID = "e1af8308-5d1f-11c9-91a4-08002b14a0fa,3.0";

    /**
	 * String ID for secd RPC interface
	 */
	private static String SECD_IF_ID = "4c878280-5000-0000-0d00-028714000000,1.0";

    /**
	 * Object UUID for cdsadv
	 */
	private static String CDSADV_OBJECT_ID = "dc8c6fc0-6143-11ca-b4b9-08002b1bb4f5";

    /**
	 * Object UUID for cdsd
	 */
	private static String CDSD_OBJECT_ID = "faf2e540-58b8-11ca-a04a-08002b12a70d";

    /**
	 * Object UUID for gdad
	 */
	private static String GDAD_OBJECT_ID = "2293230d-dfc4-11ca-a53c-08002b1c8a62";

    /**
	 * Object UUID for dtsd
	 */
	private static String DTSD_OBJECT_ID = "019ee420-682d-11c9-a607-08002b0dea7a";

	/**
	 * Amount of time (in milliseconds) to wait for a response from a LISTEN operation
	 */
	private static int LISTEN_TIMEOUT = 10000;

	/**
	 * Amount of time (in milliseconds) to wait for a response from a CONFIGURATION operation
	 */
	private static int CONF_TIMEOUT = 300000;


    /**
     * Integer defining which DCE daemon this object represents (ALL_DCE means DCE as a whole)
     */

    public Integer daemon = new Integer(ALL_DCE);


	/**
	 * Ping threads still running, so shutdown() can interrupt them; transient, so initMO() must
	 * recreate it after restore.
	 */
	private transient Vector		activeThreads = new Vector();

    //==================================================================
	// ManagedObject Methods
	//==================================================================

    public String getName() throws UninitializedManagedObjectException
    {
        if (daemon == null) {
            throw new UninitializedManagedObjectException(getClass(),
                                                          "noDaemonErr",
                                                          "No daemon specified");
        }

        return getDaemonStr(daemon.intValue());
    }

    public CMgrInfoObject getCMgrInfoObject()
    {
        return (new DownloadInfo()).getInfoObject();
    }

    public Enumeration requiredProperties()
    {
        Vector v = new Vector(1);
        v.addElement("daemon");
		return v.elements();
    }

    public Enumeration configurationProperties()
    {
        return null;
    }

    public boolean hasJNI()
    {
        return true;
    }

    public Vector getJNI()
    {
    	if (DceConfigureState.IsInstalled() == false)
    	{
    		return null;
    	}

    	String prefaceStr = DceType.GetDcePreface();

        Vector retVal = new Vector(2);
        retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar", Versions.DCE_MO_VERSION));
        retVal.addElement(new JNIInfo(prefaceStr + "dce_scripts.jar", Versions.DCE_MO_VERSION));

		return retVal;
    }

    public synchronized void initMO() throws ManagedObjectCantRunHereException
    {
		if (DceConfigureState.IsInstalled() == false)
		{
			throw new ManagedObjectCantRunHereException(getClass(),
                                                        "dceNotInstalled",
                                                        "DCE is not installed");
		}

		DceUtil.LoadLibrary();

		this.activeThreads = new Vector();
    }

    public synchronized void saveToAscii(OutputStream os) throws IOException
    {
        Writer w = new BufferedWriter(new OutputStreamWriter(os));

		// Length 8 covers "daemon: " including the trailing space that restoreFromAscii skips
		// over.
		w.write("daemon: ", 0, 8);
		String daemonStr = daemon.toString();
		w.write(daemonStr, 0, daemonStr.length());

        w.flush();
    }

    public synchronized void restoreFromAscii(InputStream is) throws IOException
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));

        String line = null;
        while ((line = r.readLine()) != null) {
            int index = line.indexOf(":");
            if (index != -1) {
                String myVar = line.substring(0, index);
                // Skips the separator plus one character, matching the "daemon: " form written by
                // saveToAscii; a line with nothing after the colon throws
                // StringIndexOutOfBoundsException, which this loop does not catch.
                String varVal = line.substring(index + 2);
                if (myVar.equals("daemon")) {
					try
					{
						// A non-numeric value leaves the previous daemon number in place.
						daemon = new Integer(varVal);
					}
					catch (Exception e)
					{
						// Just leave the value the way it is
					}
                }
            }
        }
    }

    public synchronized void shutdown()
    {
    	// If there are any threads running, try to interrupt them
    	int i = this.activeThreads.size() - 1;
    	while (i >= 0)
    	{
    		Thread cct = (Thread)this.activeThreads.elementAt(i);
    		cct.interrupt();
    		--i;
    	}
    }

	public int[] getEnterpriseOID()
	{
		return DCE_SNMP_OID;
	}

	public int getTrapValue(String propertyStr)
	{
		// -1 means the property has no trap; only "configured" (1) and "alive" (2) map to traps.
		int trapVal = -1;

		if (propertyStr != null) {
			if (propertyStr.equals("configured"))
				trapVal = 1;
			else if (propertyStr.equals("alive"))
				trapVal = 2;
		}

		return trapVal;

	}

	public String getMailString(String method, Object result)
	{
		int daemonNum = daemon.intValue();

		String retVal = getDaemonStr(daemonNum);

		if (method.equals("getConfigured"))
		{
			if (result instanceof Boolean)
			{
				if (((Boolean)result).booleanValue() == true)
					retVal+= " is configured on this machine.";
				else
					retVal+= " is NOT configured on this machine.";
			}
		}

		else if (method.equals("getAlive"))
		{
			// ALL_DCE is DCE as a whole, whose "alive" text lists the failed daemons instead of a
			// single state.
			if (daemonNum != ALL_DCE)
			{
				if (result instanceof Boolean)
				{
					if (((Boolean)result).booleanValue() == true)
						retVal+= " is alive.";
					else
						retVal+= " is NOT alive.";
				}
			}
			else
			{
				if (result instanceof Boolean)
				{
					if (((Boolean)result).booleanValue() != true)
					{
						if (Thread.currentThread() instanceof CMgrThread)
						{
							CMgrThread myThread = (CMgrThread)Thread.currentThread();
							// getDaemonAlive records the display names of failed daemons in the
							// rule namespace under this class name; the same thread reads them
							// back here.
							Dictionary rn = myThread.getRuleNamespace();
							String hashName = this.getClass().getName();
							Vector failedList = (Vector) rn.get(hashName);

							if (failedList != null)
							{
								retVal+= " has the following inactive daemons:";
								for (int i=0; i<failedList.size(); i++)
									retVal+="\n     " + failedList.elementAt(i).toString();
								// Returns early so the list is not followed by any further summary
								// text.
								return retVal;
							}
							else
							{
								retVal+= " has daemons which are not alive.";
							}
						}
						else
						{
							retVal+= " has daemons which are not responding.";
						}
					}
					else
					{
						retVal+= " daemons are all responding.";
					}
				}
			}
		}

		return (retVal);
	}


    //==================================================================
	// Instance Methods
	//==================================================================

    /**
     * Set method for the daemon property.
     *
     * @param daemon	an Integer that identifies which DCE daemon this object represents
     */
    public void setDaemon(Integer daemon)
    {
		//---------------------------------------------------------------
		// The daemon may only be set at configuration time.
		//---------------------------------------------------------------

		if (this.isConfigurationTime())
		{
			// Ignored outside configuration time, so the daemon of a running object never changes.
			this.daemon = daemon;
		}
    }


    /**
     * Get method for the daemon property.
     *
     * @return	an Integer that identifies which DCE daemon this object represents
     */
    public Integer getDaemon()
    {
       return (daemon);
    }


    /**
     * Get method for the configured property.
     *
     * @return  whether the daemon (or dced, when this object represents DCE as a whole) is configured
     */
    public Boolean getConfigured()
    {
		if (DceConfigureState.IsInstalled() == false)
			return Boolean.FALSE;

		int daemonNum = daemon.intValue();
		boolean retVal = false;

		// Is this object demanding DCE or a specific DCE daemon?
		try
		{
			if (daemonNum == ALL_DCE)
			{
				// Check to see if dced is configured.  Check only dced because all
				// the other daemons are dependent upon dced for them to be configured.
				retVal = DceConfigureState.IsConfigured(DCED);
			}
			else
			{
				// check to see if this daemon is configured
				retVal = DceConfigureState.IsConfigured(daemonNum);
			}
		}
		catch (IOException ioe)
		{
			// Return false
		}

        return retVal?Boolean.TRUE:Boolean.FALSE;
    }

    /**
     * Get method for the alive property.
     *
     * @return  is the daemon(s) specified listening RPC requests
     * @throws CMgrException thrown if objects calling this method should not affect the current state (in this case applicable when DCE is being stopped)
     */
    public Boolean getAlive() throws CMgrException
    {
		boolean retVal = true;

		// DCE is currently being stopped so stop answering queries
		if (DceConfigureState.isBeingStopped == true)
		{
			// Thrown rather than returning FALSE so that a stop in progress is not reported as a
			// daemon failure.
			throw new DceCMgrException("dceBeingStopped",
									  "DCE is being stopped");
		}

		try
		{
			// We need to check all the objects which apply to this configuration
			if (daemon.intValue() == ALL_DCE)
			{
				// Check DCED first.  If it says no, we don't need to check anything else.
				// Every other configured daemon is checked, so that all failures get recorded.
				if (DceConfigureState.IsConfigured(DCED) == true)
				{
					// dced is pinged; if it is down, the remaining daemons are not checked and
					// only dced is recorded as failed.
					retVal = retVal & getDaemonAlive(DCED, true);
					if (retVal == false)
					{
						return (Boolean.FALSE);
					}
				}


				// cdsadv
				if (DceConfigureState.IsConfigured(CDSADV) == true)
				{
					// Every later daemon is still checked even after a failure, so each failure is
					// added to the failed list; the flag uses non-short-circuit &.
					retVal = retVal & getDaemonAlive(CDSADV, false);
				}

				// dtsd
				if (DceConfigureState.IsConfigured(DTSD) == true)
				{
					retVal = retVal & getDaemonAlive(DTSD, false);
				}

				// secd
				if (DceConfigureState.IsConfigured(SECD) == true)
				{
					// secd and cdsd are pinged over RPC; the others only need a running process.
					retVal = retVal & getDaemonAlive(SECD, true);
				}

				// cdsd
				if (DceConfigureState.IsConfigured(CDSD) == true)
				{
					retVal = retVal & getDaemonAlive(CDSD, true);
				}

				// auditd
				if (DceConfigureState.IsConfigured(AUDITD) == true)
				{
					retVal = retVal & getDaemonAlive(AUDITD, false);
				}

				// null time provider
				if (DceConfigureState.IsConfigured(DTS_NULL_PROVIDER) == true)
				{
					retVal = retVal & getDaemonAlive(DTS_NULL_PROVIDER, false);
				}

				// ntp time provider
				if (DceConfigureState.IsConfigured(DTS_NTP_PROVIDER) == true)
				{
					retVal = retVal & getDaemonAlive(DTS_NTP_PROVIDER, false);
				}

				// gdad
				if (DceConfigureState.IsConfigured(GDAD) == true)
				{
					retVal = retVal & getDaemonAlive(GDAD, false);
				}
			}
			else
			{
				// Check this daemon only
				retVal = getDaemonAlive(this.daemon.intValue(), true);
			}
        }
        catch (IOException ioe)
        {
	        // Keep the result gathered so far
	    }
        // On IOException the AND of the daemons checked so far is returned, so a read failure
        // early on can still report true.
        return retVal?Boolean.TRUE:Boolean.FALSE;
    }

    /**
     * Returns a DceConfigData object which contains information about how DCE
     * is configured and on what machine.
     * @return DceConfigData object which contains information about what
     *         is currently configured.
     */
     public DceConfigData getConfiguredStatus() throws CMgrException
     {
        DceConfigData dcd = DceConfigureState.GetConfigData();

        // If DCED is not configured then nothing else is!
        if (dcd.isConfigured(DCED) == false)
			return dcd;

		try
		{
			// Every path, including early failures, reaches loginDone in the finally block, which
			// pairs with this login.
			DceLoginSync.doLogin(null);

			String cellName = "/.../" + dcd.cellName;
			InetAddress myAddr = InetAddress.getLocalHost();

			// Find out who the sec master is for this cell
			SecRgy secRgy = new SecRgy(cellName, 1);
			String siteName = secRgy.siteName();

			// Sometimes the sec master is not fully qualified
			if (siteName.equals(cellName))
				siteName = cellName + "/subsys/dce/sec/master";

			InetAddress addr = null;
			try
			{
				addr = getHostAddr(siteName);
			}
			catch (Exception e)
			{
			}

			if (addr != null)
			{
				dcd.masterSecHost = addr.getHostName();

				// Does this machine have the Security server?
				if (myAddr.equals(addr))
				{
					// What is it named?
					int indx = siteName.lastIndexOf("/");
					// The server name is the last component of the CDS entry name; for example
					// ".../subsys/dce/sec/master" gives "master".
					dcd.secSvrName = siteName.substring(indx+1);
				}
			}

			// If we have not found out what machine is the sec server, check the
			// local machine
			if (dcd.secSvrName == null)
			{
				// Does this machine have the Security server?
				if (dcd.isConfigured(SECD) == true)
				{
					try
					{
						// Walk the members of the cell's sec group and find the
						// one that lives on this machine.
						RpcGroup secGrp =
							new RpcGroup(cellName + "/sec");

						String nextMember = null;
						// nextMbr() returns null once the group is exhausted; the first member
						// resolving to this host wins.
						while ((nextMember = secGrp.nextMbr()) != null)
						{
							// getHostAddr may return null, and a null address never equals myAddr.
							addr = getHostAddr(nextMember);

							if (myAddr.equals(addr))
							{
								int indx = nextMember.lastIndexOf("/");
								dcd.secSvrName = nextMember.substring(indx+1);
								break;
							}
						}
					}
					catch (Exception e)
					{
						// The entry does not exist in the namespace
					}
				}
			}

			CdsDir rootDir = new CdsDir(cellName);

			try
			{
				String masterName = rootDir.getMaster();

				if (masterName != null)
				{
					// Replica and master names are relative, so they are joined to the cell name
					// before lookup.
					addr = getHostAddr(cellName + "/" + masterName);

					if (addr != null)
					{
						dcd.masterCdsHost = addr.getHostName();

						// Does this machine have the CDS server?
						if (myAddr.equals(addr))
						{
							// What is it named?
							dcd.cdsSvrName = masterName;
						}
					}
				}
			}
			catch (Exception e)
			{
				// Master does not exist in NS
			}

			// Since we've not been able to find out what machine is the master
			// cds server, do a check of the local machine
			if (dcd.cdsSvrName == null)
			{
				if (dcd.isConfigured(CDSD) == true)
				{
					try
					{
						Vector v = rootDir.getReplicaNames();

						if (v != null)
						{
							for (int i=0; i<v.size(); i++)
							{
								String repName = (String)v.elementAt(i);

								addr = getHostAddr(cellName + "/" + repName);

								if (myAddr.equals(addr))
								{
									dcd.cdsSvrName = repName;
									break;
								}
							}
						}
					}
					catch (Exception e)
					{
						// No replicas exist in the namespace
					}
				}
			}
		}
		catch (Exception e)
		{
			// Return whatever has been gathered so far
		}
		finally
		{
        	DceLoginSync.loginDone(null);
		}

        // Fields that could not be resolved stay as GetConfigData left them.
        return dcd;

     }

    /**
     * Returns a DceConfigData object which contains information about how DCE
     * is configured AND what is active.
     * @return DceConfigData object which contains information
     */
     public DceConfigData getActiveStatus() throws CMgrException
     {
        DceConfigData dcd = DceConfigureState.GetConfigData();

        // If DCED is not configured then nothing else is!
        if (dcd.isConfigured(DCED) == false)
			return dcd;

		// Loop through all daemons and mark those that are configured and alive.
		for (int i=0; i<9; i++)
		{
            try
            {
				if ((dcd.isConfigured(i) == true) &&
					(getDaemonAlive(i, true) == true))
				{
					dcd.activeStats[i] = true;
				}
            }
            catch (IOException ioe)
            {
				// Leave the value alone
			}
		}

		return dcd;
     }

    ////////////////////////////////////////////////////////////////////////////
    // Internal Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
	 * Get alive for a particular daemon
	 * @param type The daemon to check
     * @param doPing  If true, try a doping to see if daemon is active
	 * @exception IOException
	 * @return boolean true if daemon is active, false otherwise
	 */
	 protected boolean getDaemonAlive(int type, boolean doPing)
	 throws CMgrException, IOException
	 {
		CMgrThread myThread = null;
		if (Thread.currentThread() instanceof CMgrThread)
			myThread = (CMgrThread)Thread.currentThread();

		String daemonName = getDaemonStr(type);
		String daemonStr = null;
		String uuidstr = null;
		String if_id = null;

		// Exactly one of if_id or uuidstr is set for RPC daemons 0 to 5; types 6 to 8 set neither
		// and are only checked as processes. Any other type leaves daemonStr null.
		switch (type)
		{
		  case DCED:
			   if_id = DCED_IF_ID;
			   daemonStr = "dced";
			   break;
		  case SECD:
			   if_id = SECD_IF_ID;
			   daemonStr = "secd";
			   break;
		  case CDSADV:
			   uuidstr = CDSADV_OBJECT_ID;
			   daemonStr = "cdsadv";
			   break;
		  case CDSD:
			   uuidstr = CDSD_OBJECT_ID;
			   daemonStr = "cdsd";
			   break;
		  case GDAD:
			   uuidstr = GDAD_OBJECT_ID;
			   daemonStr = "gdad";
			   break;
		  case DTSD:
			   uuidstr = DTSD_OBJECT_ID;
			   daemonStr = "dtsd";
			   break;
		  case DTS_NULL_PROVIDER:
			   daemonStr = "dts_null_provider";
			   break;
		  case DTS_NTP_PROVIDER:
			   daemonStr = "dts_ntp_provider";
			   break;
		  case AUDITD:
			   daemonStr = "auditd";
			   break;
		}

		// First there must be an existing process running
        Vector procs = CMgrProcess.getProcessesByName(daemonStr);

        if (procs == null || procs.size() == 0)
        {
			// The failed list lives only in a CMgrThread's rule namespace; other callers just get
			// false.
			if (myThread != null)
			{
                Dictionary rn = myThread.getRuleNamespace();
                Vector failedList = (Vector) rn.get(this.getClass().getName());

                if (failedList == null)
                {
                    failedList = new Vector(10);
                    rn.put(this.getClass().getName(), failedList);
                }
                if (!failedList.contains(daemonName))
                    failedList.addElement(daemonName);
			}

            return false;
        }

		if (if_id == null && uuidstr == null)
		{
			// This really isn't an RPC daemon, so just check to see if
			// the process exists
			return true;
		}

        // On HP platforms, and whenever no ping is requested, a running process counts as alive.
        if (doPing == false || OS.getFullName().startsWith("HP"))
        {
            // At the very least, the process exists.
			return true;
        }

		Vector creds = new Vector();
		if (myThread != null)
			creds = myThread.getLoginCredentialVector();

		RpcStatusPing ping = null;
		try
		{
			if (uuidstr != null)
			{
				Uuid uuid = new Uuid(uuidstr);
				ping = new RpcStatusPing(uuid);
			}
			else
			{
				RpcIfId ifid = new RpcIfId(if_id);
				ping = new RpcStatusPing(ifid);
			}
		}
		catch (DceException de)
		{
			// Status can't be determined, assume error
			throw new DceCMgrException("dceErrorMsg",
									   de.getDceDescription(),
									   "DCE Error:  %s.");
		}

		// The ping runs on its own thread under the caller's login credentials so the wait can be
		// capped at LISTEN_TIMEOUT (10 s).
		CMgrThread thread = new CMgrThread(creds, null, ping, "DceStatusPing");
        thread.start();

		// Registered only for the duration of the join, so shutdown() can interrupt the waiting
		// caller.
		this.activeThreads.addElement(thread);
        try
        {
            thread.join(LISTEN_TIMEOUT);
        }
        catch (InterruptedException ie)
        {
			// There is a slight chance that the interrupt comes before the thread terminates
        }

		this.activeThreads.removeElement(thread);

        boolean isListening = false;
        if (thread.isAlive() == true)
        {
            // A ping still running after the timeout is killed and the daemon is treated as not
            // listening.
            thread.stop();
            isListening = false; // The thread has not completed in the ping, assume not alive.
        }
        else
            isListening = ping.getStatus();
        thread = null;

        if (isListening == false && myThread != null)
        {
			Dictionary rn = myThread.getRuleNamespace();
			Vector failedList = (Vector) rn.get(this.getClass().getName());

			if (failedList == null)
			{
				failedList = new Vector(10);
				rn.put(this.getClass().getName(), failedList);
			}
			if (!failedList.contains(daemonName))
				failedList.addElement(daemonName);
        }

        return isListening;
	 }

	 /**
	  * Gets the InetAddress object of the given cdsentry name
	  *
	  * @param objName the full name of the cds entry
	  * @return the InetAddress object of the machine implementing the CDS objName
	  * @exception DceException
	  * @exception JdceException
	  */
	  private InetAddress getHostAddr(String objName)
	  throws DceException, JdceException
	  {
		RpcEntry entry = new RpcEntry(objName, false);

		RpcIfIdVector v = entry.getInterfaceIds();

		if (v != null && v.count() > 0)
		{
			 // Binds using the entry's first interface id only; the host comes from the first
			 // binding handle.
			 RpcHandle handle = entry.getNextBindingHandle(v.index(0).getRpcIfHandleT(), null);
			 if (handle != null)
			 {
				RpcStringBinding strBind = handle.getRpcStringBinding();
				if (strBind != null)
					return strBind.getInetAddress();
			 }
		}

		return null;
	  }

     private String getDaemonStr(int daemonNum)
     {
		// Numbers outside 0 to 8, including ALL_DCE, fall back to "DCE".
		String daemonStr = "DCE";

		switch (daemonNum)
		{
			case DCED:
				daemonStr = "dced";
				break;
			case SECD:
				daemonStr = "Security Server";
				break;
			case CDSADV:
				daemonStr = "CDS Advertiser";
				break;
			case CDSD:
				daemonStr = "CDS Server";
				break;
			case GDAD:
				daemonStr = "Global Directory Advertiser";
				break;
			case DTSD:
				daemonStr = "Distributed Time Service";
				break;
			case DTS_NULL_PROVIDER:
				daemonStr = "Null Time Provider";
				break;
			case DTS_NTP_PROVIDER:
				daemonStr = "NTP Time Provider";
				break;
			case AUDITD:
				daemonStr = "Auditing Daemon";
				break;
		}

		return daemonStr;
     }

}
