package com.syrerio.cmgr.common.security;

/**
 * An Abstract AuthenticationException. Must be subclassed.
 *
 * @see     Authenticatable
 * @see 	AuthorizationException, NullAuthorizationException, SystemAuthorizationException
 */

public abstract class AuthenticationException
    extends CMgrSecurityException
{
   /**
	* Constructs an AuthenticationException.
	*
	* @param id  The resource tag for the error
	* @param defaultMessage  The default message string
	*/
	public AuthenticationException(String id, String defaultMessage)
	{
		// id is the resource tag, and defaultMessage is used when the tag has no resource.
		super(id, defaultMessage);
	}


	/**
	 * Gets the authenticatableClass attribute.
	 *
	 * @return   The authenticatable Class
	 */
	public abstract Class getAuthenticatableClass();

}
