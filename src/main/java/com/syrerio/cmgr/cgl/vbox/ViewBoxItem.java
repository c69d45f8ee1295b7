package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglPopupMenu;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.RowVar;
import com.syrerio.cmgr.cgl.expr.SortObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * An item that is designed to be added to a <code>ViewBox</code> viewing pane.
 * It contains all of the information required to display the object
 * in each of the views.<p>
 * <code>clone()</code> returns a shallow copy of the item that has its
 * own bounding box.
 *
 * @see ViewBox
 */

public class ViewBoxItem implements java.lang.Cloneable, Serializable, RowVar {
    /*
     * Item data fields
     */
    protected String name = null;
    protected Rectangle boundingBox = new Rectangle(0,0,0,0);
    protected Object data = null;
    protected ViewBox viewBox;
    protected BoxItem boxItem;
    protected ViewBoxItem parent = null;
    protected IconItem icon = null;
    protected ListItem list = null;
    protected OutlineItem outline = null;
    protected FieldItem field = null;
    protected OutlineDetailItem outlineDetail = null;
    protected boolean sizeValid = false;
    protected boolean draggable = true;
    protected boolean isBeingDragged = false;
    protected boolean enabled = true;
    protected boolean highlighted = false;
    protected boolean selected = false;
    protected boolean flashing = false;
    protected Color flashColor = null;
    protected boolean visible = false;
    protected boolean skip = false;
    protected boolean childrenAllowed = false;
    protected boolean childrenShown = false;
    protected Vector children = null;
    protected Expression filter = null;
    protected boolean showFiltered = false;
    protected boolean compressed = false;
    protected int filterOption = -1;
    protected Vector sortCriteria = null;
    protected boolean folderAllowed = true;
    protected boolean folderOpen = false;
    protected int level = 0;
    protected Vector columnObjs = null;
    protected CglPopupMenu itemPopup = null;
    protected boolean busy = false;
    protected CglImageIcon busyImage = null;

    public ViewBoxItem () {
        this (null, null);
    }


    public ViewBoxItem (Object data) {
        // A String data object also becomes the name, so new ViewBoxItem("x") is named "x".
        this.data = data;
        if (this.data instanceof String)
            name = (String)data;
    }


    public ViewBoxItem (Object data, String name) {
        this.data = data;
        this.name = name;
    }


    /**
     * Returns a shallow copy of this <code>ViewBoxItem</code> that
     * has its own copy of the bounding box.
     *
     * @return A copy of this <code>ViewBoxItem</code>
     */
    public Object clone() {
        try {
            // Fields are shared with the original, including children and columns; only the
            // bounding box is copied so the two can be laid out separately.
            ViewBoxItem itemClone = (ViewBoxItem)super.clone();

            itemClone.boundingBox = new Rectangle(this.boundingBox.x,
						  this.boundingBox.y,
						  this.boundingBox.width,
						  this.boundingBox.height);
            return itemClone;
        }
            catch (CloneNotSupportedException e) {
		// Not reached since the class is Cloneable; null is returned if it ever is.
		return null;
            }
    }

    /**
     * Returns the data <code>Object</code> this
     * <code>ViewBoxItem</code> wraps.
     *
     * @return The data <code>Object</code> this <code>ViewBoxItem</code> wraps
     */
    public final Object getData() {
        return data;
    }


    /**
     * Sets the data <code>Object</code> this
     * <code>ViewBoxItem</code> wraps.
     *
     * @param data The data <code>Object</code> this
     * <code>ViewBoxItem</code> will wrap
     */
    public void setData (Object data) {
        this.data = data;
    }

    /**
     * Returns this <code>ViewBoxItem's</code> <code>ViewBox</code>.
     *
     * @return The <code>ViewBox</code> this object has been added to
     */
    public final ViewBox getViewBox() {
        return viewBox;
    }


    /**
     * Returns this <code>ViewBoxItem's</code> <code>IconItem</code>.
     *
     * @return The <code>IconItem</code> that supports this object in Icon View
     * @see IconItem
     */
    public final IconItem getIcon() {
        return icon;
    }

    /**
     * Sets this <code>ViewBoxItem's</code> <code>IconItem</code>.
     *
     * @param icon The <code>IconItem</code> that will support this object in Icon View
     * @see IconItem
     */
    public void setIcon (IconItem icon) {
        this.icon = icon;
    }


    /**
     * Returns this <code>ViewBoxItem's</code> <code>ListItem</code>.
     *
     * @return The <code>ListItem</code> that supports this object in List View
     * @see ListItem
     */
    public final ListItem getList() {
        return list;
    }


    /**
     * Sets this <code>ViewBoxItem's</code> <code>ListItem</code>.
     *
     * @param list The <code>ListItem</code> that will support this object in List View
     * @see ListItem
     */
    public void setList (ListItem list) {
        this.list = list;
    }


    /**
     * Returns this <code>ViewBoxItem's</code> <code>OutlineItem</code>.
     *
     * @return The <code>OutlineItem</code> that supports this object in Outline View
     * @see OutlineItem
     */
    public final OutlineItem getOutline() {
        return outline;
    }


    /**
     * Sets this <code>ViewBoxItem's</code> <code>OutlineItem</code>.
     *
     * @param outline The <code>OutlineItem</code> that will support this object in Outline View
     * @see OutlineItem
     */
    public void setOutline (OutlineItem outline) {
        this.outline = outline;
    }


    /**
     * Returns true if the image has been set to indicate that
     * the item is busy.
     *
     * @return True if the item has been made busy
     */
    public boolean isBusy () {
        return busy;
    }

    /**
     * Returns true if the item's children have been compressed
     * (their siblings hidden).
     *
     * @return True if the item is compressed
     */
    public boolean isCompressed () {
        return compressed;
    }


