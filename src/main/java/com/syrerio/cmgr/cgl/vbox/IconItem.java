package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Class representing an icon
 */
public class IconItem implements Cloneable, OrbitItem {

  protected OrbitLayout orbitLayout = null;

  protected Rectangle boundingBox = new Rectangle();
 
  protected CglImageIcon image = null;
  
  // the original Icon
  public CglImageIcon origImage = null;
  
  protected Rectangle imageBounds = new Rectangle();
  
  protected String string = null;
  
  protected FieldString drawString = null;
  
  protected Rectangle stringBounds = new Rectangle();
  
  protected ViewBoxItem item = null;
  
  protected boolean calcSize = true;
  
  protected boolean busy = false;
  
  // column number in the layout, -1 if not set
  protected int colNum = -1;
  
  /** Constructor
   *  @param image the Icon's image
   *  @param string the Icon's label
   *  @param orbitLayout orbitLayout being used
   *  @param item ViewBoxItem 
   */
  public IconItem(CglImageIcon image, String string, OrbitLayout orbitLayout, ViewBoxItem item) {
    this.image = image;
    this.origImage = image;
    this.string = string;
    this.orbitLayout = orbitLayout;
    this.item = item;
  }
  
  protected IconItem() {
  } //EndConstructor
  
  /**
   * Clone the icon item; the bounding box is copied.
   */
  public Object clone() {
  	// Stays null if super.clone throws, so a caller could receive null.
  	IconItem ii = null;
	
	try {
		// Only boundingBox gets its own copy. The other fields keep the same objects as the
		// original. calcSize is cleared, so the copy keeps the cloned box and does not redo the
		// layout when it is asked for its bounds.
		ii = (IconItem)super.clone();
		ii.boundingBox = new Rectangle(this.boundingBox);
		ii.calcSize = false;
	} catch (CloneNotSupportedException cnse) {
	}

	return ii;  	
  } //EndClone

  /** Returns the centering bounds 
   */
  public Rectangle centerBounds() {
    return imageBounds;
  }  
    
  /** Returns the outside string bounds 
   */
  public Rectangle outsideBounds() {
    return stringBounds;
  }  
    
  /** Returns the bounding box 
   */
  public Rectangle getBounds() {
    if (calcSize) {
      calculateSize();
    }
    return boundingBox;
  }  
    
  public void invalidate() {
    calcSize = true;
  }

  public CglImageIcon getImage() {
    return image;
  }

  public void setImage(CglImageIcon image) {
    // While busy, the new image is only recorded in origImage. It becomes visible when resetImage
    // runs.
    calcSize = true;
    origImage = image;
    if (!this.busy)
        this.image = image;
  }

  public void setBusyImage(CglImageIcon bImage) {
    calcSize = true;
    this.busy = true;
    this.image = bImage;
  }

  /**
   * Shows the last image passed to the constructor or setImage, or null if none was given.
   */
  public void resetImage() {
    calcSize = true;
    this.busy = false;
    this.image = origImage;
  }

  public String getString() {
    return string;
  }

  public void setString(String string) {
    // The cached FieldString is dropped so calculateSize builds it again from the new text. If
    // there is no cached label, the size is still recalculated so a new label gets built.
    if (drawString != null) {
      drawString = null;
    }
    calcSize = true;
    this.string = string;
  }
  
  public int getCenterOfImage() {
    int y = 0;
    // Returns half the image width, or 0 when there is no image.
    if (image != null)
      y = image.getIconWidth() / 2;
    return y;
  }
  
  /** Calculate size of Icon
   */
  public void calculateSize() {
    if (!calcSize) {
      return;
    }
    
    // The flag is cleared before the layout calls, so a call back into getBounds from the layout
    // does not start the size calculation again.
    calcSize = false;

    if (drawString == null && string != null) {
      // Needs item and item.viewBox to be set. Without a label, the string bounds are 0 by 0.
      drawString = new FieldString(string, item.viewBox.getStringFont(), item.viewBox.getStringMetrics(), FieldString.LEFT);
    }
    
    if (drawString != null) {
      Dimension size = drawString.getSize();
      stringBounds.width = size.width; 
      stringBounds.height = size.height; 
    } else {
      stringBounds.height = stringBounds.width = 0;
    } //EndElse
    
    if (image != null) {
      imageBounds.width = image.getIconWidth();
      imageBounds.height = image.getIconHeight();
    } else {
      imageBounds.height = imageBounds.width = 0;
    } //EndElse
    
    // The layout sizes boundingBox from the image and string sizes just set, then places the
    // parts. The final box size is passed on to the view box item.
    orbitLayout.calculateSize(this);

    orbitLayout.placeItem(this, null);
    item.setSize(boundingBox.width, boundingBox.height);
  }
  
  /** Set start point
   *  @param x the x coordinate.
   *  @param y the y coordinate.
   */
  public void setStartPoint(int x, int y) {
    boundingBox.x = x;
    boundingBox.y = y;
  }

