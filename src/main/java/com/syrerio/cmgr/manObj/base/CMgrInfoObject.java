package com.syrerio.cmgr.manObj.base;

/**
 * Plain holder of vendor, version, date and module; every field may be null and has a setter.
 */
public final class CMgrInfoObject
implements java.io.Serializable, java.lang.Cloneable
{

  private String vendor = null;

  private String version = null;

  private java.util.Date date = null;

  private String module = null;

  public CMgrInfoObject(String vendor, String version, java.util.Date date, String module) {
    this.vendor = vendor;
    this.version = version;
    this.date = date;
    this.module = module;
  }


  /**
   * A shallow copy: the Date is shared with the original, so changing it through one copy also
   * changes the other.
   */
  public Object clone()
  {
    return new CMgrInfoObject(vendor, version, date, module);
  }


  /**
   * access method for the vendor info
   */

  public final String getVendor(){
    return vendor;
  }

  /**
   * access method for the version
   */
  public final String getVersion(){
    return version;
  }

  /**
   * access method for the date
   */
  public final java.util.Date getDate(){
    return date;
  }

  /**
   * access method for the module context as string
   */
  public final String getModule(){
    return module;
  }

  /**
   * access method for the vendor info
   */
  public final void setVendor(String str){
    vendor = str;
  }

  /**
   * access method for the version
   */
  public final void setVersion(String str){
    version = str;
  }

  /**
   * access method for the date
   */
  public final void setDate(java.util.Date min){
    date = min;
  }

  /**
   * access method for the module
   */
  public final void setModule(String str){
    module = str;
  }
}
