/*
 * Represents one security registry server as a managed object, identified by svrName, which must
 * be set before any status or operation call. The status getters read replica info through a
 * SecRgy handle for that server and turn it into Boolean results, while becomeMaster, changeKey,
 * changeMasterState and deleteReplica act through such handles. Replica info is cached in lastInfo
 * and lastInfoCheck, which every getter shares through the synchronized getReplicaInfo. After each
 * operation succeeds, it resets the check times to -1 so the next read fetches fresh data. Each
 * DceException is rethrown as a DceCMgrException that carries the DCE description.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.RsReplicaInfoT;
import com.syrerio.cmgr.jdce.sec.RsReplicaItemT;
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
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class models a security server in a DCE cell.
 * It gives you all the status information for the server, as well as several
 * operations, plus a way to set the server name.
 */


public class DceSecManagedObject extends ManagedObject
    implements DceStatusConstants,
               DceSnmpOID
               
{

  /**
   * Cache lifetime for replica info, in milliseconds (60 seconds).
   */
  private static final int REP_CHECK_INTERVAL = 60000;
  
  /**
   * Only required property, set by setSvrName at configuration time or by restoreFromAscii, and
   * written out by saveToAscii.
   */
  private String svrName = null;
  transient private RsReplicaItemT lastItem = null;
  /**
   * Millisecond time of the last successful fetch; -1 marks the cache invalid and forces a refetch
   * on the next read.
   */
  transient private long lastItemCheck = -1;
  transient private RsReplicaInfoT lastInfo = null;
  transient private long lastInfoCheck = -1;
  
  /**
   * Unlike getSvrName, which may return null, this fails with UninitializedManagedObjectException
   * when no name has been set.
   */
  public String getName() throws UninitializedManagedObjectException {
    if (svrName == null) throw new UninitializedManagedObjectException(this.getClass(), "noServerNameErr", "No Server Name");
    return svrName;
  }


  /**
   * Retrieves the <code>CMgrInfoObject</code> for this managed object.
   *
   * @return The <code>CMgrInfoObject</code>.
   */
  
  public CMgrInfoObject getCMgrInfoObject(){
    return (new DownloadInfo()).getInfoObject();
  }

  /**
   * @return an Enumeration of the names of the required properties.  svrName.
   */
  
  public Enumeration requiredProperties(){
    // Holds the single name that saveToAscii and restoreFromAscii persist.
    Vector v = new Vector(1);
    v.addElement("svrName");
    return v.elements();
  }
  

  /**
   * Dce does not have any configuration properties.
   *
   * @return null.
   */
  
  public Enumeration configurationProperties(){
    return null;
  }

  public boolean hasJNI(){
    return true;
  }

  public Vector getJNI(){
    // Returns no JNI entry when DCE is not installed; otherwise returns one jar path built from
    // the preface returned by DceType.
    if(DceConfigureState.IsInstalled()==false)
      return null;
    String prefaceStr = DceType.GetDcePreface();
    Vector retVal = new Vector(1);
    retVal.addElement(new JNIInfo(prefaceStr +
				  "jdcelib.jar",
				  Versions.DCE_MO_VERSION
				  ));
    return retVal;
  }
  
  public synchronized void initMO() throws ManagedObjectCantRunHereException{
    DceUtil.AllOk(false, false, false);
    DceUtil.LoadLibrary();
  }

  public synchronized void saveToAscii(OutputStream os) throws IOException {
    Writer w = new BufferedWriter(new OutputStreamWriter(os));
    // Writes "svrName: " (9 characters, including the space) and then the name, with no newline;
    // restoreFromAscii depends on this layout.
    w.write("svrName: ", 0, 9);
    w.write(svrName, 0, svrName.length());
    w.flush();
  }

  public synchronized void restoreFromAscii(InputStream is) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    String line = null;
    while ( (line = r.readLine()) != null) {
      // Lines without a colon are skipped; the key is the text before the first colon and the
      // value starts two characters after it, so "svrName: sec1" gives key "svrName" and value
      // "sec1"; other keys are ignored.
      int index = line.indexOf(":");
      if (index == -1)
        continue;
      String myVar = line.substring(0, index);
      String varVal = line.substring(index+2);
      if (myVar.equals("svrName")){
	svrName = varVal;
      }
    }
  }

  public synchronized void shutdown(){
  }
  
  public int[] getEnterpriseOID(){
    return DCE_SNMP_OID;
  }

  public int getTrapValue(String propertyStr){
    // Maps active, inService and isMaster to traps 11, 12 and 13; a null or unknown name gives -1.
    int trapVal = -1;
    if(propertyStr!=null){
      if(propertyStr.equals("active"))
	trapVal = 11;
      else if(propertyStr.equals("inService"))
	trapVal = 12;
      else if(propertyStr.equals("isMaster"))
	trapVal = 13;
    }
    return trapVal;
  }

  public String getMailString(String method, Object result){
    // For the three status getters with a Boolean result, the text appends that result to the
    // server name, so getActive with FALSE gives "<name> is NOT active."; any other method or
    // result gives the bare name.
    String retVal = svrName;
    if(method.equals("getActive")){
      if(result instanceof Boolean)
        if(((Boolean)result).booleanValue())
          retVal = retVal + " is active.";
        else
          retVal = retVal + " is NOT active.";
    }
    else if(method.equals("getInService")){
      if(result instanceof Boolean)
        if(((Boolean)result).booleanValue())
          retVal = retVal + " is in service.";
        else
          retVal = retVal + " is NOT in service.";
    }
    else if(method.equals("getIsMaster")){
      if(result instanceof Boolean)
        if(((Boolean)result).booleanValue())
          retVal = retVal + " is the master server for the cell.";
        else
          retVal = retVal + " is NOT the master server for the cell.";
    }
    return retVal;
  }


  public void setSvrName(String svrName)
  {
    // Name changes outside configuration time are silently ignored.
    if(isConfigurationTime())
      this.svrName = svrName;
  }

  public String getSvrName()
  {
    return svrName;
  }


  public Boolean getActive() throws CMgrException {
    RsReplicaInfoT repInfo = getReplicaInfo();
    // Missing replica info counts as inactive rather than as an error.
    if (repInfo == null)
      return Boolean.FALSE;
    try {
      repInfo.getRepState();
      // replica states in which the server does not count as active
      switch ((int)repInfo.getRepState()) {
      case  1:
      case  2:
      case  3:
      case  10:
      case  11:
      case  13:
	return Boolean.FALSE;
      }
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }
    // Any state not listed above, including state 4 used by getInService, counts as active.
    return Boolean.TRUE;
  }


  public Boolean getInService() throws CMgrException {
    RsReplicaInfoT repInfo = getReplicaInfo();
    try {
      // Only state 4 counts as in service; missing info or any other state gives FALSE.
      if (repInfo != null && repInfo.getRepState() == 4L)
        return Boolean.TRUE;
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }
    return Boolean.FALSE;
  }


  public Boolean getIsMaster() throws CMgrException {
    RsReplicaInfoT repInfo = getReplicaInfo();
    // Missing replica info is reported as not master.
    if (repInfo != null && repInfo.getMaster() == true) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }


  public void becomeMaster() throws CMgrException {
    SecRgy secRgy = DceUtil.GetSecRgy(svrName);
    // The info may come from the cache, up to 60 seconds old.
    RsReplicaInfoT repInfo = getReplicaInfo(secRgy);
    // Calls becomeMaster only when the server is not already master; otherwise the method just
    // invalidates the cache.
    if (repInfo.getMaster() == false) {
      try {
	secRgy.becomeMaster();
      }
      catch (DceException de) {
	throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
      }
    }
    // Invalidates the cache so the next status read reflects the change.
    lastItemCheck = -1;
    lastInfoCheck = -1;
  }


  public void changeKey() throws CMgrException {
    SecRgy secRgy = DceUtil.GetSecRgy(svrName);
    try {
      secRgy.changeKey();
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
    }
    lastItemCheck = -1;
    lastInfoCheck = -1;
  }


  public void changeMasterState() throws CMgrException {
    SecRgy secRgy = DceUtil.GetSecRgy(svrName);
    RsReplicaInfoT repInfo = getReplicaInfo(secRgy);
    try {
      // Requires this replica to be master and in state 4 or 7; changeState receives true when the
      // state is 7 and false when it is 4.
      long currentState = repInfo.getRepState();
      if (!repInfo.getMaster()) {
        throw new DceCMgrException("secRepNotMaster", svrName, "The replica %s is not the cell master");
      }
      else if (!(currentState == 4L ||
                 currentState == 7L
                )
               ) {
        throw new DceCMgrException("masterNotAvail",  "Master sec server not in available mode.");
      }
      else {
        secRgy.changeState(currentState == 7L);
      }
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
    }
    lastItemCheck = -1;
    lastInfoCheck = -1;
  }


  public void deleteReplica(Boolean force) throws CMgrException {
    RsReplicaInfoT repInfo = getReplicaInfo();
    // Refuses when there is no info, when this replica is the master, or when the replica id is
    // null.
    if (repInfo == null)
      throw new DceCMgrException("noSecMasterFound", "No master replica found");
    if (repInfo.getMaster() == true)
      throw new DceCMgrException("noDeleteMasterSecRep", "Cannot delete the master security replica.");
    try {
      Uuid myId = repInfo.getRepId();
      if (myId == null)
        throw new DceCMgrException("noSecRepFound",
                                   svrName,
                                   "Could not find the security server %s in the cell.");
      // The delete request goes through a handle obtained without the server name, using the
      // replica id read from this server's info.
      SecRgy secRgy = DceUtil.GetSecRgy();
      secRgy.deleteReplica(myId, force.booleanValue());
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
    }
    lastItemCheck = -1;
    lastInfoCheck = -1;
  }


  /**
   * Binds the registry handle to svrName and reuses the cache logic below.
   */
  private synchronized RsReplicaInfoT getReplicaInfo() throws CMgrException {
    SecRgy secRgy = DceUtil.GetSecRgy(svrName);
    return getReplicaInfo(secRgy);
  }

  private synchronized RsReplicaInfoT getReplicaInfo(SecRgy secRgy) throws CMgrException {
    long now = System.currentTimeMillis();
    // Cached info is used only when the check time is valid, the info is non-null and less than
    // 60000 ms have passed; a fetch at 1000 is reused at 50000 but refetched at 61000.
    if (lastInfoCheck != -1 && lastInfo != null &&
        (now - lastInfoCheck) < REP_CHECK_INTERVAL)
    {
      return lastInfo;
    }
    // Clears the cache before fetching so a failed fetch leaves it invalid instead of serving
    // stale info.
    lastInfoCheck = -1;
    lastInfo = null;
    try {
      lastInfo = secRgy.getReplicaInfo();
      lastInfoCheck = now;
      return lastInfo;
    }
    catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
    }
  }
}
