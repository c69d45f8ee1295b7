package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.SystemAuthenticationException;

import java.io.Serializable;

/**
 * Handles a user on the windows system.
 *
 * <p> This class gets a win32 user from the system, and handles all functions
 * the user is allowed.  An instance of this object can have any number of
 * processes associated with it.
 * 
 */
public final class CMgrWin32User extends CMgrUser implements Serializable {
	
	/**
	 * Fixed so serialized forms stay compatible across builds.
	 */
	static final long serialVersionUID = -2006673927993031555L;

	// static initializer to load in the native library
	static {
		// Load failures are swallowed silently here, with nothing printed.
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable t) {}
	}


	//  This user's Security ID structure.
	private long SID;


	//  The authentication token which is used for authorization checks
	private long token;


	//  Whether or not this user has been authenticated
	private boolean authenticated;


	/**
	 * Creates a user object, and checks to see that the user exists on the
	 * system.
	 *
	 * <p> Use the <I>getUser</I> methods on CMgrUser to instantiate the object.
	 *
	 * @param name	The name of the user.
	 *
	 * @see #getUser(String)
	 * @see #getUser(int)
	 */
	public
	CMgrWin32User (String name) throws SystemAuthenticationException {
		SID = 0;
		token = 0;
		// The name is stored before the native lookup, so it is set even before the native side
		// fills the rest.
		this.name = name;
		authenticated = false;
		getUserInfo(name);
	}


	/**
	 * Creates a user object, and checks to see that the global ID exists on
	 * the Windows system.
	 *
	 * <p> Use the <I>getUser</I> methods on CMgrUser to instantiate the object.
	 *
	 * @param globalId	The global id for the user.
	 *
	 * @see #getUser(String)
	 * @see #getUser(int)
	 */
	public
	CMgrWin32User (int globalId) throws SystemAuthenticationException {
		// Unlike the name form, token is left at its default 0 and name is filled only by the
		// native lookup.
		SID = 0;
		authenticated = false;
		getUserInfo(globalId);
	}


	/**
	 * Returns the string representation of this object.
	 *
	 * @return  a string describing this object.
	 */
	public String
	toString() {
		// SIDToString may throw OutOfMemoryError, so toString can fail.
		return new StringBuffer().append(super.toString())
			.append("\n  SID: ")
			.append(SIDToString())
			.toString();
	}


	/**
	 * Returns whether or not this user has been authenticated.
	 *
	 * <p> This can become true once the <I>authenticate(String)</I>
	 * method has been called.
	 *
	 * @return  true if the user has been authenticated;
	 *          false otherwise.
	 *
	 * @see #authenticate(String)
	 *
	 */
	final boolean
	isAuthenticated() {
		return authenticated;
	}


	/**
	 * Returns true if the user is part of a privileged group.
	 * <p>If this user is in the Administrators group, this method will
	 * return true.
	 *
	 * @return	True if the user is in the Administrators group.
	 */
	public final native boolean
	isPrivileged();


	/**
	 * Authenticates this user.
	 *
	 * <p> Given the password for this user, this method will verify the
	 * password is correct.  If the user is correct,
	 * <I>authenticated</I> will be set to true.
	 *
	 * @param	password  the password of the user to be authenticated.
	 *
	 * @return  true if the user was authenticated; false otherwise.
	 *
	 * @see #isAuthenticated()
	 */
	protected final native boolean
	authenticate(String password);


	/**
	 * Overrides Object's finalize() to free the user's SID.
	 *
	 * <p> The finalize() method is called by the garbage collector when
	 * the object is destroyed.
	 *
	 * <p> Overriding the finalize() method allows us to
	 * kill the SID we created.
	 *
	 */
	protected final void
	finalize() {
		// SID is zeroed after freeing so a repeated finalize sees no live SID.
		freeSid();
		SID = 0;
	}


	/**
	 * Stops Impersonation, and closes the user token.
	 *
	 * <P> This must be done before freeSid() is called.
	 */
	final native void
	cleanup();


	/**
	 * Frees the Security ID of this user.
	 *
	 * <P> This method stops impersonating the user, and kills the SID.
	 * An Out of Memory is thrown if the SID could not be killed.
	 *
	 * @see #finalize()
	 */
	private final native void
	freeSid();


	/**
	 * Converts the SID to a string representation.
	 * 
	 * <p> The security ID is a binary number, and it is converted to a
	 * string for this method.
	 *
	 * @return  the SID of this user in string form.
	 *
	 * @exception OutOfMemoryError
	 *		If the system does not have enough memory to convert the SID.
	 */
	private final native String
	SIDToString();


 	/**
	 * Gets information about a specified user.  This method generates all other
 	 * information about the user, given the user id.
 	 *
	 * @param pptUserId user id.
 	 *
	 * @exception SystemAuthenticationException Thrown if the user does not exist.
	 */
	private final native void
	getUserInfo(int pptUserId)
	  throws SystemAuthenticationException;


	/**
	 * Gets information about a specified user.  This method generates all other
 	 * information about the user.
 	 *
 	 * @param userName user name.
 	 *
	 * @exception SystemAuthenticationException Thrown if the user does not exist.
	 */
	private final native void
	getUserInfo(String userName)
					 throws SystemAuthenticationException;


	//  Loads data from the native side side.
	private static final native void
	initializeNativeIDs();
}