    /**
     * Changes the image for the item to indicate that
     * whatever it represents is busy.
     *
     * @param b If true, the images of the view items are set to the
     * busy image; if false, they are reset
     * @see #setBusyImage
     */
    public void setBusy (boolean b) {
        busy = b;

        // A busy state with no busy image set changes no images, but update() still runs.
        if (busy) {
            if (busyImage != null) {
                OutlineItem oitem = getOutline();
                if (oitem != null)
                    oitem.setBusyImage (busyImage);
                IconItem iitem = getIcon();
                if (iitem != null)
                    iitem.setBusyImage (busyImage);
                ListItem litem = getList();
                if (litem != null)
                    litem.setBusyImage (busyImage);
                OutlineDetailItem oditem = getOutlineDetail();
                if (oditem != null)
                    oditem.setBusyImage(busyImage);
            }
        }
        // Leaving the busy state restores each view's normal images.
        if (!busy) {
            OutlineItem oitem = getOutline();
            if (oitem != null)
                oitem.resetImages();
            IconItem iitem = getIcon();
            if (iitem != null)
                iitem.resetImage();
            ListItem litem = getList();
            if (litem != null)
                litem.resetImage();
            OutlineDetailItem oditem = getOutlineDetail();
            if (oditem != null)
                oditem.resetImages();
        }

        update ();
    }

    /**
     * Sets the image that will be used when the item is busy.
     *
     * @param im The busy image
     */
    public void setBusyImage (CglImageIcon im) {
        busyImage = im;
    }


    /**
     * Returns this <code>ViewBoxItem's</code> <code>FieldItem</code>.
     *
     * @return The <code>FieldItem</code> that supports this object in Field View
     * @see FieldItem
     */
    public final FieldItem getField() {
        return field;
    }

    /**
     * Sets this <code>ViewBoxItem's</code> <code>FieldItem</code>.
     *
     * @param field The <code>FieldItem</code> that will support this object in Field View
     * @see FieldItem
     */
    public void setField (FieldItem field) {
        this.field = field;
    }


    /**
     * Returns this <code>ViewBoxItem's</code> <code>OutlineDetailItem</code>.
     *
     * @return The <code>OutlineDetailItem</code> that supports this object in Outline Detail View
     * @see OutlineDetailItem
     */
    public final OutlineDetailItem getOutlineDetail() {
        return outlineDetail;
    }

    /**
     * Sets this <code>ViewBoxItem's</code> <code>OutlineDetailItem</code>.
     *
     * @param outlineDetail The <code>OutlineDetailItem</code> that will support this object in Outline Detail View
     * @see OutlineDetailItem
     */
    public void setOutlineDetail (OutlineDetailItem outlineDetail) {
        this.outlineDetail = outlineDetail;
    }

    /**
     * Returns the <code>Rectangle</code> of the smallest rectangle
     * that completely bounds this <code>ViewBoxItem</code> in
     * the <code>ViewBox</code>.
     *
     * @return The current bounding box of this <code>ViewBoxItem</code>
     */
    public final Rectangle getBounds() {
        return boundingBox;
    }

    /**
     * Changes this <code>ViewBoxItem's</code> dimensions in
     * the <code>ViewBox</code>.
     *
     * @param width The width of this <code>ViewBoxItem</code>
     * @param height The height of this <code>ViewBoxItem</code>
     */
    public final void setSize (int width, int height) {
        boundingBox.width = width;
        boundingBox.height = height;
    }




    /**
     * Sets the upper left corner of the bounding box and passes it on
     * to the icon, list and outline items.
     *
     * @param x The x coordinate of the upper left corner
     *
     * @param y The y coordinate of the upper left corner
     */
    public void setStartPoint(int x, int y) {
        boundingBox.x = x;
        boundingBox.y = y;

        // Only the icon, list and outline items get the new start point; field and outline detail
        // items do not.
        if (icon != null) {
            icon.setStartPoint (x, y);
        }
        if (list != null) {
            list.setStartPoint (x, y);
        }
        if (outline != null) {
            outline.setStartPoint (x, y);
        }
    }

    /**
     * Returns true if the item is currently in a 'draggable' state,
     * and therefore can be dragged using the mouse.
     *
     * @return True if the item is draggable with the mouse
     */
    public boolean isDraggable() {
        return draggable;
    }


    /**
     * Sets whether or not this <code>ViewBoxItem</code>
     * is 'draggable' using the mouse.
     *
     * @param state True if the item is draggable with the mouse
     */
    public void setDraggable(boolean state) {
        draggable = state;
    }


    /**
     * Returns true if the item is currently enabled.
     *
     * @return True if the item is enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }


    /**
     * Sets whether or not this <code>ViewBoxItem</code> is enabled.
     * Disabling the item removes its highlight and selection and lets
     * the <code>ViewBox</code> check its cursor item.
     *
     * @param enabled False requests that the item be disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling asks the ViewBox to move its cursor off this item before the highlight and
        // selection are cleared.
        if (!enabled) {
            if (viewBox != null)
                viewBox.checkCursorItem(this);
            setHighlight (false);
            // Deselection goes through the ViewBox so it can update its selection; the ViewBox
            // must be set when a selected item is disabled.
            if (selected)
                viewBox.deselectItem (this);
        }
    }


    /**
     * Returns true if the <code>ViewBoxItem</code> is highlighted.
     *
     * @return True if the item is highlighted, otherwise false
     */
    public final boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets whether the <code>ViewBoxItem</code> is highlighted.
     *
     * @param hl True if the item is to be highlighted, otherwise false.
     */
    public void setHighlight (boolean hl) {
        highlighted = hl;
    }


    /**
     * Returns true if the <code>ViewBoxItem</code> is selected.
     *
     * @return True if the item is in a selected state, otherwise false
     */
    public final boolean isSelected() {
        return selected;
    }


