package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.pdlib.admin.PDObject;

import java.util.Vector;

/**
 * Abstract base class for user and group items
 * used by the module.
 */

public abstract class SecurityItem extends ViewBoxItem {
  
  /** policy domain the object comes from. */
  String    cellName;
  /** policy domain object information, once loaded. */
  PDObject  pdObject = null;
  String    id = null;
  boolean   fullInfoLoaded = false;

  /**
   * Constructor.
   *
   * @param name policy domain object id.
   * @param cellName policy domain location of the object.
   */
  public SecurityItem (String name, String cellName) {
    super(null, name);
    this.id = name;
    this.cellName = cellName;
  }   
  
  /**
   * Method that must be implemented to load the policy domain information
   * associated with the item.
   */
  public abstract void loadPDObject (CglMessageContainer msgObj);

  /** 
   * Refreshes the policy domain information associated with the item.
   *
   * @param thread thread whose message container collects errors.
   */
  public void refresh (LoadThread thread) {
    // Errors go to the thread's message container instead of being thrown.
    loadPDObject(thread.msgObj);
  }

  /** 
   * Sets the policy domain object information.
   *
   * @param obj policy domain object information.
   */
  public void setInfo (PDObject obj) {
    // A null object is ignored, leaving any earlier information and the loaded flag as they were.
    if (obj == null) {
      return;
    }
    pdObject = obj;
    // id switches from the constructor name to the loaded object's id.
    id = obj.getId();
    fullInfoLoaded = true;
    // The row holds id then description, in that column order.
    Vector v = new Vector(2);
    v.addElement(obj.getId());
    v.addElement(obj.getDescription());
    setObjects(v);
    update();
  }
}
