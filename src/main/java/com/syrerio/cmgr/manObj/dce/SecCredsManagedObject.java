/*
 * Manages a directory of DCE credential files. initMO loads the native library and checks that the
 * configured directory exists and is a directory. cleanCreds needs initMO to have run first,
 * because it uses the File that initMO builds. It scans the directory and deletes credential files
 * that are empty or whose login attempt fails with either of two DCE status codes, together with
 * their companion .nc and .data files. It then appends a report to the calling thread's
 * "ActionResults" list. The single property, dirName, is saved and restored as a "dirName: value"
 * text line and can only be changed at configuration time.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class SecCredsManagedObject extends ManagedObject implements DceStatusConstants {
  /** Essential properties.  The name of the creds
   *  directory
   */
  protected String dirName = null;
  /**
   * Built from dirName by initMO and not serialized; cleanCreds, deleteNc and deleteData all
   * resolve files against it, so it must be set before they run.
   */
  private transient File credsDir = null;
  

  /** Creates a new instance of SecCredsManagedObject */
  public SecCredsManagedObject() {
  }

  /** Return the name of this ManagedOBject.
   */
  public String getName() throws UninitializedManagedObjectException {
    // An object whose dirName was never configured or restored has no name, so callers get an
    // exception rather than null.
    if(dirName == null) {
      throw new UninitializedManagedObjectException(this.getClass(), 
                "noDirNameErr",
                "No Creds Dir Name");
    }
    return dirName;
  }
  
  public CMgrInfoObject getCMgrInfoObject() {
    return new DownloadInfo().getInfoObject();
  }
  
  /**
   * dirName is the only property that must be supplied for this object.
   */
  public Enumeration requiredProperties() {
    Vector v = new Vector(1);
    v.addElement(new String("dirName"));
    return v.elements();
  }

  public Enumeration configurationProperties() {
    return null;
  }
  
  public boolean hasJNI() {
    return true;
  }

  public Vector getJNI() {  
    
    // When DCE is not installed, no JNI library is reported; otherwise exactly one jar is
    // reported, prefixed by the platform-specific DCE preface and tied to this module's version.
    if(!DceConfigureState.IsInstalled())
      return null;
      
    String prefaceStr = DceType.GetDcePreface();
    Vector retVal = new Vector(1);
    retVal.addElement(new JNIInfo(prefaceStr+ "jdcelib.jar",Versions.DCE_MO_VERSION));
    return retVal;
  }

  public synchronized void initMO() throws ManagedObjectCantRunHereException {

    DceUtil.AllOk(false,false,false);    
    DceUtil.LoadLibrary();

    // The DCE checks and library load above run before the directory is touched.
    credsDir = new File(dirName);

    try {
      if (!credsDir.exists()) {
        throw new ManagedObjectCantRunHereException(this.getClass(),
                       "dirNotExistErr", "The creds dir does not exist.");
      } else if (!credsDir.isDirectory()) {
        throw new ManagedObjectCantRunHereException(this.getClass(),
                       "dirNotDirErr",
                       "The creds dir is not a dir.");
      }
    } catch (ManagedObjectCantRunHereException e) {
      throw e;
    } catch (Exception e) {
      throw new ManagedObjectCantRunHereException(this.getClass(),
                 "dirAccessErr",
                 "Access to the creds dir was denied.");
    }
  }

  public synchronized void saveToAscii(OutputStream os) throws IOException {
    Writer w = new BufferedWriter(new OutputStreamWriter(os));
    // The nine-character label includes the space, which is why restoreFromAscii skips two
    // characters past the colon.
    w.write("dirName: ", 0, 9);
    w.write(dirName, 0, dirName.length());
    w.write("\n");
    w.flush();
  }

  public synchronized void restoreFromAscii(InputStream is) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    String line = null;
    // Every line is read, so the last dirName line wins; lines without a colon or with other keys
    // are ignored. For example, "dirName: /var/creds" gives index 7, key "dirName" and value
    // "/var/creds".
    while ((line=r.readLine()) != null) {
      int index = line.indexOf(":");
      if (index != -1) {
        String myVar = line.substring(0, index);
        String varVal = line.substring(index+2);
        if (myVar.equals("dirName")) {
           dirName = varVal;
        }
      }
    }
  }

  public synchronized void shutdown() {
  }
  
  public void setDirName(String dirName) {
    // Outside configuration time the call is silently ignored.
    if(this.isConfigurationTime())
      this.dirName = dirName;
  }
  
  public String getDirName() {
    return dirName;
  }
  
  public void cleanCreds() throws CMgrException {
    
    Vector removedCreds = new Vector(10,10);
    String [] kids = credsDir.list();
    for (int i=0;i<kids.length;i++) {
      File childFile = new File(credsDir,kids[i]);
      String fileName = childFile.getName();
      // Files with these prefixes are never examined or removed.
      if (fileName.startsWith("dcecred_ffffffff") ||
        fileName.startsWith("dc_ffffffff"))
        continue;
      // Companion files are not treated as credentials in their own right.
      if (fileName.endsWith(".nc")) {
        if (!childFile.exists()) {
          deleteNc(kids[i]);
        }
        continue;
      }
      if (fileName.endsWith(".data")) {
        continue;
      }

      
      // An empty file counts as expired: it and its companions are removed and its name is
      // reported.
      if (childFile.length()==0) {
        childFile.delete();
        deleteNc(kids[i]);
        deleteData(kids[i]);
        removedCreds.addElement(kids[i]);
        continue;
      }
      // For example, dirName "/var/creds" and file "dcecred_12" give "FILE:/var/creds/dcecred_12"
      // on a system using '/' as the separator.
      String fname = "FILE:"+dirName+File.separatorChar+fileName;
      byte [] buffer = fname.getBytes();
      SecLogin login = null;
      try {
        // A login that builds successfully leaves the file in place; only the two listed DCE
        // statuses cause removal, and other DceExceptions keep the file.
        login = new SecLogin(buffer,false);
      } catch (DceException de) {
        if (de.getStatus()==382312679L ||
           de.getStatus()==387064044L ) {
          childFile.delete();
          deleteNc(kids[i]);
          deleteData(kids[i]);
          removedCreds.addElement(kids[i]);
        }
      }
    }
    
    if (removedCreds.size()==0) 
      return;
      
    // The caller must be running on a CMgrThread, since its rule namespace is where results are
    // reported.
    CMgrThread myThread = (CMgrThread)Thread.currentThread();
    Dictionary rn = myThread.getRuleNamespace();
    Vector v = (Vector)rn.get("ActionResults");
    // Without a results list the report is dropped, but the deletions already made still stand.
    if (v == null)
      return;
    String results = "The following files in directory "+dirName+" contained expired credentials:\n";
    for (int i=0;i<removedCreds.size();i++) {
      results += "     " + (String)removedCreds.elementAt(i) + "\n";
    }
    v.addElement(results);
  }
  
  /**
   * Both helpers derive the companion name by appending a suffix to the base file name and delete
   * the file only if it is present.
   */
  private void deleteNc(String fileName) {
    File ncFile = new File(credsDir,fileName+".nc");
    if (ncFile.exists())
      ncFile.delete();
  }

  private void deleteData(String fileName) {
    File dataFile = new File(credsDir,fileName+".data");
    if (dataFile.exists())
      dataFile.delete();
  }
    
}
