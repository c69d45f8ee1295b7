package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Vector;

/**
 * @brief Manager class for the graphic presentation of an item's data.
 */
public class FieldItem
{
  /**
   * Bounding box of this object.
   */
  protected Rectangle boundingBox = new Rectangle();

  /**
   * The suitably sized objects for drawing in each column.
   */
  protected Vector drawnObjs = new Vector(20); // arbitrary size

  /**
   * The preferred size of each column, for layout purposes.
   */
  protected Vector prefSizes = new Vector(20); // arbitrary size

  /**
   * List of the columns that need to have the text munged.
   */
  protected Vector mungeCols = null;

  /**
   * Save the total height so we don't need to keep recalculating it.
   */
  protected int totalHeight;

  /**
   * Used temporarily when drawing objects.
   */
  protected int drawnObjHeight, drawnObjWidth;

  /**
   * The field item we're representing.
   */
  protected ViewBoxItem item = null;

  /**
   * Do we need to recalculate the size next time anyone asks?
   */
  protected boolean recalcSize = true;

  protected FieldItem()
  {
    // Does nothing, protected.
  }

  /**
   * The view argument is not kept; every method that needs the view takes it again as a parameter.
   */
  public FieldItem(ViewBoxItem item, FieldView fv)
  {
    this.item = item;
  }

  /**
   * Call if sizing things change for any reason, like special icons, a
   * different font, any size modification is being performed, etc.  The
   * columns are rearranged the next time sizes or bounds are requested.
   */
  public void invalidate()
  {
    recalcSize = true;
  }

  /**
   * Get the starting point and size, suitable for a hit test.
   * @param[in] fv Used in case we have to recalulate the bounds.
   */
  public Rectangle getBounds(FieldView fv)
  {
    // Sizes are recomputed lazily, only when invalidate() has set recalcSize since the last
    // arrangeColumns.
    if(recalcSize)
      arrangeColumns(fv);

    return boundingBox;
  }

  /**
   * Returns the collection of preferred sizes, suitable for layout
   * purposes, then hands back the object to the caller.
   * @param[in] fv Used in case we have to recalculate preferred sizes.
   */
  public Vector getPreferredSizes(FieldView fv)
  {
    if(recalcSize)
      arrangeColumns(fv);

    // Hands back a shallow copy, so callers may reorder the list without touching this item's
    // cached sizes.
    return (Vector)prefSizes.clone();
  }

  /**
   * Return the height that is minimally necessary to display this object.
   */
  public final int getPreferredHeight(FieldView fv)
  {
    if(recalcSize)
      arrangeColumns(fv);
    return totalHeight;
  }

  /**
   * Sets the location for this item on the canvas.
   */
  public void setStartPoint(int x, int y)
  {
    boundingBox.x = x;
    boundingBox.y = y;
    item.setStartPoint(x, y);
  }

  /**
   * Sets the size for this item, these sizes are used in item hit testing.
   * This method does not recalculate layout parameters of its own; the caller
   * is supposed to do this.
   * @param[in] width The new width to assign to this item
   * @param[in] height The new height to assign to this item
   */
  public void setSize(int width, int height)
  {
    boundingBox.width = width;
    boundingBox.height = height;
    item.setSize(width, height);
  }

  /**
   * Return a vector of drawable objects.  The vector is not guaranteed to
   * be current, that is, it needs to be regenerated after invalidate() has
   * been called.  If you want to guarantee that this vector is current,
   * first call:
   *
   *   getPreferredSizes(fv).
   *
   * @return The collection of drawable objects.
   */
  public Vector getDrawnObjects()
  {
    if(drawnObjs == null)
      return null;

    return (Vector)drawnObjs.clone();
  }

