/*
 * Panel contract for creating an entry: checkParams validates a name before doAddApply creates it,
 * while activate, deactivate and handleClose drive the panel's lifecycle.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import java.util.Vector;

public interface NewObjectPanel  {

    void activate();

    boolean deactivate();

    boolean handleClose();

    boolean checkParams(String name) throws Exception;

    /**
     * Creates the named entry after checkParams has passed.
     */
    boolean doAddApply(String name) throws Exception;

    Vector getModifiedAttrs();

    boolean setModifiedAttrs(Vector attrs) throws Exception;

}
