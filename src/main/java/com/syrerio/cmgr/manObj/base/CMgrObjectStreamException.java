package com.syrerio.cmgr.manObj.base;

import java.util.Vector;

/**
 * This exception is generated when a CMgrObject subclass fails to read
 * properly.
 */
public class CMgrObjectStreamException extends CMgrException {

  private CMgrInfoObject info = null;


  /**
   * Constructor Exception
   *
   *
   * @param moName the name of the CMgrObject class that is
   * having problems reading its fields.
   * @param defMessage the default message to use if the messageId
   * isn't found in the resources.
   * @param info the CMgrInformation object.
   *
   */
  public CMgrObjectStreamException(String moName, String defMessage, CMgrInfoObject info) {
    // Parameters are moName as %0 and the info text as %1; an empty string stands in when info is
    // null so %1 always exists.
    super("errorMsg", defMessage);
    this.info = info;
    values = new java.util.Vector(2);
    values.addElement(moName);
    if (info != null) {
      values.addElement(info.toString());
    } else {
      values.addElement("");
    }
  }


  /**
   * Get the CMgr information from the the ManagedObject for which this
   * exception is being created.
   */
  public CMgrInfoObject getCMgrInformation() {
    return this.info;
  }
}
