/*
 * Callbacks from LoadThread: objectFound for each item, objectNotFound for a missing group or
 * organization, and threadDone once at the end.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.jdce.base.DceException;

interface LoadThreadListener {

	/**
	 * A DceException thrown here ends the LoadThread loop that is running.
	 */
	void objectFound(Object obj, String cellName, LoadThread lt) throws
			DceException;

	/**
	 * type takes the ObjectCntl codes GROUP and ORG.
	 */
	void objectNotFound(String name, String cellName, int type);

	void threadDone(CglMessageContainer msgObj, LoadThread lt);
}
