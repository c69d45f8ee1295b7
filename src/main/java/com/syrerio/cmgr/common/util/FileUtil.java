package com.syrerio.cmgr.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers for copying, moving, deleting and listing
 * files and directories.
 */
public final class FileUtil {

  /**
   * With one argument deletes that directory, with two
   * copies the first directory into the second.
   */
  public static final void main(String[] args) {
    try {
      if (args.length == 1) {
        deleteDir(args[0],true);
      } else if (args.length == 2) {
        copyDir(args[0], args[1], true);
      } else {
        System.err.println("Usage: FileUtil srcDir [tgtDir]");
      }
    } catch (Exception e) {
      // Errors are printed, not rethrown, so the exit status does not show failure.
      System.out.println(e);
    }
  }

  /**
   * Copies the contents of a directory into another directory.
   *
   * @param srcDirStr source directory
   * @param tgtDirStr target directory, created if missing
   * @param recurse whether to copy subdirectories
   * @throws IOException
   * @throws Exception
   */
  public static final void copyDir(String srcDirStr, String tgtDirStr, boolean recurse)
      throws IOException, Exception {
    // Both checks report "Source Directory is Null.", including the target check.
    if (srcDirStr == null)
      throw new NullPointerException("Source Directory is Null.");
    if (tgtDirStr == null)
      throw new NullPointerException("Source Directory is Null.");

    File srcDir = new File(srcDirStr);
    File tgtDir = new File(tgtDirStr);

    if (!srcDir.exists() ) {
      throw new FileNotFoundException("Directory Not Found: " + srcDirStr);
    } else if (srcDir.exists() && !srcDir.isDirectory() ) {
      throw new Exception("Not A Directory: " + srcDirStr);
    } else if (!srcDir.canRead()){
      throw new Exception("Directory Unreadable: " + srcDirStr);
    }

    // The target is created only one level deep; a missing parent makes mkdir fail.
    if (tgtDir.exists() && !tgtDir.isDirectory()) {
      throw new Exception("File: " + tgtDirStr + " is not a directory.");
    } else if (!tgtDir.exists()) {
      if (!tgtDir.mkdir())
        throw new Exception("Can not create Dir " + tgtDirStr);
    }
    if (!tgtDir.canWrite())
      throw new Exception("Directory UnWriteable: " + tgtDirStr);

    // get a listing of all the files in the source directory
    // and copy them to the target directory
    String theFiles[] = srcDir.list();
    
    // FOR EACH FILE
    for (int i = 0; i < theFiles.length; i++) {
      String srcStr = srcDirStr + File.separator + theFiles[i];
      String tgtStr = tgtDirStr + File.separator + theFiles[i];

      File srcFile = new File(srcStr);
      File tgtFile = new File(tgtStr);

      if (!srcFile.canRead()) {
        throw new Exception("File UnReadable: " + srcStr);
      }

      // Without recurse, a subdirectory is skipped.
      if (srcFile.isDirectory() && recurse) {
        // The return value is ignored; the recursive call creates the directory anyway when
        // missing.
        tgtFile.mkdir();
        copyDir(srcStr, tgtStr, true);
      } else if (!srcFile.isDirectory()) {
        copyFile(srcFile, tgtFile);
      }
    }
  }

