package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.KeyStroke;

public class OutlineDetailView extends FieldView {

  //this set of variables include all the things to decide how the outline looks

  //whether a double click should open the item (true) or toggle its children (false)
  protected boolean doubleClickOpen = true;

  //the currently open item
  protected ViewBoxItem openItem = null;

  //manager for popping out items
  protected OrbitLayout orbitLayout = new OrbitLayout(OrbitLayout.RIGHT);

  //whether the vertical line should be drawn to the first grandchild
  protected boolean drawFirst = false;

  //size of the open/closed box at the base of an item
  protected int boxSize = 9;

  //indent for drawing a vertical line to an open/closed box
  protected int boxSymbolIndent = 2;

  //size from left of grid to left of item minus halfBox
  protected int itemIndent = 10;

  /////////////////////////////////
  //precalculated numbers

  //half of the box size
  protected int halfBoxSize = 4;

  //the place where items begin minus the orbitLayout depth, same as boxstart
  protected int placementOffset = 19;

  //////////////////////////////////////////////////////
  //Each of these is a list of objects that were created for the last layout and
  //are drawn by drawItems

  //box items to draw
  protected Vector boxItems = new Vector();

  //filter items to draw
  protected Vector filterItems = new Vector();

  //rectangles which represent horizontal lines on the tree
  protected Vector horizLines = new Vector();

  //rectangles which represent vertical lines on the tree
  protected Vector vertLines = new Vector();

  //////////////////////
  //This list contains temporary information used during layout only

  //keeps the value of the top-most y pos that had a box for each level
  protected Vector startVals = new Vector(10);

  //the x position of the current outline image
  protected int outlineX;

  //the column where the outline drawing should actually occur
  protected int realColumn0 = -1;


  public OutlineDetailView(ViewBox viewBox) {
    this(viewBox,new CglOutlineDetailDefaults());
  }

  public OutlineDetailView(ViewBox viewBox, CglOutlineDetailDefaults defs) {
    super(viewBox, defs);
    getOutlineDetailDefaults(defs);
    if (titleBar != null) {
      titleBar.setResizeColumn0(false);
    }
  }


  ///////////////////////////////////////////
  //open close

  public void enable() {

    //turn on the correct type of scrolling behavior and add title bar if allowed
    viewBox.setScrollbarType(ViewBox.BOTH_SCROLLBARS);
    if (titleBar != null) {
      viewBox.addTitleBar(titleBar);
    }

    //add key actions
    viewBox.registerKeyAction(KeyEvent.VK_OPEN_BRACKET,false,true);
    viewBox.registerKeyAction(KeyEvent.VK_CLOSE_BRACKET,false,true);

  }

