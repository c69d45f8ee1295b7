package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.system.FileSystem;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is used to return a list of the file systems which are available
 * on the system.
 * <p>
 * @see	FileSystem
 */
public class FileSystemListMO extends ManagedObject
{
	static final long serialVersionUID = -5185983237708239059L;

	public FileSystemListMO()
	{
	}

	/**
	 * Get the name of this <code>FileSystemListMO</code>.
	 * <p>
	 * Since this class covers all file systems, its name will always be
	 * an empty <code>String</code>.
	 * <p>
	 * @return		the name of this <code>FileSystemListMO</code>, also
	 *			an empty <code>String</code>
	 */
	public String getName()
	{
		return("");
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
		return(null);
	}

	public Enumeration configurationProperties()
	{
		return(null);
	}

	public boolean hasJNI()
	{
		return(true);
	}

	/**
	 * getJNI returns null even though hasJNI reports true, so callers cannot rely on hasJNI to
	 * know whether a list is returned.
	 */
	public Vector getJNI()
	{
		return(null);
	}

	public synchronized void initMO()
	{
	}

	public synchronized void saveToAscii(OutputStream os)
	{
	}

	public synchronized void restoreFromAscii(InputStream is)
	{
	}

	public synchronized void shutdown()
	{
	}

	public boolean isSaveable()
	{
		return(false);
	}

	/**
	 * Get the state information on all of the file systems active on
	 * this machine.
	 * <p>
	 * @return		information on the file systems in a
	 *			<code>Vector</code>
	 * @exception	CMgrException	thrown if there was a problem reading
	 *				the file system information from the operating
	 *				system
	 */
	public Vector getFileSystems() throws CMgrException
	{
		try
		{
			// The Vector is sized to the array length so no regrowth happens; an empty array
			// yields an empty Vector rather than null.
			FileSystem[] fss = FileSystem.getAll();
			Vector v = new Vector(fss.length);
			for (int i = 0; i < fss.length; i ++)
			{
				v.addElement(fss[i]);
			}

			return(v);
		}
		catch (Exception ex)
		{
			// Any failure, including runtime exceptions from FileSystem.getAll, is rethrown as a
			// CMgrFileSystemException carrying only the localized message, so the original stack
			// trace is lost.
			throw new CMgrFileSystemException("ioFileSysExcepErr",
					ex.getLocalizedMessage(),
					"Error getting filesystem info:\n%0");
		}
	}

	/**
	 * The name is never configured here, so this entry point lists every file system without
	 * needing configuration time.
	 */
	public static void main(String[] args)
	{
		try
		{
			FileSystemListMO fsmo = new FileSystemListMO();

			fsmo.initMO();
			Vector info = fsmo.getFileSystems();
			System.out.println("Filesystem Information:");
			Enumeration e = info.elements();
			while (e.hasMoreElements())
			{
				System.out.println(e.nextElement());
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
}
