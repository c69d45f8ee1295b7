package com.syrerio.cmgr.cgl.vbox;

import java.awt.Color;

/**
 * Instances of this class are used to override CGL defaults associated
 * with a field. If an integer value is -1 or a color is null, the CGL
 * default should be used.
 *
 */
public class CglFieldDefaults {
 
 /**
  * Override value for a row's pack mode or -1 to use default.
  */
 public int rowPackMode = -1;

 /**
  * Override value for a column's pack mode or -1 to use default.
  */
 public int colPackMode = -1;

 /**
  * Override value for a row's margin or -1 to use default.
  */
 public int rowMargin = -1;

 /**
  * Override value for a column's margin or -1 to use default.
  */
 public int colMargin = -1;

 /**
  * Override value for a row's line style or -1 to use default.
  */
 public int rowLineStyle = -1;

 /**
  * Override value for a column's line style or -1 to use default.
  */
 public int colLineStyle = -1;

 /**
  * Override value for a row's line width or -1 to use default.
  */
 public int rowLineWidth = -1;

 /**
  * Override value for a column's line width or -1 to use default.
  */
 public int colLineWidth = -1;

 /**
  * Override value for the line color or null to use default.
  */
 public Color lineColor = null;

 /**
  * Override value for the etch color or null to use default.
  */
 public Color etchColor = null;
}