  /**
   * Do the layout of the columns, then put the final drawable at the
   * correct spot.
   * @param[in] fv The view we're displaying ourself in
   */
  public void arrangeColumns(FieldView fv)
  {
    // The flag is cleared first, so an item with no column objects stays arranged with empty lists
    // and zero height until invalidated again.
    recalcSize = false;
    drawnObjs.removeAllElements();
    prefSizes.removeAllElements();
    totalHeight = 0;

    Vector columnObjs = item.columnObjs;
    if(columnObjs == null || columnObjs.size() == 0)
      return;

    // Component objects in columns have to be added to the ViewBox.  Keep
    // them hidden until draw() has given them a location.
    for(int i=0; i<columnObjs.size(); i++)
    {
      if(columnObjs.elementAt(i) instanceof Component)
      {
        Component comp = (Component)columnObjs.elementAt(i);
        comp.setVisible(false);
        // Adds the component only when its parent is not the view's ViewBox, so a repeated arrange
        // never adds it twice.
        if(comp.getParent() != fv.viewBox)
          fv.viewBox.addViewBoxComponent(comp);
      }
    }

    // Compute sizes required for this item.
    int count = 0;
    int colNum = 0;

    // Walks display positions 0, 1, 2 and so on until getRealColumn returns -1; each position maps
    // to an index into item.columnObjs.
    while((colNum = fv.getRealColumn(count++)) != -1)
    {
      // A display column past the end of this item's data gets a null drawable and width 0, so
      // drawnObjs and prefSizes stay aligned with display positions.
      if(colNum < columnObjs.size())
      {
        drawnObjs.addElement(getDrawnObject(colNum));
        prefSizes.addElement(new Integer(drawnObjWidth));
        // Row height is the tallest drawable across all columns.
        if (totalHeight < drawnObjHeight)
        {
          totalHeight = drawnObjHeight;
        }
      }
      else  // put a null where this should be
      {
        drawnObjs.addElement(null);
        prefSizes.addElement(new Integer(0));
      }
    }
  }

