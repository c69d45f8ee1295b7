package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.Version;

import java.util.Date;

/** 
 *  This class holds the definitions of the versions of the DCE 
 *  dceMO and of JDCE
 */
final class Versions {


  // ******** CHANGE EACH TIME A NEW RELEASE OF THIS MO IS DELIVERED ******

  private static final String VERSION = "3.7.1.11";

  /**
   * VERSION and TYPE form DCE_MO_VERSION, which getJNI attaches to the jdcelib.jar requirement.
   */
  private static final short TYPE = Version.RELEASED;

  // ***********************************************************************

  /** Defines the JDCELib requirements */
  static final Version DCE_MO_VERSION = new Version(VERSION,TYPE);

  // ******** CHANGE THIS EACH TIME A NEW RELEASE OF THIS MO IS DELIVERED ******

  /** The release date of this version of this fileproc.  Use the
   *  java.util.Date contructor with milliseconds since Jan 1, 1970 GMT,
   *  GMT being the time zone in which the release is defined.  VM will
   *  convert to the local time when printed.
   */
  static final Date RELEASE_DATE = new Date(1000131148000L);  

  // ********************************
}
