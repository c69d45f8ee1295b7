package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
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
import com.syrerio.cmgr.cgl.vbox.CglListDefaults;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GUI customizations for list display.  This consists of color choosers
 * for the fore and background colors, the highlight mode and the layout
 * settings, with a demo view box.
 */
public class ListViewOptionsPanel extends CglPanel
	implements ItemListener, DocumentListener,
		   CglWindowListener, OptionsPanelInterface {

    /**
     * Default values for this options panel.
     */
    protected CglListDefaults defaults = new CglListDefaults();


    /**
     * Color, highlight and layout parameters.
     */
    protected CglColorSelect backColor = new CglColorSelect("backColor");
    protected Color oldBackColor = null;
    protected CglColorSelect foreColor = new CglColorSelect("foreColor");
    protected Color oldForeColor = null;
    protected CglChoice highlightChoice;
    protected int oldHighlight;
    protected CglChoice packChoice;
    protected CglIntField rowOffsetText;
    protected CglIntField separationText;
    protected ViewBox vbox;
    protected ListView view = null;


    /**
     * Used to suppress item listener actions when setting defaults.
     */
    protected boolean inSetInfo = true;


    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param parent CglContainer of parent - used for finding resource strings.
     */
    public ListViewOptionsPanel(CglContainer parent) {
	super("ListViewOptionsPanel", parent);
	init();
    }


    //----------------------------------------------------------------------
    /**
     * Override the ItemListener.  Occurs when the highlight style or
     * pack mode is changed.
     */
    public void itemStateChanged(ItemEvent event) {
	// inSetInfo starts as true and is only cleared at the end of init(), so events fired while the
	// defaults are being set don't touch the demo box.
	if (inSetInfo) return;

	// silly, if deselected
	if (event.getStateChange() == ItemEvent.DESELECTED) return;

	CglConstants.busyCursor(true);

	if (event.getSource() == highlightChoice)
	    vbox.setSelectionHighlightMode(highlightChoice.getValue());

	else if (event.getSource() == packChoice)
	    view.setPackMode(packChoice.getValue());

	CglConstants.busyCursor(false);
    }


    /**
     * Override the DocumentChangedListener.  Occurs when the offset of
     * fields are changed.
     */
    public void insertUpdate(DocumentEvent event) {
	if (inSetInfo) return;
	// view is null until init() builds the demo box.
	if (view == null) return;

	CglConstants.busyCursor(true);

	if (event.getDocument() == rowOffsetText.getDocument())
	    view.setRowOffset(rowOffsetText.getIntValue());

	else if (event.getDocument() == separationText.getDocument())
	    view.setSeparationDistance(separationText.getIntValue());

	CglConstants.busyCursor(false);
    }


    /**
     * Override the DocumentChangedListener.  Occurs when the offset of
     * fields are changed.
     */
    public void removeUpdate(DocumentEvent event) {
	// A delete edits the value just like an insert, so it is handled the same way.
	insertUpdate(event);
    }


    /**
     * Override the DocumentChangedListener.  Handled like an insert.
     */
    public void changedUpdate(DocumentEvent event) {
	insertUpdate(event);
    }


    /**
     * Override the CglWindowListener.  Occurs when the color chooser
     * window has its apply button pressed.  Make a change just like we
     * are pressing apply for ourself.
     * @param event Used to find the selected window.
     */
    public void windowApply(CglWindowEvent event) {
	CglConstants.busyCursor(true);

	if (event.getWindow() == backColor.colorDialog)
	    vbox.setListBackground(backColor.getColor());
	else if (event.getWindow() == foreColor.colorDialog)
	    vbox.setListForeground(foreColor.getColor());

	CglConstants.busyCursor(false);
    }


    /**
     * Do nothing.
     */
    public void windowCancel(CglWindowEvent event) { }


    /**
     * Do nothing.
     */
    public void windowUpdate(CglWindowEvent event) { }


    //----------------------------------------------------------------------
    /**
     * Override the OptionsPanelInterface interface.
     * Check for any changes by the user here.
     */
    public boolean changesMade() {
	boolean changeMe = false;
	// Putting the defaults back into empty fields sets the text, which fires document events. The
	// flag stops those events from reaching the demo view.
	inSetInfo = true;
	// An empty field counts as the stored default rather than as a change.
	if (rowOffsetText.getText().equals(""))
	    rowOffsetText.setIntValue(defaults.rowOffset);
	if (separationText.getText().equals(""))
	    separationText.setIntValue(defaults.separation);
	inSetInfo = false;

	// The highlight is compared with oldHighlight, while pack, row offset and separation are
	// compared with the defaults object.
	changeMe = ((defaults.packMode != packChoice.getValue()) ||
		    (defaults.rowOffset != rowOffsetText.getIntValue()) ||
		    (defaults.separation != separationText.getIntValue()) ||
		    (oldHighlight != highlightChoice.getValue()) ||
		    backColor.isChanged() ||
		    foreColor.isChanged());
	return changeMe;
    }


    /**
     * Override the OptionsPanelInterface interface.
     * Plug in the values from our choices, fields and color selectors.
     */
    public boolean setValues(boolean storeNew, boolean saveIt) {
	boolean changeMade = false;
	if (storeNew) {
	    if (backColor.isChanged()) {
		changeMade = true;
		UserDefaults.setColor("ListViewBackground",
				      backColor.getColor(), saveIt);
		// The color selector is reset to the value just stored, so isChanged() reports false until
		// the user picks a new color.
		oldBackColor = backColor.getColor();
		backColor.setColor(oldBackColor);
	    }

	    if (foreColor.isChanged()) {
		changeMade = true;
		UserDefaults.setColor("ListViewForeground",
				      foreColor.getColor(), saveIt);
		oldForeColor = foreColor.getColor();
		foreColor.setColor(oldForeColor);
	    }
			
	    int newVal = highlightChoice.getValue();
	    if (oldHighlight != newVal) {
		changeMade = true;
		UserDefaults.setInt("ViewBoxHighlightMode",
				    new Integer(newVal),
				    saveIt);
		oldHighlight = newVal;
	    }

	    newVal = packChoice.getValue();
	    if (defaults.packMode != newVal) {
		changeMade = true;
		UserDefaults.setInt("ListViewPackMode",
				    new Integer(newVal),
				    saveIt);
		defaults.packMode = newVal;
	    }

	    newVal = rowOffsetText.getIntValue();
	    if (defaults.rowOffset != newVal) {
		changeMade = true;
		UserDefaults.setInt("ListViewRowOffset",
				    new Integer(newVal),
				    saveIt);
		defaults.rowOffset = newVal;
	    }

	    newVal = separationText.getIntValue();
	    if (defaults.separation != newVal) {
		changeMade = true;
		UserDefaults.setInt("ListViewSeparation",
				    new Integer(newVal),
				    saveIt);
		defaults.separation = newVal;
	    }
	}
	return changeMade;
    }
    
    
    /**
     * Override the OptionsPanelInterface interface.
     * Reset a change in values made by user.
     */
    public void resetValues() {
	// Deferring the view box groups all the resets below into one update instead of one per
	// setter.
	vbox.defer(true);
	backColor.setColor(oldBackColor);
	vbox.setListBackground(backColor.getColor());
	foreColor.setColor(oldForeColor);
	vbox.setListForeground(foreColor.getColor());
	highlightChoice.setValue(oldHighlight);

	packChoice.setValue(defaults.packMode);
	rowOffsetText.setIntValue(defaults.rowOffset);
	separationText.setIntValue(defaults.separation);

	// These are applied straight to the demo box because inSetInfo is false, so the setValue calls
	// above may also have done this through the listeners.
	vbox.setSelectionHighlightMode(highlightChoice.getValue());
	view.setPackMode(packChoice.getValue());
	view.setRowOffset(rowOffsetText.getIntValue());
	view.setSeparationDistance(separationText.getIntValue());

	vbox.defer(false);
	// With storeNew false this stores nothing and always returns false.
	setValues(false, false);
    }
    
    
    /**
     * Override the OptionsPanelInterface interface.
     * do any customization required when a component is changed.  An
     * example, would be to set the background of the sample viewbox.
     */
    public void changeDemoComponent() {
	vbox.defer(true);

	// sample viewbox
	SwingUtilities.updateComponentTreeUI(vbox);
	CglLaFInterface laf = CglConstants.getLaFInterface();
	if (backColor.isChanged())
	    vbox.setListBackground(backColor.getColor());
	else {
	    // This reads the "ListViewBackground" key used in init() and setValues. The
	    // look-and-feel color is used only when that key has no value.
	    Color tmpColor = UserDefaults.getColor("ListViewBackground", null);
	    if (tmpColor == null) {
		oldBackColor = laf.getListColor();
		backColor.setColor(oldBackColor);
		vbox.setListBackground(oldBackColor);
	    }
	}

	if (foreColor.isChanged())
	    vbox.setListForeground(foreColor.getColor());
	else {
	    Color tmpColor = UserDefaults.getColor("ListViewForeground", null);
	    if (tmpColor == null) {
		oldForeColor = laf.getForeground();
		foreColor.setColor(oldForeColor);
		vbox.setListForeground(oldForeColor);
	    }
	}

	// Only values that differ from the stored ones are pushed, so an unchanged setting keeps the
	// view's current state.
	int newVal = highlightChoice.getValue();
	if (oldHighlight != newVal)
	    vbox.setSelectionHighlightMode(newVal);

	newVal = packChoice.getValue();
	if (defaults.packMode != newVal)
	    view.setPackMode(newVal);

	newVal = rowOffsetText.getIntValue();
	if (defaults.rowOffset != newVal)
	    view.setRowOffset(newVal);

	newVal = separationText.getIntValue();
	if (defaults.separation != newVal)
	    view.setSeparationDistance(newVal);

	vbox.defer(false);
    }


    /**
     * Override the OptionsPanelInterface interface.
     * Close any open color choosers.
     */
    public void hideDialogs() {
	backColor.closeColorDialog();
	foreColor.closeColorDialog();
    }



    //---------------------------------------------------------------------
    /**
     * Do some initialization - build the color and layout tabs and
     * the demo view box.
     */
    protected final void init() {

	// main layout
	CglFormLayout fl = new CglFormLayout(this, getName());
	setLayout(fl);

	// use a tabbed pane in middle
	CglTabbedPane tabManager = new CglTabbedPane("tabManager", this);
	addToParent(tabManager);
	fl.setLeftToParent(tabManager);
	fl.setRightToParent(tabManager);
	fl.setBottomToParent(tabManager);

	//
	// COLOR tab
	//
	CglPanel colorPanel = new CglPanel("guiDefColorPanel", tabManager);
	tabManager.addToParent(colorPanel);
	CglLabelTextLayout ltl =
		new CglLabelTextLayout(colorPanel, "colorPanel", true);
	colorPanel.setLayout(ltl);

	// color items
	CglLaFInterface laf = CglConstants.getLaFInterface();
	backColor.init(colorPanel, null);
	// If no stored preference exists, the look-and-feel list colors are the fallback.
	oldBackColor = UserDefaults.getColor("ListViewBackground", laf.getListColor());
	backColor.setColor(oldBackColor);
	backColor.addCglWindowListener(this);

	foreColor.init(colorPanel, backColor.getButton());
	oldForeColor = UserDefaults.getColor("ListViewForeground", laf.getForeground());
	foreColor.setColor(oldForeColor);
	foreColor.addCglWindowListener(this);
	
	String highStrs[] = {"indiv", "large"};
	// The display order differs from the value order: "indiv" maps to INDIVIDUAL_BOXES and "large"
	// maps to LARGE_BOX. The fallback of INDIVIDUAL_BOXES used below selects "indiv".
	int highVals[] = {ViewBox.INDIVIDUAL_BOXES, ViewBox.LARGE_BOX};
	CglLabel hlModeLabel = new CglLabel("hlModeLabel", colorPanel);
	colorPanel.addToParent(hlModeLabel);
	highlightChoice = new CglChoice("highlightChoice", colorPanel,
					highStrs, highVals);
	highlightChoice.addItemListener(this);
	colorPanel.addToParent(highlightChoice);
	ltl.relateItems(hlModeLabel, highlightChoice,
			foreColor.getButton(), false);
	oldHighlight = UserDefaults.getInt("ViewBoxHighlightMode", ViewBox.INDIVIDUAL_BOXES);
	highlightChoice.setValue(oldHighlight);


	//
	// LAYOUT tab
	//
	CglPanel layoutPanel = new CglPanel("guiDefLayoutPanel", tabManager);
	tabManager.addToParent(layoutPanel);
	ltl = new CglLabelTextLayout(layoutPanel, "layoutPanel", true);
	layoutPanel.setLayout(ltl);

	String packStrs[] = {"none", "equalMinor", "equalAll"};
	int packVals[] = {ListView.NONE, ListView.EQUALIZE_MINOR, ListView.EQUALIZE};
	CglLabel packLabel = new CglLabel("packLabel", layoutPanel);
	layoutPanel.addToParent(packLabel);
	packChoice = new CglChoice("packChoice", layoutPanel, packStrs, packVals);
	packChoice.addItemListener(this);
	layoutPanel.addToParent(packChoice);
	ltl.relateItems(packLabel, packChoice, null, false);
	defaults.packMode = UserDefaults.getInt("ListViewPackMode", ListView.EQUALIZE_MINOR);
	packChoice.setValue(defaults.packMode);

	CglLabel rowOffsetLabel = new CglLabel("rowOffsetLabel", layoutPanel);
	layoutPanel.addToParent(rowOffsetLabel);
	// Row offset and separation are limited to the range 0 to 99. Both fall back to 5 when no
	// stored preference exists.
	rowOffsetText = new CglIntField("rowOffsetText", layoutPanel, 0, 99);
	rowOffsetText.getDocument().addDocumentListener(this);
	layoutPanel.addToParent(rowOffsetText);
	ltl.relateItems(rowOffsetLabel, rowOffsetText, packChoice, false);
	defaults.rowOffset = UserDefaults.getInt("ListViewRowOffset", 5);
	rowOffsetText.setIntValue(defaults.rowOffset);

	CglLabel separationLabel = new CglLabel("separationLabel", layoutPanel);
	layoutPanel.addToParent(separationLabel);
	separationText = new CglIntField("separationText", layoutPanel, 0, 99);
	separationText.getDocument().addDocumentListener(this);
	layoutPanel.addToParent(separationText);
	ltl.relateItems(separationLabel, separationText, rowOffsetText, false);
	defaults.separation = UserDefaults.getInt("ListViewSeparation", 5);
	separationText.setIntValue(defaults.separation);
	


	//
	// View box on the bottom for demo viewing
	//
	vbox = new ViewBox("listViewDemoBox", this);
	vbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	vbox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	vbox.setUseDefaultSort(false);
	addToParent(vbox);
	fl.setTopToParent(vbox);
	fl.setLeftToParent(vbox);
	fl.setRightToParent(vbox);
	fl.setBottomTo(vbox, tabManager, 5);
	view = new ListView(vbox);
	vbox.setCurrentView(view);
	// The demo items are read from the resource keys listViewDemoName0 up to
	// listViewDemoName(count-1). An item whose icon won't load falls back to the default icon.
	int i, count = ResourceFile.getInt(ancestors, "listViewNumItems", 10);
	String iconDir = ResourceFile.getString(ancestors, "listViewDemoImageDir", null);
	String iconName = ResourceFile.getString(ancestors, "listViewDemoImage", "computer.gif");
	CglImageIcon defGif = ImageFile.readStandardIcon(iconDir, iconName);
	for (i = 0; i < count; i++) {
	    iconName = ResourceFile.getString(ancestors, "listViewDemoImage" + i);
	    CglImageIcon gif = ImageFile.readStandardIcon(iconDir, iconName);
	    if (gif == null) gif = defGif;
	    String itemName = ResourceFile.getString(ancestors, "listViewDemoName" + i);
	    ViewBoxItem thisItem = new ViewBoxItem(itemName);
	    view.createListItem(thisItem, gif, itemName);
	    vbox.addItem(thisItem);
	}

	// Listener handling is turned on only after every control holds its starting value.
	inSetInfo = false;
    }
}
