/*
 * Wraps a list of File objects as bulletin-board data that can be transferred as a file list, a
 * list of path strings, one joined string or a plain-text reader. The constructor copies the list
 * and derives a short name: the first file's name, plus "..." when there are more. It also builds
 * a comma-separated full name cut off after about 100 characters, and picks an icon by how many
 * entries are folders versus files. Properties, permissions and cut requests are passed, with the
 * copied list, to the FileListener given at construction.
 */
package com.syrerio.cmgr.common.file;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.bboard.BBoardData;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * This is the data moved through a bulletin board.  It provides the generic info needed
 * for a bulletin board object.
 *
 */
public class FileBBData extends BBoardData
{
  static
  {
     // Runs once per class load and sets the display name of the shared file-list flavor.
     DataFlavor.javaFileListFlavor.setHumanPresentableName("List of Files");
  }

  /**
   * getTransferDataFlavors returns this array itself, in this order.
   */
  private DataFlavor[] flavors = {DataFlavor.javaFileListFlavor, CglConstants.stringListDataFlavor,
                                  DataFlavor.stringFlavor, DataFlavor.plainTextFlavor};
  private FileListener listener = null;
  private Vector fileItems = new Vector();

  /**
   * The list must hold at least one File; firstElement throws on an empty Vector.
   */
  public FileBBData(FileListener listener, Vector fileItems)
  {
     this.listener = listener;
     Vector ancestors = listener.getParentList();

     source = ResourceFile.getString(ancestors, "bbSourceStr");

     // A shallow copy, so later adding or removing items in the caller's Vector does not change
     // this data.
     this.fileItems = (Vector)fileItems.clone();

     name = ((File)fileItems.firstElement()).getName();
     if (fileItems.size() > 1)
        name = name + "...";
     fullName = "";

     int fileCount = 0;
     int dirCount = 0;
     File item = null;

     // Build list of the files involved
     for(int i = 0; i < (fileItems.size() - 1); i++)
     {
        item = (File)fileItems.elementAt(i);
        
        try
        {
           if (item.isDirectory())
              dirCount++;
           else
              fileCount++;
        }
        catch (Exception ex)
        {  // just assume a file
           // If isDirectory fails, the entry is counted as a file.
           fileCount++;
        }

        fullName = fullName + item.getAbsolutePath() + ", ";
        
        // Watch for length and truncate
        if (fullName.length() > 100)
        {
           // Once the text passes 100 characters, "..." is appended and the scan stops, so the
           // items skipped in between are not counted for the icon choice.
           fullName = fullName + "...";
           break;
        }
     }

     // The loop above leaves out the last item
     item = (File)fileItems.lastElement();
     try
     {
        if (item.isDirectory())
           dirCount++;
        else
           fileCount++;
     }
     catch (Exception ex)
     {
        fileCount++;
     }

     // After truncation the name is already over 100 characters, so the last path is appended only
     // when the loop ended without truncating.
     if (fullName.length() < 100)
        fullName = fullName + ((File)fileItems.lastElement()).getAbsolutePath();
     
     //
     // decide on an image to represent the selected files
     //
     String iconName = null;
     String iconDir = null;

     // No folders gives a single or multi-file icon, no files gives a single or multi-folder icon,
     // and a mix gives the combined icon. Each choice reads its name and directory from resources,
     // with a built-in default name.
     if (dirCount == 0)
     {
        if (fileCount > 1)
        {
           iconName = ResourceFile.getString(ancestors, "bbMultiFileIconName", "multi_files.gif");
           iconDir = ResourceFile.getString(ancestors, "bbMultiFileIconDir", null);
        }
        else
        {
           iconName = ResourceFile.getString(ancestors, "bbFileIconName", "file.gif");
           iconDir = ResourceFile.getString(ancestors, "bbFileIconDir", null);
        }
     }
     else if (fileCount == 0)
     {
        if (dirCount > 1)
        {
           iconName = ResourceFile.getString(ancestors, "bbMultiDirIconName", "multi_folders.gif");
           iconDir = ResourceFile.getString(ancestors, "bbMultiDirIconDir", null);
        }
        else
        {
           iconName = ResourceFile.getString(ancestors, "bbDirIconName", "folder.gif");
           iconDir = ResourceFile.getString(ancestors, "bbDirIconDir", null);
        }
     }
     else
     {
           iconName = ResourceFile.getString(ancestors, "bbDirFileIconName", "folders_files.gif");
           iconDir = ResourceFile.getString(ancestors, "bbDirFileIconDir", null);
     }

     icon = ImageFile.readStandardIcon(iconDir, iconName);
  }

