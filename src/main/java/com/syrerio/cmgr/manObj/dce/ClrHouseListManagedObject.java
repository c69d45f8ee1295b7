/*
 * Exposes, as a managed object, the names of the clearinghouses known in the local DCE cell.
 * getList reads the cell name, runs DceLoginSync.doLogin with the thread's security login, asks a
 * CdsCell for its clearinghouse objects and collects each object's name. The matching loginDone
 * sits in a finally block, so it runs on success and on failure. initMO calls DceUtil.AllOk and
 * DceUtil.LoadLibrary, and getJNI lists the jdcelib.jar entry only when DCE is installed.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <h4>Provides access to the list of known clearinghouses.</h4>
 *
 * <b>INFORMATION:</b><br>
 * Methods available:
 * <dl>
 * <dd>getList()
 * <dt>No properties.
 * </dl>
 */
public class ClrHouseListManagedObject extends com.syrerio.cmgr.manObj.base.ManagedObject
	implements DceStatusConstants, DceSnmpOID {
    
    public ClrHouseListManagedObject() {
	super();
    }

    public String getName()
	throws com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException
    {
	return("");
    }
    
    public CMgrInfoObject getCMgrInfoObject()
    {
	DownloadInfo dMo = new DownloadInfo();
	return dMo.getInfoObject();
    }

    public Enumeration requiredProperties()
    {
	return(null);
    }

    public Enumeration configurationProperties()
    {
	return(null);
    }
    
    public boolean hasJNI()
    {
	return true;
    }
    
    public java.util.Vector getJNI()
    {
	// Returns null rather than an empty vector when DCE is not installed, so callers must check
	// for null.
	if (!DceConfigureState.IsInstalled())
	    return(null);
	String prefaceStr = DceType.GetDcePreface();
	java.util.Vector retVal = new java.util.Vector(1);
	// The preface is concatenated straight onto the jar name with no separator added between them.
	retVal.addElement(new com.syrerio.cmgr.manObj.base.JNIInfo(prefaceStr +
	    "jdcelib.jar", Versions.DCE_MO_VERSION));
	return(retVal);
    }

    public synchronized void initMO()
	throws com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException
    {
	// Check that DCE is usable on this host and load the native libraries.
	DceUtil.AllOk(false, false, false);
	DceUtil.LoadLibrary();
    }

    public synchronized void saveToAscii(OutputStream os)
    {
    }
    
    public synchronized void restoreFromAscii(InputStream is)
    {
    }
    
    public synchronized void shutdown()
    {
    }
    
    /**
     * No state is persisted, which matches the empty saveToAscii and restoreFromAscii bodies.
     */
    public boolean isSaveable() { return(false); }
    
    public Vector getList() throws CMgrException {
	// Get the DCE authentication information.  We are most concerned about the
	// SEC login since that is necessary for CDS commands.
	SecLogin myLogin = DceUtil.GetThreadLogin();
	String cellName = null;
	// The cell name is read before doLogin, so a DceException here is thrown without any login to
	// undo.
	try {
	    com.syrerio.cmgr.jdce.base.DceMisc d = new com.syrerio.cmgr.jdce.base.DceMisc();
	    cellName = d.getCellName();
	}
	catch (DceException de) {
	    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(),
		"DCE Error: %s");
	}
	java.util.Vector clrNames = new java.util.Vector();
	try {
	    com.syrerio.cmgr.manObj.dce.DceLoginSync.doLogin(myLogin);
	    // Get the CdsCell object
	    com.syrerio.cmgr.jdce.cds.CdsCell cellObj = 
		new com.syrerio.cmgr.jdce.cds.CdsCell(cellName);
	    // Get all the clearinghouses
	    Vector clrObjs = cellObj.getClearinghouses(true);
	    // If getClearinghouses returns null, the caller gets an empty vector, never null.
	    if (clrObjs != null)
		for (int i = 0; i < clrObjs.size(); i++) {
		    com.syrerio.cmgr.jdce.cds.CdsObject obj =
			(com.syrerio.cmgr.jdce.cds.CdsObject)clrObjs.elementAt(i);
		    clrNames.addElement(obj.getName());
		}
	    // The return happens inside try, so the finally block still calls loginDone before the
	    // caller receives the vector.
	    return(clrNames);
	}
	catch (DceException de) {
	    throw new DceCMgrException("dceErrorMsg", de.getDceDescription(),
		"DCE Error: %s");
	}
	finally {
	    com.syrerio.cmgr.manObj.dce.DceLoginSync.loginDone(myLogin);
	}
    }
}
