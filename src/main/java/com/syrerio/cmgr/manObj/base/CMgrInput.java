package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;

/**
 * Describes a class together with the constructor argument types and values needed to build an
 * instance of it.
 */
public interface CMgrInput extends Serializable {

  /**
   * Method getConstructorArgClasses
   *
   * @return Class[]
   */
  public Class [] getConstructorArgClasses();

  /**
   * Method getClassObject
   *
   * @return Class
   */
  public Class getClassObject();

  /**
   * Method getConstructorArgObjects
   *
   * @return Serializable []
   */
  public Serializable [] getConstructorArgObjects();

}
