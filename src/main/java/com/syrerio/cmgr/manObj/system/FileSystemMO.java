package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.FileSystem;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is used to retrieve information about a specific file system.
 * <p>
 * This <code>FileSystemMO</code> must have the name of the file system to be
 * monitored.
 * <p>
 * A <code>FileSystemMO</code> has several monitoring points of interest.
 * <ul>
 * <li>	exists
 * <li>	total size
 * <li>	available size (of total size)
 * <li>	percent used (of total size)
 * <li>	total files
 * <li>	available files
 * <li>	percent files used
 * <li>	device name
 * </ul>
 * <p>
 * The file system name must uniquely identify the file system.  A <code>
 * FileSystemMO</code> must not have multiple names which can match to the
 * same file system.  For example, under UNIX <code>/opt</code> may be a link
 * to <code>/usr/opt</code> but must not be used to also query for the file
 * system.  The file system only counts as existing when its name matches
 * the mount point reported by the operating system.
 * <p>
 * Every query retrieves fresh file system information from the operating
 * system; no values are cached between queries.
 * <p>
 * @see	FileSystem
 * @see	SystemSnmpOID
 */
public class FileSystemMO
extends ManagedObject
implements SystemSnmpOID
{
	static final long serialVersionUID = 6147470518690806815L;

	/**
	 * The name of the file system managed by this <code>FileSystemMO</code>.
	 */
	private String fileSystemName = null;

	/**
	 * The device name for the file system managed by this
	 * <code>FileSystemMO</code>.
	 * <p>
	 * This information is transient and is not saved with the MO.
	 */
	private transient String deviceName = null;

	/**
	 * Whether the reported mount point matches the file system name.
	 */
	private transient boolean exists = false;

	/**
	 * The total number of blocks allocated for the file system.
	 */
	private transient long totalSize = 0;

	/**
	 * The current number of blocks available for the file system to use.
	 */
	private transient long availableSize = 0;

	/**
	 * The total number of files for which the operating system has inodes
	 * allocated to the file system.
	 */
	private transient long totalFiles = 0;

	/**
	 * The current number of files available for the operating system to
	 * allocate to the file system.
	 */
	private transient long availableFiles = 0;

	/**
	 * Whether the file system managed by this <code>FileSystemMO</code> is
	 * reported as stale.
	 */
	private transient boolean isStale = false;

	/**
	 * Only main sets this flag; when true, setFileSystemName works outside configuration time.
	 */
	private static boolean debug = false;

	public FileSystemMO()
	{
	}

	public String getName() throws UninitializedManagedObjectException
	{
		if(fileSystemName == null)
			throw new UninitializedManagedObjectException(getClass(), "noFilesysErr",
				"File System is not initialized");

		return fileSystemName;
	}

	public CMgrInfoObject getCMgrInfoObject()
	{
	    return new com.syrerio.cmgr.manObj.base.CMgrInfoObject(
			"Acme Monitoring Ltd.",
			com.syrerio.cmgr.manObj.base.Versions.BASE_MO_VERSION.toFullString(),
			com.syrerio.cmgr.manObj.base.Versions.RELEASE_DATE,
		    	"system");
	}

	public Enumeration requiredProperties()
	{
		Vector v = new Vector(1);

		v.addElement(new String("fileSystemName"));
		return(v.elements());
	}

	public Enumeration configurationProperties()
	{
		return(null);
	}

	public boolean hasJNI()
	{
		return(false);
	}

	public Vector getJNI()
	{
		return(null);
	}


	public synchronized void initMO()
	{
	}

	public synchronized void saveToAscii(OutputStream os)
	throws IOException
	{
		Writer w = new BufferedWriter(new OutputStreamWriter(os));
		w.write("fileSystemName: ", 0, 16);
		// A null fileSystemName throws NullPointerException here, so the name must be set before
		// saving.
		w.write(fileSystemName, 0, fileSystemName.length());
		w.write("\n");
		w.flush();
	}

	public synchronized void restoreFromAscii(InputStream is)
	throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;
		int index;
		String myVar, varVal;

		// Every line is scanned and the last fileSystemName line wins; lines without a colon are
		// ignored.
		while((line = r.readLine()) != null)
		{
			index = line.indexOf(":");
			if(index != -1)
			{
				// The value starts two characters past the colon to skip the ": " written by
				// saveToAscii; a line ending in the colon with no following space throws
				// StringIndexOutOfBoundsException.
				myVar = line.substring(0,index);
				// Skip the ": " separator
				varVal = line.substring(index + 2);

				if(myVar.equals("fileSystemName"))
				{
					fileSystemName = varVal;
				}
			}
		}
	}

	public synchronized void shutdown()
	{
	}

	/**
	 * Get the enterprise under which this Managed Object will send traps.
	 *
	 * @return	SYSTEM_SNMP_OID	The base enterprise identifier
	 */
	public int[] getEnterpriseOID()
	{
		return(SystemSnmpOID.SYSTEM_SNMP_OID);
	}

	/**
	 * Get the SNMP trap value associated with the given property.
	 *
	 * @param	propertyStr	The property string
	 *
	 * @return	The trap value for this property
	 */
	public int getTrapValue(String propertyStr)
	{
		// Unknown or null property names map to -1; the values 41 to 49 follow the order of the
		// monitoring points listed in the class comment.
		int trapVal = -1;

		if (propertyStr != null)
		{
			if (propertyStr.equals("exists"))
			{
				trapVal = 41;
			}
			else if (propertyStr.equals("totalSize"))
			{
				trapVal = 42;
			}
			else if (propertyStr.equals("availableSize"))
			{
				trapVal = 43;
			}
			else if (propertyStr.equals("percentUsed"))
			{
				trapVal = 44;
			}
			else if (propertyStr.equals("totalFiles"))
			{
				trapVal = 45;
			}
			else if (propertyStr.equals("availableFiles"))
			{
				trapVal = 46;
			}
			else if (propertyStr.equals("percentFilesUsed"))
			{
				trapVal = 47;
			}
			else if (propertyStr.equals("deviceName"))
			{
				trapVal = 48;
			}
			else if (propertyStr.equals("stale"))
			{
				trapVal = 49;
			}
		}

		return(trapVal);
	}
	/**
	 * Create a text message representing the executed method.
	 *
	 * @param	method	the name of the method we are writing a message for
	 * @param	result	the result of the executed method
	 *
	 * @return 	a text message describing the condition of the result
	 */
	public String getMailString(String method, Object result)
	{
		// A null method throws NullPointerException at the first equals; an unmatched method
		// returns just the file system name, which may be null.
		String retVal = fileSystemName;

		if(method.equals("getExists"))
		{
			if(result instanceof Boolean)
			{
				if(((Boolean)result).booleanValue())
				{
					retVal += " exists.";
				}
				else
				{
					retVal += " does NOT exist.";
				}
			}
		}
		else if(method.equals("isStale"))
		{
			if(result instanceof Boolean)
			{
				if(((Boolean)result).booleanValue())
				{
					retVal += " is stale.";
				}
				else
				{
					retVal += " is NOT stale.";
				}
			}
		}
		else if(method.equals("getTotalSize"))
		{
			// For these branches a null result throws NullPointerException, unlike the Boolean
			// branches, which append nothing when the result is not a Boolean.
			retVal += " total size = " + result.toString();
		}
		else if(method.equals("getAvailableSize"))
		{
			retVal += " available size = " + result.toString();
		}
		else if(method.equals("getPercentUsed"))
		{
			retVal += " percent usage = " + result.toString();
		}
		else if(method.equals("getTotalFiles"))
		{
			retVal += " total inode usage = " + result.toString();
		}
		else if(method.equals("getAvailableFiles"))
		{
			retVal += " available inodes = " + result.toString();
		}
		else if(method.equals("getPercentFilesUsed"))
		{
			retVal += " percent inode usage = " + result.toString();
		}
		else if(method.equals("deviceName"))
		{
			retVal += " device name = " + result.toString();
		}

		return(retVal);
	}

	/**
	 * Set the name of the file system.
	 * <p>
	 * This field can only be set during configuration time.
	 * <p>
	 * @param	fileSysName
	 *		the name of this <code>FileSystemMO</code> to be set
	 */
	public void setFileSystemName(String fileSysName)
	{
		// Calls outside configuration time are silently ignored and leave the name unchanged.
		if(isConfigurationTime() || debug)
		{
			fileSystemName = fileSysName;
		}
	}

	/**
	 * Get the file system name.
	 * <p>
	 * @return	the name of this <code>FileSystemMO</code>
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public String getFileSystemName() throws CMgrException
	{
		// A null name returns early without querying the operating system, so no exception is
		// thrown for an unconfigured object.
		if(fileSystemName == null)
		{
			return null;
		}

		// The query still runs even though only the stored name is returned, so operating system
		// errors surface here as CMgrFileSystemException.
		initialize();

		return fileSystemName;
	}

	/**
	 * Find out whether this file system is available to the operating system
	 * for use.
	 * <p>
	 * @return	whether the file system exists
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public Boolean getExists() throws CMgrException
	{
		// Every getter re-queries the operating system through initialize, so two getters called
		// in sequence may see different snapshots.
		initialize();
		return new Boolean(exists);
	}

	/**
	 * Get the current file system total size in blocks.
	 * <p>
	 * @return	the total size of the file system in blocks
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public long getTotalSize() throws CMgrException
	{
		initialize();	// code to refresh values
		return totalSize;
	}

	/**
	 * Get the current file system space available size in blocks.
	 * <p>
	 * @return	the available space in blocks
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public long getAvailableSize() throws CMgrException
	{
		initialize();	// code to refresh values
		return availableSize;
	}

	/**
	 * Get the current file system space utilization percentage.
	 * <p>
	 * This value is computed directly from the file system's <code>
	 * availableSize</code> and <code>totalSize</code>.
	 * <p>
	 * @return	the current percentage of the file system used
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public int getPercentUsed() throws CMgrException
	{
		initialize();
		// Integer percentage truncated toward zero, e.g. total 1000 and available 255 gives
		// (745*100)/1000 = 74. A total of zero reports zero percent used.
		if(totalSize == 0)
		{
			return(0);
		}
		return((int) (((totalSize - availableSize) * 100) / totalSize));
	}

	/**
	 * Get the current file system total number of files.
	 * <p>
	 * This value counts the total number of inodes allocated by the
	 * the operating system to the file system.
	 * <p>
	 * @return	the total size of the file system in inodes
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public long getTotalFiles() throws CMgrException
	{
		initialize();
		return totalFiles;
	}

	/**
	 * Get the current number of files still available to the file system.
	 * <p>
	 * This value counts the number of inodes available to be allocated to
	 * the file system.
	 * <p>
	 * @return	the available space in inodes
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public long getAvailableFiles() throws CMgrException
	{
		initialize();
		return availableFiles;
	}

	/**
	 * Get the current file system inode utilization percentage.
	 * <p>
	 * This value is computed directly from the file system's <code>
	 * availableFiles</code> and <code>totalFiles</code>.
	 * <p>
	 * @return	the current percentage of inodes used
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public int getPercentFilesUsed() throws CMgrException
	{
		initialize();
		// Same formula as getPercentUsed; a file system reporting zero total inodes reports
		// zero percent used.
		if(totalFiles == 0)
		{
			return(0);
		}
		return((int) (((totalFiles - availableFiles) * 100) / totalFiles));
	}

	/**
	 * Get the device name for the file system.
	 * <p>
	 * @return	the device name
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public String getDeviceName() throws CMgrException
	{
		initialize();
	   	return deviceName;
	}

	/**
	 * Find out whether the file system of this <code>FileSystemMO</code>
	 * is reported as stale or not.
	 * <p>
	 * @return	whether the file system device is known to be stale
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	public boolean isStale() throws CMgrException
	{
		initialize();
		return isStale;
	}

	/**
	 * Get all file system information.
	 * <p>
	 * @exception	CMgrException	thrown when there was a problem getting
	 *				the file system information from the operating
	 *				system
	 */
	private void initialize() throws CMgrException
	{
		FileSystem fs = null;
		try
		{
			// Get all new file system information
			fs = new FileSystem(fileSystemName);

			// Update all information stored in memory
			String tmpFileSystemName = fs.getMountPoint();
			deviceName = fs.getDevice();
			// Exists only when the reported mount point equals the configured name exactly, so a
			// link or alternate path to the same mount reports false.
			exists = tmpFileSystemName.equals(fileSystemName);
			// Sizes are in blocks as reported by FileSystem, not bytes.
			totalSize = fs.getTotalBlocks();
			availableSize = fs.getAvailBlocks();
			totalFiles = fs.getTotalFiles();
			availableFiles = fs.getFreeFiles();
			isStale = fs.isStale();
		}
		catch (Exception ex)
		{
			throw new CMgrFileSystemException("ioFileSysExcepErr",
					ex.getLocalizedMessage(),
					"Error getting filesys info:\n%0");
		}
	}

	/**
	 * Get information about file systems.
	 * <p>
	 * This takes a single argument - the file system name.  It will report
	 * filesystem information for that filesystem.
	 */
	public static void main(String[] args)
	{
		// The JVM exits with status 1 when the argument count is not exactly one.
		if (args.length != 1)
		{
			System.err.println("Must supply the filesystem name");
			System.exit(1);
		}
		String filesystem = args[0];
		System.out.println("\nFilesystem requested: \"" + filesystem + "\"");
		try
		{
			System.out.println("Creating FileSystemMO.");
			/**
			 * Turn on debug so that setFileSystemName(..) decides
			 * to do more than nothing.
			 */
			debug = true;
			FileSystemMO fsmo = new FileSystemMO();

			/**
			 * See if setting the filesystem name will work.
			 */
			System.out.println("Setting the filesystem name.");
			fsmo.setFileSystemName(filesystem);

			/**
			 * See if initializing works
			 */
			System.out.println("Initializing the MO.");
			fsmo.initMO();

			System.out.println("Getting device name.");
			System.out.println("\nFilesystem Information:\n");
			System.out.println("fileSystemName: "
					+ fsmo.getFileSystemName());
			System.out.println("deviceName: " + fsmo.getDeviceName());
			System.out.println("exists: " + fsmo.getExists());
			System.out.println("isStale: " + fsmo.isStale());
			System.out.println("totalSize: " + fsmo.getTotalSize());
			System.out.println("availableSize: " + fsmo.getAvailableSize());
			System.out.println("totalFiles: " + fsmo.getTotalFiles());
			System.out.println("availableFiles: "
					+ fsmo.getAvailableFiles());

		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
}
