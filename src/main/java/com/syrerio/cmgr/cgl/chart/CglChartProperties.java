/*
 * Holds the settings a chart is drawn with: a type number, the header, footer and legend text,
 * three 3D view values, whether refreshes append data, and a series limit. CglChartPropertiesPanel
 * copies an instance into its controls and builds a new one from them. CglChartPanel.setData reads
 * the type, text, 3D values and append flag when it builds its chart.
 */
package com.syrerio.cmgr.cgl.chart;

import java.io.Serializable;

public class CglChartProperties
	implements Serializable
{
	// Chart types for the chart
	private int type = 0;
	// 3D options
	private int depth = 0;
	private int rotation = 0;
	private int elevation = 0;
	// Chart text properties
	private String header = null;
	private String footer = null;
	private String legend = null;
	// Options for how data values are appended
	private boolean addDataSeriesAfterRefresh = false;
	// Maximum number of series to have on the chart
	private int maxSeries = 10;

	// Constructor which populates the object with default values
	public CglChartProperties()
	{
		// Type 9 is also what getChartTypeFromString returns for an unmatched string, and
		// getStringFromChartType maps it to the entry loaded under the bar key.
		type = 9;
		header = "";
		footer = "";
		legend = "";
		depth=30;
		rotation=10;
		elevation=10;
		addDataSeriesAfterRefresh = false;
		maxSeries = 10;
	}
	// Constructor which allows setting all the parameters directly
	public CglChartProperties(int type, String header, String footer,
							String legend, int depth, int rotation,
							int elevation,
							boolean addDataSeriesAfterRefresh,
							int autoRefreshRate, int maxSeries)
	{
		// Every field is taken as given with no range check, so nulls or out-of-range 3D values
		// reach the chart unchanged.
		this.type = type;
		this.header = header;
		this.footer = footer;
		this.legend = legend;
		this.depth = depth;
		this.rotation = rotation;
		this.elevation = elevation;
		// When true, CglChartPanel.setData keeps earlier rows of values and appends one row per
		// call; when false, each call starts over with a single row.
		this.addDataSeriesAfterRefresh = addDataSeriesAfterRefresh;
		this.maxSeries = maxSeries;
	}
	public int getType()
	{
		return type;
	}
	public String getHeader()
	{
		return header;
	}
	public String getFooter()
	{
		return footer;
	}
	public String getLegend()
	{
		return legend;
	}
	public int getDepth()
	{
		return depth;
	}
	public int getRotation()
	{
		return rotation;
	}
	public int getElevation()
	{
		return elevation;
	}
	public boolean getAddDataSeriesAfterRefresh()
	{
		return addDataSeriesAfterRefresh;
	}
	public int getMaxSeries()
	{
		return maxSeries;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public void setHeader(String header)
	{
		this.header = header;
	}
	public void setFooter(String footer)
	{
		this.footer = footer;
	}
	public void setLegend(String legend)
	{
		this.legend = legend;
	}
	public void setDepth(int depth)
	{
		this.depth = depth;
	}
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}
	public void setElevation(int elevation)
	{
		this.elevation = elevation;
	}
	public void setAddDataSeriesAfterRefresh(boolean addDataSeriesAfterRefresh)
	{
		this.addDataSeriesAfterRefresh = addDataSeriesAfterRefresh;
	}
	public void setMaxSeries(int maxSeries)
	{
		this.maxSeries = maxSeries;
	}
}
