/*
 * Runs against the agent started by DaemonFixture. Rules downloaded for two users write to the
 * user log through UserLogManagedObject, and LogManagedObject's identify then retrieve calls read
 * the entries back as a given user. The admin must see both users' entries and the plain user only
 * its own; direct one-shot entries, an identify that matches nothing, and text with quotes and
 * backslashes are covered too. Name order runs userLogEntriesAreFound first, before the other
 * tests add entries, which its exact count of two needs.
 */
package com.syrerio.cmgr.manObj.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.OneShotBuilder;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.AlwaysTrueCondition;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Rules of two users write to the user log with UserLogManagedObject;
 * LogManagedObject finds the entries, and shows the plain user only its own;
 * an entry from a one-shot call, which has no rule name, is found too.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogManagedObjectTest {

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	/**
	 * Calls method once on localhost with the user's credentials and the given parameter types,
	 * and returns the method's result.
	 */
	private static Object call(String user, ManagedObject mo, String method, Object[] args, Class[] classes)
		throws Exception
	{
		return OneShotBuilder.OneShotExecutionWithResult(mo, "localhost", method, args, classes,
				new SystemAuthentication(user, DaemonFixture.PASSWORD), false);
	}

	/** A rule of the user that runs once and writes the message to the user log. */
	private static void toUserLog(String user, String message) throws Exception {
		// Rule ID and name are both ulog- plus the user, so each user's rule has its own name.
		Rule rule = new Rule("ulog-" + user);
		rule.setName("ulog-" + user);
		rule.setRunning(true);
		ConditionSet conditions = new ConditionSet();
		conditions.addCondition(new AlwaysTrueCondition());
		rule.setConditions(conditions);
		rule.setTimingSpec(new OneShotTimingSpec());
		UserLogManagedObject mo = new UserLogManagedObject();
		// toUserLog takes the message, a second string and three Integers. Only the fourth, 2, is
		// set here, and it comes back as the entry's severity.
		rule.setActions(new ActionInvokeMOMethod(mo.getIdentifier(), "toUserLog",
				new Object[] {message, "test", null, new Integer(2), null},
				new Class[] {String.class, String.class, Integer.class, Integer.class, Integer.class}));
		rule.setAuthenticationCredentials(new SystemAuthentication(user, DaemonFixture.PASSWORD));
		RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
		rdp.addManagedObject(mo);
		new CMgrSession("localhost").execute(rdp);
	}

	/**
	 * identify selects the entries the user may see and returns their count; retrieve then returns
	 * them, and the two sizes must agree.
	 */
	private static Vector entries(String user) throws Exception {
		Integer n = (Integer) call(user, new LogManagedObject(), "identify",
				new Object[] {"user", null, null}, new Class[] {String.class, Date.class, Date.class});
		Vector v = (Vector) call(user, new LogManagedObject(), "retrieve",
				new Object[] {Boolean.TRUE, Boolean.TRUE, null},
				new Class[] {Boolean.class, Boolean.class, Integer.class});
		assertEquals(n.intValue(), v.size());
		return v;
	}

	@Test
	public void userLogEntriesAreFound() throws Exception {
		Vector users = new Vector();
		users.addElement(DaemonFixture.USER);
		// The admin adds the plain user to the agent's user names before either rule is sent.
		DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "addAgentUserNames",
				new Object[] {users});
		toUserLog(DaemonFixture.USER, "from the user");
		toUserLog(DaemonFixture.ADMIN, "from the admin");

		String[] services = (String[]) call(DaemonFixture.ADMIN, new LogManagedObject(), "getServiceNames",
				null, new Class[0]);
		assertTrue(Arrays.asList(services).toString(), Arrays.asList(services).contains("user"));

		Vector all = entries(DaemonFixture.ADMIN);
		// The rules run inside the agent, so the admin's entries are polled up to 50 times, 100 ms
		// apart, until both appear.
		for (int i = 0; i < 50 && all.size() < 2; i++) {
			Thread.sleep(100);
			all = entries(DaemonFixture.ADMIN);
		}
		assertEquals(2, all.size());
		Vector own = entries(DaemonFixture.USER);
		// The plain user sees one of the two entries, its own.
		assertEquals(1, own.size());
		LogEntry entry = (LogEntry) own.elementAt(0);
		assertEquals("from the user", entry.getDescription());
		assertEquals(DaemonFixture.USER, entry.getLoginName());
		assertEquals(2, entry.getSeverity());
	}

	@Test
	public void zeroMatchIdentifyLeavesNothingToRetrieve() throws Exception {
		toUserLog(DaemonFixture.ADMIN, "before an empty identify");
		Class[] identify = new Class[] {String.class, Date.class, Date.class};
		Integer n = new Integer(0);
		// Waits until at least one entry is identified, so the zero below comes from the date and
		// not from an empty log.
		for (int i = 0; i < 50 && n.intValue() == 0; i++) {
			Thread.sleep(100);
			n = (Integer) call(DaemonFixture.ADMIN, new LogManagedObject(), "identify",
					new Object[] {"user", null, null}, identify);
		}
		assertTrue(n.intValue() > 0);
		// nothing is logged from tomorrow on
		Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
		// A start date one day (86,400,000 ms) ahead matches nothing, so identify returns 0.
		assertEquals(new Integer(0), call(DaemonFixture.ADMIN, new LogManagedObject(), "identify",
				new Object[] {"user", tomorrow, null}, identify));
		// retrieve after that empty identify must return no entries, although the log holds some.
		Vector v = (Vector) call(DaemonFixture.ADMIN, new LogManagedObject(), "retrieve",
				new Object[] {Boolean.TRUE, Boolean.TRUE, null},
				new Class[] {Boolean.class, Boolean.class, Integer.class});
		assertEquals(0, v.size());
	}

	@Test
	public void userLogTakesOneShotEntries() throws Exception {
		// Called directly rather than from a rule, with every Integer argument null.
		call(DaemonFixture.ADMIN, new UserLogManagedObject(), "toUserLog",
				new Object[] {"from a one-shot", "test", null, null, null},
				new Class[] {String.class, String.class, Integer.class, Integer.class, Integer.class});
		LogEntry entry = null;
		for (int i = 0; i < 50 && entry == null; i++) {
			Vector all = entries(DaemonFixture.ADMIN);
			for (int j = 0; j < all.size(); j++)
				if ("from a one-shot".equals(((LogEntry) all.elementAt(j)).getDescription()))
					entry = (LogEntry) all.elementAt(j);
			if (entry == null)
				Thread.sleep(100);
		}
		assertNotNull(entry);
		// With no rule behind the call, the rule ID is an empty string, and the login name is
		// still the caller's.
		assertEquals("", entry.getRuleID());
		assertEquals(DaemonFixture.ADMIN, entry.getLoginName());
	}

	@Test
	public void userLogKeepsQuotesAndBackslashes() throws Exception {
		// In Java source the escapes stand for literal quotes and backslashes, so the text is copy
		// of "C:\new\table" failed, with no newline or tab in it.
		String text = "copy of \"C:\\new\\table\" failed";
		call(DaemonFixture.ADMIN, new UserLogManagedObject(), "toUserLog",
				new Object[] {text, "test", null, null, null},
				new Class[] {String.class, String.class, Integer.class, Integer.class, Integer.class});
		boolean found = false;
		for (int i = 0; i < 50 && !found; i++) {
			Vector all = entries(DaemonFixture.ADMIN);
			for (int j = 0; j < all.size(); j++)
				found |= text.equals(((LogEntry) all.elementAt(j)).getDescription());
			if (!found)
				Thread.sleep(100);
		}
		assertTrue(found);
	}
}
