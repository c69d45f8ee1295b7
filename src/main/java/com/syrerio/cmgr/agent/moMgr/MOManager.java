package com.syrerio.cmgr.agent.moMgr;

import com.syrerio.cmgr.agent.base.AgentContext;
import com.syrerio.cmgr.agent.base.Controllable;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.agent.base.ShutdownException;
import com.syrerio.cmgr.agent.base.StateSaveException;
import com.syrerio.cmgr.agent.jmx.JmxAble;
import com.syrerio.cmgr.agent.scheduler.Scheduler;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The manager of the managed objects (MOs) living in the agent.
 * <p>
 * It keeps one instance per MO identifier: the first one registered is
 * given its context and initialized, later ones with the same identifier
 * are dropped in favour of it.  Rules find the MOs here by identifier and
 * hold references on them; the <code>MOCleaner</code> it schedules drops the
 * MOs that are neither referenced nor used within their persistence time.
 * <p>
 * It also keeps track of the JNI libraries the MOs need: the ones already
 * received and the ones being received by a dispatcher.
 * <p>
 * Saving writes every saveable MO with its <code>saveState</code> method to
 * <tt>save/MOs/&lt;class name&gt;/&lt;n&gt;.mo</tt>; the MOs saved are
 * restored when the manager is created at the next start.
 *
 * @see ManagedObjectInfo
 * @see MOCleaner
 */
public class MOManager implements Controllable, DebugConstants
{
	/** The directory, under the save directory, holding the saved MOs.
	 */
	private static final String MO_SAVE_DIR          = "MOs";

	/** The extension of a saved MO file.
	 */
	private static final String SAVE_FILE_EXTENSION  = ".mo";

	/** The extension for a backup copy of anything being saved.
	 */
	private static final String BACKUP_DIR_EXTENSION = ".bck";

	/** The registered MOs: ManagedObjectInfo by string identifier.
	 */
	private Hashtable fMOs = new Hashtable();

	/** The JNI libraries received: JNIInfo by library name.
	 */
	private Hashtable fJNI = new Hashtable();

	/** The JNI libraries being received (in process).
	 */
	private Vector fIP = new Vector();

	/** The directory into which the MOs are saved.
	 */
	private File fSaveStateDir;

	/**
	 * Creates the manager, restores the MOs saved under the save directory
	 * and schedules the MO cleaner.
	 *
	 * @param baseDirectory the agent save directory
	 * @exception CMgrException if the cleaner cannot be scheduled
	 */
	public MOManager(String baseDirectory) throws CMgrException
	{
		fSaveStateDir = new File(baseDirectory, MO_SAVE_DIR);
		// Restoring runs before the cleaner is scheduled, so the restored MOs are in the table
		// before any cleanup pass.
		restoreState();
		try
		{
			Scheduler.getInstance().addObject(new MOCleaner(this));
		}
		catch (CMgrException ce)
		{
			// The manager is not created, although the MOs restored above were already
			// initialized.
			log(ce);
			throw ce;
		}
	}

	/**
	 * Registers a managed object.  The first instance registered for an
	 * identifier is kept: it gets the JMX context when it is JmxAble, the JMO
	 * context otherwise, and is then initialized.  An MO with an identifier
	 * already registered is ignored.
	 *
	 * @param mo the managed object
	 * @exception ManagedObjectCantRunHereException if the MO cannot be
	 *            initialized on this system; it is then not registered
	 */
	public void registerMO(ManagedObject mo) throws ManagedObjectCantRunHereException
	{
		String id = mo.getStringIdentifier();
		// The check, the context, initMO and the put share one lock, so two MOs with the same
		// identifier are never both initialized.
		synchronized (fMOs)
		{
			if (fMOs.containsKey(id))
				return;
			if (mo instanceof JmxAble)
				mo.setContext(AgentContext.getInstance(AgentContext.JMX));
			else
				mo.setContext(AgentContext.getInstance());
			// initMO runs before the put: if it throws, nothing is registered and a later MO with
			// this identifier can still be.
			mo.initMO();
			fMOs.put(id, new ManagedObjectInfo(mo));
		}
	}

	/**
	 * Returns the managed object registered under an identifier.
	 *
	 * @param moid the identifier
	 * @return the managed object, or null if none is registered
	 */
	public ManagedObject getMO(ManagedObjectIdentifier moid)
	{
		if (moid == null)
			return null;
		// Lookup is by string identifier, so different identifier objects with the same string
		// find the same MO.
		ManagedObjectInfo info = (ManagedObjectInfo) fMOs.get(moid.getStringIdentifier());
		if (info == null)
			return null;
		return info.getMO();
	}

	/**
	 * Adds a reference on the managed object registered under an identifier.
	 */
	public void addReference(ManagedObjectIdentifier moid)
	{
		// Unlike getMO, a null identifier is not accepted here; unknown identifiers are ignored.
		ManagedObjectInfo info = (ManagedObjectInfo) fMOs.get(moid.getStringIdentifier());
		if (info != null)
			info.addReference();
	}

