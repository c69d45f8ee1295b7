/*
 * Hosts a one-tab editor with a property table above an edit panel. Selecting exactly one row
 * loads that row's property control into the edit panel through a view-box listener. The edit
 * panel's set button writes the edited settings back into each selected control and redraws its
 * row. getHasChanged reports these changes from a counter. The ignoreEvents flag keeps action
 * handling and enable-state updates off until the child panels exist, and while a set is being
 * applied.
 */
package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

public class CglAttrValPanelEditor extends CglPanel implements ActionListener {

	protected CglAttrValPanel attrValPanel = null;
	protected CglPropertyAttributesPanel propPanel = null;
	protected CglPropertyEditVBPanel editPanel = null;
	protected CglTabbedPane tp = null;
	/**
	 * Stays true until createControls finishes, so setEnabledItems does nothing before propPanel
	 * and editPanel exist.
	 */
	protected boolean ignoreEvents = true;
	/**
	 * Starts at 1, so getHasChanged reports true until resetHasChanged is called.
	 */
	protected int numChanges = 1;
	protected Vector props = null;
	protected CglFrame parent = null;

	static Class editorClass;

	static {
		// Reads this class's resource strings once at class load; an IOException is ignored.
		try {
			editorClass = (editorClass == null) ? classForName("com.syrerio.cmgr.cgl.attrVal.CglAttrValPanelEditor")
					: editorClass;
			ResourceFile.readFile(editorClass);
		} catch (IOException e) {
		}
	}

	public CglAttrValPanelEditor(CglFrame parent) {
		super("CglAttrValPanelEditor", parent);
		this.parent = parent;
		createControls();
		setEnabledItems();
	}

	/**
	 * Create attr val panel editor with the given property controls.
	 */
	public CglAttrValPanelEditor(CglFrame parent, Vector props) {
		super("CglAttrValPanelEditor", parent);
		this.parent = parent;
		this.props = props;

		createControls();
		setEnabledItems();
	}

	public CglAttrValPanelEditor(CglContainer parent, CglAttrValPanel avp) {
		super("CglAttrValPanelEditor", parent);
		createControls();
		setAttrValPanel(avp);
		setEnabledItems();
	}

	public void createControls() {
		CglFormLayout lt2 = new CglLabelTextLayout(this, getName(), true);
		setLayout(lt2);

		CglPanel avtp = new CglPanel("attrValTabPanel", parent);
		CglFormLayout wpl = new CglFormLayout(this, "workPanelLayout");
		avtp.setLayout(wpl);

		propPanel = new CglPropertyAttributesPanel(parent, props);
		CglAttrValPanelListener avpl = new CglAttrValPanelListener(this);
		propPanel.setVBListener(avpl);
		avtp.addToParent(propPanel);

		editPanel = new CglPropertyEditVBPanel(this);
		avtp.addToParent(editPanel);
		editPanel.getSetBtn().addActionListener(this);

		// The edit panel is pinned to the bottom and the attribute table stretches from the top
		// down to it, so the table takes whatever height is left.
		wpl.setLeftToParent(editPanel);
		wpl.setRightToParent(editPanel);
		wpl.setBottomToParent(editPanel);

		wpl.setTopToParent(propPanel);
		wpl.setLeftToParent(propPanel);
		wpl.setRightToParent(propPanel);
		wpl.setBottomTo(propPanel, editPanel);

		tp = new CglTabbedPane("tabbedPane", parent);
		String dataString = ResourceFile.getString(ancestors, "data", "data");
		tp.insertTab(dataString, null, avtp, dataString, 0);

		addToParent(tp);
		lt2.setLeftToParent(tp);
		lt2.setRightToParent(tp);
		lt2.setTopToParent(tp);
		lt2.setBottomToParent(tp);
		ignoreEvents = false;
	}

	public void setData(Vector attrVals, Vector props) {
		if (propPanel != null)
			propPanel.setData(attrVals, props);
	}

	public void actionPerformed(ActionEvent event) {
		if (ignoreEvents)
			return;

		// Raised while a set is applied so events fired by the update are dropped, then cleared
		// before the enable state is refreshed.
		ignoreEvents = true;
		if (event.getSource() == editPanel.getSetBtn()) {
			handleSet();
		}
		ignoreEvents = false;
		setEnabledItems();
	}

	public void setEnabledItems() {
		if (ignoreEvents)
			return;

		propPanel.setEnabledItems();
		// The edit panel is enabled only when exactly one row is selected; with none or several it
		// is disabled.
		if (propPanel.getUsedVB().getSelectedCount() == 1)
			editPanel.setEnabled(true);
		else
			editPanel.setEnabled(false);
	}

	public void setAttrValPanel(CglAttrValPanel avp) {
		// getAttrVals first copies each control's current value into its AttrVal; the list is then
		// wrapped in new property controls by propPanel.setData.
		propPanel.setData(avp.getAttrVals());
		attrValPanel = avp;
	}

	public void handleSet() {
		// Applies the edit panel's settings to every selected control, redraws its row and adds
		// one to numChanges per item.
		Vector items = propPanel.getUsedVB().getSelectedItems();
		CglPropertyControl aProps = null;

		for (int i = 0, count = items.size(); i < count; i++) {
			ViewBoxItem item = (ViewBoxItem) items.elementAt(i);

			CglPropertyControl prop = (CglPropertyControl) item.getData();
			editPanel.applyChanges(prop);

			propPanel.handleSet(item, prop);
			numChanges++;
		}
	}

	public boolean getHasChanged() {
		return numChanges > 0;
	}

	public void resetHasChanged() {
		numChanges = 0;
	}

	public Vector getAllAttrValues() {
		return propPanel.getAllAttrs();
	}

	public Vector getAllPropControls() {
		return propPanel.getAllPropControls();
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so the static
	 * initializer has no checked exception to handle.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
