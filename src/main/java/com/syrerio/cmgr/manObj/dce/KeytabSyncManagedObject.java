package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.KeyMgmtInfo;
import com.syrerio.cmgr.jdce.sec.KeySearch;
import com.syrerio.cmgr.jdce.sec.SecKey;
import com.syrerio.cmgr.jdce.sec.SecPasswdRec;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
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

/**
 * This class provides the ability to sync the target keytab with a
 * known good keytab.
 *
 */
public class KeytabSyncManagedObject extends ManagedObject implements DceStatusConstants {
  private String hostName = null;
  private String fileName = null;

/**
 * This method returns the ManagedObject name which in this case is the host
 * name.
 * @return String containing the host name.
 */

  public String getName() throws UninitializedManagedObjectException {
    // If the name isn't set we need to throw an exception
    if (hostName == null)
      throw new UninitializedManagedObjectException(this.getClass(),
	"noHostNameErr", "No Host Name");
    else
      return hostName;
  }

/**
 * This method returns the ManagedObject CMgrInfoObject which is part of the
 * construction of the ManagedObject
 * @return CMgrInfoObject for this managed object.
 */

  public CMgrInfoObject getCMgrInfoObject () {
    return new DownloadInfo().getInfoObject();
  }

/**
 * This method returns an enumeration of the properties required to be
 * represented by an information object for correct, repeatable operation.
 * In this case it holds the hostName and fileName as required property fields.
 * @return An Enumeration containing the required properties.
 */

    public Enumeration requiredProperties() {
        Vector v = new Vector(2);

        v.addElement("hostName");
        v.addElement("fileName");

        return v.elements();
    }

/**
 * This method returns an enumeration of the configuration properties.
 * @return null in this case as there are no configuration properties.
 */

    public Enumeration configurationProperties() {
        // Callers receive null, not an empty enumeration.
        return null;
    }

/**
 * This method is used to determine during the operation creation if
 * any JNI is needed.
 * @return Boolean value of true (always).
 */

    public boolean hasJNI() {
	return true;
    }

/**
 * This method is used to pass back a list of JAR files that need to be
 * downloaded.
 * @return The vector for the KeytabSyncManageMO
 */

    public Vector getJNI() throws PlatformNotSupportedException {
	// Keytab operations are refused on Windows.
	if (OS.isWin32()) {
	    throw new PlatformNotSupportedException(this.getClass(),
	    "keytabNotSupport",
	    "Keytab ops not supported on %0.");
         } else {
	   if (! DceConfigureState.IsInstalled()) {
             // null means no JAR is needed because DCE is not installed here.
             return null;
	   } else {
             String prefaceStr = DceType.GetDcePreface();
             Vector retVal = new Vector(1);
             // A single JAR whose name is the DCE preface followed by jdcelib.jar.
             retVal.addElement(new JNIInfo(prefaceStr+"jdcelib.jar",
             Versions.DCE_MO_VERSION));
 	     return retVal;
	   }
	}
    }


/**
 * This method initializes the managed object.
 */
  public synchronized void initMO() throws
  ManagedObjectCantRunHereException {
    DceUtil.AllOk(false, false, false);
    DceUtil.LoadLibrary();
  }

/**
 * This method is used to simply write the managed object's contents into the
 * stream for Library Storage of this managed object.
 * @param os The output stream that the managed object's settings are written to.
 */
    public synchronized void saveToAscii(OutputStream os) throws IOException {
      Writer w = new BufferedWriter(new OutputStreamWriter(os));
      // The 10 characters are "hostName: " including its trailing space, which restoreFromAscii
      // relies on. Both names must be set before saving.
      w.write("hostName: ",0,10);
      w.write(hostName,0,hostName.length());
      w.write('\n');
      w.write("fileName: ",0,10);
      w.write(fileName,0,fileName.length());
      w.write('\n');
      // The writer is flushed but not closed, so the caller keeps ownership of the stream.
      w.flush();
    }

/**
 * This method is used when restoring the managed object from a library.
 * @param is The input stream containing the ascii file*/

    public synchronized void restoreFromAscii(InputStream is) throws IOException {
      BufferedReader r = new BufferedReader(new InputStreamReader(is));
      String line = null;

      // Lines without a colon are skipped, and unknown keys are ignored. If a key repeats, the
      // last value read wins.
      while ((line = r.readLine()) != null) {
        int index = line.indexOf(":");
        // See that the line has a colon in it... if so parse, if not then skip
        if (index != -1) {
	  String myVar = line.substring(0,index);
	  // index+2 skips both the colon and the single space that saveToAscii writes after it. For
	  // example, "fileName: x" has its colon at 8, so the value starts at 10.
	  String varVal = line.substring(index+2);
	  if (myVar.equals("hostName"))				// get hostName
	    hostName = varVal;
	  else if (myVar.equals("fileName"))				// get fileName
	    fileName = varVal;
        }
      }
    }

   public synchronized void shutdown(){  }

/**
 * This method synchronizes the keys of a keytab
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

  public void syncKeytab() throws CMgrException {
    // First initilialize if everything is set
    DceUtil.AllOk(false, false, false);

    // The syncKeytab function is pretty much a wraper for the other functions
    if (hostName != null && fileName != null) {
      // Both passes walk every principal in the keytab file. If either name is unset, nothing is
      // done and no error is reported.
      garbageCollect();
      updateKey();
    }
  }

/**
 * This method is used for garbage collection.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

  public void garbageCollect() throws CMgrException {
    // Get the key info, we want one for everything so we send in null
    KeyMgmtInfo info  = new KeyMgmtInfo(null, fileName);

    // Create key-search objects
    KeySearch keySearch = null;
    try {
      keySearch = new KeySearch(info);
    } catch (DceException de) {
	throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }
    String princName = null;
    try {
      while ((princName = keySearch.nextKey()) != null) {
        // Create the key info
        KeyMgmtInfo princInfo = new KeyMgmtInfo(princName, fileName);
        SecKey key = new SecKey(princInfo);
        // Each key is freed before the next principal is fetched.
        key.garbageCollect();
        key.freeKey();
      }
    } catch (DceException de) {
	throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }
    try {
      // An error while freeing the cursor is ignored, because the work is already done.
      keySearch.freeCursor();
    } catch (DceException de) { }
  }

/**
 * This method is used to update the keys in this keytab.
 * @exception com.syrerio.cmgr.manObj.base.CMgrException thrown if there is
 * a problem contacting the target system or servers.
 */

  public void updateKey() throws CMgrException {
    // Get the key info, we want one for everything so we send in null
    KeyMgmtInfo info  = new KeyMgmtInfo(null, fileName);

    // Create key-search objects
    KeySearch keySearch = null;
    try {
      keySearch = new KeySearch(info);
    } catch (DceException de){
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }

    String princName = null;
    try {
      while ((princName = keySearch.nextKey()) != null) {
        // Create the key info
        KeyMgmtInfo princInfo = new KeyMgmtInfo(princName, fileName);
        SecKey key = new SecKey(princInfo);
        SecPasswdRec passwdKey = key.getKeyData();
        // The key's own data is written back under the version number at the cursor's current
        // position.
        key.updateKey(true, keySearch.getVersionNum(), passwdKey);
        key.freeKey();
      }
    } catch (DceException de) {
      throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
    }
      try{
        keySearch.freeCursor();
      }catch(DceException de){;}
  }
}
