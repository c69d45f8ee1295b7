package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglDragSourceListener;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.StringListSelection;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadChangeListener;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * CglDialog for simple list types of situations.  Facilities
 * include an optional loading thread, built in Refresh button and optional
 * types of options buttons (apply/ok/cancel).
 */
public class ListDialog extends CglDialog implements ViewBoxListener,
                                                     DragGestureListener,
                                                     CglThreadChangeListener {
    protected ViewBox vbox;
    protected FieldView detailView;
    protected ListView listView;
    protected CglLabel listLabel = null;
    protected CglStatusBar statusBar = null;
    protected CglButton refreshB = null;
    protected CglThread loadThread = null;
    protected boolean doubleClickOk = true;
    protected int loadFactor = 100;

    /**
     * Constructor.
     * @param name Name of this dialog - sets title.
     * @param myParent Parent CglFrame - used for locating and modality.
     */
    public ListDialog(String name, CglFrame myParent) {
	this(name, myParent, true);
    }


    /**
     * Constructor.
     * @param name Name of this dialog - sets title.
     * @param myParent Parent CglFrame - used for locating and modality.
     * @param isSorted Sort flag (not used).
     */
    public ListDialog(String name, CglFrame myParent, boolean isSorted) {
	this(name, myParent, isSorted, true, true);
    }


    /**
     * Constructor.
     * @param name Name of this dialog - sets title.
     * @param myParent Parent CglFrame - used for locating and modality.
     * @param isSorted Sort flag (not used).
     * @param addButtons True if you want the apply/ok/cancel buttons.
     * @param addUpdate True if you want the Refresh button.
     */
    public ListDialog(String name, CglFrame myParent, boolean isSorted,
		      boolean addButtons, boolean addUpdate) {
	super(name, myParent);
	// Without the buttons, OK and Apply are taken off the panel. With them, they start disabled
	// until something is selected.
	if (!addButtons) {
	    removeButtonFromButtonPanel(okButton);
	    removeButtonFromButtonPanel(applyButton);
	} else {
	    enableButtons(false);
	}

	if (addUpdate) {
	    // refreshB stays null when addUpdate is false, and every later use checks for that.
	    refreshB = addButtonToButtonPanel("refreshB");
	    refreshB.addActionListener(this);
	}

	statusBar = new CglStatusBar(this);
	addStatusBar(statusBar);

	CglFormLayout fl = new CglFormLayout(workPanel, "fl");
	workPanel.setLayout(fl);

	// Label
	listLabel = new CglLabel("listLabel", this);
	workPanel.addToParent(listLabel);
	fl.setTopToParent(listLabel);
	fl.setLeftToParent(listLabel);
	
	// ViewBox
	vbox = new ViewBox("vbox", workPanel);
	vbox.addViewBoxListener(this);
	vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	workPanel.addToParent(vbox);
	fl.setLeftToParent(vbox);
	fl.setRightToParent(vbox);
	fl.setTopTo(vbox, listLabel, 5);
	fl.setBottomToParent(vbox);

	detailView = new FieldView(vbox);
	listView = new ListView(vbox);
	// The list view is the default. setFilterObjects switches to the detail view when filter
	// objects are present.
	vbox.setCurrentView(listView);
    }


    /**
     * Override the ViewBoxListener interface.  If something is selected,
     * turn on the Ok/Apply buttons.
     */
    public void viewBoxSelect(ViewBoxEvent event) {
	enableButtons((vbox.getSelectedItems().size() != 0));
    }


    /**
     * Override the ViewBoxListener interface.  If something is double-
     * clicked, do a click on the Ok button.
     */
    public void viewBoxAction(ViewBoxEvent event) {
	// okButton may have been removed from the button panel in the constructor, so it is checked
	// for null before the click.
	if (doubleClickOk && okButton != null) {
	    okButton.doClick();
	}
    }


    /**
     * Override the ViewBoxListener interface.  For now, do nothing in here.
     */
    public void viewBoxDelete(ViewBoxEvent event) {
    }


    /**
     * Override the CglThreadChangeListener interface.  If the abort/completed
     * flags are set, enable the Update button and set the current thread to
     * null.
     */
    public void threadStatusChanged(CglThread t) {
	// if not our thread, ignore
	if (t != loadThread) return;

	// Only DONE and ABORTED end the load and re-enable Refresh; any other state change leaves the
	// thread registered and the button disabled.
	int state = t.getThreadState();
	if (state == CglThread.DONE ||
	    state == CglThread.ABORTED) {
	    if (refreshB != null) refreshB.setEnabled(true);
	    // Clearing through setThread also calls abort() on the finished thread and drops this
	    // dialog as its listener, so later events from it are ignored by the identity check above.
	    setThread(null);
	}
    }


    /**
     * Disregard.
     */
    public void threadDescChanged(CglThread t) {
    }


    /**
     * Disregard.
     */
    public void threadProgressChanged(CglThread t) {
    }


    /**
     * Override the DragGestureListener interface.  Handles drag starts
     * by packaging up the current selected items and starting the drag.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
	Vector strings = getSelectedStrings();
	// With no selection, no drag is started and the gesture is dropped.
	if ((strings == null) || (strings.size() == 0)) return;

	// Have a list of Objects - we can create the Transferable and ask
	// DnD to start this thing.
	new CglDragSourceListener(event, null, new StringListSelection(strings), null);
    }


    /**
     * Special handling of Update button if we catch it.
     */
    public void actionPerformed(ActionEvent event) {
	if ((refreshB != null && event.getSource() == refreshB)) {
	    // clear list
	    update();
	} else {
	    // do subclass
	    super.actionPerformed(event);
	}
    }


    /**
     * Called when the Cancel button is pushed.  We will kill any
     * active threads and close this dialog.
     * @return True to close dialog.
     */
    public boolean executeCancel() {
	// Stopping the load aborts any running thread before the dialog closes.
	setThread(null);
	return true;
    }


    /**
     * Set a new loading thread.
     * <P> Upon setting an thread (non null value), we clear the view box,
     * disable the Update and Ok/Apply buttons, and add this dialog as a listener.
     * When stopping a thread (null value), we enable the Update button.
     * @param thrd New thread (or null).
     */
    public void setThread(CglThread thrd) {
	// The old thread is unhooked before abort() so its final status change never reaches
	// threadStatusChanged, which would otherwise re-enable Refresh while the new load runs.
	if (loadThread != null) {
	    loadThread.removeThreadChangeListener(this);
	    loadThread.abort();
	}
	loadThread = thrd;
	if (loadThread != null) {
	    if (refreshB != null) refreshB.setEnabled(false);
	    enableButtons(false);
	    // Items are cleared before start() so the new thread's addItems calls never mix with rows
	    // from the previous load.
	    vbox.removeAllItems();
	    // The listener is attached before start() so a thread that finishes quickly still reports
	    // its end state and Refresh gets enabled again.
	    loadThread.addThreadChangeListener(this);
	    statusBar.setActiveThread(loadThread);
	    loadThread.start();
	} else {
	    if (refreshB != null) refreshB.setEnabled(true);
	}
    }


    /**
     * Return any currently running thread.
     */
    public CglThread getThread() {
	return loadThread;
    }


    /**
     * Get the current status bar.
     * @return Current CglStatusBar.
     */
    public CglStatusBar getStatusBar() {
	return statusBar;
    }


    /**
     * Get the current selected item in the list.  Returns this as a String.
     * @return Selected item's String value (the name).
     */
    public String getSelectedString() {
	ViewBoxItem item = vbox.getSelectedItem();
	if (item != null) return item.getName();
	return null;
    }


    /**
     * Get the current selection list.  Returns this as a Vector of Strings.
     * @return Selected items list of Strings (the names), or null if none.
     */
    public Vector getSelectedStrings() {
	Vector v = vbox.getSelectedItems();
	// It returns null rather than an empty Vector when nothing is selected, so callers must check
	// for null.
	if (v.size() == 0) return null;
	Vector strings = new Vector(v.size());
	for (int i = 0; i < v.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
	    strings.addElement(item.getName());
	}
	return strings;
    }


    /**
     * Get the current selected item in the list.  Returns this as an
     * Object.
     * @return Selected item's Object value.
     */
    public Object getSelectedObject() {
	ViewBoxItem item = vbox.getSelectedItem();
	if (item != null) return item.getData();
	return null;
    }


    /**
     * Get the current select list of objects.  The items are returned in
     * a Vector of Objects.  User is responsible for casting them to the
     * proper subclass Object.
     * @return Vector of selected items, or null if none.
     */
    public Vector getSelectedObjects() {
	Vector v = vbox.getSelectedItems();
	// It returns null rather than an empty Vector when nothing is selected.
	if (v.size() == 0) return null;
	Vector objects = new Vector(v.size());
	for (int i = 0; i < v.size(); i++) {
	    ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
	    objects.addElement(item.getData());
	}
	return objects;
    }


    /**
     * Set the selection mode.
     * @param mode New selection mode.
     */
    public void setSelectionMode(int mode) {
	vbox.setSelectionMode(mode);
    }


    /**
     * Set the label for this list box.
     * @param newLabel New label string (or null).
     */
    public void setLabel(String newLabel) {
	listLabel.setText(newLabel);
    }


    /**
     * Set the load factor for incrementally added list items.  addItems()
     * functions will load this many items at a time into the box before
     * proceeding.  This can be used to speed up large loads by relieving
     * the Viewbox from laying the items out.
     * @param num Number of items to add before laying out the list.
     */
    public void setLoadFactor(int num) {
	loadFactor = num;
    }


    /**
     * Return the double-click state.
     * @return True if we are calling the Ok button on a double click.
     */
    public final boolean isDoubleClickOk() {
	return doubleClickOk;
    }


    /**
     * Set the double-click state.
     * @param doubleClickOk True to execute Ok on double-click.
     */
    public void setDoubleClickOk(boolean doubleClickOk) {
	this.doubleClickOk = doubleClickOk;
    }


    /**
     * Set a list of objects to filter on.  When set, the detail view
     * will be shown instead of the normal list view.
     * @param filterObjects Vector of filter objects (or null).
     */
    public void setFilterObjects(Vector filterObjects) {
	// A null or empty vector clears any filter and goes back to the list view.
	if ((filterObjects == null) || (filterObjects.size() == 0)) {
	    vbox.setFilterObjects(null);
	    vbox.setCurrentView(listView);
	    return;
	}

	vbox.setFilterObjects(filterObjects);
	detailView.resetTitles();
	vbox.setCurrentView(detailView);
    }


    /**
     * Allow this list box to send strings.
     */
    public void allowStringDrags() {
	DragSource d = new DragSource();
	d.createDefaultDragGestureRecognizer(vbox.getDragSourceComponent(),
					     DnDConstants.ACTION_COPY,
					     this);
    }


    /**
     * Allow this list box to send additional types of data.
     */
    public void setDragListener(DragGestureListener l) {
	DragSource d = new DragSource();
	d.createDefaultDragGestureRecognizer(vbox.getDragSourceComponent(),
					     DnDConstants.ACTION_COPY,
					     l);

    }


    //---------------------------------------------------------------------
    /**
     * Add individual items to list.  Each item that is not already a
     * ViewBoxItem is wrapped into one.
     * @param items Vector of items to be used in list.
     */
    public void addItems(Vector items) {
	if ((items == null) || (items.size() == 0)) return;

	// Items are handed to the view box in batches of loadFactor. For example, 250 items with a
	// loadFactor of 100 gives three calls of 100, 100 and 50.
	Vector newItems = new Vector(loadFactor);
	for (int i = 0; i < items.size(); i++) {
	    ViewBoxItem vi = null;
	    Object obj = items.elementAt(i);
	    // Null entries are skipped and are not counted toward the batch size.
	    if (obj == null) continue;

	    if (obj instanceof ViewBoxItem)
		vi = (ViewBoxItem)obj;
	    else
		vi = new ViewBoxItem(obj);
	    // Both the list and detail representations are built for every item, so switching views
	    // through setFilterObjects needs no rebuild.
	    listView.createListItem(vi, null, vi.getName());
	    detailView.createFieldItem(vi);

	    newItems.addElement(vi);
	    // The equality test assumes loadFactor is at least 1. With 0 or less, no batch fills, and
	    // everything is added in the single call after the loop.
	    if (newItems.size() == loadFactor) {
		vbox.addItems(newItems);
		newItems.removeAllElements();
	    }
	}

	// This flushes the last partial batch, which is smaller than loadFactor.
	if (newItems.size() > 0) {
	    vbox.addItems(newItems);
	}
    }


    /**
     * Add individual items to list.  Each item that is not already a
     * cgl.vbox.ViewBoxItem is wrapped into one.
     * @param items Items to be added to list.
     */
    public void addItems(Object[] items) {
	// This has the same batching rules as the Vector overload. Keep the two overloads in step.
	if ((items == null) || (items.length == 0)) return;

	Vector newItems = new Vector(loadFactor);

	for (int i = 0; i < items.length; i++) {
	    ViewBoxItem vi = null;
	    Object obj = items[i];
	    if (obj == null) continue;

	    if (obj instanceof ViewBoxItem)
		vi = (ViewBoxItem)obj;
	    else
		vi = new ViewBoxItem(obj);
	    listView.createListItem(vi, null, vi.getName());
	    detailView.createFieldItem(vi);

	    newItems.addElement(vi);
	    if (newItems.size() == loadFactor) {
		vbox.addItems(newItems);
		newItems.removeAllElements();
	    }
	}

	if (newItems.size() > 0) {
	    vbox.addItems(newItems);
	}
    }


    /**
     * Clear the array list.
     */
    public void clearList() {
	vbox.removeAllItems();
    }


    /**
     * Enable and disable the OK and Apply buttons.
     * @param enableMe Boolean value.
     */
    protected void enableButtons(boolean enableMe) {
	// Only applyButton is tested, so okButton is assumed to exist whenever applyButton does.
	if (applyButton != null) {
	    applyButton.setEnabled(enableMe);
	    okButton.setEnabled(enableMe);
	}
    }


    /**
     * This method will be executed when the Refresh/Update button is
     * pressed.  It clears the list, stops the current thread, disables
     * the buttons and finally sends a window event to this dialog.
     * Override this method to reload the data for updating.
     */
    public void update() {
	// The list is cleared and any load is stopped before the window event is sent, so whatever
	// handles that event starts from an empty list with no competing thread.
	clearList();
	if (loadThread != null) {
	    setThread(null);
	}
	enableButtons(false);
	processWindowEvent(new CglWindowEvent(this, CglWindowEvent.UPDATE));
    }
}
