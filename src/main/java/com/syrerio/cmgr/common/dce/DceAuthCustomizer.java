package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.common.agentComm.AuthenticationCustomizer;
import com.syrerio.cmgr.common.agentComm.AuthenticationEditor;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.dce.DceAuthentication;
import com.syrerio.cmgr.manObj.dce.DceConfigManagedObject;

import java.util.Vector;

/**
 * This class is used by the AgentComm classes to obtain
 * the correct authentication information and to provide
 * the correct authentication editor for DCE managed objects.
 * 
 */
public class DceAuthCustomizer implements AuthenticationCustomizer {

  /**
   * Filled once in the static block below and only added to afterwards; isSupported compares exact
   * runtime classes, so a subclass of a listed class is not supported unless it is added itself.
   */
  private static java.util.Vector supportedClasses;

  /**
   * Returns true if the ManagedObject class is supported by this
   * class.
   * @param obj The object to test.
   * @return True if the object is supported.
   */
  public boolean isSupported(ManagedObject obj) {
    if (obj == null) {
      return false;
    }
    // Exact class match through Vector.contains, so a subclass of a supported managed object
    // returns false.
    return supportedClasses.contains(obj.getClass());
  }

  /**
   * Returns the AuthenticationEditor for the supplied ManagedObject.
   * @param myParent The parent container for this editor.
   * @param hostName The name of the host being accessed.
   * @param obj The object being accessed.
   * @return The DCE authentication editor.
   */
  public AuthenticationEditor getAuthenticationEditor(CglContainer myParent, String hostName,
      ManagedObject obj) {
    return new DceAuthEditor(myParent, hostName, obj);
  }

  /**
   * A method to get all of the supported authentication editors.
   * 
   * @param parent The object from which this AuthEditor should get its 
   *                ancestors from. This should usually be the object that
   *                is is using this AuthEditor.
   * @param knownName The known name to be passed to the AuthenticationEditor.
   * @return A Vector of AuthenticationEditor objects.
   */
  public Vector getAllEditors(CglContainer parent, String knownName) {
    // Holds at most one editor, and stays empty when the store has neither a host entry nor a
    // global entry for the name.
    Vector v = new Vector(1);

    // The store falls back to the global authentication when the name has no entry of its own, so
    // the editor can show global credentials under this host name.
    DceAuthentication auth = DceAuthStore.GetDceAuth(knownName);
    if (auth != null) {
      // This constructor fills the fields from the stored object and never shows the save and
      // global checkboxes.
      DceAuthEditor da = new DceAuthEditor(parent, knownName, auth);
      v.addElement(da);
    }

    return v;
  }

  static Class dceAuthenticationClass;

  /**
   * Returns the Class that the AuthenticationCustomizer supports. 
   * @return The DceAuthentication class.
   */
  public Class getAuthenticatableClass() {
    // Loaded lazily; two threads may both load it, which only repeats the same lookup.
    if (dceAuthenticationClass == null) {
      dceAuthenticationClass = classForName("com.syrerio.cmgr.manObj.dce.DceAuthentication"); //$NON-NLS-1$
    }
    return dceAuthenticationClass;
  }

  /**
   * Returns the Authenticatable object for the given ManagedObject.
   * @param infoID ID for the host whose object should be returned.
   * @param obj The ManagedObject that the Authenticatable will be used on. 
   * @return The DCE authentication information.
   */
  public Authenticatable getAuthenticatable(String infoID, ManagedObject obj) {
    // Config objects never take stored credentials; callers get null for them whatever the store
    // holds.
    if (obj instanceof DceConfigManagedObject) {
      return null;
    }
    return DceAuthStore.GetDceAuth(infoID);
  }

  /**
   * Resets the Authenticatable object for the given ManagedObject.
   * @param infoID ID for the host whose object should be reset.
   * @param obj The ManagedObject that the Authenticatable will be reset to. 
   */
  public void resetAuthenticatable(String infoID, ManagedObject obj) {
    // Removes only the per-host entry; the global authentication stays, so a later lookup for this
    // host can still return it.
    DceAuthStore.ResetAuth(infoID);
  }

  /**
   * Adds the specified Class to the Vector of supported classes.
   * @param newClass The Class that needs to be supported.
   */
  public static void AddSupportedClass(Class newClass) {
    // Checked first so that repeated registration keeps a single entry per class.
    if (!supportedClasses.contains(newClass)) {
      supportedClasses.addElement(newClass);
    }
  }

