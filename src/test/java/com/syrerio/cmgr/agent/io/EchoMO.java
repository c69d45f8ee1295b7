package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Test-only managed object: the agent does not have its class, so it is
 * sent with the class-download protocol when a console calls it.
 */
public class EchoMO extends ManagedObject {

	/**
	 * The prefix shows the method really ran, rather than the argument being passed back.
	 */
	public String echo(String s) {
		return "echo " + s;
	}

	public String getName() {
		return "echo";
	}

	public CMgrInfoObject getCMgrInfoObject() {
		return new CMgrInfoObject("test", Versions.BASE_MO_VERSION.toFullString(),
				Versions.RELEASE_DATE, "test");
	}

	public Enumeration requiredProperties() {
		return null;
	}

	public Enumeration configurationProperties() {
		return null;
	}

	/**
	 * No JNI is declared, so only the class itself is downloaded; LibMO covers the library case.
	 */
	public boolean hasJNI() {
		return false;
	}

	public Vector getJNI() {
		return null;
	}

	public void initMO() {
	}

	/**
	 * There is no state, so the save and restore methods are empty.
	 */
	public boolean isSaveable() {
		return false;
	}

	public void saveToAscii(OutputStream os) {
	}

	public void restoreFromAscii(InputStream is) {
	}

	public void shutdown() {
	}
}
