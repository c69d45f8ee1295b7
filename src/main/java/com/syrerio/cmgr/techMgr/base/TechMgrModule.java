package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;

/** Class that represents the module's represented in the technology manager.  Each
 *  module identifies itself by name and has associated with it an icon, label, 
 *  tool tip, mnemonic character, and custom commands.
 */
public abstract class TechMgrModule {
    /** Label string for module in menu and button tool bar.
     */
    protected String labelString = null;

    /** Character that the mnemonic is associated with.
     */
    private char mnemonicChar = 0;

    /** Reference to menu item associated with this module.
     */
    private CglRadioButtonMenuItem menuItem = null;

    /** Hang onto the viewer (Component) created in createTechMgrViewer.  Then return
     *  this from getPanel when asked for the panel to show.
     *
     *  @see getPanel
     */
    protected Component panel = null;

    /** Icon to associate with this module in radio button bar and in menu bar.
     */
    protected Icon icon = null;

    /** Tool tip to display for this module.
     */
    protected String tip = null;

    /** Vector of custom com items for this management plug-in.
     */
    protected Vector commandItems = new Vector();

    /** Flag to indicate if user defaults and resource file values have been read
     *  into this plug-in.
     */
    protected boolean gotAttributes = false;

    /** Returns the module name; supplied by subclasses.
     */
    public abstract String getModuleName();

    /** Returns the name of this technology manager module.
     */
    public String getName() {
        return getModuleName();
    }

    /** Returns the license name for this technology manager module.
     */
    public abstract String getLicenseName();

    /** Getter for the CMgrInfoObject associated with this technical manager module.
     */
    public abstract CMgrInfoObject getInfoObject();

    /** This method creates the GUI interface for the viewer corresponding to this
     *  specific module.
     *
     *  @param parent - container that identifies the parent object.
     */
    public abstract TechMgrViewer createTechMgrViewer(CglContainer parent, 
				String[] capabilities);

    /** This method gets the management viewer for the currently active module.
     */
    public abstract TechMgrViewer getTechMgrViewer();

    /**  Returns the panel associated with this module.
     */
    public Component getPanel() {
	// Caches the viewer on first call; if the viewer is still null it is asked for again on every
	// call.
	if (panel == null) {
	    // The cast needs the viewer to be a Component, as NoLicenseViewer is through CglPanel.
	    panel = (Component)getTechMgrViewer();
	}

	return panel;
    }

    /**  Set the panel associated with this module.
     */
    public void setPanel(Component val) {
	panel = val;
    }

    /** Getter for label for this module.
     */
    public String getLabel() {
	return labelString;
    }

    /** Setter for label for this module.
     */
    public void setLabel(String val) {
	labelString = val;
    }

    /** Returns the mnemonic character for this module.
     */
    public final char getMnemonicChar() {
        return mnemonicChar;
    }

    /** Sets the mnemonic character for this module.
     */
    public final void setMnemonicChar(char c) {
        mnemonicChar = c;
    }

    /** Returns the menu item associated with this module.
     */
    public final CglRadioButtonMenuItem getMenuItem() {
        return menuItem;
    }

    /** Sets the menu item associated with this module.
     */
    public final void setMenuItem(CglRadioButtonMenuItem item) {
        menuItem = item;
    }

    /** Getter for icon for this module.
     */
    public Icon getIcon() {
	return icon;
    }

    /** Setter for icon for this module.
     */
    public void setIcon(Icon val) {
	icon = val;
    }

    /** Getter for tool tip for this module.
     */
    public String getTip() {
	return tip;
    }

    /** Setter for tool tip for this module.
     */
    public void setTip(String val) {
        tip = val;
    }

    /** Getter for custom command item list for this module.
     */
    public Vector getCommandItems() {
	return commandItems;
    }

    /** Setter for custom command item list for this module.
     */
    public void setCommandItems(Vector val) {
	commandItems = val;
    }

    /** Returns the name of the module.
     */
    public String toString() {
	return getName();
    }

    /** Retrieve the attributes that are stored in the resource file and user defaults.
     *
     *  @param ancestors - list of container names used in reading resource file.
     */
    protected void getAttributes(Vector ancestors) {
        // Reads the attributes only once per module; later calls, even with other ancestors,
        // change nothing.
        if (gotAttributes) {
            return;
        }

	// All resource and user default keys begin with the module name, e.g. name "X" reads
	// "XLabelString" and "XMnemonic".
	String attrBase = getName();
        String mnStr = null;

        labelString = ResourceFile.getString(ancestors, attrBase + "LabelString", getName());
	mnStr = ResourceFile.getString(ancestors, attrBase + "Mnemonic", null);

	// The mnemonic is kept only if its first character appears in the label. An empty mnemonic
	// string throws StringIndexOutOfBoundsException here.
	if (mnStr != null && labelString.indexOf(mnStr.charAt(0)) >= 0) {
	    mnemonicChar = mnStr.charAt(0);
	}

        String iconDir = ResourceFile.getString(ancestors, attrBase + "IconDir", null);
        String iconName = ResourceFile.getString(ancestors, attrBase + "IconName", null);

	if (iconName != null) {
	    icon = ImageFile.readStandardIcon(iconDir, iconName);
	}

	tip = ResourceFile.getString(ancestors, attrBase + "ToolTip", null);

	// Anything stored under the key that is not a Vector is ignored and the current list stays.
	Object obj = UserDefaults.getObject(attrBase + "MenuCommandItems", null);

	if (obj instanceof Vector) {
	    // The stored Vector is taken as it is, without checking that its elements are
	    // CommandItems.
	    commandItems = (Vector)obj;
	}

	gotAttributes = true;
    }

    /** Write out the user defaults in order to save the list of custom commands for
     *  this module.
     */
    public void writeUserDefaults() throws IOException {
	String prefix = getName();

	// The same key is read by getAttributes, so the list saved here is what a later load restores.
	UserDefaults.setObject(prefix + "MenuCommandItems", commandItems, true);

	UserDefaults.writeFile();
    }
}
