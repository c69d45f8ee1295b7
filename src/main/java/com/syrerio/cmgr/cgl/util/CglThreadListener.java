/*
 * Receives creation and deletion events for all threads built from CglThread.
 */
package com.syrerio.cmgr.cgl.util;

public interface CglThreadListener {
	public void threadCreated(CglThread thread);
	public void threadDeleted(CglThread thread);
}
