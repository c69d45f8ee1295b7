/*
 * Shows every principal that belongs to at least one organization in a security registry, gathered
 * on a background thread. update disables refresh and starts a PListDialogThread. The thread walks
 * the organizations and merges each one's member list into the shared list vector, then calls
 * threadDone, which passes the entries to addItems and re-enables refresh. A failure to open the
 * organization list is shown and ends the thread before threadDone.
 */
package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.util.Vector;

public class PListDialog extends ListDialog
{
  //------------------------
  // Private Member Variables
  //------------------------
  private SecRgy secRgy = null;
  private Vector list = new Vector();
  private CglThread t = null;
  
  protected static class PListDialogThread extends CglThread {
    
    private PListDialog parent;
    private final PListDialog dialog;
  
    public PListDialogThread(PListDialog dialog, PListDialog parent, CglStatusBar status_bar) {
      super(status_bar);
      this.dialog = dialog;
      this.parent = parent;
    }
  
    public void abort() {
      super.abort();
    }
  
    public void work() {
    
      RgyOrganization org;
      RgyOrgList org_list;
      dialog.list.removeAllElements();

      // get org list
      try {
        org_list = new RgyOrgList(dialog.secRgy);
      }
      catch (JdceException jde) {
        DceError.showError(dialog, "orgListErr", jde);
        return;
      }

      // collect the members of every org without duplicates
      try {
        while ((org = (RgyOrganization)org_list.next()) != null) {
          // A false result stops reading further organizations; members already collected are
          // still shown.
          if (!threadContinue())
            break;
          SecRgyMemberListT member_list = org.getMembers();
          for (int i=0; i<member_list.numEntries(); i++) {
            // Vector.contains compares by equals across the whole list, so a member of several
            // organizations appears once: organizations with members {a, b} and {b, c} give a, b,
            // c.
            if (!dialog.list.contains(member_list.index(i))) {
              dialog.list.addElement(member_list.index(i));
            }
          }
        }
      }
      catch (DceException de) {
        // end of list status is not an error
        if (de.getStatus() != 387063929L) {
          DceError.showError(dialog, "nextPrincErr", de);
        }
      }
  
      // Reached after the normal end, an early stop or a next error, so partial results are shown.
      parent.threadDone();
    }

  }
  
  // ----------------
  // Public Methods
  // ----------------
  public PListDialog(CglFrame parent_frm, SecRgy secRgy)
  {
    super("PListDialog", parent_frm, true, true, true);
    
    this.secRgy = secRgy;
    update();
  }

  public void threadDone()
  {
    t = null;
    
    addItems(list);
    refreshB.setEnabled(true);
  }
  
  public void update()
  {
    super.update();

    refreshB.setEnabled(false);
    
    t = new PListDialogThread(this, this, statusBar);
    statusBar.setActiveThread(t);
    t.start();
  }

}
