/*
 * Reads the CDS clerk's statistics by running the clerk command script and parsing its "tag =
 * value" output into a creation time and six integer counters. The parsed values are cached and
 * reused for up to five minutes; getAllInfo forces a fresh read. The single-counter getters and
 * getAllInfo all go through readAllCounters, which shares lastCheck, counters and creationTime
 * under the object's lock. initMO must run first because it allocates the counters array.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.time.TimeActual;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class CdsClerkInfoMO extends DceExecutionManagedObject
                                  implements DceStatusConstants, DceSnmpOID {
  
  /* for clerk info */
  private static final int AUTH_FAILS = 0;
  private static final int READS = 1;
  private static final int CACHE_HITS = 2;
  private static final int CACHE_BYPASSES = 3;
  private static final int WRITES = 4;
  private static final int MISC = 5;
  /**
   * Counter indices follow the order in which the clerk output lists its numeric lines, AUTH_FAILS
   * first, and NUM_COUNTERS caps how many of those lines are stored.
   */
  private static final int NUM_COUNTERS = 6;
  
  /**
   * Five minutes in milliseconds (1000*60*5 = 300000), the longest time a cached read is reused.
   */
  private static final long CHECK_TIME=1000*60*5;
  private static final long NAME_CHECK_TIME = 1000*60*60*2;
  
  /**
   * Null means no read has completed since initMO or since the last refresh attempt began, which
   * forces the next call to rerun the command.
   */
  private transient Date lastCheck = null;
  private transient int[] counters = null;
  private transient Date creationTime = null;
  
  public CMgrInfoObject getCMgrInfoObject() {
    
    return (new DownloadInfo()).getInfoObject();
    
  }
  
  public synchronized void initMO()
    throws ManagedObjectCantRunHereException {

    DceUtil.AllOk(false, false, false);
    
    lastCheck = null;
    // Every index starts at zero here and is overwritten by the first read.
    counters = new int[NUM_COUNTERS];
    for (int i = 0; i < counters.length; i++) {
      counters[i] = 0;
    }
    
  }

  public int getTrapValue(String propertyStr) {
    // Null or unrecognised property names give -1.
    int trapVal = -1;
    if (propertyStr != null) {
      if (propertyStr.equals("authFails")) {
	trapVal = 121;
      } else if (propertyStr.equals("reads")) {
	trapVal = 122;
      } else if (propertyStr.equals("cacheHits")) {
	trapVal = 123;
      } else if (propertyStr.equals("cacheBypasses")) {
	trapVal = 124;
      } else if (propertyStr.equals("writes")) {
	trapVal = 125;
      } else if (propertyStr.equals("misc")) {
	trapVal = 126;
      }
    }
    return trapVal;
  }

  public String getMailString(String method, Object result) {
    // An unrecognised method name returns only this prefix.
    String retVal = "For the CDS Clerk, ";
    if (method.equals("getAuthFails")) {
      retVal += "number of authentication failures = "+result.toString()+".";
    } else if (method.equals("getReads")) {
      retVal += "number of read ops = "+result.toString()+".";
    } else if (method.equals("getCacheHits")) {
      retVal += "number of cache hits = "+result.toString()+".";
    } else if (method.equals("getCacheBypasses")) {
      retVal += "number of cache bypasses = "+result.toString()+".";
    } else if (method.equals("getWrites")) {
      retVal += "number of write operations = "+result.toString()+".";
    } else if (method.equals("getMisc")) {
      retVal += "number of miscellaneous operations = "+result.toString()+".";
    }
    return retVal;
  }
  
  public Integer getAuthFails() throws CMgrException {
    return getCounter(AUTH_FAILS);
  }

  public Integer getReads() throws CMgrException {
    return getCounter(READS);
  }

  public Integer getCacheHits() throws CMgrException {
    return getCounter(CACHE_HITS);
  }

  public Integer getCacheBypasses() throws CMgrException {
    return getCounter(CACHE_BYPASSES);
  }

  public Integer getWrites() throws CMgrException {
    return getCounter(WRITES);
  }
  
  public Integer getMisc() throws CMgrException {
    return getCounter(MISC);
  }

  public synchronized Vector getAllInfo() throws CMgrException {
    Vector retVal = null;
    // Passing true reruns the command whatever the cache age.
    readAllCounters(true);
    
    // Seven elements: creationTime first, then the six counters in index order.
    retVal = new Vector(NUM_COUNTERS+1);
    retVal.addElement(creationTime);
    for (int i = 0; i < NUM_COUNTERS; i++) {
      // -1 marks a counter that the last output did not supply, which is reported as null.
      if (counters[i] != -1) {
	retVal.addElement(new Integer(counters[i]));
      } else {
	retVal.addElement(null);
      }
    }
    return retVal;
  }
  
  private synchronized Integer getCounter(int countVal) throws CMgrException {

    readAllCounters(false);
    
    // Unlike getAllInfo, a counter the output did not supply comes back here as -1, not null.
    return new Integer(counters[countVal]);
  }


  private synchronized void readAllCounters(boolean fromScratch) throws CMgrException {
    
    Date now = new Date();
    // With lastCheck at time T, a call at T+299999 ms reuses the cache and one at T+300000 ms
    // reruns the command.
    if (fromScratch || (lastCheck == null) ||
	(now.getTime() - lastCheck.getTime() >= CHECK_TIME)) {

      /* see if we are being stopped */
      if (DceConfigureState.isBeingStopped) {
	throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
      }

      // Cleared before the run so that a read which throws leaves no timestamp and the next call
      // retries instead of serving partial counters.
      lastCheck = null;
      DceUtil.AllOk(false, false, false);
      
      // Reset to -1 so counters missing from this output are not confused with values from an
      // earlier run.
      for (int i = 0; i < counters.length; i++) {
	counters[i] = -1;
      }
      int countVal = 0;
      
      String cmd="cdscp2.sh clerk";
      String userName = DceUtil.GetThreadDceAuth().getUserName();
      DceResult result = null;
      if (userName != null) {
	// escape single quotes so the name stays one quoted shell argument
	cmd = cmd+" -a '"+userName.replace("'", "'\\''")+"'";
	result = executeCmd(cmd, getPasswd());
      } else {
	result = executeCmd(cmd);
      }
      // A nonzero exit throws with both the output and the error text, leaving lastCheck null.
      if (result.getExitValue() == 0) {
	StringTokenizer t = new StringTokenizer(result.getOutput(), "\n");
	
	while (t.hasMoreTokens()) {
	  String line = t.nextToken();
	  int indx = line.indexOf("=");
	  if (indx == -1) {
	    // skip lines with no '=' in them
	  } else {
	    String tag = line.substring(0, indx).trim();
	    String value = line.substring(indx+1).trim();
	    // Only this tag is matched by name; every other line containing '=' is assigned to the
	    // next counter slot in turn.
	    if (tag.equals("Creation Time")) {
	      try {
		TimeAbsolute ta = new TimeAbsolute(value);
		TimeActual actual = ta.toTimeActual();
		// A time of 5 seconds and 250000000 nanoseconds gives 5000 + 250 = 5250 ms since the
		// epoch.
		long totalTime = actual.seconds()*1000L;
		totalTime+=((long)actual.nanoSeconds()/(long)1000000);
		// creationTime is not cleared per run, so output without this tag keeps the earlier value.
		creationTime = new Date(totalTime);
	      } catch (Exception e) {
		throw new DceCMgrException("creationTimeParser", value,
		    "Bad creation time:\n%0");
	      }
	    } else {
	      // Numeric lines after the sixth are ignored.
	      if (countVal < NUM_COUNTERS) {
		try {
		  int thisCounter = Integer.parseInt(value);
		  // A non-numeric value throws and leaves the remaining slots at -1.
		  counters[countVal++] = thisCounter;
		} catch (NumberFormatException nfe) {
		  throw new DceCMgrException("cdsClerkParser",
		      Integer.toString(countVal), value, "Parsing error: %0: %1");
		}
	      }
	    }
	  }
	}
	
	// Set only after the whole output parsed, which starts a new five-minute cache window.
	lastCheck = new Date();
	
      } else {
	throw new DceCMgrException("cdsClerkInfo", result.getOutput(),
	    result.getErrorString(), "Error getting CDS Clerk Info:\n%0\n%1");
      }
    }
  }


}
