/*
 * Exercises FileSystemMO in process. Two tests run its main with System.out redirected into a
 * buffer and check the printed text, and one test configures the object directly and reads its
 * counters.
 */
package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.manObj.base.ConfigContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * FileSystemMO &lt;fs&gt; prints one mounted file system's sizes from statvfs;
 * a path that does not exist is reported as an error.
 */
public class FileSystemMOTest {

	/**
	 * The previous System.out is restored in finally, so output goes back to the console even if
	 * main throws.
	 */
	private static String run(String fs) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf));
		try {
			FileSystemMO.main(new String[] { fs });
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void printsSizes() {
		String out = run("/");
		assertTrue(out, out.indexOf("exists: true") >= 0);
		// The absence of "totalSize: 0" rules out a zero size, and the presence of "totalSize: "
		// makes sure the line was printed at all.
		assertTrue(out, out.indexOf("totalSize: 0") < 0 && out.indexOf("totalSize: ") >= 0);
		assertTrue(out, out.indexOf("totalFiles: ") >= 0);
	}

	@Test
	public void emptyFileSystemIsZeroPercentUsed() throws Exception {
		// /proc reports zero blocks and zero inodes
		FileSystemMO fsmo = new FileSystemMO();
		fsmo.setContext(new ConfigContext());
		fsmo.setFileSystemName("/proc");
		fsmo.setContext(null);
		fsmo.initMO();
		// With zero totals, both percentages are expected to be 0, not a division error.
		assertEquals(0, fsmo.getTotalFiles());
		assertEquals(0, fsmo.getPercentFilesUsed());
		assertEquals(0, fsmo.getPercentUsed());
	}

	@Test
	public void missingPathIsAnError() {
		// run returns normally here, so main is expected to print the exception rather than throw
		// it.
		String out = run("/no/such/cmgr/path");
		assertTrue(out, out.indexOf("CMgrFileSystemException") >= 0);
		assertTrue(out, out.indexOf("/no/such/cmgr/path: no such file system") >= 0);
	}
}
