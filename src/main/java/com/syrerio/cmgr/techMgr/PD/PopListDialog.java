package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.pdlib.admin.Pop;

import java.util.Vector;

/**
 * This is a list dialog that allows users to select a pop.
 */
public class PopListDialog extends ListDialog {

  public PopListDialog(CglFrame parent) {
    super("PopListDialog", parent);
    update();
  }

  /**
   * will call upon the list in PopFunctions for the pops.
   */
  public void update() {

    // Empties the dialog first, so an error leaves an empty list instead of stale entries.
    clearList();

    CglMessageContainer msg = new CglMessageContainer();


    // Drops the shared cache so the list is read fresh from the server each time.
    PopFunctions.clearList();

    Vector pops = PopFunctions.getList(msg);

    // Any error message stops the update, since pops may be null after a listing failure.
    if( ! msg.isEmpty() ) {
      CglMessageDialog.getMessageDialog( this, msg );
      return;
    }
    Vector results = new Vector(pops.size());
    for( int i=0; i<pops.size(); i++ ) {
      results.addElement(((Pop)pops.elementAt(i)).getId());
    }
    addItems( results );

    return;
  }


}
