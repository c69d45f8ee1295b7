package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDUser;

import java.util.Vector;

/**
 * Represents a directory object used by the module,
 * containing a list of the user objects in it. Derives
 * from the generic ViewBoxItem.
 */

public class UserDirItem extends ParentItem {

  /**
   * Shared by every UserDirItem and null until some other code assigns it, so getFilterObjects may
   * return null.
   */
  static Vector filterObjs = null;

  /**
   * Constructor.
   *
   * @param id object id.
   * @param cellName policy domain that the object belongs.
   * @param accountControl account object control.
   */
  public UserDirItem (String id, String cellName, TMAccountModule accountControl) {
    super(id, cellName, accountControl);
    // Shows only children matching the filter instead of all users.
    this.setShowFiltered(true);
  }

  /**
   * Lists the ids of the user objects matching the filter.
   *
   * @param name filter for name.
   * @return string array of children object ids or null.
   */
  String[] getChildren (int maxLoad, String name, CglMessageContainer msgObj) {
    try {
      // get the users
      return PDUser.list(TMAccountModule.getCurrentContext(), name, maxLoad);
    } catch (PDException e) {
      // A listing failure is recorded in msgObj and null is returned, so callers must handle null
      // as well as an empty array.
      msgObj.addErrorMessage(e.getMessage());
    }
    return null;
  }
  
  SecurityItem createListItem (String id) {
    SecurityItem item = new UserItem(id, cellName);
    // The same item is registered with the field, icon and list views so it appears in whichever
    // view is active.
    accountControl.fieldView.createFieldItem(item);
    accountControl.iconView.createIconItem(item, TMAccountModule.userImage, id);
    accountControl.listView.createListItem(item, TMAccountModule.userImage, id);
    return item;
  }

  SecurityItem createOutlineItem (String id) {
    SecurityItem item = new UserItem(id, cellName);
    accountControl.outlineView.createOutlineItem(item, TMAccountModule.userImage, id);
    return item;
  }
  
  Vector getFilterObjects () {
    return filterObjs;
  }

  /**
   * The directory has no policy domain object of its own to load.
   */
  public void loadPDObject (CglMessageContainer msgObj) {}
}
