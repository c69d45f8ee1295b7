package com.syrerio.cmgr.common.security;

import java.util.Vector;

/**
 *
 * An error relating to authorization. See SystemAuthErrorType for encoding
 * the errorTags that are available.
 *
 * @see     Authenticatable
 * @see 	AuthenticationException, NullAuthenticationException, SystemAuthenticationException
 */

public final class SystemAuthorizationException
    extends AuthorizationException
{

   /**
	* Constructs an SystemAuthorization Exception.
	*
	* @param user The login name of the user.
	* @param errorTag For keeping track of which resource to grab.
	*/
	public SystemAuthorizationException(String user, int errorTag)
	{
        // The name form uses the plain tag. Only DENIED_ERROR gives "deniedErr"; other codes give
        // "unknownTagErr".
        super(SystemAuthErrorType.getAuthorizationTag(errorTag),
                "Authorization failed for user %0.");

        values = new Vector(1);
	    values.addElement(user);
	}


   /**
	* Constructs an SystemAuthorization Exception.
	*
	* @param userId The ID of the user.
	* @param errorTag For keeping track of which resource to grab.
	*/
	public SystemAuthorizationException(int userId, int errorTag)
	{
        // The ID form appends "ID", for example "deniedErrID". The int ID is boxed as an Integer
        // for %0.
        super(SystemAuthErrorType.getAuthorizationTag(errorTag)+"ID",
                "Authorization failed for user ID %0.");

        values = new Vector(1);
	    values.addElement(new Integer(userId));
	}
}
