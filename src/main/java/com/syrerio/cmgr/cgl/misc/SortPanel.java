/*
 * Lets the user pick which columns sort a ViewBox, or the view box behind a ViewBoxItem, in what
 * priority and in which direction. The constructors read normalized column titles from the
 * target's filter objects and cache its sort criteria, then init builds the GUI and fillLists
 * splits the titles between the sort list (left) and the hidden list (right). The button handlers
 * move columns between the lists, reorder them and set their direction, while itemStateChanged and
 * viewBoxSelect keep the buttons' enabled state in step with the selections. changesMade compares
 * the screen with the cache, setVboxValues writes copies back to the target, resetVboxValues
 * rebuilds the screen from the cache, and writeUserDefaults persists the cache under the target's
 * name plus "Sort".
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglArrowButton;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.expr.SortObject;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * Panel with sort controls for a ViewBox or a ViewBoxItem.
 */
class SortPanel extends CglPanel implements ActionListener, ItemListener,
        ViewBoxListener, VBOptionsPanelInterface
{
    /**
     * Parallel to sortVals: the label at index i names the order value at the same index.
     */
    public static String[]  sortStrs = {
            "ascending",
            "descending" 
    };

    /**
     * Store the actual values for the possible sort orders.
     */
    public static int[]  sortVals = {
            SortObject.ASCENDING,
            SortObject.DESCENDING 
    };

    /**
     * Normalized column names from the target's filter objects, in filter order; index j becomes
     * the column number of new SortObjects and fixes where titles are put back into the hidden
     * list.
     */
    protected String[] titles;
    /**
     * Cached SortObjects for the target; never null once a constructor finishes, and replaced only
     * by setVboxValues(true).
     */
    protected Vector sortCriteria;
    /**
     * Each item carries a SortObject as its data and two column values: the title and an element
     * of orderList; row order is the order setVboxValues writes out.
     */
    protected ViewBox sortList;
    protected FieldView fieldView;
    protected CglArrowButton upButton;
    protected CglArrowButton downButton;
    protected CglArrowButton inButton;
    protected CglArrowButton outButton;
    protected CglButton ascendPB;
    protected CglButton descendPB;
    /**
     * Localized order labels, element 0 for ascending and element 1 for descending; items store
     * these exact objects so viewBoxSelect can compare by identity.
     */
    protected Vector orderList;
    /**
     * Titles that are not in the sort list, kept in the same relative order as titles.
     */
    protected CglList hiddenList;
    /**
     * Exactly one of viewBox and vboxItem is set, depending on the constructor used; setVboxValues
     * and writeUserDefaults test viewBox first.
     */
    protected ViewBox viewBox = null;
    protected ViewBoxItem vboxItem = null;

    public SortPanel(CglContainer myParent, ViewBox viewBox) {
        super("SortPanel", myParent);

        this.viewBox = viewBox;

        // sort out the filter objects from the viewbox
        Vector filterObjs = viewBox.getFilterObjects();
        // Without filter objects titles is empty, so fillLists drops every cached criterion and
        // the hidden list offers nothing to add.
        if (filterObjs != null) {
            this.titles =  new String[filterObjs.size()];
            for (int i = 0; i < filterObjs.size(); i++) {
                this.titles[i] = ((FilterObject)filterObjs.elementAt(i)).getColumnName();
                // Multi-line headers are flattened so they compare equal to the SortObject column
                // names, which fillLists and changesMade pass through normalizeStr in the same
                // way.
                this.titles[i] = normalizeStr(this.titles[i]);
            }
        }
        else {
            this.titles =  new String[0];
        }

        // grab embedded sort filters
        sortCriteria = viewBox.getSortCriteria();
        // A null from the view box becomes an empty vector, so later loops need no null checks.
        if (sortCriteria == null) {
            sortCriteria = new Vector();
        }
        
        // construct the GUI
        init();
    }

    public SortPanel(CglContainer myParent, ViewBoxItem vboxItem) {
        super("SortPanel", myParent);

        this.vboxItem = vboxItem;

        // sort out the filter objects from the viewbox
        Vector filterObjs = null;
        // An item with no view box gets an empty titles array, as in the other constructor.
        ViewBox vbox = vboxItem.getViewBox();
        if (vbox != null) {
            filterObjs = vbox.getFilterObjects();
        }
        if (filterObjs != null) {
            this.titles =  new String[filterObjs.size()];
            for (int i = 0; i < filterObjs.size(); i++) {
                this.titles[i] = ((FilterObject)filterObjs.elementAt(i)).getColumnName();
                this.titles[i] = normalizeStr(this.titles[i]);
            }
        }
        else {
            this.titles =  new String[0];
        }

        // grab embedded sort filters
        sortCriteria = vboxItem.getSortCriteria();
        if (sortCriteria == null) {
            sortCriteria = new Vector();
        }
        
        // construct the GUI
        init();
    }

    public void actionPerformed(ActionEvent event) {
        int i, j;

        if (event.getSource() == inButton) {
            String selStrs[] = hiddenList.getSelectedStrings();
            // A stale enabled state with nothing selected just disables the button and does
            // nothing else.
            if ((selStrs == null) || (selStrs.length == 0)) {
                inButton.setEnabled(false);
                return;
            }

            // for the selected strings, move them from the hidden list to
            // the sort list
            hiddenList.defer(true);
            // Both lists are held deferred for the whole batch; each defer(true) here is matched
            // by a defer(false) before the branch ends.
            sortList.defer(true);

            for (i = 0; i < selStrs.length; i++) {
                hiddenList.remove(selStrs[i]);

                // create object from original names list
                for (j = 0; j < titles.length; j++) {
                    // The inner loop does not break, so if two filter objects normalize to the
                    // same title, one selected string adds two items, each with its own index.
                    if (selStrs[i].equals(titles[j])) {
                        // New entries start ASCENDING, with the column number set to the column's
                        // index in titles.
                        SortObject so = new SortObject(titles[j],
                                SortObject.ASCENDING, j);
                        ViewBoxItem item = new ViewBoxItem(so, titles[j]);
                        Vector v = new Vector(2);
                        v.addElement(titles[j]);
                        // New rows show orderList element 0, matching the ASCENDING order given to
                        // the SortObject.
                        v.addElement(orderList.elementAt(0));
                        item.setObjects(v);
                        // The field item is created before the item is added to sortList.
                        fieldView.createFieldItem(item);
                        sortList.addItem(item);
                    }
                }
            }

            hiddenList.defer(false);
            sortList.defer(false);

            // The hidden list selection was consumed. The down button is recomputed for a single
            // sort-list selection because the appended rows can end its last-place status: a
            // selected row at index 2 of 3 was last, but after one add 2 < 3 enables it.
            inButton.setEnabled(false);
            Vector v = sortList.getSelectedItems();
            if ((v != null) && (v.size() == 1)) {
                Vector itemList = sortList.getItemList();
                int index = sortList.findIndex(itemList, v.elementAt(0));
                downButton.setEnabled((index >= 0) &&
                        (index < (itemList.size()-1)));
            }
        }
        
        else if (event.getSource() == outButton) {
            // The out button is meant to be enabled only while viewBoxSelect sees a selection; if
            // it is stale, it is disabled here.
            Vector items = sortList.getSelectedItems();
            if ((items == null) || (items.size() == 0)) {
                outButton.setEnabled(false);
                return;
            }

            hiddenList.defer(true);
            sortList.defer(true);

            // for the selected strings, move them from the sort list to
            // the hidden list
            for (i = 0; i < items.size(); i++) {
                ViewBoxItem item = (ViewBoxItem)items.elementAt(i);

                sortList.removeItem(item);

                // find the index within the object array to add back into
                // the choice.
                String colName = item.getName();
                // addIndex counts titles ahead of colName that are still hidden. With titles
                // A,B,C,D and hidden A,D, removing C counts A (1), skips B, then inserts C at 1,
                // giving A,C,D.
                int addIndex = 0;

                for (j = 0; j < titles.length; j++) {
                    if (titles[j].equals(colName)) {
                        hiddenList.addItem(colName, addIndex);
                        break;
                    }
                    if (hiddenList.getItemIndex(titles[j]) != -1) {
                        addIndex++;
                    }
                }
            }

            hiddenList.defer(false);
            sortList.defer(false);

            // The removed rows took the sort-list selection with them, so every selection-driven
            // button is disabled.
            outButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            ascendPB.setEnabled(false);
            descendPB.setEnabled(false);
        }

        else if (event.getSource() == upButton) {
            // move currently selected item up one position
            ViewBoxItem item = sortList.getSelectedItem();
            if (item == null) return;

            // get index of object within viewbox
            Vector  itemList = sortList.getItemList();
            // Only an index of 1 or more can move up; the first row, or any negative result,
            // leaves the list unchanged.
            int index = sortList.findIndex(itemList, item);

            // if not in range or zeroth element, bail
            if (index < 1) return;

            // remove, then readd at one position less
            sortList.defer(true);
            // The item is removed, re-added one slot earlier and reselected, so it stays the
            // single selection for the next click.
            sortList.removeItem(item);
            index--;
            sortList.addItem(item, index);
            sortList.selectItem(item);
            sortList.defer(false);

            // adjust enabledness if necessary
            upButton.setEnabled(index > 0);
            downButton.setEnabled(index < (itemList.size() - 1));
        }

        else if (event.getSource() == downButton) {
            // move currently selected item down one position
            ViewBoxItem item = sortList.getSelectedItem();
            if (item == null) return;

            // get index of object within viewbox
            Vector  itemList = sortList.getItemList();
            // Only rows from 0 to size-2 can move down; the last row, or any negative result,
            // causes a return.
            int index = sortList.findIndex(itemList, item);

            // if not in range or last element, bail
            if ((index < 0) || (index > (itemList.size() - 2))) return;

            // remove, then readd at one position more
            sortList.defer(true);
            // Mirrors the up move, re-adding the item one slot later.
            sortList.removeItem(item);
            index++;
            sortList.addItem(item, index);
            sortList.selectItem(item);
            sortList.defer(false);

            // adjust enabledness if necessary
            upButton.setEnabled(index > 0);
            downButton.setEnabled(index < (itemList.size() - 1));
        }

        else if (event.getSource() == ascendPB) {
            // Applies to every selected row; it expects a selection, which holds while
            // viewBoxSelect keeps this button enabled.
            Vector v = sortList.getSelectedItems();
            sortList.defer(true);
            for (i = 0; i < v.size(); i++) {
                // set value of object and set the column contents to "ascending"
                ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
                SortObject so = (SortObject)item.getData();
                so.setOrder(SortObject.ASCENDING);
                // Column 1 is the order column; storing the shared orderList element keeps the
                // identity test in viewBoxSelect valid.
                item.setColumnValue(orderList.elementAt(0), 1);
                sortList.updateItem(item);
            }
            sortList.defer(false);

            // Every selected row is now ascending, so only the descend button can still apply.
            ascendPB.setEnabled(false);
            descendPB.setEnabled(true);
        }

        else if (event.getSource() == descendPB) {
            Vector v = sortList.getSelectedItems();
            sortList.defer(true);
            for (i = 0; i < v.size(); i++) {
                // set value of object and set the column contents to "descending"
                ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
                SortObject so = (SortObject)item.getData();
                // DESCENDING matches orderList position 1 and sortVals.
                so.setOrder(SortObject.DESCENDING);
                item.setColumnValue(orderList.elementAt(1), 1);
                sortList.updateItem(item);
            }
            sortList.defer(false);

            // Every selected row is now descending, so only the ascend button can still apply.
            ascendPB.setEnabled(true);
            descendPB.setEnabled(false);
        }
    }

    /**
     * Fired by hiddenList: the in button is enabled exactly when at least one hidden title is
     * selected.
     */
    public void itemStateChanged(ItemEvent event) {
        // enable/disable the add button based upon what's selected
        int[] indexes = hiddenList.getSelectedIndexes();
        if ((indexes == null) || (indexes.length == 0)) {
            inButton.setEnabled(false);
        }
        else {
            inButton.setEnabled(true);
        }
    }

    /**
     * Recomputes every sort-list button from the current selection; with no selection, all of them
     * are disabled.
     */
    public void viewBoxSelect(ViewBoxEvent event) {
        // get the selected items
        Vector v = sortList.getSelectedItems();
        if ((v == null) || (v.size() == 0)) {
            outButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            ascendPB.setEnabled(false);
            descendPB.setEnabled(false);
            return;
        }

        // enable the "remove" button if something is selected
        outButton.setEnabled(true);

        // adjust up/down for single select
        if (v.size() == 1) {
            // Moving up or down is allowed only for a single selection, and only where a neighbour
            // exists in that direction.
            Vector itemList = sortList.getItemList();
            int index = sortList.findIndex(itemList, v.elementAt(0));
            upButton.setEnabled(index > 0);
            downButton.setEnabled((index >= 0) && (index < (itemList.size() - 1)));
        }
        else {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }

        // adjust ascend/descend based upon selection(s)
        boolean enableAscend = false;
        boolean enableDescend = false;
        // Compared with == against the shared label object, so a row whose column 1 holds an equal
        // but different string would count as descending.
        Object ascendObj = orderList.elementAt(0);
        for (int i = 0; i < v.size(); i++) {
            ViewBoxItem item = (ViewBoxItem)v.elementAt(i);
            if (item.getColumnValue(1) == ascendObj) {
                enableDescend = true;
            }
            else {
                enableAscend = true;
            }
            // Once the selection mixes both directions, both buttons are enabled and the scan
            // stops.
            if (enableAscend && enableDescend) break;
        }
        ascendPB.setEnabled(enableAscend);
        descendPB.setEnabled(enableDescend);
    }
    
    /**
     * sortList action and delete events need no response here; the empty bodies satisfy
     * ViewBoxListener.
     */
    public void viewBoxAction(ViewBoxEvent event) {
    }

    public void viewBoxDelete(ViewBoxEvent event) {
    }

    /**
     * Filters the cached criteria the same way fillLists does, then compares the count and each
     * position with SortObject.equals. For a cache of [X (column no longer present), A ascending]
     * and a screen of [A ascending], tmpSort becomes [A ascending] and the result is false.
     */
    public boolean changesMade() {
        // compare existing ViewBox contents with screen contents
        boolean changeMe = false;

        Vector v = sortList.getItemList();
        Vector tmpSort =  new Vector();
        boolean found = false;

        // before comparison,
        // strip out any leftover bogus criteria that used to be there
        for (int i = 0; i < sortCriteria.size(); i++) {
            found = false;
            SortObject so = (SortObject)sortCriteria.elementAt(i);
            String title = normalizeStr(so.getColumnName());
            for (int j = 0; j < titles.length; j++) {
                if (title.equals(titles[j])) {
                    found = true;
                    break;
                }
             }
             if (found) {
                 tmpSort.addElement(so);
             }
        }

        // A different count means rows were added or removed.
        if (v.size() != tmpSort.size()) return true;
        
        Vector tmpVec = new Vector(v.size());
        for (int i = 0; i < v.size(); i++) {
            tmpVec.addElement(((ViewBoxItem)v.elementAt(i)).getData());
        }

        for (int i = 0; i < tmpVec.size(); i++) {
            // The comparison is positional, so moving a row up or down alone counts as a change.
            if (!tmpVec.elementAt(i).equals(tmpSort.elementAt(i))) return true;
        }

        return false;
    }

    /**
     * Writes fresh SortObject copies in screen order to the target, so later setOrder calls on the
     * row data cannot alter what was stored. storeNew also makes the copies the new cache, which
     * changesMade and writeUserDefaults then use.
     */
    public void setVboxValues(boolean storeNew) {
        Vector tmpVec;
        
        // store values from list into temp vector
        Vector v = sortList.getItemList();
        tmpVec = new Vector(v.size());
        
        for (int i = 0; i < v.size(); i++) {
            SortObject so = (SortObject)((ViewBoxItem)v.elementAt(i)).getData();
            so = new SortObject(so.getColumnName(), so.getOrder(),
                    so.getColumnNumber());
            tmpVec.addElement(so);
        }

        // assign to viewBox
        if (viewBox != null) {
            // An empty list is stored as null rather than as an empty vector.
            if (tmpVec.size() == 0) {
                viewBox.setSortCriteria(null);
            }
            else {
                viewBox.setSortCriteria(tmpVec);
            }
        }
        else if (vboxItem != null) {
            if (tmpVec.size() == 0) {
                vboxItem.setSortCriteria(null);
            }
            else {
                vboxItem.setSortCriteria(tmpVec);
            }
        }

        // and keep this current in the cached object.
        if (storeNew == true) sortCriteria = tmpVec;
    }

    /**
     * Drops the on-screen edits by rebuilding both lists from the cache, then writes that cache
     * back to the target without replacing it.
     */
    public void resetVboxValues() {
        // clear and rebuild the lists from current ViewBox contents
        sortList.defer(true);
        sortList.removeAllItems();
        // The list must be cleared here because fillLists leaves the hidden list untouched when
        // there is nothing to hide.
        hiddenList.clear();

        fillLists();

        // Called after fillLists, so the target receives the rebuilt rows, which are the cache
        // minus criteria whose column is no longer present.
        setVboxValues(false);

        sortList.defer(false);
    }

    /**
     * Persists the cached sortCriteria, not the screen rows; call setVboxValues(true) first to
     * save the on-screen state. An empty or null cache is written as null under the same key.
     */
    public void writeUserDefaults(boolean saveIt) {
        // write out values to the UserDefaults
        if (viewBox != null) {
            if ((sortCriteria == null) || (sortCriteria.size() == 0)) {
                UserDefaults.setObject(viewBox.getUniqueName() + "Sort",
                        null, saveIt);
            }
            else {
                UserDefaults.setObject(viewBox.getUniqueName() + "Sort",
                        sortCriteria, saveIt);
            }
        }
        else if (vboxItem != null) {
            // A ViewBoxItem is keyed by its total name instead of a view box unique name.
            String totalName = vboxItem.getTotalName();
            if ((sortCriteria == null) || (sortCriteria.size() == 0)) {
                UserDefaults.setObject(totalName + "Sort",
                        null, saveIt);
            }
            else {
                UserDefaults.setObject(totalName + "Sort",
                        sortCriteria, saveIt);
            }
        }
    }

    // helper method

    protected void fillLists() {
        // fill the two lists from current sort criteria
        Vector hiddenVec = new Vector();
        // Collects the titles placed in the sort list, so the hidden list receives only the rest.
        Vector titleVec = new Vector();

        for (int i = 0; i < sortCriteria.size(); i++) {
            SortObject so = (SortObject)sortCriteria.elementAt(i);
            // Each row gets a copy, so ascend/descend edits change the copy and not the cached
            // object that changesMade compares against.
            so = new SortObject(so.getColumnName(), so.getOrder(),
                    so.getColumnNumber());
            String title = normalizeStr(so.getColumnName());

            // strip out any leftover bogus criteria that used to be there
            boolean found = false;
            for (int j = 0; j < titles.length; j++) {
                if (titles[j].equals(title)) {
                    found = true;
                }
            }
            // A criterion whose column no longer exists among the titles is skipped; it stays in
            // the cache until the next setVboxValues(true).
            if (!found) continue;

            // add it to the sort list
            titleVec.addElement(title);
            ViewBoxItem item = new ViewBoxItem(so, title);
            Vector v = new Vector(2);
            v.addElement(title);
            // The sort order is used as an index into orderList, so it must be ASCENDING or
            // DESCENDING.
            v.addElement(orderList.elementAt(so.getOrder()));
            item.setObjects(v);
            fieldView.createFieldItem(item);
            sortList.addItem(item);
        }

        // fill the hidden list with whatever's left
        Vector  tmpVec = new Vector();
        for (int i = 0; i < titles.length; i++) {
            // Preserves the order of titles, which the out button's reinsertion logic relies on.
            if (!titleVec.contains(titles[i])) {
                tmpVec.addElement(titles[i]);
            }
        }

        String[] hiddenStrs = new String[tmpVec.size()];
        for (int i = 0; i < tmpVec.size(); i++) {
            hiddenStrs[i] = (String)tmpVec.elementAt(i);
        }
        // With nothing to hide, the hidden list is left as it is, which is empty after
        // construction or after the clear in resetVboxValues.
        if (hiddenStrs.length > 0) {
            hiddenList.setItems(hiddenStrs);
        }

        // set the arrow-button enabled-ness
        inButton.setEnabled(false);
        outButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        ascendPB.setEnabled(false);
        descendPB.setEnabled(false);
    }

    protected void init() {
        // create the layout for this panel
        CglFormLayout   fl;
        fl = new CglFormLayout(this, this.getName());
        this.setLayout(fl);

        // create UI components
        CglLabel orderLabel = new CglLabel("orderLabel", this);
        addToParent(orderLabel);
        fl.setLeftToParent(orderLabel);
        fl.setTopToParent(orderLabel);

        // and direction panel
        CglPanel directionPanel = new CglPanel("directionPanel", this);
        addToParent(directionPanel);
        fl.setLeftToParent(directionPanel);
        fl.setRightParallelTo(directionPanel, orderLabel);
        fl.setCenterHorizontally(directionPanel);
        fl.setTopTo(directionPanel, orderLabel);
        fl.setBottomToParent(directionPanel);
        fl.setCenterVertically(directionPanel);

        // Shared preferred size for all four arrow buttons.
        Dimension arrowDims = new Dimension(25, 25);

        CglColumnLayout dirLayout = new CglColumnLayout();
        dirLayout.setPackingMode(CglColumnLayout.EQUALIZE_ALL);
        directionPanel.setLayout(dirLayout);
        upButton = new CglArrowButton("upButton", directionPanel, CglArrowButton.UP);
        upButton.setKeepSymetric(true);
        upButton.addActionListener(this);
        upButton.setPreferredSize(arrowDims);
        upButton.setEnabled(false);
        directionPanel.addToParent(upButton);
        downButton = new CglArrowButton("downButton", directionPanel, CglArrowButton.DOWN);
        downButton.setKeepSymetric(true);
        downButton.addActionListener(this);
        downButton.setEnabled(false);
        downButton.setPreferredSize(arrowDims);
        directionPanel.addToParent(downButton);

        CglLabel sortLabel = new CglLabel("sortLabel", this);
        addToParent(sortLabel);
        fl.setTopToParent(sortLabel);

        sortList = new ViewBox("sortList", this);
        // Row order here is the sort priority that setVboxValues writes out, so the list is not
        // given a default sort.
        sortList.setUseDefaultSort(false);
        sortList.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        sortList.setBorder(new BevelBorder(BevelBorder.LOWERED));
        sortList.setInitialSize(200, 200);
        sortList.addViewBoxListener(this);
        
        Vector v = new Vector(2);
        String title = ResourceFile.getString(ancestors, "columnTitle",
                "columnTitle");
        v.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        // Built before fillLists, which indexes orderList by each SortObject's order.
        orderList = new Vector(2);
        orderList.addElement(ResourceFile.getString(ancestors, "ascendStr"));
        orderList.addElement(ResourceFile.getString(ancestors, "descendStr"));
        title = ResourceFile.getString(ancestors, "orderTitle",
                "orderTitle");
        // The order column is list-typed, and orderList supplies its choices.
        v.addElement(new FilterObject(title, FilterObject.LIST_TYPE, orderList));
        sortList.setFilterObjects(v);

        fieldView = new FieldView(sortList);
        fieldView.setStretchLastColumn(true);
        fieldView.setAllowColumnMove(false);
        fieldView.setAllowColumnResize(false);
        // Header clicks, column moves and column resizes are all switched off, so only the panel's
        // own buttons change the rows.
        fieldView.setAllowColumnSort(false);
        sortList.setCurrentView(fieldView);
        addToParent(sortList);

        // establish constraints for the sort list
        fl.setTopTo(sortList, sortLabel, 5);
        fl.setLeftTo(sortList, orderLabel, 5);
        // The sort list ends at 60% of the width, and arrowLabel starts at 60%, dividing the panel
        // between the two lists.
        fl.setRightPercent(sortList, 60, 2);
        fl.setLeftParallelTo(sortLabel, sortList);
        fl.setRightParallelTo(sortLabel, sortList);

        CglPanel orderPanel = new CglPanel("orderPanel", this);
        orderPanel.setLayout(new CglRowLayout());
        addToParent(orderPanel);
        fl.setBottomToParent(orderPanel);
        fl.setLeftParallelTo(orderPanel, sortList);
        fl.setRightParallelTo(orderPanel, sortList);
        fl.setBottomTo(sortList, orderPanel);
        
        ascendPB = new CglButton("ascendPB", orderPanel);
        ascendPB.addActionListener(this);
        orderPanel.addToParent(ascendPB);

        descendPB = new CglButton("descendPB", orderPanel);
        descendPB.addActionListener(this);
        orderPanel.addToParent(descendPB);

        CglLabel arrowLabel = new CglLabel("arrowLabel", this);
        addToParent(arrowLabel);
        fl.setTopToParent(arrowLabel);
        fl.setLeftPercent(arrowLabel, 60, 2);

        // and arrow panel

        CglPanel arrowPanel = new CglPanel("arrowPanel", this);
        addToParent(arrowPanel);
        fl.setTopTo(arrowPanel, arrowLabel);
        fl.setBottomToParent(arrowPanel);
        fl.setCenterVertically(arrowPanel);
        fl.setLeftParallelTo(arrowPanel, arrowLabel);
        fl.setRightParallelTo(arrowPanel, arrowLabel);
        fl.setCenterHorizontally(arrowPanel);

        CglColumnLayout arrowLayout = new CglColumnLayout();
        arrowLayout.setPackingMode(CglColumnLayout.EQUALIZE_ALL);
        arrowPanel.setLayout(arrowLayout);
        // Points left because it moves titles from the hidden list on the right into the sort list
        // on the left; outButton points the other way.
        inButton = new CglArrowButton("inButton", arrowPanel, CglArrowButton.LEFT);
        inButton.setKeepSymetric(true);
        inButton.addActionListener(this);
        inButton.setEnabled(false);
        inButton.setPreferredSize(arrowDims);
        arrowPanel.addToParent(inButton);
        outButton = new CglArrowButton("outButton", arrowPanel, CglArrowButton.RIGHT);
        outButton.setKeepSymetric(true);
        outButton.addActionListener(this);
        outButton.setEnabled(false);
        outButton.setPreferredSize(arrowDims);
        arrowPanel.addToParent(outButton);

        CglLabel hiddenLabel = new CglLabel("hiddenLabel", this);
        addToParent(hiddenLabel);
        fl.setTopToParent(hiddenLabel);
        hiddenList = new CglList("hiddenList", this, 5, true);
        hiddenList.addItemListener(this);
        addToParent(hiddenList);
        fl.setTopTo(hiddenList, hiddenLabel, 5);
        fl.setLeftTo(hiddenList, arrowLabel, 5);
        fl.setRightToParent(hiddenList);
        fl.setBottomToParent(hiddenList);
        fl.setLeftParallelTo(hiddenLabel, hiddenList);
        fl.setRightParallelTo(hiddenLabel, hiddenList);

        // Runs only after every button exists, because fillLists sets their enabled state.
        fillLists();
    }

    /**
     * Turns newlines into spaces and trims the ends, so "Due\nDate " becomes "Due Date"; a null
     * name throws NullPointerException.
     */
    protected String normalizeStr(String colName) {
        return colName.replace('\n', ' ').trim();
    }
}
