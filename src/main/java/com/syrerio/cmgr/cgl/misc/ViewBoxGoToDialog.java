/*
 * Runs a find over a ViewBox's items and reports the matches. The constructor builds the form and
 * the search buttons, and actionPerformed routes each button to a find method. Each find method
 * copies the checkbox states into fields and then calls findObjects. findObjects walks the items
 * (all of them, or the descendants of the item given to setData) from just past the last match. It
 * tests each visible item against the filter panel's expression, then selects, reveals and focuses
 * what it found. The fields parentItem and lastSearchMatch carry state between searches;
 * viewBoxDelete clears that state or closes the dialog when items it depends on are deleted.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.View;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.border.EtchedBorder;

/** Dialog used to find ViewBox objects.
  */
public class ViewBoxGoToDialog extends CglFrame implements ViewBoxListener {
    /**
     * Root of the search; when null, findObjects searches all of viewBox's items rather than this
     * item's descendants. Only setData sets it, and only for outline views.
     */
    private ViewBoxItem parentItem = null;
    /**
     * Step added to the index on each iteration: 1 for forward searches, -1 for
     * findPreviousObject.
     */
    private int         searchDir = 1;
    /**
     * Match that the next single search starts after; null means starting fresh. It is cleared by
     * first and find-all searches, by a non-wrapping search that runs off an end, and when the
     * matched item is deleted.
     */
    private ViewBoxItem lastSearchMatch = null;
    /**
     * True when the view box's current view at construction is an outline or outline-detail view;
     * it decides whether searchObjTF and expandHiddenCB are created, so both stay null otherwise.
     */
    private boolean hasOutline = false;
    /**
     * These four options are refreshed from the checkboxes, or set to fixed values for find-all,
     * before each search; the initial values seed the checkbox states in the constructor.
     */
    private boolean findAll = false;
    private boolean selectWhenFound = true;
    private boolean wrap = true;
    private boolean expandHidden = true;

    private ViewBox viewBox = null;

    private CglButton      findAllPB;
    private CglButton      firstPB;
    private CglButton      nextPB;
    private CglButton      prevPB;
    private CglLabel       introLabel = null;
    private CglTextField   searchObjTF = null;
    private FilterPanel    filterPanel = null;
    private CglTextField   foundTF = null;
    private CglCheckbox    selectCB = null;
    private CglCheckbox    wrapCB = null;
    private CglCheckbox    expandHiddenCB = null;

    /** Constructor.
      * Supply the ViewBox that this dialog will search.
      * @param frame The parent frame.
      * @param viewBox The ViewBox to search.
      */
    public ViewBoxGoToDialog(CglFrame frame, ViewBox viewBox) {
        super("ViewBoxGoToDialog", frame);
        this.viewBox = viewBox;

        CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "ViewBoxGoToDialog", true);
        workPanel.setLayout(fl);

        introLabel = new CglLabel("introLabel", workPanel);
        // The intro text is replaced by a parameterized message naming the view box only when its
        // label differs from its name; otherwise the label is left as constructed.
        if (!viewBox.getLabelString().equals(viewBox.getName())) {
	        introLabel.setText(ResourceFile.getParameterizedString(ancestors, "introStr", 
	        		viewBox.getLabelString(), "introStr %s"));
	    }
        workPanel.addToParent(introLabel);
        fl.setTopToParent(introLabel);
        fl.setLeftToParent(introLabel);
        fl.setRightToParent(introLabel);

        View view = viewBox.getCurrentView();
        if (view instanceof OutlineView || view instanceof OutlineDetailView) {
            hasOutline = true;
        }

        // Only outline views get the read-only field showing whose subtree is searched.
        if (hasOutline) {
            CglLabel searchObjLabel = new CglLabel("searchObjLabel", workPanel);
            workPanel.addToParent(searchObjLabel);
            searchObjTF = new CglTextField("searchObjTF", workPanel);
            searchObjTF.setEditable(false);
            workPanel.addToParent(searchObjTF);
            fl.relateItems(searchObjLabel, searchObjTF, introLabel, true);
        }

        CglLabel foundLabel = new CglLabel("foundLabel", workPanel);
        workPanel.addToParent(foundLabel);
        foundTF = new CglTextField("foundTF", workPanel);
        foundTF.setEditable(false);
        workPanel.addToParent(foundTF);
        // The found field is pinned to the bottom, and the checkboxes are stacked upward from it;
        // the filter panel fills the space between the top widgets and the select checkbox.
        fl.relateItems(foundLabel, foundTF, null, true);
        fl.setBottomToParent(foundTF);
        fl.setTopToNone(foundTF);

