/*
 * Shows a frame where the user picks one of several view boxes from a list and edits and prints it
 * through a PrintViewPanel. setData wraps each view box in a PrintView, which loads that box's
 * saved print settings, and fills the list with them. Choosing a list entry passes its PrintView
 * to the panel through setPrintView. The Clear button is handled by the panel, and every other
 * action, Print included, goes to the CglFrame handler.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class PrintViewDialog extends CglFrame implements ActionListener, ItemListener
{
	CglLabel 						titleLabel;
	PrintViewPanel					printViewPanel = null;
	PrintView						currentPrintView = null;
	CglButton 						printPB;
	CglButton 						clearPB;
	CglList							viewBoxList = null;
	/**
	 * Holds one PrintView per view box, in the same order as the entries of viewBoxList, and is
	 * rebuilt on each setData call.
	 */
	Vector							printViews = new Vector();

    public PrintViewDialog(CglFrame parent)
    {
		super("PrintViewDialog", parent);
		// Set up the main panel
		CglLabelTextLayout lt = new CglLabelTextLayout(workPanel, "lt", true);
		workPanel.setLayout(lt);
		// Layout constraints are attached while deferral is on; it is switched off once all three
		// children are placed.
		lt.defer(true);
	    // Take away the 'OK' and 'Apply' buttons and add the Print and Clear buttons
		addButtonPanel();
		removeButtonFromButtonPanel(okButton);
		removeButtonFromButtonPanel(applyButton);
		printPB = addButtonToButtonPanel("printPB");
		// Print starts disabled; the panel receives this button through setPrintButton below.
		printPB.setEnabled(false);
		clearPB = addButtonToButtonPanel("clearPB");
		clearPB.addActionListener(this);
		printPB.addActionListener(this);
		clearPB.addActionListener(this);
	
		// Put in the name - on top
		titleLabel = new CglLabel("titleLabel", workPanel);
		workPanel.addToParent(titleLabel);

		lt.setLeftToParent(titleLabel);
		lt.setTopToParent(titleLabel);		

		viewBoxList = new CglList("viewBoxList", workPanel);
		workPanel.addToParent(viewBoxList);
		viewBoxList.setScrollbarType(ViewBox.VERTICAL);
		viewBoxList.addItemListener(this);
		viewBoxList.setVisibleRows(2);		
		lt.setLeftTo(viewBoxList, titleLabel);
		lt.setRightToParent(viewBoxList);		
		lt.setTopToParent(viewBoxList);
			
		printViewPanel = new PrintViewPanel(workPanel);
		workPanel.addToParent(printViewPanel);
		lt.setLeftToParent(printViewPanel);
		lt.setRightToParent(printViewPanel);
		lt.setTopTo(printViewPanel, viewBoxList);		
		
		printViewPanel.setPrintButton(printPB);
		
		lt.defer(false);
				
    }
    public void setData(ViewBox vb)
    {
		// Wraps a single view box in a one-element vector so both setData forms share one path.
		Vector viewBoxes = new Vector(1);
		viewBoxes.addElement(vb);
		setData(viewBoxes);
    }
	public void setData(Vector view_boxes)
	{
		// remove the old data 
		printViews.removeAllElements();
		viewBoxList.removeAll();
		int count = view_boxes.size();
		for(int i=0; i<count; i++)
		{
			ViewBox vb = (ViewBox)view_boxes.elementAt(i);
			PrintView pv = new PrintView(vb);
			printViews.addElement(pv);
			viewBoxList.addItem(pv);
		}
		viewBoxList.select(0, true);	
	}
    public void itemStateChanged(ItemEvent e)
    {
    	// Skips an empty list, where there is no PrintView to select.
    	if(viewBoxList.countItems() > 0)
    	{
 			setPrintView((PrintView)viewBoxList.getSelectedObject());    	
    	}
    }
    public void actionPerformed(ActionEvent e)
    {
    	// catch the clear action here
    	if(e.getSource() == clearPB)
    	{
    		printViewPanel.handleClear();
    	}
    	else
    		super.actionPerformed(e);    	
    }
	 public void setPrintView(PrintView pw)
	 {
	 	// Records the selection and loads its settings into the panel.
	 	currentPrintView = pw;
		printViewPanel.setData(pw);
	 }
}
