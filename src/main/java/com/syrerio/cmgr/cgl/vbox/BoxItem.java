package com.syrerio.cmgr.cgl.vbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the square expand/collapse control for one ViewBoxItem: '+' when collapsed, '-' when
 * expanded, 'x' when busy.
 */
public class BoxItem {
  protected Rectangle boundingBox = new Rectangle();
  protected int symbolIndent = 2;
  protected Color lineColor = Color.black;

  protected ViewBoxItem item = null;
  
  // for empty-box draw
  protected boolean lastItem = false;

  /**
   * Constructs a BoxItem.
   *
   * @param  item  The ViewBoxItem associated with this box item.
   * @param  size  The size of the box in pixels. This is the height and width 
   *               of the controller.
   * @param  symbolIndent  The number of pixels to indent the '+' and '-' relative
   *               to the box border. The indent is the same for all four sides
   *               of the box.
   * @param  lineColor  The color to use for drawing the box.
   */
  public BoxItem(ViewBoxItem item, int size, int symbolIndent, Color lineColor) {
    this.item = item;
    // The box is always square.
    boundingBox.height = boundingBox.width = size;
    this.symbolIndent = symbolIndent;
    this.lineColor = lineColor;
  }

  public final Rectangle getBounds() { return boundingBox; }
  public final ViewBoxItem getItem() { return item; }
  public final void setStartPoint(int x, int y) {
    boundingBox.x = x;
    boundingBox.y = y;
  }
  public final void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public void setSymbolIndent(int symbolIndent) {
    // Clamps the indent so at least 3 pixels of symbol remain: with width 11 and indent 5, 10 > 8,
    // so the indent becomes 4.
    if (symbolIndent * 2 > boundingBox.width - 3)
      symbolIndent = (boundingBox.width - 3) / 2;
    this.symbolIndent = symbolIndent;
  }

  /**
   * Draws the box item.
   */
  public void draw(Graphics g) {
    ViewBox viewBox = item.getViewBox();

    // Is this just drawing an empty item?
    if (!viewBox.drawBoxIfItemEmpty && item.childrenShown && item.getNumChildren() == 0) {
      int cy = boundingBox.y + boundingBox.height / 2;
      int cx = boundingBox.x + boundingBox.width / 2;
      int ysize = 0;
      // The last item's vertical line stops at the centre, making an 'L' shape rather than a 'T'.
      if(lastItem)
	 ysize = boundingBox.y + boundingBox.height / 2;
      else ysize = boundingBox.y + boundingBox.height;
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      g.drawLine(cx, boundingBox.y, cx, ysize);
      g.drawLine(cx, cy, boundingBox.x + boundingBox.width, cy);
      g.setColor(oldColor);
      return;
    }

    // Fill if non-null, otherwise just draw outline
    Color fill_color = viewBox.getControlFillColor();
    if(fill_color != null) {
      g.setColor(fill_color);
      // Width and height are reduced by one so the fill and outline cover exactly size pixels.
      g.fillRect(boundingBox.x, boundingBox.y, boundingBox.width-1, boundingBox.height-1);
    }
    boolean draw_box_shadow = true;

    Color oldColor = g.getColor();
    g.setColor(lineColor);
    g.drawRect(boundingBox.x, boundingBox.y, boundingBox.width-1, boundingBox.height-1);

    int cy = boundingBox.y + boundingBox.height / 2; // center y position
    int ty = boundingBox.y + symbolIndent; // top y position
    int by = boundingBox.y + boundingBox.height - symbolIndent - 1; // bottom y position
    int rx = boundingBox.x + boundingBox.width - symbolIndent - 1; // right x position
    int lx = boundingBox.x + symbolIndent; // left  x position

    // Horizontal stroke of the symbol, always drawn.
    g.drawLine(lx, cy, rx, cy);

    Color topLeftColor = Color.gray;
    Color btmRightColor = Color.white;
    boolean switch_clrs = false;

    // A busy item gets an 'x'; collapsed items get the vertical
    // stroke that turns the '-' into a '+'.
    if (item.busy)  {
      g.drawLine(lx, ty, rx, by);
      g.drawLine(lx, by, rx, ty);
    }
    else if (!item.childrenShown) {
        int cx = boundingBox.x + boundingBox.width / 2;
        g.drawLine(cx, ty, cx, by);
        switch_clrs = true;
    }

    // Draw the shadowed area.
    if (draw_box_shadow) {
      // Swapping the colours makes collapsed boxes look raised and expanded ones look sunken.
      if (switch_clrs) {
        Color sv_clr = topLeftColor;
        topLeftColor = btmRightColor;
        btmRightColor = sv_clr;
      }
      int ulx = boundingBox.x + 1;
      int uly = boundingBox.y + 1;
      int urx = boundingBox.x + boundingBox.width - 2;
      int lly = boundingBox.y + boundingBox.height - 2;
      /* right side */
      g.setColor(btmRightColor);
      g.drawLine(urx, uly, urx, lly);
      /* lower line */
      g.drawLine(ulx, lly, urx, lly);
      /* upper line */
      g.setColor(topLeftColor);
      g.drawLine(ulx, uly, urx, uly);
      /* left side */
      g.drawLine(ulx, uly, ulx, lly - 1);
    }

    g.setColor(oldColor);
  }
};
