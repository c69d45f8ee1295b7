/*
 * Callbacks for select, action and delete notifications, each carried by a ViewBoxEvent;
 * ViewBoxAdapter supplies empty defaults.
 */
package com.syrerio.cmgr.cgl.vbox;

  public interface ViewBoxListener {


/******************************************************************************/
// PUBLIC
/******************************************************************************/

//----- ViewBoxListener interface -----//////////////////////////////////////////

    public void viewBoxSelect(ViewBoxEvent vbe);


    public void viewBoxAction(ViewBoxEvent vbe);


    public void viewBoxDelete(ViewBoxEvent vbe);


  }
