package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.SystemAuthenticationException;

import java.io.Serializable;

/**
 * Handles a user on the system.
 *
 * <p> This class gets a user from the system, and handles all functions
 * the user is allowed.  An instance of this object can have any number of
 * processes associated with it.
 *
 */
public abstract class CMgrUser implements Serializable {


	/*
	 *  Attributes used by both Win32 and UNIX users.
	 *  Additional attributes in respective subclasses
	 */

	//  The name of this user.
	protected String name = null;


	//  The UNIX user ID or a pseudo-ID for Win32 users.
	protected int userId;


	//  The UNIX group ID
	protected int groupId;


	//  The gecos field for Unix.  This is set to an empty
	//  string for Win32.
	protected String gecos = null;


	//  The home directory of this user.
	protected String homeDir = null;


	//  The shell associated with this user.
	protected String shell = null;


	/**
	 * Creates a user, and ensures the user exists.
	 *
	 * @param name: the unique id of the user.
	 *
	 * @exception SystemAuthenticationException if the user cannot be found.
	 */
	public static CMgrUser
	getUser(String name) throws SystemAuthenticationException {

		// Windows is checked before Unix, so a platform answering true to both gets a Win32 user.
		if (OS.isWin32())
			return new CMgrWin32User(name);

		// On a platform that is neither, null is returned rather than an exception, so callers
		// must test for null.
		if (OS.isUnix())
			return new CMgrUnixUser(name);

		//  We don't have a user object for this platform
		return null;  
	}

	/**
	 * Creates a user, and ensures the user exists.
	 *
	 * @param  userId  the unique UNIX id of the user.
	 *
	 * @exception SystemAuthenticationException if the user cannot be found.
	 */
	public static CMgrUser
	getUser(int userId) throws SystemAuthenticationException {

		// Same platform order as the name form; the int is a Unix uid or a Win32 pseudo-ID.
		if (OS.isWin32())
			return new CMgrWin32User(userId);

		if (OS.isUnix())
			return new CMgrUnixUser(userId);

		//  We don't have a user object for this platform
		return null;  
	}


	/**
	 * Gets this user's name.
	 *
	 * @return the name of the user.
	 */
	public String
	getName() {
		return name;
	}


	/**
	 * Gets the UNIX id of this user.
	 *
	 * <p> The user ID is used by the system for auditing and security. For
	 * Win32 users, a pseudo-ID is returned.
	 *
	 * @return	the user id.
	 */
	public int
	getUserId() {
		return userId;
	}


	/**
	 * Gets the UNIX group id of this user.
	 *
	 * <p> The group ID is used by the system for auditing and security.
	 *
	 * @return	the group id of the user.
	 */
	public int
	getGroupId() {
		return groupId;
	}


	/**
	 * Gets the gecos field for this user.
	 *
	 * <p> The gecos is an informational field about the user.
	 *
	 * <p> This method returns an empty string for Win32 Systems.
	 *
	 * @return	the gecos field.
	 */
	public String
	getGecos() {
		return gecos;
	}


	/**
	 * Gets the home directory for this user.
	 * 
	 * <p> This directory is used as the default user directory
	 * for system processes.
	 *
	 * @return	the home directory of the user.
	 */
	public String
	getHomeDirectory() {
		return homeDir;
	}


	/**
	 * Gets the shell being used by the specified user.
	 *
	 * A user's shell is the line processing interface.
	 *
	 * @return	the shell of this user.
	 */
	public String
	getShell() {
		return shell;
	}


	/**
	 * Returns whether or not this user has been authenticated.
	 *
	 * This can become true once the <I>authenticate(String)</I>
	 * method has been called.
	 *
	 * @return  true if the user has been authenticated;
	 *			false otherwise.
	 *
	 * @see #authenticate(String)
	 */
	abstract boolean
	isAuthenticated();


	/**
	 * Returns true if the user is part of a privileged group.
	 *
	 * <p> If the specified user is in the Administrators group, this method
	 * will return true.
	 *
	 * @return	true if the user has privileges; false otherwise.
	 */
	public abstract boolean 
	isPrivileged();


	/**
	 * Authenticates the specified user.
	 *
	 * <p> Given the password for the specified user, this method
	 * will verify the password is correct.  If the user is correct,
	 * <I>authenticated</I> will be set to true.
	 *
	 * @param	password	the password of the user to be authenticated.
	 *
	 * @return  true if the user was authenticated; false otherwise.
	 *
	 * @see #isAuthenticated()
	 */
	protected abstract boolean
	authenticate(String password);


	/**
	 * Returns the string representation of this object.
	 *
	 * @return  a string describing this object.
	 */
	public String
	toString() {
		// Null fields appear as the text "null".
		return new StringBuffer().append("Name: ")
			.append(name)
			.append("\n  userId: ")
			.append(userId)
			.append("\n  groupId: ")
			.append(groupId)
			.append("\n  gecos: ")
			.append(gecos)
			.append("\n  homeDir: ")
			.append(homeDir)
			.append("\n  shell: ")
			.append(shell)
			.toString();
	}

	/**
	 * Describes whether the user is the same as another user.
	 *
	 * Users are assumed to be the same if they have the same
	 * unique name.
	 *
	 * @param anotherObject
	 *          The object to check
	 * @return  Whether or not the two users are the same
	 */
	public boolean
	equals(Object anotherObject) {
		// The instanceof test alone already rejects null; users of different subclasses compare
		// equal when their names match.
		if (anotherObject == null || !(anotherObject instanceof CMgrUser))
			return false;
		CMgrUser anotherUser = (CMgrUser)anotherObject;
		// Equality rests on the name only, so this throws NullPointerException when this user's
		// name is null; hashCode is based on the name to match.
		return name.equals(anotherUser.name);
	}

	/**
	 * Returns a hash code consistent with <I>equals(Object)</I>.
	 *
	 * @return  the hash code of this user's name.
	 */
	public int
	hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

}
