package com.syrerio.cmgr.common.security;

/**
 *
 * An AuthorizationException without a specific reason.
 *
 * @see     Authenticatable
 * @see 	AuthenticationException, NullAuthenticationException, SystemAuthenticationException
 * @see 	AuthorizationException, SystemAuthorizationException
 */

public class NullAuthorizationException
     extends AuthorizationException
{
   /**
	* Constructs a NullAuthorizationException.
	*/
	public NullAuthorizationException()
	{
        // Every instance uses the "errorMsg" tag and carries no values.
        super("errorMsg", "Authorization denied.");
	}
}
