package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Object used to return the result of a one-shot.
 *
 */
public interface ResultInterface extends Serializable {
    /**
     * Stores a result value; IOException may be thrown when storing fails.
     */
    void setResult(Object newResult) throws IOException;
    void setResultException(Throwable exception);
    /**
     * May throw CMgrException, such as one stored through setResultException.
     */
    Object getResult() throws IOException, CMgrException;
}