  /**
   * Draw this item using the column layout of the given view.
   * @param[in] g Graphics context to use for all drawing
   * @param[in] fv The view we're displaying ourself in
   */
  public void draw(Graphics g, FieldView fv)
  {
    if(item == null || item.viewBox == null || drawnObjs.size() == 0)
      return;

    Color background = item.viewBox.fieldBackground;
    Color foreground = item.viewBox.fieldForeground;
    boolean drawHighlight = false;
    boolean drawDashes = false;

    // Highlight wins over flashing, and flashing wins over the cursor outline; only one of the
    // three adornments is drawn.
    if(item.isHighlighted())
    {
      foreground = item.viewBox.getSelectionForeground();
      background = item.viewBox.getSelectionBackground();
      drawHighlight = true;
    }
    else if(item.isFlashing() && item.getFlashColor() != null)
    {
      background = item.getFlashColor();
      drawHighlight = true;
    }
    else if(item == item.viewBox.cursorItem)
      drawDashes = true;

    Vector colBounds = fv.columnBounds;
    Color oldColor = g.getColor();

    // Fill the object in with the background.  Set highlights, draw boxes and
    // dashes, perform other adornment tasks.
    if(drawHighlight)
    {
      g.setColor(background);
      g.fillRect(boundingBox.x, boundingBox.y, boundingBox.width,
                 boundingBox.height);
    }
    else if(drawDashes)
    {
      g.setColor(item.viewBox.getSelectionBackground());

      int x = boundingBox.x;
      int y = boundingBox.y;
      // maxWidth and maxHeight are the last pixel inside the box, not one past it.
      int maxWidth = boundingBox.x + boundingBox.width - 1;
      int maxHeight = boundingBox.y + boundingBox.height - 1;

      // Draws 5 pixel dashes every 10 pixels along the top and bottom edges; on a 23 pixel wide
      // box they span x 0 to 5, 10 to 15 and 20 to 22.
      while(x < maxWidth)
      {
        int x1 = x+5;
        if(x1 > maxWidth)
          x1 = maxWidth;

        g.drawLine(x, y, x1, y);
        g.drawLine(x, maxHeight, x1, maxHeight);
        x += 10;
      }

      x = boundingBox.x;
      // Same dash pattern down the left and right edges; y restarts at the box top because the
      // loop above never changes it.
      while(y < maxHeight)
      {
        int y1 = y+5;
        if(y1 > maxHeight)
          y1 = maxHeight;

        g.drawLine(x, y, x, y1);
        g.drawLine(maxWidth, y, maxWidth, y1);
        y += 10;
      }
    }

    // Draw the items on the screen.  Draw each object according to its
    // preferred alignment and the layout.  Put objects in clipping regions
    // so nothing gets drawn past the boundaries of the allotted space.
    Rectangle clipRect = new Rectangle(boundingBox);
    // drawnObjs is indexed by display position, so it lines up with colBounds; the real column is
    // looked up again only to get the alignment.
    for(int i=0;
        i<colBounds.size() && i<drawnObjs.size(); i++)
    {
      Object drawMe = drawnObjs.elementAt(i);
      if(drawMe == null)
        continue;

      Rectangle r = (Rectangle)colBounds.elementAt(i);
      clipRect.x = r.x;
      clipRect.width = r.width;

      int realColNum = fv.getRealColumn(i);

      if(drawMe instanceof FieldString)
      {
        g.setColor(foreground);
        ((FieldString)drawMe).setLayout(fv.getColumnAlignment(realColNum));

        // Strings draw in view coordinates while the clip rectangle is moved the other way; both
        // are undone right after so later columns see unchanged state.
        g.translate(item.viewBox.dx, item.viewBox.dy);
        clipRect.translate(-item.viewBox.dx, -item.viewBox.dy);
        ((FieldString)drawMe).draw(g, clipRect);
        clipRect.translate(item.viewBox.dx, item.viewBox.dy);
        g.translate(-item.viewBox.dx, -item.viewBox.dy);
      }
      else if(drawMe instanceof FieldImage)
      {
        g.setColor(background);
        ((FieldImage)drawMe).setLayout(
                                       fv.getColumnAlignment(realColNum));
        ((FieldImage)drawMe).draw(g, clipRect, background);
      }
      else if(drawMe instanceof Component)
      {
        // Just move the component into place and turn it on.
        ((Component)drawMe).setVisible(false);
        ((Component)drawMe).setLocation(clipRect.x - item.viewBox.dx,
                                        clipRect.y - item.viewBox.dy);
        ((Component)drawMe).setVisible(true);
      }
    }

    // Restore the original color.
    g.setColor(oldColor);
  }

  /**
   * Tell me, is the column passed in "munged", that is, is the text in it
   * turned into something which cannot be displayed.
   * @param[in] realColumnNum The column index to check
   * @return true if column is munged
   * @return false if column is not munged
   */
  public final boolean getMungeColumn(int realColumnNum)
  {
    boolean retVal = false;
    if(mungeCols != null &&
       mungeCols.contains(new Integer(realColumnNum)))
    { retVal = true; }

    return retVal;
  }

  /**
   * Set whether the column passed in should be "munged", that is, is the
   * text in it turned into something which cannot be displayed.
   * @param[in] realColumnNum The column index to set
   * @param[in] hideVal true if column is munged, false otherwise.
   */
  public void setMungeColumn(int realColumnNum, boolean hideVal)
  {
    Integer thisCol = new Integer(realColumnNum);
    if(hideVal)
    {
      // The munge list exists only while it holds at least one column and goes back to null when
      // the last one is removed.
      if(mungeCols == null)
        mungeCols = new Vector(5, 5);

      // A column is recorded at most once.
      if(! mungeCols.contains(thisCol))
        mungeCols.addElement(thisCol);
    }
    else if(mungeCols != null)
    {
      mungeCols.removeElement(thisCol);
      if(mungeCols.size() == 0)
        mungeCols = null;
    }
  }

