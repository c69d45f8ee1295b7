/*
 * Shows property controls as rows of a view box and reads them back. setData wraps or reuses a
 * control for each AttrVal, and loadVB turns each control into a ViewBoxItem whose columns
 * setFields fills. handleSet redraws a row after its control changes. getAllAttrs and
 * getAllPropControls walk the view box items in display order, so callers get back the state of
 * the rows.
 */
package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglAttrValVBPanel;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CglPropertyAttributesPanel extends CglAttrValVBPanel {
	private static boolean debug = false;

	static Class attributesPanelClass;

	static {
		// Reads this class's resource strings once at class load; a failed read is ignored.
		try {
			attributesPanelClass = (attributesPanelClass == null) ? classForName("com.syrerio.cmgr.cgl.attrVal.CglPropertyAttributesPanel")
					: attributesPanelClass;
			ResourceFile.readFile(attributesPanelClass);
		} catch (IOException e) {
		}
	}

	public CglPropertyAttributesPanel(CglContainer parent) {
		super("propertyAttributesPanel", parent);
	}

	public CglPropertyAttributesPanel(CglContainer parent, Vector data) {
		super("propertyAttributesPanel", parent, data);
	}

	public void setFields(ViewBoxItem item, AttrVal av) {
		// Wraps the AttrVal in a new control, so the row shows that control's initial display type
		// and size.
		setFields(item, new CglPropertyControl(av));
	}

	public void setFields(ViewBoxItem item, CglPropertyControl prop) {
		dbg("setFields");
		AttrVal av = prop.getAttrVal();

		// Columns are added in the same order as the filter titles in setFiltObjs; keep both lists
		// in step.
		Vector columns = new Vector();
		columns.addElement(av.getDataProvider().toString());
		columns.addElement(av.getName());

		if (av.getIsEditable())
			columns.addElement(super.checkImage);
		else
			columns.addElement(super.xoutImage);

		String type = av.getValueTypeResourceString();
		columns.addElement(ResourceFile.getString(ancestors, type));

		String dType = CglPropertyControl.GetStringIdentifier(prop.getDisplayType());
		columns.addElement(ResourceFile.getString(ancestors, dType));

		// Size is shown as columns x rows, with zero shown as a star: 40 columns and 0 rows give
		// "40 x *".
		String str = "";
		if (prop.getNumCols() == 0)
			str += "*";
		else
			str += prop.getNumCols();

		str += " x ";

		if (prop.getNumRows() == 0)
			str += "*";
		else
			str += prop.getNumRows();

		columns.addElement(str);
		columns.addElement(av.getLabel());

		item.setObjects(columns);
	}

	public void setData(Vector allAttrs) {
		dbg("setData");
		setData(allAttrs, null);
	}

	public void setData(Vector allAttrs, Vector allProps) {
		dbg("setData(V, V)");
		Vector propCons = new Vector();

		// Given controls are reused only when there is one per AttrVal; with no list or a length
		// mismatch, every AttrVal gets a fresh control and the given controls are dropped.
		if ((allProps == null) || (allAttrs.size() != allProps.size())) {
			for (Enumeration e = allAttrs.elements(); e.hasMoreElements();) {
				AttrVal av = (AttrVal) e.nextElement();

				CglPropertyControl prop = new CglPropertyControl(av);
				propCons.addElement(prop);
			}
		} else {
			// Pairs controls and values by index, rebinding control i to AttrVal i.
			for (int i = 0; i < allAttrs.size(); i++) {
				CglPropertyControl prop = (CglPropertyControl) allProps.elementAt(i);
				prop.setAttrVal((AttrVal) allAttrs.elementAt(i));
				propCons.addElement(prop);
			}
		}

		loadVB(propCons);
	}

	protected void loadVB(Vector usedProps) {
		dbg("loadVB");

		// Clears existing rows first, so a null vector leaves the view box empty.
		super.usedVB.removeAllItems();
		if (usedProps != null) {
			for (Enumeration e = usedProps.elements(); e.hasMoreElements();) {
				CglPropertyControl prop = (CglPropertyControl) e.nextElement();

				ViewBoxItem item = new ViewBoxItem(prop);
				super.fieldView.createFieldItem(item);

				setFields(item, prop);

				super.usedVB.addItem(item);
			}
		}
	}

	public Vector getAllAttrs() {
		dbg("getAllAttrs()");
		// Returns the AttrVal of every row, selected or not, in view box order.
		Vector usedItems = super.usedVB.getAllItems();
		AttrVal av;
		Vector usedAttrs = new Vector();

		for (Enumeration en = usedItems.elements(); en.hasMoreElements();) {
			ViewBoxItem vbItem = (ViewBoxItem) en.nextElement();
			CglPropertyControl usedItem = (CglPropertyControl) vbItem.getData();
			av = usedItem.getAttrVal();
			usedAttrs.addElement(av);
		}
		return usedAttrs;
	}

	public Vector getAllPropControls() {
		dbg("getAllPropControls");
		Vector usedItems = super.usedVB.getAllItems();
		CglPropertyControl prop;
		Vector usedProps = new Vector();
		for (Enumeration en = usedItems.elements(); en.hasMoreElements();) {
			ViewBoxItem vbItem = (ViewBoxItem) en.nextElement();
			prop = (CglPropertyControl) vbItem.getData();
			usedProps.addElement(prop);
		}
		return usedProps;
	}

	protected void setFiltObjs() {
		Vector filtObjs = new Vector();
		// One string filter per displayed column, titled from resources in column order.
		String title = ResourceFile.getString(ancestors, "hostTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "propNameTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "editableTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "typeTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "controlTypeTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "sizeTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));
		title = ResourceFile.getString(ancestors, "labelTitle");
		filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

		super.usedVB.setFilterObjects(filtObjs);
	}

	/**
	 * Refreshes the row's columns from the control and tells the view box the item changed.
	 */
	public void handleSet(ViewBoxItem item, CglPropertyControl prop) {
		dbg("handleSet");
		setFields(item, prop);
		super.usedVB.updateItem(item);
	}

	public static void main(String[] args) {
	}

	private void dbg(String s) {
		if (debug)
			System.out.println("CglPropertyAttributesPanel::" + s);
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError so the static initializer has no checked
	 * exception to handle.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
