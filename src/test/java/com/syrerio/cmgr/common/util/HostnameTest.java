/*
 * Checks Hostname resolution on loopback only: "localhost" maps to itself, and the local hostname
 * is non-empty.
 */
package com.syrerio.cmgr.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hostname resolves a name (loopback only).
 */
public class HostnameTest {

	@Test
	public void resolves() throws Exception {
		assertEquals("localhost", Hostname.getNetHostname("localhost"));
		assertTrue(Hostname.getLocalHostname().length() > 0);
	}
}
