package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.util.Vector;

/**
 * AuthenticationCustomizer is a helper interface intended to give the
 * AuthDialog the ability to handle any classes which extend the
 * com.syrerio.cmgr.common.security.Authenticatable class.
 *
 */
public interface AuthenticationCustomizer
{
    /**
     * Check to see if the AuthenticationCustomizer handles the passed in type
     * of ManagedObject.
     *
     * @param mo - ManagedObject class to be checked.
     * @return true if the AuthenticationCustomizer handles the ManagedObject,
     *         false if not.
     */
    public boolean isSupported(ManagedObject mo);

    /**
     * Return an AuthenticationEditor to be used to edit the authentication to
     * the passed in host.
     *
     * @param ancestors - CglContainer from which to search for resources.
     * @param hostname - String containing the address or name of the host.
     * @param srvr - ManagedObject containing a ManagedSystemServer with a
     *               ManagedSystem associated with the passed in hostname.
     * @return AuthenticationEditor if the AuthenticationCustomizer handles the
     *         passed in host, null if not.
     */
    public AuthenticationEditor getAuthenticationEditor(CglContainer ancestors,
                                                        String hostname,
                                                        ManagedObject srvr);

    /**
     * Return all the AuthenticationEditors to be used to edit the
     * authentication to the passed in hostname.
     *
     * @param ancestors - CglContainer from which to search for resources.
     * @param hostname - String containing the address or name of the host.
     * @return Vector containing AuthenticationEditors.  If no editors are
     *         supported, return an empty Vector.
     */
    public Vector getAllEditors(CglContainer ancestors, String hostname);

    /**
     * Return the Class object representing the
     * com.syrerio.cmgr.common.security.Authenticatable subclass being
     * controlled by the AuthenticationCustomizer.
     *
     * @return Class Object representing the Authenticatable subclass
     *         controlled by the AuthenticationCustomizer.
     */
    public Class getAuthenticatableClass();

    /**
     * Return an Authenticatable object that is associated with the given
     * hostname and ManagedObject.
     *
     * @param hostname - String containing the name or address of the host to
     *                   which the Authenticatable object is associated.
     * @param mo - ManagedObject to which the Authenticatable belongs.  This
     *             is necessary due to the fact that there might be multiple
     *             Authenticatable's managed by the AuthenticationCustomizer.
     * @return An Authenticatable belonging to the ManagedObject and associated
     *         with the hostname.
     */
    public Authenticatable getAuthenticatable(String hostname,
                                              ManagedObject mo);

    /**
     * Resets the Authenticatables managed by the authentication customizer.
     *
     * @param hostname - String containing the name or address of the host to
     *                   which the Authenticatable object is associated.
     * @param mo - ManagedObject containing the ManagedSystemServer associated
     *             with the Authenticatables to be reset.
     */
    public void resetAuthenticatable(String hostname,
                                     ManagedObject mo);

}

/* end of file */
