/*
 * Lays out and paints a ViewBox's item tree as an indented outline, with open/close boxes,
 * connecting lines and filter symbols, and maps keys and mouse clicks to expanding, collapsing and
 * opening items. layout() walks viewBox.itemList depth-first through placeItem, which assigns each
 * item's position. It also rebuilds the boxItems, filterItems, horizLines and vertLines lists,
 * using startVals to remember where each level's next vertical connector begins. setVisibleList
 * fills visibleItems from the laid-out bounds. drawItems, findItemAt, findBoxItem and
 * findFilterItem only read what the last layout and setVisibleList produced, so a change to items
 * or settings must be followed by a relayout before drawing or hit testing is current. The
 * state-changing methods ask the ViewBox to relayout when geometry changes, or only to redraw when
 * it does not.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * Outline presentation for a ViewBox; every geometry field below feeds placeItem, so changing one
 * needs a relayout, which the setters request.
 */
public class OutlineView extends View {

    /**
     * Pack modes: layout treats any value other than NONE as packed, giving every row the height
     * of the tallest shown item.
     */
    public static final int NONE=0, EQUALIZE=1;

    protected boolean doubleClickOpen=true; // true: double-click opens the item, false: it toggles the children
    protected boolean allowFolderClose=false; // can the folder, when opened, be closed?

    protected ViewBoxItem openItem = null; // item which is currently open
    protected Color lineColor = Color.black; // color of the lines
    /**
     * One OrbitLayout is shared by every OutlineItem built in createOutlineItem, so changing its
     * separation affects all items at once.
     */
    protected OrbitLayout orbitLayout = new OrbitLayout(OrbitLayout.RIGHT);

    protected int border=5; // border around contents
    protected int packMode=NONE; // NONE: each row uses its own height, otherwise the common height
    protected boolean drawFirst=false; // should the symbol between first entry in a level and its parent be drawn?
    protected int rowOffset=2; // space between rows of items
    protected int boxSize=9; // square box that holds the open/close button
    protected int boxSymbolIndent=2; // amount of space between attached lines and the box symbol
    protected int itemIndent=10; // amount of space between boxes and items
    /**
     * halfBoxSize and placementOffset are derived and kept in step by setBoxSize, setItemIndent
     * and getOutlineDefaults as boxSize/2 and halfBoxSize+itemIndent; boxSize 9 and itemIndent 15
     * give 4 and 19.
     */
    protected int halfBoxSize=4;
    protected int placementOffset = 19;
    /**
     * When true, layout invalidates each item so its outline bounds are measured again; enable and
     * setSeparationDistance set it, and layout clears it.
     */
    protected boolean forceRecalc=true;

    // the following items are only used by layout()
    protected int currX, currY;
    /**
     * Running averages of placed item heights and parent image centres; layout turns them into the
     * scroll unit increments.
     */
    protected Average averageWidth=new Average(), averageHeight=new Average();
    /**
     * maxWidth is the right edge of the widest placed item, and commonHeight the tallest item in
     * packed mode; both start each layout at -1.
     */
    protected int maxWidth, commonHeight;
    protected int levelWidth = 0; // value which is added or subtracted from "current X" for each level
    protected int levelHeight = 0; // how many pixels to scroll for each "line"
    protected int startLevel = 0; // what is the level which is considered the top level
    protected int maxLevel = 0;
    
    protected Vector visibleItems = new Vector(); // ViewBoxItems in Vector which intersect the visible area
    protected Vector highlightItems = new Vector(); // ViewBoxItems in Vector which intersect the highlight area
    protected Vector boxItems = new Vector(); // entries of type BoxItem
    protected Vector filterItems = new Vector(); // entries of type FilterItem
    protected Vector horizLines = new Vector(); // Rectangle objects which will be drawn
    protected Vector vertLines = new Vector(); // Rectangle objects which will be drawn
    /**
     * Indexed by level: the y coordinate where the next vertical connector at that level should
     * start, grown with zeros on demand.
     */
    protected Vector startVals = new Vector(10); // start Vertical coordinates of each level
    
    /**
     * Handle drawn at the left edge when startLevel hides upper levels; created lazily by
     * drawItems and hit-tested first by findFilterItem.
     */
    private FilterItem levelFilterItem = null;

    public OutlineView (ViewBox vb) {
	this(vb, new CglOutlineDefaults());
    }

    public OutlineView (ViewBox vb, CglOutlineDefaults defs) {
	super(vb);
	// Runs after super(vb) because reading defaults goes through viewBox for the resource lookup.
	getOutlineDefaults(defs);
    }

    ////////////////////////////////////////////////////////////////////////
    //                          INHERITED                                 //
    ////////////////////////////////////////////////////////////////////////

    public void enable () {
	// The bracket keys are registered with control, matching the Ctrl+[ and Ctrl+] cases in
	// processKeyAction; forceRecalc makes the next layout re-measure every item.
	forceRecalc=true;
	viewBox.setScrollbarType(ViewBox.BOTH_SCROLLBARS);
	viewBox.registerKeyAction(KeyEvent.VK_OPEN_BRACKET, false, true);
	viewBox.registerKeyAction(KeyEvent.VK_CLOSE_BRACKET, false, true);
    }

