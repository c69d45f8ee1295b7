/*
 * Reports the security registry replicas of the local DCE cell. initMO checks the DCE setup and
 * loads the native library, getJNI names the one jar it needs, and getList asks the registry for
 * its replicas and returns their short names with the master first. The object keeps no state:
 * saving, restoring and shutdown do nothing, and isSaveable returns false.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.DceMisc;
import com.syrerio.cmgr.jdce.sec.RsReplicaItemT;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class DceSecListManagedObject extends ManagedObject
    implements DceStatusConstants
{

    public DceSecListManagedObject() { }

    public String getName()
    { return ""; }

    public CMgrInfoObject getCMgrInfoObject()
    {
	return (new DownloadInfo()).getInfoObject();
    }

    public Enumeration requiredProperties()
    { return null; }

    public Enumeration configurationProperties()
    { return null; }  // We have none

    public boolean hasJNI()
    { return true; }

    public Vector getJNI()
    {
	// Returns null when DCE is not installed; otherwise it lists only jdcelib.jar, without the
	// scripts jar.
	if ( !DceConfigureState.IsInstalled()) return null;

        String prefaceStr = DceType.GetDcePreface();
	Vector retVal = new Vector(1);
	retVal.addElement(new JNIInfo(prefaceStr +"jdcelib.jar",
				      Versions.DCE_MO_VERSION));
	return retVal;
    }

    public synchronized void initMO()
       throws ManagedObjectCantRunHereException
    {

      // Runs the same setup check as getList before the native library is loaded.
      DceUtil.AllOk(false, false, false);
      DceUtil.LoadLibrary();
    }

    public synchronized void saveToAscii(OutputStream os)
    {}
    public synchronized void restoreFromAscii(InputStream is)
    {}


    /** shutdown requested */
    public synchronized void shutdown()
    {}


    public boolean isSaveable()
    { return false; }


    /**
     1. Check to see if DCE is being stopped (throw exception).
     2. Otherwise ask for the list of servers and its master.
     3. Build a Vector with it, master first.
    */
    public synchronized Vector getList()
	throws CMgrException
    {

	Vector svrs = null;

        // Do the check for DCE installed (and JDCELIB installed).

        String cellName = null;

        DceUtil.AllOk(false, false, false);

	// Refuses to run while the shared DceConfigureState flag shows DCE being stopped.
	if (DceConfigureState.isBeingStopped)
	    throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
	try
        {
	  // A DCE failure while fetching the cell name is reported as dceErrorMsg with DCE's own
	  // description.
	  cellName = DceMisc.getCellName();
	}
	catch (DceException de)
	{
	    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE error: %s");
	}

	SecRgy secRgy = DceUtil.GetSecRgy();

	try {
            RsReplicaItemT replist[] = secRgy.getReplicaList();

	    svrs = new Vector(replist.length);
	    for (int i = 0; i < replist.length; ++i)
            {

		String thisRepName = replist[i].getReplicaName();

                // Keeps only the text after the last slash, so x/y/sec1 becomes sec1; a name with
                // no slash stays whole.
                int indx = thisRepName.lastIndexOf("/");
                if (indx >= 0) {
                  thisRepName = thisRepName.substring(indx+1); 
                }
		// Each master is inserted at index 0 and the others are appended in registry order, so
		// replicas a, m (master), b give m, a, b.
		if (replist[i].getMaster())
		    svrs.insertElementAt(thisRepName, 0);
		else
		    svrs.addElement(thisRepName);
	    }

	    return svrs;
	}
        catch  (DceException de)
	{
	    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error:  %s.");
	}
    }

}