    /**
     * Selects or deselects the <code>ViewBoxItem</code>; the highlight
     * follows the selection state.
     *
     * @param select Set to true if the item is to be selected and highlighted
     */
    public void setSelect (boolean select) {
        selected = select;
        // Selection always sets the highlight too, so deselecting also removes a highlight.
        highlighted = select;
    }


    /**
     * Returns true is the <code>ViewBoxItem</code> is currently flashing.
     *
     * @return True if the item is flashing, otherwise false
     */
    public final boolean isFlashing() {
        return flashing;
    }


    /**
     * Sets whether the <code>ViewBoxItem</code> is flashing.
     *
     * @param fl True if the item is to flash
     */
    public void setFlashing (boolean fl) {
        flashing = fl;
    }


    /**
     * Returns the current flash color of the <code>ViewBoxItem</code>.
     *
     * @return The flashing color of the item
     */
    public final Color getFlashColor() {
        return flashColor;
    }


    /**
     * Sets the current flash color of the <code>ViewBoxItem</code>.
     *
     * @param fc The flashing color of the item
     */
    public void setFlashColor (Color fc) {
        flashColor = fc;
    }


    /**
     * Returns true if the item is not hidden, and should be drawn
     * in the pane in its normal position.
     *
     * @return True if the item would draw itself at its normal position
     */
    public boolean isVisible() {
        return visible;
    }


    /**
     * Shows or hides the item.  Hiding it also hides any components
     * held in its columns and lets the <code>ViewBox</code> check its
     * cursor item.
     *
     * @param visible True requests that the item be visible in its normal position
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            // Components in the columns are hidden with the item, because they are drawn as
            // separate AWT components.
            for (int i = 0 ; (columnObjs != null) && (i < columnObjs.size()) ; i++) {
                if (columnObjs.elementAt(i) instanceof Component)
                    ((Component)columnObjs.elementAt(i)).setVisible(false);
            }
            if (viewBox != null) {
                viewBox.checkCursorItem(this);
            }
        }
    }


    /**
     * Returns true if the item's <code>visible</code> field is true
     * and every ancestor is visible and showing its children.
     *
     * @return True if the item is displayed in the pane
     */
    public boolean isDisplayed() {
        boolean displayed = false;
        // An item counts as displayed only if it and every ancestor are visible and every ancestor
        // shows its children.
        if (visible) {
            if (parent != null) {
                if (parent.childrenShown)
                    displayed = parent.isDisplayed();
            } else
                displayed = true;
        }
        return displayed;
    }


    /**
     * Returns true if at least some of the item is within the
     * viewing area displayed by the pane.
     *
     * @return True if some part of the item is within the visible area of the <code>ViewBox</code>
     */
    public boolean isShowing() {
        if ((viewBox != null) && visible) {
		// Only the bounding box from the last layout is tested against the ViewBox's visible area.
		return (boundingBox.intersects(viewBox.visibleArea));
        }
        return false;
    }


    /**
     * Returns the label assigned to the instance at construction, or
     * using the <code>setName()</code> method.
     *
     * @return The String object acting as the item's handle in the pane
     */
    public final String getName() {
        return name;
    }


    /**
     * Sets the label used for the item.
     *
     * @param name New name of the item
     */
    public void setName (String name) {
        this.name = name;
    }


    /**
     * Returns the <code>ViewBoxItem</code> that is the folder
     * holding this <code>ViewBoxItem</code>.
     *
     * @return The parent <code>ViewBoxItem</code>; null for top level items
     */
    public ViewBoxItem getParent() {
        return parent;
    }


    /**
     * Sets the <code>ViewBoxItem</code> that is holding this one, and
     * loads the saved filter and sort settings for this item.
     *
     * @param parent The parent <code>ViewBoxItem</code> for this item; if null,
     * the item is at the top level.
     */
    public void setParent(ViewBoxItem parent) {
        this.parent = parent;

	if (parent != null) {
	    level = parent.level + 1;
	} else {
	    level = 0;
	}

	// The saved settings are looked up by the full path name, so the parent and level must be set
	// first; the name depends on the parent chain and, at the top, on the ViewBox.
	String totalName = getTotalName();

	    // Get the filter

	Object tmpObj =
	    UserDefaults.getObject(totalName + "Filter", null);
	// Only an Expression is accepted; any other stored value drops the filter, but showFiltered
	// keeps its old value.
	if ((tmpObj != null) && (tmpObj instanceof Expression)) {
	    filter = (Expression)tmpObj;
	    showFiltered = true;
	} else {
	    filter = null;
	}

	    // Get the filter option

	filterOption = UserDefaults.getInt(totalName + "FilterOption", FilterObject.HIDE_ITEMS);

	    // Get the sort option

	tmpObj = UserDefaults.getObject(totalName + "Sort", null);
	// When nothing valid is stored, sortCriteria keeps its previous value.
	if ((tmpObj != null) && (tmpObj instanceof Vector)) {
	    sortCriteria = (Vector)tmpObj;

		// Make sure everything in the Vector is a SortObject

	    for (int i = sortCriteria.size() - 1 ; i >= 0  ; i--) {
		if (!(sortCriteria.elementAt(i) instanceof SortObject)) {
		    sortCriteria.removeElementAt(i);
		}
	    }

	    // An empty list is stored as null so that callers see "not sorted".
	    if (sortCriteria.size() == 0) {
		sortCriteria = null;
	    }
	}
    }


    /**
     * Returns true if this <code>ViewBoxItem</code> allows other
     * <code>ViewBoxItem</code> objects to be added as children with
     * <code>addChild()</code>.
     *
     * @return True if the <code>ViewBoxItem</code> allows other <code>ViewBoxItem</code> objects to be added as children
     */
    public boolean getChildrenAllowed () {
        return childrenAllowed;
    }


    /**
     * Returns number of children this <code>ViewBoxItem</code> has.
     *
     * @return The number objects stored in children
     */

