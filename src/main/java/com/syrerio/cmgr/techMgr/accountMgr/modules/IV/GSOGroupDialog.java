/*
 * Builds a window for adding a single sign-on group or for editing an existing group's membership.
 * It has a name field, a description field and a list panel of member resource names. In edit mode
 * the load button fetches the named group through SSOGroup to fill the fields. On apply, add mode
 * creates the group and adds the panel's new names, while edit mode adds new names and removes
 * removed names on the loaded group, then reloads it. Browsing opens a ListDialog that a
 * LoadThread fills, and its selections go into the panel.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListListener;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.ListPanel;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOGroup;
import com.syrerio.pdlib.admin.SSOWeb;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class GSOGroupDialog extends CglFrame
                implements ActionListener, ListListener, DocumentListener, CglWindowListener, LoadThreadListener {

  TMAccountModule ivAccountControl;
    CglTextField nameTF;
    CglTextField descTF;
    CglButton loadNameBtn;
    ListPanel gsoPanel;
    /**
     * Set only by loadGSOGroup; while it is null, an edit apply does nothing and returns false.
     */
    SSOGroup ssoGroup = null;
    /**
     * Fixed at construction; loadNameBtn exists only when this is true, so it stays null in add
     * mode.
     */
    boolean editType;  //true for edit, false for add.
    /**
     * Created on the first browse and reused afterwards; the thread callbacks below write into it.
     */
    ListDialog gsoListD = null;

    public GSOGroupDialog(CglFrame parent, boolean isEdit, TMAccountModule accountControl) {
        super("GSOGroupDialog", parent);
        editType = isEdit;
        ivAccountControl = accountControl;
        if (editType) {
            setTitle(ResourceFile.getString(ancestors, "editGSOGroupDialogTitle"));
        } else {
            setTitle(ResourceFile.getString(ancestors, "addGSOGroupDialogTitle"));
        }

        addButtonPanel();

        CglLabelTextLayout ltLayout = new CglLabelTextLayout(workPanel, "ltLayout", true);
        workPanel.setLayout(ltLayout);

      CglLabel nameLabel = new CglLabel("nameLabel", workPanel);
      workPanel.addToParent(nameLabel);
      nameTF = new CglTextField("nameTF", workPanel, 20);
      nameTF.setRequired(true);
      nameTF.getDocument().addDocumentListener(this);
      workPanel.addToParent(nameTF);
      ltLayout.relateItems(nameLabel, nameTF, null, !editType);

        if (editType) {
            // In edit mode the load button sits to the right of the name field and spans its
            // height, so the field ends at the button instead of the window edge.
            loadNameBtn = new CglButton("loadGSOButton", workPanel);
            loadNameBtn.addActionListener(this);
            workPanel.addToParent(loadNameBtn);
            ltLayout.setRightToParent(loadNameBtn);
            ltLayout.setTopParallelTo(loadNameBtn, nameTF);
            ltLayout.setBottomParallelTo(loadNameBtn, nameTF);

            // Change the right max attach of name tf to the loadbutton
            ltLayout.setRightTo(nameTF, loadNameBtn);
        }

      CglLabel descLabel = new CglLabel("descLabel", workPanel);
      workPanel.addToParent(descLabel);
      descTF = new CglTextField("descTF", workPanel, 20);
      workPanel.addToParent(descTF);

      ltLayout.relateItems(descLabel, descTF, nameTF, true);

      CglLabel gsoLabel = new CglLabel("gsoLabel", workPanel);
      workPanel.addToParent(gsoLabel);
      ltLayout.setLeftToParent(gsoLabel);
      ltLayout.setTopTo(gsoLabel, descTF);

      gsoPanel = new ListPanel("gsoPanel", workPanel);
      gsoPanel.addListListener(this);
      workPanel.addToParent(gsoPanel);
      ltLayout.setTopTo(gsoPanel, gsoLabel);
      ltLayout.setLeftToParent(gsoPanel);
      ltLayout.setRightToParent(gsoPanel);
      ltLayout.setBottomToParent(gsoPanel);

      if (editType) {
        // Edit mode only changes membership and never writes the description, so the field is
        // shown read-only.
        descTF.setEditable(false);
      }

      // The name field starts empty, so add mode begins with OK and Apply disabled and edit mode
      // begins with the load button disabled.
      setEnabledItems();
    }

  /*
   * load the passed in group name into the dialog.
   */
  public boolean loadGSOGroup(String groupName) {
    // A null or empty name returns before anything is cleared, so the current contents stay.
    if ((groupName == null) || (groupName.length() == 0))
      return false;
    // Cleared before the fetch, so a failed load leaves the dialog empty and ssoGroup null.
    clearAllFields();
    try {
      ssoGroup = new SSOGroup(TMAccountModule.getCurrentContext(), groupName);
      nameTF.setText(groupName);
      descTF.setText(ssoGroup.getDescription());
      String[] ids = ssoGroup.getMembers();
      for (int i = 0; i < ids.length; i++) {
        // Loaded members are added with true, whereas browsed selections in windowApply pass
        // false.
        gsoPanel.addToList(ids[i],true);
      }
      return true;
    }
    catch (PDException e) {
      ssoGroup = null;
      CglMessageContainer msgObj = new CglMessageContainer();
      msgObj.addErrorMessage(e.getMessage());
      Err.showError(this, msgObj);
    }
    return false;
  }

  /*
   * This is the implementation of the interface method of CglFrame.
   */
    public boolean executeApply() {
        if (editType) {
            if (editResourceGroup()) {
                // On success the group is fetched again by its id, which clears and refills the
                // fields and the list.
                return loadGSOGroup(ssoGroup.getId());
            }
        } else {
          SSOGroup group = addResourceGroup();
          // The group is returned even when adding members failed, so once creation succeeds the
          // parent is told and apply reports success.
          if (group != null) {
            // inform parent of the change
            ivAccountControl.ivObjectAdded(group);
            return true;
          }
        }
        return false;
    }

    private boolean editResourceGroup() {
        if (ssoGroup == null) {
            return false;
        } else {
            CglMessageContainer msgObj = new CglMessageContainer();
            // Additions run before removals, and both write into one container so all failures are
            // shown together and apply returns false.
            addGroupMembers(msgObj, ssoGroup);
            removeGroupMembers(msgObj);

            if (msgObj.notEmpty()) {
                Err.showError(this, msgObj);
            } else {
                return true;
            }
        }
        return false;
    }

    private SSOGroup addResourceGroup() {
        // Get the group name and create the group.
        CglMessageContainer msgObj = new CglMessageContainer();
        String name = nameTF.getText();
        if ((name == null) || (name.length() == 0)) {
            String msg = ResourceFile.getString(ancestors, "noGSOName");
            msgObj.addErrorMessage(msg);
            nameTF.setValid(false);
            Err.showError(this, msgObj);
            return null;
        }
        String desc = descTF.getText();
        gsoPanel.getNewItems();
        SSOGroup newGroup = null;
        try {
            // If creation throws, newGroup stays null, no members are tried and null is returned.
            newGroup = SSOGroup.create(TMAccountModule.getCurrentContext(), name, desc);
            addGroupMembers(msgObj, newGroup);
        }
        catch (PDException e) {
            msgObj.addErrorMessage(e.getMessage());
        }
        if (msgObj.notEmpty()) {
            Err.showError(this, msgObj);
        }
        return newGroup;
    }

    private void addGroupMembers(CglMessageContainer msgObj, SSOGroup group) {
        Vector newItems = gsoPanel.getNewItems();
        if ((newItems == null) || (newItems.size() == 0)) {
            return;
        }
        else {
            try {
                // The loop stops at the first failing name: names added before it stay in the
                // group, but gsoAddedToGroup is skipped because the exception jumps to the catch.
                for (int i = 0; i < newItems.size(); i++)
                    group.addMember((String)newItems.elementAt(i));
                // inform parent
                ivAccountControl.gsoAddedToGroup(newItems, group.getId());
            }
            catch (PDException e) {
                msgObj.addErrorMessage(e.getMessage());
            }
        }
    }

    private void removeGroupMembers(CglMessageContainer msgObj) {
        Vector removedItems = gsoPanel.getRemovedItems();
        if ((removedItems == null) || (removedItems.size() == 0)) {
            return;
        } else {
            try {
                // As with additions, a failure stops the loop and gsoRemovedFromGroup is never
                // called, even for names already removed.
                for (int i = 0; i < removedItems.size(); i++)
                    ssoGroup.removeMember((String)removedItems.elementAt(i));
                // inform parent
                ivAccountControl.gsoRemovedFromGroup(removedItems, ssoGroup.getId());
            }
            catch (PDException e) {
                msgObj.addErrorMessage(e.getMessage());
            }
        }
    }

  // returns true if the item was added ok, false if not
  public boolean itemAdded(Component comp, String name) {
    // Returns false for a name the panel should refuse and true for one it may keep.
    if ((name == null) || (name.length() == 0)) {
      return false;
    }

    // check that this is a valid gso
    try {
      // The new object is thrown away; only whether the constructor throws decides if the name is
      // a valid resource.
      new SSOWeb(TMAccountModule.getCurrentContext(), name);
      return true;
    }
    catch (PDException e) {
      Err.showError(this, "notValidSSOResource");
      return false;
    }
  }

  // add a list item to the panel.  There is a browse button
  // where the user can pick items to add to the list
  public void browseAlert() {
    try {
      // The finally block restores the cursor even if building the list dialog throws.
      CglConstants.busyCursor(true);
      if (gsoListD == null) {
        gsoListD = new ListDialog("gsoListD", this);
        gsoListD.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        gsoListD.addCglWindowListener(this);
        // This dialog is passed as the listener, so the thread's results arrive in objectsFound
        // and fill gsoListD.
        gsoListD.setThread(new LoadThread(this, this, LoadThread.GSO,
                                          gsoListD.getStatusBar()));
      }
      gsoListD.setVisible(true);
    }
    finally {
      CglConstants.busyCursor(false);
    }
  }

    public void actionPerformed(ActionEvent e) {
      try {
        CglConstants.busyCursor(true);
        if (e.getSource() == loadNameBtn) {
            // Loads whatever name is typed; every other action goes to the base frame's handler.
            loadGSOGroup(nameTF.getText());
        } else {
            super.actionPerformed(e);
        }
      }
      finally {
        CglConstants.busyCursor(false);
      }

    }

  public void windowApply(CglWindowEvent e) {
    // Only events from the browse dialog are handled; other windows are ignored.
    if (e.getWindow() != gsoListD) {
      return;
    }
    // get the selected items and add them to the list panel
    Vector strings = gsoListD.getSelectedStrings();
    // defer(true) and defer(false) bracket the bulk add and must stay paired so the panel is not
    // left deferred.
    gsoPanel.defer(true);
    gsoPanel.addToList(strings,false);
    gsoPanel.defer(false);
  }

  public void windowCancel(CglWindowEvent e) {
  }

  public void windowUpdate(CglWindowEvent e) {
    // Each update gives the list dialog a fresh LoadThread of the same kind instead of reusing the
    // old one.
    gsoListD.setThread(new LoadThread(this, this, LoadThread.GSO,
                                      gsoListD.getStatusBar()));
  }

  public void objectFound(Object obj, LoadThread thread) {
  }

  public void objectsFound(Object[] objects, LoadThread thread) {
    // Assumes browseAlert has already created gsoListD, since only threads started from it call
    // back here.
    gsoListD.addItems(objects);
  }

  public void objectsFound(Vector objVec, LoadThread thread) {
    gsoListD.addItems(objVec);
  }

  public void objectNotFound(String name) {

  }

  public void threadDone(CglMessageContainer msgObj, LoadThread thread) {
  }

  // DocumentListener methods
  public void changedUpdate(DocumentEvent e) {
    // Every edit to the name document re-runs the check, so the buttons follow the text as it is
    // typed.
    setEnabledItems();
  }

  public void removeUpdate(DocumentEvent e) {
    setEnabledItems();
  }

  public void insertUpdate(DocumentEvent e) {
    setEnabledItems();
  }


  public void setEnabledItems() {
    if (!editType) {
      // For example, typing "a" into an empty name enables OK, and Apply copies OK; deleting it
      // disables both.
      okButton.setEnabled(nameTF.getText().length() > 0);
      applyButton.setEnabled(okButton.isEnabled());
    } else {
        // Here loadNameBtn is not null, because it is created only in edit mode.
        loadNameBtn.setEnabled(nameTF.getText().length() > 0);
    }
  }

  public void clearAllFields() {
    // ssoGroup is left as is; loadGSOGroup resets it when a load fails.
    nameTF.setText("");
    descTF.setText("");
    gsoPanel.clearList();
  }
}
