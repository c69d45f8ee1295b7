/*
 * Abstract base for one way of arranging and painting a ViewBox's items. The constructor registers
 * each view in viewBox.allViews, and subclasses supply layout, drawing, hit-testing, the visible
 * list, closest-item lookup and highlighting. The base class adds type-ahead search:
 * processKeyPress builds a prefix from letters and digits typed within three seconds of each
 * other. findClosestMatch then moves the view box's cursor to the first visible, enabled item
 * whose name starts with that prefix, wrapping around the list. The mouse and key-action hooks all
 * return false unless a subclass overrides them.
 */
package com.syrerio.cmgr.cgl.vbox;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

  public abstract class View {

/******************************************************************************/
// PUBLIC
/******************************************************************************/
    public static final int FIND_UP        = 0;
    public static final int FIND_DOWN      = 1;
    public static final int FIND_LEFT      = 2;
    public static final int FIND_RIGHT     = 3;
    public static final int FIND_PAGE_UP   = 4;
    public static final int FIND_PAGE_DOWN = 5;


//----- View interface -----/////////////////////////////////////////////


    public abstract void enable();


    public abstract void disable();


    public abstract boolean layout();


    public abstract void drawItems(Graphics g);


    public abstract void setVisibleList();


    public abstract Vector getVisibleItems();


    public abstract ViewBoxItem findItemAt(int x, int y);


    public abstract ViewBoxItem getClosestItem(ViewBoxItem from, int where);


    public abstract Vector highlightItems(Rectangle bounds);


    public abstract void resetDefaults();


    public boolean processKeyPress(KeyEvent ke,
                                        ViewBoxItem itemWithCursor) {
      char keyChar = ke.getKeyChar();

      // A key that is not a letter or digit clears the prefix and the timer and returns false
      // without searching.
      if (Character.isLetterOrDigit(keyChar) == false) {
        lastKeyDate = 0;
        if (currentTypedStr.length() > 0)
          currentTypedStr = new String();
        return false;
      }

      long now = System.currentTimeMillis();
      // More than 3000 ms since the last accepted key starts a new prefix. Typing "a" and then "b"
      // one second later searches for "ab"; typing "b" four seconds later searches for "b" alone.
      if (lastKeyDate == 0 || (now - lastKeyDate) > 3000) {
        if (currentTypedStr.length() > 0)
          currentTypedStr = new String();
      }
      lastKeyDate = now;

      currentTypedStr = currentTypedStr + keyChar;
      // When nothing matches it beeps but still keeps the longer prefix and returns true; the
      // prefix resets only after the timeout or a key that is not a letter or digit.
      if (!findClosestMatch(currentTypedStr, false))
        Toolkit.getDefaultToolkit().beep();
      return true;
    }


    public boolean processKeyAction(int keyCode, boolean shift,
                                                 boolean control) {
      return false;
    }


    public boolean processMouseClick(MouseEvent me) {
      return false;
    }


    public boolean processMousePress(MouseEvent me) {
      return false;
    }


    public boolean processMouseRelease(MouseEvent me) {
      return false;
    }


    public boolean processMouseMove(MouseEvent me) {
      return false;
    }


    public boolean processMouseDrag(MouseEvent me)     {
      return false;
    }


    public final ViewBox getViewBox() {
      return viewBox;
    }


    public Rectangle getBounds() {
      // Returns a copy, so callers cannot move the view's stored bounds.
      return boundingBox.getBounds();
    }


    public int getHorizUnitIncrement() {
      // One scroll step is a tenth of the visible area, e.g. 40 pixels for an area 400 wide.
      return viewBox.visibleArea.width/10;
    }


    public int getVertUnitIncrement() {
      return viewBox.visibleArea.height/10;
    }


    public boolean resize() {
      return false;
    }


    public void showChildren(ViewBoxItem item) {
    }


    public void showDescendents(ViewBoxItem item) {
    }


    public void paintView(Graphics g) {
    }


    public boolean findClosestMatch(String matchStr, boolean select) {
      // A null or empty prefix matches nothing and leaves the cursor where it is.
      if (matchStr == null || matchStr.length() == 0)
        return false;

      ViewBoxItem match = null;
      // The search starts at the cursor item itself, so a prefix the cursor's name already matches
      // keeps the cursor in place. With no cursor, or one not found in itemList, it starts at 0.
      int currentCursor = 0;
      if (viewBox.cursorItem != null) {
        currentCursor = viewBox.findIndex(viewBox.itemList,
                                               viewBox.cursorItem);
        if (currentCursor == -1)
          currentCursor = 0;
      }
      for (int i = currentCursor; i < viewBox.itemList.size(); i++) {
        ViewBoxItem item = (ViewBoxItem) viewBox.itemList.elementAt(i);
        if (!item.isVisible() || !item.isEnabled())
          continue;
        String name = item.getName();
        if (name == null)
          continue;
        // The match is case-sensitive and uses a plain startsWith; items without a name are
        // skipped.
        if (name.startsWith(matchStr)) {
          match = item;
          break;
        }
      }
      if (match == null) {
        // Wraps around to the items before the cursor; this loop does nothing when the search
        // started at 0.
        for (int i = 0; i < currentCursor; i++) {
          ViewBoxItem item = (ViewBoxItem) viewBox.itemList.elementAt(i);
          if (!item.isVisible() || !item.isEnabled())
            continue;
          String name = item.getName();
          if (name == null)
            continue;
          if (name.startsWith(matchStr)) {
            match = item;
            break;
          }
        }
      }
      if (match != null) {
        // The cursor change, scroll and repaint or selection happen between a paired defer(true)
        // and defer(false).
        viewBox.defer(true);
        viewBox.cursorItem = match;
        viewBox.ensureVisible(match);
        if (select)
          viewBox.selectItem(match, true);
        else
          viewBox.redraw();
        viewBox.defer(false);
      }

      return (match != null);
    }


    public int getRealColumn0() {
      return 0;
    }


/******************************************************************************/
// PROTECTED
/******************************************************************************/
    protected ViewBox viewBox = null;
    protected Rectangle boundingBox = new Rectangle(0, 0, 0, 0);
    /**
     * Time in milliseconds of the last letter or digit accepted by processKeyPress; 0 means no key
     * is pending.
     */
    protected long lastKeyDate = 0L;
    protected String currentTypedStr = new String();


//----- Constructors -----//////////////////////////////////////////////////////

    public View(ViewBox viewBox) {
      this.viewBox = viewBox;
      // The view box must not be null, because the view adds itself to the box's view list while
      // it is being built.
      viewBox.allViews.addElement(this);
    }

  }
