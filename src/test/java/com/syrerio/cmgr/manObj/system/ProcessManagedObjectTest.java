/*
 * Starts a sleep process through the agent's ProcActionManagedObject and finds its pid by scanning
 * /proc for a matching command line. The process is checked with ProcListManagedObject and
 * ProcessManagedObject. Then suspend, restart and kill are sent, and the state letter in
 * /proc/<pid>/stat is polled until it reaches the expected value. The pid field keeps the started
 * process so the @After method can kill it with SIGKILL if a test stops early.
 */
package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.common.system.CMgrProcess;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ProcActionManagedObject on the agent runs, suspends, restarts and kills a
 * process that ProcListManagedObject and ProcessManagedObject find.
 */
public class ProcessManagedObjectTest {

	/**
	 * The argument given to sleep; findSleep matches on it to tell this process apart from other
	 * sleep processes.
	 */
	private static final String ARG = "4321.5";

	/**
	 * Stays -1 until findSleep locates the process; cleanup does nothing while it is not positive.
	 */
	private int pid = -1;

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	private static Object call(Object mo, String method, Object[] args) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, (ManagedObject) mo, method, args);
	}

	/**
	 * A single read of at most 4096 bytes is enough for the /proc files read here. An empty file
	 * or end of stream (n of 0 or -1) gives "".
	 */
	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[4096];
		int n = in.read(b);
		in.close();
		return n <= 0 ? "" : new String(b, 0, n, "ISO-8859-1");
	}

	/** The pid of "sleep ARG", or -1. */
	private static int findSleep() throws Exception {
		// Entries of /proc whose names start with a digit are process ids.
		String[] pids = new File("/proc").list();
		for (int i = 0; i < pids.length; i++) {
			if (!Character.isDigit(pids[i].charAt(0)))
				continue;
			try {
				// cmdline separates arguments with NUL, so the suffix "sleep\0" + ARG + "\0"
				// matches a command whose last two arguments are sleep and ARG. A process can
				// vanish between list and read, which is why errors are skipped.
				if (read(new File("/proc/" + pids[i] + "/cmdline")).endsWith("sleep\0" + ARG + "\0"))
					return Integer.parseInt(pids[i]);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/** The state letter of the process (R, S, T, Z), or 'X' once it is gone. */
	private static char state(int pid) throws Exception {
		try {
			String stat = read(new File("/proc/" + pid + "/stat"));
			// The state follows ") " after the parenthesised command name. lastIndexOf copes with
			// a ')' inside the name. For example, in "1234 (sleep) S 1 ...", the index of ')' plus
			// 2 points at 'S'.
			return stat.charAt(stat.lastIndexOf(')') + 2);
		} catch (java.io.IOException e) {
			// Once the process is reaped, its /proc entry is gone and the read fails; 'X' stands
			// for that.
			return 'X';
		}
	}

	/**
	 * Polls up to 100 × 50 ms (about 5 s) until the state is one of states. It returns the last
	 * state seen either way, so the caller's assertion can show it.
	 */
	private static char waitState(int pid, String states) throws Exception {
		char c = state(pid);
		for (int i = 0; i < 100 && states.indexOf(c) < 0; i++) {
			Thread.sleep(50);
			c = state(pid);
		}
		return c;
	}

	@After
	public void cleanup() throws Exception {
		// SIGKILL is sent only if the process is still present.
		if (pid > 0 && state(pid) != 'X')
			Runtime.getRuntime().exec("kill -9 " + pid).waitFor();
	}

	/**
	 * Applies the same name, arguments and process id through the concrete class's setters, with a
	 * ConfigContext attached only while configuring.
	 */
	private static Object configured(Object mo, Integer id) {
		((com.syrerio.cmgr.manObj.base.ManagedObject) mo).setContext(new ConfigContext());
		if (mo instanceof ProcActionManagedObject) {
			((ProcActionManagedObject) mo).setProcessName("sleep");
			((ProcActionManagedObject) mo).setCommandVars(ARG);
			((ProcActionManagedObject) mo).setProcessId(id);
		} else {
			((ProcessManagedObject) mo).setProcessName("sleep");
			((ProcessManagedObject) mo).setCommandVars(ARG);
			((ProcessManagedObject) mo).setProcessId(id);
		}
		((com.syrerio.cmgr.manObj.base.ManagedObject) mo).setContext(null);
		return mo;
	}

	@Test
	public void executeFindSuspendRestartKill() throws Exception {
		Object action = configured(new ProcActionManagedObject(), null);
		// The process starts asynchronously, so the loop below polls up to 100 × 50 ms for its
		// pid.
		call(action, "execute", new Object[] {"/bin"});
		for (int i = 0; i < 100 && (pid = findSleep()) == -1; i++)
			Thread.sleep(50);
		assertTrue("sleep " + ARG + " was not started", pid > 0);

		// Listing by name and pid must return exactly this process.
		Vector procs = (Vector) call(new ProcListManagedObject(), "getProcesses",
				new Object[] {"sleep", new Integer(pid)});
		assertEquals(1, procs.size());
		assertEquals(pid, ((CMgrProcess) procs.elementAt(0)).getProcessId());

		Object proc = configured(new ProcessManagedObject(), null);
		assertEquals(Boolean.TRUE, call(proc, "isExists", null));
		assertTrue(((Long) call(proc, "getStarted", null)).longValue() > 0);

		call(action, "suspend", null);
		// 'T' is the stopped state after suspend.
		assertEquals('T', waitState(pid, "T"));
		call(action, "restart", null);
		// Either S or R ends the wait; the assertion then requires S.
		assertEquals('S', waitState(pid, "SR"));
		call(action, "kill", new Object[] {new Integer(ProcActionManagedObject.KILL)});
		// After the kill, the process shows as zombie 'Z' until reaped, and as 'X' once its /proc
		// entry is gone.
		char c = waitState(pid, "ZX");
		assertTrue("state " + c, c == 'Z' || c == 'X');
	}

	@Test
	public void unknownProcessIsAProcessException() throws Exception {
		try {
			// No process with pid 999999 is expected, so reading its thread count must raise
			// CMgrProcessException.
			call(configured(new ProcessManagedObject(), new Integer(999999)), "getThreadCount", null);
			fail();
		} catch (CMgrProcessException e) {
		}
	}
}