        wrapCB = new CglCheckbox("wrapCB", workPanel);
        wrapCB.setSelected(wrap);
        workPanel.addToParent(wrapCB);
        fl.setBottomTo(wrapCB, foundTF, 5);
        fl.setLeftParallelTo(wrapCB, foundTF);
        selectCB = new CglCheckbox("selectCB", workPanel);
        selectCB.setSelected(selectWhenFound);
        workPanel.addToParent(selectCB);
        fl.setLeftParallelTo(selectCB, foundTF);
        fl.setBottomTo(selectCB, wrapCB, 2);

        if (hasOutline) {
	        expandHiddenCB = new CglCheckbox("expandHiddenCB", workPanel);
	        expandHiddenCB.setSelected(expandHidden);
	        workPanel.addToParent(expandHiddenCB);
	        fl.setBottomTo(expandHiddenCB, wrapCB, 2);
	        // Placed to the right of the select checkbox, on the same row above the wrap checkbox.
	        fl.setLeftTo(expandHiddenCB, selectCB, 15);
        }

        filterPanel = new FilterPanel(workPanel, viewBox, null, false);
        filterPanel.setBorder(new EtchedBorder());
        workPanel.addToParent(filterPanel);
        // The filter panel hangs below the search-object field when it exists, else below the
        // intro label.
        if (searchObjTF != null) {
            fl.setTopTo(filterPanel, searchObjTF, 5);
        } else {
            fl.setTopTo(filterPanel, introLabel, 5);
        }
        fl.setLeftToParent(filterPanel);
        fl.setRightToParent(filterPanel);
        fl.setBottomTo(filterPanel, selectCB, 5);

