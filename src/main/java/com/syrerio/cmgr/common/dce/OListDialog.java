/*
 * Shows the names of all organizations in a security registry, loaded on a background thread. The
 * constructor calls update, which disables refresh and starts an OListDialogThread registered with
 * the status bar. The thread fills the shared list vector by walking an RgyOrgList, then calls
 * threadDone, which passes the names to addItems and re-enables refresh. If the organization list
 * cannot be opened, the error is shown and the thread returns before threadDone.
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

import java.util.Vector;

public class OListDialog extends ListDialog
{
  //------------------------
  // Private Member Variables
  //------------------------
  private SecRgy secRgy = null;
  /**
   * Worker output; emptied at the start of each load and handed to addItems when the load ends.
   */
  private Vector list = new Vector();
  private CglThread t = null;

  protected static class OListDialogThread extends CglThread {

    private OListDialog parent;
    /**
     * Both fields get the same dialog from update: dialog supplies the registry and list, and
     * parent receives threadDone.
     */
    private final OListDialog dialog;

    public OListDialogThread(OListDialog dialog, OListDialog parent, CglStatusBar status_bar) {
      super(status_bar);
      this.dialog = dialog;
      this.parent = parent;
    }

    public void abort() {
      super.abort();
    }

    public void work() {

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

      RgyOrganization org;
      try {
        while ((org = (RgyOrganization)org_list.next()) != null) {
          if (!threadContinue())
            break;
          dialog.list.addElement(org.getName());
        }
      }
      catch (DceException de) {
        // end of list status is not an error
        if (de.getStatus() != 387063929L) {
          DceError.showError(dialog, "nextOrgErr", de);
        }
      }

      // Runs after the list ends, after an early stop or after a next error, so whatever names
      // were read are still shown.
      parent.threadDone();
    }
  }

  // ----------------
  // Public Methods
  // ----------------
  public OListDialog(CglFrame parent_frm, SecRgy secRgy)
  {
    super("OListDialog", parent_frm, true, true, true);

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

    t = new OListDialogThread(this, this, statusBar);
    statusBar.setActiveThread(t);
    t.start();
  }

}
