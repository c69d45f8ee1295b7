/*
 * Builds the message for a SecurityException raised when a user may not perform an operation,
 * naming the user by name or numeric id and optionally the refused function.
 */
package com.syrerio.cmgr.agent.security;

/**
 * UserNotAuthorizedSecurityException; user lacks permission
 * to perform some requested function.
 */

public class UserNotAuthorizedSecurityException extends SecurityException 
{
  public UserNotAuthorizedSecurityException()
	{
		super("user not authorized to perform operation");
	}

  public UserNotAuthorizedSecurityException(String s)
	{
		// Java string concatenation turns a null name into the text "null", so the message is
		// still built rather than failing.
		super(s + " not authorized");
	}

  public UserNotAuthorizedSecurityException(int uid)
	{
		super(uid + " not authorized");
	}

  public UserNotAuthorizedSecurityException(String user, String func)
	{
		super(user + " not authorized to perform " + func);
	}

  public UserNotAuthorizedSecurityException(int uid, String func)
	{
		super(uid + " not authorized to perform " + func);
	}
}
