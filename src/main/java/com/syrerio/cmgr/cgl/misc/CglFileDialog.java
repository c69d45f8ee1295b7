package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 *  The <code>CglFileDialog</code> class is a file dialog that only allows the
 *  specified types of files to be selected.  The types of files allowed vary
 *  by the parser that is set.  The parser can read a file and return an object
 *  that is represented by the file.  Icons are available for the object files,
 *  directories, and files.  Finally, the object is associated with the file
 *  for easy retrieval by the caller.
 */
public class CglFileDialog extends JFileChooser {
	/**
	 * The cached objects that are returned by the parser.
	 */
	protected Hashtable objectCache = null;

	/**
	 * Whether a "save" is being performed.
	 */
	protected boolean isSaving = false;
	
    /**
     * Description of files/objects that are filtered by the dialog.
     */
    protected String filterDesc = null;

    /**
     * Description of an object represented by an object file.
     */
	protected String objectTypeDesc = null;
  	
    /**
     * Description of a directory.
     */
	private String dirTypeDesc = null;
 	
    /**
     * Description of a file.
     */
	private String fileTypeDesc = null;
   	
    /**
     * Icon of an object represented by an object file.
     */
	protected CglImageIcon objectIcon = null;
 	
    /**
     * Icon of a directory.
     */
	protected CglImageIcon dirIcon = null;

    /**
     * Icon of a file.
     */
	protected CglImageIcon fileIcon = null;

	/**
	 * The parser that can read the objects in the file.
	 */
	protected CglFileObjectParser parser = null;
    /**
	 * Whether all files are to be shown when saving.
	 */
	protected boolean showAllFilesOnSave = true;

    /**
     * The <code>CglFileFilter</code> class implements the filter to accept
	 * directories and the files that the parser can read.
     */
    protected static class CglFileFilter extends FileFilter {
		private final CglFileDialog fileDialog;
		
		protected CglFileFilter(CglFileDialog fileDialog) {
			this.fileDialog = fileDialog;
		}

        /**
         * Locks on the dialog because the file chooser may call accept from background threads
         * while the cache is shared with the view.
         */
        public boolean accept(File f) {
            synchronized (fileDialog) {
				try {
					if (f.isDirectory())
						return(true);
					if (! f.isFile())
						return(false);
				}
				catch (Exception e) {
					return(false);
				}

				// Files parsed earlier are accepted from the cache without parsing them again.
				if (fileDialog.objectCache != null)
					if (fileDialog.objectCache.containsKey(f.getAbsolutePath()))
						return(true);

				Object obj = null;
				if (fileDialog.parser != null) {
					// Every readable file is parsed once here, and a non-null result is cached by
					// absolute path so the view and getSelectedObject can find it.
					obj = fileDialog.parser.parseFile(f);
					if (obj != null) {
						fileDialog.objectCache.put(f.getAbsolutePath(), obj);
						return(true);
					}
					else
						return(fileDialog.isSaving && fileDialog.showAllFilesOnSave);
				}
				// With no parser, all files are accepted.
				return(true);
			}
        }

        //The description of this filter
        public String getDescription() {
            return(fileDialog.filterDesc);
        }
    }

	/**
     * The <code>CglFileView</code> class provides file views for the dialog.
	 */
    protected static class CglFileView extends FileView {
		private final CglFileDialog fileDialog;
		
		protected CglFileView(CglFileDialog fileDialog) {
			this.fileDialog = fileDialog;
		}

        public String getName(File f) {
			String retVal = null;
			if (fileDialog.parser != null) {
				Object obj = fileDialog.objectCache.get(f.getAbsolutePath());
				if (obj != null)
					retVal = fileDialog.parser.getObjectName(obj);
			}
			
			if (retVal == null)
				retVal = f.getName();
			return(retVal);				
        }

        public String getDescription(File f) {
 			String retVal = null;
			if (fileDialog.parser != null) {
				Object obj = fileDialog.objectCache.get(f.getAbsolutePath());
				if (obj != null)
					retVal = fileDialog.parser.getObjectDescription(obj);
			}
			
			if (retVal == null)
				retVal = f.getName();
			return(retVal);				
        }

