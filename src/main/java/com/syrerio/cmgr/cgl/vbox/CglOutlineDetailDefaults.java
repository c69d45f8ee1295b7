package com.syrerio.cmgr.cgl.vbox;

/**
 * @brief Container for default style settings for outline views.
 */
public class CglOutlineDetailDefaults extends CglFieldDefaults
{
  /**
   * Do we show first level children?  These are the toplevel children of the
   * outline view's root node.
   */
  public boolean drawFirst;
  /**
   * The number of horizontal pixels to indent for children.
   */
  public int itemIndent;
  /**
   * The size of the open/collapsed indicator box (in pixels).
   */
  public int boxSize;
  /**
   * The number of horizontal pixels to indent the box drawing.
   */
  public int boxSymbolIndent;
  /**
   * The number of pixels between items.
   */
  public int separation;

  /**
   * Numeric settings start at -1 and drawFirst at false; only the shown values are set here, and
   * no other meaning of -1 is established in this file.
   */
  public CglOutlineDetailDefaults() {
    super();
    drawFirst = false;
    itemIndent = -1;
    boxSize = -1;
    boxSymbolIndent = -1;
    separation = -1;
  }
}
