/*
 * Holds one outline entry: an icon and a text label, which it measures, lays out and paints. It
 * switches between an open and a closed icon as the owning ViewBoxItem's folder state changes.
 * Sizes are worked out lazily. Mutators set calcSize, and getBounds or calculateSize then measures
 * the label and icon, lets the OrbitLayout size and place them, and passes the result to the item.
 * A busy icon set through setBusyImage overrides both states, while the setters keep recording the
 * requested icons in the orig fields so resetImages can restore them. imageBounds and stringBounds
 * hold positions relative to boundingBox's origin and are shifted to absolute coordinates only
 * while draw runs.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

  public class OutlineItem implements Cloneable, OrbitItem {
    protected OrbitLayout orbitLayout = null;
    protected Rectangle boundingBox = new Rectangle();
    protected CglImageIcon image = null;
    protected CglImageIcon closedImage = null;
    protected CglImageIcon openImage = null;
    /**
     * The icon most recently requested for the open state, recorded even while busy so resetImages
     * can put it back.
     */
    protected CglImageIcon origOpenImage = null;
    protected CglImageIcon origClosedImage = null;
    protected Rectangle imageBounds = new Rectangle();
    protected String string = null;
    protected FieldString drawString = null;
    protected Rectangle stringBounds = new Rectangle();
    /**
     * Dirty flag: true means the cached sizes are stale, and the next getBounds or calculateSize
     * call must measure again.
     */
    protected boolean calcSize = true;
    /**
     * When true, draw paints neither the filled highlight nor the dashed cursor outline, only the
     * icon and text.
     */
    protected boolean dontHighlight = false;
    protected ViewBoxItem item = null;
    /**
     * Set by setBusyImage and cleared by resetImages; while it is set, the image setters only
     * record the originals and leave the displayed icons alone.
     */
    protected boolean busy = false;


    public OutlineItem(CglImageIcon image, String string,
                     OrbitLayout orbitLayout, ViewBoxItem item) {
      // With a single icon, the open and closed states look the same.
      this(image, image, string, orbitLayout, item);
    }


    public OutlineItem(CglImageIcon openImage, CglImageIcon closedImage,
                String string, OrbitLayout orbitLayout, ViewBoxItem item) {
      this.openImage = openImage;
      this.origOpenImage = openImage;
      this.closedImage = closedImage;
      this.origClosedImage = closedImage;
      // Reads item.folderOpen, so the item must not be null here; the starting icon matches the
      // item's current folder state.
      if (item.folderOpen)
        this.image = openImage;
      else
        this.image = closedImage;
      this.string = string;
      this.orbitLayout = orbitLayout;
      this.item = item;
    }


    protected OutlineItem() {
    }


    public Object clone() {
      OutlineItem ii = null;
      try {
        ii = (OutlineItem)super.clone();
        // super.clone is shallow, so the bounding box is copied to keep moves of the clone from
        // moving the original; imageBounds, stringBounds, drawString and the icons stay shared.
        // calcSize is set to false so the clone keeps the copied size without measuring again.
        ii.boundingBox = new Rectangle(boundingBox);
        ii.calcSize = false;
      } catch (CloneNotSupportedException cnse) {
      }
      return ii;
    }


    /**
     * Returns the live icon rectangle rather than a copy, so whoever positions it changes where
     * draw paints the icon.
     */
    public Rectangle centerBounds() {
      return imageBounds;
    }


    public Rectangle outsideBounds() {
      return stringBounds;
    }


    public Rectangle getBounds() {
      if (calcSize)
        calculateSize();
      return boundingBox;
    }


    public void invalidate() {
      calcSize = true;
    }


    public CglImageIcon getOpenImage() {
      return openImage;
    }


    public void setOpenImage(CglImageIcon openImage) {
      // The displayed icon is swapped only if it currently is the old open icon and the folder is
      // open; otherwise the new icon is only stored and appears at the next open().
      if (!busy && image != null && image == this.openImage &&
          item.folderOpen) {
        image = openImage;
        calcSize = true;
      }
      // Recorded whether or not the item is busy, so a later resetImages shows this icon.
      origOpenImage = openImage;
      if (!busy)
        this.openImage = openImage;
    }


    public CglImageIcon getClosedImage() {
      return closedImage;
    }


    public void setClosedImage(CglImageIcon closedImage) {
      // Mirrors setOpenImage: the displayed icon changes only when it is the current closed icon
      // and the folder is closed.
      if (!busy && image != null && image == this.closedImage &&
          !item.folderOpen) {
        image = closedImage;
        calcSize = true;
      }
      origClosedImage = closedImage;
      if (!busy)
        this.closedImage = closedImage;
    }


    public void setBothImages(CglImageIcon newImage) {
      // While busy, the busy icon stays on screen and only the originals change; calcSize is still
      // set.
      if (!busy) {
        image = newImage;
        openImage = newImage;
        closedImage = newImage;
      }
      origOpenImage = newImage;
      origClosedImage = newImage;
      calcSize = true;
    }


    /**
     * Overwrites the displayed, open and closed icons but leaves the originals, so open() and
     * close() keep showing this icon until resetImages.
     */
    public void setBusyImage(CglImageIcon newImage) {
      image = newImage;
      openImage = newImage;
      closedImage = newImage;
      calcSize = true;
      busy = true;
    }


    public void resetImages() {
      // Picks the original that fits the current folder state, then restores both state icons and
      // leaves busy mode.
      if (item.folderOpen)
        image = origOpenImage;
      else
        image = origClosedImage;
      openImage = origOpenImage;
      closedImage = origClosedImage;
      calcSize = true;
      busy = false;
    }


    public String getString() {
      return string;
    }


    public void setString(String string) {
      // Dropping the cached FieldString makes calculateSize rebuild it from the new text.
      if (drawString != null) {
        drawString = null;
        calcSize = true;
      }
      this.string = string;
      calcSize = true;
    }


    public int getCenterOfImage() {
      int y = 0;
      // Half the icon width, e.g. 32 for a 64-pixel-wide icon; 0 when there is no icon.
      if (image != null)
        y = image.getIconWidth()/2;
      return y;
    }


    public boolean open() {
      boolean sizeChanged = false;
      // Reports a size change only when the dimensions differ or one icon is null. For example,
      // replacing a 16x16 closed icon with a 16x16 open icon returns false and does not force a
      // new measurement.
      if (image != openImage) {
        if (image != null && openImage != null) {
          if (openImage.getIconWidth() != image.getIconWidth() ||
              openImage.getIconHeight() != image.getIconHeight())
            sizeChanged = true;
        } else {
          sizeChanged = true;
        }
        image = openImage;
      }
      // OR-ing keeps a recalculation that was already pending instead of clearing it.
      calcSize |= sizeChanged;
      return sizeChanged;
    }


    /**
     * Same rules as open(), with the closed icon as the target.
     */
    public boolean close() {
      boolean sizeChanged = false;
      if (image != closedImage) {
        if (image != null && closedImage != null) {
          if (closedImage.getIconWidth() != image.getIconWidth() ||
              closedImage.getIconHeight() != image.getIconHeight())
            sizeChanged = true;
        } else {
          sizeChanged = true;
        }
        image = closedImage;
      }
      calcSize |= sizeChanged;
      return sizeChanged;
    }


    public void calculateSize() {
      if (!calcSize)
        return;
      calcSize = false;
      // The FieldString is built lazily with the view box's font and metrics, so item.viewBox must
      // be set by the first measurement of a non-null string.
      if (drawString == null && string != null) {
        drawString = new FieldString(string, item.viewBox.getStringFont(),
                                item.viewBox.getStringMetrics(), FieldString.LEFT);
      }
      if (drawString != null) {
        Dimension size = drawString.getSize();
        stringBounds.width = size.width;
        stringBounds.height = size.height;
      } else
        stringBounds.height = stringBounds.width = 0;
      if (image != null) {
        imageBounds.width = image.getIconWidth();
        imageBounds.height = image.getIconHeight();
      } else
        imageBounds.height = imageBounds.width = 0;
      // Both part sizes must be filled in before the layout computes boundingBox and places the
      // parts; only then is the final size passed to the item.
      orbitLayout.calculateSize(this);
      orbitLayout.placeItem(this, null);
      item.setSize(boundingBox.width, boundingBox.height);
    }


    public void setStartPoint(int x, int y) {
      boundingBox.x = x;
      boundingBox.y = y;
    }


    public void draw(Graphics g) {
      if (item == null || item.viewBox == null)
        return;
      Color oldColor = g.getColor();
      Color textColor = item.viewBox.outlineForeground;
      Color background = item.viewBox.outlineBackground;

      // Parts are shifted to absolute coordinates for painting and shifted back at the end.
      imageBounds.translate(boundingBox.x, boundingBox.y);
      stringBounds.translate(boundingBox.x, boundingBox.y);

      //
      // Determine which colors to draw with and how to draw the highlighting
      //
      boolean drawHighlight = false;
      boolean drawDashes = false;
      // Priority: a selection highlight wins over a flash colour, which wins over the dashed
      // cursor outline; flashing without a colour falls through to the cursor check.
      if (item.isHighlighted()) {
        textColor = item.viewBox.getSelectionForeground();
        background = item.viewBox.getSelectionBackground();
        drawHighlight = true;
      } else if (item.isFlashing() && item.getFlashColor() != null) {
        background = item.getFlashColor();
        drawHighlight = true;
      } else if (item == item.viewBox.cursorItem)
        drawDashes = true;
      //
      // Highlight the item
      //
      if (!dontHighlight && drawHighlight) {
        g.setColor(background);
        // INDIVIDUAL_BOXES highlights the image and the string separately
        if (item.viewBox.selectionHighlightMode == ViewBox.INDIVIDUAL_BOXES) {
          if (image != null) {
            g.fillRect(imageBounds.x-1, imageBounds.y-1,
                            imageBounds.width+2, imageBounds.height+2);
          }
          if (drawString != null) {
            g.fillRect(stringBounds.x-1, stringBounds.y-1,
                            stringBounds.width+2, stringBounds.height+2);
          }
        } else
          g.fillRect(boundingBox.x-1, boundingBox.y-1,
                            boundingBox.width+2, boundingBox.height+2);
      } else if (!dontHighlight && drawDashes) {
        g.setColor(item.viewBox.getSelectionBackground());
        // Draws 5-pixel dashes every 10 pixels along the top and bottom edges, then along the left
        // and right edges, cutting the last dash at the far edge. A box 20 wide spans 22 pixels,
        // giving dashes at offsets 0–5, 10–15 and 20–22.
        final int dashLength = 10;
        int x = boundingBox.x-1;
        int y = boundingBox.y-1;
        int max_x = boundingBox.x+boundingBox.width+1;
        int max_y = boundingBox.y+boundingBox.height+1;

        while( x < max_x) {
          int tmp = x+dashLength/2;
          if (tmp > max_x)
            tmp = max_x;
          g.drawLine(x, y, tmp, y);
          g.drawLine(x, max_y, tmp, max_y);
          x += dashLength;
        }
        // Only x is reset; y still holds its starting value because the first loop never changes
        // it.
        x = boundingBox.x-1;
        while( y < max_y) {
          int tmp = y+dashLength/2;
          if (tmp > max_y)
            tmp = max_y;
          g.drawLine(x, y, x, tmp);
          g.drawLine(max_x, y, max_x, tmp);
          y += dashLength;
        }
      }

      // Draw the image
      //
      if (image != null) {
        g.setColor(background);
        if (item.isEnabled())
          g.drawImage(image.getImage(), imageBounds.x, imageBounds.y, null);
        else
          g.drawImage(image.getDisabledImage(), imageBounds.x, imageBounds.y,
                       null);
      }
      //
      // Draw the string
      //
      if (drawString != null) {
        g.setColor(textColor);
        // The graphics move by (dx, dy) and the bounds by the opposite amount, so the text's
        // screen position stays the same while drawString.draw sees a shifted origin; both moves
        // are undone right after.
        g.translate(item.viewBox.dx, item.viewBox.dy);
        stringBounds.translate(-item.viewBox.dx, -item.viewBox.dy);
        drawString.draw(g, stringBounds);
        stringBounds.translate(item.viewBox.dx, item.viewBox.dy);
        g.translate(-item.viewBox.dx, -item.viewBox.dy);
      }
      //
      // Put the graphics back the way we found them
      //
      g.setColor(oldColor);
      // Puts the part rectangles back into relative form; the next draw shifts them again.
      imageBounds.translate(-boundingBox.x, -boundingBox.y);
      stringBounds.translate(-boundingBox.x, -boundingBox.y);
    }


    public void resetIcons() {
      // Reloads the icons through ImageFile.readIcon while keeping the shown state. If the open
      // original is displayed, it goes through setOpenImage so the displayed icon updates; the
      // closed case works the same way. If neither original is shown, as with a busy icon, the
      // originals are reloaded and the shown icon is applied again as a busy icon.
      if (image == origOpenImage) {
        setOpenImage((CglImageIcon)ImageFile.readIcon(origOpenImage));
        origClosedImage = closedImage = (CglImageIcon)
                                   ImageFile.readIcon(origClosedImage);
      } else if (image == origClosedImage) {
        setClosedImage((CglImageIcon)ImageFile.readIcon(origClosedImage));
        origOpenImage = openImage = (CglImageIcon)
                                  ImageFile.readIcon(origOpenImage);
      } else {
        origOpenImage = (CglImageIcon)ImageFile.readIcon(origOpenImage);
        origClosedImage = (CglImageIcon)ImageFile.readIcon(origClosedImage);
        setBusyImage((CglImageIcon)ImageFile.readIcon(image));
      }
      if (drawString != null) {
        // Updates the cached text to the view box's current font and metrics; calcSize then forces
        // both parts to be measured again.
        drawString.setFont(item.viewBox.stringFont,
                            item.viewBox.stringMetrics);
      }
      calcSize = true;
    }
  }
