package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.util.Vector;

/**
 * Services the manager provides back to a module, passed in through AccountControl.init.
 */
public interface AccountMgrInterface {
  
  /**
   * Marks an item as busy while work runs on it; clearBusyItem ends that state.
   */
  void setBusyItem(ViewBoxItem item);

  void clearBusyItem();

  void clearList();

  Vector getSelectedItems();
  
  /**
   * Shows items in the list view, with attrNames choosing the columns shown.
   */
  void showListItems(Vector items, Vector attrNames, String alternates);
 
  /**
   * Returns a reference to the status bar.
   */
  public CglStatusBar getStatusBar();
  
  /**
   * Calls the modal property dialog for a user.
   */
  public void showEditUserDialog (String name, ViewBoxItem item);

  /**
   * Calls the modal property dialog for a group.
   */
  public void showEditGroupDialog(String name, ViewBoxItem item);
  
  /**
   * Calls the modal add user dialog.
   */
  public void showNewUserDialog();
  
  /**
   * Calls the modal add group dialog.
   */
  public void showNewGroupDialog();

  /**
   * Causes the manager module to remove the user/group tracker
   * entry, and remove the appropriate icons.
   */
  public void deleteUser (String name, CglMessageContainer msgCont);
  /**
   * Same as deleteUser but for a group entry.
   */
  public void deleteGroup(String name, CglMessageContainer msgCont);
  
}
