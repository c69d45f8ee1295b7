package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOWeb;

import java.util.Vector;

/**
 * Directory node whose children are all the GSO resources in the current context.
 */
public class GSODirItem extends ParentItem   {

  static Vector filterObjs;

  public GSODirItem(String name, String cellname, TMAccountModule accountControl) {
    super(name, cellname, accountControl);
  }

  /*
   * getChildren should return the set of names of children, so that the
   * parent item can set the children.
   */
  String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj) {
    String[] gsoDirs;
    try {
      // The list ignores maxLoad and filter, so every GSO resource in the current context is
      // returned.
      gsoDirs =  SSOWeb.list(TMAccountModule.getCurrentContext());
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
      // Null tells the caller the load failed; the reason is already in msgObj.
      gsoDirs = null;
    }
    return gsoDirs;
  }

  /*
   * Create the actual List Item to be put in the list view
   */
  SecurityItem createListItem(String gsoName) {
    SecurityItem item = new GSOItem(gsoName, cellName);
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.gsoImage, gsoName);
    accountControl.listView.createListItem(item, TMAccountModule.gsoImage, gsoName);
    return item;
  }

  /*
   * Create the actual Item to be put in the outline view
   */
  SecurityItem createOutlineItem(String gsoName) {
    SecurityItem item = new GSOItem(gsoName, cellName);
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.gsoImage, gsoName);
    return item;
  }

  /*
   * Get the vector of Filtered objects.
   */
  Vector getFilterObjects() {
    return filterObjs;
  }

  public void loadPDObject(CglMessageContainer msgObj) {
  }

  protected void showLoadDialog() {
    // Only one load thread may run at a time; a second request while one is running is dropped.
    if (TMAccountModule.isThreadRunning()) return;
    LoadThread loadthread = new LoadThread(viewBox, this, LoadThread.LOADPARENT, TMAccountModule.accountMgr.getStatusBar());
    // The module tracks this as the running thread, which is what isThreadRunning checks.
    TMAccountModule.currentThread = loadthread;
    loadthread.setParentItem(this);
    loadthread.start();
  }

}