    public int getNumChildren () {
        int count = 0;
        // Children stored while not allowed are not counted.
        if (childrenAllowed && (children != null)) {
            count = children.size ();
        }
        return count;
    }


    /**
     * Call setChildrenAllowed() to allow or disallow the
     * <code>ViewBoxItem</code> to be the parent of <code>ViewBoxItem</code>
     * objects.  Setting this option to false drops the children and
     * sets the childrenShown field to false.
     *
     * @param childrenAllowed True to allow other <code>ViewBoxItem</code> objects to be added as children
     */
    public void setChildrenAllowed(boolean childrenAllowed) {
        this.childrenAllowed = childrenAllowed;
        if (!childrenAllowed) {
            childrenShown = false;
            children = null;
        }
    }


    /**
     * Returns true if this <code>ViewBoxItem</code> is currently
     * displaying its children.
     *
     * @return True if this folder should have its children displayed
     */

    public boolean getChildrenShown () {
        return childrenShown;
    }


    /**
     * Sets whether this <code>ViewBoxItem</code> displays its children.
     * Has no effect unless children are allowed.  Hiding the children
     * lets the <code>ViewBox</code> check its cursor item against them.
     *
     * @param childrenShown True to show the children, false to hide them
     */

    public void setChildrenShown(boolean childrenShown) {
	if (childrenAllowed) {
	    this.childrenShown = childrenShown;
	    if (!childrenShown) {
		// The ViewBox gets the whole child list so it can move its cursor if the cursor sits on a
		// child that is now hidden.
		if ((viewBox != null) && (children != null) && (children.size() > 0))
		    viewBox.checkCursorItem(children);
	    }
	}
    }


    /**
     * Returns the children of this <code>ViewBoxItem</code>.
     *
     * @return The vector of children; null if there are none
     */

    public Vector getChildren () {
        return children;
    }


    /**
     * Returns a vector containing all of the descendents of this
     * <code>ViewBoxItem</code> object, regardless of their visible field.
     * If this object has no children, null is returned.  Each child is
     * followed by its own descendents.
     *
     * @return The <code>Vector</code> of all descendents, or null for leaf objects or childless folders.
     */
    public Vector getDescendents () {
	if ((children == null) || (children.size() == 0))
	    return null;

	// Children are listed in depth-first order: each child is followed by its whole subtree.
	Vector retVal = new Vector (100, 100);

	for (int i = 0 ; i < children.size() ; i++) {
	    ViewBoxItem item = (ViewBoxItem)children.elementAt(i);
	    retVal.addElement (item);

	    Vector v = item.getDescendents();
	    for (int j = 0 ; (v != null) && (j < v.size()) ; j++) {
		retVal.addElement (v.elementAt (j));
	    }
	}

	return retVal;
    }

    /**
     * Returns the number of items this <code>ViewBoxItem</code> has as
     * descendents.  If the boolean parameter is set, only those
     * that are <code>isVisible()</code> are counted, and the descendents
     * of hidden items are skipped.
     *
     * @param onlyVisible Set to true to count only visible items
     * @return The Number of descendents, or 0 for leaf objects or childless folders
     */
    public int getDescendentCount (boolean onlyVisible) {
	if ((children == null) || (children.size() == 0))
	    return 0;

	int count = 0;

	for (int i = 0 ; i < children.size() ; i++) {
	    ViewBoxItem item = (ViewBoxItem)children.elementAt(i);
	    // A hidden child is skipped together with its subtree when counting only visible items.
	    if (!onlyVisible || item.isVisible()) {
		count++;
		count += item.getDescendentCount (onlyVisible);
	    }
	}
	return count;
    }



    /**
     * Returns true if the item is allowed to have a folder.
     *
     * @return True if this <code>ViewBoxItem</code> may have a folder
     */
    public boolean getFolderAllowed () {
        return folderAllowed;
    }


    /**
     * Sets whether the item is allowed to have a folder.
     *
     * @param folderAllowed True if this <code>ViewBoxItem</code> may have a folder
     */
    public void setFolderAllowed(boolean folderAllowed) {
        this.folderAllowed = folderAllowed;
    }


    /**
     * Returns true if the folder is open (expanded).
     *
     * @return True if the folder is open, false if it is closed
     */
    public boolean getFolderOpen () {
        return folderOpen;
    }


    /**
     * Sets whether the folder is open (expanded).
     *
     * @param folderOpen Set to true to open the folder, false to close the folder
     */
    public void setFolderOpen(boolean folderOpen) {
        this.folderOpen = folderOpen;
    }


    /**
     * Returns the level of the ViewBoxItem in the hierarchy.
     *
     * @return The level of the items; any item without a parent is 0
     */
    public int getLevel () {
	return level;
    }


    /**
     * Returns a copy of the objects added using setObjects()
     *
     * @return A copy of the column objects, or null if none are set
     */
    public final Vector getObjects () {
        if (columnObjs == null) {
            return null;
        }
        // A copy of the Vector is returned so that callers cannot change the columns directly; the
        // elements themselves are shared.
        return (Vector)columnObjs.clone ();
    }


    /**
     * Sets the column information of this <code>ViewBoxItem</code>.
     * Components among the old columns are removed from the
     * <code>ViewBox</code>, components among the new ones are added.
     *
     * @param columnObjs The column objects; a copy of the Vector is kept
     * @see #getObjects
     */
    public void setObjects (Vector columnObjs) {
        if (field != null) {
            field.invalidate ();
        }

        // Components from the old columns are taken out of the ViewBox, or hidden if there is
        // none, before the new list replaces them.
        if (this.columnObjs != null) {
            for (int i = 0 ; i < this.columnObjs.size () ; i++) {
                if (this.columnObjs.elementAt (i) instanceof java.awt.Component) {
                    Component comp = (Component)this.columnObjs.elementAt (i);
                    if (viewBox != null) {
                        viewBox.removeViewBoxComponent (comp);
                    }
                    else {
                        comp.setVisible (false);
                    }
                }
            }
        }

        if (columnObjs == null) {
            this.columnObjs = null;
            return;
        }
        // The caller's Vector is copied so that later changes to it do not change the columns.
        this.columnObjs = (Vector)columnObjs.clone ();
        for (int i = 0 ; i < this.columnObjs.size () ; i++) {
            if (this.columnObjs.elementAt (i) instanceof java.awt.Component) {
                Component comp = (Component)this.columnObjs.elementAt (i);
                if (viewBox != null) {
                    viewBox.addViewBoxComponent (comp);
                }
                else {
                    comp.setVisible (false);
                }
            }
        }
    }


