/*
 * Lets the user edit two exit preferences and choose which modules are visible, in what order, and
 * which are hidden. All of these are read from and written to UserDefaults. The constructor builds
 * the controls and then calls handleReset, which loads the stored module names, maps them to the
 * labels shown in the two lists and keeps those label vectors as the baseline. Every user action
 * ends in checkChanged, which compares the controls with UserDefaults and that baseline to enable
 * the arrow, OK, Apply and reset buttons. executeApply maps labels back to module names, stores
 * them and resets, so the applied values become the new baseline.
 */
package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglArrowButton;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.vbox.CglList;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public
class TechMgrOptions extends CglDialog
implements ItemListener
{

   protected CglCheckbox queryOnExitCB = null;
   protected CglCheckbox saveSizeOnExitCB = null;

   protected CglList hiddenList = null;
   protected CglList visibleList = null;

   protected CglArrowButton inButton = null;
   protected CglArrowButton outButton = null;
   protected CglArrowButton upButton = null;
   protected CglArrowButton downButton = null;

   protected CglButton resetPB = null;

   protected CglRadioButton saveCB = null;

   /**
    * All modules passed in by the caller, used to translate between stored module names and
    * displayed labels; every lookup casts each element to TechMgrModule.
    */
   protected Vector modules = null;
   /**
    * Baseline label vectors as loaded by the last handleReset; checkChanged compares the list
    * contents against them element by element, so reordering counts as a change as well as moving
    * items.
    */
   protected Vector visibleMods = null;
   protected Vector hiddenMods = null;

   /**
    * Set while code changes the checkboxes or lists itself, so itemStateChanged skips checkChanged
    * on each intermediate event; each such block clears it and then calls checkChanged once.
    */
   protected boolean ignoreEvent = false;

   public
   TechMgrOptions(CglFrame frame, Vector modules) {

	  super("TechMgrOptions",frame);

	  this.modules = modules;

	  resetPB = addButtonToButtonPanel("resetPB");
	  resetPB.addActionListener(this);

	  // The options panel is pinned to the top and both sides, and the tab panel below it fills
	  // the rest, starting 5 units under it.
	  CglFormLayout fl = new CglFormLayout(workPanel, "fl");
	  workPanel.setLayout(fl);

	  //Options Panel
	  CglPanel optionsPanel = new CglPanel("optionsPanel", workPanel);
	  String title = ResourceFile.getString(ancestors, "optionsPanelTitle");
	  TitledBorder tb = new TitledBorder(new EtchedBorder(), title,
		 TitledBorder.LEFT, TitledBorder.TOP);
	  optionsPanel.setBorder(tb);
	  workPanel.addToParent( optionsPanel );
	  fl.setLeftToParent( optionsPanel );
	  fl.setRightToParent( optionsPanel );
	  fl.setTopToParent( optionsPanel );

	  CglLabelTextLayout opl = new CglLabelTextLayout(optionsPanel,
		 "optionsPanel", true);
	  optionsPanel.setLayout(opl);

	  queryOnExitCB = new CglCheckbox("queryOnExitCB", optionsPanel);
	  queryOnExitCB.addItemListener(this);
	  optionsPanel.addToParent( queryOnExitCB );
	  opl.setLeftToParent( queryOnExitCB );
	  opl.setTopToParent( queryOnExitCB );
	  saveSizeOnExitCB = new CglCheckbox("saveSizeOnExitCB", optionsPanel);
	  saveSizeOnExitCB.addItemListener(this);
	  optionsPanel.addToParent( saveSizeOnExitCB );
	  opl.setLeftToParent( saveSizeOnExitCB );
	  opl.setTopTo(saveSizeOnExitCB, queryOnExitCB, 2);


	  //Tab Panel
	  CglPanel tabPanel = new CglPanel("tabManagerPanel", workPanel);
	  title = ResourceFile.getString(ancestors, "tabPanelTitle");
	  tb = new TitledBorder(new EtchedBorder(), title,
		 TitledBorder.LEFT, TitledBorder.TOP);
	  tabPanel.setBorder(tb);
	  workPanel.addToParent( tabPanel );
	  fl.setLeftToParent( tabPanel );
	  fl.setRightToParent( tabPanel );
	  fl.setBottomToParent( tabPanel );
	  fl.setTopTo(tabPanel, optionsPanel, 5);

	  CglFormLayout tpl = new CglFormLayout(tabPanel, "tabPanel");
	  tabPanel.setLayout( tpl );

	  //Visible Panel
	  CglPanel visiblePanel = new CglPanel("visiblePanel", tabPanel);
	  visiblePanel.setInsets( new Insets(0,0,0,0) );
	  tabPanel.addToParent( visiblePanel );
	  tpl.setTopToParent( visiblePanel );
	  tpl.setBottomToParent( visiblePanel );
	  tpl.setLeftToParent( visiblePanel );
	  // The visible and hidden halves split the tab panel at the 50 percent mark, with visible on
	  // the left.
	  tpl.setRightPercent( visiblePanel, 50 );

	  //Hidden Panel.
	  CglPanel hiddenPanel = new CglPanel("hiddenPanel", tabPanel);
	  hiddenPanel.setInsets( new Insets(0,0,0,0) );
	  tabPanel.addToParent( hiddenPanel );
	  tpl.setTopToParent( hiddenPanel );
	  tpl.setBottomToParent( hiddenPanel );
	  tpl.setLeftPercent( hiddenPanel, 50 );
	  tpl.setRightToParent( hiddenPanel );

	  CglFormLayout vpl = new CglFormLayout(visiblePanel, "visiblePanel");
	  visiblePanel.setLayout( vpl );
	  CglLabel orderLabel = new CglLabel("orderLabel", visiblePanel);
	  visiblePanel.addToParent( orderLabel );
	  vpl.setLeftToParent( orderLabel );
	  vpl.setTopToParent( orderLabel );

	  CglPanel directionPanel = new CglPanel("directionPanel", visiblePanel);
	  directionPanel.setLayout( new CglColumnLayout() );
	  visiblePanel.addToParent( directionPanel );
	  vpl.setLeftToParent( directionPanel );
	  // The up and down buttons sit in a column under the order label, as wide as it, and centered
	  // in that strip.
	  vpl.setRightParallelTo(directionPanel, orderLabel);
	  vpl.setTopTo(directionPanel, orderLabel);
	  vpl.setBottomToParent( directionPanel );
	  vpl.setCenterHorizontally( directionPanel );
	  vpl.setCenterVertically( directionPanel );

	  upButton = new CglArrowButton("upButton", directionPanel, CglArrowButton.UP);
	  upButton.addActionListener(this);
	  upButton.setKeepSymetric(true);
	  upButton.setPreferredSize( new Dimension(25,25) );
	  directionPanel.addToParent( upButton );


	  downButton = new CglArrowButton("downButton", directionPanel, CglArrowButton.DOWN);
	  downButton.addActionListener(this);
	  downButton.setKeepSymetric(true);
	  downButton.setPreferredSize( new Dimension(25,25) );
	  directionPanel.addToParent( downButton );

	  CglLabel tableLabel = new CglLabel("visibleListLabel", visiblePanel);
	  visiblePanel.addToParent( tableLabel );
	  vpl.setTopToParent( tableLabel );

	  // The list starts 5 units right of the order label column, and the list title label is made
	  // to share its left and right edges.
	  visibleList = new CglList("visibleList", visiblePanel, 5, true);
	  visibleList.addItemListener(this);
	  visiblePanel.addToParent( visibleList );
	  vpl.setTopTo( visibleList, tableLabel, 5);
	  vpl.setLeftTo( visibleList, orderLabel, 5 );
	  vpl.setRightToParent( visibleList );
	  vpl.setBottomToParent( visibleList );
	  vpl.setLeftParallelTo( tableLabel, visibleList);
	  vpl.setRightParallelTo( tableLabel, visibleList);

	  CglFormLayout hpl = new CglFormLayout(hiddenPanel, "hiddenPanel");
	  hiddenPanel.setLayout( hpl );

	  CglLabel arrowLabel = new CglLabel("arrowLabel", hiddenPanel);
	  hiddenPanel.addToParent( arrowLabel );
	  hpl.setTopToParent( arrowLabel );
	  hpl.setLeftToParent( arrowLabel );

	  CglPanel arrowPanel = new CglPanel("arrowPanel", hiddenPanel);
	  arrowPanel.setLayout( new CglColumnLayout() );
	  hiddenPanel.addToParent( arrowPanel );
	  hpl.setTopTo( arrowPanel, arrowLabel );
	  hpl.setBottomToParent( arrowPanel );
	  hpl.setLeftToParent( arrowPanel );
	  hpl.setRightParallelTo( arrowPanel, arrowLabel );
	  hpl.setCenterHorizontally( arrowPanel );
	  hpl.setCenterVertically( arrowPanel );

	  inButton = new CglArrowButton("inButton", arrowPanel, CglArrowButton.LEFT);
	  inButton.setKeepSymetric(true);
	  inButton.addActionListener(this);
	  inButton.setPreferredSize( new Dimension(25,25) );
	  arrowPanel.addToParent( inButton );

	  outButton = new CglArrowButton("outButton", arrowPanel, CglArrowButton.RIGHT);
	  outButton.setKeepSymetric(true);
	  outButton.addActionListener(this);
	  outButton.setPreferredSize( new Dimension(25,25) );
	  arrowPanel.addToParent( outButton );

	  CglLabel listLabel = new CglLabel("hiddenListLabel", hiddenPanel);
	  hiddenPanel.addToParent( listLabel );
	  hpl.setTopToParent( listLabel );

	  hiddenList = new CglList("hiddenList", hiddenPanel, 5, true, true);
	  hiddenList.addItemListener(this);
	  hiddenPanel.addToParent( hiddenList );
	  hpl.setTopTo( hiddenList, listLabel, 5);
	  hpl.setLeftTo( hiddenList, arrowLabel, 5 );
	  hpl.setRightToParent( hiddenList );
	  hpl.setBottomToParent( hiddenList );
	  hpl.setLeftParallelTo( listLabel, hiddenList);
	  hpl.setRightParallelTo( listLabel, hiddenList);


	  // Save or don't-save radio pair placed above the dialog's button row; saveCB starts
	  // selected, and executeApply reads it to decide whether UserDefaults writes its file.
	  CglPanel saveGroup = new CglPanel("saveGroup", this);
	  saveGroup.setBorder( new EtchedBorder() );
	  saveGroup.setLayout( new CglRowLayout() );
	  ButtonGroup bg = new ButtonGroup();
	  saveCB = new CglRadioButton("saveCB", saveGroup);
	  saveCB.setSelected(true);
	  saveGroup.addToParent( saveCB );
	  bg.add( saveCB );
	  CglRadioButton dontSaveCB = new CglRadioButton("dontSaveCB", saveGroup);
	  saveGroup.addToParent( dontSaveCB );
	  bg.add( dontSaveCB );
	  insertAboveButtonPanel( saveGroup );

	  // Must run after every control exists, since it sets the checkboxes and lists and then calls
	  // checkChanged, which touches all the buttons.
	  handleReset();
   }

   public void
   itemStateChanged(ItemEvent e) {
	  if( ignoreEvent )
		 return;

	  checkChanged();
   }

   public void
   actionPerformed(ActionEvent event) {
	  // Routes the four arrow buttons and the reset button here; any other source goes to the
	  // superclass handler.
	  if (event.getSource() == inButton) {
		 handleIn();
	  }
	  else if (event.getSource() == outButton) {
		 handleOut();
	  }
	  else if (event.getSource() == upButton) {
		 handleUp();
	  }
	  else if (event.getSource() == downButton) {
		 handleDown();
	  }
	  else if (event.getSource() == resetPB) {
		 handleReset();
	  }
	  else {
		 super.actionPerformed( event );
	  }

   }

   public boolean
   executeApply() {
	  // The null check makes saveIt false if the radio button does not exist.
	  boolean saveIt = (saveCB != null) && saveCB.isSelected();

	  UserDefaults.setBoolean("queryOnExit", new Boolean(queryOnExitCB.isSelected()), saveIt);
	  UserDefaults.setBoolean("saveSizeOnExit", new Boolean(saveSizeOnExitCB.isSelected()), saveIt);

	  // Each displayed label is turned back into a module name by a linear search over modules;
	  // the first module with an equal label wins, and a label with no match is dropped. List
	  // order is kept, so the stored vector records the chosen order.
	  Vector modList = visibleList.getItemsObjects();
	  Vector newVis = new Vector(modList.size());

	  for( int i = 0; i < modList.size(); i++ ) {
		 String label = modList.elementAt(i).toString();

		 for( int j = 0; j < modules.size(); j++ ) {
			TechMgrModule m = (TechMgrModule)modules.elementAt(j);

			if( m.getLabel().equals(label) ){
			   newVis.addElement( m.getModuleName() );
			   break;
			}
		 }
	  }
	  UserDefaults.setObject("VisibleModules", newVis, saveIt ); 

	  // Same label-to-name translation for the hidden list.
	  modList = hiddenList.getItemsObjects();
	  Vector newHid = new Vector(modList.size());

	  for( int i = 0; i < modList.size(); i++ ) {
		 String label = modList.elementAt(i).toString();

		 for( int j = 0; j < modules.size(); j++ ) {
			TechMgrModule m = (TechMgrModule)modules.elementAt(j);

			if( m.getLabel().equals(label) ){
			   newHid.addElement( m.getModuleName() );
			   break;
			}
		 }
	  }
	  UserDefaults.setObject("HiddenModules", newHid, saveIt ); 

	  if( saveIt ) {
		 // Any exception from writing the file is caught, so the method still resets and returns
		 // true.
		 try {
			UserDefaults.writeFile(); 
		 } catch( Exception e ) {
			;
		 }
	  }
	  // Reloads from UserDefaults, so the baseline and the controls match the values just set
	  // there.
	  handleReset();
	  return true;
   }

   /**
    * With changes pending, the user is asked. Only YES_TO_ONE lets the dialog close, and the
    * lists are then left as they are. With no changes, it resets and closes.
    */
   public boolean
   executeCancel() {
	  if( applyButton.isEnabled() ) {
	     String title = ResourceFile.getString( ancestors, "changesMadeTitle" );
	     String msg = ResourceFile.getString( ancestors, "changesMadeMsg" );
	     int result = CglYesNoDialog.getSimpleYesNo(this, title, msg );
		 return (result == CglYesNoDialog.YES_TO_ONE);
	  }

	  handleReset();
	  return true;
   }

   protected void
   handleReset() {
	  // The checkbox and list updates below would fire item events; those events are suppressed
	  // until the final checkChanged.
	  ignoreEvent = true;

	  queryOnExitCB.setSelected( UserDefaults.getBoolean("queryOnExit", true) );
	  saveSizeOnExitCB.setSelected( UserDefaults.getBoolean("saveSizeOnExit", false) );

	  Object obj = UserDefaults.getObject("VisibleModules", null);
	  Vector visNames = null;
	  // A missing or non-Vector value makes every module visible, in the order of modules, using
	  // getName().
	  if( obj == null || !(obj instanceof Vector) ) {
		 // nothing stored yet: all modules are visible
		 visNames = new Vector();
		 for( int i = 0; i < modules.size(); i++ ) {
			visNames.addElement( ((TechMgrModule)modules.elementAt(i)).getName() );
		 }
	  }
	  else {
	     visNames = (Vector)obj;
	  }
	  visibleMods = new Vector(visNames.size());

	  // Stored names are matched against getName() and replaced by labels, and names with no
	  // matching module are dropped. A module missing from both stored vectors therefore appears
	  // in neither list. Example: stored [b, a] with modules a and b gives b's label, then a's.
	  for( int i = 0; i < visNames.size(); i++ ) {
		 String modName = visNames.elementAt(i).toString();

		 for( int j = 0; j < modules.size(); j++ ) {
			TechMgrModule m = (TechMgrModule)modules.elementAt(j);
			if( m.getName().equals(modName) ) {
			   visibleMods.addElement( m.getLabel() );
			   break;
			}
		 }
	  }
	  visibleList.setItems( visibleMods );

	  obj = UserDefaults.getObject("HiddenModules", null);
	  Vector hidNames = null;
	  // Without a stored hidden vector the hidden list starts empty.
	  if( obj == null || !(obj instanceof Vector) ) {
		 hidNames = new Vector();
	  }
	  else {
	     hidNames = (Vector)obj;
	  }
	  hiddenMods = new Vector(hidNames.size());

	  for( int i = 0; i < hidNames.size(); i++ ) {
		 String modName = hidNames.elementAt(i).toString();

		 for( int j = 0; j < modules.size(); j++ ) {
			TechMgrModule m = (TechMgrModule)modules.elementAt(j);
			if( m.getName().equals(modName) ) {
			   hiddenMods.addElement( m.getLabel() );
			   break;
			}
		 }
	  }
	  hiddenList.setItems( hiddenMods );
	  ignoreEvent = false;
	  checkChanged();
   }

   protected void
   handleUp() {
	  // index is -1 when nothing is selected and 0 at the top, and both leave the list unchanged.
	  // Example: the item at index 2 is deleted, reinserted at 1 and reselected, so repeated
	  // clicks keep moving the same item.
	  int index = visibleList.getSelectedIndex();

	  if( index <= 0 )
		 return;

	  String str = visibleList.getItem( index );

	  ignoreEvent = true;
	  visibleList.defer( true );
	  visibleList.delItem( index );
	  visibleList.addItem( str, index - 1);
	  visibleList.select( index - 1 );
	  visibleList.defer( false );
	  ignoreEvent = false;
	  checkChanged();
   }

   protected void
   handleDown() {
	  int index = visibleList.getSelectedIndex();

	  // With nothing selected, or the last item selected, nothing moves; with 4 items, index 3
	  // returns here.
	  if( (index < 0) || (index == visibleList.countItems() - 1) )
		 return;

	  String str = visibleList.getItem( index );

	  ignoreEvent = true;
	  visibleList.defer( true );
	  visibleList.delItem( index );
	  visibleList.addItem( str, index + 1);
	  visibleList.select( index + 1 );
	  visibleList.defer( false );
	  ignoreEvent = false;
	  checkChanged();
   }

   protected void
   handleIn() {
	  // Moves every selected hidden label into the visible list, removing each by its string; an
	  // empty selection only disables the button.
	  String techs[] = hiddenList.getSelectedStrings();

	  if( techs == null || techs.length == 0 ) {
		 inButton.setEnabled(false);
		 return;
	  }

	  ignoreEvent = true;
	  visibleList.defer( true );
	  hiddenList.defer( true );

	  for( int i = 0; i < techs.length; i++ ) {
		 hiddenList.delItem( techs[i] );
		 visibleList.addItem( techs[i] );
	  }
	  visibleList.defer( false );
	  hiddenList.defer( false );
	  ignoreEvent = false;
	  checkChanged();
   }
   
   protected void
   handleOut() {
	  // The reverse of handleIn. Moving every label out leaves the visible list empty, and
	  // checkChanged then keeps OK and Apply disabled.
	  String techs[] = visibleList.getSelectedStrings();
	  if( techs == null || techs.length == 0 ) {
		 outButton.setEnabled(false);
		 return;
	  }

	  ignoreEvent = true;
	  visibleList.defer( true );
	  hiddenList.defer( true );

	  for( int i = 0; i < techs.length; i++ ) {
		 visibleList.delItem( techs[i] );
		 hiddenList.addItem( techs[i] );
	  }
	  visibleList.defer( false );
	  hiddenList.defer( false );
	  ignoreEvent = false;
	  checkChanged();
   }

   protected void
   checkChanged() {
	  // In and out each need at least one selection in their source list.
	  int indexes[] = hiddenList.getSelectedIndexes();
	  inButton.setEnabled( indexes.length > 0 );

	  indexes = visibleList.getSelectedIndexes();
	  outButton.setEnabled( indexes.length > 0 );

	  // Reordering needs exactly one selected visible item. With 3 items, index 0 gives up off and
	  // down on, and index 2 gives the reverse.
	  if( indexes.length == 1 ) {
		 upButton.setEnabled( indexes[0] > 0 );
		 downButton.setEnabled( indexes[0] < visibleList.countItems() - 1 );
	  }
	  else {
		 upButton.setEnabled( false );
		 downButton.setEnabled( false );
	  }

	  boolean changesMade = false;

	  // These defaults match the ones handleReset uses, so an unset key compares equal to what the
	  // checkbox was given.
	  boolean val = UserDefaults.getBoolean("queryOnExit", true);
	  if( val != queryOnExitCB.isSelected() ) {
		 changesMade = true;
	  }

	  val = UserDefaults.getBoolean("saveSizeOnExit", false);
	  // Each later test runs only while no change has been found yet.
	  if( !changesMade && (val != saveSizeOnExitCB.isSelected()) ) {
		 changesMade = true;
	  }

	  Vector newVis = visibleList.getItemsObjects();
	  if( !changesMade ) {
		 // A different count is a change, and so are the same labels in a different order.
		 if( newVis.size() == visibleMods.size() ) {
			for( int i = 0; i < visibleMods.size(); i++ ) {
			   if( !visibleMods.elementAt(i).equals( newVis.elementAt(i) ) ) {
				  changesMade = true;
				  break;
			   }
			}
		 }
		 else {
			changesMade = true;
		 }
	  }

	  if( !changesMade ) {
		 Vector newHid = hiddenList.getItemsObjects();
		 if( newHid.size() == hiddenMods.size() ) {
			for( int i = 0; i < hiddenMods.size(); i++ ) {
			   if( !hiddenMods.elementAt(i).equals( newHid.elementAt(i) ) ) {
				  changesMade = true;
				  break;
			   }
			}
		 }
		 else {
			changesMade = true;
		 }
	  }

	  // OK and Apply also need at least one visible module, so a state with no visible module
	  // cannot be applied; reset needs only a change.
	  okButton.setEnabled( changesMade && (newVis.size() > 0) );
	  applyButton.setEnabled( changesMade && (newVis.size() > 0) );

	  resetPB.setEnabled( changesMade );
   }
}
