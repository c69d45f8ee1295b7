package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Placeholder viewer for an unlicensed module: it shows an icon and message and gives no menus,
 * toolbars or selection.
 */
public class NoLicenseViewer extends CglPanel implements TechMgrViewer {
    /** Name of module whose license is invalid
     */
    private String moduleName = null;

    /** Main constructor that takes a parent container and module name.
     */
    public NoLicenseViewer(CglContainer frame, String moduleName) {
        super("NoLicenseViewer", frame);

        this.moduleName = moduleName;
    }

    /** createControls is a CGL standard.  It depicts the form for the license viewer
     */
    public void createControls () {
        CglFormLayout fl = new CglFormLayout(this, getName());
        setLayout(fl);

        // Order matters: the no-license panel is laid out below this one, so this panel must be
        // added and placed first.
        CglPanel tivoliPanel = new CglPanel("tivoliPanel", this);

        addToParent(tivoliPanel);

        CglPanel noLicensePanel = new CglPanel("noLicensePanel", this);

        addToParent(noLicensePanel);

        fl.setTopPercent(tivoliPanel, 10);
        fl.setLeftToParent(tivoliPanel);
        fl.setRightToParent(tivoliPanel);
        fl.setCenterHorizontally(tivoliPanel);

        // Sets the no-license panel 20 below the lower edge of the top panel, not at a fixed spot,
        // so it moves if the top panel grows.
        fl.setTopTo(noLicensePanel, tivoliPanel, 20);
        fl.setLeftToParent(noLicensePanel);
        fl.setRightToParent(noLicensePanel);
        fl.setCenterHorizontally(noLicensePanel);

        // Each panel gets its own form layout; fl is reused only as a name, and the constraints
        // after this apply to tivoliPanel.
        fl = new CglFormLayout(tivoliPanel, "tivoliPanel");
        tivoliPanel.setLayout(fl);

        CglLabel tivoliIcon = new CglLabel("tivoliIcon", tivoliPanel);

        tivoliPanel.addToParent(tivoliIcon);

        CglLabel tivoliLabel = new CglLabel("tivoliLabel", tivoliPanel);

        tivoliPanel.addToParent(tivoliLabel);

        fl.setLeftToParent(tivoliIcon);
        fl.setTopToParent(tivoliIcon);
        fl.setBottomToParent(tivoliIcon);

        fl.setLeftTo(tivoliLabel, tivoliIcon, 5);
        fl.setTopToParent(tivoliLabel);
        fl.setBottomToParent(tivoliLabel);
        fl.setRightToParent(tivoliLabel);

        tivoliLabel.setHorizontalAlignment(SwingConstants.LEFT);

        fl = new CglFormLayout(noLicensePanel, "noLicensePanel");
        noLicensePanel.setLayout(fl);

        CglLabel noLicenseIcon = new CglLabel ("noLicenseIcon", noLicensePanel);

        noLicensePanel.addToParent(noLicenseIcon);

        CglLabel noLicenseLabel = new CglLabel("noLicenseLabel", noLicensePanel);

        noLicensePanel.addToParent(noLicenseLabel);

        // The fallback text has no %s, so without the resource entry the module name is not shown.
        noLicenseLabel.setText(ResourceFile.getParameterizedString(super.ancestors, 
                               "noLicenseMsg", moduleName, "noLicenseMsg"));

        fl.setLeftTo(noLicenseLabel, noLicenseIcon, 5);
        fl.setTopToParent(noLicenseLabel);
        fl.setBottomToParent(noLicenseLabel);
        fl.setRightToParent(noLicenseLabel);

        noLicenseLabel.setHorizontalAlignment(SwingConstants.LEFT);
        noLicenseLabel.setVerticalAlignment(SwingConstants.CENTER);
    }

    // ///////////////////////////////////////
    // Methods required by TechMgrViewer  //
    // ///////////////////////////////////////

    /** Activate this view.
     */
    public void activate() {
    }

    /** Deactivate this view.
     */
    public void deactivate() {
    }

    /**  Standard way of getting the component embedded in this viewer.
     */
    public Component getComponent() {
        return this;
    }

    /** getOutlineBox returns the outline object for this viewer.
     */
    public ViewBox getOutlineBox() {
        return null;
    }

    /** getContentsVBox returns the ViewBox used for contents.
     */
    public ViewBox getContentsVBox() {
        return null;
    }

    /** getSelectedObjectNames returns the names of objects selected in this viewer.
     */
    public Vector getSelectedObjectNames() {
        // Returns null, not an empty Vector, so callers that loop over the selection must check
        // for null.
        return null;
    }

    /** Add items to main toolbar.
     */
    public void addToolBarItems(CglToolBar toolBar) {
    }

    /** Add items to edit toolbar.
     */
    public void addEditToolBarItems(CglToolBar toolBar) {
    }

    /** Adds buttons to a (right-justified) toolbar.
     */
    public void addRightToolBarItems(CglToolBar rightToolBar) {
    }

    /** Is this the first time this tabbed viewer is selected.
     */
    public boolean getTabFirstTime() {
        return false;
    }

    /** Enable items in menu and toolbar.
     */
    public void enableMenuAndToolBarItems() {
    }

    /** Add items to File menu.
     */
    public void addFileMenuItems(CglMenu fileMenu) {
    }

    /** Adds items to the Edit menu.
     */
    public void addEditMenuItems(CglMenu editMenu) {
    }

    /** Adds items to the View menu.
     */ 
    public void addViewMenuItems(CglMenu viewMenu) {
    }

    /** Adds items to the Search menu.
     */
    public void addSearchMenuItems(CglMenu searchMenu) {
    }

    /** Adds items to the Object menu.
     */
    public void addObjectMenuItems(CglMenu objectMenu) {
    }

    /** Adds items to the Tools menu.
     */
    public void addToolsMenuItems(CglMenu toolsMenu) {
    }

    /** Adds items to the Options menu.
     */
    public void addOptionsMenuItems(CglMenu optionsMenu) {
    }

    /** Adds items to the Display Options menu.
     */
    public void addDisplayOptionsMenuItems(CglMenu optionsMenu) {
    }

    /** Handle closing this viewer and tear down any internal resource allocations.
     */
    public void handleClose() {
    }

    /** Set the parent technical manager.
     */
    public void setTechMgr(TechMgr tm) {
    }

    /** Proxy for Class.forName method.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so it can be thrown from the static
            // initializer below.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ///////////////////////////////
    // Read all images and strings  //
    // ///////////////////////////////

    /** Class object for this class (used in reading resource file).
     */
    static Class noLicenseViewerClass;

    /** Read in the resource file for this class.
     */
    static {
        try {
          // The class field is set here on first use; an IOException while reading the resources
          // is dropped, leaving the labels with default strings.
          ResourceFile.readFile(noLicenseViewerClass == null ?
          (noLicenseViewerClass = classForName("com.syrerio.cmgr.techMgr.base.NoLicenseViewer")) :
          noLicenseViewerClass);
        } catch (IOException e) {
        }
    }
}
