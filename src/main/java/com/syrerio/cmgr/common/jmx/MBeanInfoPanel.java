/*
 * Shows the attributes of one JMX MBeanInfo as rows of a table in a panel. The constructor loads
 * two icons, builds seven column filters, creates the ViewBox and its FieldView, then fills it
 * through setData. setData turns each MBeanAttributeInfo into a ViewBoxItem via makeViewBoxItem,
 * which takes its row values from getItemFields, in the same order as the filters. The icon vector
 * is shared by the three yes/no columns of every row.
 */
package com.syrerio.cmgr.common.jmx;

import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Dimension;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.swing.border.BevelBorder;

public class MBeanInfoPanel extends CglPanel implements ViewBoxListener
{
	//--------------------------------------------------------------------------
	// Data variables
	//
	private Vector rwIcons;
	protected ViewBox viewBox = null;
	protected FieldView fieldView = null;
	protected MBeanInfo mbi = null;

	//--------------------------------------------------------------------------
	// Data variable index num's
	//
	private static final int NAME = 0;
	private static final int TYPE = 1;
	private static final int VALID = 2;
	private static final int READABLE = 3;
	private static final int WRITEABLE = 4;
	private static final int DESC = 5;
	private static final int LABEL = 6;

	/**
	 * Indexes into rwIcons, matching the order the constructor adds them: check mark first (0),
	 * cross second (1).
	 */
	private static final int CHECK_MARK = 0;
	private static final int XOUT = 1;


	public MBeanInfoPanel(CglPanel parent, MBeanInfo info)
	{
		super("MBeanInfoPanel", parent);
		mbi = info;

		CglLabelTextLayout fl = new CglLabelTextLayout(this, "MBeanInfoPanel", false);
		setLayout(fl);

		CglImageIcon image;
		String str;

		rwIcons = new Vector(2);
		image = ImageFile.readStandardIcon("checkmark_green.gif");
		str = ResourceFile.getString(super.ancestors, "checkMark");
		rwIcons.addElement(new CglImage(str, image));

		image = ImageFile.readStandardIcon("xout_red.gif");
		str = ResourceFile.getString(super.ancestors, "xout");
		rwIcons.addElement(new CglImage(str, image));

		// One filter per column, in the order getItemFields adds values: name, type, valid,
		// readable, writable, description, label; only the three yes/no columns get the icon set.
		Vector filters = new Vector(7);
		int dataType = FilterObject.NO_TYPE;

		str = ResourceFile.getString(super.ancestors, "nameTitle");
		filters.addElement(new FilterObject(str, FilterObject.NO_TYPE));

		str = ResourceFile.getString(super.ancestors, "typeTitle");
		filters.addElement(new FilterObject(str, FilterObject.NO_TYPE));

		str = ResourceFile.getString(super.ancestors, "validTitle");
		filters.addElement(new FilterObject(str, dataType, rwIcons));

		str = ResourceFile.getString(super.ancestors, "readTitle");
		filters.addElement(new FilterObject(str, dataType, rwIcons));

		str = ResourceFile.getString(super.ancestors, "writeTitle");
		filters.addElement(new FilterObject(str, dataType, rwIcons));

		str = ResourceFile.getString(super.ancestors, "descTitle");
		filters.addElement(new FilterObject(str, FilterObject.NO_TYPE));

		str = ResourceFile.getString(super.ancestors, "labelTitle");
		filters.addElement(new FilterObject(str, FilterObject.NO_TYPE));


		// Create ViewBox w/Table View widget
		viewBox = new ViewBox("viewBox", this);
	    viewBox.setInitialSize(300, 200);
		viewBox.setPreferredSize(new Dimension(300,200));
		viewBox.setMinimumSize(new Dimension(100,50));
	    viewBox.addViewBoxListener(this);
	    viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    viewBox.setUseDefaultSort(false);
 	    viewBox.setFilterObjects(filters);
	    addToParent(viewBox);

	    // Pinning all four sides makes the ViewBox fill the panel.
	    fl.setTopToParent(viewBox);
	    fl.setLeftToParent(viewBox);
	    fl.setRightToParent(viewBox);
	    fl.setBottomToParent(viewBox);


	    // create our field views
	    fieldView = new FieldView(viewBox);
	    fieldView.setStretchLastColumn(true);
	    // fieldView must exist before setData runs, since makeViewBoxItem passes every new item to
	    // it.
	    viewBox.setCurrentView(fieldView);


		// insert data
		setData(mbi);
	}


