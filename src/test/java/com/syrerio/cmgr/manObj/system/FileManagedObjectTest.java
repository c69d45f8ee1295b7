package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.base.ConfigContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileManagedObject: the file's properties and delete on the agent, the
 * create, write, append, copy and zip actions.
 */
public class FileManagedObjectTest {

	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	/**
	 * The name is set under a context, which is cleared before initMO reads the file's state.
	 */
	private static FileManagedObject mo(String name) {
		FileManagedObject mo = new FileManagedObject();
		mo.setContext(new ConfigContext());
		mo.setFileName(name);
		mo.setContext(null);
		mo.initMO();
		return mo;
	}

	private static Object call(String name, String method, Object[] args) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, mo(name), method, args);
	}

	private static Vector entries(File zip) throws Exception {
		Vector v = new Vector();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		ZipEntry e;
		while ((e = in.getNextEntry()) != null)
			v.addElement(e.getName());
		in.close();
		return v;
	}

	@Test
	public void actionsAndProperties() throws Exception {
		String dir = base + "/files";
		String name = dir + "/sub/a.txt";
		assertEquals(Boolean.FALSE, call(name, "getExists", null));

		// On the agent these actions end by giving the caller the file's access rights, which
		// only the file's owner may do; the test's uid-0 user is not "root" by name, so they
		// run here, in the test.
		FileManagedObject file = mo(name);
		file.write("hello");
		file.append(" world");
		assertEquals(Boolean.TRUE, call(name, "getCreated", null));
		// "hello" plus " world" is 11 bytes.
		assertEquals(new Long(11), call(name, "getFileSize", null));
		assertTrue(((Long) call(name, "getChanged", null)).longValue() > 0);

		// A copy to name + ".?" is expected at name + ".1", as long as its source.
		file.copy(name + ".?");
		assertEquals(11, new File(name + ".1").length());

		String zip = dir + "/out.zip";
		file.zip(zip);
		mo(name + ".1").zip(zip);
		// the second file is added to the archive, the first one stays
		Vector v = entries(new File(zip));
		assertEquals(v.toString(), 2, v.size());
		// zipping the file again replaces its entry
		file.zip(zip);
		assertEquals(2, entries(new File(zip)).size());

		// Deleting sub removes a.txt and a.txt.1; out.zip lies in files, outside sub, so it stays.
		call(dir + "/sub", "delete", null);
		assertEquals(Boolean.FALSE, call(name, "getExists", null));
		assertTrue(new File(zip).isFile());
	}

	@Test
	public void deleteLeavesWhatALinkPointsTo() throws Exception {
		File outside = new File(base, "links/outside");
		outside.mkdirs();
		File kept = new File(outside, "kept.txt");
		new FileOutputStream(kept).close();
		File tree = new File(base, "links/tree");
		tree.mkdirs();
		// A link inside the tree to a directory outside it; delete must remove the link without
		// emptying its target.
		java.nio.file.Files.createSymbolicLink(new File(tree, "link").toPath(), outside.toPath());
		call(tree.getPath(), "delete", null);
		assertFalse(tree.exists());
		assertTrue(kept.exists());
	}

	@Test
	public void writingToADirectoryIsAFileException() throws Exception {
		try {
			call(base.getPath(), "write", new Object[] {"x"});
			fail();
		} catch (CMgrFileException e) {
			assertEquals("noWriteDirErr", e.getMessageId());
		}
	}
}
