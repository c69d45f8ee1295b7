/*
 * Checks against a real daemon that the agent ACL gates a plain user: USER is refused, is accepted
 * once ADMIN adds the name, shows up in the ACL dump, and is refused again after ADMIN removes it.
 */
package com.syrerio.cmgr.agent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;
import com.syrerio.cmgr.manObj.agent.AgentAclInterface;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;

import java.util.Collections;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A user that is not privileged and not in etc/validusers is refused; the
 * ACL calls add, list and remove users.
 */
public class AgentAclTest {

	@BeforeClass
	public static void startAgent() throws Exception {
		// Each class gets a fresh base directory, because cleanup clears the one that setup would
		// otherwise reuse.
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void aclAddListRemove() throws Exception {
		Vector users = new Vector();
		users.addElement(DaemonFixture.USER);
		assertRefused();

		DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "addAgentUserNames",
				new Object[] {users});
		assertNotNull(DaemonFixture.call(DaemonFixture.USER, new AgentManagedObject(),
				"retrieveAgentInfo", null));
		AgentAclInterface acl = (AgentAclInterface) DaemonFixture.call(DaemonFixture.ADMIN,
				new AgentManagedObject(), "dumpAgentAcl", null);
		// Equality needs exactly the one added name, so the fresh agent must list no other users.
		assertEquals(users, Collections.list(acl.getUsers()));

		DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "deleteAgentUserNames",
				new Object[] {users});
		assertRefused();
	}

	/**
	 * Only SystemAuthorizationException passes; a normal return fails, and any other exception
	 * propagates.
	 */
	private void assertRefused() throws Exception {
		try {
			DaemonFixture.call(DaemonFixture.USER, new AgentManagedObject(), "retrieveAgentInfo", null);
			fail(DaemonFixture.USER + " accepted");
		} catch (SystemAuthorizationException e) {
		}
	}
}
