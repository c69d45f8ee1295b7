package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Process list and state from /proc, and a signal with kill(2), as the
 * process managed objects use them.
 */
public class CMgrProcessTest {

	@Test
	public void listsAndSignals() throws Exception {
		// In a process group of its own, so that the stop signal is not discarded as
		// it is for an orphaned group (a test runner's group can be one).
		Process p = new ProcessBuilder(new String[] { "perl", "-e", "setpgrp(0, 0); exec 'sleep', '30'" }).start();
		try {
			int pid = (int) p.pid();
			CMgrProcess cp = CMgrProcess.getProcess(pid);
			assertEquals("sleep", cp.getProgramName());
			assertEquals("sleep 30", cp.getArgs());
			assertEquals((int) ProcessHandle.current().pid(), cp.getParentProcessId());
			assertEquals(0, cp.getUser().getUserId());

			boolean listed = false;
			Vector v = CMgrProcess.getProcessesByName("sleep");
			for (int i = 0; i < v.size(); i++)
				if (((CMgrProcess) v.elementAt(i)).getProcessId() == pid)
					listed = true;
			assertTrue(listed);

			CMgrProcess.signal(pid, Signal.SIGTSTP);
			Thread.sleep(200);
			assertTrue(CMgrProcess.getProcess(pid).isSuspended());
			CMgrProcess.signal(pid, Signal.SIGKILL);
			assertEquals(128 + 9, p.waitFor());
			assertNull(CMgrProcess.getProcess(pid));
		} finally {
			p.destroyForcibly();
		}
	}

	/** A command writing more than a pipe holds ends, and its whole output is kept. */
	@Test
	public void commandWithLongOutputEnds() throws Exception {
		CMgrCommandThread t = new CMgrCommandThread(new Vector(), "cmd", "head -c 200000 /dev/zero");
		t.start();
		t.getOutputStream().close();
		t.ioDone();
		t.join(10000);
		try {
			assertFalse(t.isAlive());
			assertEquals(200000, t.getCommandOutput().length());
		} finally {
			t.interrupt();
		}
	}
}
