package com.syrerio.cmgr.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;

/**
 * File owner, mode and access checks as the daemon's security manager uses
 * them: the masks come from the native side, a user's access follows the
 * mode bits of the class it falls in, "all access" is the group's and the
 * others', and a missing file is a FileNotFoundException.
 */
public class FileAccessTest {

	@Test
	public void modeChecksAndChanges() throws Exception {
		File f = File.createTempFile("cmgrfa", ".tmp");
		FileAccess fa = null;
		try {
			// Group and others start with no access.
			Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-------"));
			fa = new FileAccess(f.getPath());
			CMgrUser root = fa.getOwner();
			// Owner 0, since the temp file is created by root.
			assertEquals(0, root.getUserId());
			CMgrUser other = CMgrUser.getUser("nobody");

			// The masks come from the native side and must not be zero.
			assertTrue(FileAccess.READ != 0 && FileAccess.WRITE != 0 && FileAccess.EXECUTE != 0);
			assertTrue(fa.canWrite(root));
			assertFalse(fa.canRead(other));

			// Sets the bits for group and others only; the owner's rw- stays.
			fa.setAllAccess(FileAccess.READ | FileAccess.EXECUTE);
			assertEquals("rw-r-xr-x",
				PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
			assertTrue(fa.canRead(other));
			assertFalse(fa.canWrite(other));

			// Clears read for group and others; execute is kept.
			fa.deleteAllAccess(FileAccess.READ);
			assertFalse(fa.canRead(other));
			assertTrue(fa.canExecute(other));
		} finally {
			// Closed before the file is deleted.
			if (fa != null)
				fa.close();
			f.delete();
		}

		try {
			// The file was deleted above, so this must throw FileNotFoundException.
			new FileAccess(f.getPath());
			fail("missing file opened");
		} catch (FileNotFoundException e) {
		}
	}
}
