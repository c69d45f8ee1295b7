package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.cmgr.techMgr.base.Versions;

import java.util.Date;

/**
 * DCE Security Technology Module.
 *
 * @see        TechMgrModule
 */
public class TechMgrModule extends com.syrerio.cmgr.techMgr.base.TechMgrModule {

   //--- Member Variables ---//

   /**
    * Handle to the viewer panel in this module
    */
   public TechMgrViewer secTechMgrViewer = null;

   /**
    * Module version.
    */
   private static Version VERSION = Versions.MOD_DCE_SEC_VERSION;

   /**
    * Module release date.
    */
   private static Date RELEASE_DATE = Versions.MOD_DCE_SEC_RELEASE_DATE;


   /**
    * Default constructor. Does nothing.
    */
   public TechMgrModule() {
   }


   /**
    * Create a TechMgrViewer given the parent container and a startup string.
    *
    * @param parent    Parent component.
    * @param param     Startup parameter.
    * @return          TechMgrViewer instance.
    */
   public TechMgrViewer createTechMgrViewer(CglContainer parent, String[] param) {
      // Each call builds a new viewer and replaces the stored one, which getTechMgrViewer then
      // returns.
      secTechMgrViewer = new SecurityManager(parent, param);
      return secTechMgrViewer;
   }


   /**
    * Get the TechMgrViewer for this module. Must have been created first.
    *
    * @return          TechMgrViewer instance.
    */
   public TechMgrViewer getTechMgrViewer() {
      // This returns null until createTechMgrViewer has been called.
      return secTechMgrViewer;
   }


   /**
    * Get the name of this module.
    *
    * @return          The module name.
    */
   public String getModuleName() {
      // Module name, also passed into the information object.
      return "dceSecModule";
   }


   /**
    * Get an information object given the company name, version, release date,
    * and name.
    *
    * @return          The information object.
    */
   public CMgrInfoObject getInfoObject() {
      // Version and release date come from the shared Versions constants, so they are set in one
      // place.
      return new CMgrInfoObject(
            "Acme Software Corp.",
            VERSION.toFullString(),
            RELEASE_DATE,
            getModuleName());
   }


   /**
    * Get the license-code name of this Technology.
    *
    * @return          String
    */
   public String getLicenseName() {
      // Name this technology is licensed under.
      return "DCESecurity";
   }
}
