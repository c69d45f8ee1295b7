package com.syrerio.cmgr.common.system;

import java.io.IOException;
import java.io.Serializable;

/**
 * Handles a file system on the Windows or UNIX system.
 *
 * <p> This class gets a file system from the system.  An instance of this
 * object has static methods to get file system information.
 */
public final class FileSystem implements Serializable {

	static {
		// Load failures are printed but do not stop the class from loading.
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	//  File system mount point.
	private String mountPoint = null;

	//  File system device.
	private String device = null;



	//  UNIX file system type
	private String type = null;


	//  Mount options
	private String options = null;


	//  UNIX preferred block size
	private int prefBlockSize = 0;


	//  UNIX total blocks
	private int totalBlocks = 0;


	//  UNIX blocks free
	private int freeBlocks = 0;


	//  UNIX blocks available
	private int availBlocks = 0;


	//  UNIX free files
	private int freeFiles = 0;


	//  UNIX total files
	private int totalFiles = 0;


	//  Whether or not this file system is stale.
	private boolean isStale = false;


	/**
	 * Creates an empty file system object.
	 */
	private
	FileSystem() {}


	/**
	 * Creates a file system.
	 *
	 * @param name	The name for the file system.
	 */
	public FileSystem(String name) throws IOException {
		// A null name gives an IOException, not NullPointerException, before any native call.
		if (name == null)
			throw new IOException("filesystem was not specified");
		mountPoint = name;
		// The native init fills the rest from mountPoint, so mountPoint must be set first.
		init();
	}


	/*
	 * This method returns a sequence of FileSystem objects
	 * using native calls.
	 */
	public static final native FileSystem[]
	getAll();

	/*
	 * This method populates the FileSystem object with information
	 * using the native call.
	 */
	private synchronized final native void
	init()
		throws IOException;


	/**
	 * Gets the file system mount point.
	 *
	 * <p> This is the name of space.  This is the name for Windows, and
	 * the directory path on which the filesystem is to be mounted for
	 * UNIX.
	 *
	 * @return	the name for the file system name space
	 */
	public final String
	getMountPoint() {
		return mountPoint;
	}


	/**
	 * Gets the file system device.
	 *
	 * <p> This is the actual device that contains the file system for
	 * Windows, and the device on which the file system resides for UNIX.
	 *
	 * @return	the name for the file system device
	 */
	public final String
	getDevice() {
		return device;
	}


	/**
	 * Gets the file system type.
	 *
	 * <p> This is only valid for UNIX.
	 *
	 * @return	the name for the file system type
	 */
	public final String
	getType() {
		return type;
	}



	/**
	 * Gets the file system's total number of blocks on the system.
	 *
	 *
	 * @return	the total number of blocks.
	 */
	public final int
	getTotalBlocks() {
		return totalBlocks;
	}

	/**
	 * Gets the file system's free blocks on the system.
	 *
	 * <p> For Windows, this will return value such that
	 * <I>totalBlocks - freeBlocks</I> will be the number of used
	 * blocks.  For UNIX, this method gets the number of free blocks
	 * that are available to be allocated by non-superuser processes;
	 * once this number has been reached, the file system is full.
	 *
	 * @return	the number of remaining blocks.
	 */
	public final int
	getFreeBlocks() {
		return freeBlocks;
	}


	/**
	 * Gets the file system's available blocks on the system.
	 *
	 * <p> This method is only available for UNIX.
	 *
	 * @return	the number of available blocks
	 */
	public final int
	getAvailBlocks() {
		return availBlocks;
	}


	/**
	 * Gets the file system's free files on the system.
	 *
	 * <p> This method is only available for UNIX.
	 *
	 * @return	the total number of free files
	 */
	public final int
	getFreeFiles() {
		return freeFiles;
	}


	/**
	 * Gets the file system's total number of files.
	 *
	 * <p> This method is only available for UNIX.
	 *
	 * @return	the total number of files
	 */
	public final int
	getTotalFiles() {
		return totalFiles;
	}


	/**
	 * Gets the preferred blocksize for the file system.
	 *
	 * <p> This method is only available for UNIX.
	 *
	 * @return	The preferred blocksize.
	 */
	public final int
	getPreferredBlocksize() {
		return prefBlockSize;
	}


	/**
	 * Returns whether or not the file system is stale.
	 *
	 * <p> A stale file system may have been mounted over.
	 *
	 * @return	True if a file system is stale (and not current).
	 */
	public final boolean
	isStale() {
		return isStale;
	}


	/**
	 * Returns information about the file system.
	 *
	 * @return	information about the file system.
	 */
	public final String
	toString() {
		// A null device prints " <unknown> "; a null type prints "null".
		return new StringBuffer()
			.append(mountPoint)
			.append(device != null ?
					new StringBuffer().append(" (")
					.append(device)
					.append(") ")
					.toString() : " <unknown> ")
			.append(type)
			.append(" ")
			.append(totalBlocks)
			.append(" ")
			.append(freeBlocks)
			.append(" ")
			.append(availBlocks)
			.append(" ")
			.append(totalFiles)
			.append(" ")
			.append(freeFiles)
			.append(" ")
			.append(options != null ? options : "")
			.toString();
	}


	/**
	 * Loads values for the file system attributes from the native side.
	 */
	private static final native void
	initializeNativeIDs();

	/*
	 * Main method: gets an instance of requested filesystem or 
	 * all mounted filesystems
	 */
	public static final void
	main(String args[])
	{
		try {
			// With no argument the array access throws, and the handler below lists all file
			// systems.
			FileSystem fs = new FileSystem(args[0]);
			System.out.println(fs);
		}
		catch (NullPointerException np) {
			// A NullPointerException also falls back to listing, including one raised inside the
			// constructor.
			FileSystem[] fs = getAll();
			for (int i = 0; i < fs.length; i++)
				System.out.println(fs[i]);
		}
		catch (ArrayIndexOutOfBoundsException ae) {
			FileSystem[] fs = getAll();
			for (int i = 0; i < fs.length; i++)
				System.out.println(fs[i]);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
