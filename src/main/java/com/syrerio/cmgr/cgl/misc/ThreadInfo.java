/*
 * Holds one table row's display text for a thread, plus the thread itself, which links the row
 * back to its thread.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.util.CglThread;

class ThreadInfo
{
    public String name = null;
    public String description = null;
    public String state = null;
    public String percent = null;
    public String elapsedTime = null;
    public String startTime = null;
    public CglThread thread = null;

    public ThreadInfo() {}
}
