package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcIfIdVector;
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
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Managed object to monitor DCE RPC servers.
 **/

public class RpcServerManagedObject extends ManagedObject 
   implements DceStatusConstants, DceSnmpOID
{
  protected String serverName = null;
  protected String interfaceId = null;

  private static int TIMEOUT = 300000;
  private         transient Vector        activeThreads = new Vector();

  /**
   * Returns the short name of the managed object. To be
   * used as the 'Managed Object Template name.
   * @see #getCMgrInfoObject
   */
  public String getName() throws UninitializedManagedObjectException
  {
    /* we have to have a serverName */
    if (serverName == null) {
      throw new UninitializedManagedObjectException(getClass(),
                                                    "noServerNameErr",
                                                    "No Server Name");
    } // end of if ()
    String myName = serverName;
    if (interfaceId != null) {
      // When set, the interface id is appended so that each server/interface pair gets a distinct
      // name, for example "srv;interfaceId:abc".
      myName = new StringBuffer()
	.append(myName).append(";interfaceId:")
	.append(interfaceId)
	.toString();
    } // end of if ()
    return myName;
  } // end of getName()

  /**
   * Returns the CMgrInfoObject of the managed object.
   * @see #getName
   */
  public CMgrInfoObject getCMgrInfoObject()
  {
    return new DownloadInfo().getInfoObject();
  } // end of getCMgrInfoObject

  /**
   * Returns an enumeration of the names of the properties which
   * should be collected before the managed object's init()
   * method is called.
   * For this object, the serverName is required.
   * @see #initMO
   * @see com.syrerio.cmgr.manObj.base.ManagedObject#init()
   */
  public Enumeration requiredProperties()
  {
    Vector v = new Vector(1);
    v.addElement(new String("serverName"));
    return v.elements();
  } // end of requiredProperties

  /**
   * Returns an enumeration of the names of optional configuration
   * properties which influence the behavior of the object.
   * For this object, the optional interfaceId selects a single
   * interface to check.
   * @see #requiredProperties
   * @see #getCMgrInfoObject
   * @see com.syrerio.cmgr.manObj.base.ManagedObject#init()
   */
  public Enumeration configurationProperties()
  {
    Vector v = new Vector(1);
    v.addElement(new String("interfaceId"));
    return v.elements();
  } // end of configurationProperties()

  public boolean hasJNI()
  {
    return true;
  } // end of hasJNI

  public Vector getJNI()
  {
    // Returns null when DCE is not installed, so no JNI library is requested.
    if (!DceConfigureState.IsInstalled()) {
      return null;
    }
    String prefaceStr = DceType.GetDcePreface();
    
    Vector retVal = new Vector(1);
    retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar",
                                    Versions.DCE_MO_VERSION));
    return retVal;
  } // end of getJNI()

  /**
   * About to be put into service. Perform
   * any setup steps that are needed before the
   * object is used.
   * @see #shutdown
   */
  public synchronized void initMO() 
    throws ManagedObjectCantRunHereException
  {
    // first check to make sure everything's OK
    DceUtil.AllOk(false, false, false);
    // now, load the jni libraries
    DceUtil.LoadLibrary();
    // Starts a new list of ping threads each time the object is put into service.
    activeThreads = new Vector();
  } // end of initMO()

  public synchronized void saveToAscii(java.io.OutputStream os)
    throws IOException
  {
    java.io.Writer w = new BufferedWriter(new OutputStreamWriter(os));
    // The length arguments match the literal lengths (12 and 13). The format is "key: value" per
    // line, which restoreFromAscii depends on.
    w.write("serverName: ", 0, 12);
    // serverName must be set before saving; a null value makes this line throw.
    w.write(serverName, 0, serverName.length());
    w.write("\n");
    if (interfaceId != null) {
      w.write("interfaceId: ", 0, 13);
      w.write(interfaceId, 0, interfaceId.length());
      w.write("\n");
    } // end of if ()
    w.flush();
  } // end of saveToAscii()

  public synchronized void restoreFromAscii(java.io.InputStream is)
    throws IOException
  {
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    String line = null;
    while ((line = r.readLine()) != null) {
      // process the line
      int index = line.indexOf(":");
      if (index == -1) {
        continue;
      } // end of if ()
      String myVar = line.substring(0, index);
      // Skips the colon and the single space that saveToAscii writes after it, so "serverName:
      // abc" restores "abc". A line with a colon and nothing after it makes substring throw, and a
      // key other than serverName or interfaceId is ignored.
      String varVal = line.substring(index+2);
      if (myVar.equals("serverName")) {
        serverName = varVal;
      }
      else if (myVar.equals("interfaceId")) {
        interfaceId = varVal;
      } // end of if ()
    } // end of while ()
  } // end of restoreFromAscii.

  /**
   * Detaching from endpoint. Interrupts any
   * ping threads still running.
   * @see #initMO
   */
  public synchronized void shutdown()
  {
    // Interrupts in reverse order. Threads are only signalled, not joined or removed from the
    // list.
    for(int i=activeThreads.size()-1; i>=0; i--) {
	  Thread cct = (Thread) activeThreads.elementAt(i);
	  cct.interrupt();
    }
  } // end of shutdown

  /**
   * Return the OID of the Enterprise subtree that the 
   * results of this object will be sent as a trap.
   */
  public int[] getEnterpriseOID()
  {
    return DCE_SNMP_OID;
  } // end of getEnterpriseOID()


  /**
   * Return the OID used for the SNMP trap that
   * contains the results of the named property.
   */
  public int getTrapValue(String propertyStr)
  {
    int trapVal = -1;
    if (propertyStr != null) {
      if (propertyStr.equals("exists")) {
        // Trap values 61 to 63 correspond to the three property checks; any other name, or null,
        // returns -1.
        trapVal = 61;
      }
      else if (propertyStr.equals("interfaceExported")) {
        trapVal = 62;
      }
      else if (propertyStr.equals("interfaceActive")) {
        trapVal = 63;
      } // end of if ()
    } // end of if ()
    return trapVal;
  } // end of getTrapValue()


  /**
   * Return the String that needs to be added to the
   * result object to create the mail string.
   */
  public String getMailString(String method, Object result)
  {
    String retVal = new StringBuffer()
      .append("RPC Server ").append(serverName).toString();
    if (method.equals("getExists")) {
      if (result instanceof java.lang.Boolean) {
        if (((java.lang.Boolean) result).booleanValue()) {
          retVal = new StringBuffer()
            .append(retVal).append(" exists in the cell.").toString();
        } else {
          retVal = new StringBuffer()
            .append(retVal).append(" does NOT exist in the cell.").toString();
        }
      } // end of if ()
    } 
    else if (method.equals("getInterfaceExported")) {
      if (result instanceof java.lang.Boolean) {
        if (((java.lang.Boolean) result).booleanValue()) {
          if (interfaceId != null) {
            retVal = new StringBuffer()
              .append(retVal).append(" contains exported interface ")
              .append(interfaceId).toString();
          } else {
            retVal = new StringBuffer()
              .append(retVal).append(" contains at least one exported interface.")
              .toString();
          } // end of else
        } else {
          if (interfaceId != null) {
            retVal = new StringBuffer()
              .append(retVal).append(" does NOT contain exported interface ")
              .append(interfaceId).toString();
          } else {
            retVal = new StringBuffer()
              .append(retVal).append(" contains NO exported interfaces.")
              .toString();
          } // end of else
        } // end of if ()
      } // end of if ()
    } 
    else if (method.equals("getInterfaceActive")) {
      if (result instanceof java.lang.Boolean) {
        if (((java.lang.Boolean) result).booleanValue()) {
          retVal = new StringBuffer()
            .append("For the ").append(retVal).toString();
          if (interfaceId != null) {
            retVal = new StringBuffer()
              .append(retVal).append(", interface ")
              .append(interfaceId).append(" is active.").toString();
          } else {
            retVal = new StringBuffer()
              .append(retVal).append(", all exported interfaces are active.")
              .toString();
          } // end of else
        } else {
          if (interfaceId != null) {
            retVal = new StringBuffer()
              .append("For the ").append(retVal).toString();
            retVal = new StringBuffer()
              .append(retVal).append(", interface ")
              .append(interfaceId).append(" is NOT active.").toString();
          } else if (Thread.currentThread() instanceof CMgrThread) {
              CMgrThread myThread = 
                (CMgrThread) Thread.currentThread();
              Dictionary rn = myThread.getRuleNamespace();
              String hashName = new StringBuffer()
                .append(getClass().getName()).append(":")
                .append(serverName).toString();
              // This Vector is the one getInterfaceActive fills for the same class name and
              // server. Its entries are either the sole marker "None" or a list of inactive
              // interface strings, so the two cases below follow that layout.
              Vector failedList = (Vector) rn.get(hashName);
              if (failedList == null) {
                retVal = new StringBuffer()
                  .append(retVal).append(" contains inactive interfaces.")
                  .toString();
              } else {
                // "None" is added only when the interface lookup failed with the tolerated status
                // and no interfaceId was configured, which means the server exported nothing.
                if ((failedList.size()>0)
                    && (failedList.firstElement().toString().equals("None"))) {
                  retVal = new StringBuffer()
                    .append(retVal).append(" contains no exported interfaces.")
                    .toString();
                } else {
                  retVal = new StringBuffer()
                    .append(retVal)
                    .append(" contains the following inactive interfaces:")
                    .toString();
                  for(int i=0; i<failedList.size(); i++) {
                    retVal = new StringBuffer()
                      .append(retVal).append("\n     ")
                      .append(failedList.elementAt(i).toString()).toString();
                  } // end of for ()
                } // end of else
              } // end of else
          } else {
            retVal = new StringBuffer()
              .append(retVal).append(" contains inactive interfaces.")
              .toString();
          } // end of else
        } // end of if ()
      } // end of if ()
    } // end of if ()
    return retVal;
  } // end of getMailString()

  /**********************************************************************/
  /*
   *       Normal Managed Object Property Method.
   */
  /**********************************************************************/

  public void setServerName(String serverName) {
    // Changes are ignored outside configuration time, so the monitored server cannot change after
    // setup.
    if (isConfigurationTime()) {
      this.serverName = serverName;
    }
    return;
  } // end of setServerName()

  public String getServerName() {
    return this.serverName;
  } // end of getServerName
  
  public void setInterfaceId(String interfaceId) {
    if (isConfigurationTime()) {
      this.interfaceId = interfaceId;
    }
    return;
  } // end of setInterfaceId()

  public String getInterfaceId() {
    return this.interfaceId;
  } // end of getInterfaceId

  /**
   * Tests whether the named server is in the namespace.
   */
  public Boolean getExists()
    throws CMgrException
  {
    boolean exists = false;
    SecLogin myLogin = DceUtil.GetThreadLogin();
    RpcEntry rpcEnt = null;
    try {
      rpcEnt = new RpcEntry(serverName, false);
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", 
                                 de.getDceDescription(), "DCE Error: %s");
    } 
    catch (Exception e) {
      throw new DceCMgrException("dceErrorMsg",
                                 e.getLocalizedMessage(), 
                                 "DCE Error: %s");
    }
    try {
      // The login is switched in only after the entry is built, and the finally block always calls
      // loginDone to pair it. Every later check follows the same order.
      DceLoginSync.doLogin(myLogin);
      // Existence is inferred from this call succeeding. Any exception in the block leaves exists
      // false rather than raising an error.
      rpcEnt.getNextObjectUuid();
      exists = true;
    }
    catch (Exception e) {}
    finally {
      try {
        rpcEnt.free();
      } catch (Exception e) {}
      DceLoginSync.loginDone(myLogin);
    }
    return new Boolean(exists);
  } // end of getExists()          

  /**
   * Tests whether the named server interface is exported.
   */
  public Boolean getInterfaceExported()
    throws CMgrException
  {
    boolean exists = false;
    SecLogin myLogin = DceUtil.GetThreadLogin();
    RpcEntry rpcEnt = null;
    try {
      rpcEnt = new RpcEntry(serverName);
    }
    catch (Exception e) {
      throw new DceCMgrException("dceErrorMsg", 
                                 e.getLocalizedMessage(), 
                                 "DCE Error: %s");
    }
    RpcIfIdVector ifids = null;
    try {
      DceLoginSync.doLogin(myLogin);
      ifids = rpcEnt.getInterfaceIds();
      if (ifids != null) {
        if (interfaceId != null) {
          RpcIfId ifid = new RpcIfId(interfaceId);
          exists = ifids.isMember(ifid);
        } else {
          // Without an interfaceId, the check passes if at least one interface is exported.
          exists = (ifids.count() != 0);
        } // end of else
      } // end of if ()
    }
    catch (Exception e) {}
    finally {
      try {
        if (ifids != null) { ifids.freeVector(); }
      } catch (Exception e) {}
      try {
        rpcEnt.free();
      } catch (Exception e) {}
      DceLoginSync.loginDone(myLogin);
    }
    return new Boolean(exists);
  } // end of getInterfaceExported()          

  /**
   * Tests whether the named server interfaces are active.
   */
  public Boolean getInterfaceActive()
    throws CMgrException
  {
    SecLogin myLogin = DceUtil.GetThreadLogin();
    RpcEntry rpcEnt = null;
    try {
      rpcEnt = new RpcEntry(serverName);
    }
    catch (Exception e) {
      throw new DceCMgrException("dceErrorMsg", 
                                 e.getLocalizedMessage(), 
                                 "DCE Error: %s");
    }
    RpcIfIdVector ifids = null;
    Vector failures = new Vector();
    CMgrThread myThread = null;
    try {
      DceLoginSync.doLogin(myLogin);
      ifids = rpcEnt.getInterfaceIds();
      if (Thread.currentThread() instanceof CMgrThread) {
        myThread = (CMgrThread) Thread.currentThread();
      } // end of if ()
      // A null or empty interface list counts as one failure. The entry is the configured
      // interfaceId, or else the server name, so the check returns false.
      if ((ifids == null)||(ifids.count() == 0)) {
        // no exported interfaces. Complain.
        if (interfaceId != null) {
          failures.addElement(interfaceId);
        }
        else {
          failures.addElement(serverName);
        } // end of else
      } else {
        if (interfaceId == null) {
          // ping every interface
          int count = ifids.count();
          for(int i=0; i<count; i++) {
            RpcIfId thisId = null;
            try {
              thisId = ifids.index(i);
            } catch (Exception e) {
              // An interface that cannot be read is skipped rather than counted as a failure.
              continue;
            } // end of try-catch
            if (!pingIf(serverName, thisId, myLogin, myThread)) {
              try {
                failures.addElement(thisId.toStringRep());
              } catch (Exception e) {}
            } // end of if ()
          } // end of for ()
        } else {
          RpcIfId ifid = new RpcIfId(interfaceId);
          // The configured interface must appear in the exported list before it is pinged, so an
          // interface that is not exported fails without starting a ping thread.
          if ((ifid == null)||
              (!ifids.isMember(ifid))||
              (!pingIf(serverName, ifid, myLogin, myThread))) {
            failures.addElement(interfaceId);
          } // end of if ()
        } // end of else
      } // end of if ()
    }
    catch (DceException de) {
      // This one status is treated as a check result rather than an error. It records a failure
      // and the method returns false; any other DCE status is rethrown as a DceCMgrException.
      if (de.getStatus() != 382312625L) {
        throw new DceCMgrException("dceErrorMsg", 
                                   de.getDceDescription(), "DCE Error: %s");
      } // end of if ()
      if (interfaceId != null) {
        failures.addElement(interfaceId);
      }
      else {
        // The "None" marker tells getMailString to report that no interfaces are exported instead
        // of listing names.
        failures.addElement("None");
      } // end of else
    }
    catch (Exception e) {
        throw new DceCMgrException("dceErrorMsg", 
                                   e.getLocalizedMessage(), 
                                   "DCE Error: %s");
    }
    finally {
      try {
        rpcEnt.free();
      } catch (Exception e) {}
      try {
        if (ifids != null) {
          ifids.freeVector();
        } // end of if ()
      } catch (Exception e) {}
      DceLoginSync.loginDone(myLogin);
    }
    // Failures are added to a per-thread rule namespace keyed by class name and server, so
    // getMailString on the same CMgrThread can list them. Entries are appended and never cleared
    // here, so repeated calls on one thread accumulate duplicates.
    if ((failures.size() > 0)&&(myThread != null)) {
      Dictionary rn = myThread.getRuleNamespace();
      String hashName = new StringBuffer()
        .append(getClass().getName()).append(":")
        .append(serverName).toString();
      Vector failedList = (Vector) rn.get(hashName);
      if (failedList == null) {
        failedList = new Vector();
        rn.put(hashName, failedList);
      } // end of if ()
      for(int i=0; i<failures.size(); i++) {
        failedList.addElement(failures.elementAt(i));
      }
    }
    return new Boolean(failures.size() == 0);
  } // end of getInterfaceActive()          

  /**
   * Lists the exported interfaces for the server.
   */
  public Vector getInfo()
    throws CMgrException
  {
    SecLogin myLogin = DceUtil.GetThreadLogin();
    RpcEntry rpcEnt = null;
    try {
      rpcEnt = new RpcEntry(serverName);
    }
    catch (Exception e) {
      throw new DceCMgrException("dceErrorMsg", 
                                 e.getLocalizedMessage(), 
                                 "DCE Error: %s");
    }
    RpcIfIdVector ifids = null;
    Vector interfaces = new Vector();
    try {
      DceLoginSync.doLogin(myLogin);
      ifids = rpcEnt.getInterfaceIds();
      if ((ifids != null)&&(ifids.count() >0)) {
        int count = ifids.count();
        for(int i=0; i<count; i++) {
          try {
            interfaces.addElement(ifids.index(i).toStringRep());
          } catch (Exception e) {}
        } // end of for ()
      } // end of if ()
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", 
                                 de.getDceDescription(), "DCE Error: %s");
    }
    catch (Exception e) {
        throw new DceCMgrException("dceErrorMsg", 
                                   e.getLocalizedMessage(), 
                                   "DCE Error: %s");
    }
    finally {
      try {
        rpcEnt.free();
      } catch (Exception e) {}
      try {
        if (ifids != null) {
          ifids.freeVector();
        } // end of if ()
      } catch (Exception e) {}
      DceLoginSync.loginDone(myLogin);
    }
    return interfaces;
  } // end of getInfo()

  /**
   * Pings one interface in a separate thread, giving up after 10 seconds.
   */
  private boolean pingIf(String rpcName, RpcIfId ifid, 
                         SecLogin myLogin, CMgrThread myThread) 
  {
    Vector creds = new Vector();
    if (myThread != null) {
      creds = myThread.getLoginCredentialVector();
    } // end of if ()
	RpcEntryPing ping = null;
    boolean success = false;
    try {
      ping = new RpcEntryPing(rpcName, ifid);
	  // The ping runs on its own CMgrThread carrying the caller's login credentials, or an empty
	  // vector when the caller is not a CMgrThread. A hung RPC can then be abandoned after the
	  // timeout.
	  CMgrThread thread = new CMgrThread(creds, null, ping, "RpcGroupPing");
	  thread.start();
      // The thread is registered while it runs so shutdown can interrupt it. It is removed after
      // join returns, whether the thread finished or timed out.
      activeThreads.addElement(thread);
	  // Waits at most 10000 ms (10 s). A thread still alive after that is stopped and the ping
	  // counts as failed; its status is read only if the thread finished.
	  thread.join(10000L);
      activeThreads.removeElement(thread);
	  if (thread.isAlive()) { thread.stop(); }
	  else { success = ping.getStatus(); }
      thread = null;
    } catch (Exception de) {}
    finally {
	  if (ping != null) { ping.free(); }
    }
    if (!success) {
      return false;
    } // end of if ()
    return true;
  } // end of pingIf()
  
} // end of class
