/*
 * Groups the integer codes used to manage DCE: component indices 0 through 8 for the daemons
 * tested, time service roles 0 through 3, courier roles 0 through 2, and implementation
 * identifiers 0 through 10, with 0 meaning unknown.
 */
package com.syrerio.cmgr.manObj.dce;

/**
 * An interface that provides status information for DCE
 */


public interface DceStatusConstants {
  // Different dce components that we test
  public static final int DCED = 0;
  public static final int SECD = 1;
  public static final int CDSADV = 2;
  public static final int CDSD = 3;
  public static final int GDAD = 4;
  public static final int DTSD = 5;
  public static final int DTS_NULL_PROVIDER = 6;
  public static final int DTS_NTP_PROVIDER = 7;
  public static final int AUDITD = 8;
  /**
   * NUM_STATS counts the component indices 0 through 8; ALL_DCE shares the value 9, one past the
   * last index.
   */
  public static final int NUM_STATS = 9;
  public static final int ALL_DCE = 9;

  /**
   * Time service roles, ordered from none (0) to global (3).
   */
  public static final int DTS_NONE = 0;
  public static final int DTS_CLIENT = 1;
  public static final int DTS_LOCAL = 2;
  public static final int DTS_GLOBAL = 3;
  
  // Courier role constants
  public static final int NON_COURIER = 0;
  public static final int COURIER = 1;
  public static final int BACKUP_COURIER = 2;
  
  /// DCE Constants
  public static final int UNKNOWN_DCE = 0;
  /**
   * Implementation identifiers 1 through 10 follow UNKNOWN_DCE at 0.
   */
  public static final int TRANSARC = 1;
  public static final int DASCOM_SOL = 2;
  public static final int AIX = 3;
  public static final int DIGITAL_UNIX = 4;
  public static final int HPUX = 5;
  public static final int IRIX = 6;
  public static final int DASCOM_NT = 7;
  public static final int DIGITAL_NT = 8;
  public static final int GRADIENT_NT = 9;
  public static final int GRADIENT_MAC = 10;
}
