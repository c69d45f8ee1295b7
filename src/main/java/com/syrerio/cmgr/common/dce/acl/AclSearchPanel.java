/*
 * A Swing-style panel that gathers ACL search criteria (entry type, key substring, ACL types,
 * orphan mode) and tests one named object's ACLs against them. The constructor builds the widgets
 * from ResourceFile templates and wires listeners so that handleChoice and handleOrphan keep the
 * key field and mode in step with the user's picks. setSearchCriteria copies widget state into
 * plain fields, and isMatch reads only those fields, so it must run after setSearchCriteria.
 * isMatch reads each selected ACL through SecAcl while the default cell is switched to the login
 * domain under the Multicell lock.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.common.util.IntegerByRef;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecAcl;
import com.syrerio.cmgr.jdce.sec.SecAclEntry;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

public class AclSearchPanel extends CglPanel {

   LoginContext loginContext;
   String searchName;
   int searchObjectType;
   int searchKeyType;
   String searchKeyString;
   int searchAclType;

   /**
    * Set only by handleOrphan; when true, isMatch matches keyed entries whose name parses as a
    * Uuid instead of checking type and key.
    */
   boolean searchForOrphans = false;


   CglFormLayout layout;

   CglLabel entryTypeLabel;
   CglChoice entryTypeChoice;
   CglLabel keyLabel;
   CglTextField keyTF;

   CglPanel aclTypePanel;
   CglCheckbox entryACLCB;
   CglCheckbox initObjCB;
   CglCheckbox initContCB;
   CglCheckbox objectCB;

   CglCheckbox orphanedEntryCB;

   String notRequired;
   String userName;
   String groupName;
   String foreignName;
   

