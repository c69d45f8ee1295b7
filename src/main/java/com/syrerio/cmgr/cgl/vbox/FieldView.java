package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This View implements the functionality of a table.
 * It displays a view where Objects line up in rows and
 * columns.  The following properties control the appearance.
 * <ul><li><tt>LINES</tt> Control the appearance of lines in the background of the view.
 *         The line color is used to determine the color of the lines.
 *     <li><tt>MARGINS</tt> Controls the margin around items in the view.
 * </ul>
 */
public class FieldView extends View
{
    /** Indicates rows or columns are packed to suit the data. */
    public static final int NONE = 0;
    /** Indicates rows or columns are made the same size. */
    public static final int EQUALIZE = 1;

    // Public constants.
    /** Indicates no lines are shown for the option. */
    public static final int NO_LINES = 0;
    /** Indicates lines are solid colors. */
    public static final int PLAIN = 1;
    /** Indicates lines will have an etched in look. */
    public static final int ETCHED_IN = 2;
    /** Indicates lines will have an etched out look. */
    public static final int ETCHED_OUT = 3;

    // The title bar of the field.
    protected FieldTitleBar titleBar = null;

    // Control constants.
    protected int rowPackMode = EQUALIZE;
    protected int colPackMode = NONE;
    protected int rowMargin = 3;
    protected int colMargin = 3;
    protected int rowLineStyle = PLAIN;
    protected int colLineStyle = PLAIN;
    protected int colLineWidth = 1;
    protected int rowLineWidth = 1;
    protected Color previousColor = null;
    protected Color lineColor = Color.black;
    protected Color etchColor = Color.white;
    protected boolean stretchLastColumn = true;
    protected boolean allowColumnMove = true;
    protected boolean allowColumnResize = true;
    protected boolean allowColumnSort = true;
    protected boolean allowPrint = false;

    // Downstream properties.
    protected Vector maxColSizes = new Vector(20);
    protected Vector absColSizes = new Vector(20);
    protected Vector columnOrder = new Vector(20);
    protected Vector colAlignments = new Vector(20);

    // These are the arranged column X coordinates, horizontal adjustment according to
    // preferred item sizes and arranged locations.
    protected int currX, currY, commonHeight;
    protected Average averageHeight = new Average();
    protected Vector columnBounds = new Vector(20);
    protected Vector colLines = new Vector(20);
    protected Vector rowLines = new Vector(250, 100);
    protected int levelWidth = 0, levelHeight = 0;

    // The visible items, computed by the setVisibleList() method.
    protected Vector visibleItems = new Vector();

    // The vector used to hold the items for highlighting.
    protected Vector highlightItems = new Vector();

    // The column used by findClosestMatch() when matching typed text.
    protected int checkColumn = 0;

    /**
     * Create a <code>FieldView</code> for this <code>ViewBox</code>.
     *
     * @param viewBox      The container assocated with this View.
     */
    public FieldView(ViewBox viewBox) {
	this(viewBox, new CglFieldDefaults());
    }

    /**
     * Create a <code>FieldView</code> for this <code>ViewBox</code>.
     *
     * @param viewBox      The container assocated with this View.
     * @param defs         The default values.
     */
    public FieldView(ViewBox viewBox, CglFieldDefaults defs) {
	this(viewBox, defs, true);
    }

    /**
     * Create a <code>FieldView</code> for this <code>ViewBox</code>.
     *
     * @param viewBox      The container assocated with this View.
     * @param defs         The default values.
     * @param addTitleBar  <b>true</b> if titles will be used, <b>false</b> if not.
     */
    public FieldView(ViewBox viewBox, CglFieldDefaults defs, boolean addTitleBar) {
	super(viewBox);

	// Get the defaults.
	getFieldDefaults(defs);

	// arrangeColumns is called after the defaults, so the column order read there is in place.
	if(addTitleBar) {
	    // Create the field title bar for this view.
	    titleBar = new FieldTitleBar(this);
	    titleBar.arrangeColumns();
	}
    }

    /**
     * This method enables this view.
     */
    public void enable() {
	// Both scrollbars.
	viewBox.setScrollbarType(ViewBox.BOTH_SCROLLBARS);

	if(titleBar != null) {
	    // Add the title bar to the viewbox.
	    viewBox.addTitleBar(titleBar);
	}
    }

    /**
     * This method disables this view.
     */
    public void disable() {
	if(titleBar != null) {
	    // Remove the title bar from the viewbox.
	    viewBox.removeTitleBar(titleBar);
	}
    }

    /**
     * This method updates the layout of this View when
     * the contents have changed.
     */
    public boolean layout() {
	Rectangle oldBounds = getBounds();
	Vector itemList = viewBox.itemList;
	Rectangle overallBounds;

	// Clear the arrangement.
	columnBounds.removeAllElements();
	colLines.removeAllElements();
	rowLines.removeAllElements();

	// Get the preferred title widths because they may get larger than
	// any other data item.
	Vector sizes = null;
	if(titleBar != null) {
	    sizes = titleBar.getPreferredSizes();
	}

	// Title widths are seeded first so a column is never narrower than its title. calculateGrids
	// only widens columns after that.
	for(int i=0;(sizes != null) && (i < sizes.size());i++) {
	    Integer colWidth = (Integer)sizes.elementAt(i);

	    if(columnBounds.size() <= i) {
		columnBounds.addElement(new Rectangle());
	    }

	    overallBounds = (Rectangle)columnBounds.elementAt(i);

	    if(overallBounds.width < colWidth.intValue()) {
		overallBounds.width = colWidth;
	    }
	}

	// Find the common size given the object's component.
	commonHeight = -1;

	for(int i=0;i < itemList.size();i++) {
	    ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);

	    if(item.isVisible()) {
		calculateGrids(item);
	    }
	}

	int commonWidth = 0;

	// Column widths are capped by maxColSizes and then overridden by absColSizes, so an absolute
	// size wins even over a smaller maximum. Visual columns with no real column mapping are left
	// out of commonWidth.
	for(int i=0;i < columnBounds.size();i++) {
	    int realCol = getRealColumn(i);

	    if(realCol != -1) {
		Rectangle colSize = (Rectangle)columnBounds.elementAt(i);
		Integer maxSize;

		if(realCol < maxColSizes.size()) {
		    maxSize = (Integer)maxColSizes.elementAt(realCol);

		    if((maxSize != null) && (colSize.width > maxSize.intValue())) {
			colSize.width = maxSize.intValue();
		    }
		}

		if(realCol < absColSizes.size()) {
		    Integer absSize = (Integer)absColSizes.elementAt(realCol);

		    if(absSize != null) {
			colSize.width = absSize.intValue();
		    }
		}

		if(commonWidth < colSize.width) {
		    commonWidth = colSize.width;
		}
	    }
	}

	// Equalize mode applies the widest width found above to every column, including ones skipped
	// there.
	if(colPackMode == EQUALIZE) {
	    for(int i=0;i < columnBounds.size();i++) {
		Rectangle colSize = (Rectangle)columnBounds.elementAt(i);

		colSize.width = commonWidth;
	    }
	}

