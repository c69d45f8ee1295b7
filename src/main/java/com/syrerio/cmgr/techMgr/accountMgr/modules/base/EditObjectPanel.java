package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;

import java.util.Vector;

/**
 * Property panel for an existing user or group.
 */
public interface EditObjectPanel {

    /**
     * Loads the named entry into the panel; problems go to msgCont.
     */
    boolean setEditName
         (String name, CglMessageContainer msgCont) throws Exception;

    void activate();

    boolean deactivate();

    boolean handleClose();

    /**
     * Checks the entered values for the named entry before doEditApply.
     */
    boolean checkParams(String name) throws Exception;

    boolean doEditApply() throws Exception;

    /**
     * Returns the changed attributes, which setModifiedAttrs can later restore.
     */
    Vector getModifiedAttrs();

    boolean setModifiedAttrs(Vector attrs) throws Exception;

    /**
     * These methods are used to notify the panel
     * that a particular entry has been added or deleted.
     */
    void userAdded  (String name) throws Exception;
    void userDeleted(String name) throws Exception;
    void groupAdded  (String name) throws Exception;
    void groupDeleted(String name) throws Exception;

}
