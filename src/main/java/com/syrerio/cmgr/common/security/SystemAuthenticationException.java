package com.syrerio.cmgr.common.security;

import java.util.Vector;

/**
 *
 * Subclass of AuthenticationException. An authentication error for a user,
 * identified by name or ID. See SystemAuthErrorType for the errorTags that
 * are available.
 *
 */

public final class SystemAuthenticationException extends AuthenticationException
{
	// Class variables
	static Class systemAuthenticationClass;


   /**
	* Constructs a SystemAuthentication Exception.
	*
	* @param user The login name of the user attempting to authenticate.
	* @param errorTag For keeping track of which resource to grab.
	*/
	public SystemAuthenticationException(String user, int errorTag)
	{
        // The name form uses the plain tag, for example "passwdErr".
        super(SystemAuthErrorType.getAuthenticationTag(errorTag),
                "Authentication failed for user %0.");

        // One value is stored to match the single %0 in the default message.
        values = new Vector(1);
	    values.addElement(user);
	}


   /**
	* Constructs a SystemAuthentication Exception.
	*
	* @param userId The ID of the user attempting to authenticate.
	* @param errorTag For keeping track of which resource to grab.
	*/
	public SystemAuthenticationException(int userId, int errorTag)
	{
        // The ID form appends "ID" to the tag. For example PASSWD_ERROR gives "passwdErrID", and
        // an unknown code gives "unknownTagErrID".
        super(SystemAuthErrorType.getAuthenticationTag(errorTag)+"ID", "Authentication failed for user ID %0.");

        values = new Vector(1);
	    values.addElement(new Integer(userId));
	}



	/**
	 * Gets the authenticatableClass attribute.
	 *
	 * @return   The authenticatable Class
	 */
	public Class getAuthenticatableClass()
	{
		// Always reports SystemAuthentication. It is loaded on first use and cached in the static
		// field.
		return systemAuthenticationClass == null ? (systemAuthenticationClass = classForName("com.syrerio.cmgr.common.system.SystemAuthentication")) : systemAuthenticationClass;
	}



	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked error, so the getter
			// needs no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
