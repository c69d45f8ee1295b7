package com.syrerio.cmgr.cgl.vbox;

/**
 * Instances of this class are used to override CGL defaults associated
 * with icon layout. If a particular value is -1 the default should
 * be used.
 *
 */
public class CglIconDefaults {

  /**
   * Override value for packMode or -1 if default to be used.
   */
  public int packMode = -1;

  /**
   * Override value for orientation or -1 if default to be used.
   */
  public int orientation = -1;

  /**
   * Override value for rowOffset or -1 if default to be used.
   */
  public int rowOffset = -1;

  /**
   * Override value for columnOffset or -1 if default to be used.
   */
  public int columnOffset = -1;

  /**
   * Override value for separation or -1 if default to be used.
   */
  public int separation = -1;

  /**
   * Override value for outsideLocation or -1 if default to be used.
   */
  public int outsideLocation = -1;

}