  /**
   * Call when the icon policy or font changes.  Reloads images, refreshes
   * string fonts and invalidates the layout.
   */
  public void resetIcons()
  {
    // Only drawables that already exist are refreshed; invalidate() then makes the next size
    // request rebuild all of them.
    for(int i=0; i<drawnObjs.size(); i++)
    {
      if (drawnObjs.elementAt(i) == null)
      {
        continue;
      }
      else if(drawnObjs.elementAt(i) instanceof FieldImage)
      {
        ((FieldImage)drawnObjs.elementAt(i)).resetIcon();
      }
      else if(drawnObjs.elementAt(i) instanceof FieldString)
      {
        ((FieldString)drawnObjs.elementAt(i)).setFont(item.viewBox.stringFont,
                                                      item.viewBox.stringMetrics);
      }
    }

    invalidate();
  }

  /**
   * Figure out if this is a string, number, image, date or component and
   * construct an appropriately sized drawable for it.  Other objects yield
   * null.
   * @param[in] colNum The number of the column we're fetching for.
   * @return The object that represents drawing for this column
   */
  protected Object getDrawnObject(int colNum)
  {
    // colNum must be a valid index into item.columnObjs; arrangeColumns checks this before
    // calling.
    Object obj = item.columnObjs.elementAt(colNum);

    boolean mungeMe = false;
    if(mungeCols != null &&
       mungeCols.contains(new Integer(colNum)))
    { mungeMe = true; }

    Object retObj = null;
    // Width and height are reset so that an unsupported type leaves zero size and a null result.
    drawnObjWidth = 0;
    drawnObjHeight = 0;

    if((obj instanceof String) || (obj instanceof Number))
    {
      // A munged column shows a fixed mask whatever its length; only strings and numbers are
      // masked.
      if(mungeMe)
        obj = "*****";

      FieldString fs = new FieldString(obj.toString(),
                                       item.viewBox.stringFont,
                                       item.viewBox.stringMetrics,
                                       FieldString.CENTER);
      drawnObjHeight = fs.getHeight();
      drawnObjWidth = fs.getWidth();
      retObj = fs;
    }
    else if(obj instanceof CglImage)
    {
      // A CglImage with no icon falls back to its toString text; one whose icon has no image
      // yields null and zero size.
      CglImageIcon cglImage = (CglImageIcon)((CglImage)obj).getIcon();
      if(cglImage == null)
      {
        FieldString fs = new FieldString(obj.toString(),
                                         item.viewBox.stringFont,
                                         item.viewBox.stringMetrics,
                                         FieldString.CENTER);

        drawnObjHeight = fs.getHeight();
        drawnObjWidth = fs.getWidth();
        retObj = fs;
      }
      else
      {
        if(cglImage.getImage() != null)
        {
          FieldImage fi = new FieldImage(cglImage,
                                         FieldImage.CENTER);
          drawnObjHeight = fi.getHeight();
          drawnObjWidth = fi.getWidth();
          retObj = fi;
        }
      }
    }
    else if(obj instanceof CglImageIcon)
    {
      CglImageIcon cglImage = (CglImageIcon)obj;
      if(cglImage.getImage() != null)
      {
        FieldImage fi = new FieldImage(cglImage,
                                       FieldImage.CENTER);
        drawnObjHeight = fi.getHeight();
        drawnObjWidth = fi.getWidth();
        retObj = fi;
      }
    }
    else if(obj instanceof Date)
    {
      FieldString fs = new FieldString(item.viewBox.dateFormat.
                                       format((Date)obj),
                                       item.viewBox.stringFont,
                                       item.viewBox.stringMetrics,
                                       FieldString.CENTER);

      drawnObjHeight = fs.getHeight();
      drawnObjWidth = fs.getWidth();
      retObj = fs;
    }
    else if(obj instanceof Component)
    {
      // Components are sized to their preferred size here; the column width does not change it.
      Dimension prefSize = ((Component)obj).getPreferredSize();
      drawnObjHeight = prefSize.height;
      drawnObjWidth = prefSize.width;

      ((Component)obj).setSize(prefSize.width, prefSize.height);
      retObj = obj;
    }

    return retObj;
  }
}