        addButtonPanel();
        // OK and Apply are dropped, leaving the four search buttons added here, whose clicks
        // actionPerformed routes to the find methods.
        removeButtonFromButtonPanel(okButton);
        removeButtonFromButtonPanel(applyButton);
        findAllPB = addButtonToButtonPanel("findAllPB");
        findAllPB.addActionListener(this);
        firstPB = addButtonToButtonPanel("firstPB");
        firstPB.addActionListener(this);
        nextPB = addButtonToButtonPanel("nextPB");
        nextPB.addActionListener(this);
        prevPB = addButtonToButtonPanel("prevPB");
        prevPB.addActionListener(this);
    }

    /**
      * Set the item whose descendents are searched.
      */
    public void setData(ViewBoxItem vitem) {
        // Accepted only in outline dialogs and only for items of this same view box; anything
        // else, including null, clears the field and the subtree when the field exists, so the
        // whole list is searched.
        if (vitem != null && hasOutline && vitem.getViewBox() == viewBox) {
            parentItem = vitem;
            searchObjTF.setText(vitem.getName());
        } else {
            if (searchObjTF != null) {
                searchObjTF.setText("");
                parentItem = null;
            }
        }
    }

    /** Find the first object that matches the criteria.
      */
    public void findFirstObject() {
        // Forgetting the last match makes the walk start at index 0.
        lastSearchMatch = null;
        searchDir = 1;
        findSingleObject();
    }

    /** Find the next object that matches the criteria.
      */
    public void findNextObject() {
        searchDir = 1;
        findSingleObject();
    }

    /** Find the previous object that matches the criteria.
      */
    public void findPreviousObject() {
        // Steps back from the last match; with no last match the first step lands on -2, and only
        // wrap moves it to the last item.
        searchDir = -1;
        findSingleObject();
    }

    /* set params and find one object that meets criteria */
    private void findSingleObject() {
        findAll = false;
        if (hasOutline) {
            // expandHiddenCB exists only for outline views, so other views never expand
            // undisplayed items here.
            expandHidden = expandHiddenCB.isSelected();
        } else {
            expandHidden = false;
        }
        selectWhenFound = selectCB.isSelected();
        wrap = wrapCB.isSelected();
        findObjects();
    }

    /** Find all objects that match the criteria.
      */
    public void findAllObjects() {
        lastSearchMatch = null;
        searchDir = 1;
        findAll = true;
        // Find-all always selects matches, expands undisplayed ones in outline views, and never
        // wraps, so the walk runs once from index 0 to the end.
        selectWhenFound = true;
        expandHidden = hasOutline;
        wrap = false;
        findObjects();
    }

    /** Find objects that meet findAll and searchDir.
      */
    public void findObjects() {
        Vector searchItems = null;
        Vector foundItems = new Vector();

        if (parentItem != null) {
            // Descendants of the chosen item, or every item; a null list is replaced by an empty
            // one so the loop is skipped.
            searchItems = parentItem.getDescendents();
        } else {
            searchItems = viewBox.getItems();
        }
        if (searchItems == null) {
            searchItems = new Vector();
        }
        // The selection is cleared before searching, so when nothing matches, nothing stays
        // selected.
        if (selectWhenFound) {
            viewBox.deselectAll();
        }
        int max_index = searchItems.size() - 1;
        int searchIndex = -1;
        if (lastSearchMatch != null) {
            // A last match that is no longer in the list gives -1, the same as a fresh start.
            searchIndex = searchItems.indexOf(lastSearchMatch);
        }
        int startIndex = 0;
        ViewBoxItem foundItem = null;
        boolean done = false;
        boolean first_pass = true;

        // A null filter means no criteria, so every visible item matches.
        Expression filter = filterPanel.getFilterCriteria();

        // nothing to search when there are no items
        while (!done && max_index >= 0) {
            // Example with 5 items (max_index 4), the last match at 3 and a forward search: index
            // 4 is tried and recorded as startIndex, then 5 wraps to 0, then 1, 2 and 3 are tried;
            // on reaching 4 again the walk ends.
            searchIndex = searchIndex + searchDir;
            if (searchIndex < 0) {
                if (searchDir < 0) {
                    if (wrap) {
                        searchIndex = max_index;
                    } else {
                        // Without wrap, running off either end stops the search; the out-of-range
                        // index then clears lastSearchMatch below.
                        break;
                    }
                } else {
                    searchIndex = 0;
                }
            } else if (searchIndex > max_index) {
                if (searchDir > 0) {
                    if (wrap) {
                        searchIndex = 0;
                    } else {
                        break;
                    }
                } else {
                    searchIndex = max_index;
                }
            }
            ViewBoxItem vitem = (ViewBoxItem)searchItems.elementAt(searchIndex);
            // Items with isVisible false are skipped; visible items that are not displayed can
            // still match, and are shown through ensureShown when expandHidden is set.
            if (vitem.isVisible() && (filter == null || filter.evalBoolean(vitem))) {
                foundItems.addElement(vitem);
                if (expandHidden && !vitem.isDisplayed()) {
                    viewBox.ensureShown(vitem);
                }
                // foundItem keeps the first match; it is the item scrolled to and focused.
                if (foundItem == null) {
                    foundItem = vitem;
                }
                // A single search stops at the first match and keeps it as the starting point for
                // next and previous.
                if (!findAll) {
                    done = true;
                    lastSearchMatch = vitem;
                }
            }

            if (first_pass) {
                first_pass = false;
                startIndex = searchIndex;
            } else if (searchIndex == startIndex) {
                break;
            }
        }
        // Also true for an empty list, where searchIndex stays at -1.
        if (searchIndex < 0 || searchIndex > max_index) {
            lastSearchMatch = null;
        }

        int foundCount = foundItems.size();
        if (foundCount > 0) {
            // One match shows its name; several show the count message.
            if (foundCount == 1) {
                foundTF.setText(foundItem.getName());
            } else {
                foundTF.setText(ResourceFile.getParameterizedString(ancestors, "foundMsg", 
                		Integer.toString(foundCount), "foundMsg: %s"));
            }
            if (selectWhenFound) {
                viewBox.selectItems(foundItems);
            }
            viewBox.ensureVisible(foundItem);
            viewBox.setFocusItem(foundItem);
        } else {
            foundTF.setText(ResourceFile.getString(ancestors, "notFoundMsg"));
        }
    }

    /** ActionPerformed.
      */
    @Override
	public void actionPerformed(ActionEvent e) {
        // Any other source goes to the superclass handler.
        Object src = e.getSource();
        if (src == findAllPB) {
            findAllObjects();
        } else if (src == firstPB) {
            findFirstObject();
        } else if (src == nextPB) {
            findNextObject();
        } else if (src == prevPB) {
            findPreviousObject();
        } else {
            super.actionPerformed(e);
        }
    }

    //---------- ViewBoxListener methods ----------

    /** Respond to selected objects.
      */
	@Override
	public void viewBoxSelect(ViewBoxEvent event) {}

    /** Respond to selected double-clicked objects.
      */
	@Override
	public void viewBoxAction(ViewBoxEvent event) {}

    /** Respond to recent deletions.
      */
	@Override
	public void viewBoxDelete(ViewBoxEvent event) {
		// The event's selected items are the items just deleted; a null list means there is
		// nothing to check.
		Vector v = event.getSelectItems();
		if (v == null) {
			return;
		}
		for (int i = 0; i < v.size(); i++) {
			ViewBoxItem item = (ViewBoxItem) v.elementAt(i);
			// Dropping a deleted last match makes the next single search start over.
			if (lastSearchMatch == item) {
				lastSearchMatch = null;
			}
			if (isAncestor(item)) {
				closeNow(); // if ancestor gets deleted, so do we!
			}
		}
	}

    /** Search the hierarchy for the given item.
      */
    private boolean isAncestor(ViewBoxItem item) {
        // This walks up from parentItem through its parents to see whether item is parentItem or
        // one of its ancestors. With a null parentItem it never matches, because the walk starts
        // at null and compares nothing.
		ViewBoxItem newItem = parentItem;
		while (newItem != null) {
			if (newItem == item) {
				return true;
			}
			newItem = newItem.getParent();
		}
		return false;
    }
}