  /**
   * Renames a directory to the target path.
   *
   * @param srcDirStr source directory
   * @param tgtDirStr target directory
   * @param overWrite not used
   * @throws IOException
   * @throws Exception
   */
  public static final void moveDir(String srcDirStr, String tgtDirStr, boolean overWrite)
      throws IOException, Exception {
    if (srcDirStr == null)
      throw new NullPointerException("Source Directory is Null.");
    if (tgtDirStr == null)
      throw new NullPointerException("Source Directory is Null.");

    File srcDir = new File(srcDirStr);
    File tgtDir = new File(tgtDirStr);

    if (!srcDir.exists() )
      throw new FileNotFoundException("Directory Not Found: " + srcDirStr);
    else if (srcDir.exists() && !srcDir.isDirectory() )
      throw new Exception("Not A Directory: " + srcDirStr);
    else if (!srcDir.canRead())
      throw new Exception("Directory Unreadable: " + srcDirStr);

    // The target is created here before renameTo; a failed rename throws.
    if (tgtDir.exists() && !tgtDir.isDirectory())
      throw new Exception("File: " + tgtDirStr + " is not a directory.");
    else if (!tgtDir.exists()) {
      if (!tgtDir.mkdir())
        throw new Exception("Can not create Dir " + tgtDirStr);
    }
    if (!tgtDir.canWrite())
      throw new Exception("Directory UnWriteable: " + tgtDirStr);

    if (!srcDir.renameTo(tgtDir))
      throw new Exception("Can not move Dir " + srcDirStr + " to " + tgtDirStr);
  }

  /**
   * Deletes a file or a directory with its contents.
   *
   * @param tgtDirStr file or directory to delete
   * @param recurse whether to delete subdirectories
   * @throws IllegalAccessException
   */
  public static void deleteDir(String tgtDirStr, boolean recurse)
      throws IllegalAccessException {
    if (tgtDirStr == null)
      throw new NullPointerException("Target Directory is Null.");

    File tgtDir = new File(tgtDirStr);

    // A missing target is treated as already deleted.
    if (!tgtDir.exists()) {
      return;
    }

    if (!tgtDir.canWrite())
      throw new IllegalAccessException(
          "Directory UnWriteable: " + tgtDirStr);

    // OK, if it's a file just delete it.
    if (tgtDir.isFile()) {
      if (!tgtDir.delete())
        throw new UnknownError(" Deletion Failed: " + tgtDirStr);
      return;
    }

    // get a listing of all the files in the target directory
    // and delete them all
    String theFiles[] = tgtDir.list();
    // Children are deleted before the directory itself, since a non-empty directory cannot be
    // deleted.
    for (int i = 0; i < theFiles.length; i++) {
      String tgtStr = tgtDirStr + File.separator + theFiles[i];

      File tgtFile = new File(tgtStr);

      if (!tgtFile.canWrite()) {
        throw new IllegalAccessException(
            "Can Not Delete. Permission Denied! " + tgtStr);
      }
      
      // FOR EACH FILE; a link to a directory is deleted as a file, so nothing outside the tree
      // is touched
      if (tgtFile.isDirectory() && recurse && !java.nio.file.Files.isSymbolicLink(tgtFile.toPath())) {
        // Error is thrown when delete succeeds, the opposite of the branch below.
        deleteDir(tgtStr, true);
        if (tgtFile.delete())
          throw new UnknownError("Deletion Failed: " + tgtStr);
      } else {
        // Without recurse a subdirectory goes here; delete of a non-empty one fails and throws
        // UnknownError.
        if (!tgtFile.delete()) {
          throw new UnknownError("Deletion Failed: " + tgtStr);
        }
      }
    }

    // Get rid of the target directory
    if (!tgtDir.delete())
      throw new UnknownError("Deletion Failed: " + tgtDirStr);
  }

  /**
   * Return a Vector (of Strings) with the directory listing
   * @param dirName directory to list
   * @param recurse whether to list subdirectories
   * @return Vector of full path names
   * @throws FileNotFoundException
   * @throws IllegalAccessException
   */
  public static final Vector getDirList(String dirName, boolean recurse)
      throws FileNotFoundException, IllegalAccessException {
    Vector result = new Vector();

    if (dirName == null)
      throw new NullPointerException("getDirListing: Null Directory Name");

    File dirFile = new File(dirName);

    if (!dirFile.exists())
      throw new FileNotFoundException(
          "getDirListing: Directory Not Found: " + dirName);

    if (!dirFile.canRead())
      throw new IllegalAccessException(
          "getDirListing: Permission denied. " + dirName);

    String tmp[] = dirFile.list();
    // Entries come in list() order, each directory followed by its own contents.
    for (int i =0; i < tmp.length; ++i) {
      String fileName = dirName + File.separator + tmp[i];
      result.addElement(fileName);
      if (recurse) {
        if ((new File(fileName)).isDirectory()) {
          Vector tmpVec = getDirList(fileName, recurse);
          Enumeration e = tmpVec.elements();
          while (e.hasMoreElements()) {
            result.addElement((String)e.nextElement());
          }
        }
      }
    }

    return result;
  }

