/*
 * Fills a list dialog with the members of every organization in the registry, as the work method
 * of a CglThread. Members are gathered into a vector and handed to the dialog in batches of 100
 * through addItems. While loading, the dialog label shows the getting-users text, and on each
 * return it goes back to the select-users text. A failure to open or read the organization list
 * shows an exception dialog and stops without adding the pending batch.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.util.Vector;

/**
 * Loads the members of all registry organizations into a list dialog.
 */
public class LoadUserThread extends CglThread
{
  ListDialog parent = null;
  SecRgy secRgy = null;

  public LoadUserThread( ListDialog parent, SecRgy secRgy )
  {
    this.parent = parent;
    this.secRgy = secRgy;
  }
    

  /**
   * The work method performed by the thread.
   */
  public void work()
  {
    Vector v = null;
    RgyOrgList l = null;
    RgyOrganization o = null;
    SecRgyMemberListT members = null;
    PgoItemSet item;
    Vector p = parent.getParentList();

    parent.setLabel(ResourceFile.getString(p,"getUsersStr"));

    // loop through all orgs and users
    v = new Vector(100);
    try {
      l = new RgyOrgList(secRgy);
    } catch (JdceException e) {
      // If building the organization list fails, nothing is added before returning.
      CglMessageDialog.getExceptionDialog( parent, 
          "next() ERROR: "+((DceException)e).getStatus()+"\n"+((DceException)e).getDceDescription(), e);
      parent.setLabel(ResourceFile.getString(p,"selectUsersStr"));
      return;
    }

    try {
      // The walk ends either when next returns null or through the end-of-list DceException
      // handled below.
      while ((item = l.next ())!= null) {
        o = (RgyOrganization)item;
        members = o.getMembers ();
        int i = 0;
        while ( i < members.numEntries () ) {
          v.addElement (members.index (i));
          // With 250 members in all, the dialog gets batches of 100, then 100, and the remaining
          // 50 only after the loop.
          if (v.size() == 100) 
          {
            parent.addItems(v);
            v.removeAllElements();
          }
          i++;
        }
      }
    } catch (DceException e) {
      // any status other than the end of the list is an error
      if (e.getStatus() != 387063929L)
      {
        CglMessageDialog.getExceptionDialog( parent, 
            "next() ERROR: "+e.getStatus()+"\n"+e.getDceDescription(), e);
        parent.setLabel(ResourceFile.getString(p,"selectUsersStr"));
        return;
      }
        
    }
    // Adds the leftover partial batch, which may be empty, after a normal end.
    parent.addItems(v);
    parent.setLabel(ResourceFile.getString(p,"selectUsersStr"));
  }
}
