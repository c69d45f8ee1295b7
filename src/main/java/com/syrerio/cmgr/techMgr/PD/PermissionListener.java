package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.pdlib.admin.PDAction;

/**
 * Listener notified when permissions are created or deleted.
 */
public interface PermissionListener
{
   //-------------------------------------
   // METHOD DEFINITIONS
   //-------------------------------------

   /**
    * This method is callback when a permission is created.
    * @param action the permission.
    */
   void permissionCreated(PDAction action);
   
   /**
    * This method is callback when a permission is deleted.
    * @param action the permission.
    */
   void permissionDeleted(PDAction action);
}