  public  DataFlavor[] getTransferDataFlavors()
  {
     return flavors;
  }

  public  boolean isDataFlavorSupported(DataFlavor flavor)
  {
     // Linear search using DataFlavor.equals.
     for (int i = 0; i < flavors.length; i++)
        if (flavors[i].equals(flavor))
           return true;

     return false;
  }

  public  Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
  {
     if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);

     if (flavor.equals(DataFlavor.javaFileListFlavor))
         return fileItems;
     else if (flavor.equals(CglConstants.stringListDataFlavor))
     {
       Vector v = new Vector(fileItems.size());
       for (int i = 0; i < fileItems.size(); i++)
           v.addElement(((File)fileItems.elementAt(i)).getAbsolutePath());

       return v;
     }

     // Join the file paths into a single string
     StringBuffer buf = new StringBuffer();
     File file = null;

     for(int i = 0; i < (fileItems.size() - 1); i++)
     {
        file = (File)fileItems.elementAt(i);
        buf.append(file.getAbsolutePath()).append(File.pathSeparator);
     }

     file = (File)fileItems.lastElement();
     buf.append(file.getAbsolutePath());

     if (flavor.equals(DataFlavor.stringFlavor))
        return buf.toString();
     else if (flavor.equals(DataFlavor.plainTextFlavor))
        return new StringReader(buf.toString());
     else
        throw new UnsupportedFlavorException(flavor);
  }

  public boolean equals(Object obj)
  {
     if (!super.equals(obj))
       return false;

     // super.equals must accept the object first, before this cast.
     FileBBData bbd = (FileBBData)obj;

     // Both must hold the same files
     if (fileItems.size() != bbd.fileItems.size())
       return false;

     boolean matchFound = false;

     // Each file here must appear somewhere in the other list, in any order. Duplicates are not
     // counted, so [a, a] and [a, b] compare equal because the sizes match and a is found.
     for (int i = 0; i < fileItems.size(); i++)
     {
       matchFound = false;

       for (int j = 0; j < bbd.fileItems.size(); j++)
       {
         if (fileItems.elementAt(i).equals(bbd.fileItems.elementAt(j)))
         {
           matchFound = true;
           break;
         }
       }

       if (!matchFound)
         return false;
     }

     return true;
  }

  /**
   * Are the properties enabled?
   *
   * @return boolean true if they are, false if not
   */
  public boolean isPropEnabled()
  {
     // Each of these actions delegates to the listener with the copied file list.
     return listener.isPropEnabled(fileItems);
  }

  /**
   * Execute the "properties" action.
   *
   */
  public void displayProperties()
  {
     listener.displayProperties(fileItems);
  }

  /**
   * Are the permissions enabled?
   *
   * @return boolean true if they are, false if not
   */
  public boolean isPermEnabled()
  {
     return listener.isPermEnabled(fileItems);
  }

  /**
   * Execute the "permissions" action.
   *
   */
  public void displayPermissions()
  {
     listener.displayPermissions(fileItems);
  }

  /**
   * Execute the "cut" action.
   */
  public boolean cut(Component comp)
  {
     return listener.cut(comp, fileItems);
  }
}
