/*
 * Shows read-only version details: the base product's version and release date in uneditable
 * fields, and one table row per package in a ViewBox. All of the work happens in the constructor,
 * which lays out the panel, formats the base date, and fills the rows from packageInfo. That
 * table's keys are package names and its values are CMgrInfoObjects. The same DateFormat is used
 * for the release field and handed to the ViewBox, so both show dates in one style.
 */
package com.syrerio.cmgr.common.lock;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * A dialog which displays the version information for the base product
 *  and for each of the packages given to it.
 *
 */

public class VersionInfoDialog extends CglDialog {

	public VersionInfoDialog(CglFrame myParent, CMgrInfoObject baseData, Hashtable packageInfo) {
		super("VersionInfoDialog", myParent, false);
		// Only the OK and Apply buttons are removed; any other buttons of the base dialog stay.
		removeButtonFromButtonPanel (okButton);
		removeButtonFromButtonPanel (applyButton);

		CglLabelTextLayout fl = new CglLabelTextLayout (workPanel, "VersionInfoPanel", true);
		workPanel.setLayout (fl);

		CglLabel introLabel = new CglLabel ("introLabel", workPanel);
		workPanel.addToParent (introLabel);
		fl.setTopToParent (introLabel);
		fl.setLeftToParent (introLabel);
		fl.setRightToParent (introLabel);
		// Only a parent named exactly "TechMgr" gets techMgrStr; every other name gets
		// eventMgrStr.
		if (myParent.getName().equals ("TechMgr")) {
			introLabel.setText (ResourceFile.getString (ancestors, "techMgrStr"));
		} else {
			introLabel.setText (ResourceFile.getString (ancestors, "eventMgrStr"));
		}

		CglLabel versionLabel = new CglLabel ("versionLabel", workPanel);
		workPanel.addToParent (versionLabel);

		CglTextField versionTF = new CglTextField ("versionTF", workPanel);
		versionTF.setEditable (false);
		workPanel.addToParent (versionTF);
		fl.relateItems (versionLabel, versionTF, introLabel, true);
		versionTF.setText (baseData.getVersion());

		CglLabel releaseLabel = new CglLabel("releaseLabel", workPanel);
		workPanel.addToParent (releaseLabel);

		CglTextField releaseTF = new CglTextField ("releaseTF", workPanel);
		releaseTF.setEditable (false);
		workPanel.addToParent (releaseTF);
		fl.relateItems (releaseLabel, releaseTF, versionTF, true);

		DateFormat df = DateFormat.getDateTimeInstance();
		df.setTimeZone (TimeZone.getDefault());
		releaseTF.setText (df.format (baseData.getDate()));

		CglSeparator sep = new CglSeparator ("sep", workPanel);
		workPanel.addToParent (sep);

		fl.setTopTo (sep, releaseTF, 5);
		fl.setLeftToParent (sep);
		fl.setRightToParent (sep);

		CglLabel packageLabel = new CglLabel ("packageLabel", workPanel);
		workPanel.addToParent (packageLabel);
		fl.setTopTo (packageLabel, sep, 5);
		fl.setLeftToParent (packageLabel);
		fl.setRightToParent (packageLabel);

		Vector filterObjs = new Vector (4);

		String title = ResourceFile.getString (ancestors, "packageTitle");
		// The four columns are package, version, date and vendor; the date column is created with
		// DATE_TYPE, unlike the others, and each row vector below must follow this order.
		filterObjs.addElement (new FilterObject (title, FilterObject.STRING_TYPE));
		
		title = ResourceFile.getString (ancestors, "versionTitle");
		filterObjs.addElement (new FilterObject (title, FilterObject.STRING_TYPE));

		title = ResourceFile.getString (ancestors, "dateTitle");
		filterObjs.addElement (new FilterObject (title, FilterObject.DATE_TYPE));

		title = ResourceFile.getString (ancestors, "vendorTitle");
		filterObjs.addElement (new FilterObject (title, FilterObject.STRING_TYPE));

		ViewBox viewBox = new ViewBox ("viewBox", workPanel);
		viewBox.setBorder (new BevelBorder (BevelBorder.LOWERED));
		viewBox.setInitialSize (400, 250);
		// The table is for display only, so no rows can be selected.
		viewBox.setSelectionMode (ViewBox.NO_SELECT);
		viewBox.setFilterObjects (filterObjs);
		viewBox.setDateFormat (df);
		workPanel.addToParent (viewBox);
		fl.setTopTo (viewBox, packageLabel, 5);
		fl.setLeftToParent (viewBox);
		fl.setRightToParent (viewBox);
		fl.setBottomToParent (viewBox);

		// Setup the fields
		FieldView fieldView = new FieldView (viewBox);
		viewBox.setCurrentView (fieldView);
		// Hashtable key order is unspecified, so the rows do not follow the order in which the
		// packages were added.
		Enumeration packages = packageInfo.keys();
		while (packages.hasMoreElements()) {
			String packageName = packages.nextElement().toString();
			CMgrInfoObject obj = (CMgrInfoObject) packageInfo.get (packageName);
			// Values are added in the column order set by filterObjs; the date goes in as the
			// object itself, not as a formatted string.
			Vector v = new Vector(4);
			v.addElement (packageName);
			v.addElement (obj.getVersion());
			v.addElement (obj.getDate());
			v.addElement (obj.getVendor());
			// Each item carries the info object together with the package name.
			ViewBoxItem item = new ViewBoxItem(obj, packageName);
			item.setObjects (v);
			// The field item is created before the item is added to the ViewBox.
			fieldView.createFieldItem (item);
			viewBox.addItem (item);
		}
	}
}
