package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDUser;

/**
 * Represents a user object used by the module,
 * derives from the generic ViewBoxItem.
 */

class UserItem extends SecurityItem implements DeletableInterface {

  /**
   * Constructor.
   *
   * @param id object id.
   * @param cellName policy domain the object belongs.
   */
  public UserItem (String id, String cellName) {
    super(id, cellName);
    this.setDraggable(true);
  }   
 
  public void loadPDObject (CglMessageContainer msgObj) {
    try {
      // Looks the user up by the item's current name.
      PDUser user = new PDUser(TMAccountModule.getCurrentContext(), this.getName());
      setInfo(user);

    } catch (PDException e) {
      // On failure the error is recorded and setInfo is skipped, so earlier information stays.
      msgObj.addErrorMessage(e.getMessage());
    }
  }   
}
