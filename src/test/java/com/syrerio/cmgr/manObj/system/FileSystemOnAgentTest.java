/*
 * Calls FileSystemListMO and FileSystemMO through the agent as ADMIN. The list must include "/",
 * which must also report that it exists, a positive total size and a usage percentage between 0
 * and 100. A path that does not exist must raise CMgrFileSystemException.
 */
package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.common.system.FileSystem;
import com.syrerio.cmgr.manObj.base.ConfigContext;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileSystemListMO and FileSystemMO called on the agent: the mounted file
 * systems, one file system's sizes, and a missing one.
 */
public class FileSystemOnAgentTest {

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	/**
	 * Builds a FileSystemMO for fs, configured under a ConfigContext, and calls the named method
	 * with no arguments through the agent.
	 */
	private static Object call(String fs, String method) throws Exception {
		FileSystemMO mo = new FileSystemMO();
		mo.setContext(new ConfigContext());
		mo.setFileSystemName(fs);
		mo.setContext(null);
		return DaemonFixture.call(DaemonFixture.ADMIN, mo, method, null);
	}

	@Test
	public void listAndSizes() throws Exception {
		Vector v = (Vector) DaemonFixture.call(DaemonFixture.ADMIN, new FileSystemListMO(), "getFileSystems", null);
		boolean root = false;
		for (int i = 0; i < v.size(); i++)
			if (((FileSystem) v.elementAt(i)).getMountPoint().equals("/"))
				root = true;
		assertTrue(v.toString(), root);

		assertEquals(Boolean.TRUE, call("/", "getExists"));
		assertTrue(((Long) call("/", "getTotalSize")).longValue() > 0);
		int used = ((Integer) call("/", "getPercentUsed")).intValue();
		assertTrue(used >= 0 && used <= 100);
		try {
			// Only the exception type is checked; the catch body is empty.
			call("/no/such/cmgr/path", "getTotalSize");
			fail();
		} catch (CMgrFileSystemException e) {
		}
	}
}
