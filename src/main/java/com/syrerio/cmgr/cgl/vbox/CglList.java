package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.StringListSelection;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * AWT-style list built on ViewBox: selection events from the view box become ItemEvents, double
 * clicks become ActionEvents, and the list can act as a drag source and, after allowDrops, a drop
 * target for strings.
 */
public class CglList extends ViewBox
    implements ItemSelectable, ViewBoxListener, DragGestureListener, DropTargetListener {
    /** An AWT List compatible force select attribute - used to determine
     * if we should force a list selection to be performed based on a
     * typed event when the contents of the list are sorted and in auto
     * select mode.  We do this just to be compatible with functionality
     * in AWT List.
     */
    protected boolean allowTypedSelect = false;

    /** Action and Item listeners specific to List */
    protected Vector itemListeners = new Vector(10, 10);
    /**
     * Listeners are copied before dispatch, so a listener may add or remove listeners during a
     * callback without disturbing the current pass.
     */
    protected Vector actionListeners = new Vector(10, 10);

    /** number of rows seen in list at one time (for auto-sizing) */
    protected int visRows = 8;

    /** UserStack for data items too.  This is looked up by the item text */
    protected Hashtable dataList = new Hashtable();

    /** List view */
    protected ListView listView;

    /**
     * Four visible rows by default, matching AWT List.
     */
    public CglList(String text, CglContainer myParent) {
        this(text, myParent, 4, false, false);  // Java AWT does 4 rows default
    }

    public CglList(String text, CglContainer myParent, boolean sort) {
        this(text, myParent, 4, false, sort);  // Java AWT does 4 rows default
    }

    public CglList(String text, CglContainer myParent, int rows, boolean multiSelect) {
        this(text, myParent, rows, multiSelect, false);
    }

    public CglList(String text, CglContainer myParent, int rows, boolean multiSelect, boolean sort) {
        super(text, myParent);
        // getAllowMultipleSelections tests for exactly MULTIPLE_SELECT.
        selectionMode = (multiSelect ? MULTIPLE_SELECT : SINGLE_SELECT);
        useDefaultSort = sort;

        // Lowered bevel border around the list
        setBorder(new BevelBorder(BevelBorder.LOWERED));

        // Set view to ListView
        listView = new ListView(this);
        // The view must exist before setVisibleRows, which sizes the drawing area from string
        // metrics.
        setCurrentView(listView);

        // Set number of rows
        setVisibleRows(rows);

        // Add ourselves to listen to viewbox events
        addViewBoxListener(this);

        // Register as a drag source if list dragging is enabled
        if(CglConstants.enableListDrag) {
            // The recognizer calls back dragGestureRecognized on this list; the DragSource itself
            // is not kept.
            DragSource dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(
                getDragSourceComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
        }

		// Add automatic event listener for list box
		if (CglConstants.isAutoTesting) {
			// In auto-testing mode the automatic listener is registered first and addItemListener
			// keeps it last.
			itemListeners.addElement(CglConstants.autoListen);
		}
    }

    /**
     * Handle selection events and generate item events for listeners
     * that we cache.
     */
    public void viewBoxSelect(ViewBoxEvent e) {
        // Only the first selected item is reported; when both lists are filled, the selection wins
        // and deselections are not reported.
        ItemEvent ev = null;

        if(e.selectItems.size() > 0) {
            ViewBoxItem item = (ViewBoxItem)e.selectItems.elementAt(0);
            ev = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item.getName(), ItemEvent.SELECTED);

        } else if(e.deselectItems.size() > 0) {
            ViewBoxItem item = (ViewBoxItem)e.deselectItems.elementAt(0);
            // 702 is not ItemEvent.ITEM_STATE_CHANGED (701), the id used for the selection event.
            ev = new ItemEvent(this, 702, item.getName(), ItemEvent.DESELECTED);
        }

        if(ev == null)
            return;

        // send to any item listeners
		Vector il = (Vector)itemListeners.clone();
        for(int i=0; i<il.size(); i++)
            ((ItemListener)il.elementAt(i)).itemStateChanged(ev);
    }

    /**
     * Generate an action event for any listeners that we have.
     * This is actually a double click on a component in a list
     */
    public void viewBoxAction(ViewBoxEvent e) {
        // The event carries id 0 and a null command, so listeners can only tell the source apart.
        ActionEvent ev = new ActionEvent(this, 0, null);
		Vector al = (Vector)actionListeners.clone();
        for(int i=0; i<al.size(); i++)
            ((ActionListener)al.elementAt(i)).actionPerformed(ev);
    }

    /**
     * Delete events are ignored by the list.
     */
    public void viewBoxDelete(ViewBoxEvent e) {
    }

    //////////////////////////////////////////////////////////
    // Drag and Drop events
    // These are used both as drag source and as drop target
    //////////////////////////////////////////////////////////

    /**
     * Start a drag operation by defering to newly created listener.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        // With nothing selected no drag starts, so the transferable is never built from an empty
        // selection.
        if(selectedItems.size() == 0)
            return;
        // The listener starts the drag in its constructor and removes moved items when the drag
        // ends; no reference is kept here.
        new ListDragSourceListener(this, e);
    }

    /**
     * Someone is being dragged over us so set ourselves up as an invisible target
     * where the item will be inserted.
     */
    public void dragEnter(DropTargetDragEvent e) {
        // Reject unless one supported text flavor is offered and the action includes copy or move.
        // Because && binds tighter than ||, the flavor test and the action test are separate
        // clauses.
        if(e.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
           e.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false &&
           e.isDataFlavorSupported(CglConstants.stringListDataFlavor) == false ||
           (e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
            e.rejectDrag();
        else {
            // save old cursor item
            saveCursorItem();
            // The cursor item marks the insertion row while hovering; it is restored on exit or on
            // a failed drop.
            setCursorItem(e.getLocation());
        }
    }

    /**
     * Being dragged over us, reuse current cursor calculation.
     */
    public void dragOver(DropTargetDragEvent e) {
        // Same acceptance rule as dragEnter, kept identical so a drag accepted on entry is not
        // rejected while moving.
        if(e.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
           e.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false &&
           e.isDataFlavorSupported(CglConstants.stringListDataFlavor) == false ||
           (e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
            e.rejectDrag();
        else
            setCursorItem(e.getLocation());
    }

    /**
     * Drop action has changed.
     */
    public void dropActionChanged(DropTargetDragEvent e) {
        if(e.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
           e.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false &&
           e.isDataFlavorSupported(CglConstants.stringListDataFlavor) == false ||
           (e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
            e.rejectDrag();
        else
            setCursorItem(e.getLocation());
    }

    /**
     * We have finished our drag and drop for now, just restore this guy for now
     */
    public void dragExit(DropTargetEvent e) {
        // Puts back the cursor item saved in dragEnter.
        restoreCursorItem();
    }

    /**
     * We are being dropped into, so see if the data is any we understand.
     * If so, then accept it.  Be sure to reject it otherwise.
     */
    public void drop(DropTargetDropEvent e) {
        // Copy is preferred whenever the source allows it, so a move happens only when copy is not
        // offered.
        boolean doCopy = false;

        // If we can do COPY do it - else do a MOVE
        DropTargetContext targetContext = e.getDropTargetContext();
        if((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            doCopy = true;
        }
        else if((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            e.acceptDrop(DnDConstants.ACTION_MOVE);
            doCopy = false;
        } else {
            e.rejectDrop();
            restoreCursorItem();
            return;
        }

        // do some data transfer
        boolean success = false;
        // The flavors are tried in order: string list first, then String, then a plain text
        // stream. A failed read leaves success false.
        Transferable t = e.getTransferable();

		String newText = null;
		List items = null;
        if(t.isDataFlavorSupported(CglConstants.stringListDataFlavor)) {
            try {
                items = (java.util.List)t.getTransferData(CglConstants.stringListDataFlavor);
                success = true;
            } catch(Exception ex) {
            }
		} else if(t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				newText = (String)t.getTransferData(DataFlavor.stringFlavor);
				success = true;
			} catch(Exception ex) {
            }
		} else if(t.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
			InputStream is = null;
			try {
				is = (InputStream)t.getTransferData(DataFlavor.plainTextFlavor);
				InputStreamReader r = new InputStreamReader(is);
				StringWriter sw = new StringWriter();
				int c = 0;
				while ((c = r.read()) != -1) {
					sw.write(c);
				}
				newText = sw.toString(); 
				success = true;
			} catch(Exception ex) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception exx){}
				}
			}
		}

        // The drop was already accepted above, so failure has to be reported through
        // dropComplete(false).
        if(success == false) {
            targetContext.dropComplete(false);
			restoreCursorItem();
			return;
        }
		
		// Parse the text string if we have one, otherwise we continue with list of strings
		if (newText != null) {
			// Text is split on the path separator, newline and tab, and empty tokens are dropped.
			// For example, on Unix "a:b\nc" becomes three items: a, b and c.
			String separators = File.pathSeparator+"\n\t";
            StringTokenizer token = new StringTokenizer(newText, separators);
			Vector v = new Vector(token.countTokens());
            while (token.hasMoreTokens()) {
                v.addElement(token.nextToken());
			}
			items = v;
		}

        // The insertion point is the current cursor point in the drop zone
        int addIndex = -1;

        // Items go before the cursor item; with no cursor item, or one no longer in the list, they
        // go at row 0.
        if(cursorItem != null)
            addIndex = itemList.indexOf(cursorItem);

        // If we couldnt get the position, just stick it at the top of the list
        if(addIndex == -1)
            addIndex = 0;

        // Defer so we get one paint at the end
        defer(true);

        // now complete the transfer, and stick each item in at the insertion point
        ListIterator li = items.listIterator();
        // The index is advanced after each insert, so a multi-item drop keeps its original order.
        while(li.hasNext())
            addItem(li.next(), addIndex++);    // add item here

		// This is done in order to reset the next insertion point to immediately after
		// the item we just added to the list. This is necessary so that, when in fact
		// we get a whole list of items in a single drop, when we're done with the drop
		// we haven't changed the order of the dropped text.
		saveCursorItem();

        targetContext.dropComplete(true);

        // paint now
        repaint();
        // Deferring painting until here gives a single repaint for the whole drop.
        defer(false);
    }

    /**
     * Override the default implementation to disable status bar in CglList
     */
    public void addStatusBar() { }

    /**
     * Remove all items from list, combo or whatever this is
     */
    public void removeAll() {
        // The keyed user data is cleared along with the items, unlike setItems, which keeps it.
        removeAllItems();
        dataList.clear();
    }

    /**
     * Determine multiple selection capabilities
     */
    public boolean getAllowMultipleSelections() {
        return selectionMode == MULTIPLE_SELECT;
    }

    /**
     * Turn it on or off
     */
    public void setAllowMultipleSelections(boolean flag) {
        selectionMode = (flag ? MULTIPLE_SELECT : SINGLE_SELECT);
    }

    /**
     * Add an item listener to the list of handlers for item events.
     */
    public void addItemListener(ItemListener l) {
        itemListeners.addElement(l);

		// Keep the automatic event listener last in the list
		if (CglConstants.isAutoTesting) {
			// Removing and re-adding the automatic listener keeps it last, so it sees each event
			// after the caller's listeners.
			removeItemListener(CglConstants.autoListen);
			itemListeners.addElement(CglConstants.autoListen);
		}
    }

	public void removeItemListener(ItemListener l) {
		itemListeners.removeElement(l);
	}
    /**
     * Add an action Listener to this container.  We
     * just add ourselves to the proper list.
     *
     */
    public void addActionListener(ActionListener a) {
        actionListeners.addElement(a);
    }

    /**
     * Remove action listener if we have one
     */
	 public void removeActionListener(ActionListener l) {
		actionListeners.removeElement(l);
	}

    /**
     * Remove a given item.  Defer here and removeItem.
     *
     * @param item Item to remove
     */
    public void remove(Object item) {
        if(item == null)
            return;
        // Matching is by display name, so only the first item with that name is removed. The data
        // key is dropped even if no item matched.
        String name = item.toString();
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem vbi = (ViewBoxItem)itemList.elementAt(i);
            if(name.equals(vbi.getName())) {
                removeItem(vbi);
                break;
            }
        }
        dataList.remove(name);
    }

    /**
     * Remove an item from the list.  This has to remove the item
     * from our user defined data list too.
     *
     * @param vbi Item to remove
     */
    public void removeItem(ViewBoxItem vbi) {
        super.removeItem(vbi);
        dataList.remove(vbi.getName());
    }

    /**
     * Set Vector of items into here.  This is a bit easier than
     * making a bunch of calls.  We can remove all items and then add
     * the new set of items we have.  This can be potentially expensive
     * so use sparingly.
     *
     * This version takes a Vector of objects.
     *
     * @param items Vector of items to add here
     */
    public void setItems(Vector items) {
        // Replaces the list contents with one deferred paint. Null entries are skipped and a null
        // vector just empties the list. Keyed data in dataList is kept.
        defer(true);
        removeAllItems();

        // add each new item
        for(int i=0; items != null && i<items.size(); i++) {
            Object obj = items.elementAt(i);
			if (obj == null)
				continue;

            String name = obj.toString();
            CglImageIcon icon = null;
            // A CglImage supplies its icon only when that icon is a CglImageIcon; otherwise the
            // row has no icon.
            if(obj instanceof CglImage) {
                CglImage image = (CglImage)obj;
                if(image.getIcon() instanceof CglImageIcon)
                    icon = (CglImageIcon)image.getIcon();
            }

            ViewBoxItem vbi = new ViewBoxItem(obj, name);
            listView.createListItem(vbi, icon, name);
            // super.addItem with no row appends, bypassing this class's addItem.
            super.addItem(vbi);
        }
        defer(false);
    }

    /**
     * Set array of items.  This is a bit easier than
     * making a bunch of calls.  We can remove all items and then add
     * the new set of items we have.  This can be potentially expensive
     * so use sparingly.
     *
     * This version takes an array of objects.
     *
     * @param items Array of items to add here
     */
    public void setItems(Object[] items) {
        // Same rules as the Vector version: nulls are skipped and a null array empties the list.
        defer(true);
        removeAllItems();

        // add each new item
        for(int i=0; items != null && i<items.length; i++) {
			if (items[i] == null)
				continue;
			
            String name = items[i].toString();
            CglImageIcon icon = null;
            if(items[i] instanceof CglImage) {
                CglImage image = (CglImage)items[i];
                if(image.getIcon() instanceof CglImageIcon)
                    icon = (CglImageIcon)image.getIcon();
            }

            ViewBoxItem vbi = new ViewBoxItem(items[i], name);
            listView.createListItem(vbi, icon, name);
			super.addItem(vbi);
        }
        defer(false);
    }

    /**
     * Return the data objects in here.
     *
     * @return Vector of data objects from list, empty if the list is empty
     */
    public synchronized Vector getItemsObjects() {
        Vector retVal = new Vector(itemList.size());
        for(int i=0; i<itemList.size(); i++)
            retVal.addElement(((ViewBoxItem)itemList.elementAt(i)).getData());
        return retVal;
    }

    /**
     * Return array of string representing the string items in here.
     *
     * @return Array of string items, empty if none
     */
    public synchronized String[] getItemsStrings() {
        String[] retVal = new String[itemList.size()];
        for(int i=0; i<itemList.size(); i++)
            retVal[i] = ((ViewBoxItem)itemList.elementAt(i)).getName();
        return retVal;
    }

    /**
     * Set the array of strings into this to be the current set
     * of items.
     *
     * @param items Array of items to set here
     */
    public void setItemsStrings(String[] items) {
        setItems(items);
    }

    /**
     * Get number of items in our list
     *
     * @return Number of items in this list
     */
    public int countItems() {
        return itemList.size();
    }

    /**
     * Return item string at given row
     *
     * @param row Row to get (0 first row)
     * @return Name of item in list at that row
     */
    public String getItem(int row) {
        // A negative row is not guarded here and fails on elementAt.
        if(itemList.size() > row)
            return ((ViewBoxItem)itemList.elementAt(row)).getName();
        return null;
    }

    /**
     * Return actual object at given row.
     * Return null if row out of range.
     *
     * @param row Row to get (0 first row)
     * @return Specific model object at that row
     */
    public Object getObject(int row) {
        if(itemList.size() > row)
            return ((ViewBoxItem)itemList.elementAt(row)).getData();
        return null;
    }

    /**
     * Add new item to this component
     *
     * @param data Data object to add here
     */
    public void addItem(Object data) {
        // Row -1 means append.
        addItem(data, -1);
    }

    /**
     * Add new item to this component at given location.
     * If the position specified is undefined, then just add to end of list.
     *
     * @param data Data object to add here
     * @param row Row where to add this guy
     */
    public void addItem(Object data, int row) {
        // Null data is ignored. The display name is data.toString(), which is also the key used by
        // remove, select by string and setData.
        if(data == null)
            return;
        String name = data.toString();

		// Use the image's icon when the object is a CglImage
        CglImageIcon icon = null;
        if(data instanceof CglImage) {
            CglImage image = (CglImage)data;
            if(image.getIcon() instanceof CglImageIcon)
                icon = (CglImageIcon)image.getIcon();
		}

		// add this item to the list
		ViewBoxItem vbi = new ViewBoxItem(data, name);
		listView.createListItem(vbi, icon, name);
        super.addItem(vbi, row);
    }

    /**
     * Replace item at given row.
     *
     * @param data New data to add here
     * @param row Row to add this item in
     */
    public void replaceItem(Object data, int row) {
        // Deferring gives one repaint for the remove and re-add. For an out-of-range row nothing
        // is removed and the add uses that row as given.
        defer(true);

        // first delete it
        if(row >= 0 && row < itemList.size())
            removeItem((ViewBoxItem)itemList.elementAt(row));

        // now add back at same point - so we just repaint once
        addItem(data, row);
        defer(false);
    }

    /**
     * Same thing as remove all used in java.awt.*
     */
    public void clear() {
        removeAllItems();
        dataList.clear();
    }

    /**
     * Delete item at given row
     */
    public void deleteItem(int row) {
        // A negative row is not guarded here.
        if(row < itemList.size())
            removeItem((ViewBoxItem)itemList.elementAt(row));
    }

    /**
     * Find given item in here and return index
     * of it.  If the item is not found, we return -1.
     * Use equals in this case as we are iterating over here
     * so we dont want to use the objects method for compare.
     * (We could do this but cost will be high).
     */
    public int find(Object item) {
        for(int i=0; i<itemList.size(); i++) {
            ViewBoxItem vbi = (ViewBoxItem)itemList.elementAt(i);
            // The arguments are compared to each item's data with equals, not its name, and item
            // must be non-null. For string items the data is the string itself, so name lookups
            // work.
            if(item.equals(vbi.getData()))
                return i;
        }
        return -1;
    }

    /**
     * Return selected index in list
     */
    public int getSelectedIndex() {
        if(selectedItems.size() > 0)
            return findIndex(itemList, selectedItems.elementAt(0));
        return -1;
    }

    /**
     * Get indexes of all selected items.
     * @return Array of indexes representing selected items
     */
    public int[] getSelectedIndexes() {
        if(selectedItems.size() == 0)
            return new int[0];
        // Results come back in list order, not selection order. Selected items that are no longer
        // in the list are skipped, which leaves trailing zeros in the array.
        int[] retVal = new int[selectedItems.size()];

        // rather than just report the selected items, lets report back
        // items in the order they appear - so walk over all items
        boolean[] selected = new boolean[itemList.size()];
        for(int i=0; i<itemList.size(); i++)
            selected[i] = false;

        //for each entry find it in the items list and flag
        for(int i=0; i<selectedItems.size(); i++) {
            int indx = findIndex(itemList, selectedItems.elementAt(i));
            if(indx >= 0)
                selected[indx] = true;
        }

        // now go through the array and stick each selected entry in its position
        int count = 0;
        for(int i=0; i<selected.length; i++) {
            if(selected[i] == true)
                retVal[count++] = i;
        }
        return retVal;
    }

    /**
     * Get the objects of all selected items.
     * @return Array of data objects of the selected items
     */
    public Object[] getSelectedObjects() {
        int[] selIndexes = getSelectedIndexes();
        // getSelectedIndexes never returns null, so with nothing selected this returns an empty
        // array.
        if(selIndexes == null)
            return null;

        // For each selected index, get the viewbox entry and return the objects
        Object[] retVal = new Object[selIndexes.length];
        for(int i=0; i<selIndexes.length; i++) {
            ViewBoxItem vbi = (ViewBoxItem)itemList.elementAt(selIndexes[i]);
            retVal[i] = vbi.getData();
        }
        return retVal;
    }

    /**
     * Deselect given index in this list
     */
    public void deselect(int index) {
        if(index >= 0 && index < itemList.size())
            deselectItem((ViewBoxItem)itemList.elementAt(index), true);
    }

    /**
     * Select given index in this list
     */
    public void select(int index) {
        select(index, true);
    }

    /**
     * Select given item in this list
     */
    public void select(String name) {
        select(name, true);
    }

    /**
     * Select given item in this list
     */
    public void select(String item, boolean genEvent) {
        // find returns -1 when the name is absent, and nothing is selected in that case.
        int indx = find(item);
        if(indx != -1)
            select(indx, genEvent);
    }

    /**
     * Select given index in this list
     */
    public void select(int index, boolean genEvent) {
        if(index >= 0 && index < itemList.size())
            selectItem((ViewBoxItem)itemList.elementAt(index), genEvent);
    }

    /**
     * Select given item strings in list
     *
     * @param v Vector of Strings to select
     * @param genEvent passed on to the superclass selection
     */
    public void selectItemStrings(Vector v, boolean genEvent) {

        // We have a set of strings here, but we really want a set of
        // selected ViewBoxItem objects, so loop over the strings and
        // shove the objects associated with them into the superclass
        // method
        Vector items = new Vector();
        // Each string selects only the first item with that name; strings with no match are
        // skipped.
        for(int i=0; i<v.size(); i++) {
            String str = (String)v.elementAt(i);
            for(int j=0; j<itemList.size(); j++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(j);
                if(item.getName().equals(str)) {
                    items.addElement(item);
                    break;    // break out of j loop here
                }
            }
        }

        super.selectItems(items, genEvent);
    }

    /**
     * Select given item objects in list
     *
     * @param v Vector of Objects to select
     * @param genEvent passed on to the superclass selection
     */
    public void selectItemObjects(Vector v, boolean genEvent) {

        // We have a set of objects here, but we really want a set of
        // selected ViewBoxItem objects, so loop over the objects and
        // shove the ViewBoxItems associated with them into the superclass
        // method
        Vector items = new Vector();
        // Matching uses equals on item data, the first match only; elements of v must be non-null.
        for(int i=0; i<v.size(); i++) {
            for(int j=0; j<itemList.size(); j++) {
                ViewBoxItem item = (ViewBoxItem)itemList.elementAt(j);
                if(v.elementAt(i).equals(item.getData())) {
                    items.addElement(item);
                    break;    // break out of j loop here
                }
            }
        }

        super.selectItems(items, genEvent);
    }

    /**
     * Determine if the current list item is selected
     */
    public boolean isSelected(int row) {
        if(row >= 0 && row < itemList.size()) {
            ViewBoxItem vbi = (ViewBoxItem)itemList.elementAt(row);
            return vbi.isSelected();
        }
        return false;
    }

    /**
     * Semi-obscure AWT method - put this row in view
     */
    public void makeVisible(int row) {
        if(row >= 0 && row < itemList.size())
            ensureVisible((ViewBoxItem)itemList.elementAt(row));
    }

    /**
     * Used in swing and awt to do size negotiation.  This is ours
     */
    public int getRows() {
        return visRows;
    }

    /**
     * Optional method to set number of rows
     */
    public void setVisibleRows(int rows) {
        visRows = rows;
        if(stringMetrics != null) {
            // Row height is ascent plus descent plus 4 pixels of padding, with 17 pixels added for
            // the border and margins. For example, 12 + 3 + 4 = 19 px per row gives 8 rows 19*8 +
            // 17 = 169 px. Before the metrics exist, only visRows is stored.
            int charHeight = stringMetrics.getMaxAscent()+stringMetrics.getMaxDescent() + 4;
            Dimension dims = drawingArea.getPreferredSize();
            dims.height = charHeight*rows + 17;
            drawingArea.setPreferredSize(dims);
        }
    }

    /**
     * Get the force select attribute.  Unused by default -
     * only here to be compatible with AWT List.
     */
    public final boolean getAllowTypedSelect() {
        return this.allowTypedSelect;
    }

    /**
     * Set the force select attribute.
     */
    public void setAllowTypedSelect(boolean flag) {
        this.allowTypedSelect = flag;
    }

    public void delItem(int position) {
        deleteItem(position);
    }

    public void delItem(String name) {
        remove(name);
    }

    /**
     * One deferred paint covers every removal.
     */
    public void delItems(String[] nameArray) {
        defer(true);
        for(int i=0; i<nameArray.length; i++)
            delItem(nameArray[i]);
        defer(false);
    }

    public void deselect(String name) {
        int indx = find(name);
        // An absent name gives -1, which deselect ignores.
        deselect(indx);
    }

    public int getItemIndex(String name) {
        return find(name);
    }

    public Object getSelectedObject() {
        ViewBoxItem item = getSelectedItem();
        if(item != null)
            return item.getData();
        return null;
    }

    public String getSelectedString() {
        ViewBoxItem item = getSelectedItem();
        if(item != null)
            return item.getName();
        return null;
    }

    public String[] getSelectedStrings() {
        Object[] objs = getSelectedObjects();
        if(objs == null)
            return new String[0];

        String[] strings = new String[objs.length];
        for(int i=0; i<objs.length; i++)
            strings[i] = objs[i].toString();
        return strings;
    }

    public boolean isSelected(String name) {
        return isSelected(find(name));
    }

    public void makeVisible(String name) {
        makeVisible(find(name));
    }

    public void replaceItem(String newValue, String oldValue) {
        // If oldValue is absent, the row is -1 and newValue is appended instead.
        replaceItem(newValue, find(oldValue));
    }

    public Vector getStrings() {
        Vector retVal = new Vector(itemList.size());
        for(int i=0; i<itemList.size(); i++)
            retVal.addElement(((ViewBoxItem)itemList.elementAt(i)).getName());
        return retVal;
    }

    /** Add a named piece of data into this list - keyed by string */
    public void setData(String key, Object data) {
        // These keys are independent of the items, but removing an item by name also drops the
        // entry under its name.
        dataList.put(key, data);
    }

    public Object getData(String item) {
        return dataList.get(item);
    }

    /**
     * Sugar method to set this list as a drop target so it can
     * insert items into here.
     */
    public void allowDrops() {
        // Registers this list as the DropTarget listener; the DropTarget is not kept.
        new DropTarget(getDropTargetComponent(), this);
    }
    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    // Inner classes
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Specialized DragSourceListener that is the result of us successfully
     * starting a drag operation.
     */
    protected static class ListDragSourceListener extends CglDragSourceListener {

        private final CglList list;

        public ListDragSourceListener(CglList list, DragGestureEvent e) {
            // The selected strings are captured when the drag starts, so later selection changes
            // do not alter what is dragged.
            super(e, null, new StringListSelection(list.getSelectedStrings()), null);
            this.list = list;
        }

        /**
         * Override the CglDragSourceListener dragDropEnd to delete anything that
         * was moved if needed.
         */
        public void dragDropEnd(DragSourceDropEvent e) {
            // The items removed are those selected when the drag ends, which may differ from the
            // selection when it started.
            if(e.getDropSuccess() == true) {
                if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
                    // delete the items we just moved
                    list.removeItems(list.getSelectedItems());
                }
            }
        }
    }
}
