/*
 * Error naming a rule that was not set up to produce a result; the name is its one message value.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

public class ResultNotRequiredException extends CMgrException {

    public ResultNotRequiredException(String ruleName) {
	super("errorMsg", "%0 is not configured to produce a result.");

	values = new Vector(1);

	values.addElement(ruleName);
    }
}
