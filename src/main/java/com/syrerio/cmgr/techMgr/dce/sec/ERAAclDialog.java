/*
 * Builds and runs a modal-style editor for the permissions that a fixed set of ACL managers grant,
 * one row per manager in a view box. Each row is an AclMgrItem holding a chosen flag plus query,
 * test, update and delete permission strings. Selecting a row labels and shows that manager's
 * permission checkboxes, and the radio buttons pick which of the four strings those checkboxes
 * display and edit. Ticking a box ORs the matching permission masks and writes the result into the
 * selected row, while the four push buttons act on every selected row. Window events then commit
 * the rows' values on apply or restore them on cancel.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowColumnLayout;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.CglFieldDefaults;
import com.syrerio.cmgr.cgl.vbox.CglViewBoxDefaults;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.jdce.base.DceException;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*
 * Description: This class presents the window for managing ACLs
*/
class ERAAclDialog extends CglDialog implements ViewBoxListener, ItemListener,
                    CglWindowListener, ActionListener {

  /**
   * The schema dialog that opened this one; it is also handed to the superclass constructor.
   */
  SchemaDialog parent;

  /**
   * Holds one AclMgrItem per manager; its selected row decides which checkboxes are shown and
   * which row they edit.
   */
  ViewBox aclVBox;
  FieldView fieldView;

   /**
    * Holds the four radio buttons; their shared ButtonGroup keeps one selected at a time, and that
    * one decides which column the checkboxes read and write.
    */
   CglPanel aclTypeGroup;
   CglPanel aclBitsPanel;
   CglRadioButton queryCB;
   CglRadioButton testCB;
   CglRadioButton updateCB;
   CglRadioButton deleteCB;
   CglButton setMgrPB;
   CglButton unSetMgrPB;
   CglButton defaultPermsPB;
   CglButton clearPermsPB;

   /**
    * One checkbox per permission slot, MAX_NUM_ACLS long; box i stands for mgr.aclStrings[i] of
    * the selected manager, and only the first numPerms boxes are visible.
    */
   CglCheckbox aclBitCBs[];
   /**
    * Caps how many permissions a manager may have, since showAclCBs and the mask loops index
    * aclBitCBs by permission number.
    */
   static final int MAX_NUM_ACLS = 9;
   /**
    * Cleared on the first row selection, when showAclCBs forces the one-time layout of the bits
    * panel.
    */
   boolean firstTime = true;

   AclBitsCBListener abcbl = null;

   /**
    * Column indices in the view box, matching the order the filter objects are added in the
    * constructor; for example QUERY = 2 is the third column, titled by queryColTitle.
    */
   static final int CHECKED = 0;
   static final int NAME = 1;
   static final int QUERY = 2;
   static final int TEST = 3;
   static final int UPDATE = 4;
   static final int DELETE = 5;

   /**
    * Set while the radio listener reloads the checkboxes, so an item event raised on this listener
    * during that reload returns at once instead of re-entering.
    */
   private boolean processingItem = false;

   /**
    * Builds the layout top to bottom: the manager panel with its list and button row, then the
    * type label beside the radio row, then the checkbox panel stretched to the bottom edge. The
    * apply button is removed, and the dialog registers itself as window listener so windowApply
    * and windowCancel receive its window events.
    */
   public ERAAclDialog(String name, SchemaDialog parent) throws DceException {

      super(name, parent, true);
      this.parent = parent;

      removeButtonFromButtonPanel(super.applyButton);
      addCglWindowListener(this);

      CglFormLayout aclForm = new CglFormLayout(workPanel, "aclForm");
      workPanel.setLayout(aclForm);

      // BEGIN aclMgrPanel
      //   BEGIN aclVBox
      //   BEGIN mgrPBPanel
      //     BEGIN setMgrPB
      //     BEGIN unSetMgrPB
      //     BEGIN defaultPermsPB
      //     BEGIN clearPermsPB
      String aclVBoxLabel = ResourceFile.getString(ancestors, "aclVBoxLabel");

      CglPanel aclMgrPanel = new CglPanel("aclMgrPanel", this);
      aclMgrPanel.setBorder(new TitledBorder(aclVBoxLabel));

      CglFormLayout aclMgrForm = new CglFormLayout(aclMgrPanel, "aclMgrForm");
      aclMgrPanel.setLayout(aclMgrForm);

      workPanel.addToParent(aclMgrPanel);
      aclForm.setTopToParent(aclMgrPanel, 5);
      aclForm.setLeftToParent(aclMgrPanel);
      aclForm.setRightToParent(aclMgrPanel);

         CglViewBoxDefaults viewdefs = new CglViewBoxDefaults();
         viewdefs.addStatusBar=false;


         aclVBox = new ViewBox("aclVBox", aclMgrPanel, viewdefs);
         // Height falls back to 150 when the resource gives no value.
         int ht = ResourceFile.getInt(ancestors, "eraAclVBoxHeight", 150);
         aclVBox.setInitialSize(0, ht);

         // Multiple selection lets several rows be selected, which the set, unset, default and
         // clear buttons act on.
         aclVBox.setDeselectionMode(ViewBox.DESELECTION_DISABLED);
         aclVBox.addViewBoxListener(this);
         aclVBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
         aclVBox.setBorder(new BevelBorder(BevelBorder.LOWERED));

         aclMgrPanel.addToParent(aclVBox);
         aclMgrForm.setTopToParent(aclVBox);
         aclMgrForm.setLeftToParent(aclVBox);
         aclMgrForm.setRightToParent(aclVBox);

         // Six columns in the order the CHECKED to DELETE constants index; the first title falls
         // back to an empty string, the others to their own resource key.
         Vector aclFilterObjs = new Vector();

         String tmp = ResourceFile.getString(ancestors, "selectAclColTitle", "");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));
         tmp = ResourceFile.getString(ancestors, "aclColTitle", "aclColTitle");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));


         tmp = ResourceFile.getString(ancestors, "queryColTitle", "queryColTitle");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));

         tmp = ResourceFile.getString(ancestors, "testColTitle", "testColTitle");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));

         tmp = ResourceFile.getString(ancestors, "updateColTitle", "updateColTitle");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));

         tmp = ResourceFile.getString(ancestors, "deleteColTitle", "deleteColTitle");
         aclFilterObjs.addElement(new FilterObject(tmp, FilterObject.STRING_TYPE));

         aclVBox.setFilterObjects(aclFilterObjs);

         CglFieldDefaults defs = new CglFieldDefaults();
         defs.rowLineStyle = FieldView.NO_LINES;

         fieldView = new FieldView(aclVBox, defs);
         aclVBox.setCurrentView(fieldView);

         AclManagers aclManagers = new AclManagers();
         Vector aclMgrList = new Vector();
         // One icon instance is shared by all seven rows.
         CglImage checkImage = new CglImage(null, ImageFile.readStandardIcon("checkmark_green.gif"));

         // Takes the first seven managers from AclManagers, so its aclMgrs array must hold at
         // least seven entries.
         for( int i=0; i < 7; i++) {
            AclManager aclMgr = aclManagers.aclMgrs[i];
            ViewBoxItem vItem = new AclMgrItem(aclMgr, aclMgr.name, checkImage);
            fieldView.createFieldItem(vItem);
            aclMgrList.addElement(vItem);
         }

         aclVBox.addItems(aclMgrList);

         CglPanel mgrPBPanel = new CglPanel("mgrPBPanel", aclMgrPanel);
         mgrPBPanel.setInsets(new Insets(0,0,0,0));
         mgrPBPanel.setLayout(new CglRowLayout());

         aclMgrPanel.addToParent(mgrPBPanel);
         aclMgrForm.setBottomToParent(mgrPBPanel);
         // Tying the list's bottom to the button row keeps the buttons below the list while both
         // stay inside the panel.
         aclMgrForm.setBottomTo(aclVBox, mgrPBPanel);
         aclMgrForm.setLeftToParent(mgrPBPanel);
         aclMgrForm.setRightToParent(mgrPBPanel);

            setMgrPB = new CglButton("setMgrPB", mgrPBPanel);
            setMgrPB.addActionListener(this);
            unSetMgrPB = new CglButton("unSetMgrPB", mgrPBPanel);
            unSetMgrPB.addActionListener(this);
            defaultPermsPB = new CglButton("defaultPermsPB", mgrPBPanel);
            defaultPermsPB.addActionListener(this);
            clearPermsPB = new CglButton("clearPermsPB", mgrPBPanel);
            clearPermsPB.addActionListener(this);

            mgrPBPanel.addToParent(setMgrPB);
            mgrPBPanel.addToParent(unSetMgrPB);
            mgrPBPanel.addToParent(defaultPermsPB);
            mgrPBPanel.addToParent(clearPermsPB);

         // All four start disabled and are enabled by setEnabledButtons once a selection event
         // finds a selected row.
         setMgrPB.setEnabled(false);
         unSetMgrPB.setEnabled(false);
         defaultPermsPB.setEnabled(false);
         clearPermsPB.setEnabled(false);
      // END aclMgrPanel
      //     END clearPermsPB
      //     END defaultPermsPB
      //     END unSetMgrPB
      //     END setMgrPB
      //   END mgrPBPanel
      //   END aclVBox
      // BEGIN aclTypeLabel
      CglLabel aclTypeLabel = new CglLabel("aclTypeLabel", this);

      workPanel.addToParent(aclTypeLabel);
      aclForm.setLeftToParent(aclTypeLabel);

      // BEGIN aclTypeGroup
      //   BEGIN queryCB
      //   BEGIN testCB
      //   BEGIN updateCB
      //   BEGIN deleteCB

      aclTypeGroup = new CglPanel("aclTypeGroup", this);
      aclTypeGroup.setBorder(new EtchedBorder());
      aclTypeGroup.setLayout(new CglRowLayout());

      ButtonGroup bg = new ButtonGroup();

      workPanel.addToParent(aclTypeGroup);
      // The radio row sits right of the label and below the manager panel; the label takes the
      // row's top and bottom so the two line up.
      aclForm.setLeftTo(aclTypeGroup, aclTypeLabel);
      aclForm.setRightToParent(aclTypeGroup);
      aclForm.setTopTo(aclTypeGroup, aclMgrPanel);
      aclForm.setTopParallelTo(aclTypeLabel, aclTypeGroup);
      aclForm.setBottomParallelTo(aclTypeLabel, aclTypeGroup);

         queryCB = new CglRadioButton("queryCB", aclTypeGroup);
         queryCB.addItemListener(this);
         aclTypeGroup.addToParent(queryCB);
         bg.add(queryCB);

         testCB = new CglRadioButton("testCB", aclTypeGroup);
         testCB.addItemListener(this);
         aclTypeGroup.addToParent(testCB);
         bg.add(testCB);

         updateCB = new CglRadioButton("updateCB", aclTypeGroup);
         updateCB.addItemListener(this);
         aclTypeGroup.addToParent(updateCB);
         bg.add(updateCB);

         deleteCB = new CglRadioButton("deleteCB", aclTypeGroup);
         deleteCB.addItemListener(this);
         aclTypeGroup.addToParent(deleteCB);
         bg.add(deleteCB);
      // END aclTypeGroup
      //   END deleteCB
      //   END updateCB
      //   END testCB
      //   END queryCB
      // END aclTypeLabel

      // BEGIN aclBitsPanel
      //   BEGIN aclBitCBs

      aclBitsPanel = new CglPanel("aclBitsPanel", this);
      aclBitsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));


      CglRowColumnLayout RCL = new CglRowColumnLayout(0);
      RCL.setPackingMode(CglRowColumnLayout.EQUALIZE_IN_DRAWING_DIRECTION);
      // Height falls back to 123 when the resource gives no value.
      ht = ResourceFile.getInt(ancestors, "permPanelHeight", 123);
      RCL.setMinSize(1, ht);
      aclBitsPanel.setLayout(RCL);

      workPanel.addToParent(aclBitsPanel);
      aclForm.setTopTo(aclBitsPanel, aclTypeGroup);
      aclForm.setBottomToParent(aclBitsPanel);
      aclForm.setLeftToParent(aclBitsPanel);
      aclForm.setRightToParent(aclBitsPanel);

      // Built hidden; showAclCBs labels and reveals them per manager, and all share one listener
      // that writes box states back into the selected row.
      aclBitCBs = new CglCheckbox[MAX_NUM_ACLS];

      abcbl = new AclBitsCBListener();

      for (int i = 0; i < MAX_NUM_ACLS; i++) {
         aclBitCBs[i] = new CglCheckbox("aclBitCB" + i, aclBitsPanel, 0);
         aclBitCBs[i].addItemListener( abcbl);
         aclBitsPanel.addToParent(aclBitCBs[i]);
         aclBitCBs[i].setVisible(false);
      }
      //   END aclBitCBs
      // END aclBitsPanel
   }

   /**
    * Routes the four row buttons to their handlers; any other source is passed on to CglDialog.
    */
   public void actionPerformed(ActionEvent e) {

      Object obj = e.getSource();

      if (obj == setMgrPB) {
         setMgrs();

      } else if (obj == unSetMgrPB) {
         unSetMgrs();

      } else if (obj == defaultPermsPB) {
         defaultPerms();

      } else if (obj == clearPermsPB) {
         clearPerms();

      } else {
         super.actionPerformed(e);
      }

   }

   /**
    * Walks every row, selected or not, and hands each row's own chosen flag and four permission
    * fields back to its setters with true as second argument, between defer(true) and defer(false)
    * on the view box.
    */
   public void windowApply(CglWindowEvent e) {
      Vector items = aclVBox.getItems();
      aclVBox.defer(true);

      for (int i=0; i < items.size(); i++) {
         AclMgrItem item  = (AclMgrItem)items.elementAt(i);
         item.doSelect( item.selected, true);
         item.setQuery( item.acl_mgr_query, true);
         item.setTest( item.acl_mgr_test, true);
         item.setUpdate( item.acl_mgr_update, true);
         item.setDelete( item.acl_mgr_delete, true);
      }

      aclVBox.defer(false);

   }

   /**
    * Rewrites every row from its getters rather than its fields as windowApply does, then reloads
    * the checkboxes so they match the selected row's restored string.
    */
   public void windowCancel(CglWindowEvent e) {

      Vector items = aclVBox.getItems();
      aclVBox.defer(true);

      for (int i=0; i < items.size(); i++) {
         AclMgrItem item  = (AclMgrItem)items.elementAt(i);
         item.doSelect( item.itemIsSelected(), true);
         item.setQuery( item.getQuery(), true);
         item.setTest( item.getTest(), true);
         item.setUpdate( item.getUpdate(), true);
         item.setDelete( item.getDelete(), true);
      }

      setAclBitCBs();
      aclVBox.defer(false);

   }

   /**
    * Left empty; the window listener interface requires it.
    */
   public void windowUpdate(CglWindowEvent e) {
   }

   /**
    * Ignores events with no selected row; otherwise showAclCBs must run first so the right number
    * of boxes is visible and labelled before setAclBitCBs ticks them, and the buttons are enabled
    * last.
    */
   public void viewBoxSelect(ViewBoxEvent e) {
     ViewBoxItem item = aclVBox.getSelectedItem();
     if (item == null) return;

     showAclCBs( (AclMgrItem) item);
     setAclBitCBs();
     setEnabledButtons();
   }

   /**
    * Flips the chosen flag of the row getSelectedItem returns, using its selected field; with
    * several rows selected only that one row changes.
    */
   public void viewBoxAction(ViewBoxEvent e) {

      AclMgrItem item = (AclMgrItem)aclVBox.getSelectedItem();
      if (item == null) return;
      item.doSelect(!item.selected, false);

   }

   /**
    * Left empty; the view box listener interface requires it.
    */
   public void viewBoxDelete(ViewBoxEvent e) {
   }

   /**
    * Enables all four buttons together when getSelectedItem returns a row and disables them when
    * it returns null.
    */
   private void setEnabledButtons() {

      ViewBoxItem item = aclVBox.getSelectedItem();
      boolean set = item != null;

      setMgrPB.setEnabled(set);
      unSetMgrPB.setEnabled(set);
      defaultPermsPB.setEnabled(set);
      clearPermsPB.setEnabled(set);
   }

   /**
    * Marks each selected row as chosen, with false as second argument, under a busy cursor.
    */
   private void setMgrs() {

      CglConstants.busyCursor(true);

      Vector items = aclVBox.getSelectedItems();
      AclMgrItem item = null;

      for (int i=0; i < items.size(); i++) {
         item = (AclMgrItem)items.elementAt(i);
         item.doSelect( true, false);
      }

      CglConstants.busyCursor(false);
   }

   /**
    * Same as setMgrs but clears the chosen flag on each selected row.
    */
   private void unSetMgrs() {

      CglConstants.busyCursor(true);

      Vector items = aclVBox.getSelectedItems();
      AclMgrItem item = null;

      for (int i=0; i < items.size(); i++) {
         item = (AclMgrItem)items.elementAt(i);
         item.doSelect( false, false);
      }

      CglConstants.busyCursor(false);
   }

   /**
    * Resets each selected row through its own setDefaults, with false as argument.
    */
   private void defaultPerms() {

      CglConstants.busyCursor(true);

      Vector items = aclVBox.getSelectedItems();

      for (int i=0; i < items.size(); i++)
         ((AclMgrItem)items.elementAt(i)).setDefaults(false);

      CglConstants.busyCursor(false);
   }

   /**
    * Sets all four masks of each selected row to 0, with false as second argument.
    */
   private void clearPerms() {

      CglConstants.busyCursor(true);

      Vector items = aclVBox.getSelectedItems();

      for (int i=0; i < items.size(); i++) {
         AclMgrItem item = (AclMgrItem)items.elementAt(i);
         item.setQuery( 0, false);
         item.setUpdate( 0, false);
         item.setTest( 0, false);
         item.setDelete( 0, false);
      }

      CglConstants.busyCursor(false);
   }


   /**
    * Separate listener for the permission checkboxes, so their events rebuild a mask, while radio
    * events go to the dialog and reload the boxes instead.
    */
   class AclBitsCBListener implements ItemListener {

      public void itemStateChanged(ItemEvent e) {

         setAclMgrItemString();
      }

   }

   /**
    * Runs on every radio state change; a ButtonGroup switch deselects one button and selects
    * another, so this can run twice per click, each time reloading from whichever button is now
    * selected.
    */
   public void itemStateChanged( ItemEvent ie) {

      if (processingItem) {
         return;
      }

      processingItem = true;
      setAclBitCBs();
      processingItem = false;
   }



   /**
    * Turns the ticked boxes into a mask and stores it in the selected row's column chosen by the
    * radio buttons; returns without change when no row is selected.
    */
   private void setAclMgrItemString() {

      AclMgrItem aclMgrItem = (AclMgrItem) aclVBox.getSelectedItem();
      if (aclMgrItem == null) return;

      int acl_type_num = -1;

      if (queryCB.isSelected()) {
         acl_type_num = QUERY;
      } else if (testCB.isSelected()) {
         acl_type_num = TEST;
      } else if (updateCB.isSelected()) {
         acl_type_num = UPDATE;
      } else if (deleteCB.isSelected()) {
         acl_type_num = DELETE;
      }

      String newAclString = "";
      int newAclMask = 0;

      // Each ticked box ORs in its permission's mask; for example boxes 0 and 2 ticked with
      // permMask 1 and 4 give 1 | 4 = 5.
      for (int i = 0; i < aclMgrItem.mgr.numPerms; i++) {
         if (aclBitCBs[i].isSelected()) {
            newAclMask |= aclMgrItem.mgr.aclStrings[i].permMask;
	 }
      }

      // With no radio button selected acl_type_num stays -1, no case matches, and nothing is
      // written.
      switch (acl_type_num) {
         case QUERY:   aclMgrItem.setQuery(newAclMask, false);
            break;
         case TEST:    aclMgrItem.setTest(newAclMask, false);
            break;
         case UPDATE:  aclMgrItem.setUpdate(newAclMask, false);
            break;
         case DELETE:  aclMgrItem.setDelete(newAclMask, false);
            break;
      }
   }


    /**
     * The reverse of setAclMgrItemString: reads the selected row's string for the radio-chosen
     * column and sets the boxes from it, returning early when no row is selected or the column
     * value is null.
     */
    protected void setAclBitCBs() {

       ViewBoxItem item = aclVBox.getSelectedItem();
       if (item == null)
          return;

       AclMgrItem aclItem = (AclMgrItem)item;

       int acl_type_num = -1;

       if (queryCB.isSelected()) {
          acl_type_num = QUERY;
       } else if (testCB.isSelected()) {
          acl_type_num = TEST;
       } else if (updateCB.isSelected()) {
          acl_type_num = UPDATE;
       } else if (deleteCB.isSelected()) {
          acl_type_num = DELETE;
       }

       String aclString = (String) item.getColumnValue(acl_type_num);
       if(aclString == null) return;

       // Box i is ticked when character i is not '-'; for example a string "-x-" ticks only box 1,
       // so the string needs at least numPerms characters.
       for (int i = 0; i < aclItem.mgr.numPerms; i++) {
           if (aclString.charAt(i) != '-') {
              aclBitCBs[i].setSelected( true);
	   } else {
              aclBitCBs[i].setSelected( false);
	   }
       }
    }

    /**
     * Labels the first numPerms boxes with each permission's help string and hides the rest, so
     * boxes left over from a manager with more permissions do not stay visible.
     */
    private void showAclCBs(AclMgrItem item) {

       int num = item.mgr.numPerms;

       for(int i=0; i < num; i++) {
          aclBitCBs[i].setText(item.mgr.aclStrings[i].permHelpString);
          aclBitCBs[i].setVisible(true);
       }

       for (int i = num; i < aclBitCBs.length; i++)
          aclBitCBs[i].setVisible(false);

       //force a layout of the panel to adjust for the
       // readjusted inner panels.
       if (firstTime ) {
          firstTime = false;
          aclBitsPanel.invalidate();
          aclBitsPanel.validate();
       }
   }

   /**
    * Clears the view's selection, then sets every row's four masks to 0 and unchecks any row whose
    * itemIsSelected is true, all with true as second argument and between defer calls.
    */
   public void setDefaults() {

      aclVBox.deselectAll();
      Vector items = aclVBox.getItems();
      aclVBox.defer(true);

      for (int i=0; i < items.size(); i++) {
         AclMgrItem item  = (AclMgrItem)items.elementAt(i);
         item.setQuery( 0, true);
         item.setTest( 0, true);
         item.setUpdate( 0, true);
         item.setDelete( 0, true);

         if ( item.itemIsSelected() ) {
            item.doSelect( false, true);
         }
      }

      aclVBox.defer(false);
   }

}
