package com.syrerio.cmgr.manObj.system;

import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.CMgrUser;
import com.syrerio.cmgr.common.system.FileAccess;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManagedObject extends ManagedObject implements SystemSnmpOID {
  
  // Serial Version UID
  static final long serialVersionUID = 7294737556900877169L;

  // The name of the file
  protected String fileName = null;
  
  // Put the files we're putting in to Zips here to prevent possible corruption
  // The format of the datum is key: file name, datum: File
  private transient static Hashtable zipFilesInUse = new Hashtable();
  
  // Set this to true to abort sizing when shutting down.  This could take
  // a long time for very large directories stored on slow or congested
  // network file systems
  private transient boolean abort = false;
  
  /**
   * Returns the Managed Object's name.
   */
  public String getName() throws UninitializedManagedObjectException {
    
    if (fileName == null) {
      throw new UninitializedManagedObjectException(this.getClass(), 
                                                    "noFileNameErr", 
                                                    "No file name.");
    } else {
      return fileName;
    }
    
  }
  
  /**
   * Returns information about this Managed Object type.
   */
  public CMgrInfoObject getCMgrInfoObject() {
    
    return new CMgrInfoObject("Tivoli Systems, Inc.",
                              Versions.BASE_MO_VERSION.toFullString(),
                              Versions.RELEASE_DATE,
                              "system");
    
  }

  /**
   * This is a list of the MO's required properties.
   */
  public java.util.Enumeration requiredProperties() {
    
    Vector v = new Vector(1);
    v.addElement(new String("fileName"));
    return v.elements();
    
  }
  
  /**
   * This returns the list of configuration properties.  This Managed Object
   * has none, so it returns null.
   */
  public java.util.Enumeration configurationProperties() {
    
    return null;
    
  }
  
  /**
   * Tells the manager if this Managed Object binds to any JNIs.
   */
  public boolean hasJNI(){
    
    return false;
    
  }
  
  /**
   * Tells the manager what JNIs this Managed Object binds to.
   */  
  public Vector getJNI() {
    
    return null;
    
  }
  
  /**
   * Initialize the Managed Object.
   */
  public synchronized void initMO() {

    abort = false;
    
  }
  
  /**
   * Output this Managed Object to ASCII.
   */
  public synchronized void saveToAscii (OutputStream os) throws IOException{
    
    Writer w = new BufferedWriter(new OutputStreamWriter(os));

    // Save out the file name
    String s = "fileName: " + fileName + "\n";
    w.write(s, 0, s.length());     

    // Make sure to flush
    w.flush();
    
  }
  
  /**
   * Restore this Managed Object from ASCII.
   */
  public synchronized void restoreFromAscii(InputStream is) 
    throws IOException {
    
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    String line = null;
    
    // Parse lines of text
    while ((line = r.readLine()) != null) {
      
      // Lines look like "name: value", so the value starts two
      //   characters after the colon
      int index = line.indexOf(":");
      
      // Lines without a colon are ignored. A line ending right after the colon makes
      // substring(index + 2) throw.
      if (index != -1) {
        String myVar = line.substring(0, index);
        String varVal = line.substring(index + 2);
        
        // Store back the file name
        if (myVar.equals("fileName")) {
          
          fileName = varVal;
          
        }
      }
    }
    
  }

  /**
   * Shutdown the Managed Object.
   */
  public synchronized void shutdown() {

    abort = true;
    
  }
  
  /**
   * Returns the enterprise OID used for SNMP traps.
   */
  public int[] getEnterpriseOID() {
    
    return SystemSnmpOID.SYSTEM_SNMP_OID;
    
  }

  /**
   * Return the value that will be sent in an SNMP trap.
   */
  public int getTrapValue(String propertyStr) {

    // Property names with no mapping, and a null name, give -1.
    int trapVal = -1;
    
    // Convert the value to ints
    if (propertyStr != null) {
      
      if (propertyStr.equals("created")) {
        
        trapVal = 1;
        
      } else if (propertyStr.equals("exists")) {
        
        trapVal = 2;
        
      } else if (propertyStr.equals("changed")) {
        
        trapVal = 3;
        
      } else if (propertyStr.equals("fileSize")) {
        
        trapVal = 4;
        
      } else if (propertyStr.equals("lastChanged")) {
        
        trapVal = 5;
        
      } else if (propertyStr.equals("deleted")) {
        
        trapVal = 6;
        
      }
    
    }
    
    return trapVal;
    
  }
  
  /**
   * Returns a string to be used in a send mail action.
   */
  public String getMailString(String method, Object result) {

    String retVal = fileName;
    
    // A null method throws here. For getFileSize, a null result throws as well.
    if (method.equals("getCreated")) {
    
      if (result instanceof Boolean) {
        
        if (((Boolean)result).booleanValue()) {
          
          retVal += " was created since the last check.";
          
        } else {
          
          retVal += " was NOT created since the last check.";
        
        }
        
      }
      
    } else if (method.equals("getDeleted")) {
    
      if (result instanceof Boolean) {
        
        if (((Boolean)result).booleanValue()) {
          
          retVal += " was deleted since the last check.";
          
        } else {
          
          retVal += " was NOT deleted since the last check.";
        
        }
        
      }
      
    } else if (method.equals("getExists")) {
      
      if (result instanceof Boolean) {
        
        if (((Boolean)result).booleanValue()) {
          
          retVal += " exists.";
          
        } else {
          
          retVal += " does NOT exist.";
        
        }
        
      }
      
    } else if (method.equals("getChanged")) {
      
      if (result instanceof Boolean) {
        
        if (((Boolean)result).booleanValue()) {
          
          retVal += " was modified since the last check.";
          
        } else {
          
          retVal += " was NOT modified since the last check.";
        
        }
        
      }
      
    } else if (method.equals("getFileSize")) {
      
      retVal += " file size = " + result.toString();
      
    } else if (method.equals("getLastChanged")) {
      
      if (result instanceof Date) {
        
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getDefault());
        retVal += " was last changed on " + df.format((Date)result);
        
      }
      
    }
    
    return retVal;
    
  }
   
  //------------------------------------------------------------------------
  // Methods for Configuration 
  //------------------------------------------------------------------------

  /**
   * Sets the file/directory name.
   * @param fileName The file/directory name you want to use.
   */
  public void setFileName(String fileName) {
    
    // Changes are ignored outside configuration time.
    if (isConfigurationTime()) {

      this.fileName = fileName;
    
    }
    
  }
  
  //------------------------------------------------------------------------
  // Methods for Monitoring 
  //------------------------------------------------------------------------
    
   //-------------------------------------------
   // Basic Getters
   //-------------------------------------------
   
   /**
    * Returns the name of the file this Managed Object is configured for.
    * @return A string with the name of the file.
    */
   public String getFileName() {
  
     return fileName;
     
   }

  //-------------------------------------------
  // Monitoring Properties
  //-------------------------------------------
   
  /**
   * Returns whether this file was created since the last time we
   * checked. 
   * 
   * Note: uninitialized cached values are Boolean
   */
  public Boolean getCreated() {
    
    // This means the file was just created this go round if it exists.
    return getExists();
    
  }

  /**
   * This will determine a reset after a create, which is always true if
   * the exists is now true.
   */
  public boolean compareCreated(Boolean oldValue, Boolean newValue) {
    
    boolean retVal = false;
    
    // Reports a creation only on a move from not existing to existing. Both values must be
    // non-null.
    if (!oldValue.booleanValue() && newValue.booleanValue()) {
      
      retVal = true;
    
    }
    
    return retVal;
    
  }
    
  /**
   * Retrieves the file this Managed Object is configured for and returns
   * true if it exists.
   * 
   * Note: uninitialized cached values are Boolean
   *
   * @return True if the file exists.  False if it does not exist.
   */
  public Boolean getExists() {
    
    File file = null;
    
    try {
      
      // A null file name makes the File constructor throw, and that is reported as not existing.
      file = new File(fileName);
      return new Boolean(file.exists());

    // The file name may not be set
    } catch (Exception e) {

      return Boolean.FALSE;
      
    }
  
  }
  
  /**
   * Retrieves the size of the file this Managed Object is configured for.
   *
   * Note: uninitialized cached values are Long
   *
   * @return The file size.
   */
  public long getFileSize() {
    
    long retVal;
    
    try {
      
      File filePtr = new File(fileName);
      retVal = getFileSize(filePtr);
      
    } catch (Exception e) {
      
      // -1 marks a failure, such as an unset name or an unreadable directory, and is distinct from
      // a size of 0.
      retVal = -1;
  
    }
    
    return retVal;
    
  }

  /**
   * Retrieves the last time this file was changed.
   *
   * Note: uninitialized cached values are Date
   *
   * @return the last time the file was changed.
   */
  public Date getLastChanged() {
    
    Date retVal;
    
    try {
      
      File filePtr = new File(fileName);
      // A missing file gives lastModified 0, which becomes the epoch date rather than null. Null
      // is returned only when the File cannot be built.
      retVal = new Date(filePtr.lastModified());
      
    } catch (Exception e) {
      
      retVal = null;
  
    }
    
    return retVal;

  }
  
  /**
   * Retrieves the last modify time of the file this Managed Object 
   * is configured for.
   *
   * Note: uninitialized cached values are Long
   *
   * @return The last modify time, or 0 if it could not be read.
   */
  public Long getChanged() {
  
    long modifyTime = 0;
    
    try {
      
      File file = new File(fileName);
      modifyTime = file.lastModified();

    } catch (Exception e) {}
    
    return new Long(modifyTime);
    
  }
  
  /**
   * If the edit time of the directory changes, we say that it has
   * changed.
   */
  public boolean compareChanged(Long oldValue, Long newValue) {
    
    boolean retVal = false;
    
    long oldTime = oldValue.longValue();
    long newTime = newValue.longValue();
    
    // A time of 0 means the file was missing or could not be read, so a move to or from 0 is not
    // counted as a change.
    if ((oldTime != 0) && (newTime != 0)) {
      
      retVal = (oldTime != newTime);
      
    }

    return retVal;
    
  }
  
  /**
   * Returns whether this file was deleted since the last time we
   * checked. 
   * 
   * Note: uninitialized cached values are Boolean
   */
  public Boolean getDeleted() {
    
    // The deletion itself is detected in compareDeleted from the exists value.
    return getExists();
    
  }

  /**
   * This will determine a reset after a deleted, which is always true if
   * the last exists was true and the new one is now false, which means
   * the file existed on the last go round, but it did not now.
   */
  public boolean compareDeleted(Boolean oldValue, Boolean newValue) {
    
    boolean retVal = false;
    
    // Reports a deletion only on a move from existing to not existing.
    if (oldValue.equals(Boolean.TRUE) && newValue.equals(Boolean.FALSE)) {
      
      retVal = true;
    
    }
    
    return retVal;
    
  }
    
  //-------------------------------------------
  // Configuration Actions 
  //-------------------------------------------
  
  /**
   * Creates the file this Managed Object is configured for.
   * This will implicitly create directories up the chain if needed.
   * 
   * @param asDir If true, create the leaf as a directory.  Otherwise it is
   *              created as a file.
   *              
   * @throws CMgrException
   */
  public synchronized void create(Boolean asDir) throws CMgrException {
    
    try {
    
      // Get a list of folders to create
      Vector stuffToCreate = new Vector();
    
      // Find the top level of the file directory chain
      File file = new File(fileName);
      // Walks up from the target until an existing ancestor is found, collecting every missing
      // level. Index 0 is the leaf and the last element is the topmost missing directory.
      while ((file != null) && (!file.exists())) {
        
        // Add the file
        stuffToCreate.addElement(file);
        
        // Go up the chain
        String parent = file.getParent();
        if (parent != null) {
          
          file = new File(parent);
          
        } else {
          
          file = null;
          
        }
        
      }
      
    // Nothing needs to be created
    if (stuffToCreate.size() == 0) {
      
      return;
      
    }
    
    // Access check on the existing parent; the result is not used
    if (file != null) {
      file.canWrite();
    }
    
    // Go down the list, creating the directories
    for (int i = stuffToCreate.size()-1; i >= 0; i--) {
      
      // Creation runs from the top down so each parent exists before its child. Every level above
      // the leaf is always a directory; the leaf is a directory only when asDir is true.
      File newFile = (File)stuffToCreate.elementAt(i);
      
      if ((i > 0) || (asDir)) {
        
        // mkdir's result is not checked, so a failed directory shows up later as an IOException
        // when a child is created.
        newFile.mkdir();
        
        // Fixup permissions
        setAccesses(newFile.getAbsolutePath());
        
      } else {
        
        // Writing an empty string with append false creates the leaf file with zero length.
        FileWriter fw = new FileWriter(newFile.getAbsolutePath(), false);
        fw.write("");
        fw.close();
        
        // Fixup permissions
        setAccesses(newFile.getAbsolutePath());
        
      }
      
    }
      
    } catch (IOException ioe) {
      
      throw new CMgrFileException("ioFileExcepErr", 
                                  fileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
      
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
    
    }
    
  }

  /**
   * Writes the given string into the file this Managed Object is 
   * configured for, overwriting anything that used to be in the file.
   *
   * @param writeString The string to use.
   *
   * @throws CMgrException
   */
  public synchronized void write(String writeString) throws CMgrException {

    if (writeString == null) {
      
      return;
      
    }
    
    // Make sure the file exists, write to it
    create(Boolean.FALSE);
    
    // See if we need to adjust the time stamp
    String str = writeString;
    int indx = str.indexOf("<TS>");
    DateFormat df = null;
    
    // Every "<TS>" token is replaced by the current local date and time. The text is searched
    // again after each replacement, so a date string that itself contained "<TS>" would loop
    // forever.
    while (indx != -1) {
      
      String tmpStr = str.substring(0, indx);

      if (df == null) {

        df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getDefault());

      }
      
      tmpStr = tmpStr + df.format(new java.util.Date());
      
      // When the token ends the string there is no tail to append. The 4 is the length of "<TS>".
      if (indx + 4 < str.length()) {
        
        tmpStr += str.substring(indx + 4);
        
      }
      
      str = tmpStr;
      indx = str.indexOf("<TS>");
      
    }

    try {
      
      File file = new File(fileName);
      
      if ((file.exists()) && (!file.isFile())) {
        
        throw new CMgrFileException("noWriteDirErr", 
                                    fileName,
                                    "%0 is a directory.");
      
      }
      
      // Make sure that we can write to the file
      if ((file.exists()) && (!file.canWrite())) {
        
        throw new CMgrFileException("noWriteFileErr", 
                                    fileName,
                                    "No permission to write %0");
      
      }
      
      // false for no append - overwrites
      FileWriter fw = new FileWriter(fileName, false);
      fw.write(str);
      fw.close();
      
      // Fixup permissions
      setAccesses(fileName);
      
    } catch (IOException ioe) {
      
      throw new CMgrFileException("ioFileExcepErr", 
                                  fileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
        
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
    
    }
    
  }
  
  /**
   * Appends the given string to the file that this Managed Object is 
   * configured for.
   *
   * @param appendString The string to use.
   *
   * @throws CMgrException
   */
  public synchronized void append(String appendString) 
    throws CMgrException {

    if (appendString == null) {
      
      return;
      
    }
    
    // Make sure the file exists
    create(Boolean.FALSE);
    
    // See if we need to adjust the time stamp
    String str = appendString;
    // The first search uses the original string, which is still the same as str at this point.
    int indx = appendString.indexOf("<TS>");
    DateFormat df = null;
    
    while (indx != -1) {
      
      String tmpStr = str.substring(0, indx);

      if (df == null) {

        df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getDefault());

      }
      
      tmpStr += df.format(new java.util.Date());
      
      if (indx + 4 < str.length()) {
        
        tmpStr += str.substring(indx + 4);
        
      }
      
      str = tmpStr;
      indx = str.indexOf("<TS>");
      
    }
     
    try {
      
      File file = new File(fileName);
      
      // Java can't write at all to a directory
      if ((file.exists()) && (file.isDirectory())) {

        throw new CMgrFileException("noWriteDirErr", 
                                    fileName,
                                    "%0 is a directory.");
              
      }
      
      // Make sure that we can write to the file
      if ((file.exists()) && (!file.canWrite())) {
        
        throw new CMgrFileException("noWriteFileErr", 
                                    fileName,
                                    "No permission to write %0");
      
      }
      
      // Print the string
      // true for append
      FileWriter fw = new FileWriter(fileName, true);
      fw.write(str);
      fw.close();
      
      // Fixup permissions
      setAccesses(fileName);
      
    } catch (IOException ioe) {
      
      throw new CMgrFileException("ioFileExcepErr", 
                                  fileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
        
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
    
    } 
    
  }
  
  /**
   * Copies the file that this Managed Object is configured for.
   *
   * @param copyFileName The name of the "new" file.
   * @throws CMgrException 
   */
  public synchronized void copy(String copyFileName) throws CMgrException {
   
    FileInputStream fis = null;
    FileOutputStream fos = null;
    
    // The target name is resolved before the source is checked, so a '?' name is resolved even
    // when nothing is copied.
    copyFileName = getUniqueFile(copyFileName);
    
    // Read the original file
    try {
      
      File file = new File(fileName);
      if ((!file.exists()) || (file.isDirectory())) {
        
        // A missing source or a directory is silently skipped; only regular files are copied.
        return;
        
      }
              
      fis = new FileInputStream(fileName);
      fos = null;
        
    } catch (IOException ioe) {
          
      throw new CMgrFileException("ioFileExcepErr", 
                                  fileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
            
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
    
    }
        
    // Write the copy file
    try {
      
      File cpFile = new File(copyFileName);
      // An existing target must be writable, and a new one needs a writable parent directory.
      if (((cpFile.exists()) && (!cpFile.canWrite())) ||
          ((!cpFile.exists()) && (!canWriteParent(cpFile)))) {
        
        throw new CMgrFileException("noWriteFileErr", 
                                    copyFileName,
                                    "No permission to write %s");
          
      }
            
      if (cpFile.isDirectory()) {
              
        throw new CMgrFileException("noWriteDirErr", 
                                    copyFileName,
                                    "%s is a directory.");
      
      }
            
      // Delete the file
      cpFile.delete();
            
      // Make the copy
      fos = new FileOutputStream(copyFileName); 
              
    } catch (IOException ioe) {
              
      throw new CMgrFileException("ioFileExcepErr", 
                                  copyFileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
                
    } catch (SecurityException se) {
              
      throw new CMgrFileException("securityFileExcepErr", 
                                  copyFileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
    
    } finally {
    
    	// Close the input file stream if the output could not be opened
    	try {
        	// The input stream is closed here only when the output could not be opened, because it
        	// is still needed for the copy when opening succeeds.
        	if (fos == null) {
        		if (fis != null) {
        			fis.close();
        		}
        	}
        } catch (IOException ioe) {
    	}

    }
    
    // Do the copy now that we have all the details straightened out    
    try {
      
      byte[] b = new byte[2048];
      int len = 0;
      
      while ((len = fis.read(b)) != -1) {
        
        fos.write(b, 0, len);
        
      }
      
      // Close the file streams
      fis.close();
      // Clearing the streams after closing stops the finally block from closing them a second
      // time.
      fis = null;
      fos.close();
      fos = null;
            
      // Fixup permissions
      setAccesses(copyFileName);
      
    } catch (IOException ioe) {
      
      throw new CMgrFileException("ioFileExcepErr", 
                                  copyFileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
          
    } catch (SecurityException se) {
        
      throw new CMgrFileException("securityFileExcepErr", 
                                  copyFileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file %0:\n%1");
      
    } finally {
      
      // Close our files if we can
      try {
        
        if (fis != null) {
          
          fis.close();
          
        }
        
      } catch (IOException ioe) {}

      try {
        
        if (fos != null) {
          
          fos.close();
          
        }
        
      } catch (IOException ioe) {}
              
    }
          
  }
  
  /**
   * Removes the file or directory that this Managed Object is configured 
   * for.
   *
   * @throws CMgrException 
   */
  public synchronized void delete() throws CMgrException {
    
    try {
      
      File file = new File(fileName);
      
      if (file.exists()) {
        
        boolean doDelete = true;

        // Delete any files and sub-directories if need be
        if (file.isDirectory()) {
        
          // Children must be removed first because File.delete fails on a non-empty directory. Any
          // child failure stops the whole delete with an error.
          if (!deleteKids(file)) {
      
            throw new CMgrFileException("noDeleteKidsErr", 
                                        fileName,
                                        "No permission to delete kids of %s");
        
          }
         
        }
        
        if (!file.delete()) {
        
          throw new CMgrFileException("noDeleteFileErr", 
                                      fileName,
                                      "%s could not be deleted.");
      
        }
        
      }
      
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file:\n%s");
    
    }
  
  }

  /**
   * Compresses the file that this Managed Object is configured for.
   *
   * @param zipFileName The zip file to create/add to.
   *
   * @throws CMgrException
   */
  public synchronized void zip(String zipFileName) throws CMgrException {
    
    zipFileName = getUniqueFile(zipFileName);
    
    // Read the original file
    try {
      
      File file = new File(fileName);
      // A missing source is silently skipped, so no archive is created or changed.
      if ((!file.exists())) {
        
        return;
        
      }
      
      // Add it to the zip file in the right directory path
      AddToZipFile(fileName, zipFileName); 
        
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  fileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file:\n%s");
      
    } 
    
  }
  
  //-------------------------------------------
  // Worker Methods 
  //-------------------------------------------
   
  /**
   * Gets the size of the file name.
   *
   * @return The file size.
   */
 private long getFileSize(File file) {
    
    long retVal = 0;
    
    if ((file != null) && (file.exists())) {
      
      if (file.isFile()) {
      
        retVal = file.length();
        
      } else if (file.isDirectory()) {

        // Do a recursive size
        String[] kids = file.list();

        // The abort flag set by shutdown stops the recursive sizing early, so the sum returned is
        // only partial. list() returns null for an unreadable directory, which makes kids.length
        // throw; the public getFileSize turns that into -1.
        for (int i = 0; (!abort) && (i < kids.length); i++) {
          
          File childFile = new File(file, kids[i]);
          long newSize = getFileSize(childFile);
          
          retVal += newSize;
          
        }
        
      }
      
    }
    
    return retVal;
    
  }

  /**
   * Deletes the children of the file.
   *
   * @return True if the kids could be deleted, false otherwise.
   */
  private boolean deleteKids(File file) {

    boolean success = true;
      
    try {
        
      String[] kids = file.list();
        
      // A null listing or an abort stops the loop without setting success false, so the parent's
      // own delete is what reports the failure.
      for (int i = 0; (!abort) && (kids != null) && (i < kids.length); i++) {
          
        File thisFile = new File(file, kids[i]);
          
        try {
          
          // A link to a directory is deleted as a file, so nothing outside the tree is touched.
          if (thisFile.isDirectory() && !FileMatchManagedObject.isLink(thisFile)) {
  
            // A subdirectory is deleted only after its children are gone, because File.delete
            // fails on a non-empty directory.
            if (deleteKids(thisFile)) {
              
              if (!thisFile.delete()) {
                
                success = false;
                
              }
              
            } else {
              
              success = false;
              
            }
              
          } else {
              
            if (!thisFile.delete()) {
              
              success = false;
              
            }
              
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
  
  /**
   * This method will try to append an unused counter if name ends in 
   * '?'.  Otherwise it just returns what the user passed in.
   */
  private String getUniqueFile(String fileName) {
    
    // Check for null
    if (fileName == null) {
        
        // A null target defaults to "<fileName>.?", which then picks the first unused counter. For
        // example "app.log" gives "app.log.1", then "app.log.2" when that exists.
        fileName = this.fileName + ".?"; 
        
    }
    
    if (fileName.endsWith("?")) {
      
      // The trailing '?' is replaced by the lowest unused number starting at 1. The existence test
      // and the later create are not atomic, so two callers can pick the same name.
      fileName = fileName.substring(0, fileName.length() - 1);
          
      boolean foundUnique = false;
      int count = 1;
      
      while (!foundUnique) {

        String tmpName = fileName + count;
        File tmpFile = new File(tmpName);      
        
        if (!tmpFile.exists()) {
          
          // We found a unique name
          fileName = tmpName;
          foundUnique = true;
          
        } else {
          
          count++;
          
        }
        
      }
      
    }
        
    return fileName;
      
  }

  /**
   * Return true if we can write to the file directory
   * for the given file p.
   */
  private boolean canWriteParent(File p) {
    
    // Relative names have no parent of their own, so resolve them first
    File parent = p.getAbsoluteFile().getParentFile();
    return (parent != null) && parent.canWrite();
    
  }
  
  /**
   * Sets the access rights of the given file for the user of the
   * current thread.
   */
  private void setAccesses(String thisFileName) 
    throws CMgrSecurityException, IOException {
        
    FileAccess fa = null;
          
    try {
            
      // Make sure the file permissions are set correctly
      fa = new FileAccess(thisFileName);
          
      // If this is a thread, give access
      Thread myThread = Thread.currentThread();
      // Access and ownership are granted only when the caller runs on a CMgrThread. On any other
      // thread the file keeps the defaults from FileAccess.
      if (myThread instanceof CMgrThread) {
              
        CMgrUser cu = ((CMgrThread)myThread).getUser();
        fa.setReadAccess(cu);
        fa.setWriteAccess(cu);
        fa.setExecuteAccess(cu);
              
        // Use the CMgrUser for the role
        fa.setOwner(cu);
              
      }
                
    } finally {
            
      if (fa != null) {
              
        fa.close();
              
      }
          
    }
          
  }
  
  /**
   * Add the given file by name to the archive.
   */
  private static void AddToZipFile(String myName, String zipFileName) 
    throws CMgrFileException {

    File tmpFile = null;
    ZipOutputStream archiveOS = null;
    boolean zipDone = false;

    try {
      
      // The entry name AddFileToZip gives this File determines what is
      // to be deleted from the Zip file if it already exists
      File myFile = new File(myName);
      String myEntryName = myFile.getPath().replace(File.separatorChar, '/');
      if (myEntryName.startsWith("/")) {
        myEntryName = myEntryName.substring(1);
      } else if (myEntryName.startsWith("./")) {
        myEntryName = myEntryName.substring(2);
      }
    
      // The File for the zip file is used for sync. purposes
      File addFile = null;
       
      // This is for reading a pre-existing zip file
      ZipInputStream zipIS = null;
        
      // Creating a named file is atomic - lock around it
      synchronized (zipFilesInUse) {

        // One File object per zip name is kept for the life of the class, so every thread adding
        // to the same zip name locks the same object. Entries are never removed from this table.
        addFile = (File)zipFilesInUse.get(zipFileName);
        
        // We have to create a new entry
        if (addFile == null) {
        
          addFile = new File(zipFileName);
            
          // Add the entry in our hash table for use next time
          zipFilesInUse.put(zipFileName, addFile);
            
        }

      }
        
      // Synchronize around the zipFile
      synchronized (addFile) {
        
        if ((addFile.exists()) && 
            (addFile.isDirectory())) {

          throw new CMgrFileException("noWriteDirErr", 
                                      zipFileName,
                                      "%s is a directory.");
              
        } else if (addFile.exists()) {
  
          try {
        
            // The existing archive is opened under the zip file's lock, so its entries are
            // merged on every call.
            zipIS = new ZipInputStream(new FileInputStream(zipFileName));
          
          // The existing file can't be read as a zip, so stop working.
          } catch (Exception e) {
              
            throw new CMgrFileException("notZipFileErr", 
                                      zipFileName,
                                      "%s is not a ZIP file.");
                
          }
          
        }
        
        // This name will not be synchronized.  It will be unique for this
        // file because it's based off the zip file name. 
        String cpyFileName = zipFileName;
  
        // If we already have a zip file, copy it to a temporary file
        if (zipIS != null) {
          
          //--------------------------------------------------------------
          // Write the contents of the original file to a temporary file
          //--------------------------------------------------------------
              
          cpyFileName = cpyFileName + "tmp";
        
          // Create a temp file
          tmpFile = new File(cpyFileName);
              
          // Output stream to the temp file
          archiveOS = new ZipOutputStream(new FileOutputStream(tmpFile));
              
          // Add old file entries to temp zip if they have no
          // relationship to our file
          ZipEntry nextEntry;
      
          // Each old entry is copied only if it is not this file's entry or one below it, so a
          // re-zip replaces every earlier entry for the file or its subtree.
          while ((nextEntry = zipIS.getNextEntry()) != null) {
        
            // Write the entry to the new file if it is not relevant to this file
            String fn = nextEntry.getName();
            if (!fn.equals(myEntryName) && !fn.startsWith(myEntryName + "/")) {
        
              archiveOS.putNextEntry(nextEntry);
                  
              // Read the write temp bytes 
              byte[] b = new byte[2048];
              int len = -1;
              while ((len = zipIS.read(b, 0, b.length)) != -1) {
                    
                archiveOS.write(b, 0, len);
                  
              } 
              
              // Close this entry
              archiveOS.closeEntry();
          
            }
        
            // Close the original zip file old entry
            zipIS.closeEntry();
          
          }
        
          // Close the original zip input stream
          zipIS.close();
          zipIS = null;
     
        // Create the zip file
        } else {
                
          // This throws an exception if it can't find the path
          FileOutputStream fileOS = new FileOutputStream(zipFileName);
            
          // Create a zip file stream
          archiveOS = new ZipOutputStream(fileOS);
              
        }
              
        // Add our file(s) to the stream
        AddFileToZip(myFile, archiveOS);
        zipDone = true;
            
      }
      
    } catch (IOException ioe) {
          
      throw new CMgrFileException("ioFileExcepErr", 
                                  zipFileName,
                                  ioe.getLocalizedMessage(),
                                  "Error accessing file:\n%s");
        
    } catch (SecurityException se) {
      
      throw new CMgrFileException("securityFileExcepErr", 
                                  zipFileName,
                                  se.getLocalizedMessage(),
                                  "Error accessing file:\n%s");
    
    } finally {
    
      // Errors while closing or setting access are reported to the caller. A failed rename is
      // not, so a zip call can still return normally with the archive under the "tmp" name.
      FileAccess fa = null;
      
      // Finish the archive
      try {
            
        // Close the zip stream
        if (archiveOS != null) {
          
          // Close this
          archiveOS.close();
          
          // Drop an incomplete copy so the original archive is kept
          if ((tmpFile != null) && !zipDone) {
            
            tmpFile.delete();
            
          // Delete the original file and rename the copy if we're using one
          } else if (tmpFile != null) {
            
            // Rename the temp file
            File oldFile = new File(zipFileName);
            // The old archive is deleted before the rename because renameTo may fail when the
            // target exists. If the rename still fails, the zip name is left with no file and the
            // merged copy stays under the "tmp" name.
            oldFile.delete();
            tmpFile.renameTo(oldFile);
          
          }
        
          // Make sure the file permissions are set correctly
          fa = new FileAccess(zipFileName);
          
          // If this is a thread, give access
          Thread myThread = Thread.currentThread();
          if (myThread instanceof CMgrThread) {
              
            CMgrUser cu = ((CMgrThread)myThread).getUser();
            fa.setReadAccess(cu);
            fa.setWriteAccess(cu);
            fa.setExecuteAccess(cu);
              
            // Use the CMgrUser for the role
            fa.setOwner(cu);
              
          }
                
        }
          
      } catch (Exception e) {
          
        throw new CMgrFileException("ioFileExcepErr", 
                                    zipFileName,
                                    e.getLocalizedMessage(),
                                    "Error accessing file:\n%s");
          
      } finally {
        
        if (fa != null) {
          
          fa.close();
          
        }
        
      }
        
    }

  }
  
  /** 
   * Add this file, and its children if it is a directory, to
   * the given zip stream.
   */
  private static void AddFileToZip(File myFile, ZipOutputStream zipOS) {

    // Add this if it is not '/'
    String fname = myFile.getPath().replace(File.separatorChar, '/');
    
    // Strip off the leading '/'
    if (fname.startsWith("/")) {
      
      fname = fname.substring(1);
      
    // Strip off the leading '.'
    } else if (fname.startsWith("./")) {
      
      fname = fname.substring(2);
      
    }
    
    // The file could be '/' or '.' which would map to an empty
    // file name. Ignore this.
    if ((fname.length() == 0) || fname.equals(".")) {

      return;
      
    }

    // Create the entry for the file
    try {
      
      // Entry names use '/' separators with no leading '/' or "./", for example "/var/log/a.txt"
      // becomes "var/log/a.txt".
      ZipEntry e = new ZipEntry(myFile.isDirectory() ? fname + "/" : fname);
        
      // Add dates, etc. so as much ends up on the archive as possible.
      e.setTime(myFile.lastModified());
      
      // Directories are added with a size of 0
      long fileSize = myFile.isDirectory() ? 0 : myFile.length();
        
      // Empty entries are stored uncompressed with zero size and CRC.
      if (fileSize == 0) {
      
        // STORED entries need size and CRC set before putNextEntry. Zero size with CRC 0 is exact
        // for empty content, so empty files and directories go in uncompressed without reading any
        // data.
        e.setMethod(ZipEntry.STORED);
        e.setSize(0);
        e.setCrc(0);
      
      } else {
        
        // Only the size is preset for DEFLATED entries. The CRC and compressed size are filled in
        // when the entry is closed.
        e.setSize(fileSize);
      
      }
      
      zipOS.putNextEntry(e);
      
      // We really only put directories on the stream as the entry
      // and no more real data
      if (!myFile.isDirectory()) {
        
        byte[] b = new byte[2048];
  
        // Read the bytes 
        InputStream is = new BufferedInputStream(new FileInputStream(myFile));
        
        int len = -1;
      
        while ((len = is.read(b, 0, b.length)) != -1) { 
        
          zipOS.write(b, 0, len);
                        
        } 
        
        is.close();
      
      }
      
    // Eat it.
    } catch (Exception e) {}
      
    // Close the entry
    try {
      
      // The entry is closed even if writing its data failed. Any error here, or in a child, is
      // ignored, so a directory is archived as far as possible.
      zipOS.closeEntry();
    
      // Recurse if it's a directory
      if (myFile.isDirectory()) {
      
        String[] kids = myFile.list();
      
        // list() returns null when the directory cannot be read, and then no children are added.
        for (int i = 0; (kids != null) && (i < kids.length); i++) {
        
          File kidFile = new File(myFile, kids[i]);
          AddFileToZip(kidFile, zipOS);
        
        }
      } 
    
    // Errors closing the entry or adding the children are ignored.
    } catch (Exception e) {}

  }
  
}
