/*
 * Callback contract for a running search: it supplies a status bar, receives each found policy or
 * protected object, and receives a completion call.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;

public interface SearchListener
{
  public CglStatusBar getStatusBar();
  public void addPolicy(CglMessageContainer msg, PDAcl acl);
  public void addPO(CglMessageContainer msg, PDProtectedData pdpo);
  public void done(CglMessageContainer msg);
}
