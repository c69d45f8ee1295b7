/*
 * Declares one callback, controlModal(), taking no arguments and returning nothing.
 */
package com.syrerio.cmgr.cgl.base;

public interface TestModal {
	void controlModal();
}
