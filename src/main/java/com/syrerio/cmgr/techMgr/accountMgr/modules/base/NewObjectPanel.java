package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import java.util.Vector;

/**
 * Creation panel for a new user or group.
 */
public interface NewObjectPanel  {

    void activate();

    boolean deactivate();

    boolean handleClose();

    boolean checkParams(String charset) throws Exception;

    /**
     * Creates the entry from the given name/value pair string after checkParams has passed.
     */
    boolean doAddApply(String nameValuePairStr) throws Exception;

    Vector getModifiedAttrs();

    boolean setModifiedAttrs(Vector attrs) throws Exception;

}
