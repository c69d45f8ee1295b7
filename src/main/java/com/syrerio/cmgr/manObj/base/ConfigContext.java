package com.syrerio.cmgr.manObj.base;

import java.util.Date;

/**
 * Context used at configuration time.
 */
public class ConfigContext implements ContextInterface {
  /**
   * Always reports configuration time and has no start time.
   */
  public boolean isConfigurationTime(){return true;}
  public Date getStartTime(){return null;}
}
