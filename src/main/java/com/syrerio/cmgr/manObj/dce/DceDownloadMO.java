package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.agent.ManagedObjectUpdateMO;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.Version;

import java.util.Vector;

/* ***********************************************
** Module name: DceDownloadMO.java
**
** Description: DceDownloadMO class - this class extends
**              the ManagedObjectUpdateMO class and describes
**              the files of the dce resource manager.
**
** ************************************************/

public class DceDownloadMO extends ManagedObjectUpdateMO {
	private Version updateVersion;

	/**
	 * DCE scripts download class constructor ...intializes
	 * instance variables.
	 */
	public DceDownloadMO() {
		// Every file listed by getJNI is stamped with this single version.
		updateVersion = Versions.DCE_MO_VERSION;
	}

	/**
	 * Override the getCMgrInfoObject method in order to return information about
	 * the dce resource manager
	 */
	public CMgrInfoObject getCMgrInfoObject() {

		return new CMgrInfoObject("Example Vendor Ltd.", updateVersion.toFullString(), Versions.RELEASE_DATE, "dce");
	}

	/**
	 * Override the getJNI method in order to return the jar files of
	 * the dce resource manager, each at this update's version.
	 */
	public Vector getJNI() {

		// The return value is unused. The call runs only before GetDcePreface, presumably so the
		// prefix for the current product type is available.
		DceType.GetDceType();
		String prefaceStr = DceType.GetDcePreface();

		// Only four elements are added. The initial capacity of 5 affects allocation only.
		Vector retVal = new Vector(5);
		retVal.addElement(new JNIInfo("jdce.jar", updateVersion));
		retVal.addElement(new JNIInfo("cmgr-dce.jar", updateVersion));
		// Only the native-library jars carry the product-specific prefix. The two shared jars use
		// fixed names.
		retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar", updateVersion));
		retVal.addElement(new JNIInfo(prefaceStr + "dce_scripts.jar", updateVersion));

		return retVal;
	}
}
