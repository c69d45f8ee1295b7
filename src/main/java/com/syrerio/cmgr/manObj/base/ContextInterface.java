/*
 * Lets an object ask whether it runs at configuration time, and its start time.
 */
package com.syrerio.cmgr.manObj.base;

import java.util.Date;

public interface ContextInterface {
  boolean isConfigurationTime();
  Date getStartTime();
}