  /**
   * Turns a missing class into an Error, so a bad name in the static block fails class
   * initialization instead of leaving a partial list.
   */
  static Class classForName(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  static Class cdsCachedClrInfoMOClass;
  static Class cdsClerkInfoMOClass;
  static Class cdsDirManagedObjectClass;
  static Class cdsServerInfoMOClass;
  static Class cdsServerManagedObjectClass;
  static Class clrHouseListManagedObjectClass;
  static Class clrHouseManagedObjectClass;
  static Class dceAuditManagedObjectClass;
  static Class dceConfigManagedObjectClass;
  static Class dceSecListManagedObjectClass;
  static Class dceSecManagedObjectClass;
  static Class dtsCommonCntrsMOClass;
  static Class dtsInfoMOClass;
  static Class dtsManagedObjectClass;
  static Class dtsServerCntrsMOClass;
  static Class dtsSetDataMOClass;
  static Class keytabSyncManagedObjectClass;
  static Class rpcGroupManagedObjectClass;
  static Class rpcProfileManagedObjectClass;
  static Class rpcServerManagedObjectClass;
  static Class rpcStatsManagedObjectClass;
  static Class secAclManagedObjectClass;
  static Class secBackupManagedObjectClass;

  static {
    // Each field below starts out null here, so every branch calls classForName; the field also
    // caches the loaded class.
    supportedClasses = new Vector(20);

    supportedClasses.addElement(cdsCachedClrInfoMOClass == null
        ? (cdsCachedClrInfoMOClass = classForName("com.syrerio.cmgr.manObj.dce.CdsCachedClrInfoMO")) //$NON-NLS-1$
        : cdsCachedClrInfoMOClass);
    supportedClasses.addElement(cdsClerkInfoMOClass == null
        ? (cdsClerkInfoMOClass = classForName("com.syrerio.cmgr.manObj.dce.CdsClerkInfoMO")) //$NON-NLS-1$
        : cdsClerkInfoMOClass);
    supportedClasses.addElement(cdsDirManagedObjectClass == null
        ? (cdsDirManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.CdsDirManagedObject")) //$NON-NLS-1$
        : cdsDirManagedObjectClass);
    supportedClasses.addElement(cdsServerInfoMOClass == null
        ? (cdsServerInfoMOClass = classForName("com.syrerio.cmgr.manObj.dce.CdsServerInfoMO")) //$NON-NLS-1$
        : cdsServerInfoMOClass);
    supportedClasses.addElement(cdsServerManagedObjectClass == null
        ? (cdsServerManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.CdsServerManagedObject")) //$NON-NLS-1$
        : cdsServerManagedObjectClass);
    supportedClasses.addElement(clrHouseListManagedObjectClass == null
        ? (clrHouseListManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.ClrHouseListManagedObject")) //$NON-NLS-1$
        : clrHouseListManagedObjectClass);
    supportedClasses.addElement(clrHouseManagedObjectClass == null
        ? (clrHouseManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.ClrHouseManagedObject")) //$NON-NLS-1$
        : clrHouseManagedObjectClass);
    supportedClasses.addElement(dceAuditManagedObjectClass == null
        ? (dceAuditManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.DceAuditManagedObject")) //$NON-NLS-1$
        : dceAuditManagedObjectClass);
    // DceConfigManagedObject is listed as supported, but getAuthenticatable returns null for it
    // and its editor leaves out the save options.
    supportedClasses.addElement(dceConfigManagedObjectClass == null
        ? (dceConfigManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.DceConfigManagedObject")) //$NON-NLS-1$
        : dceConfigManagedObjectClass);
    supportedClasses.addElement(dceSecListManagedObjectClass == null
        ? (dceSecListManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.DceSecListManagedObject")) //$NON-NLS-1$
        : dceSecListManagedObjectClass);
    supportedClasses.addElement(dceSecManagedObjectClass == null
        ? (dceSecManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.DceSecManagedObject")) //$NON-NLS-1$
        : dceSecManagedObjectClass);
    supportedClasses.addElement(dtsCommonCntrsMOClass == null
        ? (dtsCommonCntrsMOClass = classForName("com.syrerio.cmgr.manObj.dce.DtsCommonCntrsMO")) //$NON-NLS-1$
        : dtsCommonCntrsMOClass);
    supportedClasses.addElement(dtsInfoMOClass == null
        ? (dtsInfoMOClass = classForName("com.syrerio.cmgr.manObj.dce.DtsInfoMO")) //$NON-NLS-1$
        : dtsInfoMOClass);
    supportedClasses.addElement(dtsManagedObjectClass == null
        ? (dtsManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.DtsManagedObject")) //$NON-NLS-1$
        : dtsManagedObjectClass);
    supportedClasses.addElement(dtsServerCntrsMOClass == null
        ? (dtsServerCntrsMOClass = classForName("com.syrerio.cmgr.manObj.dce.DtsServerCntrsMO")) //$NON-NLS-1$
        : dtsServerCntrsMOClass);
    supportedClasses.addElement(dtsSetDataMOClass == null
        ? (dtsSetDataMOClass = classForName("com.syrerio.cmgr.manObj.dce.DtsSetDataMO")) //$NON-NLS-1$
        : dtsSetDataMOClass);
    supportedClasses.addElement(keytabSyncManagedObjectClass == null
        ? (keytabSyncManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.KeytabSyncManagedObject")) //$NON-NLS-1$
        : keytabSyncManagedObjectClass);
    supportedClasses.addElement(rpcGroupManagedObjectClass == null
        ? (rpcGroupManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.RpcGroupManagedObject")) //$NON-NLS-1$
        : rpcGroupManagedObjectClass);
    supportedClasses.addElement(rpcProfileManagedObjectClass == null
        ? (rpcProfileManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.RpcProfileManagedObject")) //$NON-NLS-1$
        : rpcProfileManagedObjectClass);
    supportedClasses.addElement(rpcServerManagedObjectClass == null
        ? (rpcServerManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.RpcServerManagedObject")) //$NON-NLS-1$
        : rpcServerManagedObjectClass);
    supportedClasses.addElement(rpcStatsManagedObjectClass == null
        ? (rpcStatsManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.RpcStatsManagedObject")) //$NON-NLS-1$
        : rpcStatsManagedObjectClass);
    supportedClasses.addElement(secAclManagedObjectClass == null
        ? (secAclManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.SecAclManagedObject")) //$NON-NLS-1$
        : secAclManagedObjectClass);
    supportedClasses.addElement(secBackupManagedObjectClass == null
        ? (secBackupManagedObjectClass = classForName("com.syrerio.cmgr.manObj.dce.SecBackupManagedObject")) //$NON-NLS-1$
        : secBackupManagedObjectClass);
  }
}