        //The type description of the object, directory or file.
        public String getTypeDescription(File f) {
			if ((fileDialog.parser != null) && fileDialog.objectCache.containsKey(f.getAbsolutePath()))
				return(fileDialog.objectTypeDesc);
			try {
				if (f.isDirectory())
					return(fileDialog.dirTypeDesc);
			} catch(Exception e) {}
			return(fileDialog.fileTypeDesc);
        }

        public Icon getIcon(File f) {
			if ((fileDialog.parser != null) && fileDialog.objectCache.containsKey(f.getAbsolutePath()))
				return(fileDialog.objectIcon);
			try {
				if (f.isDirectory())
					return(fileDialog.dirIcon);
			} catch(Exception e) {}
			return(fileDialog.fileIcon);
        }
 
        public Boolean isTraversable(File f) {
			try {
				if (f.isDirectory())
					return(Boolean.TRUE);
			} catch(Exception e) {}
			return(Boolean.FALSE);
        }
	}

	/**
     * Creates an instance
     *
     *  @param  name  The name of the object.
     *
     *  @param  myParent  The parent component.
     */
	public CglFileDialog(String name, CglContainer myParent) {
		super();
 		setName(name);
		getResources(myParent);
	}
	public CglFileDialog(String name, CglContainer myParent, File currentDirectory) {
		super(currentDirectory);
 		setName(name);
		getResources(myParent);
	}
	public CglFileDialog(String name, CglContainer myParent, String currentDirectoryPath) {
		super(currentDirectoryPath);
 		setName(name);
		getResources(myParent);
	}
	public CglFileDialog(String name, CglContainer myParent, FileSystemView fsv) {
		super(fsv);
 		setName(name);
		getResources(myParent);
	}
	public CglFileDialog(String name, CglContainer myParent, File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
 		setName(name);
		getResources(myParent);
	}
	public CglFileDialog(String name, CglContainer myParent, String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
 		setName(name);
		getResources(myParent);
	}

	/**
	 * The cache is cleared so files are parsed again on rescan, except under the Motif look and
	 * feel, whose UI keeps using the cached objects.
	 */
	public void rescanCurrentDirectory() {
		// The motif look and feel keeps the cached objects
		if (getUI() != null) {
			String className = getUI().getClass().getName();
			int indx = className.indexOf("plaf.motif");
			if (indx >= 0) {
				super.rescanCurrentDirectory();
				return;
			}
		}

		if (objectCache != null)
	        objectCache.clear();
		super.rescanCurrentDirectory();
	}
	
	/**
	 * Re-setting the same directory, or two nulls, keeps the cache; any real change of directory
	 * clears it.
	 */
	public void setCurrentDirectory(File dir) {
		File curDir = getCurrentDirectory();
		if ((curDir != null) && (dir != null) && curDir.equals(dir)) {
			super.setCurrentDirectory(dir);
			return;
		}

		if (curDir == dir) {
			super.setCurrentDirectory(dir);
			return;
		}
		
		if (objectCache != null)
	        objectCache.clear();
	    super.setCurrentDirectory(dir);
    }

	/**
	 * With a parser that has a tag, the dialog opens in the directory saved under that tag in the
	 * user defaults.
	 */
	public int showOpenDialog(Component parent) {
		isSaving = false;
		if (parser != null) {
			String tag = parser.getUserDefaultsTag();
			if (tag != null) {
				String dirName = UserDefaults.getString(tag, null);
				if (dirName != null)
					setCurrentDirectory(new File(dirName));
			}
		}
		return(super.showOpenDialog(parent));
	}

	public int showSaveDialog(Component parent) {
		isSaving = true;
		if (parser != null) {
			String tag = parser.getUserDefaultsTag();
			if (tag != null) {
				String dirName = UserDefaults.getString(tag, null);
				if (dirName != null)
					setCurrentDirectory(new File(dirName));
			}
		}
		return(super.showSaveDialog(parent));
	}

	/**
	 * Saves the current directory under the parser's tag; a failure to write the defaults file is
	 * ignored so selection still goes ahead.
	 */
	public void approveSelection() {
		if (parser != null) {
			String tag = parser.getUserDefaultsTag();
			if (tag != null) {
				UserDefaults.setString(tag, getCurrentDirectory().getAbsolutePath(), true);
				try {
					UserDefaults.writeFile();
				} catch (Exception e) {}
			}
		}
		super.approveSelection();
	}
	
