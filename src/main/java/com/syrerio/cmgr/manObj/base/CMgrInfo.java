package com.syrerio.cmgr.manObj.base;

/**
 * Implemented by objects that can report their vendor context and their management counters.
 */
public interface CMgrInfo {

  /**
   * Returns the vendor, version, date, module context.
   */
  public CMgrInfoObject getCMgrInfoObject();


  /**
   * Returns the <code>ManagementInfo</code> object for this object.
   * This object contains things like owner, counters, etc.
   */
  public ManagementInfo getManagementInfo();

}
