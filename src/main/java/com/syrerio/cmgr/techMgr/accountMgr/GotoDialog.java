/*
 * Finds account-view items whose names contain or equal the search text, then selects them and
 * opens their ancestors. The scope is either every item of the list box or the descendants of a
 * start item in the outline box. getDescendents builds the candidate vector lazily and caches it
 * until the scope changes, and index carries the Find Next position between clicks.
 * actionPerformed reads the text and options before dispatching to findFirst, findNext or findAll.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GotoDialog extends CglFrame
	implements ActionListener, DocumentListener, ItemListener
{
	AccountMgr accountMgr;
	ViewBox vbox;

	CglButton findAllPB;
	CglButton findFirstPB;
	CglButton findNextPB;

	CglLabel startNameLabel;
	CglTextField startNameTF;
	CglCheckbox findInContentsCB;
	CglTextField searchNameTF;
	CglCheckbox caseSensitiveCB;
	CglCheckbox exactMatchCB;

	/**
	 * getDescendents reads this whenever findInContentsCB is cleared, so setStartItem must run
	 * before such a search.
	 */
	ViewBoxItem startItem;

	Vector descendents = null;
	String searchName;
	int index = 0;
	boolean caseSensitive;
	boolean exactMatch;

	String notFoundStr;

	public GotoDialog( CglFrame parent, AccountMgr am )
  {
    super( "GotoDialog", parent );
		accountMgr = am;
		vbox = accountMgr.outlineBox;

		setDisposeWhenClosed(false);

		notFoundStr =
			ResourceFile.getString( this.ancestors, "notFoundStr" );

		CglLabelTextLayout fl = new CglLabelTextLayout( workPanel, "fl", true );
		workPanel.setLayout( fl );

		// OK and Apply are swapped for the three find buttons, which stay disabled until
		// textChange sees search text.
		addButtonPanel();
		removeButtonFromButtonPanel( okButton );
		removeButtonFromButtonPanel( applyButton );

		findAllPB = addButtonToButtonPanel( "findAllPB" );
		findAllPB.addActionListener( this );

		findFirstPB = addButtonToButtonPanel( "findFirstPB" );
		findFirstPB.addActionListener( this );

		findNextPB = addButtonToButtonPanel( "findNextPB" );
		findNextPB.addActionListener( this );

		findAllPB.setEnabled(false);
		findFirstPB.setEnabled(false);
		findNextPB.setEnabled(false);

		startNameLabel = new CglLabel( "startNameLabel", workPanel );
    workPanel.addToParent( startNameLabel );

    startNameTF = new CglTextField( "startNameTF", workPanel );
    startNameTF.setEditable(false);
		startNameTF.getDocument().addDocumentListener(this);
    workPanel.addToParent( startNameTF );
		fl.relateItems( startNameLabel, startNameTF, null, false );

		findInContentsCB = new CglCheckbox( "findInContentsCB", workPanel,
																				0 );
		workPanel.addToParent( findInContentsCB );
		findInContentsCB.addItemListener(this);
		fl.setTopParallelTo( findInContentsCB, startNameTF );
		fl.setBottomParallelTo( findInContentsCB, startNameTF );
		fl.setRightToParent( findInContentsCB );
		fl.setRightTo( startNameTF, findInContentsCB );

		CglLabel searchNameLabel = new CglLabel( "searchNameLabel", workPanel );
    workPanel.addToParent( searchNameLabel );

    searchNameTF = new CglTextField( "searchNameTF", workPanel );
		searchNameTF.getDocument().addDocumentListener(this);
    workPanel.addToParent( searchNameTF );
		fl.relateItems( searchNameLabel, searchNameTF, startNameTF, true );

		CglPanel optionsPanel = new CglPanel( "optionsPanel", workPanel );
		optionsPanel.setLayout( new CglRowLayout() );
    workPanel.addToParent(optionsPanel);
		fl.setTopTo(optionsPanel,searchNameTF);
		fl.setLeftToParent(optionsPanel);
		fl.setRightToParent(optionsPanel);

		caseSensitiveCB =
			new CglCheckbox("caseSensitiveCB", workPanel, 0);
		caseSensitiveCB.addItemListener(this);
		optionsPanel.addToParent(caseSensitiveCB);

		exactMatchCB =
			new CglCheckbox("exactMatchCB", workPanel, 0);
		exactMatchCB.addItemListener(this);
		optionsPanel.addToParent(exactMatchCB);

		findInContentsCB.setSelected(true);
  }

	/**
	 * Shows the item's full path by prefixing each ancestor's name, e.g. bob under users under
	 * accounts gives /accounts/users/bob. It clears findInContentsCB to scope the search to this
	 * item and drops the cached candidates.
	 */
	public void setStartItem( ViewBoxItem item )
  {
		startItem = item;
		String fullname = item.getName();
		findInContentsCB.setSelected(false);
		ViewBoxItem parent;
		while ( (parent=item.getParent())!=null ) {
			fullname = parent.getName() + "/" + fullname;
			item = parent;
		}
		startNameTF.setText( "/" + fullname );
		descendents = null;
	}

	/**
	 * Leaves index just past the first match so a following Find Next continues from there; with
	 * no match it reports not found and resets index.
	 */
	private void findFirst()
	{
		index = 0;
		if ( getDescendents()==null ) return;
		while ( index<descendents.size() ) {
			ViewBoxItem item = (ViewBoxItem) descendents.elementAt(index);
			if (checkItem(item, searchName)) {
				vbox.selectItem(item, true, true);
				vbox.ensureVisible(item);
				makeSureItsOpened(item);
				index++;
				return;
			}
			index++;
		}
		Err.showError(this, "notFoundStr");
		index = 0;
	}

	/**
	 * Scans from index with wrap-around, examining each candidate at most once, and count ends the
	 * scan after size misses. Example with size 3 and index 2: a miss at 2 moves index through -1
	 * to 0, then 0 and 1 are tried, and the third miss reports not found. An index at the end, as
	 * after a match on the last item, restarts at 0.
	 */
	private void findNext()
	{
		if ( getDescendents()==null ) return;
		int count = 0;
		int size = descendents.size();
		if ( index>=size ) index = 0;
		while ( index<size ) {
			ViewBoxItem item = (ViewBoxItem) descendents.elementAt(index);
			if (checkItem(item, searchName)) {
				vbox.selectItem(item, true, true);
				vbox.ensureVisible(item);
				makeSureItsOpened(item);
				index++;
				return;
			}
			if (++count==size) {
				Err.showError(this, "notFoundStr");
				return;
			}
			// wrap around to the beginning of the list
			if ( index==size-1 ) index = -1;
			index++;
		}
	}

	private void findAll()
	{
		if ( getDescendents()==null ) return;
		int size = descendents.size();
		boolean first = true;
		boolean found = false;

		for ( int i=0; i<size; i++ ) {
			ViewBoxItem item = (ViewBoxItem) descendents.elementAt(i);
			if (checkItem(item, searchName)) {
				vbox.selectItem(item, true, false);
				found = true;
				makeSureItsOpened(item);

				if (first) {
					first = false;
					vbox.ensureVisible(item);
				}
			}
		}

		if (!found) Err.showError(this, "notFoundStr");
	}

	/**
	 * actionPerformed has already lower-cased searchName when case is ignored, so only the item
	 * name is folded here. Example: "Ad" becomes "ad"; item "Admin" folds to "admin", which
	 * matches as a substring but not as an exact match.
	 */
	private boolean checkItem( ViewBoxItem item, String searchName )
	{
		String itemName = caseSensitive ? item.getName() : item.getName().toLowerCase();
		if (exactMatch) {
			return itemName.equals(searchName);
		} else {
			return itemName.indexOf(searchName) != -1;
		}
	}

	private void makeSureItsOpened( ViewBoxItem item )
	{
		ViewBoxItem parent;
		while ( (parent=item.getParent())!=null ) {
			vbox.showChildren(parent);
			item = parent;
		}
	}

	/**
	 * Building resets index, so Find Next starts at the top of the new list: all items of vbox
	 * when searching contents, otherwise startItem's descendants.
	 */
	private Vector getDescendents()
	{
		if (descendents==null) {
			index = 0;
			if ( findInContentsCB.isSelected() ) {
				descendents = vbox.getItems();
			} else {
				descendents = startItem.getDescendents();
			}
		}
		return descendents;
	}

  public void changedUpdate( DocumentEvent event )
	{
		textChange();
	}

  public void removeUpdate( DocumentEvent event )
	{
		textChange();
	}

  public void insertUpdate( DocumentEvent event )
	{
		textChange();
	}

	/**
	 * Any edit restarts Find Next from the top. When the search is scoped to a start item, the
	 * buttons also need a start path.
	 */
	private void textChange()
	{
		index = 0;
		boolean enable = false;
		enable = searchNameTF.getText().length()>0;
		if ( enable && !findInContentsCB.isSelected() ) {
			enable = startNameTF.getText().length()>0;
		}
		findAllPB.setEnabled(enable);
		findFirstPB.setEnabled(enable);
		findNextPB.setEnabled(enable);
	}

  /**
   * Any checkbox change restarts Find Next. Toggling findInContentsCB switches vbox between the
   * list box and the outline box, drops the cached candidates and enables or disables the
   * start-name widgets.
   */
  public void itemStateChanged( ItemEvent e)
	{
		index = 0;

		if ( e.getSource()==findInContentsCB ) {
			textChange();
			descendents = null;
			if ( findInContentsCB.isSelected() ) {
				vbox = accountMgr.listBox;
				startNameLabel.setEnabled(false);
				startNameTF.setEditable(false);
				startNameTF.setEnabled(false);
			} else {
				vbox = accountMgr.outlineBox;
				startNameLabel.setEnabled(true);
				startNameTF.setEnabled(true);
			}
		}
	}

  /**
   * Options are read at click time, so checkbox changes affect only later searches.
   */
  public void actionPerformed( ActionEvent ev )
  {
		CglConstants.busyCursor(true);

		searchName = searchNameTF.getText();
		exactMatch = exactMatchCB.isSelected();
		caseSensitive = caseSensitiveCB.isSelected();

		if (!caseSensitive) searchName = searchName.toLowerCase();

		Component source = (Component) ev.getSource();
		if (source == findAllPB) {
			findAll();
		} else if (source == findFirstPB) {
			findFirst();
		} else if (source == findNextPB) {
			findNext();
		} else {
			super.actionPerformed(ev);
		}
		CglConstants.busyCursor(false);
  }
}
