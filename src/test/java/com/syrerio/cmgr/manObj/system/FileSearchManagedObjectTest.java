/*
 * Creates a file tree under search/ with chosen sizes and modification ages. It then sends
 * one-shot rules to the agent whose conditions are the "matches" properties of
 * FileSearchManagedObject searches and whose action calls zip or delete on a
 * FileMatchManagedObject. The rules run on the agent asynchronously, so each test polls the file
 * system for the effect of the action. The class also checks that a name with no match gives false
 * and that an unparsable pattern raises CMgrFileException.
 */
package com.syrerio.cmgr.manObj.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.condition.ManagedObjectProperty;
import com.syrerio.cmgr.rules.condition.booleanMOPropertyCondition;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;

import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules on the agent whose conditions are FileSearchManagedObject searches
 * (name, size, date) and whose action is FileMatchManagedObject zip or
 * delete of what they found.
 */
public class FileSearchManagedObjectTest {

	private static File base;

	/**
	 * search/ below base; its files and subdirectories are created by file().
	 */
	private static File root;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
		root = new File(base, "search");
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	/**
	 * Writes size 'x' characters, then moves the modification time back by age milliseconds. For
	 * example, 10 * 24 * 3600 * 1000L is 864,000,000 ms, which is ten days.
	 */
	private void file(String name, int size, long age) throws Exception {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		for (int i = 0; i < size; i++)
			w.write('x');
		w.close();
		f.setLastModified(System.currentTimeMillis() - age);
	}

	/**
	 * Searches files only, from root. A negative size skips the size check, and a non-positive
	 * within skips the time interval, so search("^b\\.", -1, 0, 0) tests the name alone.
	 */
	private FileSearchManagedObject search(String regex, long size, int sizeComp, long within) {
		FileSearchCriteria c = new FileSearchCriteria();
		c.setRootDir(root.getPath());
		c.setSearchType(FileSearchCriteria.FILE);
		c.setNameSearch(regex);
		if (size >= 0)
			c.setSizeCheck(size, sizeComp);
		if (within > 0)
			c.setInterval(within);
		FileSearchManagedObject mo = new FileSearchManagedObject();
		mo.setContext(new ConfigContext());
		mo.setFileSearch(c);
		mo.setContext(null);
		return mo;
	}

	/** Sends a rule that runs once, when all the searches match, the action on the matches. */
	private void rule(String id, FileSearchManagedObject[] searches, String method, Object[] args,
		Class[] classes) throws Exception
	{
		Rule rule = new Rule(id);
		rule.setName(id);
		rule.setRunning(true);
		ConditionSet conditions = new ConditionSet();
		// A single match object serves as the action's target, and it is sent in the same package
		// as the searches.
		FileMatchManagedObject match = new FileMatchManagedObject();
		RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
		// Each search adds one condition requiring matches == true and is sent with the rule, so
		// the action runs only when every search has a match.
		for (int i = 0; i < searches.length; i++) {
			conditions.addCondition(new booleanMOPropertyCondition(new ManagedObjectProperty(
					searches[i].getIdentifier(), "matches", "getMatches", Boolean.class), true));
			rdp.addManagedObject(searches[i]);
		}
		rule.setConditions(conditions);
		rule.setTimingSpec(new OneShotTimingSpec());
		rule.setActions(new ActionInvokeMOMethod(match.getIdentifier(), method, args, classes));
		rule.setAuthenticationCredentials(new SystemAuthentication(DaemonFixture.ADMIN,
				DaemonFixture.PASSWORD));
		rdp.addManagedObject(match);
		new CMgrSession("localhost").execute(rdp);
	}

	@Test
	public void searchesAndMatchActions() throws Exception {
		// With the first search, a.log matches (100 bytes, changed now), big.log fails on size,
		// and old.log fails the one-day window. c.log in other/ also matches. b.txt matches only
		// the second search.
		file("logs/a.log", 100, 0);
		file("logs/big.log", 5000, 0);
		file("logs/old.log", 100, 10 * 24 * 3600 * 1000L);
		file("logs/b.txt", 100, 0);
		file("other/c.log", 100, 0);
		File zip = new File(base, "m.zip");
		// *.log of at most 1000 bytes changed within the last day, and b.*
		rule("zip", new FileSearchManagedObject[] {
				search("\\.log$", 1000, FileSearchCriteria.LESS_THAN, 24 * 3600 * 1000L),
				search("^b\\.", -1, 0, 0)},
			"zip", new Object[] {zip.getPath()}, new Class[] {String.class});
		// Waits up to 100 × 100 ms for the archive to appear. The extra 500 ms gives the agent
		// time to finish writing it before it is opened.
		for (int i = 0; i < 100 && !zip.exists(); i++)
			Thread.sleep(100);
		Thread.sleep(500);
		ZipFile z = new ZipFile(zip);
		// the matches of both searches: a.log, c.log and b.txt
		assertEquals(3, z.size());
		z.close();

		File big = new File(root, "logs/big.log");
		// The pattern "big" matches only big.log, so a.log must survive the delete.
		rule("delete", new FileSearchManagedObject[] {search("big", -1, 0, 0)}, "delete",
			new Object[0], new Class[0]);
		for (int i = 0; i < 100 && big.exists(); i++)
			Thread.sleep(100);
		assertFalse(big.exists());
		assertTrue(new File(root, "logs/a.log").exists());
		// "^none" matches no file name, so the search reports false.
		assertEquals(Boolean.FALSE, DaemonFixture.call(DaemonFixture.ADMIN, search("^none", -1, 0, 0),
				"getMatches", null));
	}

	@Test
	public void zipIntoAnExistingArchiveKeepsItsEntries() throws Exception {
		file("keep/first.dat", 10, 0);
		file("keep/second.dat", 10, 0);
		File zip = new File(base, "keep.zip");
		rule("zip1", new FileSearchManagedObject[] {search("^first\\.dat$", -1, 0, 0)},
			"zip", new Object[] {zip.getPath()}, new Class[] {String.class});
		// entries returns -1 while the archive is absent or unreadable, so polling continues until
		// exactly one entry is readable.
		for (int i = 0; i < 100 && entries(zip) != 1; i++)
			Thread.sleep(100);
		assertEquals(1, entries(zip));
		// a second zip into the same name adds to the archive
		rule("zip2", new FileSearchManagedObject[] {search("^second\\.dat$", -1, 0, 0)},
			"zip", new Object[] {zip.getPath()}, new Class[] {String.class});
		// The second rule zips into the same path; two entries show that first.dat was kept.
		for (int i = 0; i < 100 && entries(zip) != 2; i++)
			Thread.sleep(100);
		assertEquals(2, entries(zip));
	}

	/** The number of entries of the archive, or -1 while it cannot be read. */
	private static int entries(File zip) {
		// Opening a missing or partly written archive throws, and the catch turns that into -1 so
		// callers keep polling.
		try {
			ZipFile z = new ZipFile(zip);
			int n = z.size();
			z.close();
			return n;
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void badPatternIsAFileException() throws Exception {
		try {
			// "([" leaves a group open and cannot be compiled as a pattern.
			DaemonFixture.call(DaemonFixture.ADMIN, search("([", -1, 0, 0), "getMatches", null);
			fail();
		} catch (CMgrFileException e) {
			assertEquals("badNameSearchErr", e.getMessageId());
		}
	}
}
