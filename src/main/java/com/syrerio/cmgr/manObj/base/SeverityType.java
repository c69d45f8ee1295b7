package com.syrerio.cmgr.manObj.base;

/**
 * SeverityType.
 * <p>
 *
 * The SeverityType interface specifies a set of integers which may
 * be used to specify the severity for an InstrumentationManager
 * alert.
 */
public interface SeverityType {
  /**
   * Number of severity levels for an alert
   */
  public final static int TOTAL_SEVERITY = 5;

  /**
   * MINOR severity level. If this severity is associated with an
   * alert, the user may wish to consider the alert, but does not have to
   * act upon it. This level is the least severe of the availbale levels in
   * SeverityType.
   */
  public final static int MINOR = 0;

  /**
   * MEDIUM severity level. If this severity is associated with an
   * alert, the user should act upon it. However, it is not an emergency.
   * Rather, it is more likely that the associated condition would need
   * to persist for some time before it could and should be considered an
   * emergency. This level is more severe than MINOR, but less severe 
   * than MAJOR.
   */
  public final static int MEDIUM = 1;

  /**
   * MAJOR severity level. If this severity is associated with an
   * alert, the user should act upon it immediately. However, it does not
   * have to be considered the sole thing acted upon at that time. This level is
   * less severe than SEVERE, but more severe than MEDIUM.
   */
  public final static int MAJOR = 2;

  /**
   * SEVERE severity level. If this severity is associated with an
   * alert, the user should act upon it immediately. In fact, it should be
   * considered the sole thing to act upon. This level is less severe than
   * CRITICAL, but more severe than MAJOR.
   */
  public final static int SEVERE = 3;

  /**
   * CRITICAL severity level. If this severity is associated with an
   * alert, the user should act upon it immediately. In fact, it should
   * be considered the sole thing to act upon, otherwise the associated
   * condition may result in loss of mission. It is the most severe of
   * the available levels in SeverityType.
   */
  public final static int CRITICAL = 4;
}
