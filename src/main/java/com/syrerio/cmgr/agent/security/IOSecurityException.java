package com.syrerio.cmgr.agent.security;

/**
 * I/O Security Exception; indicates an I/O error.
 * I/O exceptions cannot be tarred with the same brush as true security 
 * failures.
 */

public class IOSecurityException extends SecurityException 
{


	/**
	 * Extends SecurityException, so it stays unchecked and callers that catch SecurityException
	 * also catch it.
	 */
	public IOSecurityException()
	{
		super();
	}

    public IOSecurityException(String s)
	{
		super(s);
	}

}
