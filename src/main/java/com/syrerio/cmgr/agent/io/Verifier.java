/*
 * Checks the signature of jars the agent has received and unpacks them into the agent's classes,
 * sbin and lib directories. The batch verify iterates over a clone of the list, so it can remove
 * any jar whose check throws SecurityException; it collects their messages and throws one
 * JarSignatureException at the end. The single-file verify calls JarVerifier, then sends each zip
 * entry to a directory by its extension, writes it, sets read and execute access, and logs it.
 * Deletion of the jar is tried when the check fails and again in a finally block after unpacking.
 * Error texts are resolved against the ancestors vector.
 */
package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.AgentDirs;
import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.agent.security.JarVerifier;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.system.FileAccess;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Verifier implements DebugConstants
	{

	/**
	 * Lookup context for the localized texts such as "delErr" and "unjarErr".
	 */
	private static Vector ancestors;

	static
		{
		ancestors = CMgrd.getAncestors();
		// Puts this class's name second in the list; verifierClass caches the Class, so
		// classForName is called at most once.
		ancestors.insertElementAt(
			ResourceFile.getClassName(
				(Verifier.verifierClass == null ? (verifierClass = classForName("com.syrerio.cmgr.agent.io.Verifier")) : Verifier.verifierClass)), 1);
		}

	/**
	* We don't want to allow the constructor of this class to be
	* used.
	*
	*/
	private Verifier()
		{
		}

	/**
	* Verifies a collection of jar files.
	*
	*/
	public static final void verify(Vector jars)
		throws IOException, JarSignatureException
		{
		// iterate over a copy, failed jars are removed from the original
		Enumeration e = ((Vector)jars.clone()).elements();
		boolean verifyFailed = false;
		// Maps each failed jar name to its SecurityException message.
		Hashtable failedSigs = new Hashtable();

		while(e.hasMoreElements())
			{
			String name = (String)e.nextElement();

			try
				{
				// Only SecurityException is caught here. An IOException from one jar ends the loop
				// at once: earlier removals stay and later jars go unchecked.
				verify(name);
				}
			catch(SecurityException se)
				{
				verifyFailed = true;
				jars.removeElement(name);
				failedSigs.put(name, se.getLocalizedMessage());
				}
			}

		if(verifyFailed)
			{
			// Thrown only after every jar has been tried. If three jars are given and the second
			// fails, the list keeps the first and third, and the map holds the second.
			throw new JarSignatureException(failedSigs);
			}
		}

	/** Verify a jar file and extract its contents into the agent directories.
	 *
	 * @param filename The name of the file to be verified and added.
	 */
	public static final void verify(String filename)
		throws IOException, SecurityException
		{
		File jarFile = new File(AgentDirs.JAR_DIR, filename);
		synchronized(jarFile)
			{
			try
				{
				JarVerifier.verify(jarFile);
				}
			catch(SecurityException e)
				{
				e.printStackTrace();

				// If the delete fails, a SecurityException carrying the delete message replaces
				// the original one.
				if(jarFile.delete() == false)
					{
					String desc = ResourceFile.getParameterizedString(
						ancestors , "delErr", filename, "Unable to delete %s");
					LogEntry le = new LogEntry(desc);
					le.setSeverity(2);
					le.setMsgType(9);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);
					throw new SecurityException(desc);
					}
				else
					{
					throw e;
					}
				}
			catch(IOException e)
				{
				e.printStackTrace();

				Vector v = new Vector(2);
				v.addElement(filename);
				v.addElement(e.getLocalizedMessage());
				String desc = ResourceFile.getParameterizedString(
					ancestors, "unjarErr",
					v,
					"Error unjarring %s - %s");
				LogEntry le = new LogEntry(desc);
				le.setSeverity(2);
				le.setMsgType(9);
				le.setMsgStatus(1);
				Logger.GetSystemLogger().write(le);

				// A failed delete is only logged; the original IOException is still rethrown.
				if(jarFile.delete() == false)
					{
					desc = ResourceFile.getParameterizedString(ancestors ,
						"delErr", filename, "Unable to delete %s");
					le = new LogEntry(desc);
					le.setSeverity(2);
					le.setMsgType(9);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);
					}

				throw e;
				}

			BufferedInputStream bufis = new BufferedInputStream(
				new FileInputStream(jarFile));
			ZipInputStream zis = null;
			File outFile = null;
			BufferedOutputStream bos = null;
			FileAccess fperm = null;
			ZipEntry ent = null;

			try
				{
				zis = new ZipInputStream(bufis);
				while ((ent = zis.getNextEntry()) != null)
					{
					String name = ent.getName();
					// Skips signature metadata, a top-level "version" entry and directory entries;
					// mkdirs below creates directories as needed.
					if(name.startsWith("META-INF") || name.equals("version") ||
						name.endsWith("/"))
						{
						zis.closeEntry();
						}
					else
						{
						name = name.replace('/', File.separatorChar);
						// Cleared so that, if this entry fails the name check, the handler below
						// does not delete the file written for the previous entry.
						outFile = null;
						// Rejects any entry with a ".." segment, such as "../x.sh", before
						// creating a file; the IOException reaches the logging handler below.
						if(hasParentReference(name))
							{
							throw new IOException("Invalid entry name " + name);
							}
						String type = null;
						// .class files go to classes, .sh/.bat/.exe files to sbin, and everything
						// else to lib. type stays null for class files, so they are not logged one
						// by one.
						if(classFile(name))
							{
							outFile = new File(AgentDirs.getClassesDir(), name);
							}
						else if(nonLibraryFile(name))
							{
							outFile = new File(AgentDirs.getSbinDir(), name);
							type = "sbin";
							}
						else
							{
							outFile = new File(AgentDirs.getLibDir(), name);
							type = "lib";
							}
						try
							{
							new File(outFile.getParent()).mkdirs();
							}
						catch(NullPointerException npe)
							{
							//Not a big deal
							}

						bos = new BufferedOutputStream(new FileOutputStream(outFile));
						byte buf[] = new byte[1024];
						int n = 0;
						while ((n = zis.read(buf, 0, 1024)) > 0)	{
							bos.write(buf, 0, n);
						}

						zis.closeEntry();

						// Cleared so the finally block closes only handles that a failure left
						// open.
						bos.close();
						bos = null;

						fperm = new FileAccess(outFile.getAbsolutePath());

						fperm.setAllAccess(FileAccess.READ | FileAccess.EXECUTE);

						// libs were not getting executable permission
						fperm.setAccess(FileAccess.READ | FileAccess.EXECUTE);
						fperm.close();
						fperm = null;
						if(type != null)
							{
							String desc = "received "+type+" file "+name;
							LogEntry le = new LogEntry(desc);
							le.setMsgType(9);
							Logger.GetSystemLogger().write(le);
							}
						}
					}
				}
			catch (IOException io)
				{
				Vector v = new Vector(2);
				v.addElement(filename);
				v.addElement(io.getLocalizedMessage());
				String desc = ResourceFile.getParameterizedString(
					ancestors, "unjarErr",
					v,
					"Error unjarring %s - %s");
				LogEntry le = new LogEntry(desc);
				le.setSeverity(2);
				le.setMsgType(9);
				le.setMsgStatus(1);
				Logger.GetSystemLogger().write(le);

				// Only the entry being written when the failure happened is deleted; files already
				// extracted remain.
				if(outFile != null && outFile.delete() == false)
					{
					desc = ResourceFile.getParameterizedString(
						ancestors , "delErr", outFile.getName(),
						"Unable to delete %s");
					le = new LogEntry(desc);
					le.setSeverity(2);
					le.setMsgType(9);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);
					}

				throw io;
				}
			catch (CMgrSecurityException cmse)
				{
				// This is a sibling catch, so the IOException handler's logging and cleanup do not
				// run for this conversion.
				throw new IOException(cmse.getLocalizedMessage());
				}
			finally {
				try	{
					// Closing is done inside an inner try, so jar deletion in the inner finally
					// still runs if close throws.
					if(ent != null)	zis.closeEntry();
					if(zis != null) zis.close();
				}
				finally	{
				// The jar is deleted whether unpacking succeeded or failed; a failed delete is
				// only logged.
				if(jarFile.delete() == false)	{
					String desc = ResourceFile.getParameterizedString(
						ancestors , "delErr", jarFile.getName(),
						"Unable to delete %s");
					LogEntry le = new LogEntry(desc);
					le.setSeverity(2);
					le.setMsgType(9);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);
				}
				}

				if(bos != null)	bos.close();
				if(fperm != null)	fperm.close();
			}
		}
	}


	private static final boolean classFile(String filename)	{
		return filename.toLowerCase().endsWith(".class");
	}

	private static final boolean hasParentReference(String filename)	{
		// Splits on both separators, so "a/../b" and "a\..\b" match, but a name such as "a..b"
		// does not.
		StringTokenizer st = new StringTokenizer(filename, "/\\");
		while (st.hasMoreTokens())	{
			if (st.nextToken().equals(".."))	{
				return true;
			}
		}
		return false;
	}

	private static final boolean nonLibraryFile(String filename)	{
		return (filename.toLowerCase().endsWith(".sh") || filename.toLowerCase().endsWith(".bat") || filename.toLowerCase().endsWith(".exe"));
	}

     static Class verifierClass;
     /**
      * Turns ClassNotFoundException into NoClassDefFoundError, so the static initializer needs no
      * checked exception handling.
      */
     static Class classForName(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch(ClassNotFoundException e)
            {
            throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
