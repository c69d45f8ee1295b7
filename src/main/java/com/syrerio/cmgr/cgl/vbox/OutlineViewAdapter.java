/*
 * Empty implementation of all three OutlineViewListener methods, so a subclass overrides only the
 * outline callbacks it needs.
 */
package com.syrerio.cmgr.cgl.vbox;

  public class OutlineViewAdapter implements OutlineViewListener {

/******************************************************************************/
// PUBLIC
/******************************************************************************/

//----- OutlineViewListener interface -----/////////////////////////////////////

    public void outlineGetChildren(ViewBoxEvent event) {
    }


    public void outlineGetDescendents(ViewBoxEvent event) {
    }


    public void outlineChangeFilter(ViewBoxEvent event) {
    }


  }
