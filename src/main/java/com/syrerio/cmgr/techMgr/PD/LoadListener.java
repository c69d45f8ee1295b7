/*
 * Receives results from a LoadThread: objectFound for each loaded object, then threadDone once its
 * work ends.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;

public interface LoadListener {
    public abstract void objectFound(CglMessageContainer msg, LoadThread thread, Object data);
    public abstract void threadDone(CglMessageContainer msg, LoadThread thread);
}
