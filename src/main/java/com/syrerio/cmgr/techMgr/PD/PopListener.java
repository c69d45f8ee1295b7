/*
 * Callbacks PopFunctions fires after pop creation, deletion by id, or update.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.pdlib.admin.Pop;

public interface PopListener {
  public void popCreated(Pop d);
  
  public void popDeleted(String id);
  
  public void popUpdated(Pop d);

}
