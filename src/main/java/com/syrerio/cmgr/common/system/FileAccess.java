package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.AuthorizationException;
import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Handles file access checks from one file to the next.
 *
 * <p> You can use this class to query file access.  You can specify to
 * see if a user has read, write, and execute access to a given file at
 * any time.
 *
 * <p> Because this class takes into account the security of a user,
 * you must have an active thread (CMgrThread) to do any of these
 * checks.  This is enforced to make sure you have authorized yourself
 * to change the access.   
 * 
 * <p> The amount of control exercised in this way of checking security 
 * privileges is coarser than the native systems' control of privileges 
 * for example, in Windows security, one can check for 80 plus permutations 
 * of granting, deleting, and editing privileges, while in Unix one 
 * can only check for 15, owner, group, and everybody, for read, write, 
 * execute, and special.  This is a portability issue, if portability is 
 * desired, then this level is adequate; if fine privildge checks controll
 * is desired, then the developer should use the java.security.Policy class 
 * to check for the fine privileges appropriate to each system service, 
 * an example of this is, CMgrPrintSO, which, depending on the print service
 * being used, the underlying system, and the desired operation(add, list, 
 * delete), different system objects(queue, schedule, printer, job), then
 * a different policy might be invoked?
 */
public final class FileAccess {

	//  The following attribute values are considered access
	public final static int READ;
	public final static int WRITE;
	public final static int EXECUTE;