    /**
	 * Returns whether all files are shown when saving.
     *
	 * @return Whether all files are shown when saving.
     */
	public boolean isShowAllFilesOnSave() {
		return(showAllFilesOnSave);
	}

    /**
	 * Sets whether all files are shown when saving.
     *
     *          @param  val  The value to set.
     */
	public void setShowAllFilesOnSave(boolean val) {
		showAllFilesOnSave = val;
	}

    /**
     * Sets the parser.
     *
     *          @param  parser  The parser to use to filter files.
     */
    public void setParser(CglFileObjectParser parser)
	{
		this.parser = parser;
        objectCache = new Hashtable();
		setFileView(new CglFileView(this));
		setFileFilter(new CglFileFilter(this));
		
		String tag = parser.getUserDefaultsTag();
		if (tag != null) {
			String userDefFile = UserDefaults.getString(tag, null);
			if (userDefFile != null)
				setCurrentDirectory(new File(userDefFile));
		}
   	}

	/**
	 * Returns the parsed object for the selected file.
	 */
	public Object getSelectedObject() {
		File f = getSelectedFile();
		if ((f == null) || (objectCache == null))
			return(null);
			
		return(objectCache.get(f.getAbsolutePath()));
	}

	/**
	 * Returns the parsed objects for the selected files.
	 */
	public Vector getSelectedObjects() {
		if (objectCache == null)
			return(null);

		// In single-selection mode getSelectedFiles can be empty, so the single selected file is
		// used in its place.
		File[] files = getSelectedFiles();
		if ((files == null) || (files.length == 0)) {
			File selFile = getSelectedFile();
			if (selFile == null)
				return(null);
			files = new File[1];
			files[0] = selFile;
		}
			
		Vector retVal = new Vector(files.length);
		for (int i = 0; i < files.length; i++)
			if (objectCache.containsKey(files[i].getAbsolutePath()))
				retVal.addElement(objectCache.get(files[i].getAbsolutePath()));
		return(retVal);
	}

    /**
	 * Pulls down the resources for the object dialog.
	 */
	private void getResources(CglContainer myParent) {
        // Adds this dialog's name to the parent's resource path; a further "approveButton" level
        // is added only for the button entries.
        Vector myList = myParent.getParentList();
        myList.addElement(getName());

		CglConstants.loadStandardResources(this, myList);
				   		
		String str = ResourceFile.getString(myList, "title", null);
        if (str != null)
            setDialogTitle(str);

		myList.addElement("approveButton");
		str = ResourceFile.getString(myList, "labelString", null);
		if (str != null) {
			setApproveButtonText(str);
			str = ResourceFile.getString(myList, "mnemonic", null);
			if (str != null)
				setApproveButtonMnemonic(str.charAt(0));
		}
		str = ResourceFile.getString(myList, "toolTip", null);
		if (str != null)
			setApproveButtonToolTipText(str);

		// Drops "approveButton" again so the later lookups are read at the dialog's own level.
		myList.removeElementAt(myList.size() - 1);
		filterDesc = ResourceFile.getString(myList, "filterDesc", null);
		objectTypeDesc = ResourceFile.getString(myList, "objectTypeDesc", null);
		// Directory and file descriptions come from the look and feel rather than from the
		// resource file.
		dirTypeDesc = UIManager.getString("FileChooser.directoryDescriptionText");
		fileTypeDesc = UIManager.getString("FileChooser.fileDescriptionText");
		String iconDir = ResourceFile.getString(myList, "objectIconDir", null);
		String iconName = ResourceFile.getString(myList, "objectIconName", "file.gif");
   		objectIcon = ImageFile.readStandardIcon(iconDir, iconName);
		iconDir = ResourceFile.getString(myList, "dirIconDir", null);
		iconName = ResourceFile.getString(myList, "dirIconName", "folder.gif");
   		dirIcon = ImageFile.readStandardIcon(iconDir, iconName);
		iconDir = ResourceFile.getString(myList, "fileIconDir", null);
		iconName = ResourceFile.getString(myList, "fileIconName", "file.gif");
   		fileIcon = ImageFile.readStandardIcon(iconDir, iconName);
   	}
}
