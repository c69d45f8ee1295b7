/*
 * Connects the account manager to the technology manager base class. createTechMgrViewer builds an
 * AccountMgr and keeps it, and getTechMgrViewer returns that viewer, or null before the first
 * call. The info object reports the version and release date taken from Versions, together with
 * the module name.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.cmgr.techMgr.base.Versions;

import java.util.Date;

public class TechMgrModule extends com.syrerio.cmgr.techMgr.base.TechMgrModule
{
  public TechMgrViewer viewer = null;

  private static Version VERSION = Versions.MOD_ACCTMGR_VERSION;
  private static Date RELEASE_DATE = Versions.MOD_ACCTMGR_RELEASE_DATE;

  public TechMgrModule()
    {
    }

  /**
   * Creates the interface to the Technology Manager.
   */
  public TechMgrViewer createTechMgrViewer(CglContainer parent, String[] param)
    {
      // Each call makes a new AccountMgr and replaces the one kept before.
      viewer = new AccountMgr(parent, param);
      return viewer;
    }

  public TechMgrViewer getTechMgrViewer()
    {
      return viewer;
    }

  /**
   * Returns the module name.
   */
  public String getModuleName()
    {
      return "AccountMgrModule";
    }

  /**
   * Returns the module info object.
   */
  public CMgrInfoObject getInfoObject()
    {
      return new CMgrInfoObject("Example Vendor Corp.",
				VERSION.toFullString(),
				RELEASE_DATE,
				getModuleName());
    }

  /**
   * Returns the licensed module name.
   */
  public String getLicenseName()
    {
      return "AccountMgr";
    }
  /**
   * Validates the module.
   */
  protected boolean validate()
    {
      // Always succeeds, so the module never fails validation.
      return true;
    }
}
