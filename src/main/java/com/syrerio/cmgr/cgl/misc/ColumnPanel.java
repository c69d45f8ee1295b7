package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglArrowButton;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.FieldView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * This panel controls all the possible column display and ordering in a FieldView.
 *  
 */
class ColumnPanel extends CglPanel implements ActionListener, ItemListener,
        VBOptionsPanelInterface {

    /**
     * Default constructor.
     * 
     * @param myParent Parent of this component.
     * @param view FieldView associated with this.
     */
    public ColumnPanel(CglContainer myParent, FieldView view) {
        super("ColumnPanel", myParent);

        //
        // Build the panel.
        //
        init(view);
    }

    /**
     * Method to handle the in, out, up and down buttons.
     * 
     * @param event Action event.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == inButton) {
            String[] selStrs = hiddenList.getSelectedStrings();
            if ((selStrs == null) || (selStrs.length == 0)) {
                inButton.setEnabled(false);
                return;
            }
            // Deferring is done only after the empty-selection check, so the early return above
            // leaves no list deferred.
            hiddenList.defer(true);
            columnList.defer(true);
            for (int i = 0; i < selStrs.length; i++) {
                hiddenList.remove(selStrs[i]);
                columnList.addItem(selStrs[i]);
            }
            hiddenList.defer(false);
            columnList.defer(false);
            int[] indexes = columnList.getSelectedIndexes();
            // Items added by the in button go to the end of the shown list, so a single selected
            // item may no longer be last and the down button is re-evaluated.
            if (indexes.length == 1) {
                downButton.setEnabled(indexes[0] < columnList.countItems() - 1);
            }
        } else if (event.getSource() == outButton) {
            String[] selStrs = columnList.getSelectedStrings();
            if ((selStrs == null) || (selStrs.length == 0)) {
                outButton.setEnabled(false);
                return;
            }
            // Deferring is done only after the empty-selection check, so the early return above
            // leaves no list deferred.
            hiddenList.defer(true);
            columnList.defer(true);

            //
            // Loop over selected strings in order
            // to put them back in the same sorted
            // order they were before displaying them.
            // Count the hidden titles that come before
            // each one to find its insert position.
            //
            for (int i = 0; i < selStrs.length; i++) {
                // A selected string that matches no title is removed from the shown list and never
                // added to the hidden list, so it drops out of both.
                columnList.remove(selStrs[i]);
                int addIndex = 0;
                // Titles are matched by string value, so two columns with the same trimmed name
                // both resolve to the first matching index.
                for (int j = 0; j < titles.length; j++) {
                    if (titles[j].equals(selStrs[i])) {
                        // addIndex counts the titles that precede this one in titles order and are
                        // already in hiddenList, so the column goes back to its titles-order slot.
                        // Example: titles A,B,C,D with A and D hidden; restoring C gives addIndex
                        // 1, so the list becomes A,C,D. Hiding several columns at once works
                        // because each one is inserted before the next one is placed.
                        hiddenList.addItem(selStrs[i], addIndex);
                        break;
                    } else if (hiddenList.getItemIndex(titles[j]) != -1)
                        addIndex++;
                }
            }
            hiddenList.defer(false);
            columnList.defer(false);
        } else if (event.getSource() == upButton) {
            int index = columnList.getSelectedIndex();
            // Index 0 cannot move up, and -1 means nothing or more than one item is selected.
            if (index < 1) return;
            String selColumn = columnList.getItem(index);
            columnList.delItem(index);
            // The pre-decrement reinserts the item one slot higher and leaves index pointing at it
            // for the reselect.
            columnList.addItem(selColumn, --index);
            columnList.select(index, true);
        } else if (event.getSource() == downButton) {
            int index = columnList.getSelectedIndex();
            int count = columnList.countItems();
            // The last item cannot move down. A negative index means there is no single selection.
            if ((index < 0) || (index >= count - 1)) return;
            String selColumn = columnList.getItem(index);
            columnList.delItem(index);
            // The pre-increment reinserts the item one slot lower, and index then refers to its
            // new position for the reselect.
            columnList.addItem(selColumn, ++index);
            columnList.select(index);
        }
    }

    /**
     * Called when an item is selected in a list.
     * 
     * @param event Item event.
     */
    public void itemStateChanged(ItemEvent event) {

        //
        // If hidden column being selected, see
        // if we need to make the in button enabled.
        //
        if (event.getSource() == hiddenList) {
            int[] indexes = hiddenList.getSelectedIndexes();
            if ((indexes != null) && (indexes.length != 0))
                inButton.setEnabled(true);
            else
                inButton.setEnabled(false);
        }

        //
        // If shown column being selected, see
        // if we need to make the out button enabled.
        //
        else if (event.getSource() == columnList) {
            int[] indexes = columnList.getSelectedIndexes();
            if ((indexes != null) && (indexes.length != 0)) {
                outButton.setEnabled(true);
                // Up and down only act on a single selection, so a multiple selection disables
                // both.
                if (indexes.length == 1) {
                    // Enable up only when the item is not first, and down only when it is not
                    // last, matching the guards in actionPerformed.
                    upButton.setEnabled(indexes[0] > 0);
                    downButton.setEnabled(indexes[0] < columnList.countItems() - 1);
                } else {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
            } else {
                outButton.setEnabled(false);
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            }
        }
    }

    /**
     * This will return true if changes have been made that should be saved, or
     * false if no changes have been made since the last save.
     * 
     * @return Returns true if the view has changed since we last saved it.
     */
    public boolean changesMade() {
        boolean changeMe = false;

        //
        // Get changes to display from the list GUI.
        //
        String[] strs = columnList.getItemsStrings();

        //
        // If they differ in number return true.
        //
        if (visibleColumns.size() != strs.length) return true;

        //
        // Need to walk through and compare the new values.
        // Add each one to the vector being built.
        //
        Vector tmpVec = new Vector(strs.length);
        // Each shown string is mapped to its position in titles. A string with no matching title
        // adds nothing, which the size check below detects.
        for (int i = 0; i < strs.length; i++) {
            for (int j = 0; j < titles.length; j++) {
                if (titles[j].equals(strs[i])) {
                    tmpVec.addElement(new Integer(j));
                    break;
                }
            }
        }

        //
        // Make sure some didn't get lost in mapping.
        //
        if (tmpVec.size() != visibleColumns.size()) return true;

        for (int i = 0; i < tmpVec.size(); i++) {
            // The order counts as well as the membership, so the same columns in a new order still
            // report a change.
            if (tmpVec.elementAt(i).equals(visibleColumns.elementAt(i)) == false) return true;
        }

        return false;
    }

    /**
     * Action to apply things. If storeNew is true the new order is also kept
     * as the current one.
     * 
     * @param storeNew Flag to keep the applied column order
     */
    public void setVboxValues(boolean storeNew) {

        //
        // Get changes to display from the list GUI.
        //
        String[] strs = columnList.getItemsStrings();

        //
        // See about every entry in the list to make
        // sure it is in the order they show.
        //
        Vector tmpVec = new Vector(strs.length);
        // This uses the same string-to-index mapping as changesMade. The resulting Vector holds
        // Integer indexes into titles, in shown order.
        for (int i = 0; i < strs.length; i++) {
            for (int j = 0; j < titles.length; j++) {
                if (titles[j].equals(strs[i])) {
                    tmpVec.addElement(new Integer(j));
                    break;
                }
            }
        }

        //
        // Tell the VBox to show the columns accordingly.
        //
        view.setColumnOrder(tmpVec);
        // When storeNew is false the view changes but visibleColumns keeps the saved order, so
        // changesMade still reports the difference and a reset can restore it.
        if (storeNew) visibleColumns = tmpVec;
    }

    /**
     * Action to reset things.
     */
    public void resetVboxValues() {

        //
        // Need to clear the lists of values and fill they back up.
        //
        columnList.clear();
        hiddenList.clear();
        // fillLists rebuilds from visibleColumns, so any unapplied edits in the lists are
        // discarded.
        fillLists();

        //
        // Apply the restored order to the view.
        //
        setVboxValues(false);
    }

    /**
     * Method to write user defaults after changes have happened.
     * 
     * @param saveIt Flag passed on to the UserDefaults when setting the value.
     */
    public void writeUserDefaults(boolean saveIt) {

        //
        // Save column order in the UserDefaults.
        //
        String viewBoxName = view.getViewBox().getUniqueName();
        // An empty order is written as null rather than as an empty Vector.
        if (visibleColumns.size() == 0)
            UserDefaults.setObject(viewBoxName + "ColumnOrder", null, saveIt);
        else
            UserDefaults.setObject(viewBoxName + "ColumnOrder", visibleColumns, saveIt);
    }

    //
    // Protected methods.
    //

    /**
     * This method fills up the two lists with columns still visible and those
     * that have been hidden.
     */
    protected void fillLists() {

        //
        // Loop over the columns visible.
        //
        Vector tmpVec = new Vector();
        // Indexes at or beyond titles.length are skipped, so a stored order from a view with more
        // columns does not fail. The hidden pass below only walks valid indexes, so those stale
        // entries never show up as hidden either.
        for (int i = 0; i < visibleColumns.size(); i++) {
            Integer visCol = (Integer) visibleColumns.elementAt(i);

            //
            // Make sure it maps into the titles.
            //
            if (visCol.intValue() < titles.length)
                tmpVec.addElement(titles[visCol.intValue()]);
        }

        //
        // Add the new list to the shown list in the GUI.
        //
        String[] shownStrs = new String[tmpVec.size()];
        for (int i = 0; i < tmpVec.size(); i++)
            shownStrs[i] = (String) tmpVec.elementAt(i);

        //
        // Loop over the column currently not visible.
        //
        tmpVec.removeAllElements();
        for (int i = 0; i < titles.length; i++) {
            Integer tmpInt = new Integer(i);
            // Hidden columns are listed in titles order. actionPerformed relies on this order when
            // it reinserts columns.
            if (visibleColumns.contains(tmpInt) == false) tmpVec.addElement(titles[i]);
        }

        //
        // Add the new list to the hidden list in the GUI.
        //
        String[] hiddenStrs = new String[tmpVec.size()];
        for (int i = 0; i < tmpVec.size(); i++)
            hiddenStrs[i] = (String) tmpVec.elementAt(i);

        //
        // Set the values in the GUI lists.
        //
        if (hiddenStrs.length > 0) hiddenList.setItems(hiddenStrs);
        if (shownStrs.length > 0) columnList.setItems(shownStrs);
        // All buttons start disabled because the rebuilt lists have no selection.
        inButton.setEnabled(false);
        outButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
    }

    /**
     * Method to build the GUI.
     * 
     * @param view FieldView we are working with.
     */
    protected void init(FieldView view) {

        // The field is set before anything else because fillLists and the listeners read it.
        this.view = view;

        //
        // Initialize the titles for the view.
        //
        Vector filterObjs = view.getViewBox().getFilterObjects();
        if (filterObjs != null) {
            titles = new String[filterObjs.size()];
            for (int i = 0; i < filterObjs.size(); i++) {
                titles[i] = ((FilterObject) filterObjs.elementAt(i)).getColumnName();
                // Newlines in multi-line column headers become spaces and the result is trimmed,
                // so titles match the single-line list entries compared by equals.
                titles[i] = titles[i].replace('\n', ' ').trim();
            }
        } else
            titles = new String[0];

        //
        // Try to get column order from the FieldView.
        //
        visibleColumns = view.getColumnOrder();

        //
        // Form layout for this.
        //
        CglFormLayout fl = new CglFormLayout(this, getName());
        setLayout(fl);

        //
        // Title label.
        //
        CglLabel orderLabel = new CglLabel("orderLabel", this);
        addToParent(orderLabel);
        fl.setLeftToParent(orderLabel);
        fl.setTopToParent(orderLabel);

        //
        // Panel for the up and down buttons.
        //
        CglPanel directionPanel = new CglPanel("directionPanel", this);
        addToParent(directionPanel);
        fl.setLeftToParent(directionPanel);
        fl.setRightParallelTo(directionPanel, orderLabel);
        fl.setCenterHorizontally(directionPanel);
        fl.setTopTo(directionPanel, orderLabel);
        fl.setBottomToParent(directionPanel);
        fl.setCenterVertically(directionPanel);

        //
        // Column layout for the up and down buttons.
        //
        CglColumnLayout dirLayout = new CglColumnLayout();
        dirLayout.setPackingMode(CglColumnLayout.EQUALIZE_ALL);
        directionPanel.setLayout(dirLayout);

        //
        // Handle up button.
        //
        upButton = new CglArrowButton("upButton", directionPanel, CglArrowButton.UP);
        upButton.addActionListener(this);
        upButton.setKeepSymetric(true);
        upButton.setPreferredSize(new Dimension(25, 25));
        upButton.setEnabled(false);
        directionPanel.addToParent(upButton);

        //
        // Handle down button.
        //
        downButton = new CglArrowButton("downButton", directionPanel, CglArrowButton.DOWN);
        downButton.addActionListener(this);
        downButton.setEnabled(false);
        downButton.setKeepSymetric(true);
        downButton.setPreferredSize(new Dimension(25, 25));
        directionPanel.addToParent(downButton);

        //
        // Label for column list.
        //
        CglLabel columnLabel = new CglLabel("columnLabel", this);
        addToParent(columnLabel);
        fl.setTopToParent(columnLabel);

        //
        // List containing columns in order.
        //
        columnList = new CglList("columnList", this, 5, true);
        columnList.addItemListener(this);
        addToParent(columnList);
        fl.setTopTo(columnList, columnLabel, 5);
        fl.setLeftTo(columnList, orderLabel, 5);
        // The shown list ends at the 50 percent line and the arrow label starts there, which
        // splits the panel into two halves.
        fl.setRightPercent(columnList, 50, 2);
        fl.setBottomToParent(columnList);
        fl.setLeftParallelTo(columnLabel, columnList);
        fl.setRightParallelTo(columnLabel, columnList);

        //
        // Arrow label.
        //
        CglLabel arrowLabel = new CglLabel("arrowLabel", this);
        addToParent(arrowLabel);
        fl.setTopToParent(arrowLabel);
        fl.setLeftPercent(arrowLabel, 50, 2);

        //
        // Panel containing in and out buttons.
        //
        CglPanel arrowPanel = new CglPanel("arrowPanel", this);
        addToParent(arrowPanel);
        fl.setTopTo(arrowPanel, arrowLabel);
        fl.setBottomToParent(arrowPanel);
        fl.setCenterVertically(arrowPanel);
        fl.setLeftParallelTo(arrowPanel, arrowLabel);
        fl.setRightParallelTo(arrowPanel, arrowLabel);
        fl.setCenterHorizontally(arrowPanel);

        //
        // Layout to hold buttons.
        //
        CglColumnLayout arrowLayout = new CglColumnLayout();
        arrowLayout.setPackingMode(CglColumnLayout.EQUALIZE_ALL);
        arrowPanel.setLayout(arrowLayout);

        //
        // In button.
        //
        inButton = new CglArrowButton("inButton", arrowPanel, CglArrowButton.LEFT);
        inButton.addActionListener(this);
        inButton.setKeepSymetric(true);
        inButton.setEnabled(false);
        inButton.setPreferredSize(new Dimension(25, 25));
        arrowPanel.addToParent(inButton);

        //
        // Out Button.
        //
        outButton = new CglArrowButton("outButton", arrowPanel, CglArrowButton.RIGHT);
        outButton.addActionListener(this);
        outButton.setEnabled(false);
        outButton.setKeepSymetric(true);
        outButton.setPreferredSize(new Dimension(25, 25));
        arrowPanel.addToParent(outButton);

        //
        // Label for hidden list.
        //
        CglLabel hiddenLabel = new CglLabel("hiddenLabel", this);
        addToParent(hiddenLabel);
        fl.setTopToParent(hiddenLabel);

        //
        // List containing hidden columns.
        //
        hiddenList = new CglList("hiddenList", this, 5, true);
        hiddenList.addItemListener(this);
        addToParent(hiddenList);
        fl.setTopTo(hiddenList, hiddenLabel, 5);
        fl.setLeftTo(hiddenList, arrowLabel, 5);
        fl.setRightToParent(hiddenList);
        fl.setBottomToParent(hiddenList);
        fl.setLeftParallelTo(hiddenLabel, hiddenList);
        fl.setRightParallelTo(hiddenLabel, hiddenList);

        //
        // Fill up the lists.
        //
        fillLists();
    }

    //
    // Protected members.
    //
    protected String[] titles;

    protected Vector visibleColumns;

    protected CglList columnList;

    protected CglArrowButton upButton;

    protected CglArrowButton downButton;

    protected CglArrowButton inButton;

    protected CglArrowButton outButton;

    protected CglList hiddenList;

    protected FieldView view;
}
