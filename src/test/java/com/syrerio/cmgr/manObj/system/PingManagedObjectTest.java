package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.base.ConfigContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PingManagedObject on the agent pings the loopback host with ICMP.
 */
public class PingManagedObjectTest {

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void loopbackIsAlive() throws Exception {
		PingManagedObject mo = new PingManagedObject();
		mo.setContext(new ConfigContext());
		// The host name is set while a context is attached, and the context is cleared before the
		// object goes to the agent. The ping goes to loopback, so it needs no network.
		mo.setMachineName("127.0.0.1");
		mo.setContext(null);
		assertEquals(Boolean.TRUE, DaemonFixture.call(DaemonFixture.ADMIN, mo, "getAlive", null));
	}
}
