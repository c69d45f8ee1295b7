package com.syrerio.cmgr.techMgr.intro;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;

/**
 * This module supplies the intro viewer. It needs no license and has no info object.
 */
public class TechMgrModule 
    extends com.syrerio.cmgr.techMgr.base.TechMgrModule {

    //-----------------------------------------------------------------------
    // Public Methods.
    //-----------------------------------------------------------------------
    IntroViewer introViewer = null;

    /**
     * Create a TechMgrViewer for this Technology Manager.
     *
     * @param frame the root frame containing this model.
     * @param flags flags user by the create operation.
     *
     * @return TechMgrViewer associated with the model.
     */
    public TechMgrViewer
	createTechMgrViewer(CglContainer frame, String flags[]) {
	// Every call makes a new viewer and replaces the stored one; each viewer fills in its own
	// controls.
	introViewer = new IntroViewer(frame);
	return introViewer;
    }

    /**
    * To return the techMgrViewer object created.
    *
    */
    public TechMgrViewer getTechMgrViewer() { 
        // This is null until createTechMgrViewer has been called.
        return introViewer;
    }

    /**
     * Returns the module name.
     *
     * @return module name String.
     */
    public String getModuleName() {
	// The module is known by this name, so changing it changes how the module is identified.
	return "introModule";
    }

    /**
     * Returns the license necessary for this module.  If no license is
     * necessary, then return null.
     *
     * @return license String.
     */
    public String getLicenseName() {
	return null;
    }

    /**
     * Returns the object that contains the descriptive information
     * associated with the TechMgrModule.  If this method returns null, 
     * then no information is provided with the module.
     *
     * @return CMgrInfoObject containing module information.
     */
    public CMgrInfoObject getInfoObject() {
	return null;
    }

    /**
     * Validates the module; this module needs no checks.
     * 
     * @return always true.
     */
    protected boolean validate() {
	return true;
    }
}