/*
 * ResourceFile is a collection of templates that are used to construct GUI
 * objects. CglObjects may be constructed using the address of the ResourceFile
 * entry when the Constructor is called
 */
   static {
      try {
         // An IOException is swallowed so the class still loads.
         ResourceFile.readFile ( AclSearchPanel.class);
      }
      catch (IOException ignored) {
      }
   }




   public AclSearchPanel (CglContainer parent, LoginContext loginC) {
      super ("AclSearchPanel", parent);

      loginContext = loginC;
      // These four captions are later swapped into keyLabel by handleChoice.
      notRequired = ResourceFile.getString (ancestors, "notRequired");
      userName = ResourceFile.getString (ancestors, "userName");
      groupName = ResourceFile.getString (ancestors, "groupName");
      foreignName = ResourceFile.getString (ancestors, "foreignName");

      // add a layout to the panel
      layout = new CglFormLayout (this, "layout");
      setLayout (layout);

      entryTypeLabel = new  CglLabel ("entryTypeLabel", this);
      addToParent ( entryTypeLabel);

      // The ordering of this array must correspond to the array of int values.
      String [] choiceStrings = new String [] {
                                   ResourceFile.getString (ancestors, "groupEntryType"),
                                   ResourceFile.getString (ancestors, "userEntryType"),
                                   ResourceFile.getString (ancestors, "foreign_groupEntryType"),
                                   ResourceFile.getString (ancestors, "foreign_userEntryType"),
                                   ResourceFile.getString (ancestors, "foreign_otherEntryType"),
                                   ResourceFile.getString (ancestors, "unauthenticatedEntryType"),
                                   ResourceFile.getString (ancestors, "any_otherEntryType"),
                                   ResourceFile.getString (ancestors, "group_objEntryType"),
                                   ResourceFile.getString (ancestors, "user_objEntryType"), 
                                   ResourceFile.getString (ancestors, "other_objEntryType"),
                                   ResourceFile.getString (ancestors, "mask_objEntryType")
                                };

      // Index-aligned with choiceStrings: the first item maps to 4 and the second to 3, the
      // numbers handleChoice treats as group and user. getValue results are compared against these
      // numbers in handleChoice and isMatch.
      int [] keyTypes = new int [] { 4, 3, 7, 6, 8, 9, 11, 1, 0, 2, 5};

      entryTypeChoice = new CglChoice ("entryTypeChoice", this, choiceStrings, keyTypes);
      addToParent (entryTypeChoice);
      entryTypeChoice.addItemListener (new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // Every selection change relabels the key field and resets its editability.
            handleChoice();
         }
      });

      layout.setTopToParent (entryTypeLabel);
      layout.setLeftToParent (entryTypeLabel);
      layout.setTopToParent (entryTypeChoice);
      layout.setLeftTo (entryTypeChoice, entryTypeLabel);

      keyLabel = new CglLabel ("keyLabel", this);
      addToParent (keyLabel);
      layout.setLeftTo (keyLabel, entryTypeChoice);
      layout.setTopToParent (keyLabel);

      keyTF = new CglTextField ("keyTF", this);
      addToParent (keyTF);
      layout.setLeftTo (keyTF, keyLabel);
      layout.setRightToParent (keyTF);
      layout.setTopToParent (keyTF);
      // Aligns the bottoms of the first row's three widgets with the text field so the row lines
      // up.
      layout.setBottomParallelTo (entryTypeLabel, keyTF);
      layout.setBottomParallelTo (entryTypeChoice, keyTF);
      layout.setBottomParallelTo (keyLabel, keyTF);

      aclTypePanel = new CglPanel ("aclTypePanel", this);
      addToParent (aclTypePanel);
      layout.setTopTo (aclTypePanel, keyTF);
      layout.setLeftToParent (aclTypePanel);
      layout.setRightToParent (aclTypePanel);
      // The four checkboxes map to searchAclType bits in setSearchCriteria: entry ENTRY_ACL,
      // initial object INIT_OBJECT_ACL, initial container INIT_CONTAINER_ACL, object OBJECT_ACL.
      entryACLCB = new CglCheckbox ("entryACLCB", aclTypePanel, 0);
      initObjCB = new CglCheckbox ("initObjCB", aclTypePanel, 0);
      initContCB = new CglCheckbox ("initContCB", aclTypePanel, 0);
      objectCB = new CglCheckbox ("objectCB", aclTypePanel, 0);
      aclTypePanel.addToParent (entryACLCB);
      aclTypePanel.addToParent (initObjCB);
      aclTypePanel.addToParent (initContCB);
      aclTypePanel.addToParent (objectCB);

      // All four start checked, so a default search covers every ACL type the object allows.
      entryACLCB.setSelected (true);
      initObjCB.setSelected (true);
      initContCB.setSelected (true);
      objectCB.setSelected (true);


      orphanedEntryCB = new CglCheckbox ("orphanedEntryCB", this, 0);
      orphanedEntryCB.addItemListener (new ItemListener() {
         public void itemStateChanged (ItemEvent e) {
            handleOrphan();
         }
      });
      addToParent (orphanedEntryCB);
      // Anchored below aclTypePanel with a 5-unit gap; removeAclTypePanel re-anchors it under
      // keyTF once the panel is hidden.
      layout.setTopTo (orphanedEntryCB, aclTypePanel, 5);
      layout.setLeftToParent (orphanedEntryCB);

      // Run once so the key label and field state match the initial choice before any user event.
      handleChoice();
   }


   /**
    * Hides the ACL type checkboxes and fixes the ACL types to search. Because setSearchCriteria
    * rebuilds searchAclType only while the panel is visible, the value passed here stays in force
    * for later searches.
    */
   public void removeAclTypePanel (int _searchAclType) {
      aclTypePanel.setVisible (false);
      layout.setTopTo (orphanedEntryCB, keyTF);
      searchAclType = _searchAclType;
   }


   /**
    * Snapshots the widgets into the search fields. If every checkbox is cleared, searchAclType
    * becomes 0 and isMatch returns false without reading any ACL.
    */
   public void setSearchCriteria () {
      searchKeyType = entryTypeChoice.getValue();
      searchKeyString = keyTF.getText();
      if (aclTypePanel.isVisible()) {
         searchAclType = 0;
         if (entryACLCB.isSelected()) searchAclType |= AclControl.ENTRY_ACL;
         if (initObjCB.isSelected()) searchAclType |= AclControl.INIT_OBJECT_ACL;
         if (initContCB.isSelected()) searchAclType |= AclControl.INIT_CONTAINER_ACL;
         if (objectCB.isSelected()) searchAclType |= AclControl.OBJECT_ACL;
      }
   }


