package com.syrerio.cmgr.common.security;

/**
 * An abstract class representing a problem with authorizing a proposed
 * operation. Must be subclassed.
 *
 * @see     Authenticatable
 * @see 	AuthenticationException, NullAuthenticationException, SystemAuthenticationException
 */

public abstract class AuthorizationException
     extends CMgrSecurityException
{
   /**
	* Constructs an AuthorizationException.
	*
	* @param id  The resource tag for the error
	* @param defaultMessage  The default message string
	*/
	public AuthorizationException(String id, String defaultMessage)
	{
		// id is the resource tag and defaultMessage the fallback text, both passed up unchanged.
		super(id, defaultMessage);
	}
}
