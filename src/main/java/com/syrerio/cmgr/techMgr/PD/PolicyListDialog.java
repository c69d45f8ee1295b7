/*
 * Fills the list dialog with the id of every policy ACL in the current view, as returned by
 * PolicyList.getList. That call also rebuilds PolicyList's shared static list and clears
 * PermissionList's actions. update runs once from the constructor and can be called again to
 * refresh.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.pdlib.admin.PDAcl;

import java.util.Vector;

public class PolicyListDialog extends ListDialog
{
  public PolicyListDialog( CglFrame parent )
  {
    super( "PolicyListDialog", parent );
    update();
  }

  public void update()
  {
    super.clearList(); 
    CglMessageContainer msg = new CglMessageContainer();

    // Get names from global list
    Vector plist = PolicyList.getList( msg );

    // Errors from the listing go into msg, not exceptions. When there are any, the error dialog is
    // shown and the list stays cleared.
    if ( !msg.isEmpty() ) {
      CglMessageDialog.getMessageDialog( this, 
          msg );
      return;
    }

    // list of aclName strings
    Vector results = new Vector();

    for ( int i = 0; i < plist.size(); i++ ) {
      PDAcl acl = (PDAcl)plist.elementAt( i );
      results.addElement( acl.getId() );
    }

    // now add it to the GUI
    super.addItems( results );
  }

}