  public void disable() {

    //remove title bar if there is one
    if (titleBar != null) {
      viewBox.removeTitleBar(titleBar);
    }

    //remove cntl [ and cntl ] actions
    viewBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,InputEvent.CTRL_MASK));
    viewBox.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,InputEvent.CTRL_MASK));

  }

  //////////////////////////////////////////////
  //layout

  public boolean layout() {

    //this method is responsible for laying out the fields and setting up sizes and locations
    //for drawing a box containing the fields

    getBounds();

    //clear the internal lists
    vertLines.removeAllElements();
    horizLines.removeAllElements();
    boxItems.removeAllElements();
    filterItems.removeAllElements();

    //determine the real column zero based on the fact that column zero can be reordered
    realColumn0 = -1;
    for (int i=0; i<columnOrder.size(); i++) {
      if (((Integer)columnOrder.elementAt(i)).intValue() == 0) {
        realColumn0 = i;
        break;
      }
    } //end for

    //initialize field drawing variables
    outlineX = colMargin+halfBoxSize;

    //initialize the vertical starting points array
    setVertStart(0,-1);

    //lay out the top level of items using FieldView to go through and layout all the
    //grid columns
    return super.layout();

  } //end layout

  //used during layout
  protected void calculateGrids(ViewBoxItem item) {

    if (item.getOutlineDetail() == null) {
      return;
    }

    //use the detail to figure out what the column sizes are and union that with the
    //sizes already found for the grid
    Vector sizes = item.getOutlineDetail().getPreferredSizes(this);
    for (int i=0; i<sizes.size(); i++) {
      Integer colSize = (Integer)sizes.elementAt(i);
      if (columnBounds.size() <= i) {
        columnBounds.addElement(new Rectangle());
      }
      Rectangle overallBounds = (Rectangle)columnBounds.elementAt(i);
      // The outline column has to be wide enough for the indent at this depth as well. For
      // example, with outlineX 14 and placementOffset 19, a 100 pixel detail needs a column 133
      // wide.
      if (i == realColumn0) {

        //the .width of the column bounds will always be the right edge of the column
        int newSize = colSize.intValue()+outlineX+placementOffset;
        if (overallBounds.width < newSize) {
          overallBounds.width = newSize;
        }

      } else {
        if (overallBounds.width < colSize.intValue()) {
          overallBounds.width = colSize;
        } //end if
      } //end if not column zero
    } //end for

    //get the preferred height for the item for this
    int rowHeight = item.getOutlineDetail().getPreferredHeight(this);
    if (commonHeight < rowHeight) {
      commonHeight = rowHeight;
    }

    //if there are children and they are open and need calculating, show them
    if (item.childrenShown && item.children != null && item.children.size() > 0) {

      //this xPos allows orbiting
      int oldX = outlineX;
      int tmp = item.getOutlineDetail().getCenterOfImage();
      outlineX+= placementOffset+tmp;

      //need to calculate the column sizes for all the children
      for (int i=0; i<item.children.size(); i++) {
        ViewBoxItem childItem = (ViewBoxItem)item.children.elementAt(i);
        // This tests the parent's visibility rather than the child's, so every child of a visible
        // parent is measured.
        if (item.isVisible()) {
          calculateGrids(childItem);
        }
      }

      //change x position of outline back
      outlineX =  oldX;

    }

  } //end calculate grids

  //used during layout
  protected BoxItem placeItem(ViewBoxItem item) {

    if (item.getOutlineDetail() == null) {
      return null;
    }

    //choose the row height based on packing mode
    int rowHeight = commonHeight;
    // A rowPackMode of NONE sizes each row to its own preferred height; any other mode uses the
    // tallest height found by calculateGrids for every row.
    if (rowPackMode == NONE) {
      rowHeight = item.getOutlineDetail().getPreferredHeight(this);
    }
    rowHeight+=rowMargin*2;
    averageHeight.add(rowHeight);

    //start the item drawing
    item.getOutlineDetail().setStartPoint(0,currY);

    //if there is no outline column then just let the expanded item draw itself
    //and skip to next row
    if (realColumn0 == -1) {
      item.getOutlineDetail().setSize(currX,rowHeight);
      currY+=rowHeight;
      rowLines.addElement(Integer.valueOf(currY));
      currY+=rowLineWidth;

      //if there are children and they are to be shown then place them out
      if (item.childrenAllowed && item.childrenShown && item.children != null) {
        BoxItem lastBoxItem = null;
        for (int i=0; i<item.children.size(); i++) {
          ViewBoxItem childItem = (ViewBoxItem)item.children.elementAt(i);
          if (childItem.isVisible()) {
            lastBoxItem = placeItem(childItem);
          }
        }
        if (lastBoxItem != null) {
          lastBoxItem.lastItem = true;
        }
      }
      return null;
    }

    //get the stuff out of column zero for calculations
    Rectangle workArea = (Rectangle)this.columnBounds.elementAt(realColumn0);

    int absX = workArea.x+outlineX;
    Rectangle itemBounds = item.getOutlineDetail().getOutlineBounds();

    //place the open/closed box and the line next to it leading to it
    BoxItem boxItem = null;
    if (item.childrenAllowed) {

      //create a boxItem for drawing the open/closed box
      boxItem = new BoxItem(item,boxSize,boxSymbolIndent,lineColor);
      item.setBoxItem(boxItem);

      // The box is centred vertically in the row. For example, with rowHeight 20 and boxSize 9,
      // nextY is currY+5, which puts the box's middle at currY+9.
      int nextY = currY+((rowHeight-boxSize)/2);

      //the starting point for the box is the center minus the half width and half Height
      boxItem.setStartPoint(absX-halfBoxSize, nextY);
      boxItems.addElement(boxItem);

      //add the horizontal line leading from the box to the item
      horizLines.addElement(new Rectangle(absX+halfBoxSize, nextY+halfBoxSize,itemIndent,1));

      //add this box to the vertLines list only if the level is something other than 0, or
      //if the drawFirst flag is set to true
      if (item.level != 0 || drawFirst) {

        //determine where the vertical line starts (where the parents horizontal line ends)
        int startY = getVertStart(item.level);
        // When the start is still 0 or -1 for this level, no line leads down to this box; this
        // happens for the first top-level box and for any start value at or below rowMargin.
        if (startY > rowMargin) {
          vertLines.addElement(new Rectangle(absX,startY,1,nextY-startY));
        }

        //and also that the bottom of this box represents the top of the next line on this level
        setVertStart(item.level,nextY+boxSize);
      }

    } else {

      //just draw the horizontal line
      if (item.level != 0 || drawFirst) {
        horizLines.addElement(new Rectangle(absX,currY+(rowHeight/2),placementOffset,1));
      }
    }

    //place the outline image with button and image
    int nextY = currY+(rowHeight-itemBounds.height)/2;
    item.getOutlineDetail().setOutlineStartPoint(absX+placementOffset,nextY);

    //the bottom of the item is where the children's vertical line starts
    int startY = nextY+itemBounds.height;
    // The first child's vertical line begins at the bottom of this item's image.
    setVertStart(item.level+1,startY);

    //if there are children and they are open and need to be placed, show them
    if (item.childrenShown && item.children != null && item.children.size() > 0) {

      //this xPos allows orbiting
      int oldX = outlineX;
      int tmp = item.getOutlineDetail().getCenterOfImage();
      outlineX+=placementOffset+tmp;
      // absX now refers to the children's box column; the filter and the closing vertical line
      // below are drawn on it.
      absX = workArea.x+outlineX;

      //the filter object is drawn below the item, centered on the children's vertical line
      if (item.filter != null) {

        // The filter box sits just under the item on the children's line. Its height, plus a
        // margin, is added to this row, so the children start below it.
        int newY = startY+rowMargin;
        FilterItem fi = new FilterItem(item,FilterItem.STANDARD_FILTER,boxSize,boxSize);
        int nextX = absX-(fi.getWidth()/2);
        fi.setStartPoint(nextX,newY);
        filterItems.addElement(fi);
        vertLines.addElement(new Rectangle(absX,startY,1,newY-startY));
        newY+=fi.getHeight();

        //and also that the bottom of this box represents the top of level+1
        setVertStart(item.level+1,newY);
        rowHeight+=rowMargin+fi.getHeight();
        currY+=rowHeight;
        rowLines.addElement(Integer.valueOf(currY));
        currY+=rowLineWidth;
        item.getOutlineDetail().setSize(currX,rowHeight);

      } else {
        item.getOutlineDetail().setSize(currX,rowHeight);
        currY+=rowHeight;
        rowLines.addElement(Integer.valueOf(currY));
        currY+=rowLineWidth;
      }

      //place all the children
      Rectangle lastChildBounds = null;
      BoxItem lastBoxItem = null;
      for (int i=0; i<item.children.size(); i++) {
        ViewBoxItem childItem = (ViewBoxItem)item.children.elementAt(i);
        // Children without an outline detail are skipped here, because placeItem returns null for
        // them and they have no bounds to end the line on.
        if (childItem.isVisible() && childItem.getOutlineDetail() != null) {
          lastBoxItem = placeItem(childItem);
          lastChildBounds = childItem.getOutlineDetail().getOutlineBounds();
        }
      }

      //hint to the last box item that it is the last item, and also finish off the drawing of the
      //vertical line
      if (lastBoxItem != null) {
        lastBoxItem.lastItem = true;
      }
      // The vertical line is finished from the last box at the next level down to the middle of
      // the last child. For leaf children, which add no box and set no start, this is the only
      // line joining them.
      if (lastChildBounds != null) {
        startY = getVertStart(item.level+1);
        if (startY < lastChildBounds.y) {
          vertLines.addElement(new Rectangle(absX,startY,1,lastChildBounds.y+(lastChildBounds.height/2)-startY));
        }
      }

      //change x position of outline back
      outlineX =  oldX;
      return boxItem;

    }  //end if this node has children

    //size the row and move on to the next one
    item.getOutlineDetail().setSize(currX,rowHeight);
    currY+=rowHeight;
    rowLines.addElement(Integer.valueOf(currY));
    currY+=rowLineWidth;

    return boxItem;

  } //end place items

  //used during layout
  protected int getVertStart(int level) {
    // startVals grows on demand, with zeros, so any level can be read or written without checking
    // its size first.
    for (int i=startVals.size(); i<=level; i++) {
      startVals.addElement(Integer.valueOf(0));
    }
    return ((Integer)startVals.elementAt(level)).intValue();
  }

  //used during layout
  protected void setVertStart(int level,int value) {
    for (int i=startVals.size(); i<=level; i++) {
      startVals.addElement(Integer.valueOf(0));
    }
    startVals.setElementAt(Integer.valueOf(value),level);
  }

  ///////////////////////////////////
  //drawing methods

  //draw the items themselves
  public void drawItems(Graphics g) {

    Color oldColor = g.getColor();
    g.setFont(viewBox.getStringFont());
    g.setColor(lineColor);

    //draw all the horizontal lines that are in the visible area
    for (int i=0; i<horizLines.size(); i++) {
      Rectangle bounds = (Rectangle)horizLines.elementAt(i);
      if (bounds.intersects(viewBox.visibleArea)) {
        g.drawLine(bounds.x,bounds.y,bounds.x+bounds.width,bounds.y);
      }
    }

    //draw all the vertical lines
    for (int i=0; i<vertLines.size(); i++) {
      Rectangle bounds = (Rectangle)vertLines.elementAt(i);
      if (bounds.intersects(viewBox.visibleArea)) {
        g.drawLine(bounds.x,bounds.y,bounds.x,bounds.y+bounds.height);
      }
    }

    //draw the box items
    for (int i=0; i<boxItems.size(); i++) {
      BoxItem bi = (BoxItem)boxItems.elementAt(i);
      Rectangle myBounds = bi.getBounds();
      if (myBounds.intersects(viewBox.visibleArea)) {
        bi.draw(g);
      }
    }

    //draw the filter items
    for (int i=0; i<filterItems.size(); i++) {
      FilterItem fi = (FilterItem)filterItems.elementAt(i);
      Rectangle myBounds = fi.getBounds();
      if (myBounds.intersects(viewBox.visibleArea)) {
        fi.draw(g);
      }
    }

    //use the visible list so that only items which may possibly be visible
    //are drawn
    for (int i=0; i<visibleItems.size(); i++) {
      ViewBoxItem vi = (ViewBoxItem)visibleItems.elementAt(i);
      if (vi.getOutlineDetail() != null) {
        vi.getOutlineDetail().draw(g,this);
      }
    }

    //do the same as in FieldView for creating the lines between columns and rows
    int minX = viewBox.visibleArea.x;
    int midX1 = 0;
    int maxX = minX+viewBox.visibleArea.width-1;
    int midX2 = 0;
    // Line drawing is clipped to both the visible area and the laid-out content, whichever is
    // smaller.
    if (maxX > boundingBox.width-1) {
      maxX = boundingBox.width-1;
    }
    boolean drawSplit = false;
    // The row lines are kept out of the outline column so the tree lines there are not crossed.
    // When the column sits in the middle of the view the row line is split into two pieces around
    // it.
    if (realColumn0 > -1) {

      //set minX or maxX to skip colum0 so that it can be drawn above the line
      Rectangle bnds = (Rectangle)columnBounds.elementAt(realColumn0);
      int prevLine = bnds.x-colMargin;
      int nextLine = bnds.x+bnds.width+colMargin;
      if (realColumn0 == 0) {
        if (nextLine > minX) {
          minX = nextLine;
        }

      } else if (realColumn0 == columnBounds.size()-1) {
        if (maxX > prevLine) {
          maxX = prevLine;
        }

      } else if (minX < prevLine && prevLine < maxX) {
        if (minX < nextLine && nextLine < maxX) {
          midX1 = prevLine;
          midX2 = nextLine;
          drawSplit = true;

        } else {
          maxX = prevLine;
        } //end if

      } else if (minX < nextLine && nextLine < maxX) {
        minX = nextLine;

      } //end if
    }

    int minY = viewBox.visibleArea.y;
    int maxY = minY+viewBox.visibleArea.height-1;
    if (maxY > boundingBox.height-1) {
      maxY = boundingBox.height-1;
    }

    // Styles other than NO_LINES and PLAIN with a width over 1 first draw a one-pixel etched line
    // in etchColor. ETCHED_IN puts it on the far edge, and the main line below gives up one pixel
    // of its width to make room.
    if (colLineStyle != NO_LINES && colLineStyle != PLAIN && colLineWidth > 1) {
      g.setColor(etchColor);
      for (int i=0; i<colLines.size(); i++) {
        int x = ((Integer)colLines.elementAt(i)).intValue();
        // colLines are expected in ascending order: lines left of the view are skipped, and the
        // first one past maxX ends the loop.
        if (x+colLineWidth >= minX) {
          if (x > maxX) {
            break;
          }
          if (colLineStyle == ETCHED_IN) {
            x+=colLineWidth-1;
          }
          g.drawLine(x,minY,x,maxY);
        } //end if
      } //end for
    } //end if colLines

    if (rowLineStyle != NO_LINES && rowLineStyle != PLAIN && rowLineWidth > 1) {
      g.setColor(etchColor);
      for (int i=0; i<rowLines.size(); i++) {
        int y = ((Integer)rowLines.elementAt(i)).intValue();
        if (y+rowLineWidth >= minY) {
          if (y > maxY) {
            break;
          }
          if (rowLineStyle == ETCHED_IN) {
            y+=rowLineWidth-1;
          }
          if (drawSplit) {
            g.drawLine(minX,y,midX1,y);
            g.drawLine(midX2,y,maxX,y);
          } else {
            g.drawLine(minX,y,maxX,y);
          } //end if
        } //end if
      } //end for
    } //end if row lines

    g.setColor(lineColor);
    if (colLineStyle != NO_LINES && colLineWidth > 0) {
      int width = colLineWidth;
      if (colLineStyle != PLAIN && colLineWidth > 1) {
        width--;
      }
      for (int i=0; i<colLines.size(); i++) {
        int x = ((Integer)colLines.elementAt(i)).intValue();
        if (x+colLineWidth >= minX) {
          if (x > maxX) {
            break;
          }
          // ETCHED_OUT draws the etched line on the near edge, so the solid part starts one pixel
          // further in.
          if (colLineStyle == ETCHED_OUT && colLineWidth > 1) {
            x++;
          }
          for (int j=0; j<width; j++,x++) {
            g.drawLine(x,minY,x,maxY);
          } //end for each width
        } //end if
      } //end for
    } //end if colLines

    if (rowLineStyle != NO_LINES && rowLineWidth > 0) {
      int width = rowLineWidth;
      if (rowLineStyle != PLAIN && rowLineWidth > 1) {
        width--;
      }
      for (int i=0; i<rowLines.size(); i++) {
        int y = ((Integer)rowLines.elementAt(i)).intValue();
        if (y+rowLineWidth >= minY) {
          if (y > maxY) {
            break;
          }
          if (rowLineStyle == ETCHED_OUT && rowLineWidth > 1) {
            y++;
          }
          for (int j=0; j<width; j++,y++) {
            if (drawSplit) {
              g.drawLine(minX,y,midX1,y);
              g.drawLine(midX2,y,maxX,y);
            } else {
              g.drawLine(minX,y,maxX,y);
            } //end if
          } //end for each width
        } //end if
      } //end for
    } //end if row lines

    g.setColor(oldColor);

    if (titleBar != null) {
      titleBar.draw();
      titleBar.repaint();
    }

  } //end draw items

  ///////////////////////////////////
  //cursor

  public ViewBoxItem getClosestItem(ViewBoxItem startItem, int moveType) {

    //determine the correct list, either the master list or the list in
    //the item's parent
    Vector list = viewBox.itemList;
    if (startItem.parent != null) {
      list = startItem.parent.children;
    }

    //this returns the first or last in the list or the one the interal
    //index points to
    ViewBoxItem retItem = null;
    int index = viewBox.findIndex(list,startItem);
    // FIND_LEFT moves to the parent and FIND_RIGHT to the first child. Up, down and the page
    // moves stay among the siblings of startItem.
    if (moveType == FIND_UP) {

      //up
      if (index == -1) {

        for (int i=0; i < list.size(); i++) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            return retItem;
          }
        }
        // If no usable item exists in that direction, the cursor stays where it is.
        return startItem;

      } else {

        for (int i=index-1; i >= 0; i--) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            return retItem;
          }
        }
        return startItem;

      }

    } else if (moveType == FIND_DOWN) {

      //down
      if (index == -1) {

        for (int i=list.size()-1; i >= 0; i--) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            return retItem;
          }
        }
        return startItem;

      } else {

        for (int i=index+1; i < list.size(); i++) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            return retItem;
          }
        }
        return startItem;

      }

    } else if (moveType == FIND_RIGHT) {

      //right: move to the first shown child
      if (startItem != null && startItem.childrenShown && startItem.children != null && startItem.children.size() > 0) {
        list = startItem.children;
        for (int i=0; i<list.size(); i++) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            return retItem;
          }
        }
      }
      return startItem;

    } else if (moveType == FIND_LEFT) {

      //left: move to the parent
      if (startItem.parent != null) {
        return startItem.parent;
      }
      return startItem;

    } else if (moveType == FIND_PAGE_UP) {

      //page up: if the item is the first visible one, move up a whole page
      int visIndex = visibleItems.indexOf(startItem);
      // Page up only scrolls by a full page when the cursor is already on the first visible item.
      // Otherwise it jumps to the topmost enabled sibling that is still visible.
      if (visIndex == 0) {

        //move cursor up the number of lines displayed by the view
        Rectangle myBounds = startItem.getOutlineDetail().getBounds();
        int newY = myBounds.y-viewBox.visibleArea.height;
        if (newY < 0) {
          newY = 0;
        }

        //iterate through fields to find the next field up by creating a bounding that selects
        //everything that starts with the current starting point above the cursor and has the rectangle
        //bounds it
        Rectangle newBounds = new Rectangle(0,newY,viewBox.visibleArea.width,viewBox.visibleArea.height);
        ViewBoxItem prevItem = null;
        for (int i=index-1; i >= 0; i--) {
          retItem = (ViewBoxItem)list.elementAt(i);
          if (retItem.isVisible() && retItem.isEnabled()) {
            Rectangle retBounds = retItem.getOutlineDetail().getBounds();
            if (!retBounds.intersects(newBounds)) {
              break;
            }
            prevItem = retItem;
          }
        }
        if (prevItem != null) {
          return prevItem;
        }
        return startItem;

      } else {

        //otherwise move to the topmost visible enabled item
        ViewBoxItem prevItem = null;
        retItem = (ViewBoxItem)list.firstElement();
        for (int i=index-1; i >= 0; i--) {
          prevItem = (ViewBoxItem)list.elementAt(i);
          // The scan stops at the first sibling that is not visible; the result is the last
          // enabled one seen before it. The default is the first list element, which is returned
          // if the scan never reaches a sibling that is both visible and enabled.
          if (!visibleItems.contains(prevItem)) {
            return retItem;
          }
          if (prevItem.isEnabled()) {
            retItem = prevItem;
          }
        }
        return retItem;
      }

    } else if (moveType == FIND_PAGE_DOWN) {

      //page down: if the item is not the last visible one, move to the bottommost visible enabled item
      int visIndex = visibleItems.indexOf(startItem);
      // Page down mirrors page up: it jumps to the bottommost visible enabled sibling unless the
      // cursor is already on the last visible item.
      if (visIndex != visibleItems.size()-1) {

        ViewBoxItem nextItem = null;
        retItem = (ViewBoxItem)list.lastElement();
        for (int i=index+1; i < list.size(); i++) {
          nextItem = (ViewBoxItem)list.elementAt(i);
          if (!visibleItems.contains(nextItem)) {
            return retItem;
          }
          if (nextItem.isEnabled()) {
            retItem = nextItem;
          }
        }
        return retItem;
      }

      //figure out how many pixels to move down from starting y position and then search from the item forward
      //and stop at the first one inside the new area
      Rectangle myBounds = startItem.getOutlineDetail().getBounds();
      // This looks one page height below the item's top and returns the first usable sibling that
      // meets that area.
      int newY = myBounds.y+viewBox.visibleArea.height;
      Rectangle newBounds = new Rectangle(0,newY,viewBox.visibleArea.width,viewBox.visibleArea.height);
      for (int i=index+1; i < list.size(); i++) {
        retItem = (ViewBoxItem)list.elementAt(i);
        if (retItem.isVisible() && retItem.isEnabled()) {
          Rectangle retBounds = retItem.getOutlineDetail().getBounds();
          if (retBounds.intersects(newBounds)) {
            return retItem;
          }
        }
      }
      return startItem;
    } //end if page up or down

    //any other move type keeps the start item
    return startItem;

  } //end get closest item

  ////////////////////////////////////
  //inputs

  public boolean processKeyAction(int key, boolean isShift, boolean isCntl) {

    //shift is assumed to be handled by preprocessEvent
    boolean usedEvent = false;

    //check for raw return, which toggles the open state of the item
    if (key == KeyEvent.VK_ENTER) {
      if (viewBox.cursorItem.isEnabled()) {
        changeOpenState(viewBox.cursorItem);
      }

    } else if (isCntl && key == KeyEvent.VK_CLOSE_BRACKET) {

      //collapse the children of the current item
      if (viewBox.cursorItem.isEnabled() && viewBox.cursorItem.childrenAllowed && viewBox.cursorItem.childrenShown) {
        changeChildState(viewBox.cursorItem);
      }
      usedEvent = true;

    } else if (isCntl && key == KeyEvent.VK_OPEN_BRACKET) {

      //expand the children of the current item
      if (viewBox.cursorItem.isEnabled() && viewBox.cursorItem.childrenAllowed && !viewBox.cursorItem.childrenShown) {
        changeChildState(viewBox.cursorItem);
      }
      usedEvent = true;

    }

    return usedEvent;

  }

  public boolean processMousePress(MouseEvent event) {

    //this is needed so that FieldViews doubleclick code won't fire for clicking on the + or - on an outline
    boolean eventUsed = false;

    //get the x and y of the mouse event adding in eviewport offset so that it is relative to the boundingBox
    int myX = viewBox.dx+event.getX();
    int myY = viewBox.dy+event.getY();

    //if no box was clicked or down, just hand the event upward for processing there
    if (findBoxItem(myX,myY) == null && findFilterItem(myX,myY) == null) {
      eventUsed = super.processMousePress(event);
    } else {
      eventUsed = true;
    }

    return eventUsed;

  } //end process mouse press

  public boolean processMouseRelease(MouseEvent event) {

    //this is needed so that FieldViews doubleclick code won't fire for clicking on the + or - on an outline
    boolean eventUsed = false;

    //get the x and y of the mouse event adding in eviewport offset so that it is relative to the boundingBox
    int myX = viewBox.dx+event.getX();
    int myY = viewBox.dy+event.getY();

    //if no box was clicked or down, just hand the event upward for processing there
    if (findBoxItem(myX,myY) == null && findFilterItem(myX,myY) == null) {
      eventUsed = super.processMouseRelease(event);
    } else {
      eventUsed = true;
    }

    return eventUsed;

  } //end process mouse release

  public boolean processMouseClick(MouseEvent event) {

    //handle clicks on the open/closed boxes, items and filter items, returning whether the
    //event was used
    boolean eventUsed = false;

    //get the x and y of the mouse event adding in eviewport offset so that it is relative to the boundingBox
    int myX = viewBox.dx+event.getX();
    int myY = viewBox.dy+event.getY();

    if (event.getClickCount() == 1) {

      //get the box that was clicked on if there was one
      BoxItem bi = findBoxItem(myX,myY);
      if (bi != null) {
        // A busy item ignores clicks but still reports them as used, so nothing else acts on them.
        if (bi.getItem().isBusy()) {
          return true;
        }
        eventUsed = true;

        //toggle the open/closed state of the item
        changeChildState(bi);

        if (CglConstants.isAutoTesting) {
          CglConstants.autoListen.processMouseClick(bi);
        }

      }

    } else if (event.getClickCount() == 2) {

      //if it is a double click on an item, either open it or toggle its children
      ViewBoxItem item = findItemAt(myX,myY);
      if (item != null) {
        if (item.isBusy()) {
          return true;
        }
        // Opening an item reports the event as unused; a toggle of children reports it as used.
        if (doubleClickOpen) {
          changeOpenState(item);
        } else {
          changeChildState(item);
          eventUsed = true;
        }

      } else {
        FilterItem fi = findFilterItem(myX,myY);
        if (fi != null) {
          eventUsed = true;
          changeFilterState(fi);
        }

      } //end fi != null

    } //end clicks = 2

    return eventUsed;

  } //end process mouse click

  public void showChildren(ViewBoxItem item) {

    //expand the children of an item
    boolean isDisplayed = item.isDisplayed();

    //if there is no list yet, let ViewBox retrieve the children and then relayout or redraw.
    //If the list is there but not shown, show it and relayout
    if (item.children == null && viewBox.getChildrenItem(item)) {
      item.childrenShown = true;
      if (isDisplayed) {
        if (item.children != null && item.children.size() > 0) {

          //parent is open and there is a list, so relayout.
          viewBox.relayout();
        } else {
          viewBox.redraw();
        }
      }

    } else if (!item.childrenShown) {
      item.childrenShown = true;
      if (isDisplayed) {
        viewBox.relayout();
      }
    }

  }

  public void showDescendents(ViewBoxItem item) {

    //load all the descendents and set flag to show them
    if (viewBox.getDescendentsItem(item)) {
      item.childrenShown = true;

      //only relayout if this item is open in its parent
      if (item.isDisplayed()) {

        //If there are elements then force a relayout otherwise just redraw
        if (item.children != null && item.children.size() > 0) {

          //parent is open and there is a list, so relayout.
          viewBox.relayout();
        } else {
          viewBox.redraw();
        }
      }
    }

  }

  /////////////////////////////
  //column methods

  public void setColumnOrder(Vector columnOrder) {

    //set the column order and then relayout
    if (columnOrder == null) {
      this.columnOrder = new Vector(20);
      Vector filtObjs = viewBox.filterObjs;
      for (int i=0; filtObjs != null && i<filtObjs.size(); i++) {
        this.columnOrder.addElement(Integer.valueOf(i));
      }
    } else {
      // The order is copied, so later changes to the caller's Vector do not affect the layout.
      this.columnOrder = (Vector)columnOrder.clone();
    }

    //have the TitleBarView rearrange its fields
    if (titleBar != null) {
      titleBar.arrangeColumns();
    }

    //recurse through all the items and rearrange their columns
    for (int i=0; i<viewBox.itemList.size(); i++) {
      ViewBoxItem item = (ViewBoxItem)viewBox.itemList.elementAt(i);
      arrangeChildColumns(item);
    }

    viewBox.relayout();

  }

  protected void arrangeChildColumns(ViewBoxItem item) {

    if (item.getOutlineDetail() != null) {
      item.getOutlineDetail().arrangeColumns(this);
    }
    if (item.childrenShown && (item.children != null)) {
      for (int i=0; i<item.children.size(); i++) {
        arrangeChildColumns((ViewBoxItem)item.children.elementAt(i));
      }
    }

  }

  //////////////////////////////////
  //search functions

  public boolean findClosestMatch(String checkStr, boolean selectMatch) {

    if (checkStr == null || checkStr.length() == 0) {
      return false;
    }
    boolean usingLocal = false;
    // This compares references on purpose: usingLocal is true only when the caller passed this
    // view's own typed-string field, which is then trimmed to match the level just entered.
    if (checkStr == currentTypedStr) {
      usingLocal = true;
    }

    //search the cursor item's siblings starting at the cursor, or its children if the
    //string starts with a slash
    ViewBoxItem cursorItem = viewBox.cursorItem;
    Vector list = viewBox.itemList;
    if (cursorItem.parent != null) {
      list = cursorItem.parent.children;
    }
    int startIndex = viewBox.findIndex(list,cursorItem);
    if (startIndex == -1) {
      startIndex = 0;
    }
    // A leading slash moves the search into the cursor item's children. A lone slash succeeds once
    // children exist, and a second leading slash always fails.
    if (checkStr.startsWith("/")) {
      if (cursorItem.children == null) {
        return false;
      }
      if (checkStr.length() <= 1) {
        return true;
      }
      checkStr = checkStr.substring(1);

      //if this string has another slash just exit immediately
      if (checkStr.startsWith("/")) {
        return false;
      }
      startIndex = 0;
      list = cursorItem.children;
    }

    //remove a trailing slash
    if (checkStr.endsWith("/")) {
      checkStr = checkStr.substring(0,checkStr.length()-1);
    }

    //now run through the list looking for a match
    ViewBoxItem matchItem = null;
    // The search wraps around: first from the cursor to the end, then from the start up to the
    // cursor. The first visible, enabled name with the prefix wins.
    for (int i=startIndex; i < list.size(); i++) {
      ViewBoxItem item = (ViewBoxItem)list.elementAt(i);
      if (item.isVisible() && item.isEnabled()) {
        String name = item.getName();
        if (name != null && name.startsWith(checkStr)) {
          matchItem = item;
          break;
        }
      }
    }
    if (matchItem == null) {
      for (int i=0; i < startIndex; i++) {
        ViewBoxItem item = (ViewBoxItem)list.elementAt(i);
        if (item.isVisible() && item.isEnabled()) {
          String name = item.getName();
          if (name != null && name.startsWith(checkStr)) {
            matchItem = item;
            break;
          }
        }
      }
    }

    //finish if there was a match
    if (matchItem == null) {
      return false;
    }

    //adjust the typed string for the level that was just entered
    if (usingLocal) {
      if (currentTypedStr.startsWith("/")) {
        currentTypedStr = currentTypedStr.substring(1);
      }
      if (currentTypedStr.endsWith("/")) {
        // A typed string that ends in a slash resets to a single slash, so the next typed
        // characters search the new item's children.
        currentTypedStr = "/";
      }
    }

    //move the cursor to the matched item, selecting it if asked to
    viewBox.defer(true);
    viewBox.cursorItem = matchItem;
    viewBox.ensureVisible(matchItem);
    if (selectMatch) {
      viewBox.selectItem(matchItem,true);
    } else {
      viewBox.redraw();
    }

    viewBox.defer(false);
    return (matchItem != null);

  }

  ///////////////////////////////////
  //properties

  //the item that is currently open
  public final ViewBoxItem getOpenItem() {
    return openItem;
  }

  //whether open rather than children should be toggled upon a double click
  public boolean getDoubleClickOpen() {
    return doubleClickOpen;
  }

  public void setDoubleClickOpen(boolean doubleClickOpen) {
    this.doubleClickOpen = doubleClickOpen;
  }

  //the separation distance for the outline
  public int getSeparationDistance() {
    return orbitLayout.getSeparationDistance();
  }

  public void setSeparationDistance(int separation) {
    orbitLayout.setSeparationDistance(separation);
    viewBox.relayout();
  }

  //whether the vertical line should be drawn to the first grandchild
  public boolean getDrawFirst() {
    return drawFirst;
  }

  public void setDrawFirst(boolean drawFirst) {
    this.drawFirst = drawFirst;
    viewBox.relayout();
  }

  //size of the open/closed box at the base of an item
  public int getBoxSize() {
    return boxSize;
  }

  public void setBoxSize(int boxSize) {
    this.boxSize = boxSize;
    // The derived values must be kept in step. For example, a box of 9 gives halfBoxSize 4 and,
    // with an itemIndent of 15, a placementOffset of 19.
    halfBoxSize = boxSize/2;
    placementOffset = halfBoxSize+itemIndent;
    viewBox.relayout();
  }

  //indent for drawing a vertical line to an open/closed box
  public int getBoxSymbolIndent() {
    return boxSymbolIndent;
  }

  public void setBoxSymbolIndent(int boxSymbolIndent) {
    this.boxSymbolIndent = boxSymbolIndent;
    // The symbol indent only affects how each box is drawn, so the existing boxes are updated and
    // a redraw is enough without a relayout.
    for (int i=0; i<boxItems.size(); i++) {
      ((BoxItem)boxItems.elementAt(i)).setSymbolIndent(boxSymbolIndent);
    }
    viewBox.redraw();
  }

  //the indent from the beginning of the grid column 
  public int getItemIndent() {
    return itemIndent;
  }

  public void setItemIndent(int itemIndent) {
    this.itemIndent = itemIndent;
    placementOffset = halfBoxSize+itemIndent;
    viewBox.relayout();
  }

  ///////////////////////////////
  //create functions

  public void createOutlineItem(ViewBoxItem item, CglImageIcon image, String string) {

    item.setOutlineDetail(new OutlineDetailItem(image,string,orbitLayout,item,this));

  }

  public void createOutlineItem(ViewBoxItem item, CglImageIcon openImage, CglImageIcon closedImage, String string) {

    item.setOutlineDetail(new OutlineDetailItem(openImage,closedImage,string,orbitLayout,item,this));

  }

  ///////////////////////////
  //find functions

  protected BoxItem findBoxItem(int x, int y) {

    for (int i=0; i<boxItems.size(); i++) {
      BoxItem bi = (BoxItem)boxItems.elementAt(i);
      Rectangle bounds = bi.getBounds();
      if (bounds.contains(x,y)) {
        return bi;
      }
      // boxItems are added in layout order, so their y values only grow; once a box starts below
      // the point, no later box can contain it and the search stops early.
      if (bounds.y > y) {
        break;
      }
    }
    return null;

  }

  protected FilterItem findFilterItem(int x, int y) {

    for (int i=0; i<filterItems.size(); i++) {
      FilterItem fi = (FilterItem)filterItems.elementAt(i);
      Rectangle bounds = fi.getBounds();
      if (bounds.contains(x,y)) {
        return fi;
      }
      // filterItems are also added in layout order with growing y, so the same early stop as in
      // findBoxItem holds.
      if (bounds.y > y) {
        break;
      }
    }
    return null;

  }

  //iterate through the items and add the ones that are visible to the visible list
  protected void setVisibleList(Vector itemList, Rectangle visibleArea) {

    if (itemList == null || itemList.size() == 0) {
      return;
    }

    //walk the items comparing each displayable item with the next displayable one:
    //1) if the current bounds intersect the visible area, add it and go on to its children
    //2) else if the current item starts below the visible area, stop
    //3) else if the next item starts at or below the top of the visible area, the current
    //   item's children may be visible, so check them
    //finally when out of the loop, check the last item
    ViewBoxItem startItem = (ViewBoxItem)itemList.elementAt(0);
    // The walk pairs each displayable item with the next displayable one. Hidden items or items
    // without an outline detail are skipped on either side, so startItem is only advanced past
    // them and is never compared against them.
    for (int i=1; i<itemList.size(); i++) {
      ViewBoxItem nextItem = (ViewBoxItem)itemList.elementAt(i);
      if (!startItem.isVisible() || startItem.getOutlineDetail() == null)  {
        startItem = nextItem;
        continue;
      }
      if (!nextItem.isVisible() || nextItem.getOutlineDetail() == null)  {
        continue;
      }

      Rectangle startBounds = startItem.getOutlineDetail().getBounds(this);
      Rectangle nextBounds = nextItem.getOutlineDetail().getBounds(this);
      boolean checkKids = false;
      if (visibleArea.intersects(startBounds)) {
        visibleItems.addElement(startItem);
        checkKids = true;
      } else if (startBounds.y >= visibleArea.y) {
        return;
      } else if (nextBounds.y >= visibleArea.y) {
        checkKids = true;
      } //end if

      //if this node is expanded and needs to be included then include it
      if (checkKids && startItem.childrenShown) {
        setVisibleList(startItem.children,visibleArea);
      }

      startItem = nextItem;

    } //end for each item after 0

    //finish with the last one...only need to check starting bounds because if start
    //was out of bounds when next was checked, then it would have returned instead of
    //iterating for the last time
    if (startItem.isVisible() && startItem.getOutlineDetail() != null)  {
      Rectangle startBounds = startItem.getOutlineDetail().getBounds(this);
      boolean checkKids = false;
      if (visibleArea.intersects(startBounds)) {
        visibleItems.addElement(startItem);
        checkKids = true;
      } else if (startBounds.y < visibleArea.y) {
        checkKids = true;
      } //end if

      //if this node is expanded and needs to be included then include it
      if (checkKids && startItem.childrenShown) {
        setVisibleList(startItem.children,visibleArea);
      }
    }

  }

  public Vector getVisibleItems() {
    return visibleItems;
  }

  ///////////////////////////////////
  //state change methods

  public void changeOpenState(ViewBoxItem item) {

    //open is done for both types of trees
    boolean doRedraw = true;

    //first make sure this item is open-able
    if (!item.getFolderAllowed()) {
      return;
    }

    //close the old if there was one
    if (openItem != null && openItem.viewBox != null && openItem.getOutlineDetail() != null) {
      openItem.setFolderOpen(false);
      if (openItem.getOutlineDetail().close()) {
        viewBox.relayout();
        doRedraw = false;
      }
    }
    boolean isDisplayed = item.isDisplayed();

    //set the item to the new open state
    if (openItem == item) {
      openItem = null;
    } else {
      openItem = item;
      openItem.setFolderOpen(true);

      //layout object to be opened and send relayout message if needed
      if (openItem != null && openItem.getOutlineDetail() != null) {
        // A relayout is only done when the opened detail changes size and the item is on screen.
        if (openItem.getOutlineDetail().open() && isDisplayed) {
          viewBox.relayout();
          doRedraw = false;
        }
      }
    }

    //just redraw
    if (isDisplayed && doRedraw)  {
      viewBox.redraw();
    }

  }

  public void changeChildState(ViewBoxItem item) {

    for (int i=0; i<boxItems.size(); i++) {
      // Only items that have a laid-out box, meaning items that allow children, can be toggled
      // this way; any other item is ignored.
      BoxItem bi = (BoxItem)boxItems.elementAt(i);
      if (bi.item == item) {
        changeChildState(bi);
        break;
      }
    }

  }

  public void changeChildState(BoxItem boxItem) {

    //expanding or collapsing of children is done for both types of trees
    boolean isDisplayed = boxItem.item.isDisplayed();

    //if it was open and there is a list then make it closed and relayout.  If there is no
    //list yet, let ViewBox retrieve it and relayout if it has to. Otherwise just show the
    //existing list and relayout
    boolean doRedraw = true;
    if (boxItem.item.childrenShown) {
      boxItem.item.childrenShown = false;
      if (boxItem.item.children != null && boxItem.item.children.size() > 0 && isDisplayed) {

        //put the cursor on this item if one of the ones to delete is the cursor item
        viewBox.checkCursorItem(boxItem.item.children);

        //parent is open and there is a list, so relayout
        viewBox.relayout();
        doRedraw = false;
      }

    } else if (boxItem.item.children == null) {
      // When getChildrenItem fails, childrenShown stays false and only a redraw happens, so a
      // failed load leaves the box in its closed state.
      if (viewBox.getChildrenItem(boxItem.item)) {
        boxItem.item.childrenShown = true;
        if (boxItem.item.children != null && boxItem.item.children.size() > 0 && isDisplayed) {

          //parent is open and there is a list, so relayout
          viewBox.relayout();
          doRedraw = false;
        }
      }

    } else {
      boxItem.item.childrenShown = true;
      if (isDisplayed) {
        viewBox.relayout();
        doRedraw = false;
      }
    } //end if children shown

    //if this item is visible, then redraw it so that changes will show immediately
    if (isDisplayed && doRedraw)  {
      viewBox.redraw();
    }

  }

  protected void changeFilterState(FilterItem filterItem) {

    changeFilter(filterItem.vitem,filterItem);

  }

  public void changeFilter(ViewBoxItem item, FilterItem filterItem) {
    viewBox.changeFilterItem(item,filterItem);
  }

  ///////////////////////////////////
  //resource methods

  protected void getOutlineDetailDefaults(CglOutlineDetailDefaults defs) {

    //determine the hierarchy for this view
    Vector ancestors = viewBox.getParentList();
    viewBox.getUniqueName();

    //get some defaults
    drawFirst = UserDefaults.getBoolean("OutlineViewDrawFirst",defs.drawFirst);

    int tmpInt = UserDefaults.getInt("OutlineViewBoxSize",defs.boxSize);
    // A value of -1 from the user defaults means none was set, so the value from the resource file
    // for this view's ancestors, or its built-in fallback, is used.
    if (tmpInt == -1) {
      tmpInt = ResourceFile.getInt(ancestors,"outlineDetailBoxSize",9);
    }
    // The fields are set directly during construction, so halfBoxSize and placementOffset are
    // recomputed below once the item indent is known.
    this.boxSize = tmpInt;

    tmpInt = UserDefaults.getInt("OutlineViewBoxSymbolIndent",defs.boxSymbolIndent);
    if (tmpInt == -1) {
      tmpInt = ResourceFile.getInt(ancestors,"outlineDetailBoxSymbolIndent",2);
    }
    this.boxSymbolIndent = tmpInt;

    tmpInt = UserDefaults.getInt("OutlineViewItemIndent",defs.itemIndent);
    if (tmpInt == -1) {
      tmpInt = ResourceFile.getInt(ancestors,"outlineDetailItemIndent",15);
    }
    this.itemIndent = tmpInt;
    halfBoxSize = boxSize/2;
    placementOffset = halfBoxSize+itemIndent;

    tmpInt = UserDefaults.getInt("OutlineViewSeparation",defs.separation);
    if (tmpInt == -1) {
      tmpInt = ResourceFile.getInt(ancestors,"outlineDetailSeparation",orbitLayout.getSeparationDistance());
    }
    orbitLayout.setSeparationDistance(tmpInt);

  }

  public void resetDefaults() {

    //get FieldViews defaults
    super.resetDefaults();

    //reset the box size
    int tmpInt = UserDefaults.getInt("OutlineViewBoxSize",boxSize);
    // Each setter is only called when a value has changed, because every setter here triggers a
    // full relayout.
    if (tmpInt != boxSize) {
      setBoxSize(tmpInt);
    }

    //reset the item indent
    tmpInt = UserDefaults.getInt("OutlineViewItemIndent",itemIndent);
    if (tmpInt != itemIndent) {
      setItemIndent(tmpInt);
    }

    //reset the separation
    int separation = orbitLayout.getSeparationDistance();
    tmpInt = UserDefaults.getInt("OutlineViewSeparation",separation);
    if (tmpInt != separation) {
      setSeparationDistance(tmpInt);
    }

    //reset the filter icon
    for (int i=0; i<filterItems.size(); i++) {
      ((FilterItem)filterItems.elementAt(i)).resetIcons();
    }

  }

  ////////////////////////////////////////////
  //expand

  public void expandItem(ViewBoxItem item) {

    for (int i=0; i<boxItems.size(); i++) {
      BoxItem bi = (BoxItem)boxItems.elementAt(i);
      if (bi.item == item) {
        expandItem(bi);
        break;
      }
    }

  }

  protected void expandItem(BoxItem boxItem) {

    //change state to expanded and relayout if the item is displayed
    boxItem.item.childrenShown = true;
    if (boxItem.item.isDisplayed()) {
      viewBox.relayout();
    }

  }

  public int getRealColumn0(){
	  return realColumn0;
  }
}  //end class OutlineDetailView
