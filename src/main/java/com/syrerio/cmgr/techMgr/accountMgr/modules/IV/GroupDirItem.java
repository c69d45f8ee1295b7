package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;

import java.util.Vector;

/**
 * Directory node listing user groups; this item has no load dialog of its own.
 */
public class GroupDirItem extends ParentItem {

  static Vector filterObjs;

  public GroupDirItem(String name, String cellName, TMAccountModule accountControl) {
    super(name, cellName, accountControl);
    // Group lists are filtered and capped by maxLoad, so filtered results are shown here.
    setShowFiltered(true);
  }

  /*
   * getChildren should return the set of names of children, so that the
   * parent item can set the children.
   */
  String[] getChildren(int maxLoad, String filter, CglMessageContainer msgObj) {
    String[] groupDirs;
    try {
      // Unlike the GSO lists, this passes filter and maxLoad, so the result may be only part of
      // all groups.
      groupDirs =  PDGroup.list(TMAccountModule.getCurrentContext(), filter, maxLoad);
    }
    catch (PDException e) {
      msgObj.addErrorMessage(e.getMessage());
      // Null signals failure; the reason is already recorded in msgObj.
      groupDirs = null;
    }
    return groupDirs;
  }

  /*
   * Create the actual List Item to be put in the list view
   */
  SecurityItem createListItem(String group) {
    SecurityItem item = new GroupItem(group, cellName, accountControl);
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.groupClosedImage, group);
    accountControl.listView.createListItem(item, TMAccountModule.groupClosedImage, group);
    return item;
  }

  /*
   * Create the actual Item to be put in the outline view
   */
  SecurityItem createOutlineItem(String group) {
    SecurityItem item = new GroupItem(group, cellName, accountControl);
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.groupOpenImage,
                                                 TMAccountModule.groupClosedImage, group);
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
}
