package com.syrerio.cmgr.agent.security;

/**
 * Security exception; user does not exist in the user table,
 * for whatever reason.
 */

public class NoSuchUserSecurityException extends SecurityException
{
	public NoSuchUserSecurityException()
	{
		super("No such user");
	}

    /**
     * The name goes into the message as given; a null name reads "No such user: null".
     */
    public NoSuchUserSecurityException(final String username)
	{
		super("No such user: " + username);
	}

    /**
     * Takes a numeric id, so its message says "userid" and not "user".
     */
    public NoSuchUserSecurityException(final int userid)
	{
		super("No such userid: " + userid);
	}
}
