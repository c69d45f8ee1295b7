package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

public class DceRunManagedObject extends DceExecutionManagedObject
{

    private transient String DCE_CONF_CMD = null;

    public DceRunManagedObject() { }

    public CMgrInfoObject getCMgrInfoObject()
    {
	return (new DownloadInfo()).getInfoObject();
    }

    public synchronized void initMO()
    {
      // Set only here; the start and stop commands read "null start" or "null stop" if initMO has
      // not run.
      DCE_CONF_CMD =  "dce_conf.sh";
    }


    /**
     1. Check to see if DCE is being stopped (throw exception).
     2. Otherwise let DCE be started.
     */
    public synchronized void startDce()
	throws CMgrException
    {
	// One flag guards both start and stop, so either is refused while the other runs.
	if (DceConfigureState.isBeingStopped)
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	// Reset in finally so a failing script never leaves the flag stuck.
	DceConfigureState.isBeingStopped = true;
	try
        {
            // Requires privilege and sends the placeholder line instead of the thread's password.
            executeCmd(DCE_CONF_CMD + " start", true, false);
	}
        finally
	{ DceConfigureState.isBeingStopped = false; }
    }

    /**
     1. Check to see if DCE is being stopped (throw exception).
     2. Otherwise let DCE be stopped.
     */
    public synchronized void stopDce()
	throws CMgrException
    {
	if (DceConfigureState.isBeingStopped)
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	DceConfigureState.isBeingStopped = true;
	try
        {
           executeCmd(DCE_CONF_CMD + " stop", true, false);
	}
        finally
	{ DceConfigureState.isBeingStopped = false; }
    }



}
