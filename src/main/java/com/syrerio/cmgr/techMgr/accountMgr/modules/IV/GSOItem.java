/*
 * Wraps one single sign-on resource as a draggable, deletable item whose details are fetched by
 * name only when loadPDObject runs.
 */
package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.SSOWeb;

class GSOItem extends SecurityItem implements DeletableInterface {

  public GSOItem(String ssoname, String cellName) {
    super(ssoname, cellName);
    setDraggable(true);
  }

  public void loadPDObject(CglMessageContainer msgObj) {
    try {
      SSOWeb obj = new SSOWeb(TMAccountModule.getCurrentContext(), super.getName());
      super.setInfo(obj);
    }
    catch (PDException e) {
      // The item id is put before the message so that, among many errors, the failing resource can
      // be told apart; no info is set on failure.
      msgObj.addErrorMessage(super.id + "  " + e.getMessage());
    }

  }
}