    /**
     * Returns the column information represented by index
     *
     * @param index The position in the column objects
     * @return The column object, or null if the index is out of range
     * @see #setColumnValue
     */
    public Object getColumnValue (int index) {
        Object retObj = null;
        if ((index > -1) && (columnObjs != null) && (index < columnObjs.size ())) {
            retObj = columnObjs.elementAt (index);
        }
        return retObj;
    }


    /**
     * Sets the column value represented by index.  An index outside
     * the current columns appends the value.  This does not trigger a
     * new sort in the ViewBox.  If the value is a component, it is added
     * to the ViewBox if attached to one; a replaced component is removed.
     *
     * @param value A valid object
     * @param index The position in the column objects
     * @see #getColumnValue
     * @see #setObjects
     */
    public void setColumnValue (Object value, int index) {
        if (columnObjs == null) {
            columnObjs = new Vector (1);
        }
        // The new component is added to the ViewBox before any component it replaces is removed.
        if ((value instanceof java.awt.Component) && (viewBox != null)) {
            Component comp = (Component)value;
            viewBox.addViewBoxComponent (comp);
        }

        // An index that is negative or past the end appends, so the value can land at a different
        // index than the one asked for.
        if ((index >= 0) && (index < columnObjs.size ())) {
            if (columnObjs.elementAt (index) instanceof java.awt.Component) {
                Component comp = (Component)columnObjs.elementAt (index);
                if (viewBox != null) {
                    viewBox.removeViewBoxComponent (comp);
                }
                else {
                    comp.setVisible (false);
                }
            }
            columnObjs.setElementAt (value, index);
        }
        else {
            columnObjs.addElement (value);
        }
    }

    /**
     * @return The popup menu associated with the item, or null.
     */
    public CglPopupMenu getPopupMenu () {
        return itemPopup;
    }

    /**
     * Sets an item specific popup menu for the ViewBoxItem.
     * @param menu The menu to be associated with the item.
     */
    public void setPopupMenu (CglPopupMenu menu) {
        itemPopup = menu;
    }

    /**
     * @return A bit of info about the ViewBoxItem.
     */
    public String paramString() {
        String str = "";
        str = boundingBox.x + "," + boundingBox.y + "," +
            boundingBox.width + "x" + boundingBox .height;
        if (!visible)
            str += ",hidden";
        if (!enabled)
                str += ",disabled";
        if (highlighted)
            str += ",highlighted";
        if (selected)
            str += ",selected";
        return str;
    }

    /**
     * @return A bit of info about the ViewBoxItem.
     */
    public String valueString() {
        return toString();
    }

    /**
     * Returns the name of the item, preceded by the names of its parents,
     * or by the unique name of its ViewBox for a top level item.
     * Labels are separated by ";"
     */

    public String getTotalName () {

	String retVal = null;

	if (parent != null) {
	    // Levels are joined with ";", so a child "b" of a top item "a" in a box named "V" gives
	    // "V;a;b".
	    retVal = parent.getTotalName() + ";" + getName();
	} else if (viewBox != null) {
	    retVal = viewBox.getUniqueName() + ";" + getName();
	} else {
	    retVal = getName();
	}

	return retVal;
    }


    /**
     * Get the Expression object being used to filter this Item's children.
     *
     * @return The current filter (or null if not filtered)
     */
    public final Expression getFilter () {
	return filter;
    }


    /**
     * Get the filter option.
     *
     * @return The filter option
     */
    public final int getFilterOption () {
	return filterOption;
    }


    /**
     * Sets the filter used for this item's children and refilters
     * and resorts them if the item is attached to a ViewBox.
     *
     * @param filter The new filter, or null for none
     * @param filterOption The filter option
     */
    public void setFilter (Expression filter, int filterOption) {
	this.filter = filter;
	// Setting showFiltered may relayout on its own; the children are then refiltered and the
	// ViewBox lays out again.
	setShowFiltered (filter != null);
	this.filterOption = filterOption;

	if ((children != null) && (viewBox != null)) {
	    viewBox.filterAndSort (children, filter, filterOption, sortCriteria);
	    viewBox.relayout ();
	}
    }


    /**
     * Flag whether or not the ViewBoxItem's children are to be filtered
     * according to the filter selected.
     *
     * @param val True if the item children for this item are to be filtered
     */
    public void setShowFiltered (boolean val) {
	// Layout is only redone when the flag really changes and the children are on screen.
	if (val != showFiltered) {
	    showFiltered = val;

	    if (childrenShown && (viewBox != null))
		viewBox.relayout();
	}
    }


    /**
     * Returns true if the item children for this item are to be filtered
     *
     * @return True if the children are to be filtered
     */
    public boolean getShowFiltered () {
	return showFiltered;
    }


    /**
     * Get the sort criteria being used to sort this Item's children.
     *
     * @return The current sort criteria (or null if not sorted)
     */
    public final Vector getSortCriteria () {
	return sortCriteria;
    }


