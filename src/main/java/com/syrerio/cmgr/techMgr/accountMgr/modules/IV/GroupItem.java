package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;

import java.util.Vector;

/**
 * Draggable, deletable node for one user group whose children are its member users.
 */
class GroupItem extends ParentItem implements DeletableInterface {
  static Vector filterObjs;

  public GroupItem(String group, String cellName, TMAccountModule accountControl) {
    super(group, cellName, accountControl);
    setDraggable(true);
  }

  /*
   * getChildren should return the set of names of children, so that the
   * parent item can set the children.
   */
  String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj) {
    String[] children = null;

    // The group is fetched lazily; a load error makes this return null with the reason in msgObj.
    if (pdObject == null) {
      loadPDObject(msgObj);
      if (msgObj.notEmpty()) {
        return null;
      }
    }
    PDGroup group = (PDGroup)pdObject;
    try {
      // If getMembers fails, children stays null and the error is recorded for the caller.
      children = group.getMembers();
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
    }
    return children;
  }

  /*
   * Create the actual List Item to be put in the list view
   */
  SecurityItem createListItem(String user) {
    // Group members are users, so each child is a UserItem leaf.
    SecurityItem item = new UserItem(user, cellName);
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.userImage, user);
    accountControl.listView.createListItem(item, TMAccountModule.userImage, user);
    return item;
  }

  /*
   * Create the actual Item to be put in the outline view
   */
  SecurityItem createOutlineItem(String user) {
    SecurityItem item = new UserItem(user, cellName);
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.userImage, user);
    return item;
  }

  /*
   * Get the vector of Filtered objects.
   */
  Vector getFilterObjects() {
    return filterObjs;
  }

  public void loadPDObject(CglMessageContainer msgObj) {
    try {
      super.setInfo(new PDGroup(TMAccountModule.getCurrentContext(), super.getName()));
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
    }
  }

  protected void showLoadDialog() {
    // Only one load thread may run at a time; a new request is dropped while one is running.
    if (TMAccountModule.isThreadRunning()) return;
    LoadThread loadthread = new LoadThread(viewBox, this, LoadThread.LOADPARENT, TMAccountModule.accountMgr.getStatusBar());
    TMAccountModule.currentThread = loadthread;
    loadthread.setParentItem(this);
    loadthread.start();
  }
}
