/*
 * Builds an editing form for CglChartProperties: a chart type combo box and text fields in a top
 * group, three integer fields for the 3D view, and an append-or-replace radio pair with a series
 * limit. The constructor stores the properties, creates the controls from them, then pushes the
 * same values in again through setData. executeApply and getChartProps read the controls into a
 * newly built CglChartProperties, so this panel does not modify the object it was given. Chart
 * type is stored as a number and shown as a resource string, and the two static converters
 * translate between them through the shared chartTypes array that createControls fills.
 */
package com.syrerio.cmgr.cgl.chart;

import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglComboBox;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.border.TitledBorder;

public class CglChartPropertiesPanel extends CglPanel
	implements ActionListener {
	// Fields
	protected CglComboBox chartTypeCB = null;
	protected CglTextField headerTF = null;
	protected CglTextField footerTF = null;
	protected CglTextField valueTF = null;
	protected CglTextField legendTF = null;
	protected CglIntField depthIF = null;
	protected CglIntField rotIF = null;
	protected CglIntField elevIF = null;
	protected CglIntField maxSeriesIF = null;
	protected CglRadioButton addNewSeries = null;
	protected CglRadioButton replaceSeries = null;
	protected CglChartProperties chartProps = null;
	/**
	 * Shared by every instance and by the static converters; its entries stay null until some
	 * instance runs createControls, and each later call overwrites them with freshly read strings.
	 */
	protected static String[] chartTypes = new String[10];

	// Load the resource file
	static {
		try {
			ResourceFile.readFile("com/syrerio/cmgr/cgl/chart/CglChartPropertiesPanel.res");
		} catch (IOException ex) {
		}
	}
	// Constructor
	public CglChartPropertiesPanel(CglFrame frame,
									CglChartProperties chartProps) {
		super("CglChartPanel", frame);
		this.chartProps = chartProps;
		// createControls must run before setData, because setChartProps writes into fields that
		// createControls assigns; chartProps must be stored first because createControls reads it.
		createControls();
		setData(chartProps);
	}

	// Create all GUI components on the panel
	public void createControls() {
		CglLabelTextLayout ltl1 = new CglLabelTextLayout(this,getName(),true);
		this.setLayout(ltl1);

		CglPanel topPanel = new CglPanel("topPanel", this);
		CglLabelTextLayout ltl2 = new CglLabelTextLayout(topPanel, 
										topPanel.getName(), true);
		topPanel.setLayout(ltl2);
		topPanel.setBorder(new TitledBorder(""));

		// Fill the array with the choices from the resource file
		chartTypes[0] = ResourceFile.getString(ancestors, "area", "area");
		chartTypes[1] = ResourceFile.getString(ancestors, "bar", "bar");
		chartTypes[2] = ResourceFile.getString(ancestors, "candle", "candle");
		chartTypes[3] = ResourceFile.getString(ancestors, "hiLo", "hiLo");
		chartTypes[4] = ResourceFile.getString(ancestors, 
										"hiLoOpenClose", "hiLoOpenClose");
		chartTypes[5] = ResourceFile.getString(ancestors, "pie", "pie");
		chartTypes[6] = ResourceFile.getString(ancestors, "plot", "plot");
		chartTypes[7] = ResourceFile.getString(ancestors, 
										"scatterPlot", "scatterPlot");
		chartTypes[8] = ResourceFile.getString(ancestors, 
										"stackingArea", "stackingArea");
		chartTypes[9] = ResourceFile.getString(ancestors, 
										"stackingBar", "stackingBar");
		chartTypeCB = new CglComboBox("chartTypeCB", this, chartTypes);
		CglLabel chartTypeL = new CglLabel("typeL", this);
		// Callback; the handler does nothing.
		chartTypeCB.addActionListener(this);
		legendTF = new CglTextField("legendTF", topPanel, 25);
		// setData in the constructor sets these texts again, so these initial values are
		// overwritten with the same ones.
		legendTF.setText(chartProps.getLegend());
		CglLabel legendL = new CglLabel("legendL", topPanel);
		headerTF = new CglTextField("headerTF", topPanel, 25);
		headerTF.setText(chartProps.getHeader());
		CglLabel headerL = new CglLabel("headerL", topPanel);
		footerTF = new CglTextField("footerTF", topPanel, 25);
		footerTF.setText(chartProps.getFooter());
		CglLabel footerL = new CglLabel("footerL", topPanel);
		topPanel.addToParent(chartTypeCB);
		topPanel.addToParent(chartTypeL);
		topPanel.addToParent(legendTF);
		topPanel.addToParent(legendL);
		topPanel.addToParent(headerTF);
		topPanel.addToParent(headerL);
		topPanel.addToParent(footerTF);
		topPanel.addToParent(footerL);
		this.addToParent(topPanel);
		ltl2.relateItems(chartTypeL, chartTypeCB, null, false);
		ltl2.relateItems(legendL, legendTF, chartTypeCB, false);
		ltl2.relateItems(headerL, headerTF, legendTF, false);
		ltl2.relateItems(footerL, footerTF, headerTF, false);
		ltl1.setLeftToParent(topPanel);
		ltl1.setTopToParent(topPanel);
		// End top panel

		// 3D properties
		CglPanel threeDPanel = new CglPanel("threeDPanel", this);
		CglLabelTextLayout ltl3 = new CglLabelTextLayout(threeDPanel,
													threeDPanel.getName(), true);
		threeDPanel.setLayout(ltl3);
		CglLabel depthL = new CglLabel("depthL", threeDPanel);
		// Whatever range the last two arguments set, getChartProps later parses this field's text
		// with new Integer, which throws NumberFormatException for text that is not an integer.
		depthIF = new CglIntField("depthIF", threeDPanel,
									chartProps.getDepth(), 0, 100);
		CglLabel rotL = new CglLabel("rotationL", threeDPanel);
		rotIF = new CglIntField("rotTF", threeDPanel,
									chartProps.getRotation(), 0, 100);
		CglLabel elevL = new CglLabel("elevationL", threeDPanel);
		elevIF = new CglIntField("elevIF", threeDPanel,
									chartProps.getElevation(), 0, 100);
		threeDPanel.setBorder(new TitledBorder("3D"));
		threeDPanel.addToParent(depthL);
		threeDPanel.addToParent(depthIF);
		threeDPanel.addToParent(rotL);
		threeDPanel.addToParent(rotIF);
		threeDPanel.addToParent(elevL);
		threeDPanel.addToParent(elevIF);
		ltl3.setLeftToParent(depthL);
		ltl3.relateItems(depthL, depthIF, null, false);
		ltl3.setLeftToParent(rotIF);
		ltl3.relateItems(rotL, rotIF, depthL, false);
		ltl3.setLeftToParent(elevIF);
		ltl3.relateItems(elevL, elevIF, rotL, false);
		this.addToParent(threeDPanel);
		//End 3D properties

		// Options for adding values
		CglPanel rightPanel = new CglPanel("rightPanel", this);
		CglLabelTextLayout ltl4 = new CglLabelTextLayout(rightPanel,
											rightPanel.getName(), true);
		rightPanel.setLayout(ltl4);
		addNewSeries = new CglRadioButton("addNewSeries", rightPanel);
		replaceSeries = new CglRadioButton("replaceSeries", rightPanel);
		// Both radio buttons are added to this group so they are shown and chosen as one pair.
		CglCheckboxGroup cbg1 = new CglCheckboxGroup("cb1", rightPanel, true);
		CglLabel maxSeriesL = new CglLabel("maxSeriesL", rightPanel);
		// The limit starts from the properties' maxSeries, which is 10 for default-built
		// properties.
		maxSeriesIF = new CglIntField("maxSeriesIF", rightPanel,
									chartProps.getMaxSeries(), 1, 100);
		// Use the panel's font for the radio buttons
		addNewSeries.setFont(this.getFont());
		replaceSeries.setFont(this.getFont());
		cbg1.setOrientation(CglCheckboxGroup.VERTICAL);
		cbg1.addToParent(addNewSeries);
		cbg1.addToParent(replaceSeries);
		rightPanel.addToParent(cbg1);
		rightPanel.addToParent(maxSeriesL);
		rightPanel.addToParent(maxSeriesIF);
		ltl4.setLeftToParent(cbg1);
		ltl4.setTopToParent(cbg1);
		ltl4.relateItems(maxSeriesL, maxSeriesIF, cbg1, false);
		this.addToParent(rightPanel);
		// End options for adding values

		// Put the resized panels into the main panel
		ltl1.setLeftToParent(threeDPanel);
		// The 3D group sits under the top group and shares its right edge, while the option group
		// is placed to the right of the top group.
		ltl1.setTopTo(threeDPanel, topPanel);
		// Keep the bottom panels the same size
		ltl1.setRightParallelTo(threeDPanel, topPanel);
		ltl1.setRightToParent(rightPanel);
		ltl1.setLeftTo(rightPanel, topPanel);
	}
	// Callback method for the combo box.
	public void actionPerformed(ActionEvent e) {
	}
	// Callback method for the properties panel
	public boolean executeApply() {
		// Always returns true; a NumberFormatException from getChartProps propagates instead of
		// being reported here.
		chartProps = getChartProps();
		return true;
	}
	// Return the updated CglChartProperties object 
	public CglChartProperties getChartProps() {
		// A fresh object is built from defaults and every setter is called, so nothing from the
		// previous chartProps carries over.
		chartProps = new CglChartProperties();
		// An unmatched selection falls through to type 9, while a null selection would throw a
		// NullPointerException from equals.
		chartProps.setType(getChartTypeFromString((String)chartTypeCB.
															getSelectedItem()));
		chartProps.setHeader(headerTF.getText().trim());
		chartProps.setFooter(footerTF.getText().trim());
		chartProps.setLegend(legendTF.getText().trim());
		chartProps.setDepth(new Integer(depthIF.getText()).intValue());
		chartProps.setRotation(new Integer(rotIF.getText()).intValue());
		chartProps.setElevation(new Integer(elevIF.getText()).intValue());
		// Only addNewSeries is checked, so any other state, including neither button selected,
		// gives false.
		if (addNewSeries.isSelected()) {
			chartProps.setAddDataSeriesAfterRefresh(true);
		} else {
			chartProps.setAddDataSeriesAfterRefresh(false);
		}
		chartProps.setMaxSeries(new Integer(maxSeriesIF.getText()).intValue());
		return chartProps;
	}
	// Update the various fields from the CglChartProperties object that is
	// passed to it.
	public void setChartProps(CglChartProperties chartProps) {
		// A type with no case in getStringFromChartType becomes an empty string, which matches
		// none of the strings loaded into chartTypes.
		chartTypeCB.setSelectedItem(getStringFromChartType(chartProps.getType()));
		headerTF.setText(chartProps.getHeader());
		footerTF.setText(chartProps.getFooter());
		legendTF.setText(chartProps.getLegend());
		depthIF.setIntValue(chartProps.getDepth());
		rotIF.setIntValue(chartProps.getRotation());
		elevIF.setIntValue(chartProps.getElevation());
		// Both buttons are set explicitly rather than relying on the group to clear the other one.
		if (chartProps.getAddDataSeriesAfterRefresh()) {
			addNewSeries.setSelected(true);
			replaceSeries.setSelected(false);
		} else {
			addNewSeries.setSelected(false);
			replaceSeries.setSelected(true);
		}
		maxSeriesIF.setIntValue(chartProps.getMaxSeries());
	}
	// Convenience method which makes it more explicit what the method does
	public void setData(CglChartProperties chartProps) {
		this.chartProps = chartProps;
		setChartProps(chartProps);
	}
	// Convenience method for converting from the combo box string to the
	// actual number
	public static int getChartTypeFromString(String type) {
		// Do not use a switch statement on type, since Strings are treated
		// differently than other primative types such as int.
		if (type.equals(chartTypes[0])) {
			// For example, the string read under the area key returns 8, and
			// getStringFromChartType(8) gives back that same string; the ten numbers used are 0, 1
			// and 5 through 12. If two resource strings were equal, the earlier index would always
			// win.
			return 8;
		} else if (type.equals(chartTypes[1])) {
			return 9;
		} else if (type.equals(chartTypes[2])) {
			return 7;
		} else if (type.equals(chartTypes[3])) {
			return 5;
		} else if (type.equals(chartTypes[4])) {
			return 6;
		} else if (type.equals(chartTypes[5])) {
			return 11;
		} else if (type.equals(chartTypes[6])) {
			return 0;
		} else if (type.equals(chartTypes[7])) {
			return 1;
		} else if (type.equals(chartTypes[8])) {
			return 12;
		} else if (type.equals(chartTypes[9])) {
			return 10;
		} else { // Set it to a default value
			// Before any createControls call every entry is null, so each equals test fails and
			// the result is 9.
			return 9;
		}
	}
	// Convinience method for setting the text of the combo box what kind of
	// chart the number corresponds to
	public static String getStringFromChartType(int type) {
		// Starting empty means numbers with no case, such as 2, 3 or 4, return an empty string;
		// before createControls has run, mapped numbers return null.
		String typeString = "";
		switch (type) {
			case 8:
				typeString = chartTypes[0];
				break;
			case 9:
				typeString = chartTypes[1];
				break;
			case 7:
				typeString = chartTypes[2];
				break;
			case 5:
				typeString = chartTypes[3];
				break;
			case 6:
				typeString = chartTypes[4];
				break;
			case 11:
				typeString = chartTypes[5];
				break;
			case 0:
				typeString = chartTypes[6];
				break;
			case 1:
				typeString = chartTypes[7];
				break;
			case 12:
				typeString = chartTypes[8];
				break;
			case 10:
				typeString = chartTypes[9];
				break;
		}
		return typeString;
	}
}
