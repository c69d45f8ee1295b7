package com.syrerio.cmgr.common.security;

/**
 *
 * Subclass of AuthenticationException. Thrown when there is no
 * authentication, e.g. when no login name was given.
 *
 * @see     Authenticatable
 * @see 	AuthenticationException, SystemAuthenticationException
 * @see 	AuthorizationException, NullAuthorizationException, SystemAuthorizationException
 */

public class NullAuthenticationException
    extends AuthenticationException
{
	/**
	 * When authClass is left null, getAuthenticatableClass reports SystemAuthentication.
	 */
	private Class authClass = null;
	static Class systemAuthenticationClass;


   /**
	* Constructs a NullAuthentication Exception.
	*/
	public NullAuthenticationException()
	{
		// Every instance uses the "errorMsg" tag.
		super("errorMsg", "No Authentication exists");
    }


	/**
	 * Gets the authenticatableClass attribute.
	 *
	 * @return   A Class representing the authenticatableClass
	 */
	public Class getAuthenticatableClass()
	{
		if (authClass == null) {
			// Loaded on first use and cached in the static field.
			return systemAuthenticationClass == null ? (systemAuthenticationClass = classForName("com.syrerio.cmgr.common.system.SystemAuthentication")) : systemAuthenticationClass;
		} else {
			return authClass;
		}
	}

	public void setAuthenticatableClass(Class authClass)
	{
		this.authClass = authClass;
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
