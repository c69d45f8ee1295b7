package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * 
 * 
 * Exception for sockets to the Cmgr server.
 *  
 */
public final class CMgrSessionException extends CMgrException {

    /**
     * Constructor for CMgrSessionException
     *  
     */
    public CMgrSessionException(String message, String description) {
        super(message, description);
    }

}
