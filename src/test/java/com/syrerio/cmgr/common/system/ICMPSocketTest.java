package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/**
 * One ICMP echo to the loopback address over the raw socket (as root).
 */
public class ICMPSocketTest {

	@Test
	public void pingLoopback() throws Exception {
		ICMPSocket s = new ICMPSocket();
		try {
			// The raw socket needs root.
			assertTrue(s.ping(InetAddress.getByName("127.0.0.1"), 1));
		} finally {
			s.close();
		}
	}
}
