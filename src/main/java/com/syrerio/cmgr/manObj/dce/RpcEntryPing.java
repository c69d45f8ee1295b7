package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.rpc.RpcEntry;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;

/**
 * This class provides the ability to ping a CDS entry
 * without causing an exception or stalling the execution until the
 * operation completes.
 * It is meant to be run on a separate thread; the result is read
 * afterwards through getStatus().
 *
**/

public class RpcEntryPing implements Runnable {

  protected RpcEntry entry = null;
  protected RpcIfId ifid = null;
  protected boolean success = false;


/**
 * This is a constructor for the RPCEntryPing method.
 * Simply sets up the RpcEntry.
 * @param entryName The name of the CDS entry.
 */

  public RpcEntryPing(String entryName) {
    entry = new com.syrerio.cmgr.jdce.rpc.RpcEntry(entryName);
  }

/**
  * This is a constructor for the RPCEntryPing method.
  * @param entryName The name of the CDS entry.
  * @param ifid The Id of the interface we wish to ping.
  */
  public RpcEntryPing(String entryName, RpcIfId ifid) {
    // First setup the RpcEntry
    entry = new com.syrerio.cmgr.jdce.rpc.RpcEntry(entryName);
    this.ifid = ifid;
  }

/**
 * This method pings the interface of the entry and records whether it
 * succeeded.
 */

  public void run() {
    // success is cleared first, so a failed rerun never reports an earlier success.
    success = false;
    if (entry == null) return;
    try {
      success = entry.pingInterface(ifid);
    } catch (Exception e) {
      success = false;
    }
  }

/**
 * This method frees up the RpcEntry when done.
 */

  public void free() {
    if(entry != null) {
      // Call this only once run() is done with the entry.
      entry.free();
    }
  }

/**
 * This method returns the status of the ping.
 */

  public final boolean getStatus () {
    // This is meaningful only after run() has finished; before that it returns false.
    return success;
  }

}
