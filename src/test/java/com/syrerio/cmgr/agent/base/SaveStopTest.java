package com.syrerio.cmgr.agent.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;

import java.io.File;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Save state writes the agent state under save/; stop agent stops
 * listening, saves the state, and the process ends.
 */
public class SaveStopTest {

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
	public void saveThenStop() throws Exception {
		File rules = new File(base, "save/Rules/Rules.ser");
		// The base directory from setup is fresh, so nothing has been saved yet.
		assertFalse(rules.exists());
		DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "saveState", null);
		assertTrue(rules.isFile());

		// The file is deleted so the check after the stop proves that stopAgent saved again.
		rules.delete();
		try {
			DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "stopAgent",
					new Object[] {new Integer(1)});
		} catch (IOException e) {
			// the agent may close the connection before it answers
		}
		// The daemon is gone but baseDir stays set, so setup in this JVM would not restart it;
		// cleanup clears baseDir.
		assertTrue(DaemonFixture.waitForExit(20000));
		assertFalse(DaemonFixture.portOpen());
		assertTrue(rules.isFile());
	}
}