  /**
   * Return a Vector (of Strings) with the directory listing
   * @param dirName directory to list
   * @param filter filter applied to the entries
   * @param recurse whether to list subdirectories
   * @return Vector of full path names
   * @throws FileNotFoundException
   * @throws IllegalAccessException
   */
  public static final Vector getDirList(String dirName,
                                        FilenameFilter filter,
                                        boolean recurse)
      throws FileNotFoundException, IllegalAccessException {
    Vector result = new Vector();

    if (dirName == null)
      throw new NullPointerException("getDirListing: Null Directory Name");

    File dirFile = new File(dirName);

    if (!dirFile.exists())
      throw new FileNotFoundException("getDirListing: Directory Not Found: " +
                                      dirName);

    if (!dirFile.canRead())
      throw new IllegalAccessException("getDirListing: Permission denied. " +
                                       dirName);

    // The filter also applies to subdirectory names, so a rejected directory is neither listed nor
    // descended into.
    String tmp[] = dirFile.list(filter);
    for (int i = 0; i < tmp.length; ++i) {
      result.addElement(dirName + File.separator + tmp[i]);

      if (recurse) {
        if ((new File(dirName + File.separator + tmp[i])).isDirectory()) {
          Vector tmpVec = getDirList(dirName + File.separator + tmp[i], filter, true);
          Enumeration e = tmpVec.elements();
          while (e.hasMoreElements()) {
            result.addElement((String)e.nextElement());
          }
        }
      }
    }

    return result;
  }


  /**
   * Copies a single file.
   *
   * @param srcFile source file
   * @param tgtFile target file
   * @throws IOException
   */
  public static final void copyFile(File srcFile, File tgtFile)
      throws IOException {

    // If an exception occurs during the copy, the streams are not closed.
    FileInputStream fis = new FileInputStream(srcFile);
    FileOutputStream fos = new FileOutputStream(tgtFile);
    BufferedInputStream bis = new BufferedInputStream(fis);
    BufferedOutputStream bos = new BufferedOutputStream(fos);

    int cnt = 0;
    // 50 * 1024 gives a 51200 byte buffer per read.
    int buffSize = 50 * 1024;
    byte buff[] = new byte[buffSize];
    while ((cnt = bis.read(buff,0,buffSize)) != -1) {
      bos.write(buff,0, cnt);
    }
    bis.close();
    bos.close();
  }


  /**
   * Search for 'filename' in 'dirName'.
   *
   * @param dirName String directory
   * @param filename String filename to search for
   * @return boolean true if filename is in dirName
   * @exception FileNotFoundException if directory is not found
   * @exception IllegalAccessException if user does not
   *   have permission to read the specified directory.
   */
  public static final boolean inDir(String dirName, String filename)
      throws FileNotFoundException, IllegalAccessException {
    if (dirName == null)
      throw new NullPointerException("getDirListing: Null directory name");
    if (filename == null)
      throw new NullPointerException("getDirListing: Null filename");

    File dirFile = new File(dirName);

    if (!dirFile.exists())
      throw new FileNotFoundException(
          "getDirListing: Directory Not Found: " + dirName);

    if (!dirFile.canRead())
      throw new IllegalAccessException(
          "getDirListing: Permission denied. " + dirName);

    // Only the last path component of filename is compared, so "x/y.txt" matches an entry "y.txt".
    int index = filename.lastIndexOf(File.separatorChar);
    filename = (index < 0) ? filename : filename.substring(index+1);
    String [] list = dirFile.list();
    for (int i=0; i<list.length; ++i) {
      if (list[i].equals(filename)) return true;
    }
    return false;
  }
}
