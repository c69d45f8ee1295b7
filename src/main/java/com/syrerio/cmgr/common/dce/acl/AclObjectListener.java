/*
 * Declares callbacks that list the children under a parent name, resolve an object's type from a
 * manager string, and optionally show properties.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.common.auth.LoginContext;

import java.util.Vector;

public interface AclObjectListener {
  public Vector getChildren( LoginContext login_context, String parent, int sys_type);
  public int getObjectType( LoginContext login_context, String acl_mgr_str);
  public boolean supportsShowProps();
  public boolean showProps(String acl_mgr_str, int sys_type);
}