    /**
     * Sets the sort criteria and refilters and resorts the children
     * if the item is attached to a ViewBox.
     *
     * @param sortCriteria The new sort criteria
     */
    public void setSortCriteria (Vector sortCriteria) {
	this.sortCriteria = sortCriteria;

	if ((children != null) && (viewBox != null)) {
	    viewBox.filterAndSort (children, filter, filterOption, this.sortCriteria);
	    viewBox.relayout ();
	}
    }


    /**
     * Returns the BoxItem that this ViewBoxItem contains.
     *
     * @return The contained item
     */
    public final BoxItem getBoxItem () {
	return boxItem;
    }


    /**
     * Change the BoxItem contained by the ViewBoxItem.
     *
     * @param bi The new item
     */
    public void setBoxItem (BoxItem bi) {
	boxItem = bi;
    }


    /**
     * Returns the contents of the column's toString() method.
     *
     * @param columnNumber The columnNumber to extract a string from
     * @return The String object provided by the data object in the column
     */
    public String findString (int columnNumber) {
	String retVal = null;

	// A negative column number is not checked here and makes elementAt throw.
	if ((columnObjs != null) && (columnNumber < columnObjs.size())) {
	    Object obj = columnObjs.elementAt(columnNumber);
	    if (obj != null) {
		retVal = obj.toString();
	    }
	}
	return retVal;
    }


    /**
     * Returns the contents of a column converted to a Double through
     * Double.valueOf().
     *
     * @param columnNumber The column to extract the number from
     * @return The Double parsed from the column's String representation,
     * or null if there is none or it is not a number
     */
    public Double findNumber (int columnNumber) {
	Double retVal = null;
	String retString = findString (columnNumber);
	if (retString != null) {
	    try {
		// Text that is not a number gives null rather than an exception.
		retVal = Double.valueOf(retString);
	    }
	    catch(NumberFormatException nfe){}
	}
	return retVal;
    }


    /**
     * Returns the contents of a column if it is a Date.
     *
     * @param columnNumber The column to extract the Date from
     * @return The Date in the column, or null if the column holds no Date
     */
    public Date findDate (int columnNumber) {
	Date retVal = null;
	if ((columnObjs != null) && (columnNumber < columnObjs.size())) {
	    Object obj = columnObjs.elementAt(columnNumber);
	    if (obj instanceof Date) {
		retVal = (Date)obj;
	    }
	}
	return retVal;
    }


    /**
     * Returns true if the item is supposed to contain this point at the last
     * layout calculation
     *
     * @param x The x location to check
     * @param y The y location to check
     * @return True if the specified x,y coordinates fall in the containing
     * rectangle of the item's <code>BoundingBox</code>
     */
    public boolean contains (int x, int y) {
        return (boundingBox.contains(x,y));
    }


    /**
     * Invalidates the layout data of each of the view items, so that it
     * is recalculated the next time it is needed.
     */
    public void invalidate () {
        if (icon != null)
            icon.invalidate ();
        if (list != null)
            list.invalidate ();
        if (outline != null)
            outline.invalidate ();
        if (field != null)
            field.invalidate ();
        if (outlineDetail != null)
            outlineDetail.invalidate ();
    }


    /**
     * Invalidates the layout data of all of this item's descendents.
     *
     * @see #invalidate
     */
    public void invalidateChildren () {
	if (childrenAllowed && (children != null)) {
	    for (int i = 0 ; i < children.size() ; i++) {
		ViewBoxItem childItem = (ViewBoxItem)children.elementAt(i);
		childItem.invalidate();
		childItem.invalidateChildren();
	    }
	}
    }


    /**
     * Walks the item and its shown children backwards to find the last
     * enabled item in the subtree, skipping children that are not visible.
     *
     * @return The last enabled item of the subtree, or null
     */
    public ViewBoxItem findLastVisibleDescendent () {

	    // If the item's children are shown, look through them last to first

	if (childrenAllowed && childrenShown && (children != null) && (children.size() != 0)) {
	    // Children are searched from last to first, so the deepest last visible descendant of an
	    // open folder is found first.
	    for (int i = children.size() - 1 ; i >= 0 ; i--) {
		ViewBoxItem child = (ViewBoxItem)children.elementAt(i);

		if (!child.isVisible())
		    continue;

		ViewBoxItem retItem = child.findLastVisibleDescendent ();

		if (retItem != null)
		    return retItem;
	    }

	        // No child qualified, return this item if possible

	    if (isEnabled())
		return this;
	    // If no child qualifies and this item is disabled, null lets the caller keep searching.
	    return null;
	}

	    // Can't drill down - it is closed, or not a folder

	if (isEnabled())
	    return this;
	return null;
    }





    /**
     * Walks the item and its shown children to find the first enabled
     * item in the subtree, skipping children that are not visible.
     *
     * @return The first enabled item of the subtree, or null
     */
    public ViewBoxItem findFirstVisibleItem () {

	    // An enabled item is its own first item

	if (isEnabled())
	    return this;

	// A disabled item passes the search down to its shown, visible children.
	if (childrenAllowed && childrenShown && (children != null) && (children.size() != 0)) {
	    for (int i = 0 ; i < children.size() ; i++) {
		ViewBoxItem child = (ViewBoxItem)children.elementAt(i);

		if (!child.isVisible())
		    continue;

		ViewBoxItem retItem = child.findFirstVisibleItem ();

		if (retItem != null)
		    return retItem;
	    }
	    return null;
	}

	    // Can't drill down - it is closed, or not a folder

	return null;
    }


    /**
     * Adds a single child item to this object.  The child is placed by
     * the ViewBox's filter and sort if the item is attached to one.
     *
     * @param child The object to add as a child of this item
     * @return The ViewBox's result of placing the child; false if not attached to a ViewBox
     * @see #addChildren
     */
    public boolean addChild (ViewBoxItem child) {
        // setParent runs first so the child has its level and saved settings before the ViewBox
        // places it.
        child.setParent (this);

        if (children == null) {
            children = new Vector ();
        }
	// Without a ViewBox the child is appended to children unplaced, and false is returned.
	if (viewBox != null) {
	    return viewBox.filterAndSort (child, children, filter, filterOption, sortCriteria);
	} else {
	    children.addElement (child);
	    return false;
	}
    }


