/*
 * Lets the user set the filter and sort for the view box holding a given item, using a filter tab
 * and a sort tab built by init. Preview pushes the panels' values with setVboxValues(false), and
 * Reset restores them. Apply pushes them with setVboxValues(true), writes user defaults and
 * optionally saves them to disk. Cancel asks before discarding changes, then restores the view
 * box. Each batch of panel updates is bracketed by defer(true) and defer(false) on the item's view
 * box, and both calls are skipped when the item has no view box.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

/** A dialog that organizes FilterPanels and SortPanels so that the
  * ViewBoxItems have a coherent dialog with which they can
  * do the classic set filter/sort stuff.
  */
public class ViewBoxItemDialog extends CglDialog {
	protected CglButton previewPB;
	protected CglButton resetPB;
	/**
	 * Null when running as an applet, where no save choice is offered; executeApply then never
	 * writes the defaults file.
	 */
	protected CglRadioButton saveCB = null;
	protected CglLabel introLabel;
	protected CglTabbedPane tabManager;
	/**
	 * Item whose view box the panels edit; init sets it once.
	 */
	protected ViewBoxItem item = null;
	protected FilterPanel filterPanel;
	protected SortPanel sortPanel;

	/**
	 * Construct a ViewBoxItemDialog.
	 * 
	 * @param frame
	 *            The dialog's parent frame.
	 */
	public ViewBoxItemDialog(CglFrame frame, ViewBoxItem item) {
		super("ViewBoxItemDialog", frame, false);
		init(item);
	}

	/**
	 * Lets subclasses supply their own dialog name; both constructors share init.
	 */
	protected ViewBoxItemDialog(String name, CglFrame frame, ViewBoxItem item) {
		super(name, frame, false);
		init(item);
	}

	/**
	 * Process an action.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == previewPB) {
			// The same null check guards both defer calls, so they stay paired.
			ViewBox viewBox = item.getViewBox();
			if (viewBox != null) {
				viewBox.defer(true);
			}
			filterPanel.setVboxValues(false);
			sortPanel.setVboxValues(false);
			if (viewBox != null) {
				viewBox.defer(false);
			}
		} else if (event.getSource() == resetPB) {
			ViewBox viewBox = item.getViewBox();
			if (viewBox != null) {
				viewBox.defer(true);
			}
			filterPanel.resetVboxValues();
			sortPanel.resetVboxValues();
			if (viewBox != null) {
				viewBox.defer(false);
			}
		} else {
			super.actionPerformed(event);
		}
	}

	/**
	 * Save user's dialog panel choices.
	 */
	@Override
	public boolean executeApply() {
		CglConstants.busyCursor(true);

		CglMessageContainer msg = new CglMessageContainer();
		boolean saveIt = false;
		if (saveCB != null) {
			saveIt = saveCB.isSelected();
		}

		ViewBox viewBox = item.getViewBox();
		if (viewBox != null) {
			viewBox.defer(true);
		}

		filterPanel.setVboxValues(true);
		// Each panel is passed saveIt; the disk write itself happens in UserDefaults.writeFile
		// below.
		filterPanel.writeUserDefaults(saveIt);
		sortPanel.setVboxValues(true);
		sortPanel.writeUserDefaults(saveIt);

		if (viewBox != null) {
			viewBox.defer(false);
		}

		if (saveIt) {
			// save user defaults to disk file
			try {
				UserDefaults.writeFile();
			} catch (Exception e) {
				String str = ResourceFile.getString(ancestors, "writeError", "writeError");
				msg.addExceptionMessage(str, e);
				CglMessageDialog.getMessageDialog(this, msg);
			}
		}

		// Reached even when writing the file fails, because the exception is caught above, so the
		// busy cursor is always switched off.
		CglConstants.busyCursor(false);
		// True only when no error message was collected.
		return (msg.isEmpty());
	}

	/**
	 * Cancel my dialog
	 */
	@Override
	public boolean executeCancel() {
		// Without changes the dialog closes at once and nothing is reset.
		boolean madeChanges = filterPanel.changesMade() || sortPanel.changesMade();
		if (madeChanges) {
			String title = ResourceFile.getString(ancestors, "contCancelTitle", "contCancelTitle");
			String message = ResourceFile.getString(ancestors, "contCancelMsg", "contCancelMsg");
			int contCancel = CglYesNoDialog.getSimpleYesNo(this, title, message);
			// A reply of NO_TO_ONE keeps the dialog open and leaves the previewed values in place.
			if (contCancel == CglYesNoDialog.NO_TO_ONE) {
				return false;
			}

			// Going on with the cancel restores both panels' values in the view box before
			// allowing the close.
			CglConstants.busyCursor(true);

			ViewBox viewBox = item.getViewBox();
			if (viewBox != null) {
				viewBox.defer(true);
			}

			filterPanel.resetVboxValues();
			sortPanel.resetVboxValues();

			if (viewBox != null) {
				viewBox.defer(false);
			}

			CglConstants.busyCursor(false);
		}
		return true;
	}

	/**
	 * Set the item dialog intro string.
	 * 
	 * @param newLabel
	 *            The string.
	 */
	public void setIntroLabel(String newLabel) {
		introLabel.setText(newLabel);
	}

	/**
	 * Final because it is called from the constructors, so a subclass cannot override it.
	 */
	protected final void init(ViewBoxItem item) {
		this.item = item;

		previewPB = addButtonToButtonPanel("previewPB");
		previewPB.addActionListener(this);
		resetPB = addButtonToButtonPanel("resetPB");
		resetPB.addActionListener(this);

		// The save and don't-save pair goes in a panel above the buttons only outside applets; the
		// ButtonGroup makes the two choices exclusive, and saving is selected by default.
		if (!CglConstants.isApplet()) {
			CglPanel saveGroup = new CglPanel("saveGroup", this);
			saveGroup.setLayout(new CglRowLayout());
			saveGroup.setBorder(new EtchedBorder());
			insertAboveButtonPanel(saveGroup);
			ButtonGroup bg = new ButtonGroup();
			saveCB = new CglRadioButton("saveCB", saveGroup);
			saveGroup.addToParent(saveCB);
			saveCB.setSelected(true);
			bg.add(saveCB);
			CglRadioButton dontSaveCB = new CglRadioButton("dontSaveCB", saveGroup);
			saveGroup.addToParent(dontSaveCB);
			bg.add(dontSaveCB);
		}

		CglFormLayout fl = new CglFormLayout(workPanel, getName());
		workPanel.setLayout(fl);

		introLabel = new CglLabel("introLabel", workPanel);
		workPanel.addToParent(introLabel);
		fl.setTopToParent(introLabel);
		fl.setLeftToParent(introLabel);
		fl.setRightToParent(introLabel);
		fl.setCenterHorizontally(introLabel);

		tabManager = new CglTabbedPane("tabManager", workPanel);
		workPanel.addToParent(tabManager);
		fl.setLeftToParent(tabManager);
		fl.setRightToParent(tabManager);
		fl.setBottomToParent(tabManager);
		fl.setTopTo(tabManager, introLabel, 5);

		// The sort tab is added before the filter tab; both panels edit the same item.
		sortPanel = new SortPanel(tabManager, item);
		tabManager.addToParent(sortPanel);
		filterPanel = new FilterPanel(tabManager, item);
		tabManager.addToParent(filterPanel);
	}
}
