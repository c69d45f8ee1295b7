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

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.swing.border.BevelBorder;

/**
 * MBeanActionPanel creates a viewbox that shows the available MBean Operations.
 * 
 */
public class MBeanActionPanel extends CglPanel implements ViewBoxListener {
    
    private Vector rwIcons;
    
    protected ViewBox viewBox = null;
    protected FieldView fieldView = null;
    protected MBeanInfo mbi = null;
    
    /* Column indices of the operation list.
     */
    private final static int NAME = 0;
    private final static int TYPE = 1;
    private final static int VALID = 2;
    private final static int READABLE = 3;
    private final static int WRITEABLE = 4;
    private final static int DESC = 5;
    private final static int LABEL = 6;
    
    /**
     * Check mark icon.
     */
    private final static int CHECK_MARK = 0;
    
    /**
     * X-out icon.
     */
    private final static int XOUT = 1;
    
    /**
     * Create a new panel that will have all of the operations of this
     * MBean in it.
     */
    public MBeanActionPanel(final CglPanel parent, final MBeanInfo info) {
        super("MBeanActionPanel", parent);
        this.mbi = info;
        
        final CglLabelTextLayout layout = new CglLabelTextLayout(this, "MBeanActionPanel", false);
        this.setLayout(layout);
        
        /* Icons shown in the "valid" column.
         */
        rwIcons = new Vector(2);
        
        CglImageIcon image = ImageFile.readStandardIcon("checkmark_green.gif");
        String text = ResourceFile.getString(super.ancestors, "checkMark");
        rwIcons.addElement(new CglImage(text, image));
        
        image = ImageFile.readStandardIcon("xout_red.gif");
        text = ResourceFile.getString(super.ancestors, "xout");
        rwIcons.addElement(new CglImage(text, image));

        /* Now turn off default sort (so we can have objects sort themselves)
         * and establish the column titles.
         */
        final Vector filters = new Vector(6);
    	text = ResourceFile.getString(super.ancestors, "nameTitle");
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE));    	
    	text = ResourceFile.getString(super.ancestors, "typeTitle");
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE));    	
    	text = ResourceFile.getString(super.ancestors, "validTitle");
    	// Only the valid column gets the icon list, which lets that column show CglImage values.
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE, rwIcons));    	
    	text = ResourceFile.getString(super.ancestors, "impactTitle");
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE));    	
    	text = ResourceFile.getString(super.ancestors, "descTitle");
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE));    	
    	text = ResourceFile.getString(super.ancestors, "labelTitle");
    	filters.addElement(new FilterObject(text, FilterObject.NO_TYPE));    	

    	viewBox = new ViewBox("viewBox", this);
    	viewBox.setInitialSize(300, 200);
    	viewBox.setPreferredSize(new Dimension(300, 200));
    	viewBox.setMinimumSize(new Dimension(100, 50));
    	viewBox.addViewBoxListener(this);
     	viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    	// The default sort is turned off so the items can sort themselves.
    	viewBox.setUseDefaultSort(false); 

    	viewBox.setFilterObjects(filters); 

    	this.addToParent(viewBox);
    	layout.setTopToParent(viewBox);
    	layout.setLeftToParent(viewBox);
    	layout.setRightToParent(viewBox);
    	layout.setBottomToParent(viewBox);
 
    	fieldView = new FieldView(viewBox);
    	fieldView.setStretchLastColumn(true);
    	viewBox.setCurrentView(fieldView);
    	
    	// setData needs viewBox and fieldView, so it must run after they are created.
    	this.setData(this.mbi);
	}
    
    public void viewBoxAction(final ViewBoxEvent vbe) {
    }
    
    public void viewBoxDelete(final ViewBoxEvent vbe) {
    }
    
    public void viewBoxSelect(final ViewBoxEvent vbe) {
    }

    /**
     * Sets the MBean information for this panel. This is the main mechanism to show
     * the MBean's operations in this panel.
     */
    public void setData(final MBeanInfo mb) {
		// mb must not be null.
		final MBeanOperationInfo[] olist = mb.getOperations();
		if ((olist == null) || (olist.length == 0)) {
		    /* No operations. Clear the viewbox.
		     */
			viewBox.removeAllItems();
		    return;
		}

		/* First defer the update of the viewbox so that every addition
		 * does not cause a repaint. The update happens when the defer
		 * is turned off.
		 */
		viewBox.defer(true);
		viewBox.removeAllItems();
	
		for (int i = 0; i < olist.length; i++) {
		    ViewBoxItem newItem = this.makeViewBoxItem(olist[i].getName(), olist[i]);
		    viewBox.addItem(newItem);
		}
        // Turning the defer off triggers one update for the whole batch of items.
        viewBox.defer(false);	
    }
    
    /**
     * Creates a view box item and shows the item in the view box.
     * @param name The name of the item
     * @param mboi The MBeanOperationInfo object that describes this item
     * @return The view item which describes the operation.
     */
    private ViewBoxItem makeViewBoxItem(String name, MBeanOperationInfo mboi) {
		ViewBoxItem v_item = new ViewBoxItem(mboi, name);

		v_item.setObjects( getItemFields( mboi ) );

		fieldView.createFieldItem(v_item);
		return v_item;
    }
    
    /**
     * Establishes the fields for this item in the view box.
     * @param mboi The MBeanOperationInfo object that describes an operation.
     * @return The fields describing the item.
     */
    private Vector getItemFields(final MBeanOperationInfo mboi) {
		// The field order must follow the column constants NAME through LABEL.
		String name = mboi.getName();
		final Vector fields = new Vector(6);
		fields.addElement(name);
		
	    final MBeanParameterInfo[] paramInfo = mboi.getSignature();
	    String inputType = null;
	    // Only the first parameter's type is shown, so several parameters are shown by the first
	    // one's type alone.
	    if (paramInfo.length > 0) {
	        inputType = paramInfo[0].getType();
	    } else {
	        inputType = ResourceFile.getString(super.ancestors, "typeNone");
	    }
		fields.addElement(inputType);
		
	    // The type is checked against a fixed list of names; anything else with parameters gets
	    // the X-out.
	    if (inputType.equals("java.lang.Integer")
			|| inputType.equals("java.lang.Long")
			|| inputType.equals("java.lang.Double")
			|| inputType.equals("int") 
			|| inputType.equals("long") 
			|| inputType.equals("double")
			|| inputType.equals("void")
			|| inputType.equals("java.util.Date")) {
	        fields.addElement(rwIcons.elementAt(CHECK_MARK));
	    } else if (inputType.equals("java.lang.String")
				   || inputType.equals("java.lang.Boolean")
				   || inputType.equals("boolean")) {
		    fields.addElement(rwIcons.elementAt(CHECK_MARK));
	    } else if (paramInfo.length == 0) {
	        fields.addElement(rwIcons.elementAt(CHECK_MARK));
	    } else {
	        fields.addElement(rwIcons.elementAt(XOUT));
	    }
	    
	    String impactStr = null;
	    // An impact value outside the four constants leaves impactStr null, and the column gets a
	    // null field.
	    switch (mboi.getImpact()) {
	    case MBeanOperationInfo.INFO: {
	        impactStr = ResourceFile.getString(super.ancestors, "impactInfo");
	    } break;
	    case MBeanOperationInfo.ACTION: {
	        impactStr = ResourceFile.getString(super.ancestors, "impactAction");	        
	    } break;
	    case MBeanOperationInfo.ACTION_INFO: {
	        impactStr = ResourceFile.getString(super.ancestors, "impactActionInfo");	        
	    } break;
	    case MBeanOperationInfo.UNKNOWN: {
	        impactStr = ResourceFile.getString(super.ancestors, "impactUnknown");	        
	    } break;
	    }
	    fields.addElement(impactStr);
	    
	    fields.addElement(mboi.getDescription());
		String label = this.addSpaces(mboi.getName());
	    fields.addElement(label);	    

		return fields;
    }
    
    /**
     * Puts a space before each uppercase letter that follows a lowercase one, so "getHeapSize"
     * becomes "get Heap Size".
     */
    public String addSpaces(String label) {
        StringBuffer sb = new StringBuffer(label);
        // Strings under two characters come back as they are; a null label fails when the buffer
        // is built.
        if (label.length() < 2) {
            return label;
        }
        // Indices go through the buffer, which grows with each insert, while the bound uses the
        // original label length, so letters near the end of long names can be left unchecked.
        for (int i = 1; i < label.length(); i++) {
            char c = sb.charAt(i);
            char prevc = sb.charAt(i-1);
            if (Character.isUpperCase(c) && Character.isLowerCase(prevc)) {
                sb.insert(i, ' ');
            }
        }
        return sb.toString();
    }
}
