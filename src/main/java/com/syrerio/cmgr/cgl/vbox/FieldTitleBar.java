/*
 * Draws the title strip of a FieldView into an offscreen image and turns mouse gestures on it into
 * sorting, resizing and reordering of columns. The mouse handlers share a small state machine.
 * mouseMoved sets overColumn and dragColumn when the pointer sits on a column line. mousePressed
 * then starts a resize or arms a move. mouseDragged promotes an armed move after 10 pixels.
 * mouseReleased commits the new width or the new column order to the view. A double click rewrites
 * view.viewBox.sortCriteria, and resetTitles rebuilds the cached titles and height that draw and
 * getPreferredSize use.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglArrow;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.SortObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class FieldTitleBar extends CglPanel implements MouseListener, MouseMotionListener {

    protected FieldView  view;
    /**
     * One FieldString per visual column, in the same order as view.columnBounds, or null where the
     * real column has no filter object.
     */
    protected Vector     titles      = new Vector();

    /**
     * Set by a plain press on a column while moves are allowed; it becomes inColumnMove after a
     * drag of more than 10 pixels, and a release without that drag clears it.
     */
    protected boolean    preColumnMove = false;
    protected boolean    inColumnMove  = false;
    /**
     * Set by mouseMoved while the pointer is on a column line, so that the next press starts a
     * resize instead of a move.
     */
    protected boolean    overColumn    = false;
    protected boolean    inColumnResize = false;
    protected Point      mousePressPoint = new Point();
    protected Point      fieldPoint     = new Point();
    /**
     * Visual index of the column being resized or moved, or -1; mouseMoved resets it on every
     * hover.
     */
    protected int        dragColumn = -1;
    protected String     dragTitle  = null;
    /**
     * Leftmost title-bar x a resize may reach, computed in mouseMoved for the grabbed line.
     */
    protected int        columnMinX;

    protected Image      offscreenBuffer = null;
    protected int        bufferWidth     = 0;
    protected int        bufferHeight    = 0;

    protected int        prefHeight      = 0;
    protected Vector     prefSizes     = new Vector();

    protected Cursor     defaultCursor;
    protected Cursor     resizeCursor;

    protected boolean resizeColumn0 = true;
    /**
     * The first sort key after the last double click; draw puts the order arrow only on this
     * column.
     */
    protected SortObject masterSortObj = null;

    public FieldTitleBar (FieldView fieldView)
    {
	super("fieldTitleBar", fieldView.viewBox);

	this.view = fieldView;
	quickHelpStr = view.viewBox.getQuickHelp();
	setFont (view.viewBox.getStringFont());

	// Titles and preferred height are computed from the view box's filter objects and font before
	// any mouse events can arrive.
	resetTitles();

	addMouseListener (this);
	addMouseMotionListener (this);

	defaultCursor = java.awt.Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR);
	resizeCursor = java.awt.Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR);
    }

	
    // implementation MouseListener

    public void mouseClicked (MouseEvent e) 
    {
	// Only double clicks change sorting; single clicks fall through with no effect.
	if (!view.allowColumnSort)
	    return;

	
	if (e.getClickCount() == 2) 
	{
	    // The event x is in title-bar coordinates, so the horizontal scroll offset dx is added
	    // before looking up the column in view coordinates.
	    int col = view.getVisualColumn (view.viewBox.dx + e.getX());
	    if (col == -1)
		return;

	    int i = 0;
	    // The real column number indexes filterObjs and is the column number stored in each
	    // SortObject.
	    col = view.getRealColumn (col);
	    if (col == -1)
		return;


	    FilterObject fo = null;

	    Vector filterObjs = view.viewBox.filterObjs;
	    
	    if ((filterObjs != null) &&
		(col < filterObjs.size())) 
	    {
		fo = ((FilterObject)filterObjs.elementAt (col));
		
		CglConstants.busyCursor(true);
		
		// The vector is cloned so setSortCriteria receives a new vector, but Vector.clone is
		// shallow, so toggling a SortObject's order also changes the object held in the old
		// criteria.
		Vector fv = view.viewBox.sortCriteria;
		if (fv == null)
		    fv = new Vector(1);
		else
		    fv = (Vector)(fv.clone());
		
		masterSortObj = null;

		// Example: criteria [A asc, B asc]. Double clicking B moves it to the front as [B asc, A
		// asc]; double clicking B again finds it at index 0 and toggles it to descending.
		for (i=0; i < fv.size(); i++) 
		{
		    SortObject tmp = (SortObject)(fv.elementAt (i));
		    if (tmp.getColumnNumber() == col) 
		    {

			if (i == 0) {
			    // toggle the sort order of the master column
			    if (tmp.getOrder() == SortObject.ASCENDING)
				tmp.setOrder (SortObject.DESCENDING);
			    else
				tmp.setOrder (SortObject.ASCENDING);
			}
			else 
			{
			    fv.removeElementAt (i);
			    fv.insertElementAt (tmp, 0);
			}

			masterSortObj = tmp;
			break;
		    }
		}
		
		// A column not yet in the criteria becomes the first key with order ASCENDING.
		if (masterSortObj == null) 
		{
		    // the new sort object
		    masterSortObj = new SortObject (fo.getColumnName(), 
						    SortObject.ASCENDING, col);
		    fv.insertElementAt (masterSortObj, 0);
		} 

		view.viewBox.setSortCriteria (fv);

		// Redrawing the buffer moves the arrow to the new master column.
		draw();
		CglConstants.busyCursor(false);
	    }
	}
    }
    
    public void mousePressed (MouseEvent e) 
    {
	// A press with any modifier key is ignored, so gestures only begin from plain presses.
	if (((e.getModifiers() & MouseEvent.META_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.CTRL_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.ALT_MASK) != 0) ) 
	{
	    return;
	}

	// dragColumn still holds the column line index that mouseMoved found under the pointer.
	if (view.allowColumnResize && overColumn) 
	{
	    inColumnResize = true;
	    mousePressPoint.x = e.getX();
	    mousePressPoint.y = e.getY();
	}
	else if (view.allowColumnMove) 
	{
	    dragColumn = view.getVisualColumn (view.viewBox.dx + e.getX());
	    if (dragColumn == -1)
		return;
	    
	    preColumnMove = true;
	    mousePressPoint.x = e.getX();
	    mousePressPoint.y = e.getY();


	    // The title text is kept so paintComponent can draw it under the pointer while the column
	    // is dragged.
	    if (dragColumn < titles.size()) {
		FieldString fs = (FieldString)(titles.elementAt (dragColumn));
		if (fs != null)
		    dragTitle = fs.getString();
	    }
	}
    }
    
    public void mouseReleased (MouseEvent e) 
    {
	if (inColumnResize) 
	{
	    inColumnResize = false;
	    fieldPoint.x = e.getX();

	    // Example: press at x=200, release at 150 with columnMinX=170 gives fieldPoint.x=170 and
	    // width_diff=-30.
	    if (fieldPoint.x < columnMinX)
		fieldPoint.x = columnMinX;


	    int width_diff = fieldPoint.x - mousePressPoint.x;

	    // The column's bounds rectangle is changed in place, and its new width is also stored in
	    // absColSizes at the real column number.
	    Rectangle r = (Rectangle)(view.columnBounds.elementAt (dragColumn));

	    r.width += width_diff;

	    int real_col = view.getRealColumn (dragColumn);
	    if (real_col != -1) 
	    {
		Integer ii = new Integer (r.width);

		if (real_col >= view.absColSizes.size()) 
		{
		    // Gaps are padded with null: if absColSizes holds 2 entries and real_col is 4, nulls
		    // go in at 2 and 3 and the width at 4.
		    int i;
		    for (i=view.absColSizes.size(); i < real_col; i++)
			view.absColSizes.addElement (null);

		    view.absColSizes.addElement (ii);
		} else
		    view.absColSizes.setElementAt (ii, real_col);
	    }

	    view.viewBox.setCursor (defaultCursor);
	    setCursor (defaultCursor);

	    CglConstants.busyCursor (true);
	    view.viewBox.relayout();
	    view.viewBox.redraw();

	    dragColumn = -1;
	    // Clearing overColumn makes the next mouseMoved re-test the pointer and reset the cursor
	    // state.
	    overColumn = false;

	    CglConstants.busyCursor (false);
	}
	else if (inColumnMove) 
	{
	    inColumnMove = false;
		    dragTitle = null;
		    mousePressPoint.x = mousePressPoint.y = -1;
	    
	    // Dropping left or right of the title bar cancels the move.
	    if ((e.getX() < 0) || (e.getX() > getSize().width)) 
	    {
		// drop it into oblivion
		dragColumn = -1;
		repaint();
		return;
	    }
	    
	    
	    int dropColumn = view.getVisualColumn (view.viewBox.dx + e.getX());
	    
	    if (dropColumn == -1) 
	    {
		dragColumn = -1;
		repaint();
		return;
	    }

	    if (dropColumn == dragColumn) 
	    {
		// special case: drop into same column
		dragColumn = -1;
		repaint();
		return;
	    }
	    
	    int real_col = view.getRealColumn (dragColumn);
	    if (real_col >= 0) 
	    {
		// Example: order [0,1,2,3], dragging visual column 1 onto visual column 3 removes it to
		// give [0,2,3], then inserts real column 1 at 3, giving [0,2,3,1].
		Vector v = (Vector)(view.columnOrder.clone());
		v.removeElementAt (dragColumn);
		v.insertElementAt (new Integer (real_col), dropColumn);
		view.setColumnOrder (v);
	    }
	    
	    // no other changes for a re-order! 
	    
	    repaint();
	    dragColumn = -1;
	}
	else 
	{
	    preColumnMove = false;
	}
    }
    
    public void mouseEntered (MouseEvent e) {}
    
    public void mouseExited (MouseEvent e) 
    {
	// During a resize the resize cursor stays even when the pointer leaves the bar.
	if (overColumn && !inColumnResize) 
	{
	    overColumn = false;
	    setCursor (defaultCursor);
	    view.viewBox.setCursor (defaultCursor);
	}
    }
	    


    //---------------------------------------------
    // MouseMotionListener
    //---------------------------------------------

    public void mouseMoved (MouseEvent e) 
    {
	// Hover tracking is frozen while busy or during any gesture, so dragColumn and columnMinX keep
	// the values the gesture started with.
	if (CglConstants.isBusy() || inColumnResize || inColumnMove || preColumnMove)
	    return;
		    
	Vector colLines = view.colLines;
	int colMargin = view.colMargin;
	int colLineWidth = view.colLineWidth;
	ViewBox viewBox = view.viewBox;

	boolean overAgain = false;
	dragColumn = -1;

	Cursor newCursor = defaultCursor;

	int virtualX = e.getX() + viewBox.dx;
	for (int j=0; j < colLines.size(); j++) 
	{
	    // Each line's hit zone runs from one pixel before it to colLineWidth+2 past that; with a
	    // line at 120 and width 1 it is 119 to 122 in view coordinates.
	    int startX = ((Integer)(colLines.elementAt(j))).intValue() - 1 ;
	    int endX = startX + colLineWidth + 2;
	    
	    if ((virtualX < startX) || (virtualX > endX))
	        continue;
	    
	    // Line j is treated as the right edge of visual column j, whose bounds the resize later
	    // widens.
	    dragColumn = j;

	    // The key column can't be resized unless resizeColumn0 is set
	    if (!resizeColumn0 && (view.getRealColumn (dragColumn) == 0))
	        dragColumn = -1;
	    else {
		// The minimum keeps a column at least two margins, one line width and 10 pixels wide,
		// shifted by dx into title-bar coordinates. Example: previous line at 100, colMargin 3,
		// colLineWidth 1, dx 40 gives 100+6+1+10-40=77.
		if (dragColumn == 0)
		    columnMinX = 2 * colMargin + view.colLineWidth + 10 - viewBox.dx;
		else {
		    columnMinX = ((Integer)(colLines.elementAt(j - 1))).intValue() +
			colMargin * 2 + view.colLineWidth + 10;

		    columnMinX -= viewBox.dx;
		}
		overAgain = true;
	    }

	    break;
	}
	
	// The cursor is only set when the hover state changes, not on every move.
	if (overColumn && !overAgain) 
	{
	    viewBox.setCursor (defaultCursor);
	    setCursor (defaultCursor);
	}
	else if (!overColumn && overAgain) 
	{
	    viewBox.setCursor (resizeCursor);
	    setCursor (resizeCursor);
	}
	overColumn = overAgain;
    }
	
    public void mouseDragged (MouseEvent e) 
    {
	if (((e.getModifiers() & MouseEvent.META_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.CTRL_MASK) != 0) ||
	    ((e.getModifiers() & MouseEvent.ALT_MASK) != 0) ) 
	{
	    return;
	}

	if (inColumnResize) 
	{
	    // The guide line cannot move left of columnMinX, the same clamp that mouseReleased
	    // applies.
	    if (e.getX() > columnMinX)
	        fieldPoint.x = e.getX();
	    else
		fieldPoint.x = columnMinX;

	    fieldPoint.y = e.getY();


	    view.viewBox.repaint();
	}
	else if (inColumnMove) 
	{
	    fieldPoint.x = e.getX();
	    fieldPoint.y = e.getY();
	    
	    repaint(); // repaint the whole title bar
	}
	
	else if (preColumnMove) 
	{
	    fieldPoint.x = e.getX();
	    fieldPoint.y = e.getY();

	    // start moving the column once the mouse has left the press area
	    if ((Math.abs (fieldPoint.x - mousePressPoint.x) > 10) ||
		(Math.abs (fieldPoint.y - mousePressPoint.y) > 10)) 
	    {
		preColumnMove = false;
		inColumnMove = true;
		repaint();
	    }
	}
    }
	

    /**
    * Draws the items on the screen 
    * Overrides paintComponent
    *
    * @param g contains the graphic context
    */
	
    public synchronized void paintComponent (Graphics g) {

	super.paintComponent(g);
				
	// build the offscreen image on first paint
	if (offscreenBuffer == null)
	    draw();

	// The resize guide and the dragged title are painted over the buffer, not into it, so the next
	// paint after a release removes them.
	g.drawImage (offscreenBuffer, 0, 0, null);
	
	if (inColumnResize) {
	    Color oldColor = g.getColor();

	    g.setColor(view.lineColor);
	    g.drawLine (fieldPoint.x, 0, fieldPoint.x, bufferWidth-2);

	    g.setColor (oldColor);
	}
	else if (inColumnMove && dragTitle != null) {
	    g.setColor (getForeground());
	    g.drawString (dragTitle, fieldPoint.x, fieldPoint.y);
	}
    }

    public synchronized void draw() 
    {
	Dimension size = getSize();

	// No buffer is made while the width is 0, and a new one is made whenever the size differs from
	// the last buffer.
	if ((offscreenBuffer == null) && (size.width != 0)) 
	{
	    bufferWidth = size.width;
	    bufferHeight = size.height;
	    offscreenBuffer = createImage (size.width, size.height);
	}
	else if ((offscreenBuffer != null) &&
		 ((size.width != bufferWidth) || (size.height != bufferHeight))) 
	{
	    offscreenBuffer = createImage (size.width, size.height);
	    bufferWidth = size.width;
	    bufferHeight = size.height;
	}

	if (offscreenBuffer == null)
	    return;

	Graphics g = offscreenBuffer.getGraphics();

	g.setColor (getBackground());
	g.setFont (getFont());	
	g.fillRect (0, 0, bufferWidth, bufferHeight);

	// line at the bottom
	g.setColor (getBackground().darker());
	g.drawLine (0, bufferHeight-2, bufferWidth - 1, bufferHeight - 2);
	g.drawLine (0, bufferHeight-1, bufferWidth - 1, bufferHeight - 1);
	g.drawLine (0, bufferHeight,   bufferWidth - 1, bufferHeight);

	if ((view.columnBounds == null) || 
	    (view.columnBounds.size() == 0)) 
	{
	    return;
	}

	Rectangle r = null;
	
	g.setColor (getForeground());
	
	// startX and endX bound the visible part of the columns in view coordinates.
	int startX = view.viewBox.dx;
	int endX   = view.viewBox.dx + size.width;

	int main_y = 2;
	int main_height = bufferHeight - 4;
	// set up this value here for lines
	int indicator_y = main_y + 2;
	// Example: a bar 24 pixels high gives main_height 20, indicator_y 4 and indicator_sz 8.
	int indicator_sz = main_height/2-2;

	// we'll draw the enclosed lines in view coords
	
	g.translate (-startX, 0);
	
	Rectangle oldClip = g.getClipBounds();
	g.setClip (startX, 2, startX + size.width, size.height - 4);
	view.drawTitleLines (g);
	g.setClip (oldClip);
	
	for (int i=0; i < view.columnBounds.size(); i++) 
	{
	    r = (Rectangle)(view.columnBounds.elementAt(i));

	    // if we run through the visible items, just quit
	    if (r.x > endX)
		break;

	    Rectangle main_clipr = new Rectangle(r.x, main_y, r.width, main_height);

	    FieldString fs = null;
	    if (i >= titles.size()) 
		break;
	    
	    // Index i of titles matches index i of columnBounds because arrangeColumns builds titles
	    // in visual column order.
	    fs = (FieldString)(titles.elementAt(i));
	    g.setClip (main_clipr);

	    Rectangle text_clipr = main_clipr;

	    SortObject so = getColumnSortObj (i);
	    if (so != null) 
	    {
		Color sv_color = g.getColor();
		if (so == masterSortObj) 
		{
		    // draw an arrow in the upper right side
		    
		    int sz = indicator_sz;
		    // The arrow sits at the column's right edge, and the text clip is narrowed by its size
		    // so the title does not overlap it.
		    int x = r.x + r.width - indicator_sz;

		    g.setColor (getBackground());

		    // A down arrow starts at indicator_y, while an up arrow is passed
		    // indicator_y+indicator_sz as its y.
		    if (so.getOrder() == SortObject.DESCENDING)
			CglArrow.drawArrow (g, x, indicator_y, sz, sz, CglArrow.DOWN, 1);
		    else
			CglArrow.drawArrow (g, x, indicator_y+indicator_sz, sz, sz, CglArrow.UP, 1);

		    text_clipr = new Rectangle(r.x, main_y, r.width - sz, main_height);
		}

		g.setColor (sv_color);
	    }

	    // titles of invalid fields are null
	    if (fs != null)
		fs.draw (g, text_clipr);
	}

	// clear the clip rect and re-position the global graphics
      	g.setClip (oldClip);
	g.translate (startX, 0);

    }

    /**
     * Maps a visual column to its real number and returns the first sort criterion for it, or null
     * if there is none or no criteria are set.
     */
    private SortObject getColumnSortObj (int val) 
    {
	int column_num = view.getRealColumn (val);

	Vector fv = view.viewBox.sortCriteria;
	if (fv != null) 
	{
	    for (int i=0; i < fv.size(); i++) {
		SortObject tmp = (SortObject)(fv.elementAt (i));
		if (tmp.getColumnNumber() == column_num)
		    return tmp;
	    }

	    return null;
	}
	else
	    return null;
    }
	    


    /**
     * Rebuilds titles and prefSizes together so both keep one entry per visual column.
     */
    public void arrangeColumns()
    {
    	titles.removeAllElements();
    	prefSizes.removeAllElements();

	Vector filtObjs = view.viewBox.filterObjs;

	if ((filtObjs == null) || (filtObjs.size() == 0))
	    return;

    	int count = 0;
    	int colNum = 0;


    	// The loop ends only when getRealColumn returns -1, so that value marks the end of the
    	// visual columns.
    	while ((colNum = view.getRealColumn (count++)) != -1) {
	    
    	    if (colNum < filtObjs.size()) {
    		FilterObject fo = (FilterObject)(filtObjs.elementAt (colNum));
		
    		FieldString fs = new FieldString(fo.getColumnName(), 
						 view.viewBox.getStringFont(), 
						 view.viewBox.getStringMetrics(),
						 FieldString.CENTER);
		
    		titles.addElement (fs);
    		Dimension size = fs.getSize();
    		// The preferred width of a column is the pixel width of its title, and 0 for a column
    		// with no filter object.
    		prefSizes.addElement (new Integer (size.width));
	    }
    	    else {
    		// field not valid
    		titles.addElement (null);
    		prefSizes.addElement (new Integer(0));
    	    }
    	}
    }
    
    
    /**
     * A copy is returned, so callers that change the vector leave prefSizes as it is.
     */
    public Vector   getPreferredSizes() { return (Vector)(prefSizes.clone()); }
 
    public int      getPreferredHeight() { return prefHeight; }

    public Dimension getPreferredSize() {
        return new Dimension(100, prefHeight);
    }

    public void setResizeColumn0 (boolean allowResize) 
    {
	resizeColumn0 = allowResize;
    }

    /**
     * Measures the title of every filter object, shown or not, and reports whether the height
     * changed. Example: tallest title 14 with rowMargin 2 gives 14+4+2+2=22.
     */
    public boolean calcPrefHeight() {
    	Vector fv = view.viewBox.filterObjs;  
	int newHeight = 0;
	boolean retVal = false;
	
	if (fv != null) {
	    for (int ii=0; ii < fv.size(); ii++) {
		FilterObject fo = (FilterObject)(fv.elementAt (ii));
		FieldString fs = new FieldString(fo.getColumnName(), 
						 view.viewBox.getStringFont(), 
						 view.viewBox.getStringMetrics(),
						 FieldString.CENTER);
		if (newHeight < fs.getHeight()) 
		    newHeight = fs.getHeight();
	    }
	}
	
	// padding around the tallest title
	newHeight += 4 + view.rowMargin + view.rowMargin; 
	    
	retVal = (newHeight != prefHeight);
	prefHeight = newHeight;

	return retVal;
    }
    
    
    public void resetTitles() 
    {
    	calcPrefHeight();
	arrangeColumns();
    }
}
