/*
 * A non-modal dialog for building a list of user names. Names are typed into a text field and
 * added one by one, or picked in a secondary list dialog that is filled from the known users. The
 * host list only shows the names of the host items it was given. Every button's enabled state
 * follows the dialog's state: add needs text, delete needs a selected user, and clear, apply and
 * OK need a non-empty user list. setHostsAndUsers loads the data and resets that state, and
 * getUserNames reads the result.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UserDialog extends CglDialog
implements DocumentListener, ViewBoxListener, CglWindowListener {

   /**
    * Elements are cast to ViewBoxItem when the host list is filled, and the same Vector is handed
    * back by getItems.
    */
   private Vector hostItems;
   /**
    * Fills the More list each time it opens, and its size decides whether the More button is
    * enabled.
    */
   private Vector knownUsers;
   private CglTextField userTF;
   private CglButton moreUserPB = null,
      addUserPB = null,
      delUserPB = null,
      clearPB = null;
   private String userName = null;
   private CglList hostList, userList;
   private Object item = null;
   /**
    * Created on the first More press and reused after that, so its window listener is registered
    * only once.
    */
   private ListDialog listDialog = null;


   public UserDialog (CglFrame myParent, Vector hostItems,
     Vector knownUsers) {
      super ("UserDialog", myParent, false);
      // Apply and OK start disabled because the user list starts empty.
      applyButton.setEnabled (false);
      okButton.setEnabled (false);
      CglLabelTextLayout fl = new CglLabelTextLayout (workPanel, 
        "UserDialog", false);
      workPanel.setLayout (fl);
      // Add the buttons to the work panel
      CglPanel userButtonPanel =
         new CglPanel ("userButtonPanel", workPanel);
      workPanel.addToParent (userButtonPanel);
      fl.setBottomToParent (userButtonPanel);
      fl.setLeftToParent (userButtonPanel);
      fl.setRightToParent (userButtonPanel);
      fl.setCenterHorizontally (userButtonPanel);
      userButtonPanel.setLayout (new CglRowLayout ());
      // Add user button
      addUserPB = new CglButton ("addUserPB", userButtonPanel);
      addUserPB.setEnabled (false);
      userButtonPanel.addToParent (addUserPB);
      addUserPB.addActionListener (this);
      // Remove user button
      delUserPB = new CglButton ("delUserPB", userButtonPanel);
      delUserPB.setEnabled (false);
      userButtonPanel.addToParent (delUserPB);
      delUserPB.addActionListener (this);
      // Clear
      clearPB = new CglButton ("clearPB", userButtonPanel);
      clearPB.setEnabled (false);
      userButtonPanel.addToParent (clearPB);
      clearPB.addActionListener (this);
      // User name entry
      CglLabel userLabel = new CglLabel ("userLabel", workPanel);
      workPanel.addToParent (userLabel);
      userTF = new CglTextField ("userTF", workPanel, 20);
      // Listen for document changes
      userTF.getDocument ().addDocumentListener (this);
      workPanel.addToParent (userTF);
      // Place user label, text and push buttons
      fl.relateItems (userLabel, userTF, userButtonPanel, true);
      // More button
      moreUserPB = new CglButton ("moreUserPB", workPanel);
      moreUserPB.addActionListener (this);
      workPanel.addToParent (moreUserPB);
      fl.setRightToParent (moreUserPB);
      fl.setTopParallelTo (moreUserPB, userTF);
      fl.setBottomParallelTo (moreUserPB, userTF);
      fl.setRightTo (userTF, moreUserPB, 5);
      // Host related labels
      CglLabel hostLabel = new CglLabel ("hostLabel", workPanel);
      workPanel.addToParent (hostLabel);
      fl.setTopToParent (hostLabel);
      fl.setLeftToParent (hostLabel);
      fl.setRightToParent (hostLabel);
      // Host list
      hostList = new CglList ("hostList", workPanel, 3,
        false, true);
      hostList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      workPanel.addToParent (hostList);
      fl.setTopTo (hostList, hostLabel, 5);
      fl.setLeftToParent (hostList);
      fl.setRightToParent (hostList);
      // Separator
      CglSeparator sep = new CglSeparator ("sep", this);
      workPanel.addToParent (sep);
      fl.setTopTo (sep, hostList, 5);
      fl.setLeftToParent (sep);
      fl.setRightToParent (sep);
      // List label
      CglLabel listLabel = new CglLabel ("listLabel", workPanel);
      workPanel.addToParent (listLabel);
      fl.setTopTo (listLabel, sep, 5);
      fl.setLeftToParent (listLabel);
      fl.setRightToParent (listLabel);
      // User list
      userList = new CglList ("userList", workPanel, 8, true, true);
      userList.addViewBoxListener (this);
      workPanel.addToParent (userList);
      fl.setTopTo (userList, listLabel, 5);
      fl.setBottomTo (userList, userTF, 5);
      fl.setLeftToParent (userList);
      fl.setRightToParent (userList);
      // Now load up all the data
      setHostsAndUsers (hostItems, knownUsers);
   }

   /**
    * Called back by listDialog, since this dialog registers itself as its window listener. The
    * selected names are merged without duplicates: with "a" already listed and "a","b" selected,
    * only "b" is added. If the result is empty, or nothing came back, the buttons are left
    * unchanged.
    */
   public void windowApply (CglWindowEvent event) {
      Vector newUsers = listDialog.getSelectedStrings ();
      if (newUsers != null) {
         for (int i = 0; i < newUsers.size (); i++) {
            if (userList.getItemIndex (newUsers.elementAt (i).toString ())
               == -1) {
               userList.addItem (newUsers.elementAt (i).toString ());
            }
         }
         if (userList.countItems () > 0) {
            applyButton.setEnabled (true);
            okButton.setEnabled (true);
            clearPB.setEnabled (true);
         }
      }
   }

   /**
    * Nothing is merged when the More dialog is cancelled.
    */
   public void windowCancel (CglWindowEvent event) {
   }


   public void windowUpdate (CglWindowEvent event) {
   }

   /**
    * Delete is enabled only while at least one user row is selected.
    */
   public void viewBoxSelect (ViewBoxEvent event) {
      int[] selIndexes = userList.getSelectedIndexes ();
      delUserPB.setEnabled (selIndexes.length > 0);
   }

   public void viewBoxAction (ViewBoxEvent event) {
   }

   /**
    * A delete from the list itself uses the same removal path as the delete button.
    */
   public void viewBoxDelete (ViewBoxEvent event) {
      handleRemove ();
   }

   /* insertUpdate -- Called when the document contents change */
   public void insertUpdate (DocumentEvent event) {
      // All three document callbacks apply the same rule, so the add button tracks whether the
      // field holds text whatever kind of edit happened.
      addUserPB.setEnabled (userTF.getText ().length () > 0);
   }

   /* removeUpdate -- Called when the document contents change */
   public void removeUpdate (DocumentEvent event) {
      addUserPB.setEnabled (userTF.getText ().length () > 0);
   }

   /* changedUpdate -- Called when the document contents change */
   public void changedUpdate (DocumentEvent event) {
      addUserPB.setEnabled (userTF.getText ().length () > 0);
   }

   /**
    * Events are dispatched by their source component, and any source not handled here goes to the
    * superclass.
    */
   public void actionPerformed (ActionEvent event) {
      Component comp = (Component)event.getSource ();
      if (comp == moreUserPB) {
         if (listDialog == null) {
            // The cast relies on the owner being the CglFrame passed to the constructor.
            CglFrame parentFrame = (CglFrame)getParent ();
            listDialog = new ListDialog ("MoreUserDialog", parentFrame,
               true, true, false);
            listDialog.addCglWindowListener (this);
         }
         // The list is refilled on every press, so it reflects the known users from the latest
         // setHostsAndUsers call.
         listDialog.clearList ();
         listDialog.addItems (knownUsers);
         // An already open dialog is brought to the front instead of being shown again.
         if (!listDialog.isVisible ()) {
            listDialog.setVisible (true);
         }
         else {
            listDialog.toFront ();
         }
      }
      else if (comp == addUserPB) {
         String newUser = userTF.getText ();
         // Empty text and names already listed are ignored. Clearing the field afterwards fires a
         // document event that disables the add button again.
         if (!newUser.equals ("") &&
            (userList.getItemIndex (newUser) == -1)) {
            userList.addItem (newUser);
            applyButton.setEnabled (true);
            okButton.setEnabled (true);
            clearPB.setEnabled (true);
            userTF.setText ("");
            userTF.requestFocus ();
         }
      }
      else if (comp == delUserPB) {
         handleRemove ();
      }
      else if (comp == clearPB) {
         // Returns the dialog to its empty state, turning off every button that needs list
         // entries.
         userList.removeAll ();
         userTF.requestFocus ();
         delUserPB.setEnabled (false);
         applyButton.setEnabled (false);
         okButton.setEnabled (false);
         clearPB.setEnabled (false);
      }
      else {
         super.actionPerformed (event);
      }
   }

   /**
    * Copies the current entries, in list order, into a new Vector sized to the count. An empty
    * list gives an empty Vector.
    */
   public Vector getUserNames () {
      int count = userList.countItems ();
      Vector v = new Vector (count);
      for (int i = 0; i < count; i++) {
         v.addElement (userList.getItem (i));
      }
      return v;
   }

   public final Vector getItems () {
      return hostItems;
   }

   /**
    * Replaces both vectors and empties both lists, so any users added earlier are lost. Neither
    * vector may be null, because size() is called on both. Each host element must be a
    * ViewBoxItem, or the cast throws ClassCastException.
    */
   public void setHostsAndUsers (Vector hostItems, Vector knownUsers) {
      int i;
      ViewBoxItem hostItem;
      this.hostItems = hostItems;
      this.knownUsers = knownUsers;
      hostList.clear ();
      userList.clear ();
      for (i = 0; i < hostItems.size (); i++) {
         hostItem = (ViewBoxItem)hostItems.elementAt (i);
         hostList.addItem (hostItem.getName ());
      }
      userTF.setText ("");
      delUserPB.setEnabled (false);
      clearPB.setEnabled (false);
      applyButton.setEnabled (false);
      okButton.setEnabled (false);
      // An empty known-users Vector leaves More disabled, since there would be nothing to pick.
      moreUserPB.setEnabled (knownUsers.size () > 0);
   }

   /**
    * Removes every selected user, then recomputes the buttons. Delete is switched off because the
    * removed rows take the selection with them.
    */
   protected void handleRemove () {
      String[] selItems;
      selItems = userList.getSelectedStrings ();
      if (selItems.length > 0) {
         userList.delItems (selItems);
      }
      userTF.requestFocus ();
      delUserPB.setEnabled (false);
      clearPB.setEnabled (userList.countItems () > 0);
      applyButton.setEnabled (userList.countItems () > 0);
      okButton.setEnabled (userList.countItems () > 0);
   }

}
