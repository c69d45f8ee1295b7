/*
 * No-op ViewBoxListener, so a subclass overrides only the select, action or delete callback it
 * uses.
 */
package com.syrerio.cmgr.cgl.vbox;

  public class ViewBoxAdapter implements ViewBoxListener {


/******************************************************************************/
// PUBLIC
/******************************************************************************/

//----- ViewBoxListener interface -----//////////////////////////////////////////

    public void viewBoxSelect(ViewBoxEvent vbe) {
    }


    public void viewBoxAction(ViewBoxEvent vbe) {
    }


    public void viewBoxDelete(ViewBoxEvent vbe) {
    }


  }
