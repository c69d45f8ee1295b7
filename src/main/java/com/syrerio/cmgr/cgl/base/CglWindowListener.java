/*
 * Callbacks for a window's apply, cancel and update events.
 */
package com.syrerio.cmgr.cgl.base;

public interface CglWindowListener
{
	public void windowApply(CglWindowEvent event);
	public void windowCancel(CglWindowEvent event);
	public void windowUpdate(CglWindowEvent event);
}
