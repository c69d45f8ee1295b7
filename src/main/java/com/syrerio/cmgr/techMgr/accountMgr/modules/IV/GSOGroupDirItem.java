package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOGroup;

import java.util.Vector;

/**
 * Directory node listing all GSO groups in the current context.
 */
public class GSOGroupDirItem extends ParentItem {

  static Vector filterObjs;

  public GSOGroupDirItem(String name, String cellName, TMAccountModule accountControl) {
    super(name, cellName, accountControl);
  }

  /*
   * getChildren should return the set of names of children, so that the
   * parent item can set the children.
   */
  String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj) {
    String[] groupDirs;
    try {
      // Like the GSO resource list, this ignores maxLoad and filter and returns every GSO group.
      groupDirs =  SSOGroup.list(TMAccountModule.getCurrentContext());
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
      // Null signals failure to the caller; the error text is already in msgObj.
      groupDirs = null;
    }
    return groupDirs;
  }

  /*
   * Create the actual List Item to be put in the list view
   */
  SecurityItem createListItem(String gsoGroup) {
    // Each child is itself a GSOGroupItem, so it can be expanded to list its members.
    SecurityItem item = new GSOGroupItem(gsoGroup, cellName, accountControl);
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.gsoGroupClosedImage, gsoGroup);
    accountControl.listView.createListItem(item, TMAccountModule.gsoGroupClosedImage, gsoGroup);
    return item;
  }

  /*
   * Create the actual Item to be put in the outline view
   */
  SecurityItem createOutlineItem(String gsoGroup) {
    SecurityItem item = new GSOGroupItem(gsoGroup, cellName, accountControl);
    // Groups get separate open and closed images in the outline, unlike leaf resources.
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.gsoGroupOpenImage,
                                                 TMAccountModule.gsoGroupClosedImage, gsoGroup);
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
    // A new load is dropped while any module load thread is running.
    if (TMAccountModule.isThreadRunning()) return;
    LoadThread loadthread = new LoadThread(viewBox, this, LoadThread.LOADPARENT, TMAccountModule.accountMgr.getStatusBar());
    TMAccountModule.currentThread = loadthread;
    loadthread.setParentItem(this);
    loadthread.start();
  }

}