	/**
	 * Removes a reference from the managed object registered under an
	 * identifier.
	 */
	public void removeReference(ManagedObjectIdentifier moid)
	{
		ManagedObjectInfo info = (ManagedObjectInfo) fMOs.get(moid.getStringIdentifier());
		if (info != null)
			info.removeReference();
	}

	/**
	 * Sorts the JNI libraries a managed object needs.  The ones neither
	 * received in the version asked for nor being received are returned, and
	 * marked as being received by the caller; the ones another caller is
	 * receiving are added to <tt>waitFor</tt>.
	 *
	 * @param mo the managed object
	 * @param waitFor filled with the libraries being received by others
	 * @return null if no library is to be received, else the name of the
	 *         operating system directory of the libraries followed by the
	 *         JNIInfo of each library to receive
	 * @exception PlatformNotSupportedException if the MO has no libraries for
	 *            this system
	 */
	public Vector getJNI(ManagedObject mo, Vector waitFor) throws PlatformNotSupportedException
	{
		// A null list means the MO needs no libraries.
		Vector libs = mo.getJNI();
		if (libs == null)
			return null;
		Vector needed = null;
		synchronized (fIP)
		{
			for (int i = 0; i < libs.size(); i++)
			{
				JNIInfo lib = (JNIInfo) libs.elementAt(i);
				int index = fIP.indexOf(lib);
				if (index != -1)
				{
					if (!waitFor.contains(lib))
						waitFor.addElement(fIP.elementAt(index));
					continue;
				}
				JNIInfo have = (JNIInfo) fJNI.get(lib.getName());
				// A received library is skipped unless it is older than the version asked for.
				if (have != null && !have.lessThan(lib))
					continue;
				if (needed == null)
				{
					needed = new Vector();
					// The OS directory name comes first, then the libraries: two missing ones give
					// [OS name, lib1, lib2].
					needed.addElement(OS.getFullName());
				}
				needed.addElement(lib);
				// Marked in process under the same lock as the check, so only this caller receives
				// it; it must end with registerJNI or releaseJNI, or the waiters stay blocked.
				fIP.addElement(lib);
			}
		}
		return needed;
	}

	/**
	 * Marks libraries as received; callers waiting for them go on.
	 *
	 * @param libs the JNIInfo of the libraries; other elements are skipped
	 */
	public void registerJNI(Enumeration libs)
	{
		while (libs.hasMoreElements())
		{
			Object obj = libs.nextElement();
			if (!(obj instanceof JNIInfo))
				continue;
			JNIInfo lib = (JNIInfo) obj;
			// The received library replaces any earlier one with the same name before the waiters
			// are woken.
			fJNI.put(lib.getName(), lib);
			endProcess(lib);
		}
	}

	/**
	 * Gives up libraries that were to be received; callers waiting for them
	 * go on.
	 *
	 * @param libs the JNIInfo of the libraries; other elements are skipped
	 */
	public void releaseJNI(Vector libs)
	{
		for (int i = 0; i < libs.size(); i++)
		{
			if (libs.elementAt(i) instanceof JNIInfo)
				endProcess((JNIInfo) libs.elementAt(i));
		}
	}

	/**
	 * Returns the libraries being received.
	 */
	public Vector getIP()
	{
		// The live list is returned; getJNI and endProcess lock on it while changing it.
		return fIP;
	}

	/**
	 * Removes a library from the ones being received and wakes up the
	 * callers waiting on it.
	 */
	private void endProcess(JNIInfo lib)
	{
		Object waited = null;
		synchronized (fIP)
		{
			int index = fIP.indexOf(lib);
			if (index != -1)
			{
				waited = fIP.elementAt(index);
				fIP.removeElementAt(index);
			}
		}
		// Waiters wait on the JNIInfo object itself, so it is notified after fIP is released.
		if (waited != null)
		{
			synchronized (waited)
			{
				waited.notifyAll();
			}
		}
	}