	// Place the columns.
	currX = 0;

	Average averageWidth = new Average();

	for(int i=0;i < columnBounds.size();i++) {
	    // Calculate the column bounds.
	    Rectangle colSize = (Rectangle)columnBounds.elementAt(i);

	    // Each column takes margin, width, margin, then a line. Example: margin 3, width 50, line
	    // 1 gives x=3, a line at 56, and the next column starting at 60.
	    currX += colMargin;

	    colSize.x = currX;

	    averageWidth.add(colSize.width);

	    currX += colSize.width + colMargin;

	    // colLines holds the x of each line's left edge. Drawing and getVisualColumn read it as
	    // the column boundaries.
	    colLines.addElement(new Integer(currX));
	    currX += colLineWidth;
	}

	// When stretching, the trailing column line is dropped and any spare visible width goes to the
	// last column. Example: columns end at currX=300 in a 400 wide area, so the last column grows
	// by 100 and currX becomes 400.
	if(stretchLastColumn && (colLines.size() > 0)) {
	    colLines.removeElementAt(colLines.size() - 1);

	    if((currX < viewBox.visibleArea.width) &&
	       (columnBounds.size() > 0)) {
		int diff = viewBox.visibleArea.width - currX;
		Rectangle colSize = (Rectangle)columnBounds.lastElement();

		colSize.width += diff;

		currX = viewBox.visibleArea.width;
	    }
	}

	// Place the rows.
	currY = 0;
	averageHeight.reset();

	BoxItem lastBoxItem = null;

	for(int i=0;i < itemList.size();i++) {
	    // Calculate the row bounds.
	    ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);

