/*
 * Edits how field views display: background and foreground colors, line and etch colors, row and
 * column pack modes, margins, line styles and line widths. It previews each edit live in a demo
 * ViewBox. init builds three tabbed panels and the demo, loading every setting from UserDefaults
 * into both its widget and a CglFieldDefaults snapshot. Widget listeners push edits straight to
 * the demo view once inSetInfo is false. changesMade compares the widgets with the snapshot,
 * setValues writes the differing ones to UserDefaults and updates the snapshot, and resetValues
 * puts the widgets and the preview colors back to the snapshot.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLaFInterface;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldViewOptionsPanel
	extends CglPanel
	implements ItemListener, DocumentListener, CglWindowListener, OptionsPanelInterface
{
	/**
	 * Last stored value of each setting except background and foreground color, which are kept in
	 * oldBackColor and oldForeColor instead; changesMade and setValues compare the widgets against
	 * it and resetValues restores from it.
	 */
	protected CglFieldDefaults defaults = new CglFieldDefaults();
	protected CglColorSelect backColor = new CglColorSelect("backColor");
	/**
	 * Baseline background that resetValues restores: read in init, replaced by setValues on store,
	 * and replaced by the look-and-feel list color in changeDemoComponent when no preference is
	 * stored.
	 */
	protected Color oldBackColor = null;
	protected CglColorSelect foreColor = new CglColorSelect("foreColor");
	protected Color oldForeColor = null;
	protected CglColorSelect fieldLine = new CglColorSelect("fieldLine");
	protected CglColorSelect fieldEtch = new CglColorSelect("fieldEtch");
	protected CglChoice rowPackChoice;
	protected CglIntField rowMarginText;
	protected CglChoice rowStyleChoice;
	protected CglIntField rowWidthText;
	protected CglChoice colPackChoice;
	protected CglIntField colMarginText;
	protected CglChoice colStyleChoice;
	protected CglIntField colWidthText;
	protected ViewBox vbox;
	/**
	 * Stays null until init builds the demo; the item, document and apply handlers edit this view
	 * directly.
	 */
	protected FieldView view = null;
	/**
	 * Starts true so that widget events fired while init fills in the controls are ignored; init
	 * clears it as its last step.
	 */
	protected boolean inSetInfo = true;

	public FieldViewOptionsPanel( CglContainer parent ) {
		super("FieldViewOptionsPanel", parent);
		init();
	}

	/**
	 * DESELECTED events are skipped, so each selection change is applied once, for the newly
	 * chosen value.
	 */
	public void itemStateChanged( ItemEvent event ) {
		if (!inSetInfo && event.getStateChange() != ItemEvent.DESELECTED) {
			CglConstants.busyCursor(true);
			if (event.getSource() == rowPackChoice) {
				view.setRowPackMode(rowPackChoice.getValue());
			}
			else if (event.getSource() == rowStyleChoice) {
				view.setRowLineStyle(rowStyleChoice.getValue());
			}
			else if (event.getSource() == colPackChoice) {
				view.setColPackMode(colPackChoice.getValue());
			}
			else if (event.getSource() == colStyleChoice) {
				view.setColLineStyle(colStyleChoice.getValue());
			}
			CglConstants.busyCursor(false);
		}
	}

	/**
	 * Runs on every keystroke, so the demo view follows the field as it is typed. The field is
	 * found by comparing the event's document with each field's document, because the event
	 * carries the document rather than the field.
	 */
	public void insertUpdate( DocumentEvent event ) {
		if (!inSetInfo && view != null) {
			CglConstants.busyCursor(true);
			if (event.getDocument() == rowMarginText.getDocument()) {
				view.setRowMargin(rowMarginText.getIntValue());
			}
			else if (event.getDocument() == rowWidthText.getDocument()) {
				view.setRowLineWidth(rowWidthText.getIntValue());
			}
			else if (event.getDocument() == colMarginText.getDocument()) {
				view.setColMargin(colMarginText.getIntValue());
			}
			else if (event.getDocument() == colWidthText.getDocument()) {
				view.setColLineWidth(colWidthText.getIntValue());
			}
			CglConstants.busyCursor(false);
		}
	}

	/**
	 * Deletions and attribute changes use the same handler, so shortening "12" to "1" also pushes
	 * 1 to the preview.
	 */
	public void removeUpdate( DocumentEvent event ) {this.insertUpdate(event);}
	public void changedUpdate( DocumentEvent event ) {this.insertUpdate(event);}

	/**
	 * The selector is identified by comparing the event's window with each selector's colorDialog.
	 * Background and foreground go to the whole ViewBox, while line and etch colors go to the
	 * view. Nothing is stored until setValues.
	 */
	public void windowApply( CglWindowEvent event ) {
		CglConstants.busyCursor(true);
		if (event.getWindow() == backColor.colorDialog)
			vbox.setFieldBackground(backColor.getColor());
		else if (event.getWindow() == foreColor.colorDialog)
			vbox.setFieldForeground(foreColor.getColor());
		else if (event.getWindow() == fieldLine.colorDialog)
			view.setLineColor(fieldLine.getColor());
		else if (event.getWindow() == fieldEtch.colorDialog)
			view.setEtchColor(fieldEtch.getColor());
		CglConstants.busyCursor(false);
	}

	/**
	 * Cancel and update events do nothing here, so cancelling a color dialog leaves the preview at
	 * the color last applied.
	 */
	public void windowCancel( CglWindowEvent event ) {
	}

	public void windowUpdate( CglWindowEvent event ) {
	}

	/**
	 * Empty integer fields are first refilled with their stored value, so the comparisons below
	 * see real numbers. For example, a cleared row margin with defaults.rowMargin 3 becomes 3 and
	 * counts as unchanged. inSetInfo is raised during the refill so the resulting document events
	 * are not pushed to the view.
	 */
	public boolean changesMade( ) {
		boolean changeMe = false;

		// Make sure things are valid..
		inSetInfo = true;
		if (rowWidthText.getText().equals(""))
			rowWidthText.setIntValue(defaults.rowLineWidth);
		if (colWidthText.getText().equals(""))
			colWidthText.setIntValue(defaults.colLineWidth);
		if (rowMarginText.getText().equals(""))
			rowMarginText.setIntValue(defaults.rowMargin);
		if (colMarginText.getText().equals(""))
			colMarginText.setIntValue(defaults.colMargin);
		inSetInfo = false;

		// True when any of the eight choice or integer values differs from the snapshot, or when
		// any of the four color selectors reports isChanged.
		changeMe = (
			 defaults.rowPackMode != rowPackChoice.getValue() ||
			defaults.colPackMode != colPackChoice.getValue() ||
			 defaults.rowLineStyle != rowStyleChoice.getValue() ||
			defaults.colLineStyle != colStyleChoice.getValue() ||
			 defaults.rowLineWidth != rowWidthText.getIntValue() ||
			defaults.colLineWidth != colWidthText.getIntValue() ||
			 defaults.rowMargin != rowMarginText.getIntValue() ||
			defaults.colMargin != colMarginText.getIntValue() ||
			fieldLine.isChanged() ||
			fieldEtch.isChanged() ||
			backColor.isChanged() ||
			foreColor.isChanged()   );

		return(changeMe);
	}

	/**
	 * With storeNew false nothing is touched and false is returned. Otherwise each differing
	 * setting is written under its own UserDefaults key, with saveIt passed through, and the
	 * snapshot or baseline is updated. The method returns true if anything was written.
	 */
	public boolean setValues(boolean storeNew, boolean saveIt) {
		boolean changeMade = false;

		if (storeNew) {
			// Set the color values..
			if (backColor.isChanged()) {
				changeMade = true;
				UserDefaults.setColor("FieldViewBackground", backColor.getColor(), saveIt);
				// The stored color becomes the baseline that resetValues later restores.
				oldBackColor = backColor.getColor();
				backColor.setColor(oldBackColor);
			}
			if (foreColor.isChanged()) {
				changeMade = true;
				UserDefaults.setColor("FieldViewForeground", foreColor.getColor(), saveIt);
				oldForeColor = foreColor.getColor();
				foreColor.setColor(oldForeColor);
			}
			if (fieldLine.isChanged()) {
				changeMade = true;
				UserDefaults.setColor("FieldViewLineColor", fieldLine.getColor(), saveIt);
				defaults.lineColor = fieldLine.getColor();
				fieldLine.setColor(fieldLine.getColor());
			}
			if (fieldEtch.isChanged()) {
				changeMade = true;
				UserDefaults.setColor("FieldViewEtchColor", fieldEtch.getColor(), saveIt);
				defaults.etchColor = fieldEtch.getColor();
				fieldEtch.setColor(fieldEtch.getColor());
			}

			// Set the other values..
			int newVal = rowPackChoice.getValue();
			if (defaults.rowPackMode != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewRowPackMode", new Integer(newVal), saveIt);
				defaults.rowPackMode = newVal;
			}
			newVal = colPackChoice.getValue();
			if (defaults.colPackMode != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewColPackMode", new Integer(newVal), saveIt);
				defaults.colPackMode = newVal;
			}
			newVal = rowMarginText.getIntValue();
			if (defaults.rowMargin != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewRowMargin", new Integer(newVal), saveIt);
				defaults.rowMargin = newVal;
			}
			newVal = colMarginText.getIntValue();
			if (defaults.colMargin != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewColMargin", new Integer(newVal), saveIt);
				defaults.colMargin = newVal;
			}
			newVal = rowStyleChoice.getValue();
			if (defaults.rowLineStyle != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewRowLineStyle", new Integer(newVal), saveIt);
				defaults.rowLineStyle = newVal;
			}
			newVal = colStyleChoice.getValue();
			if (defaults.colLineStyle != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewColLineStyle", new Integer(newVal), saveIt);
				defaults.colLineStyle = newVal;
			}
			newVal = rowWidthText.getIntValue();
			if (defaults.rowLineWidth != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewRowLineWidth", new Integer(newVal), saveIt);
				defaults.rowLineWidth = newVal;
			}
			newVal = colWidthText.getIntValue();
			if (defaults.colLineWidth != newVal) {
				changeMade = true;
				UserDefaults.setInt("FieldViewColLineWidth", new Integer(newVal), saveIt);
				defaults.colLineWidth = newVal;
			}
		}

		return(changeMade);
	}

	/**
	 * The restores are bracketed by defer on the ViewBox. The four colors are pushed to the
	 * preview explicitly here, while the choice and integer values are only set on their widgets.
	 */
	public void resetValues( ) {
		// Set the values..
		vbox.defer(true);
		backColor.setColor(oldBackColor);
		vbox.setFieldBackground(backColor.getColor());
		foreColor.setColor(oldForeColor);
		vbox.setFieldForeground(foreColor.getColor());
		fieldLine.setColor(defaults.lineColor);
		view.setLineColor(fieldLine.getColor());
		fieldEtch.setColor(defaults.etchColor);
		view.setEtchColor(fieldEtch.getColor());
		rowPackChoice.setValue(defaults.rowPackMode);
		colPackChoice.setValue(defaults.colPackMode);
		rowMarginText.setIntValue(defaults.rowMargin);
		colMarginText.setIntValue(defaults.colMargin);
		rowStyleChoice.setValue(defaults.rowLineStyle);
		colStyleChoice.setValue(defaults.colLineStyle);
		rowWidthText.setIntValue(defaults.rowLineWidth);
		colWidthText.setIntValue(defaults.colLineWidth);
		vbox.defer(false);
		// Because storeNew is false, this call skips every store and returns false.
		setValues(false, false);
	}

	/**
	 * Run after a look-and-feel change. updateComponentTreeUI restyles the demo, and then pending
	 * edits are applied to it again. Colors that are unchanged and have no stored preference take
	 * the new look and feel's list or foreground color, which also becomes the new baseline.
	 */
	public void changeDemoComponent( ) {
		vbox.defer(true);
		SwingUtilities.updateComponentTreeUI(vbox);

		CglLaFInterface laf = CglConstants.getLaFInterface();
		if (backColor.isChanged())
			vbox.setFieldBackground(backColor.getColor());
		else {
			// When a stored color exists and is unchanged, nothing is applied to the demo for it
			// here.
			Color tmpColor = UserDefaults.getColor("FieldViewBackground",null);
			if (tmpColor == null) {
				oldBackColor = laf.getListColor();
				backColor.setColor(oldBackColor);
				vbox.setFieldBackground(oldBackColor);
			}
		}
		if (foreColor.isChanged())
			vbox.setFieldForeground(foreColor.getColor());
		else {
			Color tmpColor = UserDefaults.getColor("FieldViewForeground",null);
			if (tmpColor == null) {
				oldForeColor = laf.getForeground();
				foreColor.setColor(oldForeColor);
				vbox.setFieldForeground(oldForeColor);
			}
		}
		if (fieldLine.isChanged())
			view.setLineColor(fieldLine.getColor());
		if (fieldEtch.isChanged())
			view.setEtchColor(fieldEtch.getColor());

		// Each non-color setting is pushed to the view only when its widget differs from the
		// snapshot.
		int newVal = rowPackChoice.getValue();
		if (defaults.rowPackMode != newVal)
			view.setRowPackMode(newVal);
		newVal = colPackChoice.getValue();
		if (defaults.colPackMode != newVal)
			view.setColPackMode(newVal);
		newVal = rowMarginText.getIntValue();
		if (defaults.rowMargin != newVal)
			view.setRowMargin(newVal);
		newVal = colMarginText.getIntValue();
		if (defaults.colMargin != newVal)
			view.setColMargin(newVal);
		newVal = rowStyleChoice.getValue();
		if (defaults.rowLineStyle != newVal)
			view.setRowLineStyle(newVal);
		newVal = colStyleChoice.getValue();
		if (defaults.colLineStyle != newVal)
			view.setColLineStyle(newVal);
		newVal = rowWidthText.getIntValue();
		if (defaults.rowLineWidth != newVal)
			view.setRowLineWidth(newVal);
		newVal = colWidthText.getIntValue();
		if (defaults.colLineWidth != newVal)
			view.setColLineWidth(newVal);
		vbox.defer(false);
	}

	/**
	 * Closes all four color selectors' dialogs.
	 */
	public void hideDialogs( ) {
		backColor.closeColorDialog();
		foreColor.closeColorDialog();
		fieldLine.closeColorDialog();
		fieldEtch.closeColorDialog();
	}

	/**
	 * Builds the tab pane, then the color, layout and lines tabs, then the demo ViewBox and its
	 * items. Each widget is loaded from UserDefaults before inSetInfo is cleared.
	 */
	protected final void init( ) {
		CglFormLayout fl = new CglFormLayout(this, getName());
		setLayout(fl);

		// Add the tabbed pane for the general user preferences
		CglTabbedPane tabManager = new CglTabbedPane("tabManager", this);
		// The tab pane is attached to the panel's left, right and bottom; its top is left free for
		// the demo box above it.
		addToParent(tabManager);
		fl.setLeftToParent(tabManager);
		fl.setRightToParent(tabManager);
		fl.setBottomToParent(tabManager);

		// Panel for the colors
		CglPanel colorPanel = new CglPanel("guiDefColorPanel", tabManager);
		tabManager.addToParent(colorPanel);
		CglLabelTextLayout ltl = new CglLabelTextLayout(colorPanel, "colorPanel", true);
		colorPanel.setLayout(ltl);

		// BackColor of the Fields..
		CglLaFInterface laf = CglConstants.getLaFInterface();
		backColor.init(colorPanel, null);
		// With no stored preference, the look and feel's list color is used.
		oldBackColor = UserDefaults.getColor("FieldViewBackground", laf.getListColor());
		backColor.setColor(oldBackColor);
		backColor.addCglWindowListener(this);

		// ForeColor of the Fields..
		foreColor.init(colorPanel, backColor.getButton());
		oldForeColor = UserDefaults.getColor("FieldViewForeground", laf.getForeground());
		foreColor.setColor(oldForeColor);
		foreColor.addCglWindowListener(this);

		fieldLine.init(colorPanel, foreColor.getButton());
		defaults.lineColor = UserDefaults.getColor("FieldViewLineColor", Color.black);
		fieldLine.setColor(defaults.lineColor);
		fieldLine.addCglWindowListener(this);

		fieldEtch.init(colorPanel, fieldLine.getButton());
		defaults.etchColor = UserDefaults.getColor("FieldViewEtchColor", Color.white);
		fieldEtch.setColor(defaults.etchColor);
		fieldEtch.addCglWindowListener(this);

		// Panel for the pack modes and margins
		CglPanel layoutPanel = new CglPanel("guiDefLayoutPanel", tabManager);
		tabManager.addToParent(layoutPanel);
		ltl = new CglLabelTextLayout(layoutPanel, "layoutPanel", true);
		layoutPanel.setLayout(ltl);
		// packStrs and packVals are parallel arrays, so "equalAll" maps to FieldView.EQUALIZE. The
		// row default is EQUALIZE and the column default is NONE.
		String[] packStrs = {"none", "equalAll"};
		int packVals[] = {FieldView.NONE, FieldView.EQUALIZE};

		// Add packMode choices...
		CglLabel rowPackLabel = new CglLabel("rowPackLabel", layoutPanel);
		layoutPanel.addToParent(rowPackLabel);
		rowPackChoice = new CglChoice("rowPackChoice", layoutPanel, packStrs, packVals);
		rowPackChoice.addItemListener(this);
		layoutPanel.addToParent(rowPackChoice);
		// relateItems is passed the preceding control, or null for the first control of each
		// panel.
		ltl.relateItems(rowPackLabel, rowPackChoice, null, false);
		defaults.rowPackMode = UserDefaults.getInt("FieldViewRowPackMode", FieldView.EQUALIZE);
		rowPackChoice.setValue(defaults.rowPackMode);

		CglLabel colPackLabel = new CglLabel("colPackLabel", layoutPanel);
		layoutPanel.addToParent(colPackLabel);
		colPackChoice = new CglChoice("colPackChoice", layoutPanel, packStrs, packVals);
		colPackChoice.addItemListener(this);
		layoutPanel.addToParent(colPackChoice);
		ltl.relateItems(colPackLabel, colPackChoice, rowPackChoice, false);
		defaults.colPackMode = UserDefaults.getInt("FieldViewColPackMode", FieldView.NONE);
		colPackChoice.setValue(defaults.colPackMode);

		// Add Margin Text
		CglLabel rowMarginLabel = new CglLabel("rowMarginLabel", layoutPanel);
		layoutPanel.addToParent(rowMarginLabel);
		rowMarginText = new CglIntField("rowMarginText", layoutPanel, 0, 99);
		rowMarginText.getDocument().addDocumentListener(this);
		layoutPanel.addToParent(rowMarginText);
		ltl.relateItems(rowMarginLabel, rowMarginText, colPackChoice, false);
		// Both margins default to 3 when no preference is stored; the two line widths below
		// default to 1.
		defaults.rowMargin = UserDefaults.getInt("FieldViewRowMargin", 3);
		rowMarginText.setIntValue(defaults.rowMargin);

		CglLabel colMarginLabel = new CglLabel("colMarginLabel", layoutPanel);
		layoutPanel.addToParent(colMarginLabel);
		colMarginText = new CglIntField("colMarginText", layoutPanel, 0, 99);
		colMarginText.getDocument().addDocumentListener(this);
		layoutPanel.addToParent(colMarginText);
		ltl.relateItems(colMarginLabel, colMarginText, rowMarginText, false);
		defaults.colMargin = UserDefaults.getInt("FieldViewColMargin", 3);
		colMarginText.setIntValue(defaults.colMargin);

		// Panel for the lines
		CglPanel linesPanel = new CglPanel("guiDefLinesPanel", tabManager);
		tabManager.addToParent(linesPanel);
		ltl = new CglLabelTextLayout(linesPanel, "linesPanel", true);
		linesPanel.setLayout(ltl);
		// The four style labels pair by index with styleVals, so "etched_in" maps to
		// FieldView.ETCHED_IN. Both row and column styles default to PLAIN.
		String[] styleStrs = {"no_lines", "plain", "etched_in", "etched_out"};
		int styleVals[] = {FieldView.NO_LINES, FieldView.PLAIN, FieldView.ETCHED_IN, FieldView.ETCHED_OUT};

		// Add lineStyle choices...
		CglLabel rowStyleLabel = new CglLabel("rowStyleLabel", linesPanel);
		linesPanel.addToParent(rowStyleLabel);
		rowStyleChoice = new CglChoice("rowStyleChoice", linesPanel, styleStrs, styleVals);
		rowStyleChoice.addItemListener(this);
		linesPanel.addToParent(rowStyleChoice);
		ltl.relateItems(rowStyleLabel, rowStyleChoice, null, false);
		defaults.rowLineStyle = UserDefaults.getInt("FieldViewRowLineStyle", FieldView.PLAIN);
		rowStyleChoice.setValue(defaults.rowLineStyle);

		CglLabel colStyleLabel = new CglLabel("colStyleLabel", linesPanel);
		linesPanel.addToParent(colStyleLabel);
		colStyleChoice = new CglChoice("colStyleChoice", linesPanel, styleStrs, styleVals);
		colStyleChoice.addItemListener(this);
		linesPanel.addToParent(colStyleChoice);
		ltl.relateItems(colStyleLabel, colStyleChoice, rowStyleChoice, false);
		defaults.colLineStyle = UserDefaults.getInt("FieldViewColLineStyle", FieldView.PLAIN);
		colStyleChoice.setValue(defaults.colLineStyle);

		// Add Line Width Text
		CglLabel rowWidthLabel = new CglLabel("rowWidthLabel", linesPanel);
		linesPanel.addToParent(rowWidthLabel);
		rowWidthText = new CglIntField("rowWidthText", linesPanel, 0, 99);
		rowWidthText.getDocument().addDocumentListener(this);
		linesPanel.addToParent(rowWidthText);
		ltl.relateItems(rowWidthLabel, rowWidthText, colStyleChoice, false);
		defaults.rowLineWidth = UserDefaults.getInt("FieldViewRowLineWidth", 1);
		rowWidthText.setIntValue(defaults.rowLineWidth);

		CglLabel colWidthLabel = new CglLabel("colWidthLabel", linesPanel);
		linesPanel.addToParent(colWidthLabel);
		colWidthText = new CglIntField("colWidthText", linesPanel, 0, 99);
		colWidthText.getDocument().addDocumentListener(this);
		linesPanel.addToParent(colWidthText);
		ltl.relateItems(colWidthLabel, colWidthText, rowWidthText, false);
		defaults.colLineWidth = UserDefaults.getInt("FieldViewColLineWidth",1);
		colWidthText.setIntValue(defaults.colLineWidth);

		// Get the titles for the field viewer demo and settings
		//	 and Populate the Demo Field ViewBox
		Vector fo = new Vector(5);
		String titleName = ResourceFile.getString(ancestors, "nameTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));
		titleName = ResourceFile.getString(ancestors, "numberTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		titleName = ResourceFile.getString(ancestors, "extensionTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.NUMERIC_TYPE));
		titleName = ResourceFile.getString(ancestors, "emailTitle");
		fo.addElement(new FilterObject(titleName, FilterObject.STRING_TYPE));

		Vector contractorImages = new Vector(3);
		// The directory defaults to null, and each image name falls back to a fixed file name when
		// no resource is set.
		String iconDir = ResourceFile.getString(ancestors, "isContractorImageDir", null);
		String iconName = ResourceFile.getString(ancestors,"isContractorImage", "ball_green.gif");
		CglImageIcon gif = ImageFile.readStandardIcon(iconDir, iconName);
		CglImage image = new CglImage(ResourceFile.getString(ancestors,"isContractorTitle"), gif);
		contractorImages.addElement(image);
		iconDir = ResourceFile.getString(ancestors, "notContractorImageDir", null);
		iconName = ResourceFile.getString(ancestors,"notContractorImage", "blank.gif");
		gif = ImageFile.readStandardIcon(iconDir, iconName);
		image = new CglImage(ResourceFile.getString(ancestors,"notContractorTitle"), gif);
		contractorImages.addElement(image);
		titleName = ResourceFile.getString(ancestors, "contractorTitle");
		// The contractor column uses LIST_TYPE and shows one of the two images: index 0 when the
		// resource flag is true and index 1 when it is false.
		fo.addElement(new FilterObject(titleName, FilterObject.LIST_TYPE, contractorImages));

		// Create the demo box...
		vbox = new ViewBox("fieldViewDemoBox", this);
		vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
		vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
		vbox.setFilterObjects(fo);
		addToParent(vbox);
		fl.setTopToParent(vbox);
		fl.setLeftToParent(vbox);
		fl.setRightToParent(vbox);
		fl.setBottomTo(vbox, tabManager, 5);

		// Set the vbox to use the correct view
		view = new FieldView(vbox);
		view.setStretchLastColumn(true);
		view.setAllowPrint(true);
		vbox.setCurrentView(view);

		// Builds count demo rows, 10 when the resource is absent. Number and extension fall back
		// to the loop index. For example, row 2 with no resources gets number 2 and extension 2,
		// and a missing contractor flag gives image 1.
		int count = ResourceFile.getInt(ancestors, "fieldViewNumItems", 10);
		for (int i = 0; i < count; i++) {
			Vector items = new Vector(5);
			items.addElement(ResourceFile.getString(ancestors, "fieldViewDemoName" + i));
			items.addElement(new Integer(ResourceFile.getInt(ancestors, "fieldViewDemoNumber" + i,i)));
			items.addElement(new Integer(ResourceFile.getInt(ancestors, "fieldViewDemoExten" + i, i)));
			items.addElement(ResourceFile.getString(ancestors, "fieldViewDemoEMail" + i));
			if (ResourceFile.getBoolean(ancestors, "fieldViewDemoCntr" + i, false))
				items.addElement(contractorImages.elementAt(0));
			else
				items.addElement(contractorImages.elementAt(1));
			// The item is keyed by its name, the first element, and carries all five elements as
			// its objects.
			ViewBoxItem thisItem = new ViewBoxItem(items.elementAt(0));
			thisItem.setObjects(items);
			// The field item is created on the view before the item is added to the ViewBox.
			view.createFieldItem(thisItem);
			vbox.addItem(thisItem);
		}

		// Enables the listeners only after every widget holds its stored value.
		inSetInfo = false;
	}
}
