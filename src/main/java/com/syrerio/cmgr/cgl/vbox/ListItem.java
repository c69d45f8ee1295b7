/*
 * Holds one view-box item's icon and optional text label, measures both, and lets the OrbitLayout
 * size and place the item before reporting the result to the owning ViewBoxItem. Sizing is lazy:
 * setters and invalidate set calcSize, and getBounds recomputes only while it is set. A busy image
 * can stand in for the real icon, with origImage keeping the real one so resetImage can put it
 * back. imageBounds and stringBounds stay relative to boundingBox and are shifted to absolute
 * coordinates only while draw runs.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ListItem implements Cloneable, OrbitItem
{

    protected OrbitLayout orbitLayout = null;
    /**
     * Its origin comes from setStartPoint; its width and height are what calculateSize passes to
     * the owning item once the layout calls have run.
     */
    protected Rectangle boundingBox = new Rectangle();
    protected CglImageIcon image = null;
    /**
     * Always receives the icon given to setImage, even while busy, so resetImage restores the
     * latest real icon.
     */
    public CglImageIcon origImage = null;
    protected Rectangle imageBounds = new Rectangle();
    protected String string = null;
    protected FieldString drawString = null;
    protected Rectangle stringBounds = new Rectangle();
    protected ViewBoxItem item = null;
    /**
     * True from setBusyImage until resetImage; while set, setImage updates only origImage and
     * leaves the busy image on screen.
     */
    protected boolean busy = false;
    /**
     * Starts true so the first getBounds measures the item.
     */
    protected boolean calcSize = true;
    /**
     * Column index written by ListView.layout; -1 until the item has been laid out.
     */
    protected int colNum = -1;


    public ListItem(CglImageIcon image, String string,
                    OrbitLayout orbitLayout, ViewBoxItem item)
    {
        this.image = image;
        this.string = string;
        this.orbitLayout = orbitLayout;
        this.item = item;
    }

    protected ListItem()
    {
        // nothing
    }


    // Object
    public Object clone()
    {
        ListItem ii = null;

        try {
            // The copy is shallow except for boundingBox, so moving the clone leaves the original
            // in place; imageBounds and stringBounds stay shared with the original.
            ii = (ListItem)super.clone();

            ii.boundingBox = new Rectangle(this.boundingBox);
            // The clone keeps the measured size instead of re-running the layout and calling
            // setSize on the shared ViewBoxItem.
            ii.calcSize = false;
        }
        catch(CloneNotSupportedException cnse) { }

        return ii;
    }

    // OrbitItem
    public Rectangle centerBounds()
    {
        return(imageBounds);
    }

    public Rectangle outsideBounds()
    {
        return(stringBounds);
    }

    public Rectangle getBounds()
    {
        // Measuring here means a caller always gets a current size without having to call
        // calculateSize first.
        if(calcSize) {
            calculateSize();
        }

        return(boundingBox);
    }


    public void invalidate()
    {
        calcSize = true;
    }


    public CglImageIcon getImage()
    {
        return(image);
    }

    public void setImage(CglImageIcon image)
    {
        this.calcSize = true;
        this.origImage = image;
        if(!busy) {
            this.image = image;
        }
    }

    public void setBusyImage(CglImageIcon bImage)
    {
        // A second call before resetImage stores the earlier busy image in origImage.
        this.origImage = this.image;
        this.calcSize = true;
        this.image = bImage;
        this.busy = true;
    }

    public void resetImage()
    {
         this.calcSize = true;
         this.busy = false;
         this.image = this.origImage;
    }

    public String getString()
    {
        return(string);
    }

    public void setString(String string)
    {
        // The cached FieldString holds the old text, so it is dropped and rebuilt at the next size
        // calculation, which also builds a label for an item that had none.
        if(drawString != null) {
            drawString = null;
        }
        calcSize = true;

        this.string = string;
    }


    public int getCenterOfImage()
    {
        int y = 0;
        // Half the icon width, for example 16 for a 32-pixel icon; 0 when there is no image.
        if(image != null)
            y = image.getIconWidth()/2;
        return(y);
    }


    public void calculateSize()
    {
        if(!calcSize) {
            return;
        }
        calcSize = false;

        // The label is built on first need from the view box's font and metrics, so item and
        // item.viewBox must be set by then.
        if((drawString == null)&&(string != null)) {
            drawString = new FieldString(string,
                                         item.viewBox.getStringFont(),
                                         item.viewBox.getStringMetrics(), FieldString.LEFT);
        }

        if(drawString != null) {
            Dimension size = drawString.getSize();
            stringBounds.width = size.width;
            stringBounds.height = size.height;
        } else {
            stringBounds.width = stringBounds.height = 0;
        }

        if(image != null) {
            imageBounds.width = image.getIconWidth();
            imageBounds.height = image.getIconHeight();
        } else {
            imageBounds.width = imageBounds.height = 0;
        }

        // Both sizes are filled in first because the layout calls receive this item and run after
        // them.
        orbitLayout.calculateSize(this);
        orbitLayout.placeItem(this, null);

        item.setSize(boundingBox.width, boundingBox.height);
    }


    public void setStartPoint(int x, int y)
    {
        boundingBox.x = x;
        boundingBox.y = y;
    }


    public void draw(Graphics g)
    {
        if((item == null)||(item.viewBox == null)) {
            return;
        }

        Color oldColor = g.getColor();
        Color textColor = item.viewBox.listForeground;
        Color background = item.viewBox.listBackground;

        imageBounds.translate(boundingBox.x, boundingBox.y);
        stringBounds.translate(boundingBox.x, boundingBox.y);

        boolean drawHighlight = false;
        boolean drawDashes = false;

        // Selection takes precedence over flashing, and flashing over the dashed cursor box.
        if(item.isHighlighted()) {
            textColor = item.viewBox.getSelectionForeground();
            background = item.viewBox.getSelectionBackground();
            drawHighlight = true;
        } else if(item.isFlashing() && (item.getFlashColor() != null)) {
            background = item.getFlashColor();
            drawHighlight = true;
        } else if(item == item.viewBox.cursorItem) {
            drawDashes = true;
        }

        if(drawHighlight) {
            g.setColor(background);
            // INDIVIDUAL_BOXES fills just the image and text areas, each grown by one pixel on
            // every side; any other mode fills the whole item.
            if(item.viewBox.selectionHighlightMode == ViewBox.INDIVIDUAL_BOXES) {
                if(image != null) {
                    g.fillRect(imageBounds.x-1, imageBounds.y-1,
                               imageBounds.width+2, imageBounds.height+2);
                }
                if(drawString != null) {
                    g.fillRect(stringBounds.x-1, stringBounds.y-1,
                               stringBounds.width+2, stringBounds.height+2);
                }
            } else {
                g.fillRect(boundingBox.x-1, boundingBox.y-1,
                           boundingBox.width+2, boundingBox.height+2);
            }
        } else if(drawDashes) {
            g.setColor(item.viewBox.getSelectionBackground());
            // The box is one pixel outside the bounds, drawn as 5-pixel dashes every 10 pixels:
            // with x 10 and width 50 it runs from 9 to 61, and the last dash, 59 to 64, is cut to
            // 61.
            int startX = boundingBox.x-1;
            int startY = boundingBox.y-1;
            int endX = boundingBox.x+boundingBox.width+1;
            int endY = boundingBox.y+boundingBox.height+1;
            int end = 0;
            for(int x = startX; x < endX; x += 10) {
                end = x + 5;
                if(end > endX) {
                    end = endX;
                }
                g.drawLine(x, startY, end, startY);
                g.drawLine(x, endY, end, endY);
            }
            for(int y = startY; y < endY; y += 10) {
                end = y + 5;
                if(end > endY) {
                    end = endY;
                }
                g.drawLine(startX, y, startX, end);
                g.drawLine(endX, y, endX, end);
            }
        }


        if(image != null) {
            g.setColor(background);
            if(item.isEnabled()) {
                g.drawImage(image.getImage(), imageBounds.x, imageBounds.y,null);
            } else {
                g.drawImage(image.getDisabledImage(), imageBounds.x,
                            imageBounds.y,null);
            }
        }

        if(drawString != null) {
            g.setColor(textColor);
            // The graphics origin moves by the view box's dx and dy while the rectangle moves back
            // by the same amount, so the label stays where it is; both shifts are undone right
            // after the call.
            g.translate(item.viewBox.dx, item.viewBox.dy);
            stringBounds.translate(-item.viewBox.dx, -item.viewBox.dy);

            drawString.draw(g, stringBounds);

            stringBounds.translate(item.viewBox.dx, item.viewBox.dy);
            g.translate(-item.viewBox.dx, -item.viewBox.dy);
        }

        g.setColor(oldColor);

        // Puts both rectangles back to positions relative to the bounding box for the next draw or
        // layout.
        imageBounds.translate(-boundingBox.x, -boundingBox.y);
        stringBounds.translate(-boundingBox.x, -boundingBox.y);
    }


    public void resetIcons()
    {
							// get the new one
        if(this.image == this.origImage) {
            this.setImage((CglImageIcon) ImageFile.readIcon(this.origImage));
        }
        else {
            this.origImage = (CglImageIcon) ImageFile.readIcon(this.origImage);
            this.image = (CglImageIcon) ImageFile.readIcon(this.image);
        }

        if(drawString != null) {
            drawString.setFont(item.viewBox.stringFont,
                               item.viewBox.stringMetrics);
        }
        // New icons or fonts can change the size, so the next getBounds measures again.
        calcSize = true;
    }
}
