/*
 * Error carrying the name of a method whose proper instance could not be determined.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

public class AmbiguousMethodException extends CMgrException {

    AmbiguousMethodException(String methodName) {
	super("errorMsg", "Could not determine the proper instance of %s");

	values = new Vector(1);
	values.addElement(methodName);
    }
}
