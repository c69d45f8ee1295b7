package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOGroup;

import java.util.Vector;

/**
 * Draggable, deletable node for one GSO group whose children are its member resources.
 */
class GSOGroupItem extends ParentItem implements DeletableInterface {
  static Vector filterObjs;

  public GSOGroupItem(String sso, String cellName, TMAccountModule accountControl) {
    super(sso, cellName, accountControl);
    setDraggable(true);
  }

  /*
   * getChildren should return the set of names of children, so that the
   * parent item can set the children.
   */
  String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj) {
    String[] children;

    // The group is fetched lazily on first expansion; if it fails, null is returned and the error
    // stays in msgObj.
    if (pdObject == null) {
      loadPDObject(msgObj);
      if (msgObj.notEmpty()) {
        return null;
      }
    }
    SSOGroup group = (SSOGroup)pdObject;
    // getMembers is called here outside any try, unlike the PDGroup version in GroupItem.
    children = group.getMembers();
    return children;
  }

  /*
   * Create the actual List Item to be put in the list view
   */
  SecurityItem createListItem(String web) {
    // Members of a GSO group are GSO resources, so the children are leaf GSOItems.
    SecurityItem item = new GSOItem(web, cellName);
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.gsoImage, web);
    accountControl.listView.createListItem(item, TMAccountModule.gsoImage, web);
    return item;
  }

  /*
   * Create the actual Item to be put in the outline view
   */
  SecurityItem createOutlineItem(String web) {
    SecurityItem item = new GSOItem(web, cellName);
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.gsoImage, web);
    return item;
  }

  /*
   * Get the vector of Filtered objects.
   */
  Vector getFilterObjects() {
    return filterObjs;
  }

  /**
   * Errors go into msgObj and pdObject stays unset, so the next getChildren will try again.
   */
  public void loadPDObject(CglMessageContainer msgObj) {
    try {
      super.setInfo(new SSOGroup(TMAccountModule.getCurrentContext(), super.getName()));
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
    }
  }

  protected void showLoadDialog() {
    if (TMAccountModule.isThreadRunning()) return;
    LoadThread loadthread = new LoadThread(viewBox, this, LoadThread.LOADPARENT, TMAccountModule.accountMgr.getStatusBar());
    TMAccountModule.currentThread = loadthread;
    loadthread.setParentItem(this);
    loadthread.start();
  }

}
