/*
 * Wraps a JCChart as a CGL component. Each constructor names the chart, loads standard resources
 * and a quick-help string along the parent's resource path, and registers with the parent for
 * quick help when that string is present. The chart type is also kept in chartType, so
 * setChartType changes only what getChartType and getChartTypeString report.
 */
package com.syrerio.cmgr.cgl.chart;

import com.klg.jclass.chart.JCChart;
import com.syrerio.cmgr.cgl.base.CglComponent;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.util.Vector;

public class CglChart extends JCChart implements CglComponent
{
    /**
     * The arithmetic gives PLOT 0, SCATTER_PLOT 1, POLAR 2, RADAR 3, FILLED_RADAR 4, HILO 5,
     * HILO_OPEN_CLOSE 6, CANDLE 7, AREA 8, BAR 9, STACKING_BAR 10, PIE 11 and STACKING_AREA 12;
     * UNKNOWN shares 0 with PLOT.
     */
    public static final int UNKNOWN = 0;
    public static final int PIE = UNKNOWN + 0xb;
    public static final int BAR = PIE - 2;
    public static final int AREA = BAR - 1;
    public static final int CANDLE = AREA - 1;
    public static final int FILLED_RADAR = CANDLE - 3;
    public static final int HILO = FILLED_RADAR + 1;
    public static final int HILO_OPEN_CLOSE = HILO + 1;
    public static final int PLOT = UNKNOWN;
    public static final int POLAR = PLOT + 2;
    public static final int RADAR = PLOT + 3;
    public static final int SCATTER_PLOT = PLOT + 1;
    public static final int STACKING_AREA = PIE + 1;
    public static final int STACKING_BAR = BAR + 1;

    // CGL specific info
    protected String quickHelpStr = null;

    /**
     * Opaque caller payload, stored and returned unchanged.
     */
    protected Object data = null;
    protected int chartType = UNKNOWN;

    public CglChart(String name, CglContainer parent)
    {
        super();
        setName(name);

        getResources(parent);
    }

    public CglChart(String name, CglContainer parent, int type)
    {
        // The type goes to JCChart as well as to chartType; the two-argument constructor leaves
        // chartType at 0.
        super(type);
        chartType = type;
        setName(name);

        getResources(parent);
    }

    public final String getQuickHelp()
    {
        return quickHelpStr;
    }

    public void setUserData(Object data)
    {
        this.data = data;
    }

    public Object getUserData()
    {
        return data;
    }

    protected void getResources(CglContainer parent)
    {
        // The chart's own name is appended to the parent's resource path so that its lookups
        // resolve under this chart.
        Vector myList = parent.getParentList();
        myList.addElement(getName());

        CglConstants.loadStandardResources(this, myList);

        quickHelpStr = ResourceFile.getString(myList, "quickHelp",
                                              CglComponent.defaultQuickHelp);
        if(quickHelpStr != null)
            parent.registerQuickHelp(this);
    }

    public void setChartType(int type)
    {
        chartType = type;
    }

    public int getChartType()
    {
        return chartType;
    }

    public String getChartTypeString()
    {
        String typeStr;

        // Because PLOT and UNKNOWN are both 0, the initial chartType reports "PLOT"; only values
        // outside 0 to 12 reach the default branch.
        switch(chartType)
        {
        case PLOT:
            typeStr = "PLOT";
            break;

        case SCATTER_PLOT:
            typeStr = "SCATTER_PLOT";
            break;

        case POLAR:
            typeStr = "POLAR";
            break;

        case RADAR:
            typeStr = "RADAR";
            break;

        case FILLED_RADAR:
            typeStr = "FILLED_RADAR";
            break;

        case HILO:
            typeStr = "HILO";
            break;

        case HILO_OPEN_CLOSE:
            typeStr = "HILO_OPEN_CLOSE";
            break;

        case CANDLE:
            typeStr = "CANDLE";
            break;

        case AREA:
            typeStr = "AREA";
            break;

        case BAR:
            typeStr = "BAR";
            break;

        case STACKING_BAR:
            typeStr = "STACKING_BAR";
            break;

        case PIE:
            typeStr = "PIE";
            break;

        case STACKING_AREA:
            typeStr = "STACKING_AREA";
            break;

        default:
            typeStr = "UNKNOWN";
        }

        return typeStr;
    }
}
