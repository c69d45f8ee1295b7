package com.syrerio.cmgr.common.file;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglQueryDialog;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The FileControl class is the controller for File views.  This class
 * provides static utility methods which perform file operations such as
 * delete, copy, etc.  This class has a vector of FileListeners which will
 * be broadcast to when a method which changes the system is called.  This
 * is used primarily to notify all FileViews of this change.
 * 
 */
public class FileControl
{
    /**
     * Listeners are notified in the order they were added; FileAdded and FileDeleted iterate over
     * a clone so a listener may add or remove listeners during a broadcast.
     */
    private static           Vector        listeners      = new Vector(5,5);
    private static           Vector        ancestors      = null;
    // Counts errors reported by the internal copy, so a move can tell whether its copy completed.
    private static           int           copyErrors     = 0;
	/**
	 * Adds a FileListener to the listener vector so it will be notified
	 * of changes to the file system.
	 *
	 * @param  l   FileListener to add to the listener vector
	 */
    public static void AddFileListener(FileListener l)
	{
        // A listener already registered is not added twice, so each change reaches it once.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

	/**
	 * Removes a FileListener from the listener vector so it is not notified
	 * any longer of changes to the file system.
	 *
	 * @param  l   FileListener to remove from the listener vector
	 */
    public static void RemoveFileListener(FileListener l)
	{
        listeners.removeElement(l);
    }

	/**
	 * Determines if the given file exists.  If the file does not exist
	 * then the error is displayed in an error dialog box.
	 *
	 * @param  parentDir   File to look for
	 * @param  comp        Top level component requesting this operation
	 * 
	 * @return             True if file exists, false if it does not
	 */
	public static boolean FileExists(File parentDir, Component comp)
	{
		CglMessageContainer msg = new CglMessageContainer();
		String err = null;
		String fullName = parentDir.getPath();
        boolean isReadable = false;
		
		try
		{
			if (!parentDir.exists())
			{
				err = ResourceFile.getParameterizedString(ancestors,"noDirExist",fullName, "noDirExist %s");
				msg.addErrorMessage(err);
				FileDeleted(parentDir);
                // A missing path is reported only as "noDirExist"; setting isReadable here keeps
                // the unreadable message from also being added for the same path.
                isReadable = true;
			}
            else
                isReadable = parentDir.canRead();
		}
		catch (SecurityException se) { }	

        if (!isReadable)
        {
			err = ResourceFile.getParameterizedString(ancestors,"noDirReadErr",fullName, "noDirReadErr %s");
            msg.addErrorMessage(err);
        }

		if (msg.notEmpty())
			CglMessageDialog.getMessageDialog(comp,msg);

		// True only when neither message was added, i.e. the path exists and can be read.
		return msg.isEmpty();
	}

	/**
	 * Creates a file.  This method will invoke a query dialog to 
	 * get the name of the file.  If the file already exists or there
	 * is a permission failure an error is displayed.
	 *
	 * @param  parent   Is the parent directory of the new file
	 * @param  comp     Top level component requesting this operation
	 */
    public static void CreateFile(File parent, Component comp)
	{
		String name = "newDirectory";
		// Type 0 is an ordinary directory, 1 a host under /net, 2 a home directory under /u; the
		// parent path must match exactly, so "/net/" stays type 0.
		int type = 0;
		
		// determine what type of file to create based on the name of the parent directory
		if (parent.getPath().equals("/net"))
		{
			name = "newHost";
			type = 1;
		}
		else if (parent.getPath().equals("/u"))
		{
			name = "newHomeDir";
			type = 2;
		}
		
        String newName = CglQueryDialog.getQueryDialog(name,comp);
		// A null answer means the query dialog was dismissed, and nothing is created or reported.
		if (newName == null) return;
		
        File child = new File(parent,newName);

		CglMessageContainer msg = new CglMessageContainer();
		String err = null;
		
        try
        {
			if (child.exists()) // check if the file exists first
			{
				// An existing host or home directory is accepted silently and still announced
				// through FileAdded below.
				if (type == 0) // if regular directory, then fail
				{
					err = ResourceFile.getParameterizedString(ancestors,"dirExistsErr",child.getPath(), "dirExistsErr %s");
					msg.addErrorMessage(err);
				}
			}
			else 
			{
				if (type == 1) // if a host directory, fail since we cannot export it
				{
					err = ResourceFile.getParameterizedString(ancestors,"noExportHost",newName, "noExportHost %s");
					msg.addErrorMessage(err);
				}
				else if (type == 2) // if a user directory, fail since we cannot create a user
				{
					err = ResourceFile.getParameterizedString(ancestors,"noUserErr",newName, "noUserErr %s");
					msg.addErrorMessage(err);
				}
				else if (!child.mkdirs())
				{
					err = ResourceFile.getParameterizedString(ancestors,"notCreateDirErr",child.getPath(), "notCreateDirErr\n%s");
					msg.addErrorMessage(err);
				}
			}
        }
        catch (SecurityException se)
        {
			err = ResourceFile.getParameterizedString(ancestors,"notCreateDirSecErr",child.getPath(), "notCreateDirSecErr\n%s");
			msg.addExceptionMessage(err,se);
        }

		if (msg.notEmpty())
			CglMessageDialog.getMessageDialog(comp,msg);
		else
			FileAdded(child);
    }

	/**
	 * Deletes the files in the given vector.  This method may invoke
	 * a query dialog and more if the input options specify it.
	 *
	 * @param  files             Files to delete
	 * @param  comp              Top level component requesting this operation
	 * @param  queryDelete       Set to true if a yes/no dialog should be
	 *                           used to determine whether the file should be deleted
	 * @param  queryNotEmpty     Set to true if a yes/no dialog should be
	 *                           used to determine whether the file should be deleted
	 *                           if files[i] is a directory and it is not empty
	 */
    public static void DeleteFiles(Vector files, Component comp, boolean queryDelete, boolean queryNotEmpty)
	{
		if ((files == null) || (files.size() == 0)) return;
		
		int answer = CglYesNoDialog.YES_TO_ONE;
		if ((!queryDelete) && (!queryNotEmpty))
			answer = CglYesNoDialog.YES_TO_ALL;
		CglMessageContainer msg = new CglMessageContainer();
        for (int i = 0; (files != null) && (i < files.size()); i++)
		{
			// each element in the vector should be a file object
			if (files.elementAt(i) instanceof File) 
			{
				boolean success = false;
            	File delFile = (File)files.elementAt(i);
            	try
            	{
					if (!delFile.exists()) // check if already deleted
						success = true;
					else
					{
						// Once the user answers YES_TO_ALL, it stays so for the rest of the loop and
						// later files are deleted without asking.
						if (answer == CglYesNoDialog.YES_TO_ALL)
						{
					    	if (DeleteFile(delFile,msg))
								success = true;
						}
						else
						{
							// if there are files in a directory, ask user if he really wants to delete directory
							String[] kids = delFile.list();
							// list() returns null for a plain file or an unreadable directory, so
							// such entries count as having no children.
							boolean hasKids = ((kids != null) && (kids.length > 0));
							
							String quest = null;
							String title = null;
					
							if (hasKids && queryNotEmpty) // build the directory not empty question
							{
								quest = ResourceFile.getParameterizedString(ancestors,"dirNotEmptyQuest",delFile.getPath(),  "dirNotEmptyQuest\n%s");
								title = ResourceFile.getString(ancestors,"dirNotEmptyTitle");
								answer = CglYesNoDialog.getComplexYesNo(comp,title,quest);
							}
							else if (queryDelete) // build the delete file question
							{
								quest = ResourceFile.getParameterizedString(ancestors,"delFileQuest",delFile.getPath(),  "delFileQuest\n%s");
								title = ResourceFile.getString(ancestors,"delFileTitle");
								answer = CglYesNoDialog.getComplexYesNo(comp,title,quest);
							}
							else // if a specific yes/no question was not needed, then default to YES (assumed confirmation)
								answer = CglYesNoDialog.YES_TO_ONE;												
							
							if ((answer == CglYesNoDialog.YES_TO_ONE) || (answer == CglYesNoDialog.YES_TO_ALL))
							{
								// if user wants to delete then delete recursively
								if (DeleteFile(delFile,msg))
										success = true;
							}
							else if ((answer == CglYesNoDialog.NO_TO_ALL) || (answer == CglYesNoDialog.CANCELLED))
								break;
						}
					}				
				}
				catch (Exception e)
				{
					String err = ResourceFile.getParameterizedString(ancestors,"notDeleteDirSecErr",delFile.getPath(), "notDeleteDirSecErr %s");
					msg.addExceptionMessage(err,e);
				}
				// A file that was already gone counts as deleted, so listeners drop it too.
				if (success)
					FileDeleted(delFile);
			}
		}
		
		if (msg.notEmpty())
			CglMessageDialog.getMessageDialog(comp,msg);
    }

	/**
	 * Moves a file from a source to a target.  This method may invoke
	 * a query dialog if the input options specify it.  This method uses
	 * the native file move method if possible.  If not, it makes a copy
	 * of the file and deletes the source.  
	 *
	 * @param  oldFile         Source of the move
	 * @param  newFile         Target of the move
	 * @param  msg             Container to pass errors back to caller
	 * @param  comp            Top level component requesting this operation
	 * @param  queryCopy       Set to true if a yes/no dialog should be
	 *                         used to determine whether the file should be copied over
	 */
    public static void MoveFile(File oldFile, File newFile, CglMessageContainer msg, Component comp, boolean queryCopy)
    {
		String err = null;
		try
		{
			if (!oldFile.exists())
			{
				err = ResourceFile.getParameterizedString(ancestors,"sourceNotFoundErr",oldFile.getPath(), "sourceNotFoundErr\n%s");
				msg.addErrorMessage(err);
				FileDeleted(oldFile);
				return;
			}
		}
		catch (SecurityException se)
		{
			err = ResourceFile.getParameterizedString(ancestors,"sourceCantReadErr",oldFile.getPath(), "sourceCantReadErr\n%s");
			msg.addErrorMessage(err);
			return;
		}

		try
		{ 
			if (newFile.exists() && queryCopy)
			{
				String quest = ResourceFile.getParameterizedString(ancestors,"copyOverQuest",newFile.getPath(), "copyOverQuest\n%s");
				String title = ResourceFile.getString(ancestors,"copyOverTitle");
				int answer = CglYesNoDialog.getSimpleYesNo(comp,title,quest);
				// On NO_TO_ONE the existing target is left alone and nothing is reported.
				if (answer == CglYesNoDialog.NO_TO_ONE)
					return;
				// The old target is removed before the move so renameTo does not hit an existing
				// file.
				if (!DeleteFile(newFile,msg))
					return;
				FileDeleted(newFile);
			}
		}
		catch (SecurityException se)
		{
			err = ResourceFile.getParameterizedString(ancestors,"targetNoAccessErr",newFile.getPath(), "targetNoAccessErr\n%s");
			msg.addExceptionMessage(err,se);
			return;
		}

		try
		{
			// first try to use the native method of IO to move the file
			if (!oldFile.renameTo(newFile))
			{
				// if that fails then explicitly copy and delete the file in recursive fashion
				int errorsBefore = copyErrors;
				CopyFile(oldFile,newFile,msg);
				if ((copyErrors == errorsBefore) && DeleteFile(oldFile,msg))
					FileDeleted(oldFile);
			}
			else
			{
				FileAdded(newFile);
				FileDeleted(oldFile);
			}
		}
		catch (SecurityException se)
		{
			Vector v = new Vector(2);
			v.addElement(oldFile.getPath());
			v.addElement(newFile.getPath());
			err = ResourceFile.getParameterizedString(ancestors,"moveError",v, "moveError %s %s");
			msg.addExceptionMessage(err,se);
		}
    }

	/**
	 * Copies the contents of a file from a source to a target. This should 
	 * be used to copy one file at a time because it uses the queryCopy
	 * to give a Copy/Skip option otherwise its use is flawed.
	 *
	 * @param  fromFile        Source of the copy
	 * @param  toFile          Target of the copy
	 * @param  msg             Container to pass errors back to caller
	 * @param  comp            Top level component requesting this operation
	 * @param  queryCopy       Set to true if a yes/no dialog should be
	 *                         used to determine whether the file should be copied over
	 */

    public static void CopyFile(File fromFile, File toFile, CglMessageContainer msg, Component comp, boolean queryCopy)
    {
        String err = null;
		
		try
		{
			if (!fromFile.exists())
			{
				err = ResourceFile.getParameterizedString(ancestors,"sourceNotFoundErr",fromFile.getPath(), "sourceNotFoundErr\n%s");
				msg.addErrorMessage(err);
				FileDeleted(fromFile);
				return;
			}
		}
		catch (SecurityException se)
		{
			err = ResourceFile.getParameterizedString(ancestors,"sourceCantReadErr",fromFile.getPath(), "sourceCantReadErr %s");
			msg.addErrorMessage(err);
			return;
		}

		int answer = CglYesNoDialog.YES_TO_ONE;

		try
		{ 
			if (toFile.exists() && queryCopy)
			{
				String quest = ResourceFile.getParameterizedString(ancestors,"copyOverQuest",toFile.getPath(), "copyOverQuest\n%s");
				String title = ResourceFile.getString(ancestors,"copyOverTitle", "copyOverTitle");
				answer = CglYesNoDialog.getSimpleYesNo(comp,title,quest);
				// YES_TO_ONE replaces the target; any other answer except NO_TO_ONE copies over the
				// existing target without deleting it first.
				if (answer == CglYesNoDialog.YES_TO_ONE)
				{ 
					if (!DeleteFile(toFile,msg))
						return;
					FileDeleted(toFile);
				}
				else if (answer == CglYesNoDialog.NO_TO_ONE) // user chose to skip this file
					return;
			}
		}
		catch (SecurityException se)
		{
			err = ResourceFile.getParameterizedString(ancestors,"targetNoAccessErr",toFile.getPath(), "targetNoAccessErr %s");
			msg.addExceptionMessage(err,se);
			return;
		}

		CopyFile(fromFile,toFile,msg);
	}

	/**
	 * Deletes a file.  This method should be only used internally as it
	 * is not safe for general use.  This method will only delete a file.
	 * It performs no optional queriying.
	 *
	 * @param  delFile       File to delete
	 * @param  msg           Container to pass errors back to caller
	 *
	 * @return true if the file was deleted, false otherwise
	 */
    private static boolean DeleteFile(File delFile, CglMessageContainer msg)
	{
		String err = null;

		try
		{
			if (delFile.isDirectory() && !Files.isSymbolicLink(delFile.toPath()))
			{
				String[] kids = delFile.list();
                // A null list (unreadable directory) is treated as empty and deleted directly.
                if ((kids == null) || (kids.length == 0))
				{
		            boolean res = delFile.delete();
					if (!res)
					{
						err = ResourceFile.getParameterizedString(ancestors,"cannotDeleteErr",delFile.getPath(), "cannotDeleteErr\n%s");
						msg.addErrorMessage(err);
						return false;
					}                   
					return true;
				}

                for (int i = 0; (kids != null) && (i < kids.length); i++)
				{
					File kidFile = new File(delFile,kids[i]);
					// The first child that cannot be deleted stops the loop; the directory delete
					// below then fails and is reported.
					if (!DeleteFile(kidFile,msg))
						break;
				}

                boolean res = delFile.delete();
				if (!res)
				{
					err = ResourceFile.getParameterizedString(ancestors,"cannotDeleteErr",delFile.getPath(), "cannotDeleteErr\n%s");
					msg.addErrorMessage(err);
					return false;
				}                   
			}
			else
			{
				boolean res = delFile.delete();
				if (!res)
				{
					err = ResourceFile.getParameterizedString(ancestors,"cannotDeleteErr",delFile.getPath(), "cannotDeleteErr\n%s");
					msg.addErrorMessage(err);
					return false;
				}
			}
		}
		catch (SecurityException se)
		{
			err = ResourceFile.getParameterizedString(ancestors,"deleteSecErr",delFile.getPath(), "deleteSecErr %s");
			msg.addExceptionMessage(err,se);
			return false;
		}
		
		return true;
	}

	/**
	 * Copies a file.  This method should be only used internally as it
	 * is not safe for general use.  This method will copy a file or
	 * recursively copy a directory.  It performs no optional queriying.
	 *
	 * @param  fromFile      Source of the copy
	 * @param  toFile        Target of the copy
	 * @param  msg           Container to pass errors back to caller
	 */
    private static void CopyFile(File fromFile, File toFile, CglMessageContainer msg)
	{
        String err = null;

        if (fromFile.isDirectory())
        {
			try
			{
				// mkdirs returns false when the target directory already exists, so copying into
				// an existing directory reports an error and copies no children.
				if (!toFile.mkdirs())
				{
					err = ResourceFile.getParameterizedString(ancestors,"notCreateDirErr",toFile.getPath(), "notCreateDirErr\n%s");
					msg.addErrorMessage(err);
					copyErrors++;
				}
				else
				{
					// The directory is announced before its children, so listeners see parents
					// first.
					FileAdded(toFile);
					String[] kids = fromFile.list();
                    for (int i = 0; (kids != null) && (i < kids.length); i++)
					{
						File fromKid = new File(fromFile,kids[i]);
						File toKid = new File(toFile,kids[i]);
						CopyFile(fromKid,toKid,msg);
					}
				}
			}
			catch (SecurityException se)
			{
				err = ResourceFile.getParameterizedString(ancestors,"notCreateDirSecErr",toFile.getPath(), "notCreateDirSecErr %s");
				msg.addExceptionMessage(err,se);
				copyErrors++;
			}
        }
        else 
        {
			FileInputStream fr = null;
			FileOutputStream fw = null;

			try { fr = new FileInputStream(fromFile); }
			
			catch (FileNotFoundException fnfe)
			{
				err = ResourceFile.getParameterizedString(ancestors,"sourceNotFoundErr",fromFile.getPath(), "sourceNotFoundErr %s");
				msg.addErrorMessage(err);
				copyErrors++;
			} 
			catch (SecurityException se)
			{
				err = ResourceFile.getParameterizedString(ancestors,"sourceCantReadErr",fromFile.getPath(), "sourceCantReadErr\n%s");
				msg.addErrorMessage(err);
				copyErrors++;
			}

			if (fr != null)
			{
				// Reached only when the source opened; FileOutputStream truncates an existing target.
				try { fw = new FileOutputStream(toFile); }
				catch (IOException ioe)
				{
					err = ResourceFile.getParameterizedString(ancestors,"targetCantWriteErr",toFile.getPath(), "targetCantWriteErr\n%s");
					msg.addExceptionMessage(err,ioe);
					copyErrors++;
				}
			}
			
			if ((fr != null) && (fw != null))
			{
				// Contents are copied as raw bytes, 2048 bytes per read.
				byte[] buffer = new byte[2048];

				try
				{
					int len = 0;
					
					while ((len = fr.read(buffer,0,buffer.length)) != -1)
							fw.write(buffer,0,len);

					fw.close();
					fw = null;

					// Announced only after every chunk was written and the target closed; on a read,
					// write or close error no FileAdded is sent, though a partial target may remain.
					FileAdded(toFile);
				}
				catch (IOException ioe)
				{
					Vector v1 = new Vector(2);
					v1.addElement(fromFile.getPath());
					v1.addElement(toFile.getPath());
					err = ResourceFile.getParameterizedString(ancestors,"copyError",v1, "copyError %s %s");
					msg.addExceptionMessage(err,ioe);
					copyErrors++;
				}
			}

			// Both streams are closed on every path; close failures are ignored.
			try { if (fr != null) fr.close(); } catch (IOException ioe) { }
			try { if (fw != null) fw.close(); } catch (IOException ioe) { }
        }
    }

	/**
     * Notifies all FileListeners that a file has been added.
	 *
	 * @param  newFile        The added file
	 */
    private static void FileAdded(File newFile)
	{
		Vector tmp = (Vector)listeners.clone();
		for (int i = 0; i < tmp.size(); i++)
		    ((FileListener)tmp.elementAt(i)).fileAdded(newFile);
    }

	/**
     * Notifies all FileListeners that a file has been deleted.
	 *
	 * @param  delFile        The deleted file
	 */
    private static void FileDeleted(File delFile)
	{
		Vector tmp = (Vector)listeners.clone();
		for (int i = 0; i < tmp.size(); i++)
		    ((FileListener)tmp.elementAt(i)).fileDeleted(delFile);
    }

	/**
	 * ancestors must be set before any method builds a message, since every resource lookup passes
	 * it; a failed resource read is ignored, so messages presumably rely on the fallback strings.
	 */
	static
	{
		// create ancestors for resource files
		ancestors = new Vector(1);
		ancestors.addElement("FileControl");
		try { ResourceFile.readFile(FileControl.class); } catch (Exception e) { }
	}
}
