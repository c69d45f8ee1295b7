/*
 * Attribute list panel for the chart editor's data tab, showing each AttrVal as three columns:
 * data provider, name and label. setFields fills one row's columns, and setFiltObjs builds three
 * string filters in the same order, so the nth filter matches the nth column, with titles read
 * from this class's resource entries.
 */
package com.syrerio.cmgr.cgl.chart;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglAttrValVBPanel;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

public class CglChartAttrValVBPanel extends CglAttrValVBPanel implements ActionListener
{
    static
    {
        // Loads this class's resource entries once, when the class loads and before any panel is
        // built; a read failure is swallowed so construction still goes ahead.
        try {   ResourceFile.readFile(CglChartAttrValVBPanel.class);
        }
        catch(IOException ioe)
        {}
    }

    public CglChartAttrValVBPanel(CglContainer parent)
    {
        super("AttributesPanel", parent);
    }

    public CglChartAttrValVBPanel(CglContainer parent, java.util.Vector propsVector)
    {
        super("AttributesPanel", parent, propsVector);
    }

    public void actionPerformed(ActionEvent event)
    {
        super.actionPerformed(event);
    }

    public void setFields(ViewBoxItem item, AttrVal av)
    {
        // This column order must stay in step with the filter order in setFiltObjs.
        Vector columns = new Vector();
        columns.addElement(av.getDataProvider().toString());
        columns.addElement(av.getName());
        columns.addElement(av.getLabel());
        item.setObjects(columns);
    }

    protected void setFiltObjs()
    {
        Vector filtObjs = new Vector();
        // Titles are looked up along this panel's ancestors resource path.
        String title = ResourceFile.getString(this.ancestors, "dataProviderTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(this.ancestors, "attrNameTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        title = ResourceFile.getString(this.ancestors, "attrLabelTitle");
        filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
        usedVB.setFilterObjects(filtObjs);
    }
}
