package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ImageFile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* A filter marker drawn for a view box item, either as one of the
* standard shapes or as an icon.
*/
public class FilterItem {

    final static public int STANDARD_FILTER  = 1;
    final static public int SIBLING_FILTER   = 2;
    final static public int LEVEL_FILTER     = 3;
    final static public int ICON_FILTER      = 4;


    protected CglImageIcon image;
    // a type designator (used for fast drawing)
    protected int filterType = STANDARD_FILTER;
    protected Rectangle boundingBox = new Rectangle();
    protected ViewBoxItem vitem = null;
    protected ViewBox vBox = null;

    protected boolean drawShadow = true;

    /**
    * constructor for general filter item
    */
    public FilterItem(ViewBoxItem vitem, int type, int wd, int ht) {
	// With a null vitem, vBox stays null until setViewBox is called.
	this.vitem = vitem;

	if (vitem != null)
	    vBox = vitem.getViewBox();
	
	boundingBox.width = wd;
	boundingBox.height = ht;
	filterType = type;
    }


    /**
    * constructor for icon filter
    *
    * @param vitem the item associated with this filter
    * @param im the icon image
    */
    public FilterItem(ViewBoxItem vitem, CglImageIcon im) {
	this.vitem = vitem;

	if (vitem != null)
	    vBox = vitem.getViewBox();

	image = im;
	// The icon's size takes the place of any size given before.
	boundingBox.width = image.getIconWidth();
	boundingBox.height = image.getIconHeight();
	filterType = ICON_FILTER;
    }

    public void setFilterImage (CglImageIcon im) 
    {
	    filterType = ICON_FILTER;
	    image = im;
	    boundingBox.width = image.getIconWidth();
	    boundingBox.height = image.getIconHeight();
    }

    
    /**
    * sets the filter type 
    *
    * @param val the filter type
    */
    public void setFilterType (int val) {
	// Setting ICON_FILTER here without an image leaves image null, and draw would then fail.
	filterType = val;
    }
    
    /**
    * returns the filter type
    *
    * @return the filter type
    */
    public int getFilterType () {
	return filterType;
    }
    
    /**
     * Returns the live rectangle, not a copy, so changes to it move or resize the marker.
     */
    public final Rectangle getBounds() {
        return boundingBox;
        }
    
    public final ViewBoxItem getItem() {
        return vitem;
        }

    public void setViewBox(ViewBox vbox) {
    	vBox = vbox;
    }
    public ViewBox getViewBox() {
    	return vBox;
    }
    
    public final int getWidth() {
        return boundingBox.width;
        }

    public void setWidth(int wd) {
        boundingBox.width = wd;
    }
    
    public final int getHeight() {
        return boundingBox.height;
        } 

    public void setHeight(int ht) {
        boundingBox.height = ht;
    }
    
    public void setStartPoint(int x, int y) {
        boundingBox.x = x;
        boundingBox.y = y;
        }  
    
    
    

    // draws the filter on the graphics screen
    public void draw (Graphics g) 
    {
	if (filterType == STANDARD_FILTER) 
	{
	    drawStandardFilter (g);
	} 
	else if (filterType == SIBLING_FILTER) 
	{
	    drawSiblingFilter (g);
	}
	else if (filterType == LEVEL_FILTER) 
	{
	    drawLevelFilter (g);
	}
	else if (filterType == ICON_FILTER) 
	{
	    // The icon is drawn at its own size; the bounding box's size is not used for scaling.
	    g.drawImage (image.getImage(), boundingBox.x, boundingBox.y, null);
	}
    }

