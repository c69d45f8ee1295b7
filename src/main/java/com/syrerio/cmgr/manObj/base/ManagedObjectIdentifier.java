/*
 * Names a managed object by its class name and object name; the string form joins them with a dot,
 * so class a.B with name d1 gives a.B.d1.
 */
package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;

public class ManagedObjectIdentifier
implements Serializable {

  public ManagedObjectIdentifier(Class mo_class, String mo_name) {
    // Keeps only the class name, not the Class object itself.
    fManagedObjectClassName = mo_class.getName();
    fManagedObjectName = mo_name;
  }


  public final String getManagedObjectClassName() {
    return fManagedObjectClassName;
  }


  public String getManagedObjectName() {
    return fManagedObjectName;
  }


  public String getStringIdentifier() {
    // A null object name yields the text null after the dot, by string concatenation.
    return (fManagedObjectClassName+"."+fManagedObjectName);
  }


  /****** INSTANCE VARIABLES AND CONSTANTS *************/

  private String fManagedObjectClassName= null;
  private String fManagedObjectName= null;

  /*****************************************************/

}
