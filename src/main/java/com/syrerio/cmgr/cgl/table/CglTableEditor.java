/*
 * Builds a two-tab table editor: a properties tab holding a CglTableLayoutPanel, and a data tab
 * that stacks a CglTableAttributesPanel above a CglEditVBPanel. The constructor must call init
 * before setData, because setData hands the attribute vector to the attrsPanel that init creates.
 * Pressing the edit panel's set button writes the edits into each selected row's AttrVal and
 * refreshes that row. Callers read results back through getAllProps and getTableLayoutProps.
 */
package com.syrerio.cmgr.cgl.table;

import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.common.CglEditVBPanel;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

public class CglTableEditor extends CglPanel implements ActionListener {

    static {
	// Runs once, when the class loads; an IOException is discarded, so building editors still goes
	// ahead.
	try {
	    ResourceFile.readFile(CglTableEditor.class);
	} catch (IOException ioe) {
	}
    }

    protected CglTableAttributesPanel attrsPanel = null;

    protected CglEditVBPanel editPanel = null;

    /**
     * A CglPanel that models "Properties" as a tab.
     */
    protected CglTableLayoutPanel layoutPanel = null;
    protected CglTabbedPane tp = null;
    protected CglFrame parent = null;

    public CglTableEditor(CglFrame parent, Vector propsVector) {
	super("CglTableEditor", parent);
	this.parent = parent;
	init();
	setData(propsVector);
	setEnabledItems();
    }

    /**
     * Delegates to the other constructor first, so layoutPanel already exists when the layout
     * properties are applied.
     */
    public CglTableEditor(CglFrame parent, Vector propsVector, CglTableLayoutProperties tlp) {
	this(parent, propsVector);
	layoutPanel.setTableLayoutProperties(tlp);
    }

    void init() {
	dbg("init");

	CglFormLayout lt2 = new CglFormLayout(this, getName());
	setLayout(lt2);

	layoutPanel = new CglTableLayoutPanel(parent);

	CglPanel tap = new CglPanel("TableAttrsPanel", parent);
	CglFormLayout wpl = new CglFormLayout(tap, "workPanelLayout");
	tap.setLayout(wpl);

	// panel on top for attribute selections
	attrsPanel = new CglTableAttributesPanel(parent);

	CglTableListener cdpListener = new CglTableListener(this);
	attrsPanel.setVBListener(cdpListener);

	tap.addToParent(attrsPanel);

	// section on the bottom for attribute settings
	editPanel = new CglEditVBPanel(parent);

	tap.addToParent(editPanel);
	editPanel.getSetBtn().addActionListener(this);

	wpl.setLeftToParent(editPanel);
	wpl.setRightToParent(editPanel);
	wpl.setBottomToParent(editPanel);

	wpl.setTopToParent(attrsPanel);
	wpl.setLeftToParent(attrsPanel);
	wpl.setRightToParent(attrsPanel);
	// Ties the attrsPanel bottom to the editPanel, so the attribute list spans from the top of the
	// tab down to the edit section pinned at the bottom.
	wpl.setBottomTo(attrsPanel, editPanel);

	tp=new CglTabbedPane("tabbedPane",parent);

	String propString = ResourceFile.getString(ancestors, "properties", "properties");
	String dataString = ResourceFile.getString(ancestors, "data", "data");

	// The properties tab goes at index 0 and the data tab at index 1.
	tp.insertTab(propString, null, layoutPanel, propString, 0);
	tp.insertTab(dataString, null, tap, dataString, 1);

	addToParent(tp);

	lt2.setLeftToParent(tp);
	lt2.setRightToParent(tp);
	lt2.setTopToParent(tp);
	lt2.setBottomToParent(tp);
    }
    /**
     * Empty here; it runs once at the end of construction and again after every action event.
     */
    public void setEnabledItems() {
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == editPanel.getSetBtn())
	    handleSet();

	setEnabledItems();
    }

    protected void handleSet() {
	// Each selected item's data is cast to AttrVal, so every row must carry one. An empty
	// selection does nothing.
	Vector items = attrsPanel.getUsedVB().getSelectedItems();
	int count = items.size();
	for (int i = 0; i < count; i++) {
	    ViewBoxItem item = (ViewBoxItem)items.elementAt(i);
	    AttrVal av = (AttrVal)item.getData();
	    // The AttrVal is updated first, so the row refresh on the next line shows the new values.
	    editPanel.applyChanges(av);
	    attrsPanel.handleSet(item, av);
	}
    }

    public Vector getAllProps() {
	dbg("getAllProps");
	// Drops attributes whose string value is null; for example, three attributes with one lacking
	// a string value return two.
	return attrsPanel.getDisplayableAttributes();
    }

    /**
     * Return the CglTableLayoutProperties associated with the user settings.
     */
    public CglTableLayoutProperties getTableLayoutProps() {
	dbg("getTableLayoutProps");
	return layoutPanel.getTableLayoutProperties();
    }

    /**
     * Initialize the CglTableLayoutPanel sub-panel with the incoming properties.
     */
    public void setTableLayoutProps(CglTableLayoutProperties tlp) {
	dbg("setTableLayoutProps");
	layoutPanel.setTableLayoutProperties(tlp);
    }

    public void setData(Vector propsVector) {
	dbg("setData");
	attrsPanel.setData(propsVector);
    }

    // debug routine -------------------------------------------------------
    //
    private void dbg(String msg) {
	if (debug)
	    System.out.println("CglTableEditor::" + msg);
    }

    /**
     * Instructs CglTableEditor to debug or not debug.
     * The default is false.
     */
    private static boolean debug = false;

}
