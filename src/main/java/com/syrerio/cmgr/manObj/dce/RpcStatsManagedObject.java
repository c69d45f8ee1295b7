/*
 * Reports RPC traffic counts for one DCE RPC server entry as a managed object: the required
 * serverName and optional interfaceId are set at configuration time and saved as "name: value"
 * lines. The four monitor getters all go through getCounter, which keeps one shared counters array
 * and refreshes it at most once per CHECK_TIME. A refresh logs in, opens the server entry, lists
 * its interface IDs, binds to each one (or only to the configured one), and adds its RPC
 * statistics into the counters. initMO must run before any monitor call, because it allocates
 * counters.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcHandle;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcIfIdVector;
import com.syrerio.cmgr.jdce.rpc.RpcStatsVector;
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Also maps monitor property and method names to SNMP trap numbers and mail text.
 */
public class RpcStatsManagedObject extends ManagedObject 
    implements DceStatusConstants, DceSnmpOID {

    //------------------------------------------------------------------------
    //                       GLOBAL   VARIABLES   
    //------------------------------------------------------------------------
    protected String serverName = null;
    /**
     * When null, the counters add up the statistics of every interface the entry exports; when
     * set, only the matching interface counts.
     */
    protected String interfaceId = null;
    
    // counters
    private static final int NUM_PACKETS_IN = 0;
    /**
     * Each constant is an index into counters, and NUM_COUNTERS is that array's length.
     */
    private static final int NUM_PACKETS_OUT = 1;
    private static final int NUM_RPC_CALLS_IN = 2;
    private static final int NUM_RPC_CALLS_OUT = 3;
    private static final int NUM_COUNTERS = 4;
    /**
     * 5*60*1000 = 300000 ms, so each refresh serves cached values for five minutes.
     */
    private static final long CHECK_TIME = 5*60*1000;  // time between refreshes of the RPC statistics
    // calculations
    private transient Date lastCheck = null;
    private transient int[] counters = null;
  
    //------------------------------------------------------------------------
    //                        PUBLIC METHODS
    //------------------------------------------------------------------------
  
    public String getName() throws UninitializedManagedObjectException {
        if (serverName == null) {
            throw new UninitializedManagedObjectException (this.getClass(), "noServerNameErr", 
                                                           "No Server Name");
        }
        String myName = serverName;
        if (interfaceId != null) {
            // For example, serverName "srv" with interfaceId "abc" gives "srv, Interface ID abc".
            myName = myName + ", Interface ID " + interfaceId;
    }
    return myName;
  }

    public CMgrInfoObject getCMgrInfoObject() {
        return new DownloadInfo().getInfoObject();
    }

    public Enumeration requiredProperties() {
        Vector v = new Vector(1);
        v.addElement(new String("serverName"));

        return v.elements();
    }
  
    public Enumeration configurationProperties() {
        Vector v = new Vector(1);
        v.addElement(new String("interfaceId"));
        return v.elements();
    }


    public boolean hasJNI() {
        return true;
    }

    public Vector getJNI() {
        // Returns null rather than an empty vector when DCE is not installed.
        if (!DceConfigureState.IsInstalled()) {
            return null;
        }
        String prefaceStr = DceType.GetDcePreface();
        Vector retVal = new Vector(1);
        retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar", Versions.DCE_MO_VERSION));
        return retVal;
    }
  
    /**
     * Clears lastCheck so the first monitor call refreshes, and allocates counters, which
     * getCounter dereferences without a null check.
     */
    public synchronized void initMO() throws ManagedObjectCantRunHereException {
        DceUtil.AllOk(false, false, false);
        DceUtil.LoadLibrary();
        lastCheck = null;
        counters = new int[NUM_COUNTERS];
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
    }
  
    public synchronized void saveToAscii(OutputStream os) 
        throws IOException {
        // write the class variables
        Writer w = new BufferedWriter(new OutputStreamWriter(os));
        // The length 12 is exactly "serverName: ", the key, colon and one space that
        // restoreFromAscii strips by skipping two characters after the colon.
        w.write("serverName: ", 0, 12);
        // serverName must be set before saving, since calling length() on null throws
        // NullPointerException.
        w.write(serverName, 0, serverName.length());
        w.write("\n");
        if (interfaceId != null) {
            w.write("interfaceId: ", 0, 13);
            w.write(interfaceId, 0, interfaceId.length());
            w.write("\n");
    }
        // Flushes but does not close, so the caller's stream stays open.
        w.flush();
    }
  
    public synchronized void restoreFromAscii(InputStream is) 
        throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String line = null;
        String myVar;
        String varVal;
        int index;
        while ((line = r.readLine()) != null) {
            // Splits at the first colon only, so "interfaceId: a:b" yields key "interfaceId" and
            // value "a:b".
            index = line.indexOf(":");
            if (index == -1) {
                // don't care
                continue;
            } 
            myVar = line.substring(0,index);
            // Skips the colon and the following space; a line such as "serverName:" with nothing
            // after the colon makes substring throw StringIndexOutOfBoundsException.
            varVal = line.substring(index+2);
            if (myVar.equals("serverName")) {
                serverName = varVal;
                continue;
            }
            if (myVar.equals("interfaceId")) {
                interfaceId = varVal;
                continue;
            }
            // ignore unknown variables
        }
    }
  
    public synchronized void shutdown() {
        // nothing needed
    }
  
    public int[] getEnterpriseOID() {
        return DceSnmpOID.DCE_SNMP_OID;
    }
  
    public int getTrapValue(String propertyStr) {
        // Returns -1 for a null or unrecognised property name.
        int trapVal = -1;
        if (propertyStr != null) {
            if (propertyStr.equals("numPacketsIn")) {
                trapVal = 181;
            } else if (propertyStr.equals("numPacketsOut")) {
                trapVal = 182;
            } else if (propertyStr.equals("numRpcCallsIn")) {
                trapVal = 183;
            } else if (propertyStr.equals("numRpcCallsOut")) {
                trapVal = 184;
            }
    }
        return trapVal;
    }
  
    public String getMailString(String method, Object result) {
        String retVal = "RPC Server " + serverName;
        if (interfaceId != null) {
            retVal += ", Interface ID " + interfaceId;
        }
        // An unrecognised method name leaves only the server and interface prefix; method must not
        // be null.
        if (method.equals("getNumPacketsIn")) {
            retVal += ", number of packets in = " + result.toString() + ".";
        } else if (method.equals("getNumPacketsOut")) {
            retVal += ", number of packets out = " + result.toString() + ".";
        } else if (method.equals("getNumRpcCallsIn")) {
            retVal += ", number of RPC calls in = " + result.toString() + ".";
        } else if (method.equals("getNumRpcCallsOut")) {
            retVal += ", number of RPC calls out = " + result.toString() + ".";
        }
        
        return retVal;
    }
  

    //------------------------------------------------------------------------
    //                      CONFIGURATION PROPERTIES 
    //------------------------------------------------------------------------

    /**
     * Sets the DCE RPC server entry name; only takes effect at configuration time.
     * @param serverName the value 
     */  
    public void setServerName(String serverName) {
        // Outside configuration time the call is silently ignored.
        if (this.isConfigurationTime()) {
            this.serverName = serverName;
    }
  }

  /**
   * Returns the current setting for the DCE RPC server entry name.
   */  
    public String getServerName() {
        return serverName;
    }

  /**
   * Sets the interface ID; only takes effect at configuration time.
   * @param interfaceId the value 
   */  
    public void setInterfaceId(String interfaceId) {
        if (this.isConfigurationTime()) {
            this.interfaceId = interfaceId;
    }
  }

  /**
   * Returns the current setting for the interface ID.
   */  
    public String getInterfaceId() {
        return interfaceId;
    }
    
    //------------------------------------------------------------------------
    //                       ACTIONS -- MONITORS    
    //------------------------------------------------------------------------

    public Integer getNumPacketsIn() throws CMgrException {
        // All four getters read the same refreshed array, so values returned within one
        // five-minute window come from the same pass.
        return getCounter(NUM_PACKETS_IN);
    }
  
    public Integer getNumPacketsOut() throws CMgrException {
        return getCounter(NUM_PACKETS_OUT);
    }

    public Integer getNumRpcCallsIn() throws CMgrException {
        return getCounter(NUM_RPC_CALLS_IN);
    }
  
    public Integer getNumRpcCallsOut() throws CMgrException {
        return getCounter(NUM_RPC_CALLS_OUT);
    }

    private Integer getCounter(int countVal) throws CMgrException {
        // if the last time we checked was less than CHECK TIME milliseconds ago, just return
        // the existing value
        Date now = new Date();
        // Refreshes if there was never a check, or if at least 300000 ms have passed. For example,
        // a check at time t serves cached values up to t+299999 and refreshes at t+300000.
        if (lastCheck == null || (now.getTime() - lastCheck.getTime()) >= CHECK_TIME) {
            // Only the refresh path checks for a DCE stop; cached values are still returned while
            // DCE is stopping.
            if (DceConfigureState.isBeingStopped) {
                throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
            }
            // lastCheck stays null until a pass completes, so any exception or early return below
            // makes the next call try again.
            lastCheck = null;
            DceUtil.AllOk(false, false, false);
            Integer retVal = new Integer(0);
            // reset the counters
            for (int i = 0; i < counters.length; i++) {
                counters[i] = 0;
            }
            
            RpcIfId ifid = null;
            // A malformed interfaceId string turns into a DceCMgrException before any login
            // happens.
            if (interfaceId != null) {
                try {
                    ifid = new RpcIfId(interfaceId);
                } catch (DceException de) {
                    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), 
                                               "DCE Error:  %s.");
                } catch (Exception e) {
                    throw new DceCMgrException("dceErrorMsg", e.getLocalizedMessage(), 
                                               "DCE Error:  %s.");
        }
      }

            SecLogin myLogin = DceUtil.GetThreadLogin();
            RpcEntry entry = null;

            try {
                // Each DCE call is bracketed by doLogin and a loginDone in finally, so the
                // thread's login context is released even when the call throws.
                DceLoginSync.doLogin(myLogin);
                entry = new RpcEntry(serverName, false);
            } catch (DceException de) {
                throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), 
                                           "DCE Error: %s");
            } catch (Exception e) {
                throw new DceCMgrException("dceErrorMsg", e.getLocalizedMessage(), 
                                           "DCE Error: %s");
            } finally {
                // release the login context
                DceLoginSync.loginDone(myLogin);
            }

            // Get the list of IfIds from the entry
            RpcIfIdVector ifids = null;
            Vector v = new Vector();

            try {
                DceLoginSync.doLogin(myLogin);
                ifids = entry.getInterfaceIds();
            } catch (DceException de) {
                // The entry is freed here because the throw skips the normal free at the end of
                // the pass.
                entry.free();
                throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), 
                                           "DCE Error: %s");
            } catch (Exception e) {
                entry.free();
                throw new DceCMgrException("dceErrorMsg", e.getLocalizedMessage(), 
                                           "DCE Error: %s");
            } finally {
                // release the login context
                DceLoginSync.loginDone(myLogin);
            }

            // An entry with no interface IDs returns 0 for every counter and leaves lastCheck
            // null.
            if (ifids == null) {
                entry.free();
                return retVal;
            }

            // if we were given an interface ID, check to make sure it's in the list
            try {
                // If the configured interface is not exported by this entry, the result is 0 and
                // no refresh time is recorded.
                if (ifid != null && !ifids.isMember(ifid)) {
                    try {
                        entry.free();
                        ifids.freeVector();
                    } catch (Exception e) {
                        // ignore closing errors
                    }
                    return retVal;
                }
            } catch (DceException de) {
                try {
                    entry.free();
                    ifids.freeVector();
                } catch (Exception e) {
                    // ignore closing errors
                }
                throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), 
                                           "DCE Error: %s");
            }

            RpcIfId thisId = null;

            // loop through the if ids and get the rpcstats for each
            int count = ifids.count();
            // When ifid is set, every non-matching interface is skipped, so at most the equal
            // entries contribute.
            for (int i = 0; i < count; i++) {
                thisId = null;
                try {
                    thisId = ifids.index(i);
                    if (ifid != null && !thisId.isEqual(ifid)) {
                        // it's not the interface id we want
                        thisId = null;
                        continue;
                    }
                } catch (DceException de) {
                    // skip an ifid that can't be read and go on
                    continue;
                }
                if (thisId == null) {
                    continue;
                }
                // get the binding handle for the RPC server
                RpcHandle handle = null;
                try {
                    DceLoginSync.doLogin(myLogin);
                    // Only the first binding handle for the interface is fetched, so its
                    // statistics come from one binding.
                    handle = entry.getNextBindingHandle(thisId.getRpcIfHandleT(), null);
                } catch (DceException de) {
                    // no binding for this interface; skip it
                    continue;
                } finally {
                    // release the login context
                    DceLoginSync.loginDone(myLogin);
                }

                // An interface with no binding adds nothing.
                if (handle == null) {
                    continue;
                }

                // get the stats vector
                RpcStatsVector sv = null;
                try {
                    DceLoginSync.doLogin(myLogin);
                    sv = new RpcStatsVector(handle);
                    // if we got a stats vector, let's add the values
                    counters[NUM_PACKETS_IN] += sv.getNumPacketsIn();
                    counters[NUM_PACKETS_OUT] += sv.getNumPacketsOut();
                    counters[NUM_RPC_CALLS_IN] += sv.getNumRpcCallsIn();
                    counters[NUM_RPC_CALLS_OUT] += sv.getNumRpcCallsOut();
                } catch (DceException de) {
                    // no stats vector obtained, try to continue.  hope it works the next time
                    // around.
                } finally {
                    // release the login context
                    DceLoginSync.loginDone(myLogin);
                    // The stats vector is freed whether or not reading its values succeeded.
                    if (sv != null) {
                        try {
                            sv.freeStatsVector();
                        } catch (Exception e) {
                            // ignore closing errors
                        }
                    }
                }
            }

            // free the stuff we allocated
            try {
                // Errors while freeing are ignored so that the successful pass is still recorded.
                entry.free();
                ifids.freeVector();
            } catch (Exception e) {
                // ignore closing errors
            }

            // reset the last check date so we won't do this again until
            // the next time we reach the check time in milliseconds
            lastCheck = new Date();
        }
    
        // countVal must be one of the four index constants; the value comes from the cache or the
        // pass just completed.
        return new Integer(counters[countVal]);
    }

}