    public void disable () {
	// Removes the same Ctrl-bracket strokes that enable registered.
	viewBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, KeyEvent.CTRL_MASK));
	viewBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, KeyEvent.CTRL_MASK));
    }

    /**
     * Rebuilds all geometry from scratch and returns true when the bounding box or either scroll
     * unit increment changed, so the caller knows the scroll extents need updating.
     */
    public boolean layout () {

	// calculate the bounding box
	Rectangle oldBounds = getBounds();
	// currX is the centre of the box column, and boxes are drawn from currX-halfBoxSize; border 5
	// and halfBoxSize 4 give currX 9 and a box left edge at x 5.
	currX=border+halfBoxSize; currY=border;

	// leave room for the level handle
	if (startLevel>0) {
	    // Shifts everything right by one box plus indent so the level handle drawn at x=border in
	    // drawItems does not overlap items.
	    currX += boxSize+itemIndent;
	}

	// Level 0 starts at -1, so the first top-level folder fails placeItem's startY>border test and
	// gets no line above it; later roots connect from the previous root's box.
	setVertStart(0, -1);
	boxItems.removeAllElements();
	filterItems.removeAllElements();
	vertLines.removeAllElements();
	horizLines.removeAllElements();
	Vector itemList = viewBox.itemList;
	maxWidth=-1; commonHeight=-1;
	averageWidth.reset(); averageHeight.reset();

	// Packed mode needs the tallest height before any row is placed, so a separate pass measures
	// all shown items first; forceRecalc is then cleared so placeItem does not invalidate them a
	// second time.
	if (packMode!=NONE) {
	    int count = itemList.size();
	    for (int i=0; i<count; i++) {
		ViewBoxItem item = (ViewBoxItem ) itemList.elementAt(i);
		calculateGrids(item);
	    }
	    forceRecalc=false;
	}

	BoxItem lastBoxItem = null;
	maxLevel=0;
	for (int i=0; i<itemList.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem ) itemList.elementAt(i);
	    lastBoxItem = placeItem(item);
	}
	// lastBoxItem holds whatever placeItem returned for the final top-level entry, so only that
	// entry's box is flagged lastItem, and only if it has a box.
	if (lastBoxItem!=null) lastBoxItem.lastItem=true;
	// currY already includes the rowOffset after the last row, so the height is content plus
	// trailing gap plus border.
	boundingBox = new Rectangle(0, 0, maxWidth+border, currY+border);
	boolean retVal = !boundingBox.equals(oldBounds);

	// keep track of extent changes for scrollbars
	if (commonHeight!=-1) { // first choice
	    retVal |= levelHeight!=commonHeight;
	    levelHeight=commonHeight;
	}
	else if (averageHeight.isValid()) { // second choice
	    int tmp = averageHeight.getValue()+rowOffset;
	    retVal |= levelHeight!=tmp;
	    levelHeight=tmp;
	}
	else { // last resort
	    int tmp = viewBox.visibleArea.height/10;
	    if (tmp==0) tmp=10;
	    retVal |= levelHeight!=tmp;
	    levelHeight=tmp;
	}

	// if an item is expanded, the average will be a value
	if (averageWidth.isValid()) {
	    int tmp = placementOffset+averageWidth.getValue();
	    retVal |= levelWidth!=tmp;
	    levelWidth = tmp;
	}
	else {
	    int tmp = viewBox.visibleArea.width/10;
	    retVal |= levelWidth!=tmp;
	    levelWidth = tmp;
	}

	// we are now initialized
	forceRecalc=false;

	return retVal;
    }

    /**
     * Paints in layers (lines, boxes, filter symbols, then items) so items and boxes cover the
     * connector lines; each layer skips shapes outside viewBox.visibleArea.
     */
    public void drawItems (Graphics g) {

	// save the old color in case other view's are in use
	Color oldColor = g.getColor();

	boolean first=true;
	int min_id=0, max_id=0;

	// draw the lines first
	g.setColor(lineColor);
	int count = horizLines.size();
	int max_y = viewBox.visibleArea.y+viewBox.visibleArea.height;
	int max_x = viewBox.visibleArea.x+viewBox.visibleArea.width;
	int min_x = viewBox.visibleArea.x, min_y=viewBox.visibleArea.y;
	for (int i=0; i<count; i++) {
	    Rectangle bounds = (Rectangle ) horizLines.elementAt(i);
	    // Horizontal line rectangles have height 1 and carry their length in width; vertical ones
	    // have width 1 and carry their length in height.
	    if (bounds.intersects(viewBox.visibleArea)) {
		g.drawLine(bounds.x, bounds.y, bounds.x+bounds.width, bounds.y);
		max_id = i;
	    }
	}

	count = vertLines.size();
	for (int i=0; i<count; i++) {
	    Rectangle bounds = (Rectangle ) vertLines.elementAt(i);
	    if (bounds.intersects(viewBox.visibleArea)) {
		g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y+bounds.height);
	    }
	}

	// draw the open/close icon next
	count = boxItems.size();
	for (int i=0; i<count; i++) {
	    BoxItem bi = (BoxItem ) boxItems.elementAt(i);
	    Rectangle bounds = bi.getBounds();
	    if (bounds.intersects(viewBox.visibleArea)) {
		bi.draw(g);
	    }
	}

	// draw the filter symbols
	count = filterItems.size();
	for (int i=0; i<count; i++) {
	    FilterItem fi = (FilterItem ) filterItems.elementAt(i);
	    Rectangle myBounds = fi.getBounds();
	    if (myBounds.intersects(viewBox.visibleArea)) {
		fi.draw(g);
	    }
	}

	// draw the visible items
	count = visibleItems.size();
	for (int i=0; i<count; i++) {
	    ViewBoxItem vi = (ViewBoxItem ) visibleItems.elementAt(i);
	    // Only items collected by the last setVisibleList are drawn, and those without an outline
	    // are skipped.
	    if (vi.getOutline()!=null) {
		vi.getOutline().draw(g);
	    }
	}

	// draw the macro handle for the current level
	if (count>0 && startLevel>0) {
	    if (levelFilterItem==null) {
		levelFilterItem = new FilterItem(null, FilterItem.LEVEL_FILTER, boxSize, boxSize);
		levelFilterItem.setViewBox(viewBox);
	    }
	    else {
		// Size is refreshed on every draw so a boxSize change made after creation takes effect.
		levelFilterItem.setWidth(boxSize);
		levelFilterItem.setHeight(boxSize);
	    }
	    ViewBoxItem vi = (ViewBoxItem ) visibleItems.elementAt(count/2);
	    int lx = border;
	    int my = vi.boundingBox.y+(vi.boundingBox.height/2);
	    levelFilterItem.setStartPoint(lx, my-halfBoxSize);
	    levelFilterItem.draw(g);
	    g.setColor(lineColor);
	    lx += boxSize+2;
	    g.drawLine(lx, my, lx+1, my);
	    lx += 3;
	    g.drawLine(lx, my, lx+1, my);
	    lx += 3;
	    g.drawLine(lx, my, lx+1, my);
	}
	
	// restore the color
	g.setColor(oldColor);
    }

    public void setVisibleList () {
	visibleItems.removeAllElements();
	Vector itemList = viewBox.itemList;
	// An empty item list leaves visibleItems empty rather than calling the recursive walk.
	if (itemList.size()==0) return;
	Rectangle visibleArea = viewBox.visibleArea;
	setVisibleList(itemList, visibleArea);
    }

    public Vector getVisibleItems() { return visibleItems; }

    ////////////////////////////////////////////////////////////////////////
    //                           MACRO                                    //
    ////////////////////////////////////////////////////////////////////////

    public void setStartLevel(int val) {
	// Negative levels are clamped to 0; a relayout is needed because placeItem gives items below
	// startLevel zero size.
	if (val<0) val=0;
	startLevel=val;
	viewBox.relayout();
	viewBox.redraw();
    }

    public int getStartLevel() { return startLevel; }

    public int getMaxLevel() {
	// Deepest level reached by placeItem in the last layout, which covers only items whose parents
	// have children shown.
	return maxLevel;
    }

    ////////////////////////////////////////////////////////////////////////
    //                          UTILITIES                                 //
    ////////////////////////////////////////////////////////////////////////

    public ViewBoxItem findItemAt (int vX, int vY) {
	// Hit testing scans only visibleItems, so anything scrolled out of view or above startLevel
	// cannot be found.
	for (int i=0; i<visibleItems.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem ) visibleItems.elementAt(i);
	    if (item.contains(vX, vY)) return item;
	}
	return null;
    }

    public ViewBoxItem getClosestItem (ViewBoxItem startItem, int moveType) {
	Vector list = viewBox.itemList;
	// Navigation stays within startItem's siblings: its parent's children, or the root list for
	// top-level items.
	if (startItem.parent!=null) {
	    list = startItem.parent.children;
	}
	ViewBoxItem retItem=null;
	// index is -1 when startItem is not in the sibling list, and each direction below handles that
	// separately.
	int index = viewBox.findIndex(list, startItem);

	// FIND_UP and FIND_DOWN go to the previous or next visible, enabled sibling, or to the first or
	// last one when startItem is not found.
	if (moveType==FIND_UP) {
	    if (index==-1) {
		for (int i=0; i<list.size(); i++) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) return retItem;
		}
		return startItem;
	    }
	    else {
		for (int i=index-1; i>=0; i--) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) return retItem;
		}
		return startItem;
	    }
	}
	else if (moveType==FIND_DOWN) {
	    if (index==-1) {
		for (int i=list.size()-1; i>=0; i--) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) return retItem;
		}
		return startItem;
	    }
	    else {
		for (int i=index+1; i<list.size(); i++) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) return retItem;
		}
		return startItem;
	    }
	}
	else if (moveType==FIND_RIGHT) {
	    // Moves into the first visible, enabled child only when children are shown; otherwise
	    // control falls to the final return startItem.
	    if (startItem!=null && startItem.childrenShown && startItem.children!=null && startItem.children.size()>0) {
		list = startItem.children;
		for (int i=0; i<list.size(); i++) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) return retItem;
		}
		return startItem;
	    }
	}
	else if (moveType==FIND_LEFT) {
	    // Top-level items have no parent, so they fall through and stay where they are.
	    if (startItem.parent!=null) return startItem.parent;
	}
	else if (moveType==FIND_PAGE_UP) {
	    // FIND_PAGE_UP: inside the view it goes to the topmost enabled sibling still
	    // visible; at the top edge it scans one view height up.
	    int visIndex = visibleItems.indexOf(startItem);
	    ViewBoxItem prevItem = null;
	    // When startItem is not the topmost visible item, the scan walks up the siblings while
	    // they are still in visibleItems, keeping the last enabled one; with siblings A,B,C,D,
	    // start D and A scrolled out, it returns B. If no enabled sibling is passed,
	    // list.firstElement() is returned.
	    if (visIndex!=0) {
		retItem = (ViewBoxItem ) list.firstElement();
		for (int i=index-1; i >= 0; i--) {
		    prevItem = (ViewBoxItem ) list.elementAt(i);
		    if (!visibleItems.contains(prevItem)) {
			return retItem;
		    }
		    else if (prevItem.isEnabled()) {
			retItem=prevItem;
		    }
		}
		return retItem;
	    }
	    else {
		// At the top edge, a window one view height above startItem's top, clamped at 0, is
		// scanned upward; start y 400 and height 300 give the range 100 to 400, and the last
		// enabled sibling still touching it wins.
		Rectangle myBounds = startItem.getOutlineDetail().getBounds();
		int newY = myBounds.y-viewBox.visibleArea.height;
		if (newY<0) newY=0;
		Rectangle newBounds = new Rectangle(0, newY, viewBox.visibleArea.width, viewBox.visibleArea.height);
		prevItem = null;
		for (int i=index-1; i >= 0; i--) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) {
			Rectangle retBounds = retItem.getOutlineDetail().getBounds();
			if (retBounds.intersects(newBounds)) {
			    prevItem = retItem;
			}
			else {
			    break;
			}
		    }
		}
		if (prevItem!=null) return prevItem;
		else return startItem;
	    }
	}
	else if (moveType==FIND_PAGE_DOWN) {
	    // FIND_PAGE_DOWN is the same as FIND_PAGE_UP but downward, jumping to the first sibling that
	    // meets the next view height.
	    int visIndex = visibleItems.indexOf(startItem);
	    ViewBoxItem nextItem=null;
	    // Mirror of page up: within the view it returns the lowest enabled sibling still visible,
	    // or list.lastElement() if none is passed; at the bottom edge it returns the first enabled
	    // sibling touching the window one view height below startItem's top.
	    if (visIndex!=visibleItems.size()-1) {
		retItem = (ViewBoxItem ) list.lastElement();
		for (int i=index+1; i<list.size(); i++) {
		    nextItem = (ViewBoxItem ) list.elementAt(i);
		    if (!visibleItems.contains(nextItem)) {
			return retItem;
		    }
		    else if (nextItem.isEnabled()) {
			retItem=nextItem;
		    }
		}
		return retItem;
	    }
	    else {
		Rectangle myBounds = startItem.getOutlineDetail().getBounds();
		int newY = myBounds.y+viewBox.visibleArea.height;
		Rectangle newBounds = new Rectangle(0, newY, viewBox.visibleArea.width, viewBox.visibleArea.height);
		for (int i=index+1; i<list.size(); i++) {
		    retItem = (ViewBoxItem ) list.elementAt(i);
		    if (retItem.isVisible() && retItem.isEnabled()) {
			Rectangle retBounds = retItem.getOutlineDetail().getBounds();
			if (retBounds.intersects(newBounds)) {
			    return retItem;
			}
		    }
		}
		return startItem;
	    }
	}
	return startItem;
    }

    /**
     * Reuses setVisibleList, which appends to visibleItems, by pointing that field at
     * highlightItems for the call and restoring it afterwards; the same Vector is returned and
     * emptied on the next call, and items below startLevel are never highlighted.
     */
    public Vector highlightItems (Rectangle intersectArea) {
	Vector saveList = visibleItems;

	// first, clear the previous highlights
	for (int i=0; i<highlightItems.size(); i++) {
	    ((ViewBoxItem ) highlightItems.elementAt(i)).setHighlight(false);
	}
	highlightItems.removeAllElements();
	visibleItems = highlightItems;
	setVisibleList(viewBox.itemList, intersectArea);
	visibleItems = saveList;
	for (int i=0; i<highlightItems.size(); i++) {
	    ((ViewBoxItem ) highlightItems.elementAt(i)).setHighlight(true);
	}
	return highlightItems;
    }

    /**
     * Re-reads user defaults with the current values as fallbacks and calls a setter only for
     * values that changed, since each setter triggers its own relayout or redraw.
     */
    public void resetDefaults () {
	Color tmpColor = UserDefaults.getColor("OutlineViewLineColor", lineColor);
	if (!tmpColor.equals(lineColor)) setLineColor(tmpColor);

	int tmpInt = UserDefaults.getInt("OutlineViewPackMode", packMode);
	if (tmpInt!=packMode) setPackMode(tmpInt);

	tmpInt = UserDefaults.getInt("OutlineViewRowOffset", rowOffset);
	if (tmpInt!=rowOffset) setRowOffset(tmpInt);

	tmpInt = UserDefaults.getInt("OutlineViewBoxSize", boxSize);
	if (tmpInt!=boxSize) setBoxSize(tmpInt);

	tmpInt = UserDefaults.getInt("OutlineViewItemIndent", itemIndent);
	if (tmpInt!=itemIndent) setItemIndent(tmpInt);

	int separation = orbitLayout.getSeparationDistance();
	tmpInt = UserDefaults.getInt("OutlineViewSeparation", separation);
	if (tmpInt!=separation) setSeparationDistance(tmpInt);
    }

    ////////////////////////////////////////////////////////////////////////
    //                           EVENTS TO MODEL                          //
    ////////////////////////////////////////////////////////////////////////

    public boolean processKeyAction(int key, boolean isShift, boolean isCntl) {
	// Enter toggles the cursor item's open state but leaves usedEvent false; the bracket keys are
	// always consumed, though Ctrl+] only collapses shown children and Ctrl+[ only expands hidden
	// ones.
	boolean usedEvent=false;

	if (key==KeyEvent.VK_ENTER) {
	    if (viewBox.cursorItem.isEnabled()) {
		changeOpenState(viewBox.cursorItem);
	    }
	}
	else if (isCntl && key==KeyEvent.VK_CLOSE_BRACKET) {
	    if (viewBox.cursorItem.isEnabled() && viewBox.cursorItem.childrenAllowed && viewBox.cursorItem.childrenShown) {
		changeChildState(viewBox.cursorItem);
	    }
	    usedEvent=true;
	}
	else if (isCntl && key==KeyEvent.VK_OPEN_BRACKET) {
	    if (viewBox.cursorItem.isEnabled() && viewBox.cursorItem.childrenAllowed && !viewBox.cursorItem.childrenShown) {
		changeChildState(viewBox.cursorItem);
	    }
	    usedEvent=true;
	}
	return usedEvent;
    }

    public boolean processMousePress (MouseEvent event) {
	boolean eventUsed=false;
	// Event coordinates are relative to the component; adding viewBox.dx and dy converts them to
	// the layout coordinates stored in the box and filter lists.
	int myX = viewBox.dx+event.getX();
	int myY = viewBox.dy+event.getY();

	// if not on a box or filter item, do the default
	if (findBoxItem(myX, myY)==null && findFilterItem(myX, myY)==null) {
	    eventUsed = super.processMousePress(event);
	} else eventUsed = true;
	return eventUsed;
    }

    public boolean processMouseRelease (MouseEvent event) {
	boolean eventUsed=false;
	int myX = viewBox.dx+event.getX();
	int myY = viewBox.dy+event.getY();

	// if not on a box or filter item, do the default
	if (findBoxItem(myX, myY)==null && findFilterItem(myX, myY)==null) {
	    eventUsed = super.processMouseRelease(event);
	} else eventUsed = true;
	return eventUsed;
    }

    public boolean processMouseClick(MouseEvent event) {
	boolean eventUsed=false;
        int myX = viewBox.dx+event.getX();
        int myY = viewBox.dy+event.getY();
	
	// A single click acts only on an open/close box, and a busy item consumes the click unchanged;
	// a double click opens the item or toggles its children according to doubleClickOpen, and if
	// no item is hit it tries a filter symbol.
	if (event.getClickCount()==1) {
	    BoxItem bi = findBoxItem(myX, myY);
	    if (bi!=null) {
                if (bi.getItem().isBusy()) return true;
		eventUsed=true;
		changeChildState(bi);
                if (CglConstants.isAutoTesting) {
                    CglConstants.autoListen.processMouseClick(bi);
                }
	    }

	}
	else if (event.getClickCount()==2) {
	    ViewBoxItem item = findItemAt(myX, myY);
	    if (item!=null) {
                if (item.isBusy()) return true;
		if (doubleClickOpen) {
		    // In the open case eventUsed stays false, so the click is reported as not consumed.
		    changeOpenState(item);
                }
		else {
		    changeChildState(item);
		    eventUsed=true;
		}
	    }
	    else {
		FilterItem fi = findFilterItem(myX, myY);
		if (fi!=null) {
		    eventUsed=true;
		    changeFilterState(fi);
		}
	    }
	}
	return eventUsed;
    }

    public int getHorizUnitIncrement() {
	return levelWidth;
    }
    
    public int getVertUnitIncrement() {
	return levelHeight;
    }

    public void showChildren (ViewBoxItem item) {
	boolean isDisplayed = item.isDisplayed();
	// Children not yet loaded are fetched through viewBox.getChildrenItem; on success a relayout
	// is done only if something was added, otherwise a redraw. If the children are already present
	// but hidden, they are marked shown and laid out when the item is displayed; items already
	// showing children are left unchanged.
	if (item.children==null && viewBox.getChildrenItem(item)) {
	    item.childrenShown=true;
	    if (isDisplayed) {
		if (item.children!=null && item.children.size()>0) {
		    viewBox.relayout();
		}
		else {
		    viewBox.redraw();
		}
	    }
	}
	else if (!item.childrenShown) {
	    item.childrenShown=true;
	    if (isDisplayed) {
		viewBox.relayout();
	    }
	}
    }

    public void showDescendents (ViewBoxItem item) {
	// Loading of the whole subtree is delegated to viewBox.getDescendentsItem, and only the item
	// itself is marked as showing children here; it uses the same relayout-or-redraw rule as
	// showChildren.
	if (viewBox.getDescendentsItem(item)) {
	    item.childrenShown=true;
	    if (item.isDisplayed()) {
		if (item.children!=null && item.children.size()>0) {
		    viewBox.relayout();
		}
		else {
		    viewBox.redraw();
		}
	    }
	}
    }
    
    public boolean findClosestMatch (String checkStr, boolean selectMatch) {
	// Type-ahead search among the cursor's siblings, or among its children when the text starts
	// with "/". Identity with currentTypedStr, not equals, marks the view's own typing buffer, and
	// only that buffer is rewritten after a match.
	if (checkStr==null || checkStr.length()==0) return false;
	ViewBoxItem matchItem=null, item=null;
	boolean usingLocal=false;
	if (checkStr==currentTypedStr) usingLocal=true;

	ViewBoxItem cursorItem = viewBox.cursorItem;
	Vector list=viewBox.itemList;
	if (cursorItem.parent!=null) list=cursorItem.parent.children;
        
	int startIndex = viewBox.findIndex(list, cursorItem);
        // A cursor missing from the list starts the search at the first sibling.
        if (startIndex == -1) startIndex = 0;

        if (checkStr.startsWith("/")) {
            // "/" alone succeeds without moving when the cursor has children, while "//" is
            // rejected; otherwise the search moves into the cursor's children from index 0.
            if (cursorItem.children==null) return false;

            if (checkStr.length()<=1) return true;
            checkStr = checkStr.substring(1);

            if (checkStr.startsWith("/")) return false;
            
            // if we are going into cursorItem, startIndex must be 0
            startIndex=0;
            
            // now set the list to the cursorItems children
            list = cursorItem.children;
        }

	// make sure there isn't a trailing "/"
	if (checkStr.endsWith("/")) {
	    checkStr = checkStr.substring(0, checkStr.length()-1);
	}

	// loop down from index so I don't have to sort out the cursorItem
	for (int i=startIndex; i<list.size(); i++) {
	    item = (ViewBoxItem ) list.elementAt(i);
	    if (item.isVisible() && item.isEnabled()) {
		String name = item.getName();
		if (name!=null && name.startsWith(checkStr)) {
		    matchItem=item; break;
		}
	    }
	}
	if (matchItem==null) {
	    for (int i=0; i<startIndex; i++) {
		item = (ViewBoxItem ) list.elementAt(i);
		if (item.isVisible() && item.isEnabled()) {
		    String name = item.getName();
		    if (name!=null && name.startsWith(checkStr)) {
			matchItem=item; break;
		    }
		}
	    }
	}
	// scroll to the item and select
	if (matchItem!=null) {
	    // A buffer such as "/docs/" drops its leading slash and, because it ends in "/", resets to
	    // "/" so the next keystrokes search inside the item just matched.
	    if (usingLocal) {
                if (currentTypedStr.startsWith("/")) {
                    currentTypedStr=currentTypedStr.substring(1);
                }
		if (currentTypedStr.endsWith("/")) {
		    currentTypedStr="/";
		}
	    }
	    // Cursor move, scrolling and select or redraw are bracketed by defer(true) and
	    // defer(false) on the ViewBox.
	    viewBox.defer(true);
	    viewBox.cursorItem = matchItem;
	    viewBox.ensureVisible(matchItem);
	    if (selectMatch) viewBox.selectItem(matchItem, true);
            else viewBox.redraw();
	    viewBox.defer(false);
	}
	return matchItem!=null;
    }

    ////////////////////////////////////////////////////////////////////////
    //                        FEATURE PROPERTIES                          //
    ////////////////////////////////////////////////////////////////////////

    public final ViewBoxItem getOpenItem () { return openItem; }

    public boolean getDoubleClickOpen () { return doubleClickOpen; }
    public void setDoubleClickOpen (boolean doubleClickOpen) {
        this.doubleClickOpen=doubleClickOpen;
    }

    public boolean getAllowFolderClose () { return allowFolderClose; }
    public void setAllowFolderClose (boolean allowFolderClose) {
        this.allowFolderClose=allowFolderClose;
    }

    public int getSeparationDistance () {
	return orbitLayout.getSeparationDistance();
    }
    public void setSeparationDistance (int separation) {
	orbitLayout.setSeparationDistance(separation);
	// Separation changes the size of every outline item, so forceRecalc makes the next layout
	// invalidate each one before measuring.
	forceRecalc=true;
	viewBox.relayout();
    }

    public int getBorder () { return border; }
    public void setBorder (int border) {
        this.border=border;
	viewBox.relayout();
    }

    public int getPackMode () { return packMode; }
    public void setPackMode (int packMode) {
        this.packMode=packMode;
	viewBox.relayout();
    }

    public boolean getDrawFirst () { return drawFirst; }
    public void setDrawFirst (boolean drawFirst) {
        this.drawFirst=drawFirst;
	viewBox.relayout();
    }

    public int getBoxSize () { return boxSize; }
    public void setBoxSize (int boxSize) {
        this.boxSize=boxSize;
	// Derived values are refreshed before relayout; boxSize 11 gives halfBoxSize 5 and
	// placementOffset 5+itemIndent.
	halfBoxSize=boxSize/2;
	placementOffset=halfBoxSize+itemIndent;
	viewBox.relayout();
    }

    public int getBoxSymbolIndent () { return boxSymbolIndent; }
    public void setBoxSymbolIndent (int boxSymbolIndent) {
        this.boxSymbolIndent=boxSymbolIndent;
	// Existing boxes are updated in place and only a redraw is requested, because placeItem's
	// positions do not depend on the symbol indent.
	for (int i=0; i<boxItems.size(); i++) {
	    ((BoxItem ) boxItems.elementAt(i)).setSymbolIndent(boxSymbolIndent);
	}
	viewBox.redraw();
    }

    public int getItemIndent () { return itemIndent; }
    public void setItemIndent (int itemIndent) {
        this.itemIndent=itemIndent;
	placementOffset=halfBoxSize+itemIndent;
	viewBox.relayout();
    }

    public int getRowOffset () { return rowOffset; }
    public void setRowOffset (int rowOffset) {
        this.rowOffset=rowOffset;
	viewBox.relayout();
    }

    public Color getLineColor () { return lineColor; }
    public void setLineColor (Color lineColor) {
        this.lineColor=lineColor;
	
	// change the items that have a color already
	for (int i=0; i<boxItems.size(); i++) {
	    ((BoxItem ) boxItems.elementAt(i)).setLineColor(lineColor);
	}
	viewBox.redraw();
    }

   
    /**
     * Create an outline item that represents a leaf node.
     *
     * @param vitem  The item to be shown in the outline.
     * @param img  A custom icon associated with the item.
     * @param caption  The caption for this outline item.
     */
    public void createOutlineItem (ViewBoxItem vitem, CglImageIcon img, String caption) {
	// Leaf outline items carry one image; both overloads hand the shared orbitLayout and the
	// owning item to OutlineItem.
	vitem.setOutline(new OutlineItem(img, caption, orbitLayout, vitem));
    }

    /**
     * Create an outline item that represents a folder node.
     *
     * @param vitem  The item to be shown in the outline.
     * @param openImage  A custom icon associated with the expanded item.
     * @param closedImage  A custom icon associated with the collapsed item.
     * @param caption  The caption for this outline item.
     */
    public void createOutlineItem (ViewBoxItem vitem, CglImageIcon openImage, CglImageIcon closedImage, String caption) {
	vitem.setOutline(new OutlineItem(openImage, closedImage, caption, orbitLayout, vitem));
    }

    ////////////////////////////////////////////////////////////////////////
    //                         CALLBACK METHODS                           //
    ////////////////////////////////////////////////////////////////////////

    protected BoxItem findBoxItem (int x, int y) {
	// boxItems are stored in layout order with increasing y, so the scan stops at the first box
	// whose top is below y; a box at y 200 ends a search for y 150.
	for (int i=0; i<boxItems.size(); i++) {
	    BoxItem bi = (BoxItem ) boxItems.elementAt(i);
	    Rectangle bounds = bi.getBounds();
	    if (bounds.contains(x, y)) {
		return bi;
	    }
	    else if (bounds.y>y) return null;
	}
	return null;
    }

    protected FilterItem findFilterItem (int x, int y) {
	// The level handle is not in filterItems, so it is tested on its own first; it is non-null
	// only once drawItems has created it.
	if (levelFilterItem!=null) {
	    Rectangle bounds = levelFilterItem.getBounds();
	    if (bounds.contains(x, y)) {
		return levelFilterItem;
	    }
	}
	for (int i=0; i<filterItems.size(); i++) {
	    FilterItem fi = (FilterItem ) filterItems.elementAt(i);
	    Rectangle bounds = fi.getBounds();
	    if (bounds.contains(x, y)) {
		return fi;
	    }
	    else if (bounds.y>y) return null;
	}
	return null;
    }

    /**
     * Siblings are walked in pairs because a sibling's shown subtree lies between its top and the
     * next sibling's top. Children are searched when the item meets the area, or when the next
     * visible sibling starts at or below the area's top; with an area spanning y 100 to 300, an
     * item at y 40 whose next sibling is at y 160 still has its children checked.
     */
    protected void setVisibleList (Vector itemList, Rectangle visibleArea) {
	if (itemList==null || itemList.size()==0) {
	    return;
	}
	ViewBoxItem nextItem, startItem = (ViewBoxItem ) itemList.elementAt(0);
	for (int i=1; i<itemList.size(); i++) {
	    nextItem = (ViewBoxItem ) itemList.elementAt(i);
	    // Invisible or outline-less siblings are skipped in both pair positions, so the pair
	    // always compares two laid-out items.
	    if (!startItem.isVisible() || startItem.getOutline()==null) {
		startItem=nextItem;
		continue;
	    }
	    if (!nextItem.isVisible() || nextItem.getOutline()==null) {
		continue;
	    }
	    Rectangle startBounds = startItem.getOutline().getBounds();
	    Rectangle nextBounds = nextItem.getOutline().getBounds();

	    boolean checkKids=false;

	    if (visibleArea.intersects(startBounds)) {
		// Items above startLevel are not listed but still have their children searched, because
		// those children are drawn.
		if (startItem.level>=startLevel) visibleItems.addElement(startItem);
		checkKids=true;
	    }
	    else if (startBounds.y>=visibleArea.y+visibleArea.height) {
		// Once a sibling starts below the area, all later siblings are lower too, so this level's
		// scan ends.
		return;
	    }
	    else if (nextBounds.y>=visibleArea.y) {
		checkKids=true;
	    }
	    if (checkKids && startItem.childrenShown) {
		setVisibleList(startItem.children, visibleArea);
	    }
	    startItem = nextItem;
	}
	// The last sibling has no next item to bound it, so its children are checked whenever it
	// starts above the bottom of the area.
	if (startItem.isVisible() && startItem.getOutline()!=null) {
	    Rectangle startBounds = startItem.getOutline().getBounds();
	    boolean checkKids=false;
	    if (visibleArea.intersects(startBounds)) {
		if (startItem.level>=startLevel) visibleItems.addElement(startItem);
		checkKids=true;
	    }
	    else if (startBounds.y<visibleArea.y+visibleArea.height) {
		checkKids=true;
	    }
	    if (checkKids && startItem.childrenShown) {
		setVisibleList(startItem.children, visibleArea);
	    }
	}
    }

    public void changeOpenState (ViewBoxItem item) {
	// Keeps at most one open item; non-folders are ignored, and when allowFolderClose is false,
	// opening the current open item again does nothing.
	if (!item.getFolderAllowed()) return;

	if (!allowFolderClose && openItem==item) {
	    // this item is open and can't be closed
	    return;
	}

	boolean doRelayout=false;

	// if another item is already open, close it first
	if (openItem!=null && openItem.viewBox!=null && openItem.getOutline()!=null) {
	    openItem.setFolderOpen(false);
	    if (openItem.getOutline().close()) {
		doRelayout=true;
	    }
	}

	// Reaching here with the same item means allowFolderClose is true, so the call closes it and
	// leaves nothing open.
	if (openItem == item) {
	    openItem=null;
	}
	else {
	    // mark this new item is open
	    openItem=item;
	    openItem.setFolderOpen(true);

	    // open this item
	    if (openItem!=null && openItem.getOutline()!=null) {
		if (openItem.getOutline().open()) doRelayout=true;
	    }
	}
	if (item.isDisplayed()) {
	    if (doRelayout) viewBox.relayout();
	    else viewBox.redraw();
	}
    }

    public void changeChildState (ViewBoxItem item) {
	// Finds the item's box from the last layout; items without one (not laid out, or not allowing
	// children) are left unchanged.
	for (int i=0; i<boxItems.size(); i++) {
	    BoxItem bi = (BoxItem ) boxItems.elementAt(i);
	    if (bi.item==item) {
		changeChildState(bi);
		break;
	    }
	}
    }

    public void changeChildState (BoxItem boxItem) {
	boolean isDisplayed = boxItem.item.isDisplayed();
	boolean doRedraw=true;
	// On collapse, viewBox.checkCursorItem sees the children before they disappear from the
	// layout. On expand, unloaded children are fetched first, and a successful fetch that adds
	// nothing only redraws so the box symbol updates.
	if (boxItem.item.childrenShown) {
	    boxItem.item.childrenShown=false;
	    if (boxItem.item.children!=null && boxItem.item.children.size()>0 && isDisplayed) {
		viewBox.checkCursorItem(boxItem.item.children);
		viewBox.relayout(); doRedraw=false;
	    }
	}
	else {
	    if (boxItem.item.children==null) {
		if (viewBox.getChildrenItem(boxItem.item)) {
		    boxItem.item.childrenShown=true;
		    if (boxItem.item.children!=null && boxItem.item.children.size()>0 && isDisplayed) {
			viewBox.relayout(); doRedraw=false;
		    }
		}
	    }
	    else {
		boxItem.item.childrenShown=true;
		if (isDisplayed) {
		    viewBox.relayout(); doRedraw=false;
		}
	    }
	}
	if (isDisplayed && doRedraw) viewBox.redraw();
    }

    public void expandItem (ViewBoxItem item) {
	// Same box lookup as changeChildState; expandItem(BoxItem) only marks children shown and
	// relayouts, without loading children that are missing.
	for (int i=0; i<boxItems.size(); i++) {
	    BoxItem bi = (BoxItem ) boxItems.elementAt(i);
	    if (bi.item==item) {
		expandItem(bi);
		break;
	    }
	}
    }

    protected void expandItem (BoxItem boxItem) {
	boxItem.item.childrenShown=true;
	if (boxItem.item.isDisplayed()) {
	    viewBox.relayout();
	}
    }

    protected void changeFilterState (FilterItem filterItem) {
	changeFilter(filterItem.vitem, filterItem);
    }

    public void changeFilter (ViewBoxItem item, FilterItem filterItem) {
	viewBox.changeFilterItem(item, filterItem);
    }

    /**
     * Recursively raises commonHeight to the tallest outline among the item and every descendant
     * whose parent has children shown, invalidating each first when forceRecalc is set.
     */
    protected void calculateGrids (ViewBoxItem item) {
	if (item.getOutline()==null) return;

	if (forceRecalc) item.invalidate();
	Rectangle itemBounds = item.getOutline().getBounds();
	if (itemBounds.height>commonHeight) commonHeight=itemBounds.height;
	if (item.childrenShown && item.children!=null) {
	    for (int i=0; i<item.children.size(); i++) {
		ViewBoxItem childItem = (ViewBoxItem ) item.children.elementAt(i);
		calculateGrids(childItem);
	    }
	}
    }

    /**
     * Places one item and its shown subtree at currX/currY, appends its box, lines and filter
     * symbol, and advances currY past them. It returns the item's own BoxItem, or null for items
     * without one.
     */
    protected BoxItem placeItem (ViewBoxItem item) {
	if (item.getOutline()==null) return null;

	if (forceRecalc) item.invalidate();
	if (item.level>maxLevel) maxLevel=item.level;

	Rectangle itemBounds;

	// don't draw anything
	if (item.level<startLevel) {
	    item.skip=true;
	    itemBounds = new Rectangle(0,0,0,0);
	}
	else {
	    item.skip=false;
	    itemBounds = item.getOutline().getBounds();
	    averageHeight.add(itemBounds.height);
	}
	int startY = border;
	BoxItem boxItem=null;
	if (item.level>=startLevel) {
	    if (item.childrenAllowed) {
		boxItem = new BoxItem(item, boxSize, boxSymbolIndent, lineColor);
		item.setBoxItem(boxItem);
		// The box is centred on the row: currY 5, height 17 and boxSize 9 give nextY 9, so it
		// spans x currX-4 and y 9 to 18.
		int nextY = currY+(itemBounds.height-boxSize)/2;
		boxItem.setStartPoint(currX-halfBoxSize, nextY);
		boxItems.addElement(boxItem);
		// Stub from the box's right edge to the item, itemIndent long, at the box's vertical
		// middle.
		horizLines.addElement(new Rectangle(currX+halfBoxSize, nextY+halfBoxSize, itemIndent, 1));
		if (item.level>0 || drawFirst) {
		    // The vertical line runs from where this level's previous connector ended down to this
		    // box's top, skipped when the start is not below the border. Then the box's bottom
		    // becomes the start for the next sibling.
		    startY = getVertStart(item.level);
		    if (startY>border)
			vertLines.addElement(new Rectangle(currX, startY, 1, nextY-startY));
		    setVertStart(item.level, nextY+boxSize);
		}
	    }
	    else if (item.level>0 || drawFirst) {
		// A leaf draws a horizontal line placementOffset long from the level column to its own
		// vertical middle.
		horizLines.addElement(new Rectangle(currX, currY+(itemBounds.height/2), placementOffset, 1));
	    }
	    item.setStartPoint(currX+placementOffset, currY);
	    int myWidth = currX+placementOffset+itemBounds.width;
	    if (myWidth>maxWidth) maxWidth = myWidth;

	    // The item's bottom becomes the start for its children's trunk, so the first child's line
	    // begins just under the parent.
	    startY = currY+itemBounds.height;
	    setVertStart(item.level+1, startY);
	    if (packMode==NONE) {
		currY += itemBounds.height+rowOffset;
	    }
	    else
		currY += commonHeight+rowOffset;
	}

	if (item.childrenShown && item.children!=null && item.children.size()>0) {
	    int oldX = currX;

	    if (!item.skip) {
		// Children are indented by placementOffset plus the parent's image centre, so their trunk
		// drops from under the parent's icon; currX 9, offset 19 and centre 8 give 36.
		int tmp = item.getOutline().getCenterOfImage();
		averageWidth.add(tmp);
		currX += placementOffset+tmp;
		// A compressed parent gets a sibling filter two boxes tall, otherwise a standard one 1.5
		// boxes tall (13 for boxSize 9). It is centred on the trunk, joined to the parent by a
		// line, and the children's trunk then restarts below it.
		if (item.showFiltered || item.compressed) {
		    // display a filter symbol under the folder
		    FilterItem fi = null;
		    if (item.compressed) {
			fi = new FilterItem(item, FilterItem.SIBLING_FILTER, boxSize, boxSize*2);
		    }
		    else {
			fi = new FilterItem(item, FilterItem.STANDARD_FILTER, boxSize, boxSize*3/2);
		    }
		    int nextX = currX-fi.getWidth()/2;
		    fi.setStartPoint(nextX, currY);
		    vertLines.addElement(new Rectangle(currX, startY, 1, currY-startY));
		    currY += fi.getHeight();
		    setVertStart(item.level+1, currY);

		    filterItems.addElement(fi);
		    currY += rowOffset;
		}
	    }
	    ViewBoxItem childItem;
	    Rectangle lastChildBounds=null;
	    BoxItem lastVisibleBox=null;
	    for (int i=0; i<item.children.size(); i++) {
		childItem = (ViewBoxItem ) item.children.elementAt(i);
		if (childItem.isVisible() && childItem.getOutline()!=null) {
		    lastVisibleBox = placeItem(childItem);
		    lastChildBounds = childItem.getOutline().getBounds();
		}
	    }
	    // Only the last visible child's box is flagged, and only if that child has one; a leaf
	    // last child leaves no box marked.
	    if (lastVisibleBox!=null) lastVisibleBox.lastItem=true;

	    // The trunk is drawn from the last recorded start at the child level down to the middle of
	    // the last child, and omitted when that start is already past the child's top.
	    if (lastChildBounds!=null) {
		startY = getVertStart(item.level+1);
		if (startY<lastChildBounds.y) {
		    vertLines.addElement(
			new Rectangle(currX, startY, 1,
				      lastChildBounds.y+(lastChildBounds.height/2)-startY));
		}
	    }
	    // Restoring currX returns following siblings to the parent's column.
	    currX = oldX;
	    return boxItem;
	}

	return boxItem;
    }

    protected int getVertStart (int level) {
	// Missing levels are filled with 0 so any level can be read or written without bounds errors.
	for (int i=startVals.size(); i<=level; i++) startVals.addElement(new Integer(0));
	return ((Integer ) startVals.elementAt(level)).intValue();
    }

    protected void setVertStart (int level, int value) {
	for (int i=startVals.size(); i<=level; i++) startVals.addElement(new Integer(0));
	startVals.setElementAt(new Integer(value), level);
    }

    /**
     * Each setting comes from UserDefaults with the passed defaults as fallback; a result of -1
     * (or a null colour) falls back to the ancestor-based ResourceFile lookup with the current
     * field value, NONE for pack mode, or 15 for itemIndent. drawFirst has no ResourceFile
     * fallback.
     */
    protected void getOutlineDefaults (CglOutlineDefaults defs) {
	Vector ancestors = viewBox.getParentList();
	viewBox.getUniqueName();

	// get the defaults
	Color tmpColor = UserDefaults.getColor("OutlineViewLineColor", defs.lineColor);
	if (tmpColor==null) {
	    tmpColor = ResourceFile.getColor(ancestors, "outlineLineColor", lineColor);
	}
	lineColor = tmpColor;

	drawFirst = UserDefaults.getBoolean("OutlineViewDrawFirst", defs.drawFirst);

	int tmpInt = UserDefaults.getInt("OutlineViewPackMode", defs.packMode);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlinePackMode", NONE);
	}
	packMode = tmpInt;

	tmpInt = UserDefaults.getInt("OutlineViewRowOffset", defs.rowOffset);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlineRowOffset", rowOffset);
	}
	rowOffset = tmpInt;

	tmpInt = UserDefaults.getInt("OutlineViewBoxSize", defs.boxSize);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlineBoxSize", boxSize);
	}
	boxSize = tmpInt;

	tmpInt = UserDefaults.getInt("OutlineViewBoxSymbolIndent", defs.boxSymbolIndent);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlineBoxSymbolIndent", boxSymbolIndent);
	}
	boxSymbolIndent = tmpInt;

	tmpInt = UserDefaults.getInt("OutlineViewItemIndent", defs.itemIndent);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlineItemIndent", 15);
	}
	itemIndent = tmpInt;
	// Derived sizes must be recomputed here because boxSize and itemIndent were assigned directly
	// rather than through their setters.
	halfBoxSize=boxSize/2;
	placementOffset=halfBoxSize+itemIndent;

	tmpInt = UserDefaults.getInt("OutlineViewSeparation", defs.separation);
	if (tmpInt==-1) {
	    tmpInt = ResourceFile.getInt(ancestors, "outlineSeparation", orbitLayout.getSeparationDistance());
	}
	
	orbitLayout.setSeparationDistance(tmpInt);
    }

    private void dbg (String message) {
	System.out.println(message);
    }
}