    public void drawStandardFilter (Graphics g) {
	// a funnel shape which points downward
	
	int right_x = boundingBox.x + boundingBox.width ;
	int left_x  = boundingBox.x;
	int mid_x   = boundingBox.x + boundingBox.width / 2;
	int btm_y   = boundingBox.y + boundingBox.height;
	
	// the top oval is 2/5 of the full height
	int arc_ht = boundingBox.height * 2 / 5;
	// For example, a height of 20 gives an oval 8 high whose middle is at y+4, where the triangle
	// starts.
	int arc_mid_y = (arc_ht/2) + boundingBox.y;
	
	// A null fill color leaves only the outline, drawn in all cases.
	Color fill_clr = vBox.getFilterFillColor();
	if (fill_clr != null) {
	    g.setColor (fill_clr);
	    g.fillOval (boundingBox.x, boundingBox.y, boundingBox.width, arc_ht);
	    
	    int x[] = new int[3];
	    int y[] = new int[3];
	    
	    x[0] = left_x; y[0] = arc_mid_y;
	    x[1] = mid_x;  y[1] = btm_y;
	    x[2] = right_x; y[2] = arc_mid_y;
	    
	    g.fillPolygon (x, y, 3);
	}
	
	// The right line has a shadow

	if (drawShadow) {
	    g.setColor (Color.gray);
	    g.drawLine (right_x, arc_mid_y+1, mid_x, btm_y+1);
	}

	g.setColor (vBox.getOutlineForeground());
	g.drawOval (boundingBox.x, boundingBox.y, boundingBox.width, arc_ht);
	g.drawLine (mid_x, boundingBox.y, mid_x, arc_mid_y+1);
	g.drawLine (left_x, arc_mid_y, mid_x, btm_y);
	g.drawLine (right_x, arc_mid_y, mid_x, btm_y);
    }

    public void drawSiblingFilter (Graphics g) {
	// a diamond shape split by a horizontal line
	
	int left_x = boundingBox.x;
	int top_y  = boundingBox.y;
	int mid_x  = boundingBox.x + boundingBox.width / 2;
	int mid_y  = boundingBox.y + boundingBox.height / 2;
	int right_x = boundingBox.x + boundingBox.width;
	int btm_y   = boundingBox.y + boundingBox.height;

	// Fill in the (polygonal) background

	// If filling the background, this fills in the color, 
	// and will be underneath the drawn lines

	Color fill_clr = vBox.getFilterFillColor();
	if (fill_clr != null) {
	    g.setColor (fill_clr);

	    int x[] = new int[4];
	    int y[] = new int[4];
	    
	    x[0] = mid_x;   y[0] = top_y;
	    x[1] = left_x;  y[1] = mid_y;
	    x[2] = mid_x;   y[2] = btm_y;
	    x[3] = right_x; y[3] = mid_y;
	    
	    g.fillPolygon (x, y, 4);
	}
	
	//  The right line has a shadow, the left side a highlight

	if (drawShadow) {
	    g.setColor (Color.gray);
	    g.drawLine (mid_x, top_y+1, right_x, mid_y+1);

	    g.setColor (Color.white);
	    g.drawLine (mid_x+1, top_y+1, left_x+1, mid_y);
	    g.drawLine (left_x+1, mid_y+1, right_x-1, mid_y+1);
	}
	

	g.setColor (vBox.getOutlineForeground());

	g.drawLine (mid_x, top_y, left_x, mid_y);
	g.drawLine (left_x, mid_y, right_x, mid_y);
	g.drawLine (mid_x, top_y, right_x, mid_y);
	g.drawLine (left_x, mid_y, mid_x, btm_y);
	g.drawLine (right_x, mid_y, mid_x, btm_y);

    }

    public void drawLevelFilter (Graphics g) {
	// a triangle pointing to the left
	   
	int left_x = boundingBox.x;
	int top_y  = boundingBox.y;
	int right_x = boundingBox.x + boundingBox.width;
	int btm_y   = boundingBox.y + boundingBox.height;
	int mid_y  = boundingBox.y + boundingBox.height / 2;
	
	Color fill_clr = vBox.getFilterFillColor();
	if (fill_clr != null) {
	    g.setColor (fill_clr);
	    
	    int x[] = new int[3];
	    int y[] = new int[3];
	    
	    x[0] = left_x; y[0] = mid_y;
	    x[1] = right_x; y[1] = top_y;
	    x[2] = right_x;  y[2] = btm_y;
	    
	    g.fillPolygon (x, y, 3);
	}

	if (drawShadow) {
	    g.setColor (Color.gray);
	    g.drawLine (left_x+1, mid_y, right_x-1, top_y+1);
	}

	g.setColor (vBox.getOutlineForeground());
	g.drawLine (left_x, mid_y, right_x, top_y);
	g.drawLine (left_x, mid_y, right_x, btm_y);

	g.drawLine (right_x, top_y, right_x, btm_y);

    }

    /**
     * Only icon markers are reset, back to the standard filter icon, with the bounds taken from
     * its size.
     */
    public void resetIcons() 
    {
	if (filterType == ICON_FILTER) 
	{
	    image = ImageFile.readStandardIcon ("filter.gif");

	    boundingBox.width = image.getIconWidth();
	    boundingBox.height = image.getIconHeight();
	}
    }
}
