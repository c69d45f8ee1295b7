package com.syrerio.cmgr.agent.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A managed object whose class the agent lacks: the agent asks for the
 * class over the same socket, stores it in MO.classes and runs the call.
 */
public class ClassDownloadTest {

	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void missingClassIsSentAndStored() throws Exception {
		File stored = new File(base, "MO.classes/com/syrerio/cmgr/agent/io/EchoMO.class");
		// The daemon's class path leaves out the test classes, so EchoMO is absent until the call
		// sends it.
		assertFalse(stored.exists());
		Object result = DaemonFixture.call(DaemonFixture.ADMIN, new EchoMO(), "echo",
				new Object[] {"hello"});
		assertEquals("echo hello", result);
		// The class is stored under its package path inside MO.classes.
		assertTrue(stored.isFile());
	}
}
