/*
 * Declares what a managed object offers: naming, context, property enumerations, native library
 * needs, startup, state persistence and shutdown.
 */
package com.syrerio.cmgr.manObj.base;

import java.util.Enumeration;
import java.util.Vector;

public interface Manageable {
  public String getName() throws UninitializedManagedObjectException;

  public void setContext(ContextInterface ci);
  public boolean isConfigurationTime();
  public Enumeration requiredProperties();
  public Enumeration configurationProperties();
  public boolean hasJNI();
  public Vector getJNI()  throws PlatformNotSupportedException;
  /**
   * ManagedObjectCantRunHereException is the one thrown when the object can't run on this system.
   */
  public void initMO() throws ManagedObjectCantRunHereException;

  /**
   * In ManagedObject, saveState and restoreState delegate directly to saveToAscii and
   * restoreFromAscii.
   */
  public boolean isSaveable();
  public void saveState(java.io.OutputStream os) throws java.io.IOException;
  public void restoreState(java.io.InputStream os) throws java.io.IOException;

  public void saveToAscii(java.io.OutputStream os) throws java.io.IOException;
  public void restoreFromAscii(java.io.InputStream is) throws java.io.IOException;


  public void shutdown();
}
