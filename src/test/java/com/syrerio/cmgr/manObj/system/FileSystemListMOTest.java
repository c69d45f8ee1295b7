/*
 * Runs FileSystemListMO in process, without the agent. It passes if at least one listed file
 * system is mounted on "/" with a positive block count and a non-null type. The failure message
 * prints the whole list.
 */
package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.common.system.FileSystem;

import java.util.Vector;

import org.junit.Test;

/**
 * FileSystemListMO lists the mounted file systems of /proc/mounts.
 */
public class FileSystemListMOTest {

	@Test
	public void listsRoot() throws Exception {
		FileSystemListMO mo = new FileSystemListMO();
		mo.initMO();
		Vector v = mo.getFileSystems();
		boolean root = false;
		for (int i = 0; i < v.size(); i++) {
			FileSystem fs = (FileSystem) v.elementAt(i);
			if (fs.getMountPoint().equals("/") && fs.getTotalBlocks() > 0 && fs.getType() != null)
				root = true;
		}
		assertTrue(v.toString(), root);
	}
}
