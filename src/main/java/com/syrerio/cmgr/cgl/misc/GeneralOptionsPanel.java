/*
 * Builds an options page whose tabs edit colors, fonts, icon sizes, look and feel, mouse type,
 * tool bar style and tool tips, above a demo area that previews the result. Edits do not go
 * straight to the running application. Each change rebuilds or adjusts currentLaF, and
 * loadCurrentLaF then briefly installs it along with the chosen tool bar and icon globals, asks
 * every panel in panels to refresh its demo component, and restores the saved globals and look and
 * feel. The selectors and choices hold the edited values, while CglConstants and UserDefaults hold
 * the committed ones. changesMade compares the two, setValues writes the edits to UserDefaults and
 * CglConstants, and resetValues pulls the controls back to the committed state and previews it
 * again.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLaFInterface;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMetalLaF;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.CglList;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Listens to its own choices as an ItemListener and to the font and color dialogs as a
 * CglWindowListener; windowApply is the only path by which a dialog's value reaches the preview.
 */
public class GeneralOptionsPanel extends CglPanel
implements ItemListener, CglWindowListener, OptionsPanelInterface {

	/**
	 * Preview look and feel built by createCurrentLaF from the selectors and the look and feel
	 * choice; it is installed only while loadCurrentLaF or initializePanel refreshes demos, and
	 * laFIsChanged compares its class with the committed one.
	 */
	protected CglLaFInterface			currentLaF				= null;

 // font defaults
 protected CglFontSelect		buttonFont				= new CglFontSelect("buttonFont");
 protected CglFontSelect		textFont					= new CglFontSelect("textFont");
 protected CglFontSelect		systemFont				= new CglFontSelect("systemFont");

 /**
  * Items are the CglConstants.ICON_SIZES entries, each valued by its index; the selected base item
  * is compared as a string with CglConstants.defStdIconSize, and loadCurrentLaF casts it to
  * String.
  */
 protected CglChoice			stdIconChoice;
 protected CglChoice			btnIconChoice;

 // color defaults
 protected CglColorSelect	  backgroundColor   = new CglColorSelect("background");
 protected CglColorSelect	  foregroundColor   = new CglColorSelect("foreground");
 protected CglColorSelect	  editableColor     = new CglColorSelect("editable");
 protected CglColorSelect	  listColor         = new CglColorSelect("listColor");
 protected CglColorSelect	  selectColor       = new CglColorSelect("selectColor");

	// Mouse Type
	protected CglChoice			mouseTypeChoice;
	
	// laf Choice
	protected CglChoice			lafChoice;
	/**
	 * Names of the supported installed look and feels, kept parallel to lafChoice: each entry's
	 * position equals its choice value, so lafStrings.elementAt(lafChoice.getValue()) gives the
	 * selected name.
	 */
	protected Vector					lafStrings				= new Vector();
	
	// Tool bar choice
	protected CglChoice			toolBarChoice;

	// enable tool tips
	protected CglCheckbox		toolTipCB;

	// demo panel
	protected CglPanel			demoPanel               = null;

	/**
	 * Panels told through changeDemoComponent each time loadCurrentLaF installs a preview.
	 */
	protected Vector				panels;

	public GeneralOptionsPanel(CglContainer parent, Vector pnls ) {
		super("GeneralOptionsPanel", parent);
		
		panels = pnls;
		// With no vector given, the group holds only this panel, so a preview refreshes just its
		// own demo.
		if ( panels == null ) {
			panels = new Vector();
 			panels.addElement(this);
		}
		init();
	}

	// process option global changes
	public void itemStateChanged(ItemEvent event) {

		// Only SELECTED events rebuild, and any DESELECTED event from the item being left is
		// ignored. Every listened choice takes this path, including the icon and tool bar choices
		// that do not change the look and feel class; rebuilding loses no edits because
		// createCurrentLaF copies them back in from the selectors.
		if ( event.getStateChange() == ItemEvent.SELECTED) {

			// The busy cursor covers loading a look and feel class and refreshing every demo.
			CglConstants.busyCursor(true);
			createCurrentLaF();
			loadCurrentLaF();
			CglConstants.busyCursor(false);
		}
	}

	// look for the apply event from various dialogs
	public void windowApply(CglWindowEvent event) {

		CglConstants.busyCursor(true);

		// The dialog that fired is matched by identity against each selector's dialog, and only
		// that one property is copied into currentLaF, which keeps its class; the preview is
		// reloaded even when no dialog matches.
		if ( event.getWindow() == buttonFont.fontDialog ) {
			currentLaF.setLabelFont(buttonFont.getFont());
		}
		else if ( event.getWindow() == textFont.fontDialog ) {
			currentLaF.setTextFont(textFont.getFont());
		}
		else if ( event.getWindow() == systemFont.fontDialog ) {
			currentLaF.setSystemFont(systemFont.getFont());
		}
		else if ( event.getWindow() == backgroundColor.colorDialog ) {
			currentLaF.setBackground(backgroundColor.getColor());
		}
		else if ( event.getWindow() == foregroundColor.colorDialog ) {
			currentLaF.setForeground(foregroundColor.getColor());
		}
		else if ( event.getWindow() == editableColor.colorDialog ) {
			currentLaF.setEditableColor(editableColor.getColor());
		}
		else if ( event.getWindow() == listColor.colorDialog ) {
			currentLaF.setListColor(listColor.getColor());
		}
		else if ( event.getWindow() == selectColor.colorDialog ) {
			currentLaF.setSelectColor(selectColor.getColor());
		}
	 loadCurrentLaF();

	 CglConstants.busyCursor(false);
	}

	/**
	 * Cancel and update leave currentLaF alone, so the preview keeps the last applied values.
	 */
	public void windowCancel(CglWindowEvent event) {

	}

	public void windowUpdate(CglWindowEvent event) {

	}

 // method to help check if changes have been made that should be saved
 public boolean changesMade() {

  boolean changesMade = false;

		// Icon sizes, mouse type, tool bar type and the tool tip flag are compared with
		// CglConstants, fonts and colors ask their selectors, and the look and feel compares
		// classes only. For example, keeping Metal but picking a new background is reported
		// through backgroundColor.isChanged.
		changesMade = buttonFont.isChanged() || textFont.isChanged() || systemFont.isChanged() ||
			!CglConstants.defStdIconSize.equals(stdIconChoice.getSelectedBaseItem()) ||
			!CglConstants.defBtnIconSize.equals(btnIconChoice.getSelectedBaseItem()) ||
			backgroundColor.isChanged() || foregroundColor.isChanged() || editableColor.isChanged() ||
			listColor.isChanged() || selectColor.isChanged() ||
			laFIsChanged() || CglConstants.mouseType != mouseTypeChoice.getValue() ||
			CglConstants.tbButtonType != toolBarChoice.getValue() || CglConstants.toolTipActive != toolTipCB.isSelected();

		return changesMade;
 }

 // method called to store the values if storeNew is true
 public boolean setValues(boolean storeNew, boolean saveIt) {

  boolean changeMade = false;

  // With storeNew false nothing is written and the result is false. Otherwise each value that
  // differs is written to UserDefaults under its own key, with saveIt passed through, and the
  // result is true if at least one was written.
  if ( storeNew ) {
   if ( buttonFont.isChanged() ) {
				changeMade = true;
				UserDefaults.setFont ("defLabelFont", buttonFont.getFont(), saveIt);
				buttonFont.setFont(buttonFont.getFont());
			}
			if ( textFont.isChanged() ) {
				changeMade = true;
				UserDefaults.setFont("defTextFont", textFont.getFont(), saveIt);
				textFont.setFont(textFont.getFont());	
			}
			if ( systemFont.isChanged() ) {
				changeMade = true;
				UserDefaults.setFont("defSystemFont", systemFont.getFont(), saveIt);
				systemFont.setFont(systemFont.getFont());
			}
			
			// Icon sizes go only to UserDefaults here; loadCurrentLaF resets
			// CglConstants.defStdIconSize and defBtnIconSize from these keys at its end.
			String newStr = stdIconChoice.getSelectedBaseItem().toString();
			if ( !CglConstants.defStdIconSize.equals(newStr) ) {

				changeMade = true;
				UserDefaults.setString("defStdIconSize", newStr, saveIt);
			} 

			newStr = btnIconChoice.getSelectedBaseItem().toString();
			if ( !CglConstants.defBtnIconSize.equals(newStr) ) {

				changeMade = true;
				UserDefaults.setString("defBtnIconSize", newStr, saveIt);
			} 


			if ( backgroundColor.isChanged() ) {
				changeMade = true;
				
				// Background is stored under defaultColor, and the selection color further down
				// under ViewBoxSelectBackground, unlike the def-prefixed keys of the other colors.
				UserDefaults.setColor("defaultColor", backgroundColor.getColor(), saveIt);
				backgroundColor.setColor(backgroundColor.getColor());	
			}

			if ( foregroundColor.isChanged() ) {

				changeMade = true;
				UserDefaults.setColor("defForeColor", foregroundColor.getColor(), saveIt);
				foregroundColor.setColor(foregroundColor.getColor());
			}
			if ( editableColor.isChanged() ) {

				changeMade = true;
				UserDefaults.setColor("defEditColor", editableColor.getColor(), saveIt);
				editableColor.setColor(editableColor.getColor());
			}
			if ( listColor.isChanged() ) {

				changeMade = true;
				UserDefaults.setColor("defListColor", listColor.getColor(), saveIt);
				listColor.setColor(listColor.getColor());
			}
			if ( selectColor.isChanged() ) {

				changeMade = true;
				UserDefaults.setColor("ViewBoxSelectBackground", selectColor.getColor(), saveIt);
				selectColor.setColor(selectColor.getColor());
			}
			
			if ( laFIsChanged() ) {
				changeMade = true;
				// getLaFString turns Metal into null, so a Metal choice is stored as a null
				// string; setLaFString maps null back to Metal when resetValues reads this key.
				UserDefaults.setString("CurrentLaF", getLaFString(), saveIt);
			}

			// Mouse type is never previewed, so the global is changed here. For example, a
			// two-button global with threeButton chosen stores THREE_BUTTON_MOUSE under mouseType
			// and sets CglConstants.mouseType to it.
			int newType = mouseTypeChoice.getValue();
			if ( CglConstants.mouseType != newType ) {
				changeMade = true;
				UserDefaults.setInt("mouseType", new Integer(newType), saveIt);
				CglConstants.mouseType = newType;
			}

			newType = toolBarChoice.getValue();
			if ( CglConstants.tbButtonType != newType ) {
				changeMade = true;
				UserDefaults.setInt("tbButtonType", new Integer(newType), saveIt);
				CglConstants.tbButtonType = newType;
			}

			boolean newStat = toolTipCB.isSelected();
			if ( CglConstants.toolTipActive != newStat ) {
				changeMade = true;
				UserDefaults.setBoolean("toolTipActive", new Boolean(newStat), saveIt);
				CglConstants.toolTipActive = newStat;
				// Tool tips are switched at once through the shared ToolTipManager, since they are
				// global rather than part of the demo.
				ToolTipManager.sharedInstance().setEnabled(newStat);
			}
		}

  return changeMade;

 }

 // method called to reset values to state on init
 public void resetValues() {

  // Values come from the installed look and feel interface and the CglConstants globals, so edits
  // that were applied only to the preview are thrown away.
  CglLaFInterface laf = CglConstants.getLaFInterface();

  // reset fonts
  buttonFont.setFont(laf.getLabelFont());

  textFont.setFont(laf.getTextFont());

  systemFont.setFont(laf.getSystemFont());

  stdIconChoice.setSelectedBaseItem(CglConstants.defStdIconSize);
  btnIconChoice.setSelectedBaseItem(CglConstants.defBtnIconSize);

  // reset colors
  backgroundColor.setColor(laf.getBackground());

  foregroundColor.setColor(laf.getForeground());

  editableColor.setColor(laf.getEditableColor());

  listColor.setColor(laf.getListColor());

  selectColor.setColor(laf.getSelectColor());

  // The look and feel name is read from UserDefaults rather than from the installed interface; a
  // null name selects Metal.
  setLaFString(UserDefaults.getString("CurrentLaF", null));

  mouseTypeChoice.setValue(CglConstants.mouseType);
		
		// prevent a switch to current look and feel
		toolBarChoice.removeItemListener(this);
		toolBarChoice.setValue(CglConstants.tbButtonType);
		toolBarChoice.addItemListener(this);
		
		toolTipCB.setSelected(CglConstants.toolTipActive);
		// make the actual changes
		createCurrentLaF();
		loadCurrentLaF();
 }

	/**
	 * Runs while loadCurrentLaF or initializePanel has the preview look and feel installed, so the
	 * demo panel takes that look and feel's UI delegates.
	 */
	public void changeDemoComponent() {

		SwingUtilities.updateComponentTreeUI(demoPanel);
	}


	/**
	 * Closes all eight selector dialogs; while they are open, an apply from any of them arrives
	 * through windowApply.
	 */
	public void hideDialogs() {

  buttonFont.closeFontDialog();
  textFont.closeFontDialog();
  systemFont.closeFontDialog();

  backgroundColor.closeColorDialog();
  foregroundColor.closeColorDialog();
  editableColor.closeColorDialog();
  listColor.closeColorDialog();
  selectColor.closeColorDialog();
 }

 // method to setup layout and objects on the panel
 private final void init() {

 	CglFormLayout fl = new CglFormLayout(this, getName());
 	setLayout(fl);

  CglLaFInterface laf = CglConstants.getLaFInterface();

		// setup general options panel
		CglTabbedPane tabManager = new CglTabbedPane("tabManager", this);
		// The tab manager is tied to the bottom and sides, and the demo panel below fills the
		// space above it, ending 5 above the tabs.
		addToParent(tabManager);
		fl.setLeftToParent(tabManager);
		fl.setRightToParent(tabManager);
  fl.setBottomToParent(tabManager);

		CglPanel colorPanel = new CglPanel("guiDefColorPanel", tabManager);
		tabManager.addToParent(colorPanel);
  CglLabelTextLayout ltl = new CglLabelTextLayout(colorPanel, "colorPanel", true);
  colorPanel.setLayout(ltl);

 // add the elements to the panel

 backgroundColor.init(colorPanel, null);
 backgroundColor.setColor(laf.getBackground());
 backgroundColor.addCglWindowListener(this);

 // Each selector's init takes the previous selector's button as its anchor, and null for the
 // first, so the color rows stack as background, foreground, editable, list, select.
 foregroundColor.init(colorPanel, backgroundColor.getButton());
 foregroundColor.setColor(laf.getForeground());
 foregroundColor.addCglWindowListener(this);

 editableColor.init(colorPanel, foregroundColor.getButton());
 editableColor.setColor(laf.getEditableColor());
 editableColor.addCglWindowListener(this);

 listColor.init(colorPanel, editableColor.getButton());
 listColor.setColor(laf.getListColor());
 listColor.addCglWindowListener(this);

 selectColor.init(colorPanel, listColor.getButton());
 selectColor.setColor(laf.getSelectColor());
 selectColor.addCglWindowListener(this);

		CglPanel fontPanel = new CglPanel("guiDefFontPanel", tabManager);
		tabManager.addToParent(fontPanel);
  ltl = new CglLabelTextLayout(fontPanel, "fontPanel", true);
  fontPanel.setLayout(ltl);

 // Font rows chain the same way, and the icon size rows below anchor to the system font's button.
 buttonFont.init(fontPanel, null);
 buttonFont.setFont(laf.getLabelFont());
		buttonFont.addCglWindowListener(this);

 textFont.init(fontPanel, buttonFont.getButton());
 textFont.setFont(laf.getTextFont());
 textFont.addCglWindowListener(this);

 systemFont.init(fontPanel, textFont.getButton());
 systemFont.setFont(laf.getSystemFont());
 systemFont.addCglWindowListener(this);

	// create std icon choice
		CglLabel stdIconLabel = new CglLabel("stdIconLabel", fontPanel);
		fontPanel.addToParent(stdIconLabel);

 stdIconChoice = new CglChoice("stdIconChoice", fontPanel);
	// Each size is added with its array index as value, so both choices list
	// CglConstants.ICON_SIZES in order.
	for ( int i = 0; i < CglConstants.ICON_SIZES.length; i++ )
		stdIconChoice.addItem(CglConstants.ICON_SIZES[i], i);
 fontPanel.addToParent(stdIconChoice);

	ltl.relateItems(stdIconLabel, stdIconChoice, systemFont.getButton(), false);
 stdIconChoice.setSelectedBaseItem(CglConstants.defStdIconSize);
	// The listener is added only after the initial selection, so building the panel does not
	// trigger a preview.
	stdIconChoice.addItemListener(this);

	// create btn icon choice
		CglLabel btnIconLabel = new CglLabel("btnIconLabel", fontPanel);
		fontPanel.addToParent(btnIconLabel);

 btnIconChoice = new CglChoice("btnIconChoice", fontPanel);
	for ( int i = 0; i < CglConstants.ICON_SIZES.length; i++ )
		btnIconChoice.addItem(CglConstants.ICON_SIZES[i], i);
 fontPanel.addToParent(btnIconChoice);

	ltl.relateItems(btnIconLabel, btnIconChoice, stdIconChoice, false);
 btnIconChoice.setSelectedBaseItem(CglConstants.defBtnIconSize);
	btnIconChoice.addItemListener(this);

		// Other Panel
		CglPanel otherPanel = new CglPanel("guiDefOtherPanel", tabManager);
		tabManager.addToParent(otherPanel);
  ltl = new CglLabelTextLayout(otherPanel, "otherPanel", true);
  otherPanel.setLayout(ltl);
		
		// look and feel
		CglLabel lafLabel = new CglLabel("lafLabel", otherPanel);
		otherPanel.addToParent(lafLabel);
	 lafChoice = new CglChoice("lafChoice", otherPanel);
  otherPanel.addToParent(lafChoice);
		ltl.relateItems(lafLabel, lafChoice, null, false);
		
		// find all installed look and feels
  UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
  // Each installed look and feel is instantiated to ask isSupportedLookAndFeel; unsupported ones,
  // and any whose class fails to load or construct, are left out of both lafChoice and lafStrings.
  for ( int i = 0; lafs != null && i < lafs.length; i++ ) {
   try {
    Class lafClass = Class.forName(lafs[i].getClassName());
    LookAndFeel tmpLaf = (LookAndFeel)lafClass.newInstance();
    if ( tmpLaf.isSupportedLookAndFeel() ) {
     // The value is lafStrings.size() taken before the append, e.g. the third supported entry gets
     // value 2 and lands at index 2.
     lafChoice.addItem(lafs[i].getName(), lafStrings.size());
					lafStrings.addElement(lafs[i].getName());
    }
   }
   catch (Exception ex) {}
  }
  
  // select proper laf
		CglLaFInterface curLaf = CglConstants.getLaFInterface();
		int selIndex = 0;
		// A current interface that is itself a LookAndFeel is found by its name; anything else is
		// taken as the Metal entry.
		if (curLaf instanceof LookAndFeel)
			selIndex = lafStrings.indexOf(((LookAndFeel)curLaf).getName());
		else
			selIndex = lafStrings.indexOf("Metal");
		
		// Index 0 and a missing name (-1) both leave lafChoice on its initial item.
		if ( selIndex > 0 )
			lafChoice.setValue(selIndex);
		
		lafChoice.addItemListener(this);
		
		// create mouse type choice
		CglLabel mouseTypeLabel = new CglLabel("mouseTypeLabel", otherPanel);
		otherPanel.addToParent(mouseTypeLabel);
		// Mouse type and the tool tip box get no item listener, so changing them shows no preview;
		// only changesMade and setValues read them.
		mouseTypeChoice = new CglChoice("mouseTypeChoice", otherPanel);
		otherPanel.addToParent(mouseTypeChoice);
		
		// create the text
		mouseTypeChoice.addItem("twoButton", CglConstants.TWO_BUTTON_MOUSE);
		mouseTypeChoice.addItem("threeButton", CglConstants.THREE_BUTTON_MOUSE);

		ltl.relateItems(mouseTypeLabel, mouseTypeChoice, lafChoice, false);
		mouseTypeChoice.setValue(CglConstants.mouseType);
		
		// create tool bar choice
		CglLabel toolBarLabel = new CglLabel("toolBarLabel", otherPanel);
		otherPanel.addToParent(toolBarLabel);
		toolBarChoice = new CglChoice("toolBarChoice", otherPanel);
		otherPanel.addToParent(toolBarChoice);
		
		// create the text
		toolBarChoice.addItem("iconOnly", CglConstants.ICON_ONLY);
		toolBarChoice.addItem("textOnly", CglConstants.TEXT_ONLY);
		toolBarChoice.addItem("iconText", CglConstants.ICON_TEXT);
		
		ltl.relateItems(toolBarLabel, toolBarChoice, mouseTypeChoice, false);
		toolBarChoice.setValue(CglConstants.tbButtonType);
		toolBarChoice.addItemListener(this);

		// enable tooltips flag
		toolTipCB = new CglCheckbox("toolTipCB", otherPanel);
		otherPanel.addToParent(toolTipCB);
		ltl.setTopTo(toolTipCB, toolBarChoice, 2);
		ltl.setLeftParallelTo(toolTipCB, toolBarChoice);
		toolTipCB.setSelected(CglConstants.toolTipActive);

  // now create the demo panel
  demoPanel = new CglPanel("demoPanel", this);
  demoPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
  addToParent(demoPanel);
  fl.setTopToParent(demoPanel);
  fl.setLeftToParent(demoPanel);
  fl.setRightToParent(demoPanel);
  fl.setBottomTo(demoPanel, tabManager, 5);

  CglLabelTextLayout demoLayout = new CglLabelTextLayout(demoPanel, "demoPanel", true);
  demoPanel.setLayout(demoLayout);

  CglToolBar demoTB = new CglToolBar("demoTB", demoPanel);
  demoPanel.addToParent(demoTB);
  demoLayout.setTopToParent(demoTB);
  demoLayout.setLeftToParent(demoTB);
  demoLayout.setRightToParent(demoTB);
  demoTB.addToParent(new CglButton("onlyIcon", demoTB));
  demoTB.addToParent(new CglButton("onlyText", demoTB));
  demoTB.addToParent(new CglButton("iconAndText", demoTB));

  CglLabel pbLabel = new CglLabel("pbLabel", demoPanel);
  demoPanel.addToParent(pbLabel);
  CglButton demoPB = new CglButton("demoPB", demoPanel);
  demoPanel.addToParent(demoPB);
  demoLayout.relateItems(pbLabel, demoPB, demoTB, false);

  CglLabel textLabel = new CglLabel("textLabel", demoPanel);
  demoPanel.addToParent(textLabel);
  CglTextField demoText = new CglTextField("demoText", demoPanel, 20);
  // Each resource lookup passes its key as the default, so a missing resource shows the key text.
  demoText.setText(ResourceFile.getString(ancestors, "demoTextInitStr", "demoTextInitStr"));
  demoPanel.addToParent(demoText);
  demoLayout.relateItems(textLabel, demoText, demoPB, true);

  CglLabel listLabel = new CglLabel("listLabel", demoPanel);
  demoPanel.addToParent(listLabel);
  CglList demoList = new CglList("demoList", demoPanel, 5, true, true);
  // numItems defaults to 5; with a value of 3 the list gets demoListItem0 to demoListItem2, each
  // falling back to its key.
  int number = ResourceFile.getInt(ancestors, "numItems", 5);
  for ( int i = 0; i < number; i++ ) {
   String resString = "demoListItem"+i;
   demoList.addItem(ResourceFile.getString(ancestors, resString, resString));
  }
  demoPanel.addToParent(demoList);
  demoLayout.relateItems(listLabel, demoList, demoText, true);
		// let the list, not its label, stretch to the bottom
		demoLayout.setBottomToNone(listLabel);
  demoLayout.setBottomToParent(demoList);
  
		// Only builds the preview look and feel; nothing is installed until a choice or dialog
		// change. It reads lafChoice and every selector, so all of them must be filled before this
		// call.
		createCurrentLaF();
 }


	// method created to support changing the currentLaF as items are changed
	private void createCurrentLaF() {
	
		// Each call starts over with a fresh instance; the edited colors and fonts survive because
		// the selectors are copied in at the end.
		currentLaF = null;
		
		// first find out what laf is currently selected
		int value = lafChoice.getValue();
		// Relies on lafChoice values matching lafStrings positions, as set up in init.
		String name = lafStrings.elementAt(value).toString();

		// if not metal, create with same class as look and feel
		if ( !name.equals("Metal") ) {

			// Metal is always previewed through CglMetalLaF; any other name is mapped back to its
			// class through the installed look and feel list.
			String className = null;
			UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
			for ( int i = 0; lafs != null && i < lafs.length; i++ ) {

				if ( name.equals(lafs[i].getName()) ) {
					className = lafs[i].getClassName();
					break;
				}
			}
			
			if ( className != null ) { 
				try {
					Class lafClass = Class.forName(className);
					LookAndFeel tmpLaf = (LookAndFeel)lafClass.newInstance();
					// Only a look and feel that also implements CglLaFInterface can carry the
					// edited colors and fonts; any other, or a failed load, falls through to
					// CglMetalLaF below.
					if ( tmpLaf instanceof CglLaFInterface )
						currentLaF = (CglLaFInterface)tmpLaf;
				}
				catch (Exception ex ) {}
			}
		}

		if ( currentLaF == null )
			currentLaF = new CglMetalLaF();

		currentLaF.setBackground(backgroundColor.getColor());
		currentLaF.setForeground(foregroundColor.getColor());
		currentLaF.setEditableColor(editableColor.getColor());
		currentLaF.setListColor(listColor.getColor());
		currentLaF.setSelectColor(selectColor.getColor());
		
		currentLaF.setLabelFont(buttonFont.getFont());
		currentLaF.setTextFont(textFont.getFont());
		currentLaF.setSystemFont(systemFont.getFont());
	}

	// Interface change methods
	protected void initializePanel(Component comp) {

		// Previews the current look and feel on one given component instead of the whole panels
		// list, and returns early for components that are not options panels.
		if ( !(comp instanceof OptionsPanelInterface) )
			return;
			
		OptionsPanelInterface opi = (OptionsPanelInterface)comp;

 	// create the actual laf and set
		LookAndFeel newLaF = null;
		// A look and feel interface is installed as it is; a CglMetalLaF is passed to
		// MetalLookAndFeel.setCurrentTheme, so it becomes the theme of a fresh MetalLookAndFeel.
		if ( currentLaF instanceof LookAndFeel )
			newLaF = (LookAndFeel)currentLaF;
		else if ( currentLaF instanceof CglMetalLaF ) {
			MetalLookAndFeel.setCurrentTheme((CglMetalLaF)currentLaF);
			CglConstants.currentTheme = (CglMetalLaF)currentLaF;
			MetalLookAndFeel mlaf = new MetalLookAndFeel();
			newLaF = mlaf;
		}
		
  try {
   UIManager.setLookAndFeel(newLaF);
   opi.changeDemoComponent();
  }
  catch (Exception ex ) {}

  // The saved look and feel is installed again right after the refresh, so the application returns
  // to the committed one.
  CglConstants.installLaF(UserDefaults.getString("CurrentLaF", null));
	}
		
	// utility method to actually load and implement the Current L&F 
	private void loadCurrentLaF() {

		LookAndFeel newLaF = null;

	 // set new tool bar type & defaults
		CglConstants.tbButtonType = toolBarChoice.getValue();
	 CglConstants.defStdIconSize = (String)stdIconChoice.getSelectedBaseItem();
	 CglConstants.defBtnIconSize = (String)btnIconChoice.getSelectedBaseItem();

		// create the actual laf and set
		if ( currentLaF instanceof LookAndFeel )
			newLaF = (LookAndFeel)currentLaF;
		else if ( currentLaF instanceof CglMetalLaF ) {
			// Same conversion as in initializePanel, and the theme is also recorded in
			// CglConstants.currentTheme.
			MetalLookAndFeel.setCurrentTheme((CglMetalLaF)currentLaF);
			CglConstants.currentTheme = (CglMetalLaF)currentLaF;
			MetalLookAndFeel mlaf = new MetalLookAndFeel();
			newLaF = mlaf;
		}
		
  try {
   // An exception while installing or refreshing skips the remaining panels but not the restore
   // below.
   UIManager.setLookAndFeel(newLaF);

			// notify all panels that we have a new l&f
			for ( int i = 0; i < panels.size(); i++ ) {
			
				// Null entries and objects that are not options panels are skipped; when the
				// constructor built the vector itself, this panel is its only entry.
				if ( panels.elementAt(i) != null && panels.elementAt(i) instanceof OptionsPanelInterface) {

					OptionsPanelInterface opi = (OptionsPanelInterface)panels.elementAt(i);
					opi.changeDemoComponent();
				}
			}
  }
  catch (Exception ex ) {}

	 // Restores the saved globals and look and feel, so the app outside the demos is unchanged
	 // until setValues stores the choices. The defaults are tool bar type ICON_ONLY and icon sizes
	 // small and medium.
	 CglConstants.tbButtonType = UserDefaults.getInt("tbButtonType", CglConstants.ICON_ONLY);
	 CglConstants.defStdIconSize = UserDefaults.getString("defStdIconSize", "small");
	 CglConstants.defBtnIconSize = UserDefaults.getString("defBtnIconSize", "medium");
		CglConstants.installLaF(UserDefaults.getString("CurrentLaF", null));
	}
	
	// utility method to determine if L&F has changed
	private boolean laFIsChanged() {
	
		// Only classes are compared, so two CglMetalLaF instances with different colors count as
		// unchanged; color and font edits are tracked by their selectors instead.
		Class newClass = currentLaF.getClass();
		Class oldClass = CglConstants.getLaFInterface().getClass();
		
		return !newClass.equals(oldClass);
	}
	
	// utility method to retrieve name of currently selected L&F
	private String getLaFString() {

		// Metal is returned as null, the form setValues stores in UserDefaults for it.
		int index = lafChoice.getValue();
		String name = lafStrings.elementAt(index).toString();

		// if metal set to null
		if ( name.equals("Metal") )
			name = null;

		return name;
	}
	
	// utility method to set current L&F
	public void setLaFString(String name) {

 	// check if a default or null
  if ( name == null )
   name = "Metal";

  // Because lafStrings is parallel to lafChoice, the position found is the choice value to select.
  int index = lafStrings.indexOf(name);

  // fall back to the first entry if the name is not in the list
  if ( index == -1 )
   index = 0;

  lafChoice.setValue(index);
 }

}
