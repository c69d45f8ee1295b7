/*
 * Callback pair that LockPanel fires when it locks and unlocks.
 */
package com.syrerio.cmgr.common.lock;

public interface LockInterface {
	public void locked();
	public void unlocked();
}
