package com.syrerio.cmgr.cgl.vbox;

import java.util.EventObject;
import java.util.Vector;

  /**
   * Event from a view box. For selection events it carries the items to select and deselect; a
   * listener can call setSuccess to report failure.
   */
  public class ViewBoxEvent extends EventObject {

/******************************************************************************/
// PUBLIC
/******************************************************************************/
    public static final int   NO_EVENT = 0;
    public static final int   SELECT = 1;
    public static final int   ACTION = 2;
    public static final int   GET_CHILDREN = 3;
    public static final int   CHANGE_FILTER = 4;
    public static final int   GET_DESCENDENTS = 5;
    public static final int   DELETE = 6;



//----- ViewBoxEvent interface -----/////////////////////////////////////////////

    public final int getType() {
      return type;
    }


    public final ViewBox getViewBox() {
      return viewBox;
    }


    public final ViewBoxItem getItem() {
      return item;
    }


    public final Object getData() {
      return data;
    }


    public final Vector getSelectItems() {
      return selectItems;
    }


    public final Vector getDeselectItems() {
      return deselectItems;
    }


    public final boolean getSuccess() {
      return success;
    }


    public final void setSuccess(boolean success) {
      this.success = success;
    }


    public void addDeselectItem(ViewBoxItem item) {
      // An item is kept in at most one list: adding it to one removes one earlier entry from the
      // other. Repeated adds to the same list are not merged.
      int i = 0;
      for (i = 0; i < selectItems.size(); i++) {
        if (selectItems.elementAt(i) == item) {
          selectItems.removeElementAt(i);
          break;
        }
      }
      deselectItems.addElement(item);
    }


    public void addSelectItem(ViewBoxItem item) {
      int i = 0;
      for (i = 0; i < deselectItems.size(); i++) {
        if (deselectItems.elementAt(i) == item) {
          deselectItems.removeElementAt(i);
          break;
        }
      }
      selectItems.addElement(item);
    }


/******************************************************************************/
// PROTECTED
/******************************************************************************/
    protected int       type = NO_EVENT;      // Type of event
    protected ViewBox   viewBox = null;       // Owner of the item
    protected ViewBoxItem item = null;        // View box item event refers to
    protected Object      data = null;        // Optional data
    protected Vector selectItems = new Vector(10,10);     // Items to select
    protected Vector deselectItems = new Vector(10,10);   // Items to deselect
    protected boolean success = true;         // Whether the event succeeded


//----- Constructors -----//////////////////////////////////////////////////////

    /**
      Creates a new view box event.
      @param vb View box the event occured on
      @param id Type of the event to create
    */
    public ViewBoxEvent(ViewBox vb, int id) {
      super(vb);
      viewBox = vb;
      type = id;
    }


    /**
      Creates a new view box event.
      @param vb View box the event occured on
      @param id Type of the event to create
      @param item Item event refers to
    */
    public ViewBoxEvent(ViewBox vb, int id, ViewBoxItem item) {
      this(vb, id);
      this.item = item;
    }


  }
