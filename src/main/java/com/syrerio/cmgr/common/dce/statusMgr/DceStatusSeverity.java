/*
 * Defines DCE status severity codes 0 to 4; MAX_DCE_SEVERITY is one past the highest.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

public interface DceStatusSeverity {
  
   int MAX_DCE_SEVERITY = 5;
   
   int MAJOR       = 0;
   int MINOR       = 1;
   int NEUTRAL     = 2;
   int NOT_CONTACTED  = 3;
   int NOT_MONITORED  = 4;
}
