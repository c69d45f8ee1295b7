/*
 * Two-tab chart editor: the properties tab is backed by CglChartPropertiesPanel, and the data tab
 * places an attribute list above an edit panel. Selecting an attribute makes CglChartListener load
 * it into the edit panel, and the edit panel's set button applies the edits to every selected
 * attribute and refreshes their rows. Callers read results through getChartProperties and
 * getChartData, and setData can replace the attribute list after construction.
 */
package com.syrerio.cmgr.cgl.chart;

import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglEditVBPanel;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

public class CglChartEditor extends CglPanel implements ActionListener
{
    protected CglChartAttrValVBPanel propPanel = null;
    protected CglEditVBPanel editPanel = null;
    protected CglChartPropertiesPanel cpp = null;

    protected CglTabbedPane tp = null;

    protected CglFrame parent = null;
    protected CglChartProperties chartProps = null;

    /**
     * Attributes shown on the data tab; setData replaces this vector.
     */
    protected Vector propsVector = new Vector();

    private static boolean debug = false;

    static
    {
        try {   ResourceFile.readFile(CglChartEditor.class);
        }
        catch(IOException ioe)
        {}
    }

    public CglChartEditor(CglFrame parent, Vector propsVector, CglChartProperties chartProps)
    {
        super("CglChartEditor", parent);

        this.parent = parent;
        this.chartProps = chartProps;

        // setData runs before init, while propPanel is still null, so here it only records the
        // vector that init then hands to the new attribute panel.
        setData(propsVector);

        init();
        setEnabledItems();
    }

    void init()
    {
        CglLabelTextLayout lt2 = new CglLabelTextLayout(this, getName(), true);
        setLayout(lt2);

        cpp = new CglChartPropertiesPanel(parent, chartProps);

        CglPanel cdp = new CglPanel("CharDataTabPane", parent);

        CglFormLayout wpl = new CglFormLayout(cdp, "workPanelLayout");

        cdp.setLayout(wpl);

        propPanel = new CglChartAttrValVBPanel(this, propsVector);
        CglChartListener cdpListener = new CglChartListener(this);
        propPanel.setVBListener(cdpListener);
        cdp.addToParent(propPanel);

        editPanel = new CglEditVBPanel(parent);
        cdp.addToParent(editPanel);
        editPanel.getSetBtn().addActionListener(this);

        // The edit panel is pinned to the bottom and both sides, and the attribute list stretches
        // from the top down to the edit panel.
        wpl.setLeftToParent(editPanel);
        wpl.setRightToParent(editPanel);
        wpl.setBottomToParent(editPanel);
        
        wpl.setTopToParent(propPanel);
        wpl.setLeftToParent(propPanel);
        wpl.setRightToParent(propPanel);
        wpl.setBottomTo(propPanel, editPanel);

        tp = new CglTabbedPane("tabbedPane", parent);
        
        // Tab titles come from resources, with the key itself passed as the fallback argument.
        String propString = ResourceFile.getString(ancestors, "properties",
                                                   "properties");
        String dataString = ResourceFile.getString(ancestors, "data",
                                                   "data");
        
        // The properties tab sits at index 0 and the data tab at index 1.
        tp.insertTab(propString, null, cpp, propString, 0);
        tp.insertTab(dataString, null, cdp, dataString, 1);

        addToParent(tp);

        lt2.setLeftToParent(tp);
        lt2.setRightToParent(tp);
        lt2.setTopToParent(tp);
        lt2.setBottomToParent(tp);
    }

    public void setEnabledItems()
    {}

    public void actionPerformed(ActionEvent event)
    {
        if(event.getSource() == editPanel.getSetBtn())
        {
            handleSet();
        }

        setEnabledItems();
    }

    protected void handleSet()
    {
        dbg("handleSet");

        // Every selected row receives the same edits; with nothing selected the loop does nothing.
        Vector items = propPanel.getUsedVB().getSelectedItems();
        int count = items.size();

        for(int i = 0; i < count; i++)
        {
            ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
            AttrVal av = (AttrVal)item.getData();
            editPanel.applyChanges(av);
            // propPanel.handleSet receives the AttrVal after applyChanges has altered it.
            propPanel.handleSet(item, av);
        }
        
    }

    public CglChartProperties getChartProperties()
    {
        // Returns the panel's current properties, not the chartProps object passed to the
        // constructor.
        return cpp.getChartProps();
    }

    public void setChartProperties(CglChartProperties chartProps)
    {
        cpp.setData(chartProps);
    }

    public Vector getChartData()
    {
        return propPanel.getAllAttrs();
    }

    public void setData(Vector propsVector)
    {
        dbg("setData");

        this.propsVector = propsVector;
        
        if(propPanel != null)
        {
            propPanel.setData(propsVector);
        }
    }

    /**
     * Filters a Vector of attribute objects such that only those with a
     * numeric value are kept.
     */
    public Vector filterVectorObjects(Vector attrs)
    {
        int count = attrs.size();
        Vector filtered = new Vector(count);

        // Order is kept: a numeric, b text and c numeric give a and c, and an empty vector gives
        // an empty one.
        for(int i = 0; i < count; i++)
        {
            // Every element must be an AttrVal or this cast throws.
            AttrVal attr = (AttrVal)attrs.elementAt(i);

            if(attr.isNumeric() == true)
            {
                filtered.addElement(attr);
            }
        }

        return filtered;
    }

    private void dbg(String s)
    {
        // Prints only when the static debug flag is set, prefixed with the class name.
        if(debug)
        {
            System.out.println(new StringBuffer().append("CglChartEditor::").append(s).toString());
        }
    }
}