	public void viewBoxSelect(ViewBoxEvent e)
	{
	}

	public void viewBoxAction(ViewBoxEvent e)
	{
	}

	public void viewBoxDelete(ViewBoxEvent e)
	{
	}

	/**
	 * Replaces every row with one per attribute of info; it does not change the mbi field.
	 */
	public void setData(MBeanInfo info)
	{
		MBeanAttributeInfo[] alist = info.getAttributes();
		// With no attributes the view is just cleared, and the defer calls below are skipped.
		if(alist == null || alist.length == 0) {
			viewBox.removeAllItems();
			return;
		}


	    // add objects to the ViewBox's viewport data area
        viewBox.defer(true);
 		viewBox.removeAllItems();

  		for(int i=0; i<alist.length; i++) {
		    ViewBoxItem newItem = makeViewBoxItem(alist[i].getName(), alist[i]);
	        viewBox.addItem(newItem);
	    }

	    viewBox.defer(false);
 	}


    private ViewBoxItem makeViewBoxItem(String name, MBeanAttributeInfo mbai)
    {
		ViewBoxItem v_item = new ViewBoxItem(mbai, name);
		// The seven column values are set before createFieldItem, so the item already holds them
		// when the FieldView builds its entry.
		v_item.setObjects(getItemFields(mbai));
		fieldView.createFieldItem(v_item);
		return v_item;
	}


	private Vector getItemFields(MBeanAttributeInfo mbai)
	{
		String name = mbai.getName();
		Vector fields = new Vector(7);
		fields.addElement(name);
		fields.addElement(mbai.getType());
		String retType = mbai.getType();
		// The valid column gets the check mark only when the type name equals one of these eleven
		// exact strings, e.g. "int" or "java.lang.String"; any other name, such as
		// "java.lang.Float" or an array type, gets the cross.
		if(retType.equals("java.lang.Integer") || retType.equals("java.lang.Long") ||
		   retType.equals("java.lang.Double") || retType.equals("int")  || 
		   retType.equals("long")   || retType.equals("double") || 
		   retType.equals("void")   || retType.equals("java.util.Date") ||
		   retType.equals("java.lang.String") || retType.equals("java.lang.Boolean") || 
		   retType.equals("boolean"))  
		{
			fields.addElement(rwIcons.elementAt(CHECK_MARK));
		} else {
			fields.addElement(rwIcons.elementAt(XOUT));
		}
		if(mbai.isReadable()) {
			fields.addElement(rwIcons.elementAt(CHECK_MARK));
		} else {
			fields.addElement(rwIcons.elementAt(XOUT));
		}
		if(mbai.isWritable()) {
			fields.addElement(rwIcons.elementAt(CHECK_MARK));
		} else {
			fields.addElement(rwIcons.elementAt(XOUT));
		}
		fields.addElement(mbai.getDescription());
		// The last column shows the attribute name split into words by addSpaces.
		String label = addSpaces(mbai.getName());
		fields.addElement(label);

		return fields;
	}


	/**
	 * Inserts a space before each uppercase letter that directly follows a lowercase one, so
	 * "maxPoolSize" becomes "max Pool Size"; names shorter than two characters come back
	 * unchanged.
	 */
	protected String addSpaces(String label) {
		StringBuffer sb = new StringBuffer(label);
		if(label.length() < 2) return label;
		// sb.length() is read again on each pass, so inserted spaces are walked over: after an
		// insert at i the next pass sees the capital with a space before it and adds nothing.
		// "URLPath" is left as is, since no lowercase letter precedes its capitals.
		for(int i=1; i<sb.length(); i++) {
			char c = sb.charAt(i);
			char prevc = sb.charAt(i-1);
			if(Character.isUpperCase(c) && Character.isLowerCase(prevc)) {
				sb.insert(i,' ');
			}
		}
		return sb.toString();
	}

}
