/*
 * Three callbacks, each given a ViewBoxEvent: one for an item's children, one for its descendants
 * and one for a filter change. OutlineViewAdapter implements them as no-ops.
 */
package com.syrerio.cmgr.cgl.vbox;

  public interface OutlineViewListener {

/******************************************************************************/
// PUBLIC
/******************************************************************************/

//----- OutlineViewListener interface -----/////////////////////////////////////

    public void outlineGetChildren(ViewBoxEvent event);


    public void outlineGetDescendents(ViewBoxEvent event);


    public void outlineChangeFilter(ViewBoxEvent event);


  }
