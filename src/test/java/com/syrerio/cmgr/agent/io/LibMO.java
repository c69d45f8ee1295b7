/*
 * Test-only managed object that declares one native library: getJNI lists a single JNIInfo named
 * by the constructor's jar string with version "1.0", getName returns that same string, and ping
 * answers "pong".
 */
package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Test-only managed object needing one library jar, which the agent asks
 * the console for before it runs the object.
 */
public class LibMO extends ManagedObject {

	private String jar;

	/**
	 * Leaves jar null, which getName and getJNI then pass on unchanged.
	 */
	public LibMO() {
	}

	public LibMO(String jar) {
		this.jar = jar;
	}

	public String ping() {
		return "pong";
	}

	public String getName() {
		return jar;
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

	public boolean hasJNI() {
		return true;
	}

	/**
	 * Builds a new one-element Vector on each call, so callers may change it without affecting
	 * this object.
	 */
	public Vector getJNI() {
		Vector v = new Vector(1);
		v.addElement(new JNIInfo(jar, "1.0"));
		return v;
	}

	public void initMO() {
	}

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
