/*
 * Receives one thread's status, description and progress change events.
 */
package com.syrerio.cmgr.cgl.util;

public interface CglThreadChangeListener {
	public void threadStatusChanged(CglThread thread);
	public void threadDescChanged(CglThread thread);
	public void threadProgressChanged(CglThread thread);
}
