/*
 * Builds a read-only dialog for one MBeanInfo: its class name and description in two text fields,
 * above a tabbed pane holding an MBeanInfoPanel for the attributes and an MBeanActionPanel.
 * setData pushes an MBeanInfo into the fields and both panels, and the constructor ends by calling
 * it.
 */
package com.syrerio.cmgr.common.jmx;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;

import javax.management.MBeanInfo;

public class MBeanPropDialog extends CglDialog
{
	//--------------------------------------------------------------------------
	// Gui control variables
	//
	protected CglTabbedPane tabManager = null;
	protected CglTextField classTF = null;
	protected CglTextField descTF = null;

	protected MBeanInfoPanel infoPanel = null;
	protected MBeanActionPanel actionPanel = null;

	protected MBeanInfo mbi = null;


	public MBeanPropDialog(CglContainer parent, MBeanInfo info)
	{
		super("MBeanPropDialog");
		mbi = info;

		// remove buttons
		removeButtonFromButtonPanel(super.okButton);
		// With OK and Apply removed, and both text fields set not editable, the dialog offers no
		// way to change the MBean.
		removeButtonFromButtonPanel(super.applyButton);


	    // build GUI
	    CglLabelTextLayout fl = new CglLabelTextLayout(super.workPanel, "MBeanPropDialog", false);
	    super.workPanel.setLayout(fl);

	    CglLabel classLabel = new CglLabel("classLabel", super.workPanel);
	    super.workPanel.addToParent(classLabel);
	    fl.setLeftToParent(classLabel);
		fl.setTopToParent(classLabel);
	    classTF = new CglTextField("classTF", super.workPanel);
	    classTF.setText(mbi.getClassName());
	    classTF.setRequired(false);
	    classTF.setEditable(false);
	    super.workPanel.addToParent(classTF);
	    // Each text field sits right of its label with bottom edges aligned; the description row
	    // repeats this one row lower.
	    fl.setLeftTo(classTF, classLabel);
	    fl.setBottomParallelTo(classLabel, classTF);


	    CglLabel descLabel = new CglLabel("descLabel", super.workPanel);
	    super.workPanel.addToParent(descLabel);
	    fl.setTopTo(descLabel, classLabel);
		fl.setLeftToParent(descLabel);
	    descTF = new CglTextField("descTF", super.workPanel);
	    descTF.setText(mbi.getDescription());
	    descTF.setRequired(false);
	    descTF.setEditable(false);
	    super.workPanel.addToParent(descTF);
	    fl.setTopTo(descTF, classTF);
	    fl.setLeftTo(descTF, descLabel);
	    fl.setBottomParallelTo(descLabel, descTF);


	    tabManager = new CglTabbedPane("tabManager", workPanel);
	    super.workPanel.addToParent(tabManager);
	    fl.setLeftToParent(tabManager);
	    fl.setRightToParent(tabManager);
	    fl.setBottomToParent(tabManager);
	    // The tab pane spans left, right and bottom of the work panel and starts 10 below the
	    // description field, so it takes the remaining space.
	    fl.setTopTo(tabManager, descTF, 10);

	    infoPanel = new MBeanInfoPanel(super.workPanel, mbi);
	    tabManager.addToParent(infoPanel);

	    actionPanel = new MBeanActionPanel(super.workPanel, mbi);
	    tabManager.addToParent(actionPanel);

		// Both panels already loaded mbi in their own constructors, so this call fills them once
		// more with the same data.
		setData(mbi);
	}


	/**
	 * Replaces mbi first, then refreshes the two fields and both panels from it.
	 */
	public void setData(MBeanInfo info)
	{
		mbi = info;
		classTF.setText(mbi.getClassName());
		descTF.setText(mbi.getDescription());

		// set data for panels
		infoPanel.setData(mbi);
		actionPanel.setData(mbi);
	}


}
