package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.security.Authenticatable;

/**
 * AuthenticationEditors are used to manage the authentication to a client on
 * the remote system.  They can be supported through the AuthenticationEditor
 * customization mechanism or they can be supported as one of the predefined
 * editors for the osType fields of ManagedSystem's.
 *
 */
public interface AuthenticationEditor
{
    /**
     * Update the Authenticatable argument with values shown in this editor.
     *
     * @param msg - A CglMessageContainer that will have any messages added
     *              to it.
     * @return Authenticatable that has been updated with the values shown in
     *         the editor.  If data cannot be validated, null will be
     *         returned.
     */
    public Authenticatable getAuthenticatable(CglMessageContainer msg);

    /**
     * Return the Class of the authenticatable class supported by the editor.
     *
     * @return Class object for the authenticatable supported by the editor.
     */
    public Class getAuthenticatableClass();

    /**
     * Clears out all the fields in the editor.
     */
    public void clear();

}

/* end of file */
