package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * @brief Container for an image on the ViewBox.  ViewBox uses this to draw the
 *        image on the screen, and provides methods useful for determining
 *        layout of fields containing images.
 */
public class FieldImage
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
  private CglImageIcon image;
  private int layout;

  /**
   * Create a FieldImage with the given image and alignment.
   */
  public FieldImage(CglImageIcon image, int layout)
  {
    this.image = null;

    // The layout is stored before the null check, so a FieldImage built from a null icon keeps the
    // caller's alignment but holds no image.
    this.layout = layout;
    if(image == null)
      return;

    this.image = image;
  }

  /**
   * Make a nice display of this object.
   */
  public String toString()
  {
    if(image != null)
      return image.getDescription();
    return "No image";
  }

  /**
   * Re-read the icon through ImageFile.  Does not change dimensions.
   */
  public void resetIcon()
  {
    if (image == null) {
      return;
    }
    // The cast requires readIcon to hand back a CglImageIcon; any other type throws
    // ClassCastException here.
    image = (CglImageIcon) ImageFile.readIcon(image);
  }

  /**
   * Set the layout as appropriate to the alignment passed in.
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
    // With no image every size query reports zero, so an empty image takes no room in column
    // layout.
    if (image != null) {
      return new Dimension(image.getIconWidth(), image.getIconHeight());
    }
    else {
      return new Dimension(0, 0);
    }
  }

  /**
   * @return The current width of this item as used by this fields layout.
   */
  public final int getWidth()
  {
    if (image != null) {
      return image.getIconWidth();
    }
    else {
      return 0;
    }
  }

  /**
   * @return The current height of this item as used by this fields layout.
   */
  public final int getHeight()
  {
    if (image != null) {
      return image.getIconHeight();
    }
    else {
      return 0;
    }
  }

  /**
   * Perform a render of this FieldImage at the current position.
   * @param[in] gc Graphics context to use for the render.
   * @param[in] rect The position and size we've been allotted.
   * @param[in] background The background color for this render.
   */
  public void draw(Graphics gc, Rectangle rect, Color background)
  {
    int x, y, width, height, theWidth;

    if(image == null)
      return;

	  //
	  //	Compute height and position.
    //
	  y = rect.y;
	  height = rect.height;
	  // theWidth briefly holds the icon height here; it is reused for the width further down.
	  theWidth = image.getIconHeight();
    if(rect.height > theWidth)
    {
	    // Centers the image vertically, for example a 30 pixel row and a 16 pixel icon gives y
	    // offset 7.
	    y += (rect.height  - theWidth)/2;
	    height = theWidth;
    }

	  //
	  //	Compute width adjustment and x position.
    //
    x = rect.x;
    width = rect.width;
    theWidth = image.getIconWidth();

    if (rect.width > theWidth)
    {
      // NO_PREF centers like CENTER and LEFT leaves x unchanged; a 100 pixel column and a 40 pixel
      // icon gives 30 for CENTER and 60 for RIGHT.
      if (layout == CENTER || layout == NO_PREF)
        x += (rect.width  - theWidth)/2;
      else if (layout == RIGHT)
        x += rect.width  - theWidth;
	    width = theWidth;
    }

    gc.setColor(background);

    // Only x and y are used, so an icon larger than rect is drawn at full size from the corner;
    // the width and height worked out above are not applied.
    gc.drawImage(image.getImage(), x, y, null);
  }
}
