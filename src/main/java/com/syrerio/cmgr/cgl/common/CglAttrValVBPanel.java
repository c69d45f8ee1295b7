package com.syrerio.cmgr.cgl.common;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * A panel showing a list of AttrVals in a view box, one row per
 * attribute.  Sub classes define the columns of a row (setFields) and
 * the matching filter objects (setFiltObjs).  Editors listen to the
 * view box selection (setVBListener), change the selected AttrVal and
 * hand it back through handleSet.
 */
public abstract class CglAttrValVBPanel extends CglPanel
	implements ActionListener {

	protected CglFormLayout formLayout = null;

	protected FieldView fieldView = null;
	protected ViewBox usedVB = null;
	protected boolean compsCreated = false;

	/**
	 * Column values for a yes / no column.
	 */
	protected CglImage checkImage = null;
	protected CglImage xoutImage = null;

	// Set to true to turn on debugging statements
	private static boolean debug = false;

	/**
	 * creates an empty CglAttrValVBPanel.
	 * @param name the resource name of the panel
	 * @param parent the CglContainer that will contain the panel
	 */
	public CglAttrValVBPanel(String name, CglContainer parent) {
		this(name, parent, null);
	}

	/**
	 * creates a CglAttrValVBPanel showing the given attributes.
	 * @param name the resource name of the panel
	 * @param parent the CglContainer that will contain the panel
	 * @param data the AttrVal vector to show; may be null
	 */
	public CglAttrValVBPanel(String name, CglContainer parent, Vector data) {
		super(name, parent);
		formLayout = new CglFormLayout(this, name + "Layout");
		setLayout(formLayout);

		checkImage = new CglImage(ResourceFile.getString(ancestors, "checkStr", "yes"),
			ImageFile.readStandardIcon("checkmark_green.gif"));
		xoutImage = new CglImage(ResourceFile.getString(ancestors, "xoutStr", "no"),
			ImageFile.readStandardIcon("xout_red.gif"));

		// This runs from the constructor, so sub class overrides of setFiltObjs and
		// setEnabledItems run before the sub class's own field initialisers. The yes / no images
		// are already set here.
		createPanel();
		// setData needs the view box, so it can only come after createPanel.
		if (data != null)
			setData(data);
	}

	/**
	 * creates and lays out the view box of the panel
	 **/
	public void createPanel() {
		createComps();
		layoutComps();
	}

	/**
	 * creates the view box and its field view
	 **/
	public void createComps() {
		dbg("createComps");
		// Calling this again drops the old view box. Listeners added through setVBListener stay on
		// that old box and are not moved to the new one.
		removeAll();
		usedVB = new ViewBox("usedVB", this);
		usedVB.setPreferredSize(new Dimension(550, 200));
		usedVB.setBorder(new BevelBorder(BevelBorder.LOWERED));
		usedVB.showSelectedCount(false);
		addToParent(usedVB);

		// the filter objects give the columns of the field view
		setFiltObjs();

		fieldView = new FieldView(usedVB);
		fieldView.setAllowColumnMove(true);
		fieldView.setAllowColumnResize(true);
		fieldView.setAllowColumnSort(true);
		fieldView.setStretchLastColumn(true);
		usedVB.setCurrentView(fieldView);

		setEnabledItems();

		compsCreated = true;
	}

	/**
	 * lays out the view box of the panel
	 **/
	public void layoutComps() {
		dbg("layoutComps");
		// This does nothing until createComps has run at least once.
		if (compsCreated) {
			formLayout.setTopToParent(usedVB);
			formLayout.setLeftToParent(usedVB);
			formLayout.setRightToParent(usedVB);
			formLayout.setBottomToParent(usedVB);
		}
	}

	/**
	 * Sets the columns of a row from the given AttrVal.
	 * @param item the row
	 * @param av the attribute of the row
	 */
	public abstract void setFields(ViewBoxItem item, AttrVal av);

	/**
	 * Sets the filter objects (the columns) of the view box.
	 */
	protected abstract void setFiltObjs();

	/**
	 * replaces the rows of the panel by the given attributes
	 * @param allAttrs the AttrVal vector to show
	 **/
	public void setData(Vector allAttrs) {
		dbg("setData");
		loadVB(allAttrs);
	}

	/**
	 * fills the view box with one row per attribute
	 * @param attrs the AttrVal vector to show
	 **/
	protected void loadVB(Vector attrs) {
		dbg("loadVB");
		// The old rows go even when attrs is null, so null empties the panel. Every element must
		// be an AttrVal.
		usedVB.removeAllItems();
		if (attrs != null) {
			for (Enumeration e = attrs.elements(); e.hasMoreElements();) {
				AttrVal av = (AttrVal) e.nextElement();
				ViewBoxItem item = new ViewBoxItem(av);
				// Each row is readied for the field view, then filled by setFields, then added, in
				// that order.
				fieldView.createFieldItem(item);
				setFields(item, av);
				usedVB.addItem(item);
			}
		}
	}

	/**
	 * returns the attributes of all rows, in row order
	 **/
	public Vector getAllAttrs() {
		dbg("getAllAttrs");
		// The result is never null; with no rows it is an empty vector.
		Vector items = usedVB.getAllItems();
		Vector attrs = new Vector();
		if (items != null) {
			for (Enumeration e = items.elements(); e.hasMoreElements();) {
				ViewBoxItem item = (ViewBoxItem) e.nextElement();
				// This returns the AttrVal each row was built with. handleSet does not replace it
				// with the av it is given.
				attrs.addElement(item.getData());
			}
		}
		return attrs;
	}

	/**
	 * shows the changed attribute of a row again
	 * @param item the row
	 * @param av the changed attribute
	 **/
	public void handleSet(ViewBoxItem item, AttrVal av) {
		dbg("handleSet");
		setFields(item, av);
		// updateItem comes after setFields so the view shows the new column values.
		usedVB.updateItem(item);
	}

	public ViewBox getUsedVB() {
		return usedVB;
	}

	/**
	 * adds a listener to the selections of the view box
	 **/
	public void setVBListener(ViewBoxListener listener) {
		// The listener goes on the current view box only.
		usedVB.addViewBoxListener(listener);
	}

	/**
	 * Any action event on this panel makes it reconsider which items are enabled.
	 */
	public void actionPerformed(ActionEvent event) {
		dbg("actionPerformed");
		setEnabledItems();
	}

	public void setEnabledItems() {
	}

	private void dbg(String msg) {
		if (debug) System.out.println("CglAttrValVBPanel::" + msg);
	}
}
