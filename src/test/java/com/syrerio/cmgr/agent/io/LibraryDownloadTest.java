package com.syrerio.cmgr.agent.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.common.system.OS;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Library jars an MO needs are sent by the console on request; the agent
 * refuses a jar not signed by a key of its keystore, and unpacks a signed
 * one into lib/&lt;OS&gt;.
 */
public class LibraryDownloadTest {

	private static File libDir;

	@BeforeClass
	public static void startAgent() throws Exception {
		File base = DaemonFixture.setup();
		// the console side reads the jars from the same base directory
		libDir = new File(base, "lib/" + OS.getFullName());
		libDir.mkdirs();
		makeJar("unsigned.jar", "unsigned.txt");
		makeJar("signed.jar", "signed.txt");
		// Signs only signed.jar, with the keystore alias cmgr. The tool's output is discarded, so
		// a signing failure shows only as the nonzero exit code checked below.
		Process p = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/jarsigner",
			"-keystore", new File(base, "etc/security/keystore.cmgr").getPath(),
			"-storepass", "<keystore-password>", new File(libDir, "signed.jar").getPath(), "cmgr"})
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void onlySignedJarsAreUnpacked() throws Exception {
		try {
			DaemonFixture.call(DaemonFixture.ADMIN, new LibMO("unsigned.jar"), "ping", null);
			fail("unsigned jar accepted");
		} catch (JarSignatureException e) {
		}
		// A refused jar must leave nothing unpacked in lib/<OS>.
		assertFalse(new File(libDir, "unsigned.txt").exists());

		assertEquals("pong", DaemonFixture.call(DaemonFixture.ADMIN, new LibMO("signed.jar"), "ping", null));
		// The entry of the signed jar appears in the same directory the jars were read from.
		assertTrue(new File(libDir, "signed.txt").isFile());
	}

	/**
	 * Writes a jar holding one text entry. The entry's file appearing in libDir after a call is
	 * what shows the jar was unpacked.
	 */
	private static void makeJar(String name, String entry) throws Exception {
		JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(libDir, name)));
		out.putNextEntry(new ZipEntry(entry));
		out.write("data\n".getBytes());
		out.closeEntry();
		out.close();
	}
}
