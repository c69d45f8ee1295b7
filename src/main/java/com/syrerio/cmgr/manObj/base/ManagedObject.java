package com.syrerio.cmgr.manObj.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Base class for all managed object classes
 *
 */
public abstract class ManagedObject
extends CMgrObject
implements Manageable, Cloneable, CMgrInfo
{
  static final long serialVersionUID= -8613650794270201376L;

  /**
   * This is a reference to the context of the system in which the
   * <code>ManagedObject</code> is currently operating.  This context can
   * be accessed as follows:
   *
   *<p>
   *<blockquote>
   *-- Determine if we're configuring in this context:<br>
   *&nbsp;&nbsp;&nbsp;&nbsp;context.isConfigurationTime()<br>
   *-- Get this object's startTime:<br>
   *&nbsp;&nbsp;&nbsp;&nbsp;context.getStartTime()<br>
   *</blockquote>
   *</p>
   */
  protected transient ContextInterface context=null;

  /**
   * 30 * 60 * 1000 = 1,800,000 ms.
   */
  static final long timeOut = 30*60*1000; // 30 min.
  
  private ManagementInfo fInfo = new ManagementInfo();



  /*
   * Context management stuff.
   */

  /**
   * Sets the context in which this <code>ManagedObject</code> operates.
   */
  public void setContext(ContextInterface ci){
    this.context=ci;
  }


  /**
   * Get the <code>ContextInterface</code> reference, or null if none has
   * been set.
   */
  public ContextInterface getContext() {
    return context;
  }


  public boolean isConfigurationTime() {
    if (context != null) {
      return context.isConfigurationTime();
    }

    return false;
  }

  /*
   * End context management stuff.
   */


  /**
   * This is where we compare two <code>ManagedObject</code>s for equality.
   * This should be overridden in subclasses, which can do deeper comparison
   * if they think it is necessary to deem two <code>ManagedObject</code>s
   * to be equal.
   */
  public boolean equals(Object mo) {
    // Equal only for the exact same class and an equal name; names compared by reference first so
    // two null names are equal.
    try {
      if ( (mo != null) &&
           (mo.getClass().equals(this.getClass())) &&
           (((ManagedObject)mo).getName() == this.getName() ||
            (this.getName() != null && this.getName().equals(((ManagedObject)mo).getName())))
         ) {
        return true;
      }
    } catch (Exception e) {
      // These two objects ain't the same.
    }

    return false;
  }


  /**
   * The MO's name.
   */
  public abstract String getName() throws UninitializedManagedObjectException;

  public final ManagedObjectIdentifier getIdentifier() {
    ManagedObjectIdentifier mo_identifier = null;
    // Null when getName() throws, so callers must handle a missing identifier.
    try {
      mo_identifier = new ManagedObjectIdentifier(this.getClass(),getName());
    } catch (Exception e) {}
    return mo_identifier;
  }

  public final String getStringIdentifier(){
    ManagedObjectIdentifier moi = this.getIdentifier();
    if(moi != null){
      return moi.getStringIdentifier();
    }
    // Fallback when there is no identifier: the class name followed by a dot with an empty name
    // part.
    return this.getClass().getName()+".";
  }

  /**
   * Compute the time a graph with no accesses in it is considered
   * "uninteresting" and ready for garbage collection.  The default is
   * 1 week (in milliseconds), but some entities may want to override
   * this method to return a different persistence value.
   */
  public long persistenceTime() { return (1000*60*60*24*7); }

  public long getTimeOut() { return ManagedObject.timeOut; }
  
  /**
   * This method tells the system if an instance of this object can be
   * saved and restored during a stop and start of the system.  This
   * method should return "true" if you're sure that your object is
   * correctly saved and restored.  The default is "true".
   */
  public boolean isSaveable() { return true; };



  public abstract CMgrInfoObject getCMgrInfoObject();

  /**
   * Returns the <code>ManagementInfo</code> object for this object.
   * This object contains things like owner, counters, etc.
   */
  public ManagementInfo getManagementInfo(){
    return fInfo;
  }


  /**
   * All ManagedObject's must respond to the following methods.
   *
   */

  public abstract void shutdown();


  /**
   * Saves the state of this object by calling saveToAscii.
   */
  public void saveState(java.io.OutputStream os) throws IOException {
      saveToAscii(os);
  }


  /**
   * Restores the state of this object by calling restoreFromAscii.
   */
  public void restoreState(java.io.InputStream is) throws IOException {
      restoreFromAscii(is);
  }



  public abstract void saveToAscii(OutputStream os) throws IOException;

  public abstract void restoreFromAscii(InputStream is) throws IOException;


  public abstract void initMO() throws ManagedObjectCantRunHereException;

  public abstract Vector getJNI() throws PlatformNotSupportedException;
  public abstract boolean hasJNI();
  public abstract Enumeration configurationProperties();
  public abstract Enumeration requiredProperties();


  /**
   * This method returns the External module this Managed object
   * belongs to.
   */
  public final String getModule(){
    // Throws NullPointerException if the subclass returns no info object.
    return getCMgrInfoObject().getModule();
  }

  /********************************************************************
   * SNMP Support methods.                                            *
   ********************************************************************/

  /**
   * Method getEnterpriseOID
   *
   *
   * @return int []
   *
   */
  public int[] getEnterpriseOID(){ return null; }


  /**
   * Method getTrapValue
   *
   *
   * @param propertyStr
   *
   * @return int
   *
   */
  public int getTrapValue( String propertyStr) { return -1; }



  /**
   * Method getMailString
   *
   * This method returns a string representation of the passed
   * object appropriate for displaying in a notification message:
   * the MO name, the method name and the object's string representation.
   * @param method the method name
   * @param result the result object
   */
  public String getMailString(String method, Object result){
    String retVal = null;
    try {
      retVal = getName();
    } catch (Exception e) {}
    // Substituted when the name is null or getName() throws.
    if (retVal == null)
    retVal = "no name";
    retVal = retVal + " " + method + " " + result;
    return retVal;
  }


  public void checkAuthorization(Method meth)
  throws ManObjAuthException
  {
    // Empty method.  Overload this one.
  }
}
