/*
 * Runs the security server admin script through executeCmd to restore or start the server. Both
 * actions refuse to run while DceConfigureState.isBeingStopped is set. Each sets the flag for the
 * duration of its command and clears it in a finally block, holding off other actions that test
 * the flag. initMO must run first so that the script name is set.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

/**
 *
 * The implementation of the SecServerManagedObject for DCE Security Servers
 */
public class SecServerManagedObject extends DceExecutionManagedObject {

  /**
   * Null until initMO runs; the actions build their command lines from it.
   */
  protected transient String SECADMIN_CONF_CMD = null;
 
  /**
   * Return the CMgrInfoObject for this ManagedObject
   * @return the CMgrInfoObject for this ManagedObject
   */
  public CMgrInfoObject getCMgrInfoObject() {
    return new DownloadInfo().getInfoObject();
  }
  

  
  public synchronized void initMO() {
    SECADMIN_CONF_CMD = "secadmin.sh";
  }

 
  /********* actions *****************/
  
  public synchronized void restore(String dirName) throws CMgrException {

    if (DceConfigureState.isBeingStopped)
      throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
    DceUtil.AllOk(true,false,false);    
    // For example, dirName "/backup" gives "secadmin.sh -d /backup restore".
    String cmdStr = SECADMIN_CONF_CMD + " -d " + dirName + " restore";
    // The flag is raised only after the checks pass, so a failing check leaves it clear; the
    // finally block clears it even when the command throws.
    DceConfigureState.isBeingStopped = true;
    try {
      executeCmd(cmdStr,true,false);
    } finally {
      DceConfigureState.isBeingStopped = false;
    }
  }
  
  public synchronized void start() throws CMgrException {
    if (DceConfigureState.isBeingStopped)
      throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
    DceUtil.AllOk(true,false,false);    
    DceConfigureState.isBeingStopped = true;
    String cmdStr = SECADMIN_CONF_CMD + " start";  
    try {
      executeCmd(cmdStr,true,false);
    } finally {
      DceConfigureState.isBeingStopped = false;
    }
  }



}
