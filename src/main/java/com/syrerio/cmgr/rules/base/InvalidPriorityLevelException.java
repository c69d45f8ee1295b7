/*
 * Error with a fixed message for an invalid priority level; no values are attached.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class InvalidPriorityLevelException extends CMgrException {

    public InvalidPriorityLevelException() {
	super("errorMsg", "Invalid priority level entered.");
    }
}
