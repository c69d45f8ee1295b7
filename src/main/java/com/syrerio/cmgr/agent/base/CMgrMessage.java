package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrError;
import com.syrerio.cmgr.manObj.base.CMgrException;

import java.io.Serializable;

/**
 * 
 * 
 * Container class for Cmgr server messages to agent requests.
 *  
 */
class CMgrMessage implements MessageConstants, DebugConstants, Serializable {

    private short message = 0;

    private Serializable obj = null;

    /**
     * Constructor for CMgrMessage
     *  
     */
    CMgrMessage(short msg) {
        this.message = msg;
    }

    /**
     * This constructor is used to build an error message to send to the agent.
     * 
     */
    CMgrMessage(Throwable exception) {
        message = EXCEPTION_OCCURRED;
        obj = exception;
    }

    /**
     * Casting to Serializable throws ClassCastException for a non-serializable object. A Throwable
     * payload forces EXCEPTION_OCCURRED whatever msg was passed.
     */
    CMgrMessage(short msg, Object object) {
        obj = (Serializable) object;
        if (obj instanceof Throwable) {
            message = EXCEPTION_OCCURRED;
        } else {
            message = msg;
        }
    }

    /**
     * @return indication of what type of message this is used for
     *  
     */
    short getMessage() {
        return message;
    }

    /**
     * @return an object that may be stored in the message. This may be a result
     *         or an exception.
     *  
     */
    Object getObject() throws CMgrException {
        // A stored exception is thrown here, so callers only ever receive a non-exception payload.
        throwException();
        return obj;
    }

    /**
     * @return boolean indication if this message contains an exception
     *  
     */
    boolean isException() {
        // A message with the exception code but no payload does not count as an exception.
        return (obj != null && message == EXCEPTION_OCCURRED);
    }

    /**
     * Throws an internal exception if it exists.
     * 
     * @exception com.syrerio.cmgr.manObj.base.CMgrException
     */
    void throwException() throws CMgrException {
        if (isException()) {
            if (obj instanceof CMgrException) {
                throw (CMgrException) obj;
            } else {
                // Non-CMgrException throwables are wrapped so that callers only have to handle the
                // CMgrException hierarchy.
                throw new CMgrError((Throwable) obj);
            }
        }
    }
}
