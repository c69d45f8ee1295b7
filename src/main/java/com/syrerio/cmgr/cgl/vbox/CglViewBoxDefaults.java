/*
 * Groups view box style settings in public fields that callers read and write directly; the
 * constructor starts every color and the font at null, the highlight mode at -1, and both flags at
 * true.
 */
package com.syrerio.cmgr.cgl.vbox;

import java.awt.Color;
import java.awt.Font;

/**
 * @brief Container class for defaults values.
 */
public class CglViewBoxDefaults
{
  //
  // Color information
  //
  public Color iconBackground;
  public Color iconForeground;
  public Color outlineBackground;
  public Color outlineForeground;
  public Color fieldBackground;
  public Color fieldForeground;
  public Color listBackground;
  public Color listForeground;
  public Color controlFillColor;
  public Color filterFillColor;
  public Color selectionBackground;
  public Color selectionForeground;
  public int   selectionHighlightMode;
  public Font  textFont;

  //
  // Some ViewBox specifics
  //
  public boolean addStatusBar;
  public boolean drawBoxIfItemEmpty;

  /**
   * Create a new instance and assign default values.
   */
  public CglViewBoxDefaults() {
    iconBackground = null;
    iconForeground = null;
    outlineBackground = null;
    outlineForeground = null;
    fieldBackground = null;
    fieldForeground = null;
    listBackground = null;
    listForeground = null;
    controlFillColor = null;
    filterFillColor = null;
    selectionBackground = null;
    selectionForeground = null;
    // The mode is a plain int, so it cannot be null; -1 holds the place that null holds for the
    // color and font settings.
    selectionHighlightMode = -1;
    textFont = null;
    // Unlike the style values above, both flags start as true rather than unset.
    addStatusBar = true;
    drawBoxIfItemEmpty = true;
  }
}
