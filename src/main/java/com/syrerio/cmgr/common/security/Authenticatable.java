package com.syrerio.cmgr.common.security;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

/**
 * Abstract Authenticatable class. Must be subclassed. The extending
 * class is responsible for verifying that the username/credentials
 * passed into the constructor are valid
 *
 * @see     AuthenticationException, NullAuthenticationException, SystemAuthenticationException
 */

public abstract class Authenticatable implements Serializable
{
	//--------------------------------------------------------------------------
	// Authentication State flags.
	//
	public static final int AUTHENTICATION_NOT_ATTEMPTED = 0;
	/**
	 * AUTHENTICATION_NOT_ATTEMPTED is 0, FAILED is -1 and SUCCEEDED is 1. Subclasses set
	 * authenticationState; this class never changes it.
	 */
	public static final int AUTHENTICATION_FAILED = -1;
	public static final int AUTHENTICATION_SUCCEEDED = 1;


	protected int authenticationState = AUTHENTICATION_NOT_ATTEMPTED;
	/**
	 * Holds the encoded form from encryptPW, never the plain password. A null or empty password is
	 * stored as given.
	 */
	protected String creds = null;

	//--------------------------------------------------------------------------
	// Instance variables
	//
	private String userName = null;



	/**
	 * Constructs an Authenticatable object.
	 *
	 * @param   loginName  An (assumed) valid login name
	 * @param   passwd     the (assumed) valid password
	 * @exception AuthenticationException NullAuthenticationException if loginName is null
	 */
 	public Authenticatable(String loginName, String passwd)
 		throws AuthenticationException
 	{

 		// The password may be null, but the login name may not.
 		if (loginName == null) {
 			throw new NullAuthenticationException();
 		}

 		//----------------------------------------------------------------------
		// The name is valid. So set the login name
		//
		userName = loginName;

		//----------------------------------------------------------------------
		// We don't validate the username or the credentials here. That is left
		// to the extender of this class. We do lightly encrypt the password.
		//
		creds = encryptPW(passwd);
	}


	/**
	 * Returns the username
	 *
	 * @return   The username used for the authentication.
	 */
	public String getUserName()
	{
		return userName;
	}



	/**
	 * Gets the authenticationState, defaults to
	 * AUTHENTICATION_NOT_ATTEMPTED.
	 *
	 * @return   The authenticationState value.
	 */
	public int getAuthenticationState()
	{
		return authenticationState;
	}



	/**
	 * Authenticates the user.
	 *
	 * @return   true if the user/passwd combination passed into the constructor
	 *           is valid.
	 *
	 * @exception AuthenticationException
	 */
	 public abstract boolean authenticateUser() throws AuthenticationException;


	 /**
	  * Resets the password of the current user.
	  *
	  * @exception AuthenticationException
	  */
	 public abstract void reset() throws AuthenticationException;



	/**
	 * Returns the decrypted credentials.
	 */
	protected final String getCredentials()
	{
		// Decodes creds afresh on every call.
		return decryptPW();
	}


	/**
	 * Obscures the password by interleaving random characters.
	 */
	private String encryptPW(String oldpw)
	{
		// do nothing if no password
		if(oldpw == null || oldpw.length() == 0) return oldpw;


		//------------------------------------------------------------------
		// start encrypting with random clump of chars
		//
		StringBuffer newpw = new StringBuffer();
		// The seed is the current time divided by 29, so two encodings of the same password
		// usually differ.
		Date d = new Date();
		Random r = new Random(d.getTime()/29);

		for(int i=0; i<oldpw.length(); i++)
		{
			// add a random number of random characters to the start of
			// password and add their values to the sum
			int sum = 0;
			// Each password character becomes two header chars A and B (0..127), then (A*(B+29)) %
			// ((29+A)/6) filler chars, then one char that is (char + sum of filler squares+31) %
			// 128. The divisor is at least 29/6 = 4, so it is never zero. For example, A=10 and
			// B=5 give 340 % 6 = 4 filler chars.
			int randA = Math.abs(r.nextInt())%128;
			int randB = Math.abs(r.nextInt())%128;
			newpw = newpw.append((char)randA).append((char)randB);
			for(int j=0; j<(randA*(randB+29))%((29+randA)/6); j++)
			{
				// add nonsense to sum
				int randC = Math.abs(r.nextInt())%128;
				newpw = newpw.append((char)randC);
				sum = sum + (randC*randC+31);
			}

			// this puts current password char's effect into count
			newpw = newpw.append((char)((oldpw.charAt(i) + sum)%128));
		}

		return newpw.toString();
	}


	/**
	 * Recovers the password from the stored credentials.
	 */
	private String decryptPW()
	{
		// do nothing if no password
		if(creds == null || creds.length() == 0) return creds;

		//------------------------------------------------------------------
		// start decrypting by reversing the process above
		//
		StringBuffer newpw = new StringBuffer();
		// This must mirror encryptPW exactly. Each group is read as A, B, the filler count worked
		// out from them, then the password char.
		for(int i=0; i<creds.length();)
		{
			int sum = 0;
			int first = creds.charAt(i++);
			int second = creds.charAt(i++);

			// number of filler chars preceding the password char
			int start = i;
			// The filler count is taken from the two header chars, so it matches what encryptPW
			// wrote.
			for(; i<(first*(second+29))%((29+first)/6)+start; i++) {
				sum = sum + (creds.charAt(i)*creds.charAt(i)+31);
			}

			// look for the current password char
			newpw = newpw.append((char)((creds.charAt(i++) - sum%128 + 128)%128));
		}

		return newpw.toString();
	}



	/**
	 *  Creates a resource tag to look up (from a resource file) the creds field
	 *
	 * @param cls  A Class representing the class of the credentials
	 *
	 * @return   resourceTag
	 */
	public final static String makeResourceTag(Class cls)
	{
		// A null class maps to "nullCreds". A simple name with no "Auth" maps to
		// "unknownAuthType".
		if (cls == null) {
			return "nullCreds";
		}

		// The package is dropped and the name is cut after the first "Auth". For example,
		// "com.x.SystemAuthentication" becomes "SystemAuth" and then "systemAuth".
		String name = cls.getName();
		int index = name.lastIndexOf('.');
		index += 1;
		name = name.substring(index);
		if ((index = name.indexOf("Auth")) == -1) {
			return "unknownAuthType";
		}

		//----------------------------------------------------------------------
		// Lower-cases every occurrence of the tag's first character.
        //
		String tagName = new StringBuffer().append(name.substring(0, index)).append("Auth").toString();
		tagName = tagName.replace(tagName.charAt(0), Character.toLowerCase(tagName.charAt(0)));

		return tagName;
	}

}