    /**
     * Adds all children in a Vector to this object, then filters and
     * sorts the children if the item is attached to a ViewBox.
     *
     * @param newKids A Vector of objects to add as children of this item
     * @return True if the ViewBox should schedule a redraw (items were visible)
     * @see #addChild
     */
    public boolean addChildren (Vector newKids) {
	if (newKids == null) {
            return false;
        }
        if (children == null) {
            children = new Vector ();
	}

        // The new children are appended first and placed by a single filter and sort over the
        // whole list afterwards.
        for (int i=0 ; i<newKids.size () ; i++) {
            ViewBoxItem child = (ViewBoxItem)newKids.elementAt (i);
            child.setParent (this);
            children.addElement (child);
        }

        if (viewBox != null) {
             viewBox.filterAndSort (children, filter, filterOption, sortCriteria);

	     // Returns true as soon as one new child would be seen: this folder must be showing its
	     // children and be displayed itself.
	     for (int i=0 ; i<newKids.size () ; i++) {
		 ViewBoxItem child = (ViewBoxItem)newKids.elementAt (i);
		 if (childrenShown && isDisplayed() && child.isVisible())
		     return true;
	     }
        }
	return false;	
    }


    /**
     * Removes the first match of the object in the children.  This method
     * is not recursive, only removing the first level descendent.
     *
     * @param childItem The object to remove from the children of this item
     * @return True if the ViewBox needs to recalculate its absolute layout information
     */
    public boolean removeChild (ViewBoxItem childItem) {
	boolean recalc = false;

	// A child whose parent field is not this item is left alone, and false is returned.
	if (childItem.parent == this) {
	    // The need to relayout is decided before removal, while the child still counts as part of
	    // this folder.
	    recalc = childrenAllowed && childrenShown && childItem.isVisible() && isDisplayed();

	    for (int i=0 ; (children != null) && (i<children.size ()) ; i++) {
		if (childItem == children.elementAt (i)) {
		    children.removeElementAt (i);
		    return recalc;
		}
	    }
	}
	return recalc;
    }


    /**
     * removeAllChildren() removes all descendents of the <code>ViewBoxItem</code>,
     * sets their parents to null and resets the childrenShown state to false.
     *
     * @return True if the ViewBox needs to recalculate its absolute layout information
     */

    public boolean removeAllChildren() {
	boolean recalc = false;

	if (children == null)
	    return false;

        // Each child's own subtree is cleared before it is detached, so the whole tree below is
        // emptied depth first.
        for (int i=0 ; i<children.size () ; i++) {
            ViewBoxItem childItem = (ViewBoxItem)children.elementAt (i);
	    childItem.removeAllChildren();
	    if (childItem.isVisible())
		recalc = true;
	    childItem.setParent (null);
	}

	children = null;

	// A visible child only matters if this folder was actually showing its children.
	recalc = recalc && childrenAllowed && childrenShown;

	childrenShown = false;
	return recalc;
    }

    /**
     * Asks the <code>ViewBox</code>, if any, to update this item.
     */
    public final void update () {
	if (viewBox != null)
	    viewBox.updateItem (this);
    }


    /**
     * This method is called to compare two ViewBoxItems to determine which
     * should come before the other in a Sort operation.
     *
     * @param compItem The item to compare this item to
     * @param sortCriteria The SortObjects to apply in turn
     * @param filterObjs The FilterObjects describing the columns
     * @return -1 if this item comes before or is less than the target, 0 if they are equivalent, 1 if this item comes after or is greater than the target
     */

