/*
 * No-op CglWindowListener; a subclass overrides only the callbacks it needs.
 */
package com.syrerio.cmgr.cgl.base;

public class CglWindowAdapter
	implements CglWindowListener
{
	public void windowApply(CglWindowEvent event) {}
	public void windowCancel(CglWindowEvent event) {}
	public void windowUpdate(CglWindowEvent event) {}
}
