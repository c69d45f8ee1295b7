package com.syrerio.cmgr.common.security;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * Abstract extension of com.syrerio.cmgr.manObj.base.CMgrException class
 * representing problems associated with the security package in CMgr
 *
 * @see     Authenticatable
 * @see 	AuthenticationException, NullAuthenticationException, SystemAuthenticationException
 * @see 	AuthorizationException, NullAuthorizationException, SystemAuthorizationException
 */

public abstract class CMgrSecurityException
    extends CMgrException
{
   /**
	* Constructs a CMgrSecurityException.
	*
	* @param id  The resource tag for the error
	* @param defaultMessage  The default message string
	*/
	public CMgrSecurityException(String id, String defaultMessage)
	{
        // Forwards the resource tag and the default message to CMgrException.
        super(id, defaultMessage);
    }
}
