/*
 * Serializable view pairing an info object, a managed object and a display name.
 */
package com.syrerio.cmgr.manObj.base;

import java.io.Serializable;

public interface DownloadInfo
extends Serializable
{
  public CMgrInfoObject getInfoObject();
  public ManagedObject getDownloadMO();
  public String getDisplayName();
}
