package com.syrerio.cmgr.cgl.vbox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * @brief Container system managing strings on the ViewBox.  Supports
 *        multiline strings.
 *
 */
public class FieldString
{
  /**
   * Special value used for preferred alignment column.
   */
  public static final int NO_PREF = -1;
  /**
   * Alignment values used by setLayout.
   */
  public static final int LEFT    =  0;
  public static final int CENTER  =  1;
  public static final int RIGHT   =  2;

  //
  // The raw data
  //
  private Vector strings;
  private Font   font;
  private FontMetrics metrics;

  private int layout;
  private Dimension size;

  /**
   * Create a FieldString with alignment settings specified by the caller.
   */
  public FieldString(String string, Font font, FontMetrics metrics,
                     int layout)
  {
    this.strings = new Vector();
    this.font = null;
    this.metrics = null;

    this.size = null;

    this.layout = layout;
    // A null string gives no lines, and size stays null, so getWidth and getHeight would throw
    // NullPointerException until setFont is called.
    if(string == null)
    {
      this.font = font;
      this.metrics = metrics;
      return;
    }

    // Splits on newline only; consecutive or trailing newlines make no empty lines, so "a\n\nb"
    // becomes two lines.
    StringTokenizer st = new StringTokenizer(string, "\n");
    while(st.hasMoreTokens())
    {
      String line = st.nextToken();
      strings.addElement(line);
    }

    setFont(font, metrics);
  }

  /**
   * Convert contained strings to a nice looking format.
   */
  public String toString()
  {
    String retStr = "";
    for(int i=0; i < strings.size(); i++)
    {
      // Lines are joined with spaces for display; getString joins them with newlines instead.
      retStr += strings.elementAt(i);
      if(i != strings.size()-1)
        retStr += " ";
    }

    return retStr;
  }

  /**
   * Return the contained string.
   */
  public String getString()
  {
    String retStr = "";
    for(int i=0; i < strings.size(); i++)
    {
      retStr += strings.elementAt(i);
      if(i != strings.size()-1)
        retStr += "\n";
    }

    return retStr;
  }

  /**
   * Set the layout as appropriate to the alignment passed in.
   *
   * @param[in] layout currently CENTER, LEFT or RIGHT
   */
  public final void setLayout(int layout)
  {
    this.layout = layout;
  }

  /**
   * @return The current dimensions of this field.
   */
  public final Dimension getSize()
  {
    return size;
  }

  /**
   * @return The current width of this item as used by this fields layout.
   */
  public final int getWidth()
  {
    return size.width;
  }

  /**
   * @return The current height of this item as used by this fields layout.
   */
  public final int getHeight()
  {
    return size.height;
  }

  /**
   * Set a font and font metrics on this string.
   *
   * @param[in] font The font for text in this string
   */
  public void setFont(Font font, FontMetrics metrics)
  {
    int width = 0;
    int height = 0;

    // size is replaced even on an empty string, giving 0 by 0.
    size = new Dimension(0, 0);
    this.font = font;
    this.metrics = metrics;

    for(int i=0; i < strings.size(); i++)
    {
      String line = strings.elementAt(i).toString();
      width = Math.max(width, metrics.stringWidth(line));
      // Height is the line count times the font's line height, for example 3 lines at 14 pixels
      // gives 42.
      height += metrics.getHeight();
    }

    size = new Dimension(width, height);
  }

  /**
   * Perform a render of this FieldString at the current position.
   *
   * @param [in] gc The graphics context to use for the render
   * @param [in] rect The location and size we've been allotted.
   */
  public void draw(Graphics gc, Rectangle rect)
  {
    draw(gc, rect, false); // don't etch by default
  }

  /**
   * Perform a render of this FieldString at the current position.
   *
   * @param [in] gc The graphics context to use for the render
   * @param [in] rect The location and size we've been allotted.
   * @param [in] draw_etched use an "etched" appearance?
   */
  public void draw(Graphics gc, Rectangle rect, boolean draw_etched)
  {
    int height, ascent, x, y, width;

    height = metrics.getHeight();
    ascent = metrics.getAscent();

    // Centers the whole block vertically and moves down by the ascent because drawString places
    // text on its baseline.
    y = rect.y + (rect.height - size.height)/2 + ascent;

    for(int i=0; i<strings.size(); i++)
    {
      String s = (String)strings.elementAt(i);
      width = metrics.stringWidth(s);

      Rectangle oldClip = null;
      x = rect.x;

      // An over-wide line is drawn left aligned whatever the layout; alignment applies only when
      // the line fits.
      if(rect.width <= width)
      {
        // Truncate the string until it fits the allotted width.
        while(rect.width < width && s.length() > 0)
        {
          // Drops two characters at a time, so the result can end up to one character shorter than
          // what would fit.
          s = s.substring(0, Math.max(0, s.length()-2));
          width = metrics.stringWidth(s);
        }
      }
      else
      {
      if(layout == CENTER)
        x += (rect.width - width)/2;
      else if(layout == RIGHT)
        x += rect.width - width;
      }

      if (draw_etched) {
        // draw white string one pixel down and to the right
        Color sv_color = gc.getColor();
        gc.setColor(Color.white);
        // The white copy is drawn first so the main text lands on top of it.
        gc.drawString(s, x+1, y+1);
        gc.setColor(sv_color);
      }

      gc.drawString(s, x, y);
      y += height;
    }
  }
}