/*
 * Given a name and a type return true if any ACL entry of the object matches
 * the current search criteria. When searching for orphaned acl entries, any
 * entry whose key is a string uuid matches.
 */


   public boolean isMatch (String name, int type) throws DceException {
      IntegerByRef et = new IntegerByRef();
      IntegerByRef ati = new IntegerByRef();
      SecAcl acl;
      SecAclEntry entry;
      String priorCell = null;
      // Each ACL type bit of searchAclType is tried in turn; the checkboxes never set
      // CHILD_PTR_ACL, so that bit is reached only through a value passed to removeAclTypePanel.
      for (int i = 0; i < AclControl.ACL_NUM_TYPES; i++) {
         // Bit for the i-th ACL type; i = 2 gives 4.
         int aclType = 1 << i;
         if ((searchAclType & aclType) == 0) continue;
         if (! AclControl.isValidAclType (type, aclType) ) continue;
         // Fills et and ati as out-parameters with the values the SecAcl constructor needs for
         // this object type and ACL type.
         AclControl.getDceAclTypes (type, aclType, et, ati);
         // The default cell is shared state, so it is switched and restored while holding the
         // Multicell lock.
         synchronized (Multicell.syncMulticell()) {
            priorCell = Multicell.getDefaultCell();
            if (! priorCell.equals (loginContext.getDomain()) ) {
               Multicell.setCell (loginContext.getDomain());
            } else {
               // Nulled so the finally block does not reset a cell that was never changed.
               priorCell = null;
            }
            try {
               acl = new SecAcl ((SecLogin) loginContext.getData(), (SecRgy)loginContext.getContext(),
                                    name, et.getValue(), ati.getValue());
               for (int j = 0; j < acl.getNumEntries(); j++) {
                  entry = acl.getAclEntry (j);
                  int entryType = entry.getEntryType();
                  String entryKey = acl.getEntryName (entry);
                  // In orphan mode, entries with a null key still fall through to the ordinary
                  // type and key check.
                  if (! searchForOrphans || entryKey == null) {
                     if (entryType != searchKeyType) continue;
                     if (searchKeyString == null || searchKeyString.length() == 0) return true;
                     if (entryKey != null && entryKey.indexOf (searchKeyString) != -1) return true;
                  } else {
                     try {
                        // Constructing a Uuid serves as the parse test; a DceException just moves
                        // on to the next entry.
                        new Uuid (entryKey);
                        // Returning here still runs the finally block, so the prior cell is
                        // restored.
                        return true;
                     } catch (DceException fe) {
                        // not a uuid
                     }
                  }
               }
            } catch (DceException dce) {
               // these two statuses are skipped; any other error is rethrown
               long status = dce.getStatus();
               // A skipped status ends work on this ACL type and the loop goes on to the next one.
               if (status != 387063840L
                  && status != 387063835L) throw dce;
            } finally {
               if (priorCell != null) {
                  Multicell.setCell (priorCell);
               }
            }
         }
      }
      return false;
   }


   /**
    * Types outside the five cases below keep the notRequired caption and a locked, cleared key
    * field. Clearing matters because isMatch treats an empty key string as matching every entry of
    * the chosen type.
    */
   public void handleChoice() {
      int type = entryTypeChoice.getValue();
      String label = notRequired;
      boolean editable = false;

      switch (type) {
            case 3:   // user type
            label = userName;
            editable = true;
            break;
            case 4:   // group type
            label = groupName;
            editable = true;
            break;
            case 6:   // foreign user
            label = foreignName;
            editable = true;
            break;
            case 7:   // foreign group
            label = foreignName;
            editable = true;
            break;
            case 8:   // foreign other
            label = foreignName;
            editable = true;
            break;
         }
         
         // Layout is invalidated and revalidated around the caption change so the row is re-laid
         // for the new label width.
         invalidate();
         keyLabel.setText (label);
         keyTF.setEditable (editable);
         if (! editable) {
            keyTF.setText ("");
         } else {
            // An editable key field takes focus so the user can type the name at once.
            keyTF.requestFocus();
         }
         validate();
   }


   /**
    * Orphan mode greys out the entry type and key controls, since isMatch ignores them for keyed
    * entries in that mode.
    */
   public void handleOrphan() {

      boolean orphanIsOff = ! orphanedEntryCB.isSelected();
      entryTypeLabel.setEnabled (orphanIsOff);
      entryTypeChoice.setEnabled (orphanIsOff);
      keyLabel.setEnabled (orphanIsOff);
      keyTF.setEditable (orphanIsOff);
      searchForOrphans = ! orphanIsOff;

   }


   /**
    * Enabling the panel still leaves the type, key and ACL type controls off while orphan mode is
    * checked; only the orphan checkbox itself follows state directly.
    */
   public void setEnabled (boolean state) {
      orphanedEntryCB.setEnabled (state);
      entryTypeLabel.setEnabled (state && ! orphanedEntryCB.isSelected());
      keyLabel.setEnabled (state && ! orphanedEntryCB.isSelected());
      keyTF.setEditable (state && ! orphanedEntryCB.isSelected());
      entryTypeChoice.setEnabled (state && ! orphanedEntryCB.isSelected());
      entryACLCB.setEnabled (state && ! orphanedEntryCB.isSelected());
      initObjCB.setEnabled (state && ! orphanedEntryCB.isSelected());
      initContCB.setEnabled (state && ! orphanedEntryCB.isSelected());
      objectCB.setEnabled (state && ! orphanedEntryCB.isSelected());
   }
}
