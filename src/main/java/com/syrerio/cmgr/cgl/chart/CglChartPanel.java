package com.syrerio.cmgr.cgl.chart;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Builds one chart from a list of hosts and their attribute values. It can keep earlier refreshes
 * as extra rows, so the chart state (row count, previous values, host count) is held across calls
 * to setData.
 */
public class CglChartPanel extends CglPanel {
	protected CglLabelTextLayout fl2 = null;
	/**
	 * Rows of values from earlier refreshes, kept only while data series are appended after each
	 * refresh; null means there is no history yet.
	 */
	protected double[][] yValsOld = null;
	protected transient int numberOfRowsX = 0;
	protected transient int numberOfColumnsY = 0;
	/**
	 * Host count seen on the last successful refresh. A change in this count restarts the appended
	 * history.
	 */
	protected int prevNumberOfHosts = 0;
	protected Vector chartAttrs = null;
	protected CglChartProperties chartProps = null;
	protected int chartType = 0;

	// Load resources file
	static {
		try {
			// Reads the resource file once when the class loads. An IOException is ignored, so
			// later lookups fall back to the default strings passed to them.
			ResourceFile.readFile("com/syrerio/cmgr/cgl/chart/CglChartPanel.res");
		} catch (IOException ex) {
		}
	}
	public CglChartPanel(CglContainer parent) {
		super("CglChartPanel", parent);
		init();
	}
	/**
	 * Only the second layout stays on the panel, because each setLayout replaces the one before;
	 * the child placement calls later in this class use fl2.
	 */
	void init() {
		CglFormLayout fl1 = new CglFormLayout(this, getName());
		this.setLayout(fl1);
		fl2 = new CglLabelTextLayout(this, getName(), true);
		this.setLayout(fl2);
	}
	public CglChartProperties getChartProperties() {
		return chartProps;
	}
	public Vector getData() {
		return chartAttrs;
	}
	public int getNumberOfDataSeries() {
		return numberOfRowsX;
	}
	/**
	 * Rebuilds the panel contents on every call. chartAttrs holds the same set of attributes for
	 * each host in turn, so its size must be a multiple of hosts.size(). With 2 hosts and 6
	 * values, attributes 0-2 belong to host 0 and attributes 3-5 to host 1. An empty hosts vector
	 * causes a division by zero.
	 */
	public void setData(Vector hosts, Vector chartAttrs, CglChartProperties chartProps) {
		CglChart chart = null;
		this.chartProps = chartProps;
		this.chartAttrs = chartAttrs;
		chartType = chartProps.getType();
		removeAll();

		// Determine how many unique attributes are being used
		int numOfUniqueAttrs = chartAttrs.size()/hosts.size();
		// Determine the number of rows, then size the label arrays
		boolean multipleSeries = false;
		if (chartProps.getAddDataSeriesAfterRefresh()) {
			// In append mode every refresh adds one row (point), so after 3 refreshes the chart
			// has 3 points per series.
			numberOfRowsX++;
		} else {
			numberOfRowsX = 1;
			yValsOld = null;
		}
		numberOfColumnsY = chartAttrs.size();
		String[] seriesLabels = new String[numberOfColumnsY];
		String[] pointLabels = new String[numberOfRowsX];

		// Set the labels for each series
		String hostName = null;
		for (int i=0; i <numberOfColumnsY; i++) {
			// Integer division maps each series index to its host. With 3 attributes per host,
			// index 4 gives 4/3 = 1.
			hostName = (String)hosts.elementAt(i/numOfUniqueAttrs);
			AttrVal av = (AttrVal)chartAttrs.elementAt(i);
			seriesLabels[i] = av.getLabel()+ " (" +
								av.getDataProvider() + ":" +
								hostName + ")";
		}
		// Set the labels for each point on the series
		for (int i=0; i<numberOfRowsX; i++) {
			pointLabels[i] = String.valueOf(i+1);
		}
		// Create the chart, with an exception handler just in case.
		try {
			chart = new CglChart("chart", this, chartType);
		} catch (IllegalArgumentException excep) {
			// If a particular type of chart isn't supported, populate the panel
			// with a message not a chart
			String errMsg = CglChartPropertiesPanel.
								getStringFromChartType(chartType)
								+ " " + ResourceFile.getString(ancestors, 
									"chartNotSupportedErrMsg", 
									"chartNotSupportedErrMsg");
			// An unsupported chart type leaves the panel showing only a message, and returns
			// before any state below is updated.
			CglLabel msgLabel = new CglLabel(errMsg, this);
			this.addToParent(msgLabel);
			fl2.setLeftToParent(msgLabel);
			fl2.setTopToParent(msgLabel);
			repaint();
			return;
		}
		JCDefaultDataSource cdm = new JCDefaultDataSource();
		cdm.setSeriesLabels(seriesLabels);

		// If a new host is added, reset appropriate values to start adding
		// values for that host
		if (hosts.size() != prevNumberOfHosts
				|| (yValsOld != null && yValsOld[0].length != numberOfColumnsY)) {
			// When the host count changes, the series no longer match the stored rows, so the
			// history is dropped and counting restarts at one row.
			if (chartProps.getAddDataSeriesAfterRefresh()) {
				yValsOld = null;
				numberOfRowsX = 1;
			}
		}

		// Create data point array
		double[][] yVals = new double[numberOfRowsX][numberOfColumnsY];
		// Get old data if adding new values
		if (yValsOld != null) {
			if (chartProps.getAddDataSeriesAfterRefresh()) {
				for (int i=0; i<yValsOld.length; i++) {
					// Copies the row references of earlier refreshes. The last row stays the fresh
					// zeroed row that is filled in below.
					yVals[i] = yValsOld[i];
				}
			}
		}
		// Save the old data for the next refresh
		if (chartProps.getAddDataSeriesAfterRefresh()) {
			// yValsOld shares row arrays with yVals. The new last row is therefore filled in by
			// the loop below and kept for the next refresh.
			yValsOld = new double[numberOfRowsX][numberOfColumnsY];
			for (int i=0; i<yVals.length; i++) {
				yValsOld[i] = yVals[i];
			}
		}
		// Get the data from the chartAttrs vector, and stick them in the
		// data point array
		for (int i = 0; i<chartAttrs.size(); i++) {
			AttrVal attr = (AttrVal)chartAttrs.elementAt(i);
			Object attrObject = attr.getValue();
			if (attrObject != null) {
				// Cast to data types, put double value in data point array
				if (attrObject instanceof Integer) {
					// Only the newest row (numberOfRowsX-1) receives values from this refresh;
					// earlier rows come from the history.
					yVals[numberOfRowsX-1][i] = 
						((Integer)attr.getValue()).doubleValue();
				} else if (attrObject instanceof Double) {
						yVals[numberOfRowsX-1][i] = 
							((Double)attr.getValue()).doubleValue();
				} else if (attrObject instanceof Long) {
					yVals[numberOfRowsX-1][i] = 
						((Long)attr.getValue()).doubleValue();
				} else if (attrObject instanceof Float) {
					yVals[numberOfRowsX-1][i] = 
						((Float)attr.getValue()).doubleValue();
				} else if (attrObject instanceof String) {
					String numString = (String)attr.getValue();
					Double d = new Double(0);
					Float f = new Float(0);
					// A string that does not start with "." is parsed as a Float, so it keeps
					// float precision. Unparsable text leaves the value at 0.
					if (numString.indexOf(".") != 0) {
						try {
							f = Float.valueOf(numString);
						} catch (java.lang.NumberFormatException nfe) {}
						yVals[numberOfRowsX-1][i] = f.doubleValue();
					} else {
						try {
							d = Double.valueOf(numString);
						} catch (java.lang.NumberFormatException nfe) {}
						yVals[numberOfRowsX-1][i] = d.doubleValue();
					}
				}
			} else { // Replace attr with zero
				// A null value is shown as 0 rather than leaving a gap in the series.
				yVals[numberOfRowsX-1][i] = 0.0;
			}
		}
		// Convert data point array from row based to column based
		double[][] ySeries = new double[numberOfColumnsY][numberOfRowsX];
		for (int i = 0; i<numberOfRowsX; i++) {
			for (int j = 0; j<numberOfColumnsY; j++) {
				ySeries[j][i] = yVals[i][j];
			}
		}
		// Create data point array for the X axis
		double[][] xVals = new double[1][numberOfRowsX];
		for (int i = 0; i<numberOfRowsX; i++) {
			// X positions are 1-based, matching the point labels "1", "2", and so on.
			xVals[0][i] = i+1;
		}
		// Set the chart data, the point labels and legend
		cdm.setData(xVals, ySeries);
		cdm.setPointLabels(pointLabels);
		cdm.setName(chartProps.getLegend());
		ChartDataView arr = ((JCChart)chart).getDataView(0);
		if (cdm != null) {
			arr.setDataSource(cdm);
		}
		// Show header, footer and legend
		((JCChart)chart).getHeader().setVisible(true);
		((JLabel)((JCChart)chart).getHeader()).
									setText(chartProps.getHeader());
		((JCChart)chart).getFooter().setVisible(true);
		((JLabel)((JCChart)chart).getFooter()).
									setText(chartProps.getFooter());
		((JComponent)((JCChart)chart).getLegend()).setVisible(true);
		JCChartArea chartArea = ((JCChart)chart).getChartArea();
		chartArea.setDepth(chartProps.getDepth());
		chartArea.setRotation(chartProps.getRotation());
		chartArea.setElevation(chartProps.getElevation());
		// Set the chart size to be big. Get the panel size and shrink it by
		// a few pixels to make room for the header/footer and legend.
		Dimension chartSize = getSize();
		// Leaves 125 pixels of height and 50 of width for the header, footer and legend. A panel
		// smaller than that gives a negative preferred size.
		chartSize.height -= 125;
		chartSize.width -= 50;
		((JComponent)chart).setPreferredSize(chartSize);
		// This variable is used to keep track of how many hosts were chosen
		// the last time we were refreshed. It is used to tell if a new
		// host was added.
		prevNumberOfHosts = hosts.size();
		// The chart is pinned to all four edges so that it fills the panel.
		this.addToParent(chart);
		fl2.setLeftToParent(chart);
		fl2.setTopToParent(chart);
		fl2.setRightToParent(chart);
		fl2.setBottomToParent(chart);
		this.invalidate();
		this.validate();
	}
}
