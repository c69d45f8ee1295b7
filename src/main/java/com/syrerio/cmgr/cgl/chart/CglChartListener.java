/*
 * Connects the attribute list's selection to the owning editor's edit panel by reaching its
 * package-visible propPanel and editPanel fields directly; action and delete events are ignored.
 */
package com.syrerio.cmgr.cgl.chart;

import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.attrVal.AttrVal;

class CglChartListener implements ViewBoxListener
{
    private CglChartEditor chartEditor = null;

    public CglChartListener(CglChartEditor chartEditor)
    {
        this.chartEditor = chartEditor;
    }

    public void viewBoxAction(ViewBoxEvent event) {}

    public void viewBoxSelect(ViewBoxEvent event)
    {
        ViewBoxItem selected = chartEditor.propPanel.getUsedVB().getSelectedItem();
        // A selection event with no selected item leaves the edit panel unchanged.
        if(selected != null) {
            AttrVal av = (AttrVal)selected.getData();
            chartEditor.editPanel.setAttrVal(av);
        }
    }

    public void viewBoxDelete(ViewBoxEvent event) {}
}
