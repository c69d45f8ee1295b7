package com.syrerio.cmgr.common.license;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 *  Classname:  LicenseDialog
 *  Description:  This class implements a dialog used for displaying
 *		  license entitlement information.
 */
public class LicenseDialog extends CglDialog
    implements ViewBoxListener
{
    private CglButton printPB;
    private CglButton invalidPB;
    private ViewBox moduleList;
    private PrintViewDialog pvd = null;
	
    public LicenseDialog(
			 CglFrame parent
			 )
    {
	super(
	      "LicenseDialog",
	      parent,
	      false	// not modal
	      );
		
	// remove unused buttons
	removeButtonFromButtonPanel(applyButton);
	removeButtonFromButtonPanel(okButton);

	// add print button
	printPB = addButtonToButtonPanel("printPB");
	printPB.addActionListener(this);

	// add invalid button
	invalidPB = addButtonToButtonPanel("invalidPB");
	invalidPB.addActionListener(this);
	// Stays disabled until a row holding an invalid license is selected.
	invalidPB.setEnabled(false);
		
	// setup workPanel layout
	CglFormLayout fl = new CglFormLayout (
					      workPanel,
					      "LicenseDialog"
					      );
	workPanel.setLayout(fl);
		
	// setup moduleList label
	CglLabel moduleListLabel = new CglLabel(
						"moduleListLabel",
						workPanel
						);
	workPanel.addToParent(moduleListLabel);
	fl.setTopToParent(moduleListLabel);
	fl.setLeftToParent(moduleListLabel);
	fl.setRightToParent(moduleListLabel);
		
	// setup filter objects
	Vector fo = new Vector(8);
		
	// The order of the filter objects defines the columns. It must match the order of values added
	// to each row below: label, validity, type, expiry, support, support expiry, consoles,
	// customer.
	String t = ResourceFile.getString(ancestors, "moduleTitle");
	fo.addElement(new FilterObject(t, 0));
		
	// setup validity images
	Vector validList = new Vector(2);
	String iconDir = ResourceFile.getString(ancestors, "validIconDir", null);
	String iconName = ResourceFile.getString(ancestors, "validIconName",
						 "checkmark_green.gif");
	CglImageIcon icon = ImageFile.readStandardIcon(iconDir, iconName);
	CglImage image = new CglImage(ResourceFile.getString(ancestors, "validStr"), icon);
	// Index 0 is the valid image and index 1 the invalid one. Row setup relies on this order.
	validList.addElement(image);
	iconDir = ResourceFile.getString(ancestors, "invalidIconDir", null);
	iconName = ResourceFile.getString(ancestors, "invalidIconName",
					  "xout_red.gif");
	icon = ImageFile.readStandardIcon(iconDir, iconName);
	image = new CglImage(ResourceFile.getString(ancestors, "invalidStr"), icon);
	validList.addElement(image);
		
	t = ResourceFile.getString(ancestors, "validTitle");
	fo.addElement(new FilterObject(t, 2, validList));
		
	t = ResourceFile.getString(ancestors, "licenseTypeTitle");
	fo.addElement(new FilterObject(t, 0));
		
	t = ResourceFile.getString(ancestors, "licenseExprTitle");
	fo.addElement(new FilterObject(t, 4));
		
	t = ResourceFile.getString(ancestors, "supportTypeTitle");
	fo.addElement(new FilterObject(t, 0));
		
	t = ResourceFile.getString(ancestors, "supportExprTitle");
	fo.addElement(new FilterObject(t, 4));
		
	t = ResourceFile.getString(ancestors, "numConsolesTitle");
	fo.addElement(new FilterObject(t, 1));
		
	t = ResourceFile.getString(ancestors, "customerTitle");
	fo.addElement(new FilterObject(t, 0));
		
	// setup moduleList ViewBox
	DateFormat df = DateFormat.getDateInstance();
	// Dates are shown in the local time zone.
	df.setTimeZone(TimeZone.getDefault());

	moduleList = new ViewBox("moduleList", workPanel);
	moduleList.setInitialSize(400, 200);
	moduleList.setBorder(new BevelBorder(BevelBorder.LOWERED));
	moduleList.setDateFormat(df);
	moduleList.setFilterObjects(fo);
	moduleList.addViewBoxListener(this);
		
	workPanel.addToParent(moduleList);
	fl.setTopTo(moduleList, moduleListLabel, 5);
	fl.setBottomToParent(moduleList);
	fl.setLeftToParent(moduleList);
	fl.setRightToParent(moduleList);

	// setup FieldView
	FieldView fieldView = new FieldView(moduleList);
	moduleList.setCurrentView(fieldView);
		
	// add the License information to the ViewBox
	Vector licenses = License.GetLicenses();
	String unknownStr = ResourceFile.getString(ancestors, "unknownStr");
	Vector items = new Vector(licenses.size());
	for (int i=0; i<licenses.size(); i++) {
	    License l = (License)licenses.elementAt(i);
			
	    // setup the list of field object data
	    Vector v = new Vector(10);
				
	    v.addElement(l.getLabel());
	    v.addElement(validList.elementAt(l.isValid()?0:1));
	    // Looks up a resource such as "licenseType3" for an ENTERPRISE license. Codes without a
	    // resource fall back to unknownStr.
	    v.addElement(ResourceFile.getString(ancestors, new StringBuffer().
						append("licenseType").
						append(l.getLicenseType()).toString(),
						unknownStr));
	    v.addElement(l.getLicenseExpr());
	    v.addElement(ResourceFile.getString(ancestors, new StringBuffer().
						append("supportType").
						append(l.getSupportType()).toString(),
						unknownStr));
	    v.addElement(l.getSupportExpr());
	    // A console count of zero or less is shown as an empty cell.
	    if (l.getNumConsoles() > 0) {
		v.addElement(new Integer(l.getNumConsoles()));
	    } else {
		v.addElement(null);
	    }
	    v.addElement(l.getCustomer());

	    // The License is the item's data. Selection and error display cast it back.
	    ViewBoxItem item = new ViewBoxItem (
						l,
						l.getLabel()
						);
				
	    item.setObjects(v);
		
	    // add the item to the field view
	    fieldView.createFieldItem(item);
				
	    // add the item to the vector of items
	    items.addElement(item);
	}
		
	// add to ViewBox
	moduleList.addItems(items);
    } // end of constructor
	
    public void viewBoxSelect(
			      ViewBoxEvent event
			      )
    {
	ViewBoxItem item = moduleList.getSelectedItem();
	if (item != null) {
	    License l = (License)item.getData();
	    // The button is enabled only for invalid licenses. A valid license carrying a support
	    // warning can still show it through a view action.
	    invalidPB.setEnabled(!l.isValid());
	} else {
	    invalidPB.setEnabled(false);
	}
    } // end of viewBoxSelect

    public void viewBoxAction(
			      ViewBoxEvent event
			      )
    {
	// treat action the same as button press for Invalid License errors
	handleViewErrors();
    } // end of viewBoxAction
	
    public void viewBoxDelete(
			      ViewBoxEvent event
			      )
    {
	// ignored
    } // end of viewBoxDelete
	
    public void actionPerformed(
				ActionEvent event
				)
    {
	if (event.getSource() == printPB) {
	    handlePrint();
	} else if (event.getSource() == invalidPB) {
	    handleViewErrors();
	} else {
	    super.actionPerformed(event);
	}
    } // end of actionPerformed
	
    public void handlePrint()
    {
	// Turn on the Busy Cursor
	CglConstants.busyCursor(true);

	// lazily instantiate dialog
	if (pvd == null) {
	    // Created once and reused. Its data is reset on every print.
	    pvd = new PrintViewDialog
		((CglFrame) getOwner());
	}

	// setup view boxes
	Vector view_boxes = new Vector(1);
	view_boxes.addElement(moduleList);
	pvd.setData(view_boxes);

	// bring dialog to front or show for the first time
	if (pvd.isVisible()) {
	    pvd.toFront();
	} else {
	    pvd.setVisible(true);
	}

	// Turn off the Busy Cursor
	CglConstants.busyCursor(false);
    } // end of handlePrint
	
    public void handleViewErrors()
    {
	// Turn on the Busy Cursor
	CglConstants.busyCursor(true);
		
	// Assumes a row is selected.
	ViewBoxItem item = moduleList.getSelectedItem();
	CglMessageContainer msg = ((License)item.getData()).errors;
	// Valid licenses without warnings have no messages, so no dialog opens.
	if (msg != null) {
	    CglMessageDialog.getMessageDialog(
					      this,
					      msg
					      );
	}
		
	// Turn off the Busy Cursor
	CglConstants.busyCursor(false);
    } // end of handleViewErrors
	
} // end of class
