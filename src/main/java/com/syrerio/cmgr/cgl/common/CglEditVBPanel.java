package com.syrerio.cmgr.cgl.common;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.EtchedBorder;

/**
 * Edit panel below a CglAttrValVBPanel: it shows the label of the
 * selected AttrVal (setAttrVal) and writes the edited label back
 * (applyChanges) when the Set button is pressed.  Sub classes add their
 * own fields in createComps and layoutComps.
 */
public class CglEditVBPanel extends CglPanel implements ActionListener {

	protected CglFormLayout formLayout = null;
	protected CglLabel labelL = null;
	protected CglTextField labelTF = null;
	protected CglButton setBtn = null;
	protected boolean compsCreated = false;

	// Set to true to turn on debugging statements
	private static boolean debug = false;

	/**
	 * creates the edit panel.
	 * @param parent the CglContainer that will contain the panel
	 */
	public CglEditVBPanel(CglContainer parent) {
		super("editVBPanel", parent);
		setBorder(new EtchedBorder());
		formLayout = new CglFormLayout(this, "editVBPanelLayout");
		setLayout(formLayout);
		// This runs from the constructor, so overrides of createComps and layoutComps run before
		// the sub class's field initialisers.
		createPanel();
	}

	/**
	 * creates and lays out the components; calling it again builds them anew
	 **/
	public void createPanel() {
		createComps();
		layoutComps();
	}

	public void createComps() {
		dbg("createComps");
		// Clearing first lets createPanel build the components anew without adding them twice.
		removeAll();
		labelL = new CglLabel(ResourceFile.getString(ancestors, "labelL"), this);
		addToParent(labelL);

		labelTF = new CglTextField("labelTF", this, 25);
		addToParent(labelTF);

		setBtn = new CglButton("setBtn", this);
		addToParent(setBtn);

		compsCreated = true;
	}

	public void layoutComps() {
		dbg("layoutComps");
		if (compsCreated) {
			formLayout.setLeftToParent(labelL);
			formLayout.setTopToParent(labelTF);
			formLayout.setLeftTo(labelTF, labelL, 5);
			formLayout.setRightToParent(labelTF);
			formLayout.setBottomParallelTo(labelL, labelTF);
			formLayout.setTopParallelTo(labelL, labelTF);

			// The Set button sits below the text field, against the right and bottom of the panel.
			formLayout.setTopTo(setBtn, labelTF);
			formLayout.setRightToParent(setBtn);
			formLayout.setBottomToParent(setBtn);
		}
	}

	/**
	 * shows the given attribute in the panel
	 **/
	public void setAttrVal(AttrVal av) {
		dbg("setAttrVal");
		// A null attribute clears the field rather than leaving the previous label.
		if (av == null)
			labelTF.setText("");
		else
			labelTF.setText(av.getLabel());
	}

	/**
	 * writes the edited values into the given attribute
	 **/
	public void applyChanges(AttrVal av) {
		dbg("applyChanges");
		// A disabled field leaves the label unchanged. av must not be null.
		if (labelTF.isEnabled())
			av.setLabel(labelTF.getText());
	}

	public CglButton getSetBtn() {
		return setBtn;
	}

	public void actionPerformed(ActionEvent event) {
		setEnabledItems();
	}

	public void setEnabledItems() {
	}

	private void dbg(String msg) {
		if (debug) System.out.println("CglEditVBPanel::" + msg);
	}
}
