/*
 * Works out which daemons on a host are installed, configured and active, and returns the answer
 * as a DceConfigData. GetStatus either asks the host's agent through a shared managed object, or
 * builds the flags locally and pings each selected daemon. For local checks, the item's ping flags
 * decide which daemons count as configured. CheckDaemon then pings each configured one on its own
 * thread with a time limit, starting with DCED, and stops early if DCED is not active.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.dce.DceConfigData;
import com.syrerio.cmgr.manObj.dce.DceStatusManagedObject;

import java.net.InetAddress;

public class DceStatusData extends DceConfigData
{
	
	  /**
	   * Interface ids parsed into RpcIfId; they are used for the DCED and SECD pings.
	   */
	  private static String DCED_IF_ID       = "e1af8308-5d1f-11c9-91a4-08002b14a0fa,3.0";
	  private static String SECD_IF_ID       = "4c878280-5000-0000-0d00-028714000000,1.0";
	  
	  /**
	   * Object uuids parsed into Uuid; they are used for the pings of the remaining daemon types.
	   */
	  private static String CDSADV_OBJECT_ID = "dc8c6fc0-6143-11ca-b4b9-08002b1bb4f5";
	  private static String CDSD_OBJECT_ID   = "faf2e540-58b8-11ca-a04a-08002b12a70d";
	  private static String GDAD_OBJECT_ID   = "2293230d-dfc4-11ca-a53c-08002b1c8a62";
	  private static String DTSD_OBJECT_ID   = "019ee420-682d-11c9-a607-08002b0dea7a";
	  private static String AUDITD_OBJECT_ID = "86576546-d7d3-11ce-a9b3-08000992d971";

	  /**
	   * Longest wait, in milliseconds, for one daemon ping before it is aborted, so a local check
	   * of all seven daemons can take up to seventy seconds.
	   */
	  private static int LISTEN_TIMEOUT = 10000;	

	  /**
	   * Shared by every remote status call; it is created on the first call and reused afterwards.
	   */
	  private static DceStatusManagedObject dsmo = null;
	  
	  /**
	   * Instances are created only by GetLocalStatus, which fills in the inherited stats arrays
	   * directly.
	   */
	  private DceStatusData()
	  {
		  
	  }
	  
	  
	  /**
	   * Local pinging is chosen by the item's flag; otherwise the host's agent is asked.
	   * Exceptions from either path reach the caller.
	   */
	  static public DceConfigData GetStatus(CglFrame frame, StatusItem hostItem) throws Exception
	  {
		  if (hostItem.getLocalPing())
		  {
			  return GetLocalStatus(frame, hostItem);
		  }
		  return GetRemoteStatus(frame, hostItem);
	  }
	  
	  static private DceConfigData GetRemoteStatus(CglFrame frame, StatusItem hostItem) throws Exception
	  {
		  // Set up once, with a fresh ConfigContext and the ALL_DCE daemon selector, before the
		  // first remote call.
		  if (dsmo == null)
		  {
			  dsmo = new DceStatusManagedObject();
			  dsmo.setContext(new ConfigContext());
			  dsmo.setDaemon(new Integer(ALL_DCE));
		  }
		  
		  InetAddress inetAddr = (InetAddress)hostItem.getData();
		  String hostName = inetAddr.getHostName();

          Object[] args = new Object[0];
          Class[] classes = new Class[0];
          
		  // Calls getActiveStatus on the host with no arguments and returns the result unchanged,
		  // which may be null.
		  DceConfigData dcd = (DceConfigData)AgentUtility.OneShotExecutionWithResult(frame, 
				                             dsmo, 
				                             hostName,
				                             "getActiveStatus", 
				                             args, 
				                             classes, 
				                             false);
		  return dcd;
	  }
	  
	  
	  
	  /**
	   * Builds the status without the agent: it marks which daemons to check, then pings them from
	   * here.
	   */
	  static private DceConfigData GetLocalStatus(CglFrame frame, StatusItem hostItem) throws Exception
	  {
		  InetAddress inetAddr = (InetAddress)hostItem.getData();
		  String hostName = inetAddr.getHostName();

          // The stats arrays are indexed by daemon type. DCED, the DCE daemon, and CDSADV are
          // always marked installed and configured. The others depend on the item's ping flags.
          DceStatusData dcd = new DceStatusData();
          
          // DCE is always checked
          dcd.installStats[DCED] = true;
          dcd.configStats[DCED] = true;
          
          // cdsadv is always checked
          dcd.installStats[CDSADV] = true;
          dcd.configStats[CDSADV] = true;
		  
          // Each optional daemon is marked installed and configured only when the item asks for it
          // to be pinged; CheckDaemon skips any left unmarked.
          if (hostItem.getPingSecd())
          {
        	  dcd.installStats[SECD] = true;
        	  dcd.configStats[SECD] = true;
          }
          
          if (hostItem.getPingCdsd())
          {
        	  dcd.installStats[CDSD] = true;
        	  dcd.configStats[CDSD] = true;
          }
              
          if (hostItem.getPingGdad())
          {
        	  dcd.installStats[GDAD] = true;
        	  dcd.configStats[GDAD] = true;
          }

          if (hostItem.getPingDtsd())
          {
        	  dcd.installStats[DTSD] = true;
        	  dcd.configStats[DTSD] = true;
          }

          if (hostItem.getPingAuditd())
          {
        	  dcd.installStats[AUDITD] = true;
        	  dcd.configStats[AUDITD] = true;
          }

          // DCED is checked first because the early return below depends on its active flag.
          CheckDaemon(hostName, DCED, dcd);
	      // If DCE is not active, don't bother checking anything else
		  if (dcd.activeStats[DCED] == false)
		  {
			  return dcd;
		  }
		      
	      // Each remaining daemon is checked in turn, so for a host with all of them configured
	      // the waits add up.
	      CheckDaemon(hostName, CDSADV, dcd);
	      CheckDaemon(hostName, SECD, dcd);
	      CheckDaemon(hostName, CDSD, dcd);
	      CheckDaemon(hostName, GDAD, dcd);
	      CheckDaemon(hostName, DTSD, dcd);
	      CheckDaemon(hostName, AUDITD, dcd);
	      return dcd;
	  }
	  
	  /**
	   * Pings one daemon and records whether it is active. Unconfigured types are skipped. DCED
	   * and SECD ping an interface id and the rest ping an object uuid. Any other type leaves ping
	   * null, and that exception is swallowed.
	   */
	  static private void CheckDaemon(String hostName, int type, DceStatusData dcd)
	  {	
		  // Unconfigured types return at once and leave their active flag as it was.
		  if (dcd.configStats[type] == false)
		  {
		     // If type is not configured do nothing
		  	 return;
		  }
		  
		  try
		  {
			  LocalStatusPing ping = null;
				   
			  // Picks the ping target by daemon type: an interface id for DCED and SECD, an object
			  // uuid for the rest.
			  if (type == DCED)
			  {	
			  	  RpcIfId ifid = new RpcIfId(DCED_IF_ID);
			  	  ping = new LocalStatusPing(hostName, ifid);	
			  }			  
			  else if (type == CDSADV)
			  {
			      Uuid uuid = new Uuid(CDSADV_OBJECT_ID);
			      ping = new LocalStatusPing(hostName, uuid);
			  }
			  else if (type == SECD)
			  {
			  	  RpcIfId ifid = new RpcIfId(SECD_IF_ID);
			  	  ping = new LocalStatusPing(hostName, ifid);	
			  }
			  else if (type == CDSD)
			  {
			      Uuid uuid = new Uuid(CDSD_OBJECT_ID);
			      ping = new LocalStatusPing(hostName, uuid);
			  }
			  else if (type == GDAD)
			  {
			      Uuid uuid = new Uuid(GDAD_OBJECT_ID);
			      ping = new LocalStatusPing(hostName, uuid);
			  }
			  else if (type == DTSD)
			  {
			      Uuid uuid = new Uuid(DTSD_OBJECT_ID);
			      ping = new LocalStatusPing(hostName, uuid);
			  }
			  else if (type == AUDITD)
			  {
			      Uuid uuid = new Uuid(AUDITD_OBJECT_ID);
			      ping = new LocalStatusPing(hostName, uuid);
			  }
			  
		      // Runs the ping on its own thread and waits at most LISTEN_TIMEOUT; an interrupt
		      // only ends the wait early.
		      ping.start();
		      try
		      {
		         ping.join(LISTEN_TIMEOUT);
		      }
		      catch (InterruptedException e) 
		      {
		      }
		      
		      boolean isListening = false;
		      // A ping still running after the wait is aborted, and the daemon's active flag stays
		      // unchanged; a finished ping's status is recorded.
		      if (ping.isAlive())
		      {
		          // Started but did not finish in time.
		          ping.abort();
		      }
		      else
		      {
		          dcd.activeStats[type] = ping.getStatus();
		      }
		  }
		  catch (Exception e) 
		  {
		  }
	  }
}
