/*
 * Makes one-shot calls as ADMIN against the DaemonFixture daemon and checks both ways of the round
 * trip: a method's return value arrives with its type, and an exception thrown on the agent is
 * rethrown here with its data. One test needs no daemon and checks that one-shot ids are unique.
 */
package com.syrerio.cmgr.agent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.agent.AgentInfo;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.rules.base.OneShotObject;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A one-shot call of an MO method on the running agent returns the method's
 * result, and an exception thrown by the method comes back as that exception.
 */
public class OneShotCallTest {

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void resultComesBack() throws Exception {
		Object result = DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(),
				"retrieveAgentInfo", null);
		// The result must be an AgentInfo whose version equals CMGRD_VERSION as a full string.
		assertTrue(result instanceof AgentInfo);
		assertEquals(Versions.CMGRD_VERSION.toFullString(), ((AgentInfo) result).getVersion());
	}

	@Test
	public void oneShotsOfOneSecondHaveTheirOwnIds() throws Exception {
		// These are made back to back, so usually within one second, yet the ids must differ.
		String first = new OneShotObject().getUniqueId();
		String second = new OneShotObject().getUniqueId();
		assertFalse(first, first.equals(second));
	}

	@Test
	public void exceptionComesBack() throws Exception {
		Vector users = new Vector();
		// The fixture creates no account with this name, so the agent rejects it and the exception
		// must carry exactly the list that was sent.
		users.addElement("cmgr-no-such-user");
		try {
			DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(),
					"addAgentUserNames", new Object[] {users});
			fail("unknown user accepted");
		} catch (InvalidUsersException e) {
			assertEquals(users, e.getInvalidUsers());
		}
	}
}
