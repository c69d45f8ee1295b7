package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.jdce.base.DceException;

interface LoadThreadListener {

	/**
	 * This may throw DceException, which ends the calling load loop.
	 */
	void objectFound(Object obj, String name, LoadThread lt) throws
			DceException;

	/**
	 * type takes the ObjectCntl codes, 11 for a group and 12 for an org.
	 */
	void objectNotFound(String name, String cellName, int type);

	void threadDone(CglMessageContainer msgObj, LoadThread lt);
}
