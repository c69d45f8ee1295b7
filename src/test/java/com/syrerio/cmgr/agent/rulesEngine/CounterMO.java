/*
 * Test managed object whose tick() adds one to a counter that getCount() reads, and whose save and
 * restore methods carry the name and the count through a stream, so the count outlives an agent
 * restart.
 */
package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.Versions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Test-only saveable managed object counting the calls of tick(); rules
 * call it on the agent.
 */
public class CounterMO extends ManagedObject {

	private String name;
	private int count;

	public CounterMO() {
	}

	public CounterMO(String name) {
		this.name = name;
	}

	/**
	 * Synchronized like getCount and the save and restore methods, so the count is changed, read
	 * and saved under the object's lock.
	 */
	public synchronized void tick() {
		count++;
	}

	public synchronized Integer getCount() {
		return new Integer(count);
	}

	public String getName() {
		return name;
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
		return false;
	}

	public Vector getJNI() {
		return null;
	}

	public void initMO() {
	}

	/**
	 * Writes name as modified UTF-8, then count as four bytes; restoreFromAscii reads the same two
	 * fields in the same order, and writeUTF throws if name is still null, as the no-argument
	 * constructor leaves it.
	 */
	public synchronized void saveToAscii(OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		out.writeUTF(name);
		out.writeInt(count);
		out.flush();
	}

	public synchronized void restoreFromAscii(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		name = in.readUTF();
		count = in.readInt();
	}

	public void shutdown() {
	}
}
