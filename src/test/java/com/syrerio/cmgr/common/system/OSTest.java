package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The OS command-line program prints this machine's OS facts, and Linux is
 * known as a Unix (the daemon's user lookup rests on it).
 */
public class OSTest {

	@Test
	public void printsLinuxFacts() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Captures stdout; the finally block restores it even if main throws.
		System.setOut(new PrintStream(buf));
		try {
			OS.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out, out.indexOf("name: Linux") >= 0);
		// The full name is "Linux-" followed by the kernel version the JVM reports.
		assertTrue(out, out.indexOf("fullname: Linux-" + System.getProperty("os.version")) >= 0);
		assertTrue(OS.isUnix());
		assertEquals(OSTypes.LINUX, OS.getType());
	}
}