  /**
   * Draw the icon using the local coordinates
   * @param g to be drawn to
   */
  public void draw(java.awt.Graphics g) {
  	if (item == null || item.viewBox == null)
  		return;
	
    Color oldColor = g.getColor();
  
    Color textColor  = item.viewBox.iconForeground;
    Color background = item.viewBox.iconBackground;
    
    // imageBounds and stringBounds are kept relative to the box corner; they are shifted here for
    // drawing and shifted back at the end, so every path must reach the restore below.
    imageBounds.translate(boundingBox.x, boundingBox.y);
    stringBounds.translate(boundingBox.x, boundingBox.y);
    
    boolean drawHighlight = false;
    boolean drawDashes    = false;
    
    if (item.isHighlighted()) {
      textColor = item.viewBox.getSelectionForeground();
      background = item.viewBox.getSelectionBackground();
      drawHighlight = true;
     
    } else if (item.isFlashing() && (item.getFlashColor() != null)) {
      background = item.getFlashColor();
      drawHighlight = true;
    } else if (item == item.viewBox.cursorItem) {
      drawDashes = true;
    }
    
    if (drawHighlight) {
        g.setColor(background);

        // INDIVIDUAL_BOXES: highlight only the image and the label, not the whole box
        if (item.viewBox.selectionHighlightMode == ViewBox.INDIVIDUAL_BOXES) {
          if (image != null) 
            g.fillRect(imageBounds.x-1, imageBounds.y-1, imageBounds.width+2, imageBounds.height+2); 
          if (drawString != null) 
            g.fillRect(stringBounds.x-1, stringBounds.y-1, stringBounds.width+2, stringBounds.height+2);
        } else {
          g.fillRect(boundingBox.x-1, boundingBox.y-1, boundingBox.width+2, boundingBox.height+2); 
        }
    } else if (drawDashes) {

      g.setColor(item.viewBox.getSelectionBackground());

      // Draw dashed rectangle
      int x = boundingBox.x - 1;
      int y = boundingBox.y - 1;
      int x2 = boundingBox.x + boundingBox.width +  1;
      int y2 = boundingBox.y + boundingBox.height + 1;
      
      // Dashes are inc = 5 pixels long and start every 10 pixels, so a 5-pixel gap follows each
      // one. The last dash is clipped at the far corner.
      int len = 10;
      int inc = len/2;
      
      while (x < x2) {
        int xlen = x + inc;
        if (xlen > x2)
          xlen = x2;
        g.drawLine(x, y, xlen, y);
        g.drawLine(x, y2, xlen, y2);
        x += len;
      } //EndWhile

      // The top and bottom pass moved x forward, so it is reset before the left and right edges
      // are drawn.
      x = boundingBox.x - 1;
      while (y < y2) {
        int ylen = y + inc;
        if (ylen > y2)
          ylen = y2;
        g.drawLine(x, y, x, ylen);
        g.drawLine(x2, y, x2, ylen);

        y += len;
      }
    } //EndElse
    
    if (image != null) {
      g.setColor(background);
      if (item.isEnabled())
          g.drawImage(image.getImage(), imageBounds.x, imageBounds.y, null);
      else
          g.drawImage(image.getDisabledImage(), imageBounds.x, imageBounds.y, null);
    } //EndIf
    
    if (drawString != null) {
      g.setColor(textColor);

      // The label is drawn in world coordinates: the graphics origin moves by the view offset and
      // the bounds move the opposite way, so the label lands where it would without the move.
      g.translate(item.viewBox.dx, item.viewBox.dy); // must convert to world
      this.stringBounds.translate(-item.viewBox.dx, -item.viewBox.dy);
      
      // Do the actual label rendering
      drawString.draw(g, stringBounds);

      // Restore the bounds and origin in reverse order so later drawing uses the view coordinates
      // again.
      this.stringBounds.translate(item.viewBox.dx, item.viewBox.dy);
      g.translate(-item.viewBox.dx, -item.viewBox.dy); // must convert back from world
    } //EndIf
    
    g.setColor(oldColor);
    // Undo the shift made at the start so the stored bounds stay relative for the next layout or
    // draw.
    imageBounds.translate(-boundingBox.x, -boundingBox.y);
    stringBounds.translate(-boundingBox.x, -boundingBox.y);

  } //EndDraw

  /** Reloads the icon images and updates the label font.
   */
  public void resetIcons() {
      // When the busy image is not showing, origImage is read again and shown. Otherwise both the
      // original and the shown image are read again.
      if (this.image == this.origImage) {
          this.setImage((CglImageIcon)ImageFile.readIcon(this.origImage));
      } else {
          this.origImage = (CglImageIcon)ImageFile.readIcon(this.origImage);
          this.image = (CglImageIcon)ImageFile.readIcon(this.image);
      }
      if (this.drawString != null) {
          this.drawString.setFont(this.item.viewBox.stringFont, this.item.viewBox.stringMetrics);
      }
      calcSize = true;
  }

} //EndClass IconItem