    public int compareTo (ViewBoxItem compItem, Vector sortCriteria, Vector filterObjs) {

	// The level check runs before any criteria, so a deeper item always sorts ahead of a shallower
	// one whatever the sort order; descending order does not reverse it.
	int retVal = 0;

	if (compItem == null)
	    return 1;

	    // Anything at a lower level (higher number) is less than those
	    // at the current level

	if (level > compItem.level)
	    return -1;

	if (level < compItem.level)
	    return 1;

	if ((sortCriteria == null) || (sortCriteria.size() == 0) ||
	    (filterObjs == null) || (filterObjs.size() == 0)) {
	    // With no usable criteria or column descriptions, the order falls back to the names, which
	    // must then be non-null.
	    return getName().compareTo (compItem.getName());
	}

	    // If either one has no column objects, order is determined by
	    // if it has any objects or not.

	if (columnObjs == null) {
	    // An item with no columns sorts before one that has them; if both have none, the names
	    // decide.
	    if (compItem.columnObjs == null)
		return getName().compareTo (compItem.getName());
	    return -1;
	}
	if (compItem.columnObjs == null)
	    return 1;

	// Criteria are applied in turn until one gives a non-zero result; a null criterion, a column
	// number at or past the end of filterObjs, or a null FilterObject for that column skips to the
	// next criterion.
	for (int i = 0 ; (i < sortCriteria.size()) && (retVal == 0) ; i++) {
	    SortObject sortObj = (SortObject)sortCriteria.elementAt(i);

	    if (sortObj == null)
		continue;

		// A column without filter information is equal at this level
	    int sortVal = sortObj.getColumnNumber();

	    FilterObject filtObj = null;
	    Object obj1 = null;
	    Object obj2 = null;

	    if (sortVal < filterObjs.size()) {
		filtObj = (FilterObject)filterObjs.elementAt(sortVal);

		if (filtObj != null) {
	    	    if (sortVal < columnObjs.size()) {
	    		obj1 = columnObjs.elementAt(sortVal);
	    	    }

		    if (sortVal < compItem.columnObjs.size()) {
			obj2 = compItem.columnObjs.elementAt(sortVal);
		    }
	        } else {
		    continue;
                }
	    } else {
		continue;
	    }

		// If both columns are empty, they are equal

	    if ((obj1 == null) && (obj2 == null))
		continue;

		// An empty column sorts last

	    if (obj1 == null)
		return 1;

	    if (obj2 == null)
		return -1;

		// A text column compares the strings

	    if (filtObj.getDataType() == FilterObject.STRING_TYPE) {
		retVal = obj1.toString().compareTo(obj2.toString());
	    }

		// A numeric column compares numbers if both can be represented as numbers.
		// If one is, and the other isn't, numbers comes first.  If neither is,
		// treat them as text.

	    else if (filtObj.getDataType() == FilterObject.NUMERIC_TYPE) {
		// Values are parsed from toString(), so "10" and "9.5" compare as 10 > 9.5 rather than as
		// text; a value that does not parse sorts after every value that does.
		Double num1 = null;
		try { num1 = Double.valueOf(obj1.toString()); } catch (NumberFormatException nfe) {}
		Double num2 = null;
		try { num2 = Double.valueOf(obj2.toString()); } catch (NumberFormatException nfe) {}

		if ((num1 != null) && (num2 != null)) {
		    if (num1 < num2) {
			retVal = -1;
		    } else if (num1 > num2) {
			retVal = 1;
		    }
		} else {
		    if ((num1 == null) && (num2 == null)) {
		        retVal = obj1.toString().compareTo(obj2.toString());
		    } else if (num1 == null) {
			retVal = 1;
    		    } else {
			// Here only obj1 parsed, so this item goes first.
			retVal = -1;
		    }
		}
	    }

		// A date column compares dates; a value that is not a Date sorts last

	    else if (filtObj.getDataType() == FilterObject.DATE_TYPE) {
		    // A column value that is not a Date counts as missing, so it sorts after any Date; two
		    // non-Date values compare as equal here.
		    Date d1 = null;
		    if (obj1 instanceof Date) {
			d1 = (Date)obj1;
		    } 
		    Date d2 = null;
		    if (obj2 instanceof Date) {
			d2 = (Date)obj2;
		    } 

		    if ((d1 != null) && (d2 != null)) {
			if (d1.before(d2)) {
			    retVal = -1;
			} else if (d1.after(d2)) {
			    retVal = 1;
			} 
		    } else if (d1 == null) {
			retVal = 1;
		    } else if (d2 == null) {
			retVal = -1;
		    }
		}

		// A pulldown column is sorted by the pulldown population

	    else if ((filtObj.getDataType() == FilterObject.LIST_TYPE) ||
		     (filtObj.getDataType() == FilterObject.ENUMERATION_TYPE)) {

		    // Both must be in the pulldown, or the one in the pulldown
		    // goes first.  If neither is in, it is sorted by text

		    Vector list = filtObj.getDataValues();
		    // Position in the pulldown values gives the order, so with values [High, Medium, Low]
		    // High sorts before Low; indexOf uses equals().
		    int pos1 = list.indexOf (obj1);
		    int pos2 = list.indexOf (obj2);

		    if ((pos1 == -1) && (pos2 == -1)) {
			retVal = obj1.toString().compareTo(obj2.toString());
		    } else if (pos1 == -1) {
			retVal = 1;
		    } else if (pos2 == -1) {
			retVal = -1;
	    	    } else if (pos1 < pos2) {
			retVal = -1;
		    } else if (pos1 > pos2) {
			retVal = 1;
	    	    }

		}

		// A boolean column compares the text of the values

		else if (filtObj.getDataType() == FilterObject.NO_TYPE) {
		// Comparing the text gives a consistent order, with "false" before "true".
		retVal = obj1.toString().compareTo(obj2.toString());
	    }

		// Descending order reverses the result

	    if (sortObj.getOrder() == SortObject.DESCENDING) {
		// Descending order negates only the result of this criterion; the level and empty-column
		// returns above are not flipped.
		retVal = 0 - retVal;
	    }
	}

	return retVal;
    }


    /**
     * Reloads the busy image and resets the icons of each view item.
     */
    protected void resetIcons () {
	// The busy image is read again so it follows the current icon settings.
	if (busyImage != null)
	    busyImage = (CglImageIcon)ImageFile.readIcon (busyImage);

        if (icon != null)
            icon.resetIcons();
        if (list != null)
            list.resetIcons();
        if (outline != null)
            outline.resetIcons();
        if (field != null)
            field.resetIcons();
        if (outlineDetail != null)
            outlineDetail.resetIcons ();
    }

    /**
     * Hides or shows the current item's siblings and synchs the
     * compressed field for parent.
     *
     * @param val If val == true, then show the siblings, else hide
     */

    public void setSiblingVisibility (boolean val) {
        // A top-level item has no siblings list, so only a relayout happens.
        Vector siblings = (parent != null) ? parent.getChildren () : null;
        int count = (siblings != null) ? siblings.size () : 0;

        if ((siblings != null) && (count > 0)) {
            for (int i=0 ; i < count ; i++) {
                ViewBoxItem sibling = (ViewBoxItem)siblings.elementAt (i);
                // The visible field is set directly, so hidden siblings do not hide their column
                // components or move the cursor as setVisible would.
                sibling.visible = val;
            }
        }

	if (parent != null)
	    parent.compressed = !val;
	if (viewBox != null) {
	    viewBox.relayout();
	}
    }


    /**
     * Hides this item's siblings while keeping this item visible.
     */

    public void hideSiblings () {
        setSiblingVisibility(false);
        // setSiblingVisibility includes this item among the siblings, so it is made visible again
        // afterwards.
        visible = true;
    }


    /**
     * Shows all of this item's siblings and this item.
     */

    public void showSiblings () {
        setSiblingVisibility(true);
        visible = true;
    }
}
