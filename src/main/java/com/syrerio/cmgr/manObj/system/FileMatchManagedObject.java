package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.CMgrUser;
import com.syrerio.cmgr.common.system.FileAccess;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileMatchManagedObject extends ManagedObject {
    static final long serialVersionUID = 2763912878339675432L;
    /**
     * Set by shutdown and cleared by initMO. Every long loop here polls it so a shutdown stops
     * work between files or entries. It is transient, so it is not serialized.
     */
    private transient boolean abort = false;
    public String getName() { return "";    }
    public CMgrInfoObject getCMgrInfoObject() {
        return new CMgrInfoObject("Tivoli Systems, Inc.",
                                  Versions.BASE_MO_VERSION.toFullString(),
                                  Versions.RELEASE_DATE,
                                  "system");
    }
    public Enumeration requiredProperties() { return null; }
    public Enumeration configurationProperties()  { return null; }
    public boolean hasJNI() { return false; }
    public Vector getJNI() { return null; }
    public synchronized void initMO() { abort = false; }
    public synchronized void saveToAscii(OutputStream os) {}
    public synchronized void restoreFromAscii(InputStream is) {}
    public synchronized void shutdown() { abort = true; }

    /**
     * This is the main constructor for the class.
     * It currently performs no actions.
     */
    public FileMatchManagedObject() { }
    public void delete() throws CMgrException {
        Vector fileList = getFileList();
        // A null list means the caller is not a CMgrThread or no search results exist. In both
        // cases delete does nothing and raises no error.
        if (fileList == null || fileList.size() == 0) return;
        Vector noCanDeleteFiles = new Vector();

        for (int i = 0; (!abort) && (i < fileList.size()); i++) {
            String fileName = fileList.elementAt(i).toString();
            File file = new File(fileName);

            try {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        // The directory itself is removed only after all its children were;
                        // File.delete fails on a non-empty directory.
                        if (!deleteKids(file)) {
                            noCanDeleteFiles.addElement(fileName);
                        } else {
                            // A directory that stays on disk is recorded as a failure.
                            if (!file.delete()) noCanDeleteFiles.addElement(fileName);
                        }
                    } else {
                        if (!file.delete()) noCanDeleteFiles.addElement(fileName);
                    }
                }
            } catch (SecurityException se) {
                // A SecurityException on one path is recorded and the loop continues with the
                // rest.
                noCanDeleteFiles.addElement(fileName);
            }
        }

        if (noCanDeleteFiles.size() > 0) {
            StringBuffer noDeleteList = new StringBuffer();
            int count = noCanDeleteFiles.size();

            for (int i = 0; i < count; i++) {
                noDeleteList.append(noCanDeleteFiles.elementAt(i).toString());
                if (i < count - 1) noDeleteList.append("\n");
            }

            // The exception is raised only after every path was tried, listing the failures one
            // per line.
            throw new CMgrFileException("deleteSearchFilesErr",
                                        noDeleteList.toString(),
                                        "Unable to delete the following files:\n%s");
        }
    }
    public void zip(String zipFileName) throws CMgrException {
        Vector fileList = getFileList();
        // No matches means no archive is created or touched at all.
        if (fileList == null || fileList.size() == 0) return;

        // The trailing '?' convention lets callers ask for a fresh name: "/tmp/CMgrTmpFile.?"
        // becomes "/tmp/CMgrTmpFile.1", or ".2" if ".1" already exists. A null name falls back to
        // the platform temp location with '?'.
        zipFileName = getUniqueFile(zipFileName);
        File zipFile = new File(zipFileName);
        ZipInputStream zipIS = null;
        ZipOutputStream archiveOS = null;
        File tmpZipFile = null;

        try {
            // An existing directory at the target name is rejected before anything is written.
            if (zipFile.exists() && !zipFile.isFile()) {
                throw new CMgrFileException("noWriteDirErr",
                                            zipFileName,
                                            "%0 is a directory.");
            }
            // An existing file is opened as a zip so its entries can be merged. The IOException
            // handler assumes this open is what failed. An empty file, such as a freshly reserved
            // name, holds no entries and is simply overwritten.
            if (zipFile.exists() && zipFile.length() > 0) zipIS = new ZipInputStream(new FileInputStream(zipFile));
        } catch (IOException ioe) {
            /*
             * If we get here, then the zip file does exist on disk, but it could
             * not be opened as a ZIP file.
             */
            throw new CMgrFileException("notZipFileErr",
                                        zipFileName,
                                        "%0 is not a ZIP file.");
        } catch (SecurityException se) {
            throw new CMgrFileException("securityFileExcepErr",
                                        zipFileName,
                                        se.getLocalizedMessage(),
                                        "Error accessing file %0:\n%1");
        }
        // An archive already exists at the target, so its entries are carried over into a side
        // copy. Entries under any path being zipped now are left out, so they are not duplicated.
        if (zipIS != null){
            // Copy the entries of the pre-existing zip file into a temporary
            // copy, which then replaces the original file.
            String cpyFileName = new StringBuffer().append(zipFileName).append("tmp").toString();
            ZipEntry e;

            try {
                tmpZipFile = new File(cpyFileName);
                archiveOS = new ZipOutputStream(new FileOutputStream(tmpZipFile));

            } catch (IOException ioe) {
                try {
                    zipIS.close();
                } catch (IOException ioex) {};
                throw new CMgrFileException("ioFileExcepErr",
                                            cpyFileName,
                                            ioe.getLocalizedMessage(),
                                            "Error accessing file %0:\n%1");
            } catch (SecurityException se) {
                try {
                    zipIS.close();
                } catch (IOException ioex) {};
                throw new CMgrFileException("securityFileExcepErr",
                                            cpyFileName,
                                            se.getLocalizedMessage(),
                                            "Error accessing file %0:\n%1");
            }

            // Setup the entries to be copied from the original file item to its copy
            // We do not want to copy over any entries that are about to be zipped up
            // Names are made relative the same way addToZip makes its entry names.
            Vector parentNames = new Vector(fileList.size());
            for (int i = 0; i < fileList.size(); i++) {
                String pn = fileList.elementAt(i).toString().replace(File.separatorChar, '/');
                if (pn.startsWith("/")) {
                    pn = pn.substring(1);
                } else if (pn.startsWith("./")) {
                    pn = pn.substring(2);
                }
                parentNames.addElement(pn.replace('/', File.separatorChar));
            }

            // Copy all the existing entries in the zip file, skipping every entry
            // that is about to be zipped up.

            try {
                e = null;

                // copy the element to the copy of the original only if it
                // is not in the parentNames list

                while (!abort && ((e = zipIS.getNextEntry()) != null)) {
                    // Zip entry names always use '/', so they are converted to the local separator
                    // before being compared with the local paths in parentNames.
                    String fn = e.getName().replace('/', File.separatorChar);
                    boolean copyToZip = true;

                    for (int i = 0; i < parentNames.size(); i++) {
                        String pn = parentNames.elementAt(i).toString();
                        if (fn.equals(pn) || fn.startsWith(pn + File.separator)) {
                            copyToZip = false;
                            break;
                        }
                    }

                    if (copyToZip) {
                        // Reusing the entry read from the source keeps its name, time, method,
                        // size and CRC. The copied bytes must therefore match it exactly. The
                        // compressed size is cleared because recompression may change it.
                        e.setCompressedSize(-1);
                        archiveOS.putNextEntry(e);
                        byte b[] = new byte[2048];
                        int len = -1;
                        while ((len = zipIS.read(b, 0, b.length)) != -1) archiveOS.write(b, 0, len);
                        archiveOS.closeEntry();
                    }

                    // Closing the input entry skips any unread data so getNextEntry starts at the
                    // next header. An abort stops the copy with the remaining entries dropped.
                    zipIS.closeEntry();
                }

            } catch (IOException ioe) {
                if (archiveOS != null) {
                    try {
                        archiveOS.close();
                    } catch (IOException ioex) {};
                }
                throw new CMgrFileException("ioFileExcepErr",
                                            zipFileName,
                                            ioe.getLocalizedMessage(),
                                            "Error accessing file %0:\n%1");
            } finally {
                // The input is closed whether the copy finished, aborted or failed. The side file
                // stays open after a finished or aborted copy so the new entries go into it.
                try {
                    zipIS.close();
                } catch (IOException ioe) {};
            }
        }

        try {
            // The archive is opened here only when no prior file existed. Otherwise the side copy
            // holding the carried-over entries is still open and receives the new entries.
            if (archiveOS == null) archiveOS = new ZipOutputStream(new FileOutputStream(zipFile));
        } catch (IOException ioe) {
            throw new CMgrFileException("ioFileExcepErr",
                                        zipFileName,
                                        ioe.getLocalizedMessage(),
                                        "Error accessing file %0:\n%1");
        } catch (SecurityException se) {
            throw new CMgrFileException("securityFileExcepErr",
                                        zipFileName,
                                        se.getLocalizedMessage(),
                                        "Error accessing file %0:\n%1");
        }

        Vector noCanZipFiles = new Vector();

        // If abort is set, the loop stops early. Files not yet reached are neither zipped nor
        // listed as failures.
        for (int i = 0; (!abort) && (i < fileList.size()); i++) {
            String fileName = fileList.elementAt(i).toString();
            File file = new File(fileName);

            try {
                // Paths that no longer exist are skipped silently and not reported as failures.
                if (file.exists() && !addToZip(file, archiveOS)) {
                    noCanZipFiles.addElement(fileName);
                }
            } catch (SecurityException se) {
                noCanZipFiles.addElement(fileName);
            }
        }

        // Close and permission failures are reported to the caller.
        try {
            archiveOS.close();
        } catch (IOException ioe) {
            throw new CMgrFileException("ioFileExcepErr",
                                        zipFileName,
                                        ioe.getLocalizedMessage(),
                                        "Error accessing file %0:\n%1");
        }

        if (tmpZipFile != null) {
            // Now rename the copy to the name the user was expecting the
            // zip file to have.
            try {
                // File.delete and renameTo report failure by return value, which is not checked
                // here. The catch only covers thrown exceptions such as SecurityException.
                zipFile.delete();
                tmpZipFile.renameTo(zipFile);
            } catch (Exception ioe) {
                throw new CMgrFileException("zipFileRenameErr",
                                            zipFileName,
                                            ioe.getLocalizedMessage(),
                                            "Error renaming file %0:\n%1");
            }
        }

        try {
            setAccesses(zipFileName);
        } catch (Exception e) {
            throw new CMgrFileException("ioFileExcepErr",
                                        zipFileName,
                                        e.getLocalizedMessage(),
                                        "Error accessing file %0:\n%1");
        }

        if (noCanZipFiles.size() > 0) {
            StringBuffer noDeleteList = new StringBuffer();
            int count = noCanZipFiles.size();

            for (int i = 0; i < count; i++) {
                noDeleteList.append(noCanZipFiles.elementAt(i).toString());
                if (i < count - 1) noDeleteList.append("\n");
            }

            // The message lists the failed paths one per line, with no trailing newline.
            throw new CMgrFileException("zipSearchFilesErr",
                                        noDeleteList.toString(),
                                        "Unable to zip the following files:\n%s");
        }
    }
    private String getUniqueFile(String uniqueFile) {
        // Give the zip file a unique name. Only rename the zip file name if it
        //  ends in '?'. If it does, the '?' is pulled off the end of the filename
        //  and replaced by the first number that gives a file name not in use yet;
        //  that file is created at once to reserve the name.
        //  If the name doesn't end in ?, then the file name is used unchanged.
        if (uniqueFile == null) {
            if (OS.isWin32()) {
                uniqueFile = "c:\\Temp\\CMgrTmpFile.?";
            } else {
                uniqueFile = "/tmp/CMgrTmpFile.?";
            }
        }

        if (uniqueFile.endsWith("?")) {
            // Strip off the ending ? so that we can append a number to the file
            // name and create a unique output zip file.
            uniqueFile = uniqueFile.substring(0, uniqueFile.length() - 1);
            boolean foundUnique = false;
            int count = 1;

            while (!foundUnique) {
                String tmpName = new StringBuffer().append(uniqueFile).append(count).toString();
                File tmpFile = new File(tmpName);

                boolean created;
                try {
                    // Creation fails if anything, including a link, already exists at the name.
                    created = tmpFile.createNewFile();
                } catch (IOException ioe) {
                    // The name is kept so that opening the archive reports the error.
                    created = true;
                }

                if (created) {
                    uniqueFile = tmpName;
                    foundUnique = true;
                } else {
                    count++;
                }
            }

            return uniqueFile;
        } else {
            return uniqueFile;
        }
    }
    /**
     * Delete all the children of a directory.
     * Most of the deletion is done in the delete() method, however, since
     * java does not allow deleting a directory with children, crawl through
     * and delete them by hand.
     * @return true if all the object's children were deleted. False if some
     *  files were not.
     */
    private boolean deleteKids(File file) {
        // Success turns false only on an exception or a failed subdirectory. A child whose delete
        // simply returns false still counts as success.
        boolean success = true;

        try {
            String[] kids = file.list();
            // list() returns null for unreadable directories, in which case nothing is deleted and
            // true is returned.
            for (int i = 0; (!abort) && (kids != null) && (i < kids.length); i++) {
                File thisFile = new File(file, kids[i]);

                try {
                    if (thisFile.isDirectory() && !isLink(thisFile)) {
                        if (deleteKids(thisFile)) {
                            thisFile.delete();
                        } else {
                            success = false;
                        }
                    } else {
                        thisFile.delete();
                    }
                } catch (Exception e) {
                    success = false;
                }
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
    static boolean isLink(File file) throws IOException {
        // A path whose canonical form differs from its canonical parent joined with its own name
        // is a symbolic link.
        File canon = new File(file.getParentFile().getCanonicalFile(), file.getName());
        return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
    }
    /**
     * Get a Vector of the unique files matched by FileSearchManagedObject.
     * The CMgrThread keeps a hashtable in its rule namespace under the
     * name of the class FileSearchManagedObject; each of its elements is
     * a Vector of matched files.
     *
     * Files that lie inside a directory that is also in the list are
     * left out. For example, if the list contains both "dir1" and
     * "dir1/sub", then "dir1/sub" will be removed.
     *
     * @return the file list, or null if this is not a CMgrThread or
     *  there are no matches.
     */
    private Vector getFileList() {
        // Get our CMgrThread object and get the list of files
        // If this is not a CMgr thread object, return immediately
        if (!(Thread.currentThread() instanceof CMgrThread)) return null;
        CMgrThread myThread = (CMgrThread)Thread.currentThread();
        Dictionary rn = myThread.getRuleNamespace();
        // The class is resolved once and cached in the static field. Its fully qualified name is
        // the key under which matches are stored in the rule namespace.
        Hashtable matches =
            (Hashtable)rn.get((fileSearchManagedObjectClass == null ? (fileSearchManagedObjectClass =
                loadClass("com.syrerio.cmgr.manObj.system.FileSearchManagedObject")) : fileSearchManagedObjectClass).getName());
        if (matches == null) return null;

        // Go through the entries and build a vector up of all the files.
        Vector fileList = new Vector(50, 50);
        Enumeration e = matches.elements();
        while (e.hasMoreElements()) {
            Vector v = (Vector)e.nextElement();

            for (int i = 0; i < v.size(); i++) {
                // Skip files already in the list
                if (!fileList.contains(v.elementAt(i))) {
                    String thisFile = v.elementAt(i).toString();

                    // Check if this file lies inside one already in the list.
                    // If it does, don't add it; entries lying inside this file
                    // are removed instead.
                    boolean addFile = true;

                    for (int j = 0; j < fileList.size(); j++) {
                        String tmp = fileList.elementAt(j).toString();

                        // Equal strings were filtered by the contains check above, so thisFile is
                        // longer than tmp. charAt(tmp.length()) is then in range.
                        if (thisFile.startsWith(tmp)) {
                            // See if the next character is a "separator" character.
                            // We want to catch the
                            // case where we have "c:\dir\test" and "c:\dir2\test2".
                            // We don't want the second one to match the first just
                            // because of the initial common part.

                            if (thisFile.charAt(tmp.length()) == File.separatorChar) {
                                // Yes, its a part of this directory, don't
                                // add it.
                                addFile = false;
                                break;
                            }
                        } else if (tmp.startsWith(thisFile)) {
                            // The entry in the list may lie inside this file.
                            if (tmp.charAt(thisFile.length()) == File.separatorChar) {
                                // Yes, it is a common directory part, delete the
                                // current record, the smaller name is the one
                                // we want to keep
                                fileList.removeElementAt(j);
                                // Removing shifts later elements down one place, so j is stepped
                                // back to examine the element now at this index.
                                j--;
                            }    // else matches but is not part of the same directory
                        }        // else no match
                    }            // end of looking through the list

                    if (addFile) fileList.addElement(thisFile);
                }
            }
        }

        // Just return the list now. It has been uniqued already
        return fileList;
    }
    /**
     * Permissions and ownership go to the thread's user only when running on a CMgrThread.
     * Otherwise the file is opened and closed unchanged.
     */
    private void setAccesses(String thisFileName)
        throws CMgrSecurityException,
               IOException {
        FileAccess fa = null;

        try {
            fa = new FileAccess(thisFileName);

            Thread myThread = Thread.currentThread();

            if (myThread instanceof CMgrThread) {
                CMgrUser cu = ((CMgrThread)myThread).getUser();

                fa.setReadAccess(cu);
                fa.setWriteAccess(cu);
                fa.setExecuteAccess(cu);
                fa.setOwner(cu);
            }
        } finally {
            // The FileAccess handle is closed even when a set call throws.
            if (fa != null) fa.close();
        }
    }
    private boolean addToZip(File myFile, ZipOutputStream zipOS) {
        // Entry names must use '/'. A leading "/" or "./" is dropped so entries are relative, e.g.
        // "/var/log/a" becomes "var/log/a".
        String fname = myFile.getPath().replace(File.separatorChar, '/');

        // If the name starts with "/" or with "./" then delete it. We want the zip file
        //  to have relative paths in it.
        if (fname.startsWith("/")) {
            fname = fname.substring(1);
        } else if (fname.startsWith("./")) {
            fname = fname.substring(2);
        }

        boolean success = true;
        // An empty name would make ZipEntry throw. This happens for the path "/" once its leading
        // slash is removed.
        if (fname.length() == 0) return success;    // otherwise you get a Java exception because
                                                    // there's no name in your ZipEntry.

        // The "." is the current directory. It screws up
        //  a real unmanagement, so get rid of it
        if (fname.equals(".")) return success;

        try {
            // Add the entry to the zip file first
            ZipEntry e = new ZipEntry(myFile.isDirectory() ? fname + "/" : fname);
            e.setTime(myFile.lastModified());
            long fileSize = myFile.isDirectory() ? 0 : myFile.length();
            // Directories and empty files are written as STORED entries. ZipOutputStream needs
            // size and CRC set up front for STORED, and both are 0 for no data.
            if (fileSize == 0) {
                e.setMethod(ZipEntry.STORED);
                e.setSize(0);
                e.setCrc(0);
            } else {
                // For non-empty files only the size is preset. The method stays the stream
                // default, and the CRC is computed while writing.
                e.setSize(fileSize);
            }
            zipOS.putNextEntry(e);

            if (!myFile.isDirectory()) {
                // If the file is not a directory, copy the
                // the file to the stream
                byte b[] = new byte[2048];
                // The input stream is closed only on the normal path. If read throws, the entry is
                // marked failed.
                InputStream is = new BufferedInputStream(new FileInputStream(myFile));
                int len = -1;
                while ((len = is.read(b, 0, b.length)) != -1) zipOS.write(b, 0, len);
                is.close();
            }
        } catch (Exception e) {
            success = false;    // failed to add file to the zip archive
        }

        //  close open streams, we completed this entry given the
        //      above code
        try {
            // The entry is closed before any recursion because zip entries cannot nest. Each child
            // opens its own entry in the same stream.
            zipOS.closeEntry();

            // If this file is a directory, then add all of
            // its children as well.
            if (myFile.isDirectory()) {
                String[] kids = myFile.list();

                for (int i = 0; (!abort) && (kids != null) && (i < kids.length); i++) {
                    File kidFile = new File(myFile, kids[i]);

                    // A child's result is ignored, so success reflects only this path's own entry.
                    // The abort flag is still honoured between children.
                    addToZip(kidFile, zipOS);
                }
            }

        } catch (Exception e) {
            success = false;    // failed to close file to the zip archive
        }

        return success;
    }
      static Class fileSearchManagedObjectClass; 

  static Class loadClass(String className) {
    try {
      return Class.forName(className);     
    } 
    catch(ClassNotFoundException ex) {
      // A missing class becomes an Error, so it is not caught by the Exception handlers in
      // callers.
      throw new NoClassDefFoundError(ex.getMessage());     
    }
  }

}
