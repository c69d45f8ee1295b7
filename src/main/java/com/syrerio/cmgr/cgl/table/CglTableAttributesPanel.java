package com.syrerio.cmgr.cgl.table;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglAttrValVBPanel;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class displays a CglVBPanel with some custom fields:
 * Host, AttrName, Displayable, Type, and Label.
 */
public class CglTableAttributesPanel extends CglAttrValVBPanel {

    /**
     * Basic constructor.  Creates a panel with the custom fields
     * Host, AttrName, Displayable, Type, and Label.
     * @param parent the container this object will inhabit.
     */
    public CglTableAttributesPanel(CglContainer parent) {
	super("tableAttributesPanel", parent);
    }

    /**
     * This constructor varies from the {@link #CglTableAttributesPanel(CglContainer) basic
     * constructor} in that it sets the current objects to the Vector of
     * AttrVals passed in.
     * @param parent the container this object will inhabit.
     * @param av the Vector of objects currently inhabiting this panel
     */
    public CglTableAttributesPanel(CglContainer parent, Vector av) {
	super("tableAttributesPanel", parent, av);
    }

    /**
     * This method sets the data of a row in the table from the given AttrVal:
     * its data provider, name, whether it has a string value, its value
     * type and its label.
     */
    public void setFields(ViewBoxItem item, AttrVal av) {
	dbg(("setFields - " + av.getName() + " " + av.getStringValue()));
	// we need 5 objects:
	Vector columns = new Vector();
	// The order of these five columns must match the order of the filter objects built in
	// setFiltObjs.
	columns.addElement(av.getDataProvider().toString());
	columns.addElement(av.getName());
	// A check image marks an attribute with a string value; an x-out image marks one without. This
	// matches the rule in getDisplayableAttributes.
	if (av.getStringValue() != null)
	    columns.addElement(super.checkImage);
	else
	    columns.addElement(super.xoutImage);
	columns.addElement(ResourceFile.getString(ancestors, av.getValueTypeResourceString()));
	columns.addElement(av.getLabel());

	item.setObjects(columns);
    }

    /**
     * This method builds the filter fields that this ViewBox uses.  The file
     * resource keys are: "hostTitle", "attrNameTitle", "attrDisplayableTitle", "attrTypeTitle"
     * and "attrLabelTitle".
     */
    protected void setFiltObjs() {
	// Each title becomes a filter column in the same order as the columns set in setFields. Five
	// objects means the options dialog offers Sort and Filter tabs, since it needs more than one.
	Vector filtObjs = new Vector();
	String title;

	title = ResourceFile.getString(ancestors, "hostTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "attrNameTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "attrDisplayableTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "attrTypeTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "attrLabelTitle");
	filtObjs.addElement(new FilterObject(title, FilterObject.STRING_TYPE));

	usedVB.setFilterObjects(filtObjs);
    }

    /**
     * Returns all attributes that have a string value.
     */
    public Vector getDisplayableAttributes() {
	dbg("getDisplayableAttributes");

	//
	// Skip the attributes without a string value.
	//
	Vector tableWorthyAvs = new Vector();
	Vector usedAttrs = super.getAllAttrs();

	// When there are no attributes, an empty Vector is returned rather than null.
	if (usedAttrs != null) {
	    Enumeration e = usedAttrs.elements();
	    while (e.hasMoreElements()) {
		AttrVal av = (AttrVal) e.nextElement();

		// Attributes with a null string value are left out.
		if (av.getStringValue() == null)
		    continue;

		tableWorthyAvs.addElement(av);
	    }

	    return tableWorthyAvs;
	} else
	    return tableWorthyAvs;
    }

    /**
     * A standalone test harness that shows the panel with a string, an Enumeration and a Vector
     * attribute.
     */
    public static void main(String[] args) {
	Vector test = new Vector();
	test.addElement("testing1");
	test.addElement("testing2");
	test.addElement("testing3");

	AttrVal a1 = new AttrVal("blahString", "blahblah");
	AttrVal a2 = new AttrVal("testingEnum", test.elements());
	AttrVal a3 = new AttrVal("testingVector", test);
	Vector avs = new Vector();
	avs.addElement(a1);
	avs.addElement(a2);
	avs.addElement(a3);

	CglFrame f = new CglFrame("Testing123");
	CglFormLayout fl = new CglFormLayout(f, "tableAttrValTest");
	f.getContentPane().setLayout(fl);

	CglTableAttributesPanel p = new CglTableAttributesPanel(f, avs);
	f.addToParent(p);
	fl.setTopToParent(p);
	fl.setBottomToParent(p);
	fl.setRightToParent(p);
	fl.setLeftToParent(p);

	f.setVisible(true);
    }

    private void dbg(String msg) {
	if (debug)
	    System.out.println("CglTableAttributesPanel::" + msg);
    }

    /**
     * Instructs CglTableAttributesPanel to debug or not debug.
     * The default is false.
     */
    private static boolean debug = false;

}
