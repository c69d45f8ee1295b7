/*
 * Checks SystemAuthentication as the daemon receives it, after a round trip through Java
 * serialization. A throwaway local account is created with useradd and chpasswd before the tests
 * and removed after them, so the tests need root.
 */
package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.common.security.SystemAuthenticationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The daemon's user checks: the running user (root) is privileged, and a
 * console's login, which reaches the daemon as a serialized
 * SystemAuthentication, is checked with crypt(3) against the shadow hash of a
 * user made for the test.
 */
public class SystemAuthenticationTest {

	private static final String USER = "cmgrtest1";
	private static final String PASS = "Good-Pass-1";

	/**
	 * Merges stderr into stdout, writes the optional input and closes stdin so the command sees
	 * end of input, then waits for it to end. The exit status is not checked, so userdel of an
	 * account that does not exist does not stop setup.
	 */
	private static void run(String[] cmd, String input) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		OutputStream o = p.getOutputStream();
		if (input != null)
			o.write(input.getBytes());
		o.close();
		p.waitFor();
	}

	@BeforeClass
	public static void makeUser() throws Exception {
		// Removes an account left over from an earlier run before useradd creates it again.
		run(new String[] { "userdel", USER }, null);
		// -M creates no home directory; the nologin shell leaves the account for password checks
		// only.
		run(new String[] { "useradd", "-M", "-s", "/usr/sbin/nologin", USER }, null);
		// chpasswd reads "user:password" lines from stdin.
		run(new String[] { "chpasswd" }, USER + ":" + PASS + "\n");
	}

	@AfterClass
	public static void dropUser() throws Exception {
		run(new String[] { "userdel", USER }, null);
	}

	/** As the daemon gets it: serialized by the console, read back. */
	private static SystemAuthentication login(String user, String pass) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new SystemAuthentication(user, pass));
		out.close();
		// Reads the object back from the bytes, so the checks run on the deserialized copy.
		return (SystemAuthentication) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void runningUserIsPrivileged() throws Exception {
		CMgrUser su = CMgrUser.getUser(System.getProperty("user.name"));
		assertTrue(su.isPrivileged());
		assertEquals(0, su.getUserId());
	}

	@Test
	public void passwordChecked() throws Exception {
		SystemAuthentication good = login(USER, PASS);
		assertTrue(good.authenticateUser());
		assertFalse(good.getUser().isPrivileged());
		assertEquals(USER, good.getUser().getName());

		try {
			// A wrong password raises SystemAuthenticationException with id "passwdErr" instead of
			// returning false.
			login(USER, "wrong-pass").authenticateUser();
			fail("wrong password accepted");
		} catch (SystemAuthenticationException e) {
			assertEquals("passwdErr", e.getMessageId());
		}
	}

	@Test
	public void unknownUserReported() throws Exception {
		try {
			// An unknown user is reported with id "userErr", which is distinct from a wrong
			// password.
			login("nosuchuser-cmgr", PASS).authenticateUser();
			fail("unknown user accepted");
		} catch (SystemAuthenticationException e) {
			assertEquals("userErr", e.getMessageId());
		}
	}
}