	//  Loads values for these final attributes from the
	//  native side.
	static {
		// These defaults of 0 apply if the library fails to load; otherwise initializeNativeIDs
		// overwrites them with the native masks.
		READ = 0;
		WRITE = 0;
		EXECUTE = 0;
		// Any load failure is swallowed, leaving all three access masks at 0.
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable t) {}
	}


	//  Whether or not to close the FD upon exit.
	//  True if initialized by name, false if initialized by FD
	private boolean closeFD = true;


	//  The file descriptor of the file.
	private FileDescriptor FD = null;


	//  The filename of the file.
	//  This may be null if we initialized by FD.
	private String filename = null;


	//  Owner of this file.  This CMGRUser object is stored so we do not
	//  have to authenticate the user twice.
	//  This may be null at certain times.
	//
	//  When we Own the file, we assume we have all rights to the file.
	private CMgrUser owner = null;



	/**
	 * Creates an access object for a file based on a FileDescriptor.
	 *
	 * <p> Use this method to check security on Win32 Files.
	 * This is a way of getting the access that we already have,
	 * as we already have a file descriptor for it, and that descriptor
	 * is a higher level of access.
	 *
	 * <p> We close the FileDescriptor when we exit this method if we
	 * could not find the user.
	 *
	 * @param fd The FileDescriptor of the file to check.
	 *
	 * @exception IOException
	 *	If there is something wrong with the file, or if the thread
	 *	could not be authenticated.
	 */
	public
	FileAccess(FileDescriptor fd) throws IOException {
		FD = fd;
		try {
			// Security failures are ignored here, so owner may stay null; only IOException
			// escapes.
			initialize( false );
		}
		catch (CMgrSecurityException e) {}
		// Set after initialize, so the descriptor is owned by the caller and is not closed by this
		// object.
		closeFD = false;
	}


	/**
	 * Creates an access object for a file.
	 *
	 * @param dir  The directory path of the file.
	 * @param name The path of the file.
	 *
	 * @exception NullPointerException
	 *	If the specified filename is null.
         *
	 * @exception IOException
	 *	If the current thread cannot be authenticated, or if the
	 *	filename cannot be translated into a file descriptor, or
	 *      if the file cannot be deleted.
	 */
	public
	FileAccess(String dir, String name) throws IOException {

		if (name == null)
			throw new NullPointerException();

		//  Change to default dir if it is specified.
		if (dir != null) {
			// A separator is added only when dir lacks one; e.g. "/tmp" and "f" give "/tmp/f".
			if (dir.endsWith( File.separator )) {
				filename = new StringBuffer()
					.append(dir)
					.append(name)
					.toString();
			}
			//  Append separator to name.
			else {
				filename = new StringBuffer()
					.append(dir)
					.append(File.separator)
					.append(name)
					.toString();
			}
		}

		//  No default dir was specified.  Use filename as given.
		else
			filename = name;

		FD = new FileDescriptor();
		try {
			// Opens the named file through the native side; security exceptions are dropped.
			initialize( true );
		}
		// this will not occur for us as it is called 
		// with closeOnExit set to "true"
		catch (CMgrSecurityException e) {}
	}


	/**
	 * Creates an access object for a file.
	 *
	 * @param dir  Path of the file.
	 * @param name The name of the file.
	 *
	 * @exception NullPointerException
	 *	If the specified path is null.
	 *
	 * @exception IOException
	 *	If the current thread cannot be authenticated, or if the
	 *	filename cannot be translated into a file descriptor.
	 */
	public
	FileAccess(File dir, String name) throws IOException {
		// A null dir throws NullPointerException here, before the String form is reached.
		this(dir.getPath(), name);
	}


	/**
	 * Creates an access object for a file.
	 *
	 * @param name:	The file and directory path of the file.
	 *
	 * @exception NullPointerException
	 *	If the specified filename is null.
	 *
	 * @exception IOException
	 *	If the current thread cannot be authenticated, or if the
	 *	filename cannot be translated into a file descriptor.
	 */
	public
	FileAccess(String name) throws IOException {
		// The cast picks the String overload, leaving name used as given.
		this( (String)null, name );
	}


	/**
	 * Gets name of this file.
	 *
	 * @return name of file
	 */
	public final String
	getName() {
		return filename;
	}


	/**
	 * Gets name of this file as a string.
	 * 
	 * @return a string representation of this object.
	 */
	public final String
	toString() {
		// getOwner runs first and fills owner, which the access checks then use; a null owner
		// throws NullPointerException.
		return new StringBuffer()
			.append("Filename: ")
			.append(filename)
			.append("\n")
			.append("   Owner Access (")
			.append(getOwner().getName())
			.append(") : ")
			.append(canRead(owner) ? "r" : "-")
			.append(canWrite(owner) ? "w" : "-")
			.append(canExecute(owner) ? "x" : "-")
			.toString();
	}


	/**
	 * Gets the owner of the file.
	 *
	 * @return	the user object of the file.
	 */
	public final CMgrUser
	getOwner() {
		try {
			// Re-runs native initialization without opening, refreshing owner; failures are
			// ignored and the last known owner is returned.
			initialize( false );
		}
		catch (IOException io) {}
		catch (CMgrSecurityException e) {}
		return owner;
	}


	/**
	 * Sets the new owner of this file.
	 *
	 * <P> This object's owner is set to the given CMgrUser object.
	 *
	 * @param newOwner  The new owner of the file.
	 *
	 * @exception IOException
	 *	Thrown when the new user cannot be registered with the
	 *	security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the Owner.
	 */
	public final synchronized void
	setOwner(CMgrUser newOwner) throws IOException, CMgrSecurityException {
		try {
			// owner changes only after the native call succeeds, so a failure leaves the cached
			// owner as it was.
			setOwner(newOwner, false);
			owner = newOwner;
		}
		catch(ClassCastException cc) {
			// A ClassCastException is reported as a missing authenticated user.
			throw new NullAuthenticationException();
		}
		catch(AuthorizationException ae) {
			// Other authorization failures are turned into a system authorization exception with
			// DENIED_ERROR.
			if(!(ae instanceof SystemAuthorizationException)) {
				throw new SystemAuthorizationException(
						newOwner.getName(),
						SystemAuthErrorType.DENIED_ERROR );
			}
			else {
				throw (SystemAuthorizationException)ae;
			}
		}
	}

	public final synchronized void
	delete(CMgrUser user) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();

		// Removes all read, write and execute access for the given user.
		if ( owner.equals( user ))
			deleteAccess( READ | WRITE | EXECUTE );
		else
			deleteAccess( user, READ | WRITE | EXECUTE );
	}



	/**
	 * Sets the specified type of access for the current owner of the file.
	 *
	 * <B>Note:</B> Use this method only when you are sure that the
	 	user has not changed. Use the <I>setReadAccess()</I>, 
		<I>setWriteAccess()</I>, or <I>setExecuteAccess()</I> methods.
		(In this copy other thatn not allowing setting access for root
		for certain settings on linux machines, there is no difference
		between setAccess and setReadAccess, etc.)

	 * @param access  Type of access to set.
	 *
	 * @exception IOException
	 *	Thrown when there is an error opening or modifying the file.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient authority
	 *	to change the security of the file.
	 */
	public final synchronized void
	setAccess(int access) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		// Widened to long to select the native mask overload.
		setAccess( (long)access );
	}


	/**
	 * Deletes the specified type of access for the current owner of the file.
	 *
	 *<B>Note:</B> Use this method only when you are sure that the
	 	user has not changed. Use the <I>deleteReadAccess()</I>, 
		<I>deleteWriteAccess()</I>, or <I>deleteExecuteAccess()</I> 
		methods, as above, this does not make any
		difference as there is no setting for the users.

	 * @param access  Type of access to delete.
	 *
	 * @exception IOException
	 *	If there was an error to set the access.
	 *
	 * @exception AuthorizationException
	 *	Thrown when the current thread does not have sufficient
	 *	authority to change security on the file.
	 */
	public final synchronized void
	deleteAccess(int access) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		deleteAccess( (long)access );
	}


	/**
	 * Allows this type of access to EVERYONE.
	 *
	 * <B>Note:</B> Currently, on Windows, this is only able to
	 * set the lowest 32 bits.
	 *
	 * @param access  The access to give everyone.
	 *
	 * @exception IOException
	 *	If there was an IO problem setting the access.
	 *
	 * @exception SystemAuthorizationException
	 *	If the caller does not have WRITE access to the Security
	 *	Information.
	 */
	public final synchronized native void
	setAllAccess(int access) throws IOException, SystemAuthorizationException;


	/**
	 * Disallows this type of access to EVERYONE.
	 *
	 * <B>Note:</B> Currently, this is only able to
	 * set the lowest 32 bits.
	 *
	 * @param access  The access not to give to everyone.
	 *
	 * @exception IOException
	 *	If there was an IO problem deleting the access.
	 *
	 * @exception SystemAuthorizationException
	 *	If the caller does not have WRITE access to the Security
	 *	Information.
	 */
	public final synchronized native void
	deleteAllAccess(int access) throws IOException, SystemAuthorizationException;


	/**
	 * Sets the reader of this file to a new CMgrUser.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * <P> This object's reader is set to the given CMgrUser object.
	 *
	 * @param reader: The new reader of the file.
	 *
	 * @exception IOException
	 *	Thrown when the new user cannot be registered with the
	 *	security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the reader.
	 */
	public final synchronized void
	setReadAccess(CMgrUser reader) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		// Owner access goes through the current-owner overload; anyone else gets a per-user grant.
		if ( owner.equals( reader ) )
			setAccess( READ );
		else
			setAccess( reader, READ );
	}


	/**
	 * Sets the writer of this file to a new CMgrUser.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * <P> This object's writer is set to the given CMgrUser object.
	 *
	 * @param writer  The new writer of the file.
	 *
	 * @exception IOException
	 *	Thrown when the new user cannot be registered with the
	 *	security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the writer.
	 */
	public final synchronized void
	setWriteAccess(CMgrUser writer) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();

		if ( owner.equals( writer ) )
			setAccess( WRITE );
		else
			setAccess( writer, WRITE );
	}


	/**
	 * Sets the executer of this file to a new CMgrUser.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * <P> This object's executer is set to the given CMgrUser object.
	 *
	 * @param executer:	the new executer of the file.
	 *
	 * @exception IOException
	 *	Thrown when the new user cannot be registered with the
	 *	security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the executer.
	 */
	public final synchronized void
	setExecuteAccess(CMgrUser executer) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		if ( owner.equals( executer ) )
			setAccess( EXECUTE );
		else
			setAccess( executer, EXECUTE );
	}


	/**
	 * Deletes the reader of this file.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * @param reader  CMgrUser to delete as a reader.
	 *
	 * @exception IOException
	 *	Thrown when the current thread cannot be registered with
	 *	the security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the reader.
	 */
	public final synchronized void
	deleteReadAccess(CMgrUser reader) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		if ( owner.equals( reader ))
			deleteAccess( READ );
		else
			deleteAccess( reader, READ );
	}


	/**
	 * Deletes the writer of this file.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * <P><B>Note:</B> The caller has to be the specified user.
	 *
	 * @param writer  CMgrUser to delete as a writer.
	 *
	 * @exception IOException
	 *	Thrown when the current thread cannot be registered with
	 *	the security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the writer.
	 */
	public final synchronized void
	deleteWriteAccess(CMgrUser writer) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();

		if ( owner.equals( writer ) )
			deleteAccess( WRITE );
		else
			deleteAccess( writer, WRITE );
	}


	/**
	 * Deletes the executer of this file.
         * (NOOP for Unix Implementation at this time.)
	 *
	 * <P><B>Note:</B> The current thread has to the specified user.
	 *
	 * @param executer: CMgrUser to delete as a executer.
	 *
	 * @exception IOException
	 *	Thrown when the current thread cannot be registered with
	 *	the security of the object.
	 *
	 * @exception SystemAuthorizationException
	 *	If the current thread does not have sufficient
	 *	authorization to change the executer.
	 */
	public final synchronized void
	deleteExecuteAccess(CMgrUser executer) throws IOException, CMgrSecurityException {

		// Only the owner of the file can do this
		checkUser();
		if ( owner.equals( executer ) )
			deleteAccess( EXECUTE );
		else
			deleteAccess( executer, EXECUTE );
	}


	/**
	 * Determines if the given user is a reader of this file.
	 *
	 * @param reader  CMgrUser to check.
	 *
	 * @return	True if the specified user has read access.
	 */
	public final boolean
	canRead(CMgrUser reader) {
            // Not synchronized itself; the native hasAccess holds the lock.
            return hasAccess( reader, READ );
	}


	/**
	 * Determines if the given user is a writer of this file.
	 *
	 * @param writer  CMgrUser to check.
	 *
	 * @return	True if the specified user has write access.
	 */
	public final boolean
	canWrite(CMgrUser writer) {
            return hasAccess( writer, WRITE );
	}


	/**
	 * Determines if the given user is a executer of this file.
	 *
	 * @param executer  CMgrUser to check.
	 *
	 * @return	True if the specified user has execute access.
	 */
	public final boolean
	canExecute(CMgrUser executer) {
            return hasAccess( executer, EXECUTE );
	}


	/**
	 * Checks if the specified CMgrUser is allowed to do the
	 * specified type of access.
	 *
	 * @param user	The user to check against.
	 *
	 * @return	True if the specified user has the specified access.
	 */
	public final synchronized native boolean
	hasAccess(CMgrUser user, long access);


	/**
	 * Closes the file descriptor related to this file.
	 * Will only close the FD if we created it.
	 */
	public final synchronized native void
	close();


	/**
	 * Checks if this thread is impersonating a user that has sufficient
	 * authority to change the access.  Throws a SystemAuthorizationException
	 * if this thread does not have the authorization.
	 */
	private final void
	checkUser() throws CMgrSecurityException {
		CMgrUser threadUser = null;
		try {
			// The check needs a CMgrThread; any other thread type fails with
			// NullAuthenticationException.
			threadUser = ((CMgrThread)Thread.currentThread()).getUser();
		}
		catch(ClassCastException cc) {
			throw new NullAuthenticationException();
		}
		catch(AuthenticationException ae) {
			// If the thread user hasn't been set, we need to
			// throw a NullAuthenticationClass exception
			if(!(ae instanceof SystemAuthenticationException))
				throw new NullAuthenticationException();
			else
				throw (SystemAuthenticationException)ae;
		}

		// The caller must be the cached owner; a null owner throws NullPointerException instead.
		if ( !owner.equals( threadUser ))
			throw new SystemAuthorizationException(
					threadUser.getName(),
					SystemAuthErrorType.DENIED_ERROR );
	}


	/**
	 * Initializes the file based on whether we are creating or using FD.
	 *
	 * @param createFile	True if we call the <I>open()</I> method on the file.
	 *
	 * @exception IOException
	 *	Thrown if there was an error opening the file, or if the file
	 *	could not be changed.
	 *
	 * @exception CMgrSecurityException
	 *	If the current thread does not meet the security checks
	 *	for the file.
	 */
	private final synchronized native void
	initialize(boolean createFile) throws IOException, CMgrSecurityException;


	/**
	 * Sets the security of the specified CMgrUser to the given
	 * access mask for this file.
	 *
	 * @param user	The user who is changing to the new access
	 * @param access The access mask to use.
	 *
	 * @exception IOException
	 *	Thrown if there was an error changing the security.
	 */
	private final synchronized native void
	setAccess(CMgrUser user, long access)
		throws IOException, CMgrSecurityException;


	/**
	 * Sets the security of the current user to the given mask for this file.
	 *
	 * @param access	The access mask to use.
	 *
	 * @exception IOException
	 *	Thrown if there was an error changing the security.
	 */
	private final synchronized native void
	setAccess(long access) throws IOException, CMgrSecurityException;


	/**
	 * Sets the given CMgrUser as the owner of this file.
	 *
	 * @param user	The user to change when setting the new owner.
	 * @param force	If true, changes the permissions even when the
	 *              current thread user may not have ownership.
	 *
	 * @exception IOException
	 *	Thrown if there was an error changing the security on
	 *	this file.
	 *
	 * @exception SystemAuthorizationException
	 *	Thrown if the current thread user does not have sufficient
	 *	authority to change the ownership of this file.
	 */
	private final synchronized native void
	setOwner(CMgrUser user, boolean force) throws IOException, CMgrSecurityException;


	/**
	 * Deletes the given CMgrUser's access for this file.
	 *
	 * @param user	The user whose access is deleted.
	 * @param access The access to delete.
	 *
	 * @exception IOException
	 *	Thrown if there was an error changing the security on
	 *	this file.
	 *
	 * @exception SystemAuthorizationException
	 *	Thrown if the current thread user does not have
	 *	sufficient authority to change the security on this file.
	 */
	private final synchronized native void
	deleteAccess(CMgrUser user, long access) throws IOException, CMgrSecurityException;


	/**
	 * Deletes the given access mask of the current user for this file.
	 *
	 * @param access	The access mask to use.
	 *
	 * @exception IOException
	 *	Thrown if there was an error changing the security.
	 *
	 * @exception SystemAuthorizationException
	 *	Thrown if the current user does not have sufficient
	 *	authority to change the security on this file.
	 */
	private final synchronized native void
	deleteAccess(long access) throws IOException, CMgrSecurityException;


	/**
	 * Fills out the values for the security attributes of this class.
	 */
	private static final native void
	initializeNativeIDs();

}
