/*
 * Checks Util's command-line printing of an environment variable and the putEnv/getEnv pair,
 * including putEnv refusing a string without "=".
 */
package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Util VAR prints an environment variable read by the native side; putEnv
 * sets one and refuses what is no NAME=VALUE.
 */
public class UtilTest {

	@Test
	public void printsVariable() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf));
		try {
			Util.main(new String[] { "PATH" });
		} finally {
			System.setOut(old);
		}
		// The expected output is the name followed by ":", a newline and the value; trim drops the
		// trailing line break.
		assertEquals("PATH:\n" + System.getenv("PATH"), buf.toString().trim());
	}

	@Test
	public void putEnvSetsAndRefuses() throws IOException {
		// The variable must be unset at the start; otherwise the set below would prove nothing.
		assertNull(Util.getEnv("CMGR_UTIL_TEST_VAR"));
		Util.putEnv("CMGR_UTIL_TEST_VAR=some value");
		assertEquals("some value", Util.getEnv("CMGR_UTIL_TEST_VAR"));
		try {
			// A string without "=" raises IOException.
			Util.putEnv("CMGR_UTIL_TEST_VAR");
			fail("no '=' accepted");
		} catch (IOException e) {
		}
	}
}
