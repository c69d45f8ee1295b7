/*
 * Checks FileUtil's command line, which copies a tree when given two paths and deletes one when
 * given a single path, and copyDir with recursion turned off. Each test builds its own temporary
 * directory and then removes it with FileUtil itself.
 */
package com.syrerio.cmgr.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * FileUtil copies a directory tree (two arguments) and deletes one (one).
 */
public class FileUtilTest {

	@Test
	public void copiesAndDeletesTree() throws Exception {
		File base = Files.createTempDirectory("cmgrfu").toFile();
		File src = new File(base, "src");
		File dst = new File(base, "dst");
		// mkdirs creates both nested levels, so the file sits two directories deep and the copy
		// must recurse to reach it.
		new File(src, "a/b").mkdirs();
		FileWriter w = new FileWriter(new File(src, "a/b/f"));
		w.write("hello");
		w.close();

		FileUtil.main(new String[] { src.getPath(), dst.getPath() });
		assertEquals("hello", new String(Files.readAllBytes(new File(dst, "a/b/f").toPath())));

		// Deleting the copy leaves src in place; the next call then removes base with everything
		// in it.
		FileUtil.main(new String[] { dst.getPath() });
		assertFalse(dst.exists());
		FileUtil.main(new String[] { base.getPath() });
		assertFalse(base.exists());
	}

	@Test
	public void copyWithoutRecurseSkipsSubdirectories() throws Exception {
		File base = Files.createTempDirectory("cmgrfu").toFile();
		File src = new File(base, "src");
		File dst = new File(base, "dst");
		new File(src, "sub").mkdirs();
		FileWriter w = new FileWriter(new File(src, "f"));
		w.write("hello");
		w.close();

		// With recursion off, files at the top level are copied, but the subdirectory is not even
		// created.
		FileUtil.copyDir(src.getPath(), dst.getPath(), false);
		assertEquals("hello", new String(Files.readAllBytes(new File(dst, "f").toPath())));
		assertFalse(new File(dst, "sub").exists());
		FileUtil.main(new String[] { base.getPath() });
	}

	@Test
	public void deleteLeavesWhatALinkInTheTreePointsTo() throws Exception {
		File base = Files.createTempDirectory("cmgrfu").toFile();
		File outside = new File(base, "outside");
		File tree = new File(base, "tree");
		outside.mkdirs();
		tree.mkdirs();
		FileWriter w = new FileWriter(new File(outside, "f"));
		w.write("keep");
		w.close();
		// The link points to a directory outside the tree, so deleting the tree must remove the
		// link itself and not follow it into outside.
		Files.createSymbolicLink(new File(tree, "link").toPath(), outside.toPath());

		FileUtil.main(new String[] { tree.getPath() });
		assertFalse(tree.exists());
		assertTrue(new File(outside, "f").exists());
		FileUtil.main(new String[] { base.getPath() });
	}
}
