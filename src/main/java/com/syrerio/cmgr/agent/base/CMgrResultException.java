/*
 * Exception for CMgrResult failures that always passes the key "errorMsg" to CMgrException and
 * ignores the message argument; the three-argument form also stores p1 as its single value.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * 
 * Result exception for CMgrResult 
 *  
 */
class CMgrResultException extends CMgrException {

	public CMgrResultException(String message, String description) {
		super("errorMsg", description);
	}
	
	public CMgrResultException(String message, String p1, String description) {
		super("errorMsg", description);
		values = new Vector(1);
		values.addElement(p1);
	}

}
