package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.rpc.EndPointMap;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.Uuid;

/**
 * Runnable that pings an RPC endpoint, identified either by an interface ID
 * or by a server UUID, and records whether the ping succeeded.
 */
public class RpcStatusPing implements Runnable {

    //------------------------------------------------------------------------
    //                        GLOBAL VARIABLES
    //------------------------------------------------------------------------
    protected Uuid uuid = null;
    protected RpcIfId ifid = null;
    protected boolean success = false;

    //------------------------------------------------------------------------
    //                       PUBLIC METHODS
    //------------------------------------------------------------------------

    /**
     * Create a ping object for an ifid.
     * @param ifid The interface ID to ping.
     */
    public RpcStatusPing(RpcIfId ifid) {
        this.ifid = ifid;
    }

    /**
     * Create a ping object for a UUID.
     * @param uuid The RPC server uuid to ping.
     */
    public RpcStatusPing(Uuid uuid) {
        this.uuid = uuid;
    }

    /**
     * The result is reset first, so a ping that throws leaves the status false instead of a value
     * from an earlier run.
     */
    public void run() {
        success = false;
        try {
            // Only one of uuid and ifid is set by either constructor; the other is passed as null.
            success = EndPointMap.pingEndpoint(uuid, ifid);
        } catch (Exception e) {
            // swallow 
        }
    }

    /**
     * Nothing to release.
     */
    public void free() {
        // null method    
    }

    /**
     * Get the result of the ping.
     * @return True on success, false on failure
     */
    public final boolean getStatus() {
        // Read this after run has finished; before that it holds false or the previous result.
        return success;
    }
}