	    if(item.isVisible()) {
		lastBoxItem = placeItem(item);
	    }
	}

	if(lastBoxItem != null) {
	    lastBoxItem.lastItem = true;
	}

	boundingBox = new Rectangle(0, 0, currX, currY);

	// Reports true when the layout's size or either scroll step changed, so callers can tell if a
	// refresh is needed.
	boolean retVal = (!boundingBox.equals(oldBounds));

	// When no rows were measured, the scroll step falls back to a tenth of the visible height, and
	// to 20 if that rounds to 0.
	int newHeight = viewBox.visibleArea.height/10;

	if(averageHeight.isValid()) {
	    // Example: average row 14, margins 3 and a line of 1 give a vertical step of 21.
	    newHeight = averageHeight.getValue() + rowMargin + rowMargin + rowLineWidth;
	}
	else if(newHeight == 0) {
	    newHeight = 20;
	}

	retVal |= (levelHeight != newHeight);
	levelHeight = newHeight;

	int newWidth = viewBox.visibleArea.width/10;

	if(averageWidth.isValid()) {
	    newWidth = averageWidth.getValue() + colMargin + colMargin + colLineWidth;
	}
	else if(newWidth == 0) {
	    newWidth = 20;
	}

	retVal |= (levelWidth != newWidth);
	levelWidth = newWidth;

	return(retVal);
    }

    /**
     * This method draws the items in the view given the graphics.
     * It draws the items and then draws the lines on top of them.
     */
    public void drawItems(Graphics g) {
	Color oldColor = g.getColor();

	// Set the font for the items.
	g.setFont(viewBox.getStringFont());

	// Draw the items.
	for(int i=0;i < visibleItems.size();i++) {
	    ViewBoxItem vi = (ViewBoxItem)visibleItems.elementAt(i);

	    if(vi.getField() != null) {
		vi.getField().draw(g, this);
	    }
	}

	if(visibleItems.size() > 0) {
	    int minX = viewBox.visibleArea.x;
	    int maxX = minX + viewBox.visibleArea.width - 1;

	    // Clamps the drawn extent to the laid out content, so lines do not run past the last row
	    // or column.
	    if(maxX > boundingBox.width - 1) {
		maxX = boundingBox.width - 1;
	    }

	    int minY = viewBox.visibleArea.y;
	    int maxY = minY + viewBox.visibleArea.height - 1;

	    if(maxY > boundingBox.height - 1) {
		maxY = boundingBox.height - 1;
	    }

	    int x, y;

	    // Etched styles first draw a one pixel highlight in etchColor. ETCHED_IN puts it on the
	    // right edge of the line, otherwise it goes on the left edge.
	    if((colLineStyle != NO_LINES) &&
	       (colLineStyle != PLAIN) &&
	       (colLineWidth > 1)) {
		g.setColor(etchColor);

		for(int i=0;i < colLines.size();i++) {
		    x = ((Integer)colLines.elementAt(i)).intValue();

		    // Lines lie in ascending order, so lines left of the view are skipped and the loop
		    // stops at the first line past the right edge.
		    if((x + colLineWidth) < minX) {
			continue;
		    }

		    if(x > maxX) {
			break;
		    }

		    if(colLineStyle == ETCHED_IN) {
			x += colLineWidth - 1;
		    }

		    g.drawLine(x, minY, x, maxY);
		}
	    }

	    if((rowLineStyle != NO_LINES) &&
	       (rowLineStyle != PLAIN) &&
	       (rowLineWidth > 1)) {
		g.setColor(etchColor);

		for(int i=0;i < rowLines.size();i++) {
		    y = ((Integer)rowLines.elementAt(i)).intValue();

		    if((y + rowLineWidth) < minY) {
			continue;
		    }

		    if(y > maxY) {
			break;
		    }

		    if(rowLineStyle == ETCHED_IN) {
			y += rowLineWidth - 1;
		    }

		    g.drawLine(minX, y, maxX, y);
		}
	    }

	    g.setColor(lineColor);

	    if((colLineStyle != NO_LINES) &&
	       (colLineWidth > 0)) {
		// Etched lines draw one pixel less of lineColor because the etch pixel takes that space.
		// ETCHED_OUT moves the solid part right by one pixel to leave room for it.
		int width = colLineWidth;

		if((colLineStyle != PLAIN) &&
		   (colLineWidth > 1)) {
		    width--;
		}

		for(int i=0;i < colLines.size();i++) {
		    x = ((Integer)colLines.elementAt(i)).intValue();

		    if((x + colLineWidth) < minX) {
			continue;
		    }

		    if(x > maxX) {
			break;
		    }

		    if((colLineStyle == ETCHED_OUT) &&
		       (colLineWidth > 1)) {
			x++;
		    }

		    for(int j=0;j < width;j++) {
			g.drawLine(x, minY, x, maxY);

			x++;
		    }
		}
	    }

	    if((rowLineStyle != NO_LINES) &&
	       (rowLineWidth > 0)) {
		int width = rowLineWidth;

		if((rowLineStyle != PLAIN) &&
		   (rowLineWidth > 1)) {
		    width--;
		}

		for(int i=0;i < rowLines.size();i++) {
		    y = ((Integer)rowLines.elementAt(i)).intValue();

		    if((y + rowLineWidth) < minY) {
			continue;
		    }

		    if(y > maxY) {
			break;
		    }

		    if((rowLineStyle == ETCHED_OUT) &&
		       (rowLineWidth > 1)) {
			y++;
		    }

		    for(int j=0;j < width;j++) {
			g.drawLine(minX, y, maxX, y);

			y++;
		    }
		}
	    }
	}

	g.setColor(oldColor);

	if(titleBar != null) {
	    titleBar.draw();
	    titleBar.repaint();
	}
    }

    /**
     * This method rebuilds the list of items that are
     * visible within the current setting of the view.
     */
    public void setVisibleList() {
	visibleItems.removeAllElements();

	Vector itemList = viewBox.itemList;

	if(itemList.size() == 0) {
	    return;
	}

	Rectangle visibleArea = viewBox.visibleArea;

	setVisibleList(itemList, visibleArea);
    }

    /**
     * This method returns the items that are currently visible.
     */
    public Vector getVisibleItems() {
	return(visibleItems);
    }

    /**
     * This method find the item at the given location.
     *
     * @param vX   The X position of the mouse click in the data.
     * @param vY   The Y position of the mouse click in the data.
     */
    public ViewBoxItem findItemAt(int vX, int vY) {
	for(int i=0;i < visibleItems.size();i++) {
	    ViewBoxItem item = (ViewBoxItem)visibleItems.elementAt(i);

	    if(item.contains(vX, vY)) {
		return(item);
	    }
	}

	return(null);
    }

    /**
     * This method returns the closest, enabled, visible item
     * based on the position of the item in the list that are
     * contained in the View.
     *
     * @param startItem The item to review.  <b>null</b> if not on screen.
     * @param moveType  The type of movement, one of:
     *                  <ul><li><tt>FIND_UP</tt>, <tt>FIND_LEFT</tt> previous item
     *                      <li><tt>FIND_DOWN</tt>, <tt>FIND_RIGHT</tt> next item
     *                      <li><tt>FIND_PAGE_UP</tt> page up
     *                      <li><tt>FIND_PAGE_DOWN</tt> page down
     *                  </ul>
     *
     * @return          The closest item.
     */
    public ViewBoxItem getClosestItem
	(ViewBoxItem startItem, int moveType) {
	ViewBoxItem retItem = null;
	Vector list = viewBox.itemList;

	if((list == null) || (list.size() == 0)) {
	    // Nothing here.
	    return(null);
	}

	int index = viewBox.findIndex(list, startItem);

	// When the start item is not in the list, backward moves and page up pick the first usable
	// item, and forward moves and page down pick the last.
	if(index == -1) {
	    // Moving backwards starts from the top, otherwise from the bottom.
	    if((moveType == FIND_UP) ||
	       (moveType == FIND_LEFT) ||
	       (moveType == FIND_PAGE_UP)) {
		for(int i=0;i < list.size();i++) {
		    retItem = (ViewBoxItem)list.elementAt(i);

		    if(retItem.isVisible() && retItem.isEnabled()) {
			return(retItem);
		    }
		}

		return(null);
	    }

	    for(int i=list.size()-1;i >= 0;i--) {
		retItem = (ViewBoxItem)list.elementAt(i);

		if(retItem.isVisible() && retItem.isEnabled()) {
		    return(retItem);
		}
	    }

	    return(null);
	}

	if((moveType == FIND_UP) ||
	   (moveType == FIND_LEFT)) {
	    for(int i=index - 1;i >= 0;i--) {
		retItem = (ViewBoxItem)list.elementAt(i);

		if(retItem.isVisible() && retItem.isEnabled()) {
		    return(retItem);
		}
	    }
	}
	else if((moveType == FIND_DOWN) ||
		(moveType == FIND_RIGHT)) {
	    for(int i=index + 1;i < list.size();i++) {
		retItem = (ViewBoxItem)list.elementAt(i);

		if(retItem.isVisible() && retItem.isEnabled()) {
		    return(retItem);
		}
	    }
	}
	else if(moveType == FIND_PAGE_UP) {
	    // Page up from the top visible item walks back through the earlier items that intersect
	    // the page above. It keeps the farthest one reached before the first enabled visible item
	    // outside that page.
	    if(visibleItems.indexOf(startItem) == 0) {
		// We have to move back.
		Rectangle myBounds = startItem.getField().getBounds(this);
		int newY = myBounds.y - viewBox.visibleArea.height;

		if(newY < 0) {
		    newY = 0;
		}

		Rectangle newBounds = new Rectangle
		    (0, newY, viewBox.visibleArea.width, viewBox.visibleArea.height);
		ViewBoxItem prevItem = null;

		for(int i=index - 1;i >= 0;i--) {
		    retItem = (ViewBoxItem)viewBox.itemList.elementAt(i);

		    if(retItem.isVisible() && retItem.isEnabled()) {
			Rectangle retBounds = retItem.getField().getBounds(this);

			if(newBounds.intersects(retBounds)) {
			    // Part of where we are, continue stepping back.
			    prevItem = retItem;

			    continue;
			}

			break;
		    }
		}

		if(prevItem != null) {
		    return(prevItem);
		}

		// We are on the top of the visible area, return ourselves.
		return(startItem);
	    }
	    else if(visibleItems.size() > 0) {
		// The selected item is *not* on the top of the visible area.
		// The top item becomes the selected item.
		return((ViewBoxItem)visibleItems.firstElement());
	    }
	}
	else if(moveType == FIND_PAGE_DOWN) {
	    // Page down from the bottom visible item returns the first later usable item that lies
	    // within the page below.
	    if(visibleItems.indexOf(startItem) == (visibleItems.size() - 1)) {
		// Page down on the last visible item, look one page further down.
		Rectangle myBounds = startItem.getField().getBounds(this);
		int newY = myBounds.y + viewBox.visibleArea.height;
		Rectangle newBounds = new Rectangle
		    (0, newY, viewBox.visibleArea.width, viewBox.visibleArea.height);

		for(int i=index + 1;i < viewBox.itemList.size();i++) {
		    retItem = (ViewBoxItem)viewBox.itemList.elementAt(i);

		    if(retItem.isVisible() && retItem.isEnabled()) {
			Rectangle retBounds = retItem.getField().getBounds(this);

			if(newBounds.intersects(retBounds)) {
			    return(retItem);
			}
		    }
		}

		// Fell off the screen.
		return(startItem);
	    }
	    else if(visibleItems.size() > 0) {
		// Going down a page when the item is not selected at the bottom of the
		// visible area.  This causes the bottom item to become the selected.
		return((ViewBoxItem)visibleItems.lastElement());
	    }
	}

	// An unknown moveType, or no usable neighbour, leaves the position on startItem.
	return(startItem);
    }

    /**
     * This method creates a vector of items that should be highlighted based on
     * the given highlight area.
     */
    public Vector highlightItems(Rectangle intersectArea) {
	Vector saveList = visibleItems;

	// Unhighlight current items.
	for(int i=0;i < highlightItems.size();i++) {
	    ((ViewBoxItem)highlightItems.elementAt(i)).setHighlight(false);
	}

	highlightItems.removeAllElements();

	// Temporarily redirects visibleItems so the shared setVisibleList fills highlightItems
	// instead. The saved list must be restored before returning, or drawing and hit testing would
	// use the highlight set.
	visibleItems = highlightItems;

	// The given rectangle is used in place of the visible area, so items are collected by
	// intersection with the highlight region.
	setVisibleList(viewBox.itemList, intersectArea);

	visibleItems = saveList;

	// Highlight intersecting items.
	for(int i=0;i < highlightItems.size();i++) {
	    ((ViewBoxItem)highlightItems.elementAt(i)).setHighlight(true);
	}

	return(highlightItems);
    }

    /**
     * This method resets the defaults for the user.
     */
    public void resetDefaults() {
	// Setters run only when a value differs, so unchanged settings cause no relayout or redraw.
	int tmpInt = UserDefaults.getInt("FieldViewRowPackMode", rowPackMode);

	if(tmpInt != rowPackMode) {
	    setRowPackMode(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewColPackMode", colPackMode);

	if(tmpInt != colPackMode) {
	    setColPackMode(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewRowMargin", rowMargin);

	if(tmpInt != rowMargin) {
	    setRowMargin(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewColMargin", colMargin);

	if(tmpInt != colMargin) {
	    setColMargin(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewRowLineStyle", rowLineStyle);

	if(tmpInt != rowLineStyle) {
	    setRowLineStyle(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewColLineStyle", colLineStyle);

	if(tmpInt != colLineStyle) {
	    setColLineStyle(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewRowLineWidth", rowLineWidth);

	if(tmpInt != rowLineWidth) {
	    setRowLineWidth(tmpInt);
	}

	tmpInt = UserDefaults.getInt("FieldViewColLineWidth", colLineWidth);

	if(tmpInt != colLineWidth) {
	    setColLineWidth(tmpInt);
	}

	Color tmpColor = UserDefaults.getColor("FieldViewLineColor", lineColor);

	// Assumes UserDefaults returns a non-null colour when given a non-null default.
	if(!tmpColor.equals(lineColor)) {
	    setLineColor(tmpColor);
	}

	tmpColor = UserDefaults.getColor("FieldViewEtchColor", etchColor);

	if(!tmpColor.equals(etchColor)) {
	    setEtchColor(tmpColor);
	}
    }

    /**
     * This method returns the horizontal unit increment for scrolling.
     */
    public int getHorizUnitIncrement() {
	return(levelWidth);
    }

    /**
     * This method returns the vertical unit increment for scrolling.
     */
    public int getVertUnitIncrement() {
	return(levelHeight);
    }

    /**
     * This paints the column resize line while a column is being
     * resized in the title bar.
     */
    public void paintView(Graphics g) {
	// The resize guide is drawn only while the title bar reports an active column resize.
	if((titleBar != null) && titleBar.inColumnResize) {
	    Color oldColor = g.getColor();

	    g.setColor(lineColor);
	    g.drawLine(titleBar.fieldPoint.x, 0, titleBar.fieldPoint.x, viewBox.visibleArea.height);
	    g.setColor(oldColor);
	    titleBar.paintComponent(titleBar.getGraphics());
	}
    }

    /**
     * This method finds the closest item that starts with
     * the given string.  Overridden to check against the
     * check column.
     *
     * @param checkStr    The string to look for.
     * @param selectMatch <b>true</b> to select the match, <b>false</b>
     *                    to only move the cursor to it.
     *
     * @return            <b>true</b> if an match is found, <b>false</b> if not.
     */
    public boolean findClosestMatch(String checkStr, boolean selectMatch) {
	// setCheckColumn rejects negatives, so super is reached only if a subclass stores one
	// directly.
	if(checkColumn >= 0) {
	    return(findClosestMatch(checkColumn, checkStr, selectMatch));
	}

	return(super.findClosestMatch(checkStr, selectMatch));
    }

    /**
     * Accessor method for the <code>rowPackMode</code> property.
     *
     * @return The value of the <code>rowPackMode</code> property.
     * @see #setRowPackMode
     */
    public int getRowPackMode() {
	return rowPackMode;
    }

    /**
     * Mutator method for the <code>rowPackMode</code> property.
     * The default is <code>EQUALIZE</code>.
     * <code>EQUALIZE</code> causes all the rows to be the same height.
     * <code>NONE</code> causes all the rows to be packed to suit the data.
     *
     * @param rowPackMode The value to associate with the <code>rowPackMode</code> property.
     * @see #getRowPackMode
     */
    public void setRowPackMode(int rowPackMode) {
	this.rowPackMode = rowPackMode;
	viewBox.relayout();
    }

    /**
     * Accessor method for the <code>colPackMode</code> property.
     *
     * @return The value of the <code>colPackMode</code> property.
     * @see #setColPackMode
     */
    public int getColPackMode() {
	return colPackMode;
    }

    /**
     * Mutator method for the <code>colPackMode</code> property.
     * The default is <code>NONE</code>.
     * <code>EQUALIZE</code> causes all the columns to be the same width.
     * <code>NONE</code> causes all the columns to be packed to suit the data.
     *
     * @param colPackMode The value to associate with the <code>colPackMode</code> property.
     * @see #getColPackMode
     */
    public void setColPackMode(int colPackMode) {
	this.colPackMode = colPackMode;
	viewBox.relayout();
    }

    /**
     * Accessor method for the <code>rowMargin</code> property.
     *
     * @return The value of the <code>rowMargin</code> property.
     * @see #setRowMargin
     */
    public int getRowMargin() {
	return rowMargin;
    }

    /**
     * Mutator method for the <code>rowMargin</code> property.
     * The default is 3.
     * This is the margin used for each row of the view.
     *
     * @param rowMargin The value to associate with the <code>rowMargin</code> property.
     * @see #getRowMargin
     */
    public void setRowMargin(int rowMargin) {
	this.rowMargin = rowMargin;
	viewBox.relayout();
    }

    /**
     * Accessor method for the <code>colMargin</code> property.
     *
     * @return The value of the <code>colMargin</code> property.
     * @see #setColMargin
     */
    public int getColMargin() {
	return colMargin;
    }

    /**
     * Mutator method for the <code>colMargin</code> property.
     * The default is 3.
     * This is the margin used for each column of the view.
     *
     * @param colMargin The value to associate with the <code>colMargin</code> property.
     * @see #getColMargin
     */
    public void setColMargin(int colMargin) {
	this.colMargin = colMargin;
	viewBox.relayout();
    }

    /**
     * Accessor method for the <code>rowLineStyle</code> property.
     *
     * @return The value of the <code>rowLineStyle</code> property.
     * @see #setRowLineStyle
     */
    public int getRowLineStyle() {
	return rowLineStyle;
    }

    /**
     * Mutator method for the <code>rowLineStyle</code> property.
     * The default is <code>PLAIN</code>.
     * Valid values are <code>NO_LINES</code>, <code>PLAIN</code>,
     * <code>ETCHED_IN</code> and <code>ETCHED_OUT</code>.
     *
     * @param rowLineStyle The value to associate with the <code>rowLineStyle</code> property.
     * @see #getRowLineStyle
     */
    public void setRowLineStyle(int rowLineStyle) {
	// Out of range styles are ignored and keep the current value.
	if((rowLineStyle >= NO_LINES) && (rowLineStyle <= ETCHED_OUT)) {
	    this.rowLineStyle = rowLineStyle;
	    viewBox.relayout();
	}
    }

    /**
     * Accessor method for the <code>colLineStyle</code> property.
     *
     * @return The value of the <code>colLineStyle</code> property.
     * @see #setColLineStyle
     */
    public int getColLineStyle() {
	return colLineStyle;
    }

    /**
     * Mutator method for the <code>colLineStyle</code> property.
     * The default is <code>PLAIN</code>.
     * Valid values are <code>NO_LINES</code>, <code>PLAIN</code>,
     * <code>ETCHED_IN</code> and <code>ETCHED_OUT</code>.
     *
     * @param colLineStyle The value to associate with the <code>colLineStyle</code> property.
     * @see #getColLineStyle
     */
    public void setColLineStyle(int colLineStyle) {
	if((colLineStyle >= NO_LINES) && (colLineStyle <= ETCHED_OUT)) {
	    this.colLineStyle = colLineStyle;
	    viewBox.relayout();
	}
    }

    /**
     * Accessor method for the <code>rowLineWidth</code> property.
     *
     * @return The value of the <code>rowLineWidth</code> property.
     * @see #setRowLineWidth
     */
    public int getRowLineWidth() {
	return rowLineWidth;
    }

    /**
     * Mutator method for the <code>rowLineWidth</code> property.
     * The default is 1.
     * This is the thickness of the row lines used in the view.
     * 0 means no line will be drawn.
     *
     * @param rowLineWidth The value to associate with the <code>rowLineWidth</code> property.
     * @see #getRowLineWidth
     */
    public void setRowLineWidth(int rowLineWidth) {
	if(rowLineWidth >= 0) {
	    this.rowLineWidth = rowLineWidth;
	    viewBox.relayout();
	}
    }

    /**
     * Accessor method for the <code>colLineWidth</code> property.
     *
     * @return The value of the <code>colLineWidth</code> property.
     * @see #setColLineWidth
     */
    public int getColLineWidth() {
	return colLineWidth;
    }

    /**
     * Mutator method for the <code>colLineWidth</code> property.
     * The default is 1.
     * This is the thickness of the column lines used in the view.
     * Values below 1 are ignored.
     *
     * @param colLineWidth The value to associate with the <code>colLineWidth</code> property.
     * @see #getColLineWidth
     */
    public void setColLineWidth(int colLineWidth) {
	// Zero is ignored here, unlike setRowLineWidth which accepts it.
	if(colLineWidth > 0) {
	    this.colLineWidth = colLineWidth;
	    viewBox.relayout();
	}
    }

    /**
     * Accessor method for the <code>lineColor</code> property.
     *
     * @return The value of the <code>lineColor</code> property.
     * @see #setLineColor
     */
    public Color getLineColor() {
	return lineColor;
    }

    /**
     * Mutator method for the <code>lineColor</code> property.
     * The default is <b>black</b>.
     *
     * @param lineColor The value to associate with the <code>lineColor</code> property.
     * @see #getLineColor
     */
    public void setLineColor(Color lineColor) {
	this.lineColor = lineColor;
	viewBox.redraw();
    }

    /**
     * Accessor method for the <code>etchColor</code> property.
     *
     * @return The value of the <code>etchColor</code> property.
     * @see #setEtchColor
     */
    public Color getEtchColor() {
	return etchColor;
    }

    /**
     * Mutator method for the <code>etchColor</code> property.
     * The default is <b>white</b>.  This is the color that is used when etching a line.
     *
     * @param etchColor The value to associate with the <code>etchColor</code> property.
     * @see #getEtchColor
     */
    public void setEtchColor(Color etchColor) {
	this.etchColor = etchColor;
	viewBox.redraw();
    }

    /**
     * Accessor method for the <code>stretchLastColumn</code> property.
     *
     * @return The value of the <code>stretchLastColumn</code> property.
     * @see #setStretchLastColumn
     */
    public boolean getStretchLastColumn() {
	return(stretchLastColumn);
    }

    /**
     * Mutator method for the <code>stretchLastColumn</code> property.
     * The default is <b>true</b>.  If <b>true</b>, the last column may
     * get extended when the view is resized, if <b>false</b> it will not be.
     *
     * @param stretchLastColumn The value to associate with the
     *                          <code>stretchLastColumn</code> property.
     * @see #getStretchLastColumn
     */
    public void setStretchLastColumn(boolean stretchLastColumn) {
	if(this.stretchLastColumn != stretchLastColumn) {
	    this.stretchLastColumn = stretchLastColumn;
	    viewBox.relayout();
	}
    }

    /**
     * Accessor method for the <code>allowColumnMove</code> property.
     *
     * @return The value of the <code>allowColumnMove</code> property.
     * @see #setAllowColumnMove
     */
    public boolean getAllowColumnMove() {
	return allowColumnMove;
    }

    /**
     * Mutator method for the <code>allowColumnMove</code> property.
     * The default is <b>true</b>.  If <b>true</b>, the columns can be
     * moved, if <b>false</b> they can not.
     *
     * @param allowColumnMove The value to associate with the
     *                          <code>allowColumnMove</code> property.
     * @see #getAllowColumnMove
     */
    public void setAllowColumnMove(boolean allowColumnMove) {
	this.allowColumnMove = allowColumnMove;
    }

    /**
     * Accessor method for the <code>allowColumnResize</code> property.
     *
     * @return The value of the <code>allowColumnResize</code> property.
     * @see #setAllowColumnResize
     */
    public boolean getAllowColumnResize() {
	return allowColumnResize;
    }

    /**
     * Mutator method for the <code>allowColumnResize</code> property.
     * The default is <b>true</b>.  If <b>true</b>, the columns can be
     * resized, if <b>false</b> they can not.
     *
     * @param allowColumnResize The value to associate with the
     *                          <code>allowColumnResize</code> property.
     * @see #getAllowColumnResize
     */
    public void setAllowColumnResize(boolean allowColumnResize) {
	this.allowColumnResize = allowColumnResize;
    }

    /**
     * Accessor method for the <code>allowColumnSort</code> property.
     *
     * @return The value of the <code>allowColumnSort</code> property.
     * @see #setAllowColumnSort
     */
    public boolean getAllowColumnSort() {
	return allowColumnSort;
    }

    /**
     * Mutator method for the <code>allowColumnSort</code> property.
     * The default is <b>true</b>.  If <b>true</b>, the columns can be
     * sorted, if <b>false</b> they can not.
     *
     * @param allowColumnSort The value to associate with the
     *                          <code>allowColumnSort</code> property.
     * @see #getAllowColumnSort
     */
    public void setAllowColumnSort(boolean allowColumnSort) {
	this.allowColumnSort = allowColumnSort;
    }

    /**
     * Accessor method for the <code>allowPrint</code> property.
     *
     * @return The value of the <code>allowPrint</code> property.
     * @see #setAllowPrint
     */
    public boolean getAllowPrint() {
	return allowPrint;
    }

    /**
     * Mutator method for the <code>allowPrint</code> property.
     * The default is <b>false</b>.  If <b>true</b>, the view can be
     * printed, if <b>false</b> it can not.
     *
     * @param allowPrint The value to associate with the
     *                          <code>allowPrint</code> property.
     * @see #getAllowPrint
     */
    public void setAllowPrint(boolean allowPrint) {
	this.allowPrint = allowPrint;
    }

    /**
     * Accessor method for the <code>checkColumn</code> property.
     *
     * @return The value of the <code>checkColumn</code> property.
     * @see #setCheckColumn
     */
    public int getCheckColumn() {
	return checkColumn;
    }

    /**
     * Mutator method for the <code>checkColumn</code> property.
     * The default is 0, indicating the first column.  Negative
     * values are ignored.
     *
     * @param checkColumn The value to associate with the
     *                    <code>checkColumn</code> property.
     * @see #getCheckColumn
     */
    public void setCheckColumn(int checkColumn) {
	if(checkColumn >= 0) {
	    this.checkColumn = checkColumn;
	}
    }

    /**
     * This method returns the maximum column size as set by the application.
     *
     * @param realColumnNum The real column number, as based off the data
     *                      and the arrangement of the columns.
     *
     * @return              The maximum size for the given column in pixels, or
     *                      <b>-1</b> if the size is not an explicit value.
     */
    public int getMaximumColSize(int realColumnNum) {
	int retSize = -1;

	if(realColumnNum < maxColSizes.size()) {
	    Integer myWidth = (Integer)maxColSizes.elementAt(realColumnNum);

	    if(myWidth != null) {
		retSize = myWidth.intValue();
	    }
	}

	return(retSize);
    }

    /**
     * This method sets the maximum column size.
     *
     * @param realColumnNum The real column number, as based off the data
     *                      and the arrangement of the columns.
     * @param maxSize       The maximum size of the given column in pixels.
     *                      Or <b>-1</b> to indicate that no maximum is set.
     */
    public void setMaximumColSize(int realColumnNum, int maxSize) {
	Integer maxSizeInt = null;

	if(maxSize >= 0) {
	    maxSizeInt = new Integer(maxSize);
	}

	// Pads with nulls up to the index, so unset columns read back as -1.
	for(int i=maxColSizes.size();i<=realColumnNum;i++) {
	    maxColSizes.addElement(null);
	}

	maxColSizes.setElementAt(maxSizeInt, realColumnNum);
    }

    /**
     * This method returns the absolute column size as set by the application.
     *
     * @param realColumnNum The real column number, as based off the data
     *                      and the arrangement of the columns.
     *
     * @return              The absolute size for the given column in pixels, or
     *                      <b>-1</b> if the size is not an explicit value.
     */
    public int getAbsoluteColSize(int realColumnNum) {
	int retSize = -1;

	if(realColumnNum < absColSizes.size()) {
	    Integer myWidth = (Integer)absColSizes.elementAt(realColumnNum);

	    if(myWidth != null) {
		retSize = myWidth.intValue();
	    }
	}

	return(retSize);
    }

    /**
     * This method sets the absolute column size.
     *
     * @param realColumnNum The real column number, as based off the data
     *                      and the arrangement of the columns.
     * @param absSize       The absolute size of the given column in pixels.
     *                      Or <b>-1</b> to indicate that no absolute size is set.
     */
    public void setAbsoluteColSize(int realColumnNum, int absSize) {
	Integer absSizeInt = null;

	if(absSize >= 0) {
	    absSizeInt = new Integer(absSize);
	}

	for(int i=absColSizes.size();i<=realColumnNum;i++) {
	    absColSizes.addElement(null);
	}

	absColSizes.setElementAt(absSizeInt, realColumnNum);
    }

    /**
     * Accessor method for the column's alignment.
     *
     * @return The value of the <code>realColumnNum</code> column's
     *         alignment, or <b>-1</b> if none is set.
     * @see #setColumnAlignment
     */
    public final int getColumnAlignment(int realColumnNum) {
	if(realColumnNum >= colAlignments.size()) {
	    return(-1);
	}
	else {
	    // Padding in setColumnAlignment never leaves nulls, so this unboxing is safe for any index
	    // inside the vector.
	    return(((Integer)colAlignments.elementAt(realColumnNum)).intValue());
	}
    }

    /**
     * Mutator method for the alignment for a given column.
     *
     * @param realColumnNum The column to apply the alignment setting.
     * @param alignment The value to associate with the given column.
     * @see #getColumnAlignment
     */
    public void setColumnAlignment(int realColumnNum, int alignment) {
	// Padding uses -1, which getColumnAlignment returns to mean not set.
	for(int i=colAlignments.size();i<=realColumnNum;i++) {
	    colAlignments.addElement(new Integer(-1));
	}

	colAlignments.setElementAt(new Integer(alignment), realColumnNum);
    }

    /**
     * Accessor method for the <code>columnOrder</code> property.
     * Caller is expected to cast the return.
     *
     * @return The value of the <code>columnOrder</code> property.
     * @see #setColumnOrder
     */
    public final Vector getColumnOrder() {
	// Returns a copy, so callers must use setColumnOrder for changes to apply.
	return(columnOrder == null ? null : (Vector)columnOrder.clone());
    }

    /**
     * Mutator method for the <code>columnOrder</code> property.
     * Passing <b>null</b> reverts the column order to the original.
     *
     * @param columnOrder The value to associate with the <code>columnOrder</code> property.
     * @see #getColumnOrder
     */
    public void setColumnOrder(Vector columnOrder) {
	if(columnOrder == null) {
	    // Reset to the data order.
	    this.columnOrder = new Vector(20);

	    Vector filtObjs = viewBox.filterObjs;

	    for(int i=0;(filtObjs != null) && (i < filtObjs.size());i++) {
		this.columnOrder.addElement(new Integer(i));
	    }
	}
	else {
	    // The order is copied, so later changes to the caller's vector have no effect here.
	    this.columnOrder = (Vector)columnOrder.clone();
	}

	if(titleBar != null) {
	    titleBar.arrangeColumns();
	}

	// Move all item fields.
	ViewBoxItem item;

	// Each item field rearranges its columns before the relayout, so layout sees the new order.
	for(int i=0;i < viewBox.itemList.size();i++) {
	    item = (ViewBoxItem)viewBox.itemList.elementAt(i);

	    if(item.getField() != null) {
		item.getField().arrangeColumns(this);
	    }
	}

	viewBox.relayout();
	viewBox.redraw();
    }

    /**
     * This method returns the visual column in the view that
     * contains the given X position.
     *
     * @param x   The X position in the view.
     *
     * @return    The visual column, or <b>-1</b> if
     *            not an applicable column.
     */
    public int getVisualColumn(int x) {
	int columnNum = 0;
	int oldX = 0, thisX;

	for(int i=0;i < colLines.size();i++) {
	    thisX = ((Integer)colLines.elementAt(i)).intValue();

	    // The range is inclusive, so an x exactly on a line counts as the column to its left. Past
	    // the last line, the index equals the number of lines and is kept only if columnOrder maps
	    // it.
	    if((oldX <= x) && (x <= thisX)) {
		// Found the column.
		return(columnNum);
	    }

	    oldX = thisX;
	    columnNum++;
	}

	if(getRealColumn(columnNum) == -1) {
	    columnNum = -1;
	}

	return(columnNum);
    }

    /**
     * This method returns the actual column, based
     * off of the arrangement.
     *
     * @param visColNum  The visual column, coming
     *                   from getVisualColumn.
     *
     * @return           The actual column, or <b>-1</b> if none.
     */
    public int getRealColumn(int visColNum) {
	int realNum = -1;

	// Indexes at or past the end of columnOrder have no real column and give -1.
	if(visColNum < columnOrder.size()) {
	    realNum = ((Integer)columnOrder.elementAt(visColNum)).intValue();
	}

	return(realNum);
    }

    /**
     * This method finds the closest item in the given column
     * and selects it.
     * You can override this method if there is special handling
     * on the column.
     *
     * @param columnNum   The column to check.
     * @param checkStr    The string to look for.
     *
     * @return            <b>true</b> if an match is found, <b>false</b> if not.
     */
    public boolean findClosestMatch(int columnNum, String checkStr) {
	return(findClosestMatch(columnNum, checkStr, true));
    }

    /**
     * This method finds the closest item in the given column,
     * starting at the cursor item and wrapping around to the top.
     * You can override this method if there is special handling
     * on the column.
     *
     * @param columnNum   The column to check.
     * @param checkStr    The string to look for.
     * @param selectMatch <b>true</b> to select the match, <b>false</b>
     *                    to only move the cursor to it.
     *
     * @return            <b>true</b> if an match is found, <b>false</b> if not.
     */
    public boolean findClosestMatch(int columnNum, String checkStr, boolean selectMatch) {
	// Negative columns and empty text match nothing. A null checkStr would throw here.
	if((columnNum < 0) || (checkStr.length() == 0)) {
	    return(false);
	}

	int startIndex = 0;
	Vector itemList = viewBox.itemList;

	// The search starts at the cursor item, so a repeated prefix finds that same item first rather
	// than moving on.
	if(viewBox.cursorItem != null) {
	    startIndex = viewBox.findIndex(itemList, viewBox.cursorItem);

	    if(startIndex == -1) {
		startIndex = 0;
	    }
	}

	if(startIndex >= itemList.size()) {
	    return(false);
	}

	ViewBoxItem matchItem = null;

	// Find the match from the start location and down.
	for(int i=startIndex;i < itemList.size();i++) {
	    ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);

	    if(item.isVisible()) {
		Vector objs = item.getObjects();

		if(objs.size() > columnNum) {
		    String thisStr = objs.elementAt(columnNum).toString();

		    if(thisStr.startsWith(checkStr)) {
			matchItem = item;

			break;
		    }
		}
	    }
	}

	// The wrap around pass checks isVisible, like the first pass.
	if(matchItem == null) {
	    // Check from the top.
	    for(int i=0;i < startIndex;i++) {
		ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
		Vector objs = item.getObjects();

		if(item.isVisible() && (objs.size() > columnNum)) {
		    String thisStr = objs.elementAt(columnNum).toString();

		    if(thisStr.startsWith(checkStr)) {
			matchItem = item;

			break;
		    }
		}
	    }
	}

	if(matchItem != null) {
	    viewBox.ensureVisible(matchItem);

	    if(selectMatch) {
		viewBox.selectItem(matchItem, true);
	    }
	    else {
		viewBox.cursorItem = matchItem;

		viewBox.redraw();
	    }
	}

	return(matchItem != null);
    }

    /**
     * This method creates the field item for each ViewBox item.
     */
    public void createFieldItem(ViewBoxItem item) {
	item.setField(new FieldItem(item, this));
    }

    /**
     * This method draws the lines for the title bar.
     */
    public void drawTitleLines(Graphics g) {
	Color oldColor = g.getColor();
	int minX = viewBox.visibleArea.x;
	int maxX = minX + viewBox.visibleArea.width - 1;

	if(maxX > boundingBox.width - 1) {
	    maxX = boundingBox.width - 1;
	}

	Dimension titleSize = titleBar.getSize();
	int minY = 0;
	// The bottom two pixels of the title bar are left free of lines.
	int maxY = titleSize.height - 2;
	int x;

	if((colLineStyle != NO_LINES) &&
	   (colLineStyle != PLAIN) &&
	   (colLineWidth > 1)) {
	    g.setColor(etchColor);

	    for(int i=0;i < colLines.size();i++) {
		x = ((Integer)colLines.elementAt(i)).intValue();

		if((x + colLineWidth) < minX) {
		    continue;
		}

		if(x > maxX) {
		    break;
		}

		if(colLineStyle == ETCHED_IN) {
		    x += colLineWidth - 1;
		}

		g.drawLine(x, minY, x, maxY);
	    }
	}

	g.setColor(lineColor);

	int width = colLineWidth;

	// Unlike drawItems, NO_LINES does not skip the solid pass here, so column lines are still
	// drawn in the title bar.
	if((colLineStyle != NO_LINES) &&
	   (colLineStyle != PLAIN) &&
	   (colLineWidth > 1)) {
	    width--;
	}

	for(int i=0;i < colLines.size();i++) {
	    x = ((Integer)colLines.elementAt(i)).intValue();

	    if((x + colLineWidth) < minX) {
		continue;
	    }

	    if(x > maxX) {
		break;
	    }

	    if((colLineStyle == ETCHED_OUT) &&
	       (colLineWidth > 1)) {
		x++;
	    }

	    for(int j=0;j < width;j++) {
		g.drawLine(x, minY, x, maxY);

		x++;
	    }
	}

	g.setColor(oldColor);
    }

    /**
     * Get the titles for the viewbox from the title bar.
     */
    public Vector getTitles() {
	if(titleBar != null) {
	    return(titleBar.titles != null ? (Vector)titleBar.titles.clone() : null);
	}

	return(null);
    }

    /**
     * Reset any title settings that the user may have done
     * interactively.
     */
    public void resetTitles() {
	// Reset columns we may have changed interactively.
	setColumnOrder(null);

	if(titleBar != null) {
	    titleBar.resetTitles();

	    viewBox.invalidate();
	    viewBox.validate();
	}
    }

    // Protected methods.
    /**
     * This method adds the items of the given list that intersect
     * the given area to the visible items.
     */
    protected void setVisibleList(Vector itemList, Rectangle visibleArea) {
	// A zero height bounding box would divide by zero in the estimate below, so that case returns
	// with nothing added.
	if((itemList == null) || (itemList.size() == 0) || (boundingBox.height == 0)) {
	    return;
	}

	// Estimates the first candidate row by scaling the area's top edge to the item count, assuming
	// rows of roughly equal height. Example: y=500, 200 items, height 4000 gives index 25. The two
	// scans below fix up any error in that guess.
	int startIndex = (visibleArea.y * itemList.size())/boundingBox.height;

	if(startIndex >= itemList.size()) {
	    startIndex = itemList.size() - 1;
	}

	ViewBoxItem item;
	// Inserts start at the current size, so any entries already in the target list stay in front.
	// highlightItems relies on this by pointing visibleItems at another vector.
	int insertIndex = visibleItems.size();

	// Find the item from the starting point.
	for(int i=startIndex;i >= 0;i--) {
	    item = (ViewBoxItem)itemList.elementAt(i);

	    if(item.isVisible() && (item.getField() != null)) {
		Rectangle nextBounds = item.getField().getBounds(this);

		if(visibleArea.intersects(nextBounds)) {
		    visibleItems.insertElementAt(item, insertIndex);
		}
		else if(nextBounds.y < visibleArea.y) {
		    break;
		}
	    }
	}

	// Specify the end point.
	int maxY = visibleArea.y + visibleArea.height;

	// Add to the end.
	for(int i=startIndex + 1;i < itemList.size();i++) {
	    item = (ViewBoxItem)itemList.elementAt(i);

	    if(item.isVisible() && (item.getField() != null)) {
		Rectangle nextBounds = item.getField().getBounds(this);

		if(visibleArea.intersects(nextBounds)) {
		    visibleItems.addElement(item);
		}
		else if(nextBounds.y > maxY) {
		    return;
		}
	    }
	}
    }

    /**
     * This method adjusts the arranged column X property according
     * to the size of the object's component, so that the layout
     * can take up only enough room as is needed.
     */
    protected void calculateGrids(ViewBoxItem item) {
	if(item.getField() == null) {
	    return;
	}

	Vector sizes = item.getField().getPreferredSizes(this);

	for(int i=0;i < sizes.size();i++) {
	    Integer colSize = (Integer)sizes.elementAt(i);

	    if(columnBounds.size() <= i) {
		columnBounds.addElement(new Rectangle());
	    }

	    Rectangle overallBounds = (Rectangle)columnBounds.elementAt(i);

	    if(overallBounds.width < colSize.intValue()) {
		overallBounds.width = colSize.intValue();
	    }
	}

	// Get the height.
	int rowHeight = item.getField().getPreferredHeight(this);

	if(commonHeight < rowHeight) {
	    commonHeight = rowHeight;
	}
    }

    /**
     * Place the item into the box according to the column settings.
     */
    protected BoxItem placeItem(ViewBoxItem item) {
	if(item.getField() == null) {
	    return(null);
	}

	int rowHeight = commonHeight;

	if(rowPackMode == NONE) {
	    rowHeight = item.getField().getPreferredHeight(this);
	}

	// rowMargin is added to both top and bottom. In NONE mode each row uses its own preferred
	// height, otherwise the tallest height found by calculateGrids.
	rowHeight += rowMargin*2;

	averageHeight.add(rowHeight);

	// Place the item field.
	item.getField().setStartPoint(0, currY);
	// Every row is currX wide, so it must run after the columns are placed in layout.
	item.getField().setSize(currX, rowHeight);

	currY += rowHeight;
	// rowLines holds the y of each line's top edge, and the line's width follows the row.
	rowLines.addElement(new Integer(currY));
	currY += rowLineWidth;

	// Always returns null, so the lastItem flag in layout is never set by this class.
	return(null);
    }

    /**
     * This method retrieves the default values for these
     * field defaults.
     */
    protected void getFieldDefaults(CglFieldDefaults defs) {
	Vector ancestors = viewBox.getParentList();
	String viewBoxName = viewBox.getUniqueName();
	int tmpInt = UserDefaults.getInt("FieldViewRowPackMode", defs.rowPackMode);

	// A user value of -1 means unset and falls back to the resource file. Any value other than
	// NONE or EQUALIZE then becomes EQUALIZE.
	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldRowPackMode", rowPackMode);
	}

	rowPackMode = tmpInt;

	if((rowPackMode != NONE) && (rowPackMode != EQUALIZE)) {
	    // Default.
	    rowPackMode = EQUALIZE;
	}

	tmpInt = UserDefaults.getInt("FieldViewColPackMode", defs.colPackMode);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldColPackMode", colPackMode);
	}

	colPackMode = tmpInt;

	if((colPackMode != NONE) && (colPackMode != EQUALIZE)) {
	    // Default.
	    colPackMode = NONE;
	}

	tmpInt = UserDefaults.getInt("FieldViewRowMargin", defs.rowMargin);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldRowMargin", rowMargin);
	}

	rowMargin = tmpInt;

	if(rowMargin < 0) {
	    // Default.
	    rowMargin = 0;
	}

	tmpInt = UserDefaults.getInt("FieldViewColMargin", defs.colMargin);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldColMargin", colMargin);
	}

	colMargin = tmpInt;

	if(colMargin < 0) {
	    // Default.
	    colMargin = 0;
	}

	tmpInt = UserDefaults.getInt("FieldViewRowLineStyle", defs.rowLineStyle);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldRowLineStyle", rowLineStyle);
	}

	rowLineStyle = tmpInt;

	if((rowLineStyle < NO_LINES) || (rowLineStyle > ETCHED_OUT)) {
	    // Default.
	    rowLineStyle = PLAIN;
	}

	tmpInt = UserDefaults.getInt("FieldViewColLineStyle", defs.colLineStyle);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldColLineStyle", colLineStyle);
	}

	colLineStyle = tmpInt;

	if((colLineStyle < NO_LINES) || (colLineStyle > ETCHED_OUT)) {
	    // Default.
	    colLineStyle = PLAIN;
	}

	tmpInt = UserDefaults.getInt("FieldViewRowLineWidth", defs.rowLineWidth);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldRowLineWidth", rowLineWidth);
	}

	rowLineWidth = tmpInt;

	if(rowLineWidth < 0) {
	    // Default.
	    rowLineWidth = 0;
	}

	tmpInt = UserDefaults.getInt("FieldViewColLineWidth", defs.colLineWidth);

	if(tmpInt == -1) {
	    tmpInt = ResourceFile.getInt(ancestors, "fieldColLineWidth", colLineWidth);
	}

	colLineWidth = tmpInt;

	// Column lines are always at least one pixel wide, while row line width may be 0.
	if(colLineWidth <= 0) {
	    // Default.
	    colLineWidth = 1;
	}

	Color tmpColor = null;

	tmpColor = UserDefaults.getColor("FieldViewLineColor", defs.lineColor);

	// A null colour falls back to the resource file lookup.
	if(tmpColor == null) {
	    tmpColor = ResourceFile.getColor(ancestors, "fieldLineColor", lineColor);
	}

	lineColor = tmpColor;

	tmpColor = UserDefaults.getColor("FieldViewEtchColor", defs.etchColor);

	if(tmpColor == null) {
	    tmpColor = ResourceFile.getColor(ancestors, "fieldEtchColor", etchColor);
	}

	etchColor = tmpColor;

	// Get any arranged columns.
	Object tmpObj = UserDefaults.getObject(viewBoxName + "ColumnOrder", null);

	setColumnOrder((Vector)tmpObj);
    }
}
