/*
 * Arranges the view box's items as icons that flow in rows across the visible width or in columns
 * down the visible height, wrapping when the next icon would cross the border. Drawing, hit
 * testing, rubber-band highlighting and arrow-key navigation all work from the positions it
 * assigns. layout does most of the work: it can measure the largest icon to equalize cells, sets
 * each item's start point and its icon's colNum, records the content bounding box and derives the
 * scroll step sizes. visibleItems stays as it was until the next setVisibleList call, which reads
 * the icon bounds that layout produced. Settings come from user defaults, falling back to the
 * resource file, and each setter asks the view box to lay out again.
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

public class IconView extends View {

    /**
     * Pack modes. With NONE each icon advances by its own size. With EQUALIZE_MINOR every icon
     * gets a cell as long as the largest icon along the flow direction and is centered in it,
     * while row or column thickness still follows the icons. With EQUALIZE every cell takes the
     * largest width and height, and icons are centered on both axes.
     */
    public static final int NONE            = 0;
    public static final int EQUALIZE_MINOR  = 1;
    public static final int EQUALIZE        = 2;

    /**
     * HORIZONTAL fills rows left to right and wraps downward; VERTICAL fills columns top to bottom
     * and wraps rightward. The value also decides which arrow keys step through list order in
     * getClosestItem.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL   = 1;

    /**
     * The one OrbitLayout handed to every IconItem built by createIconItem. Separation and outside
     * location are changed on this instance, and those setters raise forceRecalc so icons are
     * invalidated on the next layout.
     */
    protected OrbitLayout orbitLayout = new OrbitLayout(OrbitLayout.RIGHT);

    /**
     * Margin in pixels kept at the left and top of the content, and also reserved at the far edge
     * when testing whether an icon still fits before wrapping.
     */
    protected int border = 5;
    protected int packMode = EQUALIZE_MINOR;
    protected int orientation = VERTICAL;
    /**
     * In horizontal layout rowOffset separates rows and columnOffset separates icons within a row.
     * In vertical layout columnOffset separates columns and rowOffset separates icons within a
     * column.
     */
    protected int rowOffset = 5;
    protected int columnOffset = 5;
    /**
     * When true, layout invalidates every visible item before reading its icon bounds. layout
     * clears it, and enable and the two orbit setters raise it again.
     */
    protected boolean forceRecalc = true;
    /**
     * Scroll step sizes returned by getHorizUnitIncrement and getVertUnitIncrement, set at the end
     * of layout. The flow-direction step is the whole visible extent, and the other step is one
     * row or column. Both are 0 until the first layout.
     */
    protected int levelWidth = 0;
    protected int levelHeight = 0;

    /**
     * Items whose icon bounds intersect viewBox.visibleArea at the last setVisibleList call.
     * drawItems and findItemAt work only from this list.
     */
    protected Vector visibleItems = new Vector();
    /**
     * Items this view marked highlighted on the last highlightItems call, kept so that their
     * highlight can be cleared on the next call.
     */
    protected Vector highlightItems = new Vector();

    /**
     * Starts from a fresh CglIconDefaults, whose values act as the defaults passed to the
     * user-defaults lookups in getIconDefaults.
     */
    public IconView(ViewBox viewBox) {
        this(viewBox, new CglIconDefaults());
    }

    /**
     * Java runs the field initializers after super returns and before this body, so orbitLayout
     * already exists here. The initial packMode, orientation and offsets serve as the last
     * fallback values inside getIconDefaults.
     */
    public IconView(ViewBox viewBox, CglIconDefaults defs) {
        super(viewBox);
        orbitLayout.setSeparationDistance(5);
        orbitLayout.setOutsideLocation(OrbitLayout.RIGHT);
        getIconDefaults(defs);
    }

    /**
     * Raising forceRecalc makes the next layout invalidate every visible item once before reading
     * its icon bounds.
     */
    public void enable() {
        forceRecalc = true;
        this.viewBox.setScrollbarType( ViewBox.BOTH_SCROLLBARS );
    }

    public void disable() {
    }

    /**
     * Returns true when the new content bounding box differs from getBounds, or when the scroll
     * step across rows or columns changed, so the caller knows the scrolled area needs updating.
     */
    public boolean layout() {
        Rectangle currentBounds = getBounds();
        Rectangle visibleArea = viewBox.visibleArea;
        // Counts wraps: it starts at 0 and goes up by one each time a new row or column begins.
        int colNum = 0;

        Vector itemList = viewBox.itemList;
        // -1 means nothing was measured. It stays -1 in NONE mode, or when no visible item has an
        // icon, and the step-size code after the loop tests for it.
        Dimension equalSize = new Dimension(-1, -1);

        //need to check how big icons are if minor or major equalization
        if(packMode != NONE) {
            // Measuring pass, run only when equalizing. It takes the largest width and the largest
            // height among visible icons, possibly from different icons. Example: icons of 30x20
            // and 24x40 give a 30x40 cell.
            for(int i=0; i< itemList.size(); i++) {
                ViewBoxItem element = (ViewBoxItem)itemList.elementAt(i);

                if(!element.isVisible() || (element.getIcon() == null)) {
                    continue;
                }

                // Invalidation comes before getBounds so that the size read is current.
                if(forceRecalc) {
                    element.invalidate();
                }

                Rectangle iconRect = element.getIcon().getBounds();
                if(iconRect.width > equalSize.width) {
                    equalSize.width = iconRect.width;
                }
                if(iconRect.height > equalSize.height) {
                    equalSize.height = iconRect.height;
                }
            }
            // Clearing the flag here keeps the placement loop from invalidating the same items a
            // second time. In NONE mode this pass is skipped, so the placement loop does the
            // invalidation instead.
            forceRecalc = false; //reset force calculation after each layout
        }

        //reset start position
        int currX = border, currY = border, increment = 0;
        // Only the flow-direction limit comes from the visible area. The other extent starts at 0
        // and grows as items are placed, ending as the content's total height for rows or total
        // width for columns.
        Dimension maxSize = new Dimension(0,0);

        //is this a strictly horizontal layout? figure off the width
        Average averageWidth = new Average();
        // These collect the thickness of each finished row or column, meaning one that ended in a
        // wrap. They are fed only in NONE mode, where thickness varies from row to row.
        Average averageHeight = new Average();

        if(orientation == HORIZONTAL) {
            maxSize.width = visibleArea.width;
        } else {
            maxSize.height = visibleArea.height;
        }

        //layout each element
        for(int i=0; i< itemList.size(); i++) {
            ViewBoxItem element = (ViewBoxItem)itemList.elementAt(i);
            if(!element.isVisible() || (element.getIcon() == null)) {
                continue;
            }

            if(forceRecalc) {
                element.invalidate();
            }
            Rectangle iconRect = element.getIcon().getBounds();
            // The wrap test runs before the item is placed and checks whether its far edge plus
            // the border would pass the limit. Example: visible width 100, border 5, equal width
            // 30, columnOffset 5. Items go at x=5 and x=40, then 75+30+5=110 exceeds 100, so the
            // third starts a new row at x=5.
            boolean wrap = false;

            if(orientation == HORIZONTAL) {
                if(packMode == NONE) {
                    if(currX + iconRect.width + border > maxSize.width) {
                        wrap = true;
                    }
                } else {
                    if(currX + equalSize.width + border > maxSize.width) {
                        wrap = true;
                    }
                }
                // The next row starts below the previous one by its thickness plus rowOffset. Only
                // NONE mode resets increment per row. In the equalizing modes it carries over, so
                // EQUALIZE_MINOR keeps the tallest icon placed so far, even one from an earlier
                // row.
                if(wrap) {
                    currX = border;
                    currY += increment + rowOffset;
                    if(packMode == NONE) {
                        averageHeight.add(increment);
                        increment = 0;
                    }
                    // colNum is a row index in horizontal layout and a column index in vertical
                    // layout. getClosestItem compares these indexes to move across rows or
                    // columns.
                    colNum++;
                }
            } else {
                if(packMode == NONE) {
                    if(currY +  iconRect.height + border > maxSize.height) {
                        wrap = true;
                    }
                } else {
                    if(currY + equalSize.height + border > maxSize.height) {
                        wrap = true;
                    }
                }

                // Vertical mirror: a new column starts to the right of the previous one by its
                // widest item plus columnOffset.
                if(wrap) {
                    currY = border;
                    currX += increment + columnOffset;
                    if(packMode == NONE) {
                        averageWidth.add(increment);
                        increment = 0;
                    }
                    colNum++;
                }
            }

            // Centering inside the equal cell. Example: cell width 40, icon width 30 and currX 5
            // give startX = 5 + (40-30)/2 = 10. EQUALIZE_MINOR centers only along the flow
            // direction, so icons in a horizontal row share a top edge; EQUALIZE centers on both
            // axes.
            int startX = currX;
            int startY = currY;
            if(packMode == EQUALIZE_MINOR) {
                if(orientation == HORIZONTAL) {
                    startX = currX + (equalSize.width - iconRect.width) / 2;
                } else {
                    startY = currY + (equalSize.height - iconRect.height) / 2;
                }
            } else if(packMode == EQUALIZE) {
                startX = currX + (equalSize.width - iconRect.width) / 2;
                startY = currY + (equalSize.height - iconRect.height) / 2;
            }

            element.setStartPoint(startX, startY);

            // Stamps the row or column index on the icon; navigation reads it until the next
            // layout replaces it.
            element.getIcon().colNum = colNum;

            //adjust curr x or curr y for next item and if this is the
            //the largest width
            int tmpIncrement;
            // Advances past the placed item. increment tracks the current row height in horizontal
            // layout or the current column width in vertical layout.
            if(orientation == HORIZONTAL) {
                if(packMode == NONE) {
                    currX += iconRect.width + columnOffset;
                    if(increment < iconRect.height) {
                        increment = iconRect.height;
                    }
                    if(maxSize.height < currY + increment) {
                        maxSize.height = currY + increment;
                    }
                } else if(packMode == EQUALIZE_MINOR) {
                    currX += equalSize.width + columnOffset;
                    if(increment < iconRect.height) {
                        increment = iconRect.height;
                    }
                } else {
                    // This branch serves EQUALIZE and also any packMode value outside the three
                    // constants, giving every row the fixed cell height.
                    currX += equalSize.width + columnOffset;
                    increment = equalSize.height;
                }
                // The candidate extent is the row's bottom plus the border. Example: currY 45,
                // increment 40 and border 5 give 90, so maxSize.height ends as the bottom of the
                // lowest row plus the margin.
                tmpIncrement = currY + increment + border;
                if(maxSize.height < tmpIncrement) {
                    maxSize.height = tmpIncrement;
                }
            } else {
                if(packMode == NONE) {
                    currY += iconRect.height + rowOffset;
                    if(increment < iconRect.width) {
                        increment = iconRect.width;
                    }
                } else if(packMode == EQUALIZE_MINOR) {
                    currY += equalSize.height + rowOffset;
                    if(increment < iconRect.width) {
                        increment = iconRect.width;
                    }
                } else {
                    currY += equalSize.height + rowOffset;
                    increment = equalSize.width;
                }
                // Vertical mirror: maxSize.width ends as the right edge of the rightmost column
                // plus the border.
                tmpIncrement = currX + increment + border;
                if(maxSize.width < tmpIncrement) {
                    maxSize.width = tmpIncrement;
                }
            }
        }

        // The box always starts at the origin and takes its size from the measured content.
        // Comparing it with the previous bounds tells whether the scrollable area changed size.
        boundingBox = new Rectangle(0, 0, maxSize.width, maxSize.height);
        boolean retVal =
            !boundingBox.equals(currentBounds);

        // The scroll step across rows is one row. It is the equal cell height plus rowOffset when
        // measuring ran, or else the average finished-row height plus rowOffset when that average
        // is valid. Otherwise it is a tenth of the visible height, with 10 used if that comes to
        // 0. Example: visible height 250 with neither available gives 25.
        if(orientation == HORIZONTAL) {
            int tmpHeight;
            if(equalSize.height != -1) {
                tmpHeight = equalSize.height + rowOffset;
                retVal |= levelHeight != tmpHeight;
                levelHeight = tmpHeight;
            } else if(averageHeight.isValid()) {
                tmpHeight = averageHeight.getValue() + rowOffset;
                retVal |= levelHeight != tmpHeight;
                levelHeight = tmpHeight;
            } else {
                tmpHeight = viewBox.visibleArea.height / 10;
                if(tmpHeight == 0) {
                    tmpHeight = 10;
                }
                retVal |= levelHeight != tmpHeight;
                levelHeight = tmpHeight;
            }
            // Along the flow direction one step is the whole visible width.
            levelWidth = viewBox.visibleArea.width;
        } else {
            // Vertical mirror of the step rules above, using columnOffset and the visible width.
            int tmpWidth;
            if(equalSize.width != -1) {
                tmpWidth = equalSize.width + columnOffset;
                retVal |= levelWidth != tmpWidth;
                levelWidth = tmpWidth;
            } else if(averageWidth.isValid()) {
                tmpWidth = columnOffset + averageWidth.getValue();
                retVal |= levelWidth != tmpWidth;
                levelWidth = tmpWidth;
            } else {
                tmpWidth = viewBox.visibleArea.width / 10;
                retVal |= levelWidth != tmpWidth;
                levelWidth = tmpWidth;
            }
            levelHeight = viewBox.visibleArea.height;
        }
        // Clears the flag again for NONE mode, where the measuring pass did not run.
        forceRecalc = false;
        return retVal;
    }

    public void drawItems(Graphics g) {
        // The colour is saved so the Graphics object leaves with the same colour it came in with,
        // whatever colours the icons set while drawing.
        Color oldColor = g.getColor();

        for(int i=0; i< visibleItems.size(); i++) {
            ViewBoxItem vBoxItem = (ViewBoxItem)visibleItems.elementAt(i);

            if(vBoxItem.getIcon() != null) {
                vBoxItem.getIcon().draw(g);
            }
        }

        g.setColor( oldColor );
    }

    public void setVisibleList() {
        // The protected overload only appends, so clearing here keeps stale items out. On an empty
        // item list visibleItems is left empty.
        visibleItems.removeAllElements();
        Vector itemList = viewBox.itemList;

        if(itemList.size() == 0) {
            return;
        }

        Rectangle visibleArea = viewBox.visibleArea;
        setVisibleList(itemList, visibleArea);
    }

    public Vector getVisibleItems() {
        return visibleItems;
    }

    /**
     * Returns the first item, in visibleItems order, whose area contains the point, or null. Only
     * items found by the last setVisibleList are tested, so items outside the visible area are
     * never hit.
     */
    public ViewBoxItem findItemAt(int vX, int vY) {
        ViewBoxItem retItem = null;
        for(int i=0; i< visibleItems.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)visibleItems.elementAt(i);
            if(item.contains(vX, vY)) {
                retItem = item;
                break;
            }
        }
        return retItem;
    }

    /**
     * Returns the item to move to from curItem for a FIND_* direction. When nothing suitable
     * exists, curItem itself is returned, so the caller can treat an unchanged item as "no move".
     * Only visible and enabled items are chosen.
     */
    public ViewBoxItem getClosestItem(ViewBoxItem curItem, int arrowKey) {
        ViewBoxItem retItem = null;

        Vector list = viewBox.itemList;
        if((list == null) || (list.size() == 0)) {
            // An empty or null list yields null rather than curItem.
            return null;
        }
        int index = viewBox.findIndex(list, curItem);

        //help to find new current element.  need to do this via arrow
        // keys.  we do this by determining if current is in a row or
        // column layout
        if(index == -1) {
            // curItem is not in the list. UP, LEFT and PAGE_UP pick the first visible enabled item
            // and every other key picks the last; null is returned if there is none.
            if((arrowKey != FIND_UP) &&
               (arrowKey != FIND_LEFT) &&
               (arrowKey != FIND_PAGE_UP)) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    retItem = (ViewBoxItem)list.elementAt( i );
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    retItem = (ViewBoxItem)list.elementAt( i );
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
            }
            return null;
        }

        // In vertical layout, FIND_UP and FIND_DOWN step through list order, FIND_LEFT and
        // FIND_RIGHT cross columns, and FIND_PAGE_UP and FIND_PAGE_DOWN jump to the ends of the
        // current column. Horizontal layout swaps the roles: FIND_LEFT and FIND_RIGHT step through
        // list order, and FIND_UP and FIND_DOWN cross rows.
        if(orientation == VERTICAL) {
            // previous item in list order
            if(arrowKey == FIND_UP) {
                // In vertical layout list order runs down each column, so the previous visible
                // enabled item is the one above, or the bottom of the previous column.
                for(int i= index - 1; i >= 0; i--) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
                return curItem;
            }

            // next item in list order
            if(arrowKey == FIND_DOWN) {
                for(int i= index + 1; i < list.size(); i++) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
                return curItem;
            }
            // item in the previous column
            if(arrowKey == FIND_LEFT) {
                // Walks backward from the current item. Items still in this column are skipped,
                // and reaching an earlier column than checkCol gives up. The first checkCol item
                // whose top is not below this item's bottom is the candidate. Example: this item
                // spans y 50 to 80 and the target column has items at y 5, 45 and 85; 85 is
                // skipped and 45 is chosen. A disabled candidate moves the search one column
                // further left, stopping at column 0.
                int myCol = curItem.getIcon().colNum;
                if(myCol > 0) {
                    int checkCol = myCol - 1;
                    Rectangle myBounds = curItem.getBounds();
                    int myMax = myBounds.y + myBounds.height;

                    for(int i= index - 1; i >= 0; i--) {
                        retItem = (ViewBoxItem)list.elementAt(i);
                        if(!retItem.isVisible()) {
                            continue;
                        }
                        int retCol = retItem.getIcon().colNum;
                        if(retCol < checkCol) {
                            return curItem;
                        }
                        if(retCol > checkCol) {
                            continue;
                        }

                        Rectangle retBounds = retItem.getBounds();
                        if(retBounds.y > myMax) {
                            continue;
                        }
                        if(retItem.isEnabled()) {
                            return retItem;
                        }
                        if(checkCol == 0) {
                            return curItem;
                        }
                        checkCol--;
                    }
                    return curItem;
                }
            } else {
                // item in the next column
                if(arrowKey == FIND_RIGHT) {
                    // Walks forward to column myCol+1, skipping items whose bottom edge lies above
                    // this item's top. Example: this item spans y 50 to 80 and the next column has
                    // items at y 5-35 and 40-70; 35 < 50 skips the first, and the second is
                    // returned. A disabled candidate moves on to the following column, and passing
                    // beyond checkCol returns curItem.
                    int myCol = curItem.getIcon().colNum;
                    int checkCol = myCol + 1;
                    Rectangle myBounds = curItem.getBounds();

                    for(int i= index + 1; i < list.size(); i++) {
                        retItem = (ViewBoxItem)list.elementAt(i);
                        if(!retItem.isVisible()) {
                            continue;
                        }
                        int retCol = retItem.getIcon().colNum;

                        if(retCol > checkCol) {
                            return curItem;
                        }
                        if(retCol < checkCol) {
                            continue;
                        }

                        Rectangle retBounds = retItem.getBounds();
                        if(retBounds.y + retBounds.height < myBounds.y) {
                            continue;
                        }
                        if(retItem.isEnabled()) {
                            return retItem;
                        }
                        checkCol++;
                    }
                    return curItem;
                } else {
                    // first enabled item of the current column
                    if(arrowKey == FIND_PAGE_UP) {
                        // Walks up through list order while colNum matches, remembering each
                        // visible enabled item, so it ends on the topmost one in the column. The
                        // first item of another column, visible or not, stops the walk, and
                        // curItem is returned if nothing qualified.
                        int myCol = curItem.getIcon().colNum;
                        ViewBoxItem prevItem = null;
                        retItem = curItem;

                        for(int i= index - 1; i >= 0; i--) {
                            prevItem = (ViewBoxItem)list.elementAt(i);
                            if(prevItem.isVisible() &&
                                   prevItem.isEnabled() &&
                                   (prevItem.getIcon().colNum == myCol)) {
                                retItem = prevItem;
                            } else if(prevItem.getIcon().colNum == myCol) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        return retItem;
                    } else {
                        // last enabled item of the current column
                        if(arrowKey == FIND_PAGE_DOWN) {
                            // Same scan downward, ending on the last visible enabled item of the
                            // column.
                            int myCol = curItem.getIcon().colNum;
                            ViewBoxItem nextItem = null;
                            retItem = curItem;

                            for(int i= index + 1; i < list.size(); i++) {
                                nextItem = (ViewBoxItem)list.elementAt(i);
                                if(nextItem.isVisible() &&
                                       nextItem.isEnabled() &&
                                       (nextItem.getIcon().colNum == myCol)) {
                                    retItem = nextItem;
                                } else if(nextItem.getIcon().colNum == myCol) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            return retItem;
                        }
                    }
                }
            }
        } else {
            //horizontal orientation
            if(arrowKey == FIND_LEFT) {
                // In horizontal layout list order runs along each row, so list neighbours are the
                // left and right neighbours, wrapping to the end of the previous row or the start
                // of the next.
                for(int i= index - 1; i >= 0; i--) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
                return curItem;
            }
            if(arrowKey == FIND_RIGHT) {
                for(int i= index + 1; i < list.size(); i++) {
                    retItem = (ViewBoxItem)list.elementAt(i);
                    if(retItem.isVisible() && retItem.isEnabled()) {
                        return retItem;
                    }
                }
                return curItem;
            }

            if(arrowKey == FIND_UP) {
                // Mirrors the vertical FIND_LEFT search with rows in place of columns and x
                // extents in place of y. The candidate in the row above is the rightmost item that
                // starts at or left of this item's right edge.
                int myCol = curItem.getIcon().colNum;
                if(myCol > 0) {
                    int checkCol = myCol - 1;
                    Rectangle myBounds = curItem.getBounds();
                    int myMax = myBounds.x + myBounds.width;

                    for(int i= index - 1; i >= 0; i--) {
                        retItem = (ViewBoxItem)list.elementAt(i);
                        if(!retItem.isVisible()) {
                            continue;
                        }
                        int retCol = retItem.getIcon().colNum;
                        if(retCol < checkCol) {
                            return curItem;
                        }
                        if(retCol > checkCol) {
                            continue;
                        }

                        Rectangle retBounds = retItem.getBounds();
                        if(retBounds.x > myMax) {
                            continue;
                        }
                        if(retItem.isEnabled()) {
                            return retItem;
                        }
                        if(checkCol == 0) {
                            return curItem;
                        }
                        checkCol--;
                    }
                    return curItem;
                }
            } else {
                if(arrowKey == FIND_DOWN) {
                    // Row below: picks the first item, left to right, whose right edge reaches
                    // this item's left edge, moving on to later rows past disabled candidates.
                    int myCol = curItem.getIcon().colNum;
                    int checkCol = myCol + 1;
                    Rectangle myBounds = curItem.getBounds();

                    for(int i= index + 1; i < list.size(); i++) {
                        retItem = (ViewBoxItem)list.elementAt(i);
                        if(!retItem.isVisible()) {
                            continue;
                        }
                        int retCol = retItem.getIcon().colNum;

                        if(retCol > checkCol) {
                            return curItem;
                        }
                        if(retCol < checkCol) {
                            continue;
                        }

                        Rectangle retBounds = retItem.getBounds();
                        if(retBounds.x + retBounds.width < myBounds.x) {
                            continue;
                        }
                        if(retItem.isEnabled()) {
                            return retItem;
                        }
                        checkCol++;
                    }
                    return curItem;
                } else {
                    if(arrowKey == FIND_PAGE_UP) {
                        // Leftmost visible enabled item of the current row, found by walking back
                        // while colNum matches.
                        int myCol = curItem.getIcon().colNum;
                        ViewBoxItem prevItem = null;
                        retItem = curItem;

                        for(int i= index - 1; i >= 0; i--) {
                            prevItem = (ViewBoxItem)list.elementAt(i);
                            if(prevItem.isVisible() &&
                                   prevItem.isEnabled() &&
                                   (prevItem.getIcon().colNum == myCol)) {
                                retItem = prevItem;
                            } else if(prevItem.getIcon().colNum == myCol) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        return retItem;
                    } else {
                        if(arrowKey == FIND_PAGE_DOWN) {
                            // Rightmost visible enabled item of the current row.
                            int myCol = curItem.getIcon().colNum;
                            ViewBoxItem nextItem = null;
                            retItem = curItem;

                            for(int i= index + 1; i < list.size(); i++) {
                                nextItem = (ViewBoxItem)list.elementAt(i);
                                if(nextItem.isVisible() &&
                                       nextItem.isEnabled() &&
                                       (nextItem.getIcon().colNum == myCol)) {
                                    retItem = nextItem;
                                } else if(nextItem.getIcon().colNum == myCol) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            return retItem;
                        }
                    }
                }
            }
        }
        // Reached when the key matches no branch, or when the previous-column or previous-row
        // search is skipped because colNum is 0.
        return curItem;
    }

    public Vector highlightItems(Rectangle intersectArea) {
        // Reuses the protected setVisibleList by pointing visibleItems at highlightItems for one
        // call, so the matches are appended there; the saved reference is put back right after.
        // Old highlights are cleared first so items that left the area lose theirs. The returned
        // Vector is the field itself, so its contents change on the next call.
        Vector saveList = visibleItems;

        //clear list
        ViewBoxItem vBoxItem;
        for(int i=0; i< highlightItems.size(); i++) {
            vBoxItem = (ViewBoxItem)highlightItems.elementAt(i);
            vBoxItem.setHighlight(false);
        }
        highlightItems.removeAllElements();
        visibleItems = highlightItems;
        setVisibleList(viewBox.itemList, intersectArea);
        visibleItems = saveList;

        //highlight the new list
        for(int i=0; i< highlightItems.size(); i++) {
            vBoxItem = (ViewBoxItem)highlightItems.elementAt(i);
            vBoxItem.setHighlight(true);
        }

        return highlightItems;
    }

    /**
     * Rereads each setting from user defaults, passing the current value as the default argument,
     * and calls the setter only on a change. Each setter calls viewBox.relayout, so unchanged
     * settings cause no relayout while each changed one causes its own. There is no resource-file
     * fallback here.
     */
    public void resetDefaults() {
        int tmpInt = UserDefaults.getInt("IconViewPackMode", this.packMode);
        if(tmpInt != packMode) {
            setPackMode(tmpInt);
        }
        tmpInt = UserDefaults.getInt("IconViewOrientation", orientation);
        if(tmpInt != orientation) {
            setOrientation(tmpInt);
        }
        tmpInt = UserDefaults.getInt("IconViewRowOffset", rowOffset);
        if(tmpInt != rowOffset) {
            setRowOffset(tmpInt);
        }
        tmpInt = UserDefaults.getInt("IconViewColumnOffset", columnOffset);
        if(tmpInt != columnOffset) {
            setColumnOffset(tmpInt);
        }

        int separation = orbitLayout.getSeparationDistance();
        tmpInt = UserDefaults.getInt("IconViewSeparation", separation);
        if(tmpInt != separation) {
            setSeparationDistance(tmpInt);
        }
        int outsideLocation = orbitLayout.getOutsideLocation();
        tmpInt = UserDefaults.getInt("IconViewOutsideLocation",
                                     outsideLocation);
        if(tmpInt != outsideLocation) {
            setOutsideLocation(tmpInt);
        }
    }

    /**
     * Resizing only reruns layout, whose result reports whether bounds or scroll steps changed.
     */
    public boolean resize() {
        return layout();
    }

    public int getHorizUnitIncrement() {
        return levelWidth;
    }

    public int getVertUnitIncrement() {
        return levelHeight;
    }

    public int getSeparationDistance() {
        return orbitLayout.getSeparationDistance();
    }

    public void setSeparationDistance(int separation) {
        // forceRecalc is raised so the relayout's next layout invalidates every icon before
        // measuring it.
        orbitLayout.setSeparationDistance(separation);
        forceRecalc = true;
        viewBox.relayout();
    }

    public int getOutsideLocation() {
        return orbitLayout.getOutsideLocation();
    }

    public void setOutsideLocation(int loc) {
        orbitLayout.setOutsideLocation(loc);
        forceRecalc = true;
        viewBox.relayout();
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        // Unlike the orbit setters, this and the other spacing setters leave forceRecalc
        // unchanged, so icons are not invalidated for the change.
        this.border = border;
        viewBox.relayout();
    }

    public int getPackMode() {
        return packMode;
    }

    public void setPackMode(int packMode) {
        // No range check. A value outside the three modes still runs the measuring pass in layout,
        // gets no centering and advances like EQUALIZE.
        this.packMode = packMode;
        viewBox.relayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Any value other than the two constants is stored as HORIZONTAL.
        if((orientation != VERTICAL) && (orientation != HORIZONTAL)) {
            orientation = HORIZONTAL;
        }
        this.orientation = orientation;
        viewBox.relayout();
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
        viewBox.relayout();
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    public void setColumnOffset(int columnOffset) {
        this.columnOffset = columnOffset;
        viewBox.relayout();
    }

    public void createIconItem(ViewBoxItem item, CglImageIcon image,
                               String label) {
        // Passes the view's single orbitLayout, the instance the orbit setters modify, together
        // with the item.
        item.setIcon(new IconItem(image, label, orbitLayout, item));
    }

    /**
     * Appends without clearing, so callers empty the target first. java.awt.Rectangle.intersects
     * returns false when either rectangle has no width or height, so an empty area adds nothing.
     */
    protected void setVisibleList(Vector itemList, Rectangle visibleArea) {
        if((itemList == null) || (itemList.size() == 0)) {
            return;
        }

        for(int i=0; i< itemList.size(); i++) {
            ViewBoxItem nextItem = (ViewBoxItem)itemList.elementAt(i);

            if(!nextItem.isVisible() || (nextItem.getIcon() == null)) {
                continue;
            }

            Rectangle nextBounds = nextItem.getIcon().getBounds();
            if(visibleArea.intersects(nextBounds)) {
                visibleItems.addElement(nextItem);
            }
        }
    }

    /**
     * For each setting the user default is read with the CglIconDefaults value as the default
     * argument. A result of -1 falls back to the resource file, searched through the view box's
     * parent list, with the current value as its default, for example 5 for rowOffset. Pack mode
     * through column offset are stored in fields, while the last two settings go straight into
     * orbitLayout.
     */
    protected void getIconDefaults(CglIconDefaults defs) {
        Vector ancestors = viewBox.getParentList();
        viewBox.getUniqueName();

        int tmpInt = UserDefaults.getInt("IconViewPackMode", defs.packMode);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconPackMode", packMode);
        }
        packMode = tmpInt;

        tmpInt = UserDefaults.getInt("IconViewOrientation", defs.orientation);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconOrientation", orientation);
        }
        orientation = tmpInt;

        tmpInt = UserDefaults.getInt("IconViewRowOffset", defs.rowOffset);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconRowOffset", rowOffset);
        }
        rowOffset = tmpInt;

        tmpInt = UserDefaults.getInt("IconViewColumnOffset", defs.columnOffset);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconColumnOffset", columnOffset);
        }
        columnOffset = tmpInt;

        tmpInt = UserDefaults.getInt("IconViewSeparation", defs.separation);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconSeparation",
                                         orbitLayout.getSeparationDistance());
        }
        orbitLayout.setSeparationDistance(tmpInt);

        tmpInt = UserDefaults.getInt("IconViewOutsideLocation", defs.outsideLocation);
        if(tmpInt == -1) {
            tmpInt = ResourceFile.getInt(ancestors, "iconOutsideLocation",
                                         orbitLayout.getOutsideLocation());
        }
        orbitLayout.setOutsideLocation(tmpInt);
    }
}
