/*
 * Edit panel for a CglPropertyControl's display settings: control kind, editability, column and
 * row counts, and edge attachment. It builds on CglEditVBPanel, which provides the label field,
 * form layout and set button. createComps builds the widgets and layoutComps positions them.
 * setCompValues loads a property into the widgets, first filling the type combo with the kinds
 * allowed for the attribute's value type. actionPerformed enables or disables the size controls as
 * the selected kind changes, and applyChanges writes only the enabled widgets back. displayTypes
 * maps combo indices to control codes, so the two must always be filled together.
 */
package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglComboBox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglEditVBPanel;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class CglPropertyEditVBPanel extends CglEditVBPanel {

	protected CglCheckbox canEditTB = null;
	protected CglLabel sizeL = null;
	protected CglPanel sizePanel = null;
	protected CglLabel numColsL = null;
	protected CglTextField numColsTF = null;
	protected CglLabel numRowsL = null;
	protected CglTextField numRowsTF = null;
	protected CglLabel typeL = null;
	protected CglComboBox typeCB = null;

	protected CglLabel typeAlignL = null;
	protected CglComboBox typeAlignCB = null;

	protected CglLabel labelAlignL = null;
	protected CglComboBox labelAlignCB = null;

	protected CglCheckbox attachEdgeCB = null;

	/**
	 * Slot i holds the control code for combo item i, and unused slots hold -1. createComps sizes
	 * it to 9, which exceeds the at most six entries addDisplayTypes adds.
	 */
	protected int[] displayTypes = null;

	/**
	 * Gap between a label and its widget; layoutComps doubles it between groups of items.
	 */
	protected int labelGap = 5;


	private boolean debug = false;

	// load the resource strings for this panel
	static {
		// Loads this panel's resource strings once, when the class loads. A read failure is
		// ignored, leaving later lookups to do without them.
		try {
			ResourceFile.readFile(CglPropertyEditVBPanel.class);
		} catch (IOException e) {}
	}

	public CglPropertyEditVBPanel (CglContainer parent) {
		super(parent);
		super.createPanel();
	}

	/**
	 * Widgets go either directly on this panel or inside sizePanel. The column and row fields
	 * accept digits only, so applyChanges can parse them without a sign or decimal point.
	 */
	public void createComps () {
		dbg("createComps");

		super.createComps();

		canEditTB = new CglCheckbox(
				ResourceFile.getString(ancestors, "canEditTB"), this);
		canEditTB.addActionListener(this);
		addToParent(canEditTB);

		// Lays sizePanel out left to right: columns label, columns field, rows label, rows field,
		// each separated by labelGap.
		CglFormLayout fl = new CglFormLayout(this, "sizePanelLayout");
		sizeL = new CglLabel(ResourceFile.getString(ancestors, "sizeL"), this);
		sizePanel = new CglPanel("sizePanel", this);
		sizePanel.setBorder(new EtchedBorder());
		sizePanel.setLayout(fl);

		numColsL = new CglLabel(
				ResourceFile.getString(ancestors, "numColsL"), sizePanel);
		numColsTF = new CglTextField("numColsTF", sizePanel, 3);
		numColsTF.setValidChars("0123456789");

		numRowsL = new CglLabel(
				ResourceFile.getString(ancestors, "numRowsL"), sizePanel);
		numRowsTF = new CglTextField("numRowsTF", sizePanel, 3);
		numRowsTF.setValidChars("0123456789");

		sizePanel.addToParent(numColsL);
		sizePanel.addToParent(numColsTF);
		sizePanel.addToParent(numRowsL);
		sizePanel.addToParent(numRowsTF);

		fl.setLeftToParent(numColsL, labelGap);
		fl.setTopToParent(numColsL);
		fl.setBottomToParent(numColsL);

		fl.setLeftTo(numColsTF, numColsL, labelGap);
		fl.setTopToParent(numColsTF);

		fl.setLeftTo(numRowsL, numColsTF, labelGap);
		fl.setTopToParent(numRowsL);
		fl.setBottomToParent(numRowsL);

		fl.setLeftTo(numRowsTF, numRowsL, labelGap);
		fl.setTopToParent(numRowsTF);
		fl.setBottomToParent(numRowsTF);

		addToParent(sizePanel);
		addToParent(sizeL);


		typeL = new CglLabel(ResourceFile.getString(ancestors, "typeL"), this);
		typeCB = new CglComboBox("typeCB", this);
		// Allocated here, so addDisplayTypes and setCompValues must not run before createComps.
		displayTypes = new int[9];
		typeCB.addActionListener(this);
		addToParent(typeCB);
		addToParent(typeL);

		typeAlignL = new CglLabel("typeAlignL", this);
		typeAlignL.setHorizontalTextPosition(SwingConstants.RIGHT);
		typeAlignL.setVerticalTextPosition(SwingConstants.CENTER);


		attachEdgeCB = new CglCheckbox(
				ResourceFile.getString(ancestors, "attachEdgeCB"), this);
		attachEdgeCB.addActionListener(this);
		addToParent(attachEdgeCB);



		setEnabledItems();

	}

	/**
	 * Does nothing until the components exist. It places the label field with the type combo and
	 * the can-edit checkbox to its right, the size panel underneath with the attach-edge checkbox
	 * beside it, and the set button at the bottom spanning the width.
	 */
	public void layoutComps() {
		dbg("layoutComps");

		if (super.compsCreated) {
			int item_gap = labelGap * 2;


			super.formLayout.setLeftToParent(super.labelL);
			super.formLayout.setTopToParent(super.labelTF);
			super.formLayout.setLeftTo(super.labelTF, super.labelL, labelGap);
			super.formLayout.setBottomParallelTo(super.labelL, super.labelTF);
			super.formLayout.setTopParallelTo(super.labelL, super.labelTF);

			super.formLayout.setLeftTo(typeL, super.labelTF, item_gap);
			super.formLayout.setBottomParallelTo(typeCB, super.labelTF);
			super.formLayout.setTopParallelTo(typeCB, super.labelTF);

			super.formLayout.setLeftTo(typeCB, typeL, labelGap);
			super.formLayout.setBottomParallelTo(typeL, typeCB);
			super.formLayout.setTopParallelTo(typeL, typeCB);

			super.formLayout.setTopToParent(canEditTB);
			super.formLayout.setLeftTo(canEditTB, typeCB, item_gap);
			super.formLayout.setBottomParallelTo(canEditTB, super.labelTF);
			super.formLayout.setTopParallelTo(canEditTB, super.labelTF);

			super.formLayout.setTopTo(sizeL, super.labelL);
			super.formLayout.setRightParallelTo(sizeL, super.labelL);

			super.formLayout.setTopTo(sizePanel, super.labelTF, labelGap);
			super.formLayout.setLeftTo(sizePanel, sizeL, labelGap);
			super.formLayout.setBottomParallelTo(sizeL, sizePanel);
			super.formLayout.setTopParallelTo(sizeL, sizePanel);

			super.formLayout.setLeftParallelTo(sizePanel, super.labelTF);


			super.formLayout.setLeftTo(attachEdgeCB, sizePanel, item_gap);
			super.formLayout.setTopTo(attachEdgeCB, typeL);
			super.formLayout.setBottomParallelTo(attachEdgeCB, sizePanel);
			super.formLayout.setTopParallelTo(attachEdgeCB, sizePanel);




			super.formLayout.setTopTo(super.setBtn, sizePanel);
			super.formLayout.setRightToParent(super.setBtn);
			super.formLayout.setBottomToParent(super.setBtn);

			super.formLayout.setFillHorizontally(super.setBtn);

		}
	}

	/**
	 * On a type change, everything is re-enabled first, then the controls that do not apply are
	 * disabled. Text and numeric fields have no rows, booleans have no size or edge, and menu
	 * choices have no columns. Since applyChanges skips disabled widgets, those settings stay as
	 * they were in the property.
	 */
	public void actionPerformed (ActionEvent event) {

		if (event.getSource() == typeCB) {
			enableAll();

			int selected_index = typeCB.getSelectedIndex();
			// -1 when the combo is empty or nothing is selected, for example right after
			// addDisplayTypes clears it.
			if (selected_index == -1) {
				return;
			}

			int type = displayTypes[selected_index];

			switch(type) {
			    case CglPropertyControl.TEXT_FIELD: {

					numRowsL.setEnabled(false);
					numRowsTF.setEnabled(false);
					break;
				}

			    case CglPropertyControl.BOOLEAN_CHOICE: {

					sizeL.setEnabled(false);
					sizePanel.setEnabled(false);

					numColsL.setEnabled(false);
					numColsTF.setEnabled(false);

					numRowsL.setEnabled(false);
					numRowsTF.setEnabled(false);

					attachEdgeCB.setEnabled(false);
					break;
				}

			    case CglPropertyControl.NUMERIC_FIELD: {
					numRowsL.setEnabled(false);
					numRowsTF.setEnabled(false);
					break;
				}


			    case CglPropertyControl.MENU_CHOICE: {

					numColsL.setEnabled(false);
					numColsTF.setEnabled(false);
					break;
				}




			}
		}

		setEnabledItems();

	}

	public void enableAll () {

		sizeL.setEnabled(true);
		sizePanel.setEnabled(true);

		numColsL.setEnabled(true);
		numColsTF.setEnabled(true);

		numRowsL.setEnabled(true);
		numRowsTF.setEnabled(true);

		attachEdgeCB.setEnabled(true);

	}

	public void setEnabledItems () {
		super.setEnabledItems();
	}

	/**
	 * addDisplayTypes must run before the selection so the combo holds the allowed kinds. The item
	 * is selected by its resource string, so it must equal the text addDisplayTypes added for the
	 * same identifier.
	 */
	public void setCompValues(CglPropertyControl prop) {

		AttrVal av = prop.getAttrVal();

		super.setAttrVal(av);

		addDisplayTypes(av.getValueType());

		String res = CglPropertyControl.GetStringIdentifier(prop.getDisplayType());
		String choice_str = ResourceFile.getString(ancestors, res);
		typeCB.setSelectedItem(choice_str);

		canEditTB.setSelected(av.getIsEditable());
		numColsTF.setText(prop.getNumCols());
		numRowsTF.setText(prop.getNumRows());
		attachEdgeCB.setSelected(prop.getAttachEdge());

	}

	/**
	 * For string, int and long the combo order is text field, menu, single, multi, text area,
	 * numeric field, so selecting index 2 yields SINGLE_CHOICE. Every other listed value type gets
	 * exactly one option, and unlisted types leave the combo empty.
	 */
	protected void addDisplayTypes(int avType) {
		typeCB.removeAllItems();

		// Resetting to -1 keeps entries left over from a previous value type from being used for
		// the new combo.
		for (int i = 0; i < displayTypes.length; i++) {
			displayTypes[i] = -1;
		}

		String res;
		switch (avType) {
			case AttrVal.STRING_TYPE:
		    case AttrVal.INT_TYPE:
		    case AttrVal.LONG_TYPE: {

				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.TEXT_FIELD);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[0] = CglPropertyControl.TEXT_FIELD;

				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.MENU_CHOICE);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[1] = CglPropertyControl.MENU_CHOICE;



				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.SINGLE_CHOICE);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[2] = CglPropertyControl.SINGLE_CHOICE;

				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.MULTI_CHOICE);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[3] = CglPropertyControl.MULTI_CHOICE;

				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.TEXT_AREA);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[4] = CglPropertyControl.TEXT_AREA;

				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.NUMERIC_FIELD);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[5] = CglPropertyControl.NUMERIC_FIELD;




		        break;
		    }

		    case AttrVal.ENUMERATION_TYPE: {
				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.MENU_CHOICE);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[0] = CglPropertyControl.MENU_CHOICE;
		        break;
		    }

		    case AttrVal.VECTOR_TYPE:
		    case AttrVal.HASHTABLE_TYPE: {
					res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.TEXT_AREA);
		        	typeCB.addItem(ResourceFile.getString(ancestors, res));
					displayTypes[0] = CglPropertyControl.TEXT_AREA;
		        break;
		    }



		    case AttrVal.FLOAT_TYPE:
		    case AttrVal.DOUBLE_TYPE: {
				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.TEXT_FIELD);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[0] = CglPropertyControl.TEXT_FIELD;
				break;

			}

		    case AttrVal.BOOLEAN_TYPE: {
				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.BOOLEAN_CHOICE);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[0] = CglPropertyControl.BOOLEAN_CHOICE;
		        break;
		    }

		    case AttrVal.METHOD_TYPE: {
				res =CglPropertyControl.GetStringIdentifier(CglPropertyControl.BUTTON);
				typeCB.addItem(ResourceFile.getString(ancestors, res));
				displayTypes[0] = CglPropertyControl.BUTTON;
		        break;
		    }

		}
	}

	/**
	 * The base class applies its part to the attribute first. Each setting is then written only if
	 * its widget is enabled. The display kind is set before the sizes, so setNumCols and
	 * setNumRows dispatch on the newly chosen kind.
	 */
	public void applyChanges(CglPropertyControl prop) {

		AttrVal av = prop.getAttrVal();
		super.applyChanges(av);



		if (typeCB.isEnabled()) {
			int selected_index = typeCB.getSelectedIndex();
			if (selected_index != -1) {
				prop.setDisplayType(displayTypes[selected_index]);
			}
		}


		if (canEditTB.isEnabled()) {
			av.setIsEditable(canEditTB.isSelected());
		}

		if (attachEdgeCB.isEnabled()) {
			prop.setAttachEdge(attachEdgeCB.isSelected());
		}

		if (numColsTF.isEnabled()) {
			String cols = numColsTF.getText().trim();
			// An empty field leaves the property's column count unchanged rather than setting it
			// to zero.
			if (!cols.equals("")) {
				prop.setNumCols(Integer.parseInt(cols));
			}
		}

		if (numRowsTF.isEnabled()) {
			String rows = numRowsTF.getText().trim();
			if (!rows.equals("")) {
				prop.setNumRows(Integer.parseInt(rows));
			}
		}
	}

	/**
	 * Prints only when the debug flag is true, prefixing the message with the class name.
	 */
	private void dbg (String s) {
		if (debug) System.out.println("CglPropertyEditVBPanel::" + s);
	}
}
