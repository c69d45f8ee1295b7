/*
 * Arranges every visible item that has a ListItem in one column, going down from the border, and
 * keeps visibleItems as the subset meeting the view box's visible area, which drawing, hit-testing
 * and paging use. layout first measures all items to find a common cell size (skipped in NONE pack
 * mode), then places each one, centring it in that cell according to the pack mode, and records
 * the total height and the scroll increments. Setters store a value and call viewBox.relayout;
 * those that change item sizes also set forceRecalc so every ListItem is measured again.
 * highlightItems reuses setVisibleList by swapping the visibleItems vector for a moment.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class ListView extends View
{
						// constants
    public static final int NONE =			0;
    /**
     * NONE places items at their own size, EQUALIZE_MINOR centres each vertically in a row as tall
     * as the tallest item, and EQUALIZE centres each both ways in a cell as large as the widest
     * and tallest items.
     */
    public static final int EQUALIZE_MINOR =		1;
    public static final int EQUALIZE =			2;

    protected OrbitLayout orbitLayout = null;
						// bounding box
    protected int border = 5;
    protected int packMode = EQUALIZE_MINOR;
    protected int rowOffset = 5;
    protected int columnOffset = 5;
    /**
     * When true, the next layout invalidates every item so each ListItem measures itself again;
     * layout clears it.
     */
    protected boolean forceRecalc = true;
						// delta by level
    protected int levelWidth = 0;
    protected int levelHeight = 0;
						// default visible items
    protected Vector visibleItems = new Vector();
    /**
     * The current rubber-band selection, whose items have their highlight set.
     */
    protected Vector highlightItems = new Vector();


    public ListView(ViewBox viewBox)
    {
        this(viewBox, new CglListDefaults());
    }

    public ListView(ViewBox viewBox, CglListDefaults defs)
    {
        super(viewBox);
						// create default orbit layout
        orbitLayout = new OrbitLayout(OrbitLayout.RIGHT);
        orbitLayout.setSeparationDistance(5);
        orbitLayout.setOutsideLocation(OrbitLayout.RIGHT);
						// set other fields of objects
        getListDefaults(defs);
    }


    public void enable()
    {
        // Switching to this view forces the next layout to measure every item again.
        forceRecalc = true;
        viewBox.setScrollbarType(ViewBox.BOTH_SCROLLBARS);
    }


    public void disable()
    {
    }

    public boolean layout()
    {
	// Kept so that layout can report whether the bounds changed.
	Rectangle oldBounds = this.getBounds();

	Rectangle visibleArea = viewBox.visibleArea;
	int colNum = 0;
	Vector itemList = viewBox.itemList;
	// -1 means nothing was measured; it stays so in NONE mode or with no usable items, which
	// selects the fallback scroll unit at the end.
	Dimension commonSize = new Dimension(-1, -1);
	
	if(packMode != NONE) {

	    for(int i = 0; i < itemList.size(); i++) {
		ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);
		if(!item.isVisible() || (item.getList() == null)) {
		    continue;
		}

		// forceRecalc is cleared right after this pass, so the placement loop does not invalidate
		// the items a second time.
		if(forceRecalc) {
		    item.invalidate();
		}
		// getBounds runs the item's pending size calculation.
		Rectangle itemBounds = item.getList().getBounds();
		if(itemBounds.width > commonSize.width) {
		    commonSize.width = itemBounds.width;
		}
		if(itemBounds.height > commonSize.height) {
		    commonSize.height = itemBounds.height;
		}
	    }
	    forceRecalc = false;
	}

	int currX = this.border;
	int currY = this.border;

	int increment = 0;

	Dimension maxSize = new Dimension(0, 0);

	Average averageWidth = new Average();
	new Average();

	// The width always follows the visible area; only the height grows with the items.
	maxSize.width = visibleArea.width;

	if(increment == -1) {
	    increment = 0;
	}

	for(int i = 0; i < itemList.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem)itemList.elementAt(i);

	    if(!item.isVisible() || (item.getList() == null)) {
		continue;
	    }
	    if(forceRecalc) {
		item.invalidate();
	    }
	    Rectangle itemBounds = item.getList().getBounds();

	    boolean wrap = false;

	    int myX = currX;
	    int myY = currY;
	    if(packMode == EQUALIZE_MINOR) {
		// For example, a common height of 40 and an item 30 high places the item 5 pixels below
		// the top of its row.
		myY = currY + (commonSize.height - itemBounds.height) / 2;
	    } else if(packMode == EQUALIZE) {
		myX = currX + (commonSize.width - itemBounds.width) / 2;
		myY = currY + (commonSize.height - itemBounds.height) / 2;
	    }
	    item.setStartPoint(myX, myY);
	    // Always column 0, since this layout uses a single column.
	    item.getList().colNum = colNum;

						// increment Y by the height
	    if(packMode == NONE) {
		currY += itemBounds.height + this.rowOffset;
						// increment by max width
		if(increment < itemBounds.width) {
		    increment = itemBounds.width;
		}
	    } else if(packMode == EQUALIZE_MINOR) {
		currY += commonSize.height + this.rowOffset;
		if(increment < itemBounds.width) {
		    increment = itemBounds.width;
		}
	    } else {
		currY += commonSize.height + this.rowOffset;
		increment = commonSize.width;
	    }

	    // After the last item currY includes a trailing rowOffset, so three 40-pixel rows give 140
	    // plus border 5, a height of 145.
	    int tmp = currY + this.border;
	    if(maxSize.height < tmp) {
		maxSize.height = tmp;
	    }
	    
	}

	this.boundingBox = new Rectangle(0, 0, maxSize.width, maxSize.height);

	boolean retVal = !(this.boundingBox.equals(oldBounds));
					       
	// do the averaging
	if(commonSize.width != -1) {
	    int tmp = commonSize.width + this.columnOffset;
	    retVal |= (levelWidth != tmp);
	    levelWidth = tmp;
	}
	else if(averageWidth.isValid()) {
	    int tmp =this.columnOffset + averageWidth.getValue();
	    retVal |= (levelWidth != tmp);
	    levelWidth = tmp;
	}
	else {
	    // just pick 10 percent
	    int tmp = viewBox.visibleArea.width/10;
	    retVal |= (levelWidth != tmp);
	    levelWidth = tmp;
	}

	// The vertical unit is one whole page of the visible area.
	levelHeight = this.viewBox.visibleArea.height;
					       
	forceRecalc = false;
	return(retVal);
    }


    public void drawItems(Graphics g)
    {
        Color oldColor = g.getColor();

        // Only items found by the last setVisibleList are painted, so that list must be rebuilt
        // after layout or scrolling.
        for(int i = 0; i < visibleItems.size(); i++) {
            ViewBoxItem vi = (ViewBoxItem) visibleItems.elementAt(i);
            if(vi.getList() == null) {
                continue;
            }
            vi.getList().draw(g);
        }

        g.setColor(oldColor);
    }

    public void setVisibleList()
    {
        // Clearing first matters because the protected overload only appends.
        visibleItems.removeAllElements();
        Vector itemList = viewBox.itemList;

	if(itemList.size() == 0) {
            return;
	}

						// get visible area
        Rectangle visibleArea = viewBox.visibleArea;
						// generalize the search
        setVisibleList(itemList, visibleArea);
    }



    public Vector getVisibleItems()
    {
        return(visibleItems);
    }


    public ViewBoxItem findItemAt(int vX, int vY)
    {
						// loop through visible items
	for(int i = 0; i < visibleItems.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem)visibleItems.elementAt(i);
						// see if point is in item bounds
            if(item.contains(vX, vY)) {
		return(item);
	    }
	}
	return null;
    }

    public ViewBoxItem getClosestItem(ViewBoxItem startItem, int moveType)
    {
        // Items are in a single column, so list order is display order; startItem itself is
        // returned when no move is possible.
        ViewBoxItem retItem = null;
        Vector list = viewBox.itemList;
        if(list == null || list.size() == 0) {
            return null;
        }
						// find index of the current item
        int index = viewBox.findIndex(list, startItem);
						// if not there
        if(index == -1) {
            // With no current item, moves FIND_UP, FIND_LEFT and FIND_PAGE_UP start from the first
            // usable item and the others from the last.
            if(moveType == FIND_UP || moveType == FIND_LEFT || moveType == FIND_PAGE_UP) {
                for(int i = 0; i < list.size(); i++) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return(retItem);
                    }
                }
            } else {
                for(int i = list.size()-1; i >= 0; i--) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return(retItem);
                    }
                }
            }
            return(null);
        }
						// go left or up
        if(moveType == FIND_UP || moveType == FIND_LEFT) {
            for(int i = index-1; i >= 0; i--) {
                retItem = (ViewBoxItem)list.elementAt(i);
                if(retItem.isVisible() && retItem.isEnabled()) {
                    return(retItem);
                }
            }
        }
						// go right or down
        else if(moveType == FIND_DOWN || moveType == FIND_RIGHT) {
            for(int i = index+1; i < list.size(); i++) {
                retItem = (ViewBoxItem)list.elementAt(i);
                if(retItem.isVisible() && retItem.isEnabled()) {
                    return(retItem);
                }
            }
        }
        else if(moveType == FIND_PAGE_UP) {
						// check the first item
            if(visibleItems.indexOf(startItem) == 0) {
								// get the bounds
                Rectangle myBounds = startItem.getList().getBounds();
                int newY = myBounds.y - viewBox.visibleArea.height;
                if(newY < 0) {
                    newY = 0;
                }
                Rectangle newBounds =
                    new Rectangle(0, newY,
                                  viewBox.visibleArea.width,
                                  viewBox.visibleArea.height);
						// find the first one that is
						// intersected
                ViewBoxItem prevItem = null;
                for(int i = index-1; i >= 0; i--) {
                    retItem = (ViewBoxItem)viewBox.itemList.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        Rectangle retBounds =
                            retItem.getList().getBounds();
                        if(!newBounds.intersects(retBounds)) {
                            break;
                        }
                        prevItem = retItem;
                    }
                }
                if(prevItem != null) {
                    return(prevItem);
                }
						// got nothing, so do nothing
                return(startItem);
            }
            // Otherwise the move goes to the top of the current page.
            if(visibleItems.size() > 0) {
                return((ViewBoxItem)visibleItems.firstElement());
            }
        }
        else if(moveType == FIND_PAGE_DOWN) {
						// check the last ones
            if(visibleItems.indexOf(startItem) ==
               visibleItems.size()-1) {
						// calculate the new area
                Rectangle myBounds = startItem.getList().getBounds();
                int newY = myBounds.y + viewBox.visibleArea.height;
                Rectangle newBounds =
                    new Rectangle(0, newY,
                                  viewBox.visibleArea.width,
                                  viewBox.visibleArea.height);
						// go down the list
                for(int i = index+1; i < viewBox.itemList.size(); i++) {
                    retItem = (ViewBoxItem)viewBox.itemList.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        Rectangle retBounds =
                            retItem.getList().getBounds();
                        if(newBounds.intersects(retBounds)) {
                            return(retItem);
                        }
                    }
                }
                return(startItem); // hit the end
            }
            if(visibleItems.size() > 0) {
                return((ViewBoxItem)visibleItems.lastElement());
            }
        }
	// Reached for any other move type and when a search finds nothing.
	return(startItem);
    }

    protected void setVisibleList(Vector  itemList, Rectangle visibleArea)
    {
        // Appends to visibleItems without clearing it, so callers clear the target vector first.
        if(itemList == null || itemList.size() == 0) {
            return;
	}
						// loop through them all
	for(int i = 0; i < itemList.size(); i++) {
	    ViewBoxItem nextItem = (ViewBoxItem)itemList.elementAt(i);
						// if visible
            if(!nextItem.isVisible() || (nextItem.getList() == null)) {
                continue;
            }
						// add to visibles
            Rectangle nextBounds = nextItem.getList().getBounds();
            // An item counts when any part of it meets the area.
            if(visibleArea.intersects(nextBounds)) {
                visibleItems.addElement(nextItem);
            }
        }
    }


    public Vector highlightItems(Rectangle intersectArea)
    {
						// build up a single item copy
	Vector saveList = visibleItems;
						// get rid of old items
        for(int i = 0; i < highlightItems.size(); i++) {
            ((ViewBoxItem)highlightItems.elementAt(i)).setHighlight(false);
	}
	highlightItems.removeAllElements();
						// make all items into this one
						// rubber band selection.
	visibleItems = highlightItems;
						// do the accumulation
	setVisibleList(viewBox.itemList, intersectArea);
						// hightlight items
	visibleItems = saveList;
	for(int i = 0; i < highlightItems.size(); i++) {
	    ((ViewBoxItem)highlightItems.elementAt(i)).setHighlight(true);
	}
	return(highlightItems);
    }


    public void resetDefaults()
    {
						// pack mode
	int tmpInt = UserDefaults.getInt("ListViewPackMode", packMode);
	if(tmpInt != packMode) {
	    setPackMode(tmpInt);
	}
						// row offset
	tmpInt = UserDefaults.getInt("ListViewRowOffset", rowOffset);
	if(tmpInt != rowOffset) {
	    setRowOffset(tmpInt);
	}
						// orbit layout separation
	int separation = orbitLayout.getSeparationDistance();
	tmpInt = UserDefaults.getInt("ListViewSeparation", separation);
	if(tmpInt != separation) {
	    setSeparationDistance(tmpInt);
	}
						// orbit layout outside loc
	int outsideLocation = orbitLayout.getOutsideLocation();
	tmpInt = UserDefaults.getInt("ListViewOutsideLocation", outsideLocation);
	if(tmpInt != outsideLocation) {
	    setOutsideLocation(tmpInt);
	}
    }


    public boolean resize()
    {
	// A resize re-runs the layout, and the result tells whether bounds or the scroll unit changed.
	return(layout());
    }


    public int getHorizUnitIncrement()
    {
	return(levelWidth);
    }

    public int getVertUnitIncrement()
    {
	return(levelHeight);
    }

    // Various configuration stuff - this is how a lot of the defaults
    // are handled
    public int getSeparationDistance()
    {
	return(orbitLayout.getSeparationDistance());
    }

						// these recalculate
    public void setSeparationDistance(int separation)
    {
        // Separation changes each ListItem's size, so every item must be measured again.
        orbitLayout.setSeparationDistance(separation);
        this.forceRecalc = true;
	viewBox.relayout();
    }

    public int getOutsideLocation()
    {
	return(orbitLayout.getOutsideLocation());
    }

						// these recalculate
    public void setOutsideLocation(int loc)
    {
       orbitLayout.setOutsideLocation(loc);
       this.forceRecalc = true;
        viewBox.relayout();
    }

    public int getBorder()
    {
        return(border);
    }

						// these recalculate
    public void setBorder(int border)
    {
	// Border, pack mode and offsets change placement only, so the cached item sizes are kept.
	this.border = border;
	viewBox.relayout();
    }

    public int getPackMode()
    {
        return(packMode);
    }

						// these recalculate
    public void setPackMode(int packMode)
    {
	this.packMode = packMode;
	viewBox.relayout();
    }

    public int getRowOffset()
    {
        return(rowOffset);
    }

						// these recalculate
    public void setRowOffset(int rowOffset)
    {
	this.rowOffset = rowOffset;
	viewBox.relayout();
    }

    public int getColumnOffset()
    {
        return(columnOffset);
    }

						// these recalculate
    public void setColumnOffset(int columnOffset)
    {
	// The column offset only feeds the horizontal scroll unit computed in layout.
	this.columnOffset = columnOffset;
	viewBox.relayout();
    }


    public void createListItem(ViewBoxItem item, CglImageIcon image, String string)
    {
	// Each new ListItem shares this view's orbit layout.
	item.setList(new ListItem(image, string, orbitLayout, item));
    }

						// for setting defaults
    protected void getListDefaults(CglListDefaults defs)
    {
	// Each value comes from UserDefaults with the supplied defaults as fallback; a result of -1
	// falls back to the resource file, looked up through the view box's ancestors, with the
	// current field as its default.
	Vector ancestors = viewBox.getParentList();
	viewBox.getUniqueName();

	int tmpInt;
						// pack mode
	tmpInt = UserDefaults.getInt("ListViewPackMode", defs.packMode);
	if(tmpInt == -1)
	    tmpInt = ResourceFile.getInt(ancestors, "listPackMode", packMode);
	packMode = tmpInt;
						// row offset
	tmpInt = UserDefaults.getInt("ListViewRowOffset", defs.rowOffset);
	if(tmpInt == -1)
	    tmpInt = ResourceFile.getInt(ancestors, "listRowOffset", rowOffset);
	rowOffset = tmpInt;
						// orbit layout separation
	tmpInt = UserDefaults.getInt("ListViewSeparation", defs.separation);
	if(tmpInt == -1)
	    tmpInt = ResourceFile.getInt(ancestors, "listSeparation",
					 orbitLayout.getSeparationDistance());
	orbitLayout.setSeparationDistance(tmpInt);
    }
}
