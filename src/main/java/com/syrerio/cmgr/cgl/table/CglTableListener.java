/*
 * Relays a view-box selection to a CglTableEditor: on select it takes the selected item from the
 * editor's attribute panel and loads its AttrVal into the editor's edit panel, while action and
 * delete events do nothing.
 */
package com.syrerio.cmgr.cgl.table;

import com.syrerio.cmgr.cgl.common.CglAttrValVBPanel;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.attrVal.AttrVal;

class CglTableListener implements ViewBoxListener
{
    private CglTableEditor tableEditor = null;

    public CglTableListener(CglTableEditor te)
    {
	tableEditor = te;
    }
    
    public void viewBoxAction(ViewBoxEvent event)
    {

    }

    public void viewBoxSelect( ViewBoxEvent event )
    {
	ViewBoxItem vbItem = tableEditor.attrsPanel.getUsedVB().getSelectedItem();
	if(vbItem != null)
	{
	    AttrVal av = (AttrVal)vbItem.getData();
	    tableEditor.editPanel.setAttrVal(av);
	}
    }

    public void viewBoxDelete( ViewBoxEvent event )
    {

    }
}
