/*
 * Hooks this module into the base framework. createTechMgrViewer builds a NameSpaceViewer over the
 * given container and arguments and keeps it, so getTechMgrViewer returns null until that call.
 * The info object combines the module name with the version and release date taken from Versions.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.cmgr.techMgr.base.Versions;

import java.util.Date;

public class TechMgrModule extends com.syrerio.cmgr.techMgr.base.TechMgrModule
{
  public TechMgrViewer techMgrViewer = null;
  private static Version VERSION = Versions.MOD_PD_VERSION;
  private static Date RELEASE_DATE = Versions.MOD_PD_RELEASE_DATE;


  /**
   * Creates the name space viewer for this module.
   * @return TechMgrViewer
   */
  public TechMgrViewer createTechMgrViewer (CglContainer _techMgrViewerContainer,
    String[] _ObjectSpaceArgs)
  {
    // Replaces any viewer kept from an earlier call.
    techMgrViewer = new NameSpaceViewer (_techMgrViewerContainer, _ObjectSpaceArgs);
    return techMgrViewer;
  }


  /**
   *
   * @return TechMgrViewer
   */
  public TechMgrViewer getTechMgrViewer () {return techMgrViewer;}


  /**
   *
   * @return String
   */
  public String getModuleName () {return "PDModule";}


  /**
   *
   * @return CMgrInfoObject
   */
  public CMgrInfoObject getInfoObject ()
  {
    // Version is given in its full string form.
    return new CMgrInfoObject (
      "Example Vendor Corp.",
      VERSION.toFullString (),
      RELEASE_DATE,
      getModuleName ());
  }


  public String getLicenseName () {return "PDObjectSpace";}
}
