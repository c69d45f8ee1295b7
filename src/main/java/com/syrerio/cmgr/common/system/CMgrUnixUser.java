package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.SystemAuthenticationException;

import java.io.Serializable;

/**
 * Handles a Unix or Linux user.
 *
 * <P> This class gets a unix user from the system, and handles all functions
 * the user is allowed.  An instance of this object can have any number of
 * processes associated with it.
 * 		
 *
 */
public class CMgrUnixUser extends CMgrUser implements Serializable {

	//  File was loaded to resolve native functions.
	static {
		// A failure to load the library or bind native IDs is only printed, so the class still
		// loads and the first native call fails instead.
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}


	//  Encrypted password of this user.
	private String encryptedPasswd = null;


	//  Whether or not this user has been authenticated.
	private boolean authenticated = false;


	/**
	 * Creates a user object, and checks to see that the user exists.
	 *
	 * <P> Use the static methods on CMgrUser to instantiate the object.
	 *
	 * @param userName	the name of the user.
	 *
	 * @see #getUser(String)
	 * @see #getUser(int)
	 * 
	 * @exception SystemAuthenticationException if the user does not exist.
	 */
	public CMgrUnixUser(String userName) throws SystemAuthenticationException {
		//  Verify the existence of the user.
		getUserInfo(userName);
	}


	/**
	 * Creates a user object, given a uid, and checks to see that the user
	 * exists.
	 *
	 * <P> Use the static methods on CMgrUser to instantiate the object.
	 *
	 * @param uid	the unix user ID.
	 *
	 * @see #getUser(int)
	 *
	 * @exception SystemAuthenticationException if the user does not exist.
	 */
	public CMgrUnixUser(int uid) throws SystemAuthenticationException {
		getUserInfo(uid);
	}


	/**
	 * Gets information about the specified user.
	 *
	 * <P> Populates the name, uid, gid, gecos, home directory, and
	 * shell for the specifed user.
	 *
	 * @param	userName	the name of the user.
	 *
	 * @exception SystemAuthenticationException if the user does not exist.
	 */
	private native void
	getUserInfo(String userName) throws SystemAuthenticationException;


	/**
	 * Gets information about the specified user.
	 *
	 * <P> Populates the name, uid, gid, gecos, home directory, and
	 * shell for the specifed user.
	 *
	 * @param	uid	the uid of the user.
	 *
	 * @exception SystemAuthenticationException if the user does not exist.
	 */
	private native void
	getUserInfo(int uid) throws SystemAuthenticationException;


	/**
	 * Returns whether or not this user has been authenticated.
	 *
	 * <P> This can become true once the <I>authenticate(String)</I>
	 * method has been called.
	 *
	 *
	 * @return  true if the user has been authenticated;
	 *		false otherwise.
	 *
	 * @see #authenticate(String)
	 */
	final boolean
	isAuthenticated() {
		return authenticated;
	}


	/**
	 * Returns true if the user is privileged.
	 *
	 * <P> If the user ID of this user is 0 (root), this method
	 * will return true.
	 *
	 * @return	true if the user has privileges; false otherwise.
	 */
	public final boolean
	isPrivileged() {
		// Only uid 0 counts as privileged; group membership is not considered.
		return getUserId() == 0;
	}



	/**
	 * Authenticates the specified user.
	 *
	 * <P> Given the password for the specified user, this method
	 * will verify the password is correct.  If the user is correct,
	 * <I>authenticated</I> will be set to true.
	 *
	 * @param	password	the password of the user to be authenticated.
	 *
	 * @return  true if the user was authenticated; false otherwise.
	 *
	 * @see #isAuthenticated()
	 */
	protected final boolean
	authenticate(String password) {
		// The stored hash carries its own salt (and method); hashing the candidate with it and
		// comparing to the stored string checks the password without reversing it.
		String sysPass = crypt(encryptedPasswd, password);
		// The flag is overwritten on every call, so a failed attempt clears an earlier success.
		return (authenticated = sysPass.equals(encryptedPasswd));
	}


	/**
	 * The <i>crypt</i> function.
	 * 
	 */
	private native String
				crypt(String salt, String key);


	/**
	 * Returns the string representation of this object.
	 *
	 * @return  a string describing this object.
	 */
	public String
	toString() {
		// The encrypted password field is masked in the text.
		return new StringBuffer().append(super.toString())
			.append("\n  encryptedPasswd: ")
			.append(encryptedPasswd == null ? "null" : "********")
			.toString();
	}

	//  Loads the IDs from the native library.
	private static native void
	initializeNativeIDs();

}
