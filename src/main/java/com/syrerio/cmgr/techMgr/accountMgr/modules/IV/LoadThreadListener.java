package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;

import java.util.Vector;

/**
 * Callbacks from a LoadThread; threadDone is always the last call, made once per work run.
 */
interface LoadThreadListener {
	   // This method is called whenever a single object is found.
      void objectFound(Object object, LoadThread lthread);
   
      // This method is called whenever objects are found.
      void objectsFound(Object[] objects, LoadThread lthread);

      // This method is called whenever objects are found.
      void objectsFound(Vector objects, LoadThread lthread);
      
      // This is called when no objects were found once the load is complete.
      void objectNotFound(String objectName);
      
      // This is called whenever the thread is finished.
      void threadDone(CglMessageContainer msgObj, LoadThread lthread);

}
