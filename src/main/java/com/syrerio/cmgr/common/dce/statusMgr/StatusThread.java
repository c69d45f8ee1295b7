/*
 * Runs one status refresh on its own thread: work() hands the stored item and background flag to
 * the manager's refreshStatus, then returns.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.util.CglThread;

public class StatusThread extends CglThread
{

    private DceStatusMgr statusMgr;
    private StatusItem   item;
    private boolean      inBackground = false;

    public StatusThread( DceStatusMgr mgr, StatusItem item, boolean inBackground )
    {
        super( "StatusThread" );
        this.statusMgr = mgr;
        this.item      = item;
        this.inBackground = inBackground;
    }

    public void work()
    {
        this.statusMgr.refreshStatus( item, inBackground );
    }

}
