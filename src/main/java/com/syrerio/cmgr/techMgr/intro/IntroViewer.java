package com.syrerio.cmgr.techMgr.intro;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.techMgr.base.TechMgr;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;


public class IntroViewer extends CglPanel
    implements TechMgrViewer {


    //-----------------------------------------------------------------------
    // Constructors.


    public IntroViewer(CglContainer frame) {
	super("IntroViewer", frame);
    }


    //-----------------------------------------------------------------------
    // Data.


    // Set once the controls have been created for this instance.
    private boolean initialized = false;


    //-----------------------------------------------------------------------
    // Public Methods.


    /**
     * Create all controls and populate the viewer.
     *
     */
    public void createControls() {
	// The flag is per instance, so a repeat call on the same IntroViewer returns here.
	if (initialized) {
	    return;
	}
	// The flag is set before any work is done, so if an exception escapes below, a later call will
	// not retry.
	initialized = true;

	// Read in the strings.
	try {
	    // A failure to read the strings is ignored, and the controls are still created.
	    ResourceFile.readFile(IntroViewer.class);
	} catch (IOException e) {
	}

	// Setup the viewer.
	CglFormLayout fl = new CglFormLayout(this, this.getName());
	this.setLayout(fl);

	// The name given to each panel and label is the key that the form layout and the strings read
	// above refer to. Renaming one here means renaming it everywhere it is looked up.
	CglPanel tivolipanel = new CglPanel("tivoliPanel", this);
	addToParent(tivolipanel);
	CglPanel secureWaypanel = new CglPanel("secureWayPanel", this);
	addToParent(secureWaypanel);
	// The first panel starts 10 percent down from the top, and the second sits 20 below it, so the
	// two blocks stack vertically and are centred across the width.
	fl.setTopPercent(tivolipanel, 10);
	fl.setLeftToParent(tivolipanel);
	fl.setRightToParent(tivolipanel);
	fl.setCenterHorizontally(tivolipanel);
	fl.setTopTo(secureWaypanel, tivolipanel, 20);
	fl.setLeftToParent(secureWaypanel);
	fl.setRightToParent(secureWaypanel);
	fl.setCenterHorizontally(secureWaypanel);


	// Tivoli Main title and icon 
	fl = new CglFormLayout(tivolipanel, "tivoliPanel");
	tivolipanel.setLayout(fl);
	
	CglLabel tivoli_label = new CglLabel("tivoliIcon", tivolipanel);
	tivolipanel.addToParent(tivoli_label);

	CglLabel tivoli_tv = new CglLabel("tivoliLabel", tivolipanel);
	tivolipanel.addToParent(tivoli_tv);

	// The icon is pinned on three sides and has no right edge. Its width comes from the icon
	// itself, and the text label fills whatever space is left.
	fl.setLeftToParent(tivoli_label);
	fl.setTopToParent(tivoli_label);
	fl.setBottomToParent(tivoli_label);
	
	// The text starts 5 to the right of the icon.
	fl.setLeftTo(tivoli_tv, tivoli_label, 5);
	fl.setTopToParent(tivoli_tv);
	fl.setBottomToParent(tivoli_tv);
	fl.setRightToParent(tivoli_tv);
	tivoli_tv.setHorizontalAlignment
	    (javax.swing.SwingConstants.LEFT);

	// Secure Way Icon and description label

	fl = new CglFormLayout(secureWaypanel, "secureWayPanel");
	secureWaypanel.setLayout(fl);

	CglLabel secureway_label = new CglLabel("secureIcon", secureWaypanel);
	secureWaypanel.addToParent(secureway_label);
	

	CglLabel secureway_tv = new CglLabel("secureLabel", secureWaypanel);
	secureWaypanel.addToParent(secureway_tv);

	// Only the left edge of this icon is pinned, so its height is its own. The label beside it is
	// centred vertically to line up with it.
	fl.setLeftToParent(secureway_label);
	
	fl.setLeftTo(secureway_tv, secureway_label, 5);
	fl.setTopToParent(secureway_tv);
	fl.setBottomToParent(secureway_tv);
	fl.setRightToParent(secureway_tv);
	

	secureway_tv.setHorizontalAlignment
	    (javax.swing.SwingConstants.LEFT);
	secureway_tv.setVerticalAlignment
					      (javax.swing.SwingConstants.CENTER);
    }

    public void activate() {
        // Packing on each activation resizes the frame to fit this viewer.
        CglConstants.getFrame(this).pack();
    }

    public void deactivate() {
    }


    /**
     * Get Component representing the viewer.
     *
     */
    public Component getComponent() {
	return this;
    }

    /**
     * Get reference to the outline viewbox of the viewer.
     *
     */
    public ViewBox getOutlineBox() {
	// This viewer has no viewboxes or selection, so these accessors return null. Callers must
	// handle null.
	return null;
    }

    /**
     * Get reference to the contents viewbox of the viewer.
     *
     */
    public ViewBox getContentsVBox() {
	return null;
    }

    /**
     * Return the names of all selected objects in the viewer.
     *
     */
    public Vector getSelectedObjectNames() {
	return null;
    }

    /**
     * Add viewer-specific toolbar buttons.
     *
     */
    public void addToolBarItems(CglToolBar toolBar) {
    }
    
    /**
     * Add viewer-specific items to the edit toolbar buttons.
     *
     */
    public void addEditToolBarItems(CglToolBar toolBar) {
    }

    /**
     * Add items to the right side of the toolbar.
     *
     */
    public void addRightToolBarItems(CglToolBar toolBar) {
    }
    
    /**
     * Returns the tab first-time flag; always false for this viewer.
     *
     */
    public boolean getTabFirstTime() {
	return false;
    }
    
    /**
     * Enable menu and toolbar items based on current state of object.
     *
     */
    public void enableMenuAndToolBarItems() {
    }
 
    /**
     * The following methods should add viewer-specific menu items 
     * to the appropriate menu.
     *
     */
    public void addFileMenuItems(CglMenu m) {
    }
    public void addEditMenuItems(CglMenu editMenu) {
    }
    public void addViewMenuItems(CglMenu m) {
    }
    public void addSearchMenuItems(CglMenu m) {
    }
    public void addObjectMenuItems(CglMenu m) {
    }
    public void addToolsMenuItems(CglMenu m) {        
    }
    public void addOptionsMenuItems(CglMenu m) {
    }

    public void addDisplayOptionsMenuItems(CglMenu menu) {
    }

    /**
     * Handle "close" button.  Nothing to do for this viewer.
     *
     */
    public void handleClose() {
    }

    /**
    * To associate the techmgrviewer with techmgr object .
    *
    */
	public void setTechMgr(TechMgr tm){ 
    }
}