	/**
	 * Drops the managed objects that are no longer persistent: neither
	 * referenced nor used within their persistence time.  Run by the
	 * MOCleaner.
	 */
	public void cleanupMOManager()
	{
		// Dead MOs are gathered under the lock and shut down after it, so a slow shutdown does not
		// block registration or lookup.
		Vector dead = new Vector();
		synchronized (fMOs)
		{
			Enumeration keys = fMOs.keys();
			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				ManagedObjectInfo info = (ManagedObjectInfo) fMOs.get(key);
				if (!info.isPersistent())
				{
					fMOs.remove(key);
					dead.addElement(info);
				}
			}
		}
		for (int i = 0; i < dead.size(); i++)
		{
			ManagedObject mo = ((ManagedObjectInfo) dead.elementAt(i)).MO;
			try
			{
				mo.shutdown();
			}
			catch (Exception e)
			{
				// One failing shutdown is logged and does not stop the others.
				log(e);
			}
		}
	}

	/**
	 * Saves every saveable managed object under the save directory.  The
	 * previous state is kept as a backup until the new one is written.
	 *
	 * @exception StateSaveException if an MO cannot be written
	 */
	public synchronized void saveState() throws StateSaveException
	{
		File backupDir = new File(fSaveStateDir.getAbsolutePath() + BACKUP_DIR_EXTENSION);
		// A backup left by an earlier run is dropped before the current state is moved there.
		if (backupDir.exists())
			deleteRecursive(backupDir);
		if (fSaveStateDir.exists())
			fSaveStateDir.renameTo(backupDir);

		Vector infos = new Vector();
		synchronized (fMOs)
		{
			Enumeration e = fMOs.elements();
			while (e.hasMoreElements())
				infos.addElement(e.nextElement());
		}

		Hashtable counts = new Hashtable();
		try
		{
			for (int i = 0; i < infos.size(); i++)
			{
				ManagedObject mo = ((ManagedObjectInfo) infos.elementAt(i)).MO;
				if (!mo.isSaveable())
					continue;
				String className = mo.getClass().getName();
				// Files are numbered per class from 0: the third saved MO of a class goes to
				// <class name>/2.mo.
				Integer count = (Integer) counts.get(className);
				if (count == null)
					count = new Integer(0);
				counts.put(className, new Integer(count.intValue() + 1));

				File classDir = new File(fSaveStateDir, className);
				classDir.mkdirs();
				FileOutputStream fos = new FileOutputStream(new File(classDir,
					count.toString() + SAVE_FILE_EXTENSION));
				try
				{
					mo.saveState(fos);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
		}
		catch (IOException ioe)
		{
			// The partial new state is replaced by the backup when there is one.
			log(ioe);
			// revert to the previous state
			if (backupDir.exists())
			{
				deleteRecursive(fSaveStateDir);
				backupDir.renameTo(fSaveStateDir);
			}
			throw new StateSaveException();
		}
		// The backup is removed only once every MO was written.
		deleteRecursive(backupDir);
	}

	/**
	 * Shuts down every managed object.
	 *
	 * @exception ShutdownException if an MO fails to shut down
	 */
	public void shutdown() throws ShutdownException
	{
		Vector infos = new Vector();
		synchronized (fMOs)
		{
			Enumeration e = fMOs.elements();
			while (e.hasMoreElements())
				infos.addElement(e.nextElement());
		}
		String errors = null;
		for (int i = 0; i < infos.size(); i++)
		{
			try
			{
				((ManagedObjectInfo) infos.elementAt(i)).MO.shutdown();
			}
			catch (Exception e)
			{
				// Errors are joined one per line and thrown together after every MO was asked to
				// shut down.
				errors = (errors == null ? "" : errors + "\n") + e;
			}
		}
		if (errors != null)
			throw new ShutdownException(errors);
	}

	/**
	 * Restores and registers the managed objects saved under the save
	 * directory.  An MO that cannot be read or initialized is logged and left
	 * out.
	 */
	private void restoreState()
	{
		if (!fSaveStateDir.isDirectory())
			return;
		// Each subdirectory name is the class name used on save; the class is loaded by that name
		// and needs a public no-argument constructor.
		String[] classNames = fSaveStateDir.list(new MODirectoryFilter());
		for (int i = 0; i < classNames.length; i++)
		{
			File classDir = new File(fSaveStateDir, classNames[i]);
			String[] files = classDir.list(new ExtensionFileFilter(SAVE_FILE_EXTENSION));
			// list gives null for a directory that cannot be read; it is then skipped.
			for (int j = 0; files != null && j < files.length; j++)
			{
				FileInputStream fis = null;
				try
				{
					ManagedObject mo = (ManagedObject) Class.forName(classNames[i]).newInstance();
					fis = new FileInputStream(new File(classDir, files[j]));
					mo.restoreState(fis);
					// registerMO drops this instance if an MO with the same identifier is already
					// registered.
					registerMO(mo);
				}
				catch (Exception e)
				{
					// A bad file is logged and skipped; the other files are still restored.
					log(e);
				}
				finally
				{
					try
					{
						if (fis != null) fis.close();
					}
					catch (IOException ioe) {}
				}
			}
		}
	}

	private void deleteRecursive(File file)
	{
		if (file.isDirectory())
		{
			String[] names = file.list();
			for (int i = 0; names != null && i < names.length; i++)
				deleteRecursive(new File(file, names[i]));
		}
		// Children are deleted first, since a non-empty directory cannot be deleted.
		file.delete();
	}

	private void log(Throwable t)
	{
		LogEntry le = new LogEntry(t);
		le.setMsgType(9);
		Logger.GetSystemLogger().write(le);
	}
}
