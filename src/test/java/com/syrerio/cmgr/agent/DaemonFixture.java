package com.syrerio.cmgr.agent;

import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.rules.base.OneShotBuilder;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Test helper: runs the agent daemon as a process on loopback port 3279, the
 * way its README command does, and calls it the way the consoles do.
 * <p>
 * It builds a fresh agent base directory with the setup script
 * (src/main/sh/cmgr-setup.sh) and puts its MO.classes folder first on this
 * JVM's class path property, so the client side finds the same base
 * directory, and keystore, as the daemon.  The daemon gets the test class
 * path without the test classes, so test-only managed objects are unknown
 * to it.
 * <p>
 * Two OS users are made for the calls, both with the password
 * {@link #PASSWORD}: {@link #ADMIN}, a uid-0 alias (privileged), and
 * {@link #USER}, a plain user; their names carry this JVM's pid.
 * Everything is removed by {@link #cleanup}.
 * Needs root, as the daemon does.
 */
public final class DaemonFixture {

	// named after this JVM's pid, so runs side by side do not share users
	public static final String ADMIN = "cmgra" + ProcessHandle.current().pid();
	public static final String USER = "cmgru" + ProcessHandle.current().pid();
	public static final String PASSWORD = "secret";
	// crypt(3) of PASSWORD, salt "ab"
	private static final String PASSWORD_HASH = "abNANd1rDfiNc";

	public static final int PORT = 3279;

	private static File baseDir;
	private static Process daemon;
	private static int starts = 0;

	private DaemonFixture() {
	}

	/**
	 * Makes the base directory and the users, and starts the daemon.
	 */
	public static synchronized File setup() throws Exception {
		// Repeated calls reuse the same directory and daemon until cleanup clears baseDir.
		if (baseDir != null)
			return baseDir;
		// Fail early if another process holds the port; otherwise the wait in start would find
		// that process and pass.
		if (portOpen())
			throw new IllegalStateException("port " + PORT + " is already in use");
		// createTempFile gives a unique name; the file is then deleted so the setup script can
		// create the directory at that path.
		baseDir = File.createTempFile("cmgr-agent", "").getCanonicalFile();
		baseDir.delete();
		if (run(new String[] {"bash", "src/main/sh/cmgr-setup.sh", baseDir.getPath()}) != 0)
			throw new IllegalStateException("setup script failed");
		String cp = System.getProperty("java.class.path");
		// MO.classes is put first so the client side finds the new base directory before any other
		// one on the path.
		System.setProperty("java.class.path", new File(baseDir, "MO.classes").getPath()
				+ File.pathSeparator + cp);
		addUsers();
		start();
		return baseDir;
	}

	/**
	 * Starts the daemon process and waits until it answers a call.
	 */
	public static synchronized void start() throws Exception {
		String testClasses = new File(DaemonFixture.class.getProtectionDomain()
				.getCodeSource().getLocation().toURI()).getPath();
		// Under Surefire this property holds the test class path; the plain class path is the
		// fallback.
		String cp = System.getProperty("surefire.test.class.path");
		if (cp == null)
			cp = System.getProperty("java.class.path");
		StringBuffer daemonCp = new StringBuffer(new File(baseDir, "MO.classes").getPath());
		StringTokenizer st = new StringTokenizer(cp, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken();
			// The test classes and every other MO.classes entry are dropped, so test-only objects
			// such as EchoMO must be downloaded by the daemon.
			if (new File(entry).getPath().equals(testClasses) || entry.indexOf("MO.classes") != -1)
				continue;
			daemonCp.append(File.pathSeparator).append(entry);
		}
		ProcessBuilder pb = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/java",
			"--add-exports", "java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED",
			"-Djava.security.manager=allow",
			"-Djava.security.policy==" + new File("src/main/resources/com/syrerio/cmgr/agent/base/cmgrd.policy").getAbsolutePath(),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", daemonCp.toString(),
			"com.syrerio.cmgr.agent.base.CMgrd"});
		pb.redirectErrorStream(true);
		// Each start gets its own log, so a restart keeps the earlier output: cmgrd.out.0,
		// cmgrd.out.1, and so on.
		pb.redirectOutput(new File(baseDir, "cmgrd.out." + (starts++)));
		daemon = pb.start();
		// This polls every 200 ms for up to 30 s. A daemon that exits early is reported with its
		// exit value instead of waiting out the time.
		long end = System.currentTimeMillis() + 30000;
		while (!portOpen()) {
			if (!daemon.isAlive())
				throw new IllegalStateException("daemon exited: " + daemon.exitValue());
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("daemon does not listen");
			Thread.sleep(200);
		}
	}

	/**
	 * Whether the daemon process still runs.
	 */
	public static boolean isRunning() {
		return daemon != null && daemon.isAlive();
	}

	/**
	 * Waits up to the given time for the daemon process to end.
	 */
	public static boolean waitForExit(long millis) throws InterruptedException {
		// The daemon must have been started, or this throws NullPointerException.
		long end = System.currentTimeMillis() + millis;
		while (daemon.isAlive() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return !daemon.isAlive();
	}

	/**
	 * Whether something listens on the loopback port.
	 */
	public static boolean portOpen() {
		try {
			// A connection that succeeds counts as listening, and it is closed at once.
			new Socket("127.0.0.1", PORT).close();
			return true;
		} catch (ConnectException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A one-shot call of an MO method on the daemon, returning its result.
	 */
	public static Object call(String user, ManagedObject mo, String method, Object[] args)
		throws Exception
	{
		SystemAuthentication auth = new SystemAuthentication(user, PASSWORD);
		return OneShotBuilder.OneShotExecutionWithResult(mo, "localhost", method, args, auth);
	}

	/**
	 * Stops the daemon, removes the users and the base directory.
	 */
	public static synchronized void cleanup() throws Exception {
		// destroy lets the daemon end on its own; if it has not ended within 20 s it is killed.
		if (daemon != null && daemon.isAlive()) {
			daemon.destroy();
			if (!waitForExit(20000))
				daemon.destroyForcibly().waitFor();
		}
		// These run even if setup failed partway. Their exit codes are ignored, so a missing user
		// does not stop the cleanup.
		run(new String[] {"userdel", "-f", ADMIN});
		run(new String[] {"userdel", "-f", USER});
		if (baseDir != null)
			run(new String[] {"rm", "-rf", baseDir.getPath()});
		baseDir = null;
	}

	private static void addUsers() throws Exception {
		// Users left over from a run with the same pid are removed first; otherwise useradd fails.
		run(new String[] {"userdel", "-f", ADMIN});
		run(new String[] {"userdel", "-f", USER});
		// -o with -u 0 lets ADMIN share uid 0; -M and -N create no home directory and no own
		// group.
		if (run(new String[] {"useradd", "-o", "-u", "0", "-g", "0", "-M", "-N", "-p", PASSWORD_HASH,
				"-d", "/nonexistent", "-s", "/usr/sbin/nologin", ADMIN}) != 0
			|| run(new String[] {"useradd", "-M", "-N", "-p", PASSWORD_HASH,
				"-d", "/nonexistent", "-s", "/usr/sbin/nologin", USER}) != 0)
			throw new IllegalStateException("useradd failed");
	}

	private static int run(String[] cmd) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		// The output is thrown away; only the exit code counts.
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		return pb.start().waitFor();
	}
}
