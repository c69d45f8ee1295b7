/*
 * Manages one CDS directory named by dirName: reports whether it exists and returns its last-skulk
 * and last-update attributes, and it can skulk the directory and its subdirectories. Each CDS
 * access runs between DceLoginSync.doLogin and loginDone using the calling thread's login. The
 * compare methods turn two successive attribute readings into a changed or unchanged decision. The
 * name is saved and restored as a single "dirName: value" text line. initMO must run before
 * skulkDirs because it creates the lock object that concurrent callers wait on.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.cds.AttrValPair;
import com.syrerio.cmgr.jdce.cds.AttrValSet;
import com.syrerio.cmgr.jdce.cds.CdsDir;
import com.syrerio.cmgr.jdce.cds.CdsObject;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class CdsDirManagedObject extends ManagedObject implements DceStatusConstants, DceSnmpOID {
  
  /**
   * Set by setDirName during configuration or by restoreFromAscii; getName throws while it is
   * null.
   */
  protected String dirName       = null;
  private static int TIMEOUT=1000*60*5;
  /**
   * True while one skulkDirs call is running; later callers wait on skulkSyncObj until it is
   * cleared.
   */
  private transient boolean inSkulkDirs = false;
  private transient Object skulkSyncObj = null;
  
  public String getName() throws UninitializedManagedObjectException {
    if (dirName == null) {
      throw new UninitializedManagedObjectException(this.getClass(), 
	"noDirNameErr", "No Directory Name");
    }
    return dirName;
  }
  
  public CMgrInfoObject getCMgrInfoObject() {
    
    return (new DownloadInfo()).getInfoObject();
    
  }

  /**
   * dirName is the only required property.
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
    
    // Null when DCE is not installed, otherwise one entry for the jdcelib jar.
    if (!DceConfigureState.IsInstalled()) {
      
      return null;
      
    } else {
      
      String prefaceStr = DceType.GetDcePreface();
      
      Vector retVal = new Vector(1);
      retVal.addElement(new JNIInfo(prefaceStr+"jdcelib.jar", Versions.DCE_MO_VERSION));
      
      return retVal;
      
    }
    
  }
  
  public synchronized void initMO()
    throws ManagedObjectCantRunHereException {
    
    DceUtil.AllOk(false, false, false);
    
    DceUtil.LoadLibrary();
    
    inSkulkDirs = false;
    skulkSyncObj = new Object();
    
  }
  
  public synchronized void saveToAscii(OutputStream os) throws IOException {
    // Flushed but not closed, so the caller keeps ownership of the stream; dirName must be
    // non-null here.
    Writer w = new BufferedWriter(new OutputStreamWriter(os));
    // Writes the 9 characters of "dirName: ", a colon plus one space, which restoreFromAscii skips
    // with index+2.
    w.write("dirName: ",0,9);
    w.write(dirName,0,dirName.length());
    w.write("\n");
    w.flush();
  }
  
  public synchronized void restoreFromAscii(InputStream is) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(is));
    
    String line = null;
    // Lines without a colon and keys other than dirName are ignored, and a later dirName line
    // overrides an earlier one.
    while ((line = r.readLine()) != null) {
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

  public int[] getEnterpriseOID() {
    return DCE_SNMP_OID;
  }

  public int getTrapValue(String propertyStr) {
    // Null or unrecognised property names give -1.
    int trapVal = -1;
    if (propertyStr != null) {
      if (propertyStr.equals("exists")) {
	trapVal = 51;
      } else if (propertyStr.equals("skulked")) {
	trapVal = 52;
      } else if (propertyStr.equals("changed")) {
	trapVal = 53;
      }
    } 
    return trapVal;
  }

  public String getMailString(String method, Object result) {
    // An unrecognised method or a non-Boolean result yields only the directory name.
    String retVal = dirName;
    if (method.equals("getExists")) {
      if ( result instanceof Boolean ) {
	if ( ((Boolean)result).booleanValue() ) {
	  retVal += " exists.";
	} else {
	  retVal += " does NOT exist.";
	}
      }
    } else if ( method.equals("getChanged")) {
      if ( result instanceof Boolean ) {
	if ( ((Boolean)result).booleanValue() ) {
	  retVal += " has been modified since the last check.";
	} else {
	  retVal += " has NOT been modified since the last check.";
	}
      }
    } else if ( method.equals("getSkulked")) {
      if ( result instanceof Boolean ) {
	if ( ((Boolean)result).booleanValue() ) {
	  retVal += " has been synchronized since the last check.";
	} else {
	  retVal += " has NOT been synchronized since the last check.";
	}
      }
    }
    return retVal;
  }

  /* begin CDS directory properties */
  public void setDirName(String dirName) {
    // Outside configuration time the call is ignored without an error.
    if ( isConfigurationTime() ) {
      this.dirName = dirName;
    }
  }
  
  public String getDirName() {
    return dirName;
  }

  public Boolean getExists() throws CMgrException {
    
    boolean exists = false;
    
    // The thread's login is held between doLogin and loginDone for each CDS access; loginDone sits
    // in finally so it runs even when the CDS call throws.
    SecLogin myLogin = DceUtil.GetThreadLogin();
    try {
      DceLoginSync.doLogin(myLogin);
      CdsDir cdsDir = new CdsDir(dirName);
      cdsDir.getAttrs(true);
      // Any failure, including a missing directory, reports false rather than throwing.
      exists = cdsDir.isDirectory();
    } catch (Exception e) {
      // leave exists as false
    } finally {
      DceLoginSync.loginDone(myLogin);  // always call this
    }
    return new Boolean(exists);
  }

  public String getSkulked() throws CMgrException {
    String lastSkulk = "";
    SecLogin myLogin = DceUtil.GetThreadLogin();
    try {
      DceLoginSync.doLogin(myLogin);
      CdsDir cdsDir = new CdsDir(dirName);
      AttrValSet attrSet = cdsDir.getAttrs();
      AttrValPair attrVal = attrSet.search("CDS_LastSkulk");
      lastSkulk = attrVal.getValueString();
      // The value is cut at its first '.', so "abc.def" becomes "abc"; any failure returns the
      // empty string.
      int index = lastSkulk.indexOf(".");
      if ( index >= 0 ) {
	lastSkulk = lastSkulk.substring(0, index);
      }
    } catch ( Exception e ) {
      // leave lastSkulk as blank
    } finally {
      DceLoginSync.loginDone(myLogin);
    }
    return lastSkulk;
  }

  public boolean compareSkulked(String oldValue, String newValue) {
    // Returns true only when both readings are non-empty and differ; an empty reading means a
    // failed lookup, so "" against "X" counts as no change.
    if ( oldValue.equals(newValue) ) {
      return false;
    } else {
      if ( oldValue.equals("") || newValue.equals("") ) {
	return false;
      }
      return true;
    }
  }

  public String getChanged() throws CMgrException {
    
    SecLogin myLogin = DceUtil.GetThreadLogin();
    String lastChange = "";
    try {
      DceLoginSync.doLogin(myLogin);
      CdsDir cdsDir = new CdsDir(dirName);
      AttrValSet attrSet = cdsDir.getAttrs();
      AttrValPair attrVal = attrSet.search("CDS_LastUpdate");
      lastChange = attrVal.getValueString();
      // Same truncation as getSkulked, and any failure again yields the empty string.
      int index = lastChange.indexOf(".");
      if ( index >= 0 ) {
	lastChange = lastChange.substring(0, index);
      }
    } catch (Exception e) {
    } finally {
      DceLoginSync.loginDone(myLogin);
    }
    return lastChange;
  }

  /**
   * Uses the same rule as compareSkulked.
   */
  public boolean compareChanged(String oldValue, String newValue) {
    if ( oldValue.equals(newValue) ) {
      return false;
    } else {
      if ( oldValue.equals("") || newValue.equals("") ) {
	return false;
      }
      return true;
    }
  }
  /* end CDS directory properties */
  
  /* begin CDS directory operations */
  public void skulkDirs(Integer maxLevels) throws CMgrException {
    
    // A caller that finds a skulk already running waits for it to finish and then returns without
    // skulking again.
    if (inSkulkDirs) {
      // can't cleanup as many times as we want on one
      // directory
      
      synchronized(skulkSyncObj) {
	while (inSkulkDirs) {
	  try {
	    skulkSyncObj.wait();
	  } catch (InterruptedException ie) {
	  }
	}
      }
      
    } else {
      inSkulkDirs = true;
      
      SecLogin myLogin = DceUtil.GetThreadLogin();
      
      Vector skulkFailures = new Vector();
      
      CdsDir cdsDir = new CdsDir(dirName);
      
      if (!skulk(cdsDir, myLogin)) {
	skulkFailures.addElement(cdsDir.getName());
      }
      
      /* now clean the other ones */
      int ml = -1;
      if (maxLevels != null) {
	ml = maxLevels.intValue();
      }
      // Subdirectories are processed only for -1 or a positive depth, so 0 or any other negative
      // value skulks just this directory.
      if (ml == -1 || ml > 0) {
	Vector subDirs = DceUtil.GetSubDirs(cdsDir, ml, myLogin);
	if (subDirs != null) {
	  for (int i = 0; i < subDirs.size(); i++) {
	    CdsDir subDir = (CdsDir) subDirs.elementAt(i);
	    if (!skulk(subDir, myLogin)) {
	      skulkFailures.addElement(subDir.getName());
	    }
	  }
	}
      }
      
      // The flag is cleared and waiters are woken before failures are thrown, so a failing run
      // still releases everyone waiting.
      synchronized (skulkSyncObj) {
	inSkulkDirs = false;
	// notifyAll wakes every waiter.
	skulkSyncObj.notifyAll();
      }
      
      if (skulkFailures.size() > 0) {
	String dirList="";
	for (int i = 0; i < skulkFailures.size(); i++) {
	  // Each failed directory name is put on its own line in the exception message.
	  dirList = dirList + skulkFailures.elementAt(i).toString() + "\n";
	}
	throw new DceCMgrException("dirSkulkFailures", dirList,
	    "Errors synchronizing these dirs:\n\n%s");
      }
    }
  }
  
  private boolean skulk(CdsDir cdsDir, SecLogin myLogin) {
    
    // A null directory counts as success, so it never appears in the failure list.
    if (cdsDir == null) {
      return true;
    } else {
      
      boolean retVal = false;
      
      // Sets authenticated mode on CdsObject before the skulk.
      CdsObject.setAuthenticated(true);
      
      try {
	DceLoginSync.doLogin(myLogin);
	cdsDir.skulk();
	retVal = true;
      } catch (DceException de) {
	// leave retVal as false
      } finally {
	DceLoginSync.loginDone(myLogin);  // always call this
      }
      
      return retVal;
    }
  }
  /* end CDS directory operations */

}
