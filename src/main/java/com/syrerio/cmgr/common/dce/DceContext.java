package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;

/**
 * Encapsulates the current DCE context for a login user. This includes
 * the SecLogin and SecRgy object.
 */

public
class DceContext {

  /**
   * Both name fields are stored as given and are not checked, so either may be null.
   */
  public String cellName;
  public String userName;

  public boolean shared = false; // Is this a shared context or local
                                 // per-frame context?

  public boolean secRgyWriteable = false;

  /**
   * secRgy and secLogin are public and set only by the constructors, so callers may replace them
   * at any time.
   */
  public SecRgy secRgy;
  public SecLogin secLogin;



  /**
   * Constructs a new DCE context.
   *
   * @param c Name of the DCE cell.
   * @param u Name of the DCE user.
   * @param sl DCE SecLogin object.
   * @param sr DCE SecRgy object.
   */

  public DceContext(String c, String u, SecLogin sl, SecRgy sr) {

    cellName = c;
    userName = u;
    secLogin = sl;
    secRgy = sr;
  }



  /**
   * Constructs a new DCE context.
   *
   * @param c Name of the DCE cell.
   * @param u Name of the DCE user.
   * @param sl DCE SecLogin object.
   * @param sr DCE SecRgy object.
   * @param b Whether the DCE context is shared (true) or per-frame (false).
   */

  public DceContext(String c, String u, SecLogin sl, SecRgy sr, boolean b) {

    cellName = c;
    userName = u;
    secLogin = sl;
    secRgy = sr;
    // The four-argument constructor leaves shared false, which makes a per-frame context the
    // default.
    shared = b;
  }


  /** Sets the shared state of the per-frame DCE context.
   *
   * @param val Whether the DCE context is shared(true) or per-frame.
   * (false)
   */

  public void setShared(boolean val) {

    // Only the flag changes; secLogin and secRgy stay as they are.
    shared = val;
  }



  /** Gets the shared state of the per-frame DCE context.
   *
   * @return Whether the DCE context is shared(true) or per-frame.
   * (false)
   */

  public boolean getShared() {

    return shared;
  }
}
