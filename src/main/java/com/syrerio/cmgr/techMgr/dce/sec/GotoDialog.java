package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.OutlineView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The GotoDialog allows the user to find objects and *make them visible*
 * if necessary. Organizations, groups and principals/ERAs can be searched.
 *
 * CODING NOTE:  The ViewBox is deferred while displaying the results.
 *	         If this becomes a problem easily remove the 'defer(true/false)'
 *               calls.
 */

public class GotoDialog extends CglFrame implements ActionListener,
                                                    DocumentListener,
                                                    ItemListener {
	SecurityManager secMgr;		// the security manager that created this dialog
 	CglButton findAllPB;
 	CglButton findFirstPB;
 	CglButton findNextPB;
 	CglButton findPreviousPB;
 	CglRadioButton searchOrgsCB;
 	CglRadioButton searchGroupsCB;
 	CglRadioButton searchPrincERACB;
 	CglTextField searchNameTF;
 	CglCheckbox caseSensitiveCB;
 	CglCheckbox exactMatchCB;

        // "private" local variables
        ViewBox vbox;          // the ViewBox that we are to operate on
        Vector items;          // the Vector containing the ViewBoxItems to search
        int size;              // the size of the Vector
        String searchName;     // the name to search for
        /**
         * Holds the cursor between clicks, so Find Next and Find Previous resume from the last
         * match rather than from the start of the list.
         */
        int index = 0;         // the last index in the Vector where we found a match
        boolean objectFound;   // set 'true' as soon as an object is found

        // search flags
        boolean caseSensitive; // case sensitivity switch
        boolean exactMatch;    // exact match switch

 	static final int FINDALL = 1;
 	static final int FINDFIRST = 2;
 	static final int FINDNEXT = 3;
 	static final int FINDPREVIOUS = 4;

        // if we are cycling using "Find Next" or "Find Previous" this
        // is used to make sure we search the entire list regardless
        // of starting position
        boolean firstTime;

        /**
         * Picks which cell's group and organization roots are searched; for principals/ERAs it
         * must equal the open item's cell, or no list is taken.
         */
        String cellName = null;	// target cell name
        private boolean processingItem = false;

        String notFoundStr;
	String noOrgsToSearch;
	String noGroupsToSearch;
	String noPrincERAToSearch;


	/**
	 * Constructor
	 */
	public GotoDialog(CglFrame parent, SecurityManager sMgr, String cellName) {
		super("GotoDialog", parent);
       		secMgr = sMgr;
       		this.cellName = cellName;
       		// Hidden rather than disposed, so the dialog and its search position survive a close
       		// and reopen.
       		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		notFoundStr = ResourceFile.getString(ancestors, "notFoundStr");
		noOrgsToSearch = ResourceFile.getString(ancestors, "noOrgsToSearch");
		noGroupsToSearch = ResourceFile.getString(ancestors, "noGroupsToSearch");
		noPrincERAToSearch = ResourceFile.getString(ancestors, "noPrincERAToSearch");
		// create a formLayout
		CglFormLayout formLayout = new CglFormLayout(workPanel, "formLayout");
		workPanel.setLayout(formLayout);

		// create a buttonPanel and add the required "Find" buttons
		addButtonPanel();
		// Only the Find buttons and the remaining default buttons stay in the button row; OK and
		// Apply do nothing here.
		removeButtonFromButtonPanel(okButton);
		removeButtonFromButtonPanel(applyButton);
		findAllPB = addButtonToButtonPanel("findAllPB");
		findAllPB.addActionListener(this);
		findFirstPB = addButtonToButtonPanel("findFirstPB");
		findFirstPB.addActionListener(this);
		findNextPB = addButtonToButtonPanel("findNextPB");
		findNextPB.addActionListener(this);
		findPreviousPB = addButtonToButtonPanel("findPreviousPB");
		findPreviousPB.addActionListener(this);
		// The Find buttons stay disabled until the name field holds text; activateButtons keeps
		// that rule on every edit.
		findAllPB.setEnabled(false);
		findFirstPB.setEnabled(false);
		findNextPB.setEnabled(false);
		findPreviousPB.setEnabled(false);

		// add a panel for the radio buttons on what to search
		CglPanel whatSearchPanel = new CglPanel("whatSearchPanel", workPanel);
		whatSearchPanel.setBorder(new EtchedBorder());
		whatSearchPanel.setLayout(new GridLayout(0,1));
		// Putting all three radio buttons in one group makes the search kinds mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		workPanel.addToParent(whatSearchPanel);
		formLayout.setTopToParent(whatSearchPanel);
		formLayout.setLeftToParent(whatSearchPanel);
		formLayout.setRightToParent(whatSearchPanel);
		searchOrgsCB = new CglRadioButton("searchOrgsCB", whatSearchPanel);
		searchOrgsCB.addItemListener(this);
		whatSearchPanel.addToParent(searchOrgsCB);
		bg.add(searchOrgsCB);
		searchGroupsCB = new CglRadioButton("searchGroupsCB", whatSearchPanel);
		searchGroupsCB.addItemListener(this);
		whatSearchPanel.addToParent(searchGroupsCB);
		bg.add(searchGroupsCB);
		searchPrincERACB = new CglRadioButton("searchPrincERACB", whatSearchPanel);
		searchPrincERACB.addItemListener(this);
		whatSearchPanel.addToParent(searchPrincERACB);
		bg.add(searchPrincERACB);

		// add a TextField to enter the search name
		CglLabel searchNameLabel = new CglLabel("searchNameLabel", this);
		workPanel.addToParent(searchNameLabel);
 		searchNameTF = new CglTextField("searchNameTF", workPanel);
 		searchNameTF.getDocument().addDocumentListener(this);
 		searchNameTF.addActionListener(this);
 		workPanel.addToParent(searchNameTF);
 		formLayout.setTopTo(searchNameLabel, whatSearchPanel, 10);
 		formLayout.setTopTo(searchNameTF, whatSearchPanel, 10);
 		formLayout.setLeftToParent(searchNameLabel);
 		formLayout.setLeftTo(searchNameTF, searchNameLabel);
 		formLayout.setRightToParent(searchNameTF);
 		formLayout.setBottomParallelTo(searchNameLabel, searchNameTF);

		// add checkboxes for specifying case and exact match
		CglPanel optionsPanel = new CglPanel("optionsPanel", this);
		optionsPanel.setLayout(new CglRowLayout());
		workPanel.addToParent(optionsPanel);
		formLayout.setTopTo(optionsPanel, searchNameTF);
		formLayout.setLeftToParent(optionsPanel);
		formLayout.setRightToParent(optionsPanel);
		caseSensitiveCB = new CglCheckbox("caseSensitiveCB", workPanel, 0);
		caseSensitiveCB.addItemListener(this);
		optionsPanel.addToParent(caseSensitiveCB);
		exactMatchCB = new CglCheckbox("exactMatchCB", workPanel, 0);
		exactMatchCB.addItemListener(this);
		optionsPanel.addToParent(exactMatchCB);
       	}

	/*
	 * @param action The way in which we are to operate
	 * Do all the work
	 */
	private void handleFind(int action) {
		// Every return below must also call busyCursor(false), or the busy cursor is left on.
		CglConstants.busyCursor(true);
		String errStr = "";

		// these flags are correct at all times because they are only
                // 'activated' when Find is hit
               	searchName = searchNameTF.getText();
		// An empty name returns at once; the disabled buttons normally prevent this, but Enter in
		// the field can still reach here.
		if (searchName.length() == 0) {
			CglConstants.busyCursor(false);
			return;
		}
		exactMatch = exactMatchCB.isSelected();
		caseSensitive = caseSensitiveCB.isSelected();
		// Lowering the search name once here lets each find method lower only the item name when
		// comparing.
		if (! caseSensitive) {
			searchName = searchName.toLowerCase();
		}

		if (searchGroupsCB.isSelected()) {
                	items = secMgr.getGroupItem(cellName).getChildren();
                	vbox = secMgr.getOutlineBox();
			errStr = noGroupsToSearch;
		} else if (searchOrgsCB.isSelected()) {
                	items = secMgr.getOrgItem(cellName).getChildren();
                	vbox = secMgr.getOutlineBox();
			errStr = noOrgsToSearch;
		} else {
                        // For principals/ERAs the items come from the contents box, and only when
                        // the open outline item is in this dialog's cell; otherwise there is
                        // nothing to search.
                        vbox = secMgr.getContentsVBox();
                	OutlineView ov = secMgr.getOutlineView();
			if (((SecurityItem)ov.getOpenItem()).getCellName().equals(cellName)) {
				items = vbox.getItems();
			} else {
				items = null;
			}
			errStr = noPrincERAToSearch;
		}

               	// When there is nothing to search, show the message for the chosen kind instead of
               	// a not-found message.
               	if (items == null || items.size() == 0) {
                   	CglMessageDialog.getInfoDialog(this, errStr);
			CglConstants.busyCursor(false);
                   	return;
        	}
               	// The size is saved so findNext and findPrevious can wrap the index without asking
               	// the list again.
               	size = items.size();

               	// keep the vbox deferred while the search results are displayed
               	vbox.defer(true);

                // find the object based on how the user indicated he/she wanted us to search
       		if (action == FINDALL) {
       			// Find All starts over: it clears the found flag and index, and the next Find Next
       			// checks index 0 before moving on.
       			objectFound = false;
       			index = 0;
                        firstTime = true;
       			findAllOrFirst(true);
       		} else if (action == FINDFIRST) {
       			// Find First leaves objectFound as it was, so a match from an earlier search still
       			// lets Next or Previous go round past the end.
       			firstTime = false;  // findAllOrFirst() implies we start at beginning of list
       			findAllOrFirst(false);
       		} else if (action == FINDNEXT) {
       			findNext();
       		} else if (action == FINDPREVIOUS) {
       			findPrevious();
       		}

               	// if no matching objects were found
               	if (! objectFound) {
                   	CglMessageDialog.getInfoDialog(this, notFoundStr);
               	}
		vbox.defer(false);
		CglConstants.busyCursor(false);
	}

	/*
	 * This method ensures the open item is correctly set
         * before a found object is selected
	 */
	private void makeSureItsOpened() {
			// Principals/ERAs have no parent to expand; they are already shown in the contents
			// box.
			if (searchGroupsCB.isSelected()) {
				vbox.showChildren(secMgr.getGroupItem(cellName));
			} else if (searchOrgsCB.isSelected()) {
				vbox.showChildren(secMgr.getOrgItem(cellName));
			}
	}

	/**
	 * This method finds the next Object
	 */
       	private void findNext() {
		// One pass checks each item once. On wrap, keepGoing becomes objectFound, so a list with
		// no match stops after one full pass. Example: size 3, index 1 gives 2, 0 (stop unless
		// found).
		boolean keepGoing = true;
       		while (keepGoing) {
   			// On the first call after a reset, the item at the current index is tested before the
   			// index moves, so item 0 is not skipped.
   			if (! firstTime) {
   				// index is already in the right place for the first go around
   				index++;
       				if (index >= size) {
       					// The loop runs once more after the wrap to test item 0, then ends if
       					// nothing has been found.
       					index = 0;
           				// stop after a full pass if nothing has been found yet
               				keepGoing = objectFound;
			       	}
			}
			firstTime = false;
       			ViewBoxItem item = (ViewBoxItem)items.elementAt(index);
       			String itemName = caseSensitive ? item.getName() : item.getName().toLowerCase();

               		boolean matches;
               		// exactMatch does not use indexOf() - it uses equals()
               		if (exactMatch) {										
               			matches = itemName.equals(searchName);
       			} else {
               			matches = (itemName.indexOf(searchName) != -1);
       			}

               		if (matches) {
	       			makeSureItsOpened();
                 		// This clears any other selection, leaving only the match selected.
                 		vbox.selectItem(item, true, true);
                		vbox.ensureVisible(item);
				keepGoing = false;
				objectFound = true;
			}
      		}
       	}

	/**
	 * This method finds the previous Object
	 */
       	private void findPrevious() {
		// Mirrors findNext going downward: from index 0 the index wraps to size - 1. Example: size
		// 3, index 0 gives 2, then the last test.
		boolean keepGoing = true;
       		while (keepGoing) {
   			if (! firstTime) {
   				// index is already in the right place for the first go around
   				index--;
       				if (index < 0) {
       					index = size - 1;
           				// stop after a full pass if nothing has been found yet
               				keepGoing = objectFound;
			       	}
			}
			firstTime = false;
       			ViewBoxItem item = (ViewBoxItem)items.elementAt(index);
       			String itemName = caseSensitive ? item.getName() : item.getName().toLowerCase();

               		boolean matches = false;
               		// exactMatch does not use indexOf() - it uses equals()
               		if (exactMatch) {
               			matches = itemName.equals(searchName);
       			} else {
               			// Same test as indexOf(...) != -1 in the other methods.
               			matches = (itemName.indexOf(searchName) >= 0);
       			}

               		if (matches)  {
	       			makeSureItsOpened();
                 		vbox.selectItem(item, true, true);
                		vbox.ensureVisible(item);
				keepGoing = false;
				objectFound = true;
			}
      		}
       	}

        /**
         * Selects the first matching object, or all matching objects
         * if selectAll is set, and makes the first one visible
         */
       	private void findAllOrFirst(boolean selectAll) {
		// In select-all mode, the first match replaces the old selection and later matches are
		// added to it.
		boolean deselectOthers = true;
		int i;
		ViewBoxItem mostVisibleItem = null;

               	for (i=0; i<size; i++) {
       			ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
       			String itemName = caseSensitive ? item.getName() : item.getName().toLowerCase();

               		boolean matches;
               		// exactMatch does not use indexOf() - it uses equals()
               		if (exactMatch) {
               			matches = itemName.equals(searchName);
       			} else {
               			matches = (itemName.indexOf(searchName) != -1);
       			}

               		if (matches) {
               			objectFound = true;

                                // if we are not selecting all we are simply finding the first object
               			if (! selectAll) {
               				// Storing i lets the next Find Next step forward from this match.
               				mostVisibleItem = item;
	     				deselectOthers = true;	     // causes all objects selected to be deselected
             				index = i;		     // we're done
       					break;
                                } else {
					vbox.selectItem(item, false, deselectOthers);
					deselectOthers = false;	             // all subsequent objects to be found are selected
                                        if (mostVisibleItem == null) {
                                        	mostVisibleItem = item;
					}
				}

			}
		}

               	// The first match gets the focus selection and is scrolled into view; when
               	// selecting all, deselectOthers is false here so the other matches stay selected.
               	if (mostVisibleItem != null) {
			makeSureItsOpened();
	        	vbox.selectItem(mostVisibleItem, true, deselectOthers);
	        	vbox.ensureVisible(mostVisibleItem);
               	}
       	}

        /*
         * DocumentEvent call - activate the buttons
         */
        public void insertUpdate(DocumentEvent e) {
        	activateButtons(e);
        }

        /*
         * DocumentEvent call - activate the buttons
         */
        public void removeUpdate(DocumentEvent e) {
        	activateButtons(e);
        }

        /*
         * DocumentEvent call - activate the buttons
         */
        public void changedUpdate(DocumentEvent e) {
        	activateButtons(e);
        }

        /**
         * Enable or disable the Find buttons as necessary and reset
         * previous searches
         */
        protected void activateButtons(DocumentEvent e) {
		// Any edit to the name invalidates the cursor, so the next search starts fresh from index
		// 0.
		index = 0;
		objectFound = false;
		firstTime = true;

                boolean enable = searchNameTF.getText().length() > 0;
        	findAllPB.setEnabled(enable);
        	findFirstPB.setEnabled(enable);
        	findNextPB.setEnabled(enable);
        	findPreviousPB.setEnabled(enable);
        }

        /**
         * Item event for checkboxes and radiobuttons
         */
        public void itemStateChanged(ItemEvent e) {
                // this guards against the radioButtons notifying us twice
        	if (processingItem) {
        		return;
		}
        	// The flag drops any event that arrives while one is being handled; the handler only
        	// resets the search position.
        	processingItem = true;
		index = 0;
		objectFound = false;
		firstTime = true;
        	processingItem = false;
        }

	/*
	 * ActionListener for all the CglButtons on this dialog
	 * and the searchNameTF CglTextField - if the TextField got the
	 * ActionEvent we simulate that the Find Next button was pressed
	 */
	public void actionPerformed(ActionEvent ev) {
		Component source = (Component)ev.getSource();
		if (source == findAllPB) {
			handleFind(FINDALL);
		} else if (source == findFirstPB) {
			handleFind(FINDFIRST);
		} else if (source == findNextPB) {
			handleFind(FINDNEXT);
		} else if (source == findPreviousPB) {
			handleFind(FINDPREVIOUS);
	        } else if (source == searchNameTF) {
	        	// doClick also fires findNextPB's listener, so Enter in the field acts as Find
	        	// Next and does nothing while that button is disabled.
	        	findNextPB.doClick();
		} else {
			super.actionPerformed(ev);
		}
	}
}
