package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.manObj.dce.DceAuthentication;

import java.util.Hashtable;

/**
 * This is a class that stores DCE authentication information.
 * It is used to provide information to the getAuthenticatable() call
 * when a host name is provided.
 * 
 */
public class DceAuthStore {

  /**
   * Keys are host names; a null host is stored and looked up under the empty string.
   */
  private static Hashtable ht;
  private static DceAuthentication globalAuth;

  /**
   * This is a method for getting an authentication object.
   * If the host name is not in this object's table, the global
   * authentication object is returned.  A null host name is looked
   * up as an empty one.
   * @param hostName The name of the host.
   * @return The DceAuthentication object.
   */
  public static DceAuthentication GetDceAuth(String hostName) {

    DceAuthentication auth = null;
    Object obj = null;

    if (hostName == null) {
      // Null is mapped to the empty string so that Hashtable, which does not accept null keys,
      // does not throw.
      hostName = new String();
    }

    obj = ht.get(hostName);

    if (obj == null) {
      // Falls back to the global entry, which may still be null when none has been set.
      auth = globalAuth;
    } else {
      auth = (DceAuthentication) obj;
    }
    return auth;
  }

  /**
   * Resets the authentication for a host.
   * @param hostName The name of the host.
   */
  public static void ResetAuth(String hostName) {
    if (hostName == null) {
      hostName = new String();
    }
    ht.remove(hostName);
  }

  /**
   * Sets the authentication for a host.
   * @param hostName The name of the host.
   * @param auth The DceAuthentication object to set.
   */
  public static void SetAuth(String hostName, DceAuthentication auth) {
    if (hostName == null) {
      hostName = new String();
    }
    // A null auth makes Hashtable.put throw; to clear an entry, use ResetAuth.
    ht.put(hostName, auth);
  }

  /**
   * Sets the global authentication for the application.
   * @param auth The DceAuthentication object to set.
   */
  public static void SetGlobalAuth(DceAuthentication auth) {
    globalAuth = auth;
  }

  static {

    ht = new Hashtable(10);
    globalAuth = null;
  }
}
