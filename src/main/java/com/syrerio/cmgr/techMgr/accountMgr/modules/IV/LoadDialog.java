/*
 * Collects a name filter and an optional result limit, then starts a LoadThread that loads entries
 * into the current ParentItem with those settings. Load asks for one page; Next raises a running
 * total by the page size, so with the default 50 a Load and two Nexts ask for 50, 100, then 150
 * entries. Any edit to the filter resets that total. setParentItem must be called before a load,
 * because handleLoad writes its settings into that item.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//
//		Used to implement the users Load Criteria dialog
//
class LoadDialog extends CglFrame
	implements ActionListener, DocumentListener, ItemListener
{
	CglTextField nameTF;
	CglIntField maxNumTF;
	CglCheckbox limitCB;
	CglCheckbox appendCB;
	CglButton loadButton;
	CglButton nextButton;
	ParentItem parentItem = null;
	/**
	 * Running total sent as the load limit: Load sets it to the page size, Next adds the page
	 * size, and a filter edit or an unticked limit box sets it back to 0.
	 */
	int maxLoad = 0;

	/**
	 * Settings from the most recent load; they are copied into parentItem before each thread
	 * starts.
	 */
	String filter;
	boolean append;
	int maxShow;

	public LoadDialog (String name, CglFrame parent)
	{
		super(name, parent);
		// Closing only hides the window, so the same dialog and its settings can be shown again.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// Button panel and command buttons
		addButtonPanel();
		// OK and Apply are replaced by Load and Next, and actionPerformed handles both.
		removeButtonFromButtonPanel(okButton);
		removeButtonFromButtonPanel(applyButton);
		loadButton = addButtonToButtonPanel("loadButton");
		loadButton.addActionListener(this);

		nextButton = addButtonToButtonPanel("nextButton");
		nextButton.addActionListener(this);

		// Work panel and components inside it
		CglLabelTextLayout fl = new CglLabelTextLayout (workPanel, "fl", true);
		workPanel.setLayout(fl);

		CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
		workPanel.addToParent(nameLabel);

		nameTF = new CglTextField("nameTF", workPanel);
		nameTF.setText("*");
		nameTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(nameTF);
		fl.relateItems(nameLabel, nameTF, null, true);

		limitCB = new CglCheckbox("limitCB", workPanel);
		limitCB.setSelected(true);
		limitCB.addItemListener(this);
		workPanel.addToParent(limitCB);

		maxNumTF = new CglIntField("maxNumTF", workPanel);
		// Default page size of 50, with a minimum of 0.
		maxNumTF.setIntValue(50);
		maxNumTF.setMinValue(0);
		maxNumTF.setColumns(5);
		// Pressing Enter here sends an event that is neither Load nor Next, so it goes to the
		// superclass handler.
		maxNumTF.addActionListener(this);
		workPanel.addToParent(maxNumTF);
		fl.relateItems(limitCB, maxNumTF, nameTF, false);

		appendCB = new CglCheckbox("appendCB", workPanel);
		workPanel.addToParent(appendCB);
		fl.setTopTo(appendCB, limitCB);
		fl.setLeftParallelTo(appendCB, limitCB);
	}

	public void setParentItem (ParentItem item)
	{
		parentItem = item;
	}

	protected void handleLoad (boolean next)
	{
		// Does nothing while another load thread is running.
		if (TMAccountModule.isThreadRunning())
			return;

		CglConstants.busyCursor(true);
		filter = nameTF.getText();
		append = appendCB.isSelected();
		if (filter == null  ||  filter.length() == 0) {
			// Writing "*" back into the field fires the document listeners, which reset maxLoad to
			// 0 before the limit is computed, so a Next here starts from one page.
			nameTF.setText("*");
			filter = "*";
		}

		maxShow = 0;
		if (limitCB.isSelected()) {
			maxShow = maxNumTF.getIntValue();
			// With the limit on and a page size of 50, Load sets maxLoad to 50 and each Next adds
			// 50, while maxShow stays 50.
			if (next)
				maxLoad += maxShow;
			else
				maxLoad = maxShow;
		}
		else
			maxLoad = 0;


		parentItem.append = append;
		parentItem.maxLoad = maxLoad;
		parentItem.filter = filter;
		parentItem.maxShow = maxShow;

		LoadThread thread = new LoadThread (this, parentItem,
			LoadThread.LOADPARENT,
			TMAccountModule.accountMgr.getStatusBar());
		TMAccountModule.currentThread = thread;

		thread.setParentItem(parentItem);
		thread.start();
		// The busy cursor covers only setup, because the load itself runs on the started thread.
		CglConstants.busyCursor(false);
	}

	/*** DocumentListener methods **************************************/
	public void changedUpdate (DocumentEvent e)
	{
		// Any text change restarts the running total and disables Load and Next while the filter
		// is empty.
		maxLoad = 0;
		loadButton.setEnabled(nameTF.getText().length() != 0);
		nextButton.setEnabled(loadButton.isEnabled());
	}

	public void insertUpdate (DocumentEvent e)
	{
		maxLoad = 0;
		loadButton.setEnabled(nameTF.getText().length() != 0);
		nextButton.setEnabled(loadButton.isEnabled());
	}

	public void removeUpdate (DocumentEvent e)
	{
		maxLoad = 0;
		loadButton.setEnabled(nameTF.getText().length() != 0);
		nextButton.setEnabled(loadButton.isEnabled());
	}

	/*** ItemListener methods ******************************************/
   public void itemStateChanged(ItemEvent e)
	{
		// Only the limit checkbox matters: unticking it locks the page size field and disables
		// Next.
		if (e.getSource() == limitCB) {
			maxNumTF.setEditable(limitCB.isSelected());
			nextButton.setEnabled(limitCB.isSelected());
		}
	}

	/*** ActionListener methods ****************************************/
	public void actionPerformed (ActionEvent e)
	{
		Object source = e.getSource();

		if (source == loadButton)
			handleLoad(false);
		else if (source == nextButton)
			handleLoad(true);
		else
			super.actionPerformed (e);
	}
} // -- LoadDialog --- END
