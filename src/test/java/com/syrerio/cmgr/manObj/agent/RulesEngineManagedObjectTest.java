/*
 * Downloads a rule to the running agent and checks that it fires its action only after its
 * condition becomes true, then manages it through RulesEngineManagedObject calls. The rule watches
 * whether a trigger file exists and appends a line to a marker file, so both files' states show
 * what the rule did. A sequence of calls then stops the rule, changes its severity, name, actions
 * and timing, restarts it and deletes it. The two call helpers differ in how the method is found:
 * one passes only the arguments, the other also names the parameter classes.
 */
package com.syrerio.cmgr.manObj.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.system.FileManagedObject;
import com.syrerio.cmgr.rules.action.Action;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.NoSuchRuleException;
import com.syrerio.cmgr.rules.base.OneShotBuilder;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.condition.ManagedObjectProperty;
import com.syrerio.cmgr.rules.condition.booleanMOPropertyCondition;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A rule with an interval timing and a condition on an MO property fires its
 * action once the property turns true; RulesEngineManagedObject lists,
 * tests, stops, changes (info, actions, timing), starts and deletes it.
 */
public class RulesEngineManagedObjectTest {

	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		// The agent's base directory; the trigger and marker files are created under it.
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	/**
	 * Builds a file managed object whose setter runs inside a ConfigContext, which is cleared
	 * before the object is sent to the agent.
	 */
	private static FileManagedObject file(File f) {
		FileManagedObject mo = new FileManagedObject();
		mo.setContext(new ConfigContext());
		mo.setFileName(f.getPath());
		mo.setContext(null);
		return mo;
	}

	private static Object call(String method, Object[] args) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, new RulesEngineManagedObject(), method, args);
	}

	/**
	 * Passes the parameter classes explicitly. It is used where an argument is null or the
	 * parameter is declared as a supertype such as Action or TimingSpec.
	 */
	private static Object call(String method, Object[] args, Class[] classes) throws Exception {
		return OneShotBuilder.OneShotExecutionWithResult(new RulesEngineManagedObject(), "localhost",
				method, args, classes,
				new SystemAuthentication(DaemonFixture.ADMIN, DaemonFixture.PASSWORD), false);
	}

	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		// Sized to the file's length. An empty file makes read return -1, which Math.max turns
		// into an empty string.
		byte[] b = new byte[(int) f.length()];
		int n = in.read(b);
		in.close();
		return new String(b, 0, Math.max(n, 0));
	}

	private static boolean waitFor(File f, boolean exists) throws Exception {
		// Polls at most 100 times 100 ms, about 10 seconds, and returns the state actually
		// reached.
		for (int i = 0; i < 100 && f.exists() != exists; i++)
			Thread.sleep(100);
		return f.exists() == exists;
	}

	@Test
	public void ruleFiresAndIsManaged() throws Exception {
		File trigger = new File(base, "trigger");
		File marker = new File(base, "marker");
		FileManagedObject triggerMO = file(trigger);
		FileManagedObject markerMO = file(marker);

		// "fires" is the rule id used by every later call; the name is changed later but the id
		// stays.
		Rule rule = new Rule("fires");
		rule.setName("fires");
		rule.setRunning(true);
		ConditionSet conditions = new ConditionSet();
		conditions.addCondition(new booleanMOPropertyCondition(new ManagedObjectProperty(
				triggerMO.getIdentifier(), "exists", "getExists", Boolean.class), true));
		rule.setConditions(conditions);
		IntervalTimingSpec everySecond = new IntervalTimingSpec();
		everySecond.setFrequency(1);
		rule.setTimingSpec(everySecond);
		rule.setActions(new ActionInvokeMOMethod(markerMO.getIdentifier(), "append",
				new Object[] {"fired\n"}, new Class[] {String.class}));
		rule.setAuthenticationCredentials(new SystemAuthentication(DaemonFixture.ADMIN,
				DaemonFixture.PASSWORD));
		RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
		rdp.addManagedObject(triggerMO);
		rdp.addManagedObject(markerMO);
		// The package carries the rule together with both managed objects it refers to.
		new CMgrSession("localhost").execute(rdp);

		// Gives the rule time to be checked while the trigger file is missing, so the marker must
		// not exist yet.
		Thread.sleep(2500);
		assertFalse("fired without its condition", marker.exists());
		// createNewFile returns true only if the file did not exist, so this also checks that the
		// test started clean.
		assertTrue(trigger.createNewFile());
		assertTrue("the rule did not fire", waitFor(marker, true));

		Vector ids = (Vector) call("getAllRuleIDs", null);
		assertTrue(ids.toString(), ids.contains("fires"));
		// Now true, because the trigger file exists.
		assertEquals(Boolean.TRUE, call("testConditions", new Object[] {rule, Boolean.FALSE}));
		assertEquals(Boolean.TRUE, call("testAction", new Object[] {rule}, new Class[] {Rule.class}));

		// The rule is stopped first so the changes below are made while it does not run.
		call("stopRule", new Object[] {"fires"});
		call("setSeverity", new Object[] {"fires", new Integer(3)});
		call("setDebugging", new Object[] {"fires", Boolean.TRUE});
		call("setLogRuleFiring", new Object[] {Boolean.TRUE});
		// Only the name is given; the other fields are null. Severity 3 from setSeverity is still
		// asserted afterwards, so the test expects null to leave a field as it was.
		call("changeRuleInfo", new Object[] {"fires", "renamed", null, null, null},
				new Class[] {String.class, String.class, TimingSpec.class, Integer.class, Boolean.class});
		call("changeRuleActions", new Object[] {"fires", new ActionInvokeMOMethod(markerMO.getIdentifier(),
				"append", new Object[] {"changed\n"}, new Class[] {String.class})},
				new Class[] {String.class, Action.class});
		// Fetched by id "fires" even though the rule's name is now "renamed".
		Rule info = ((RuleDownloadPackage) call("getUnidentifiedRule", new Object[] {"fires"})).getRule();
		assertEquals("renamed", info.getName());
		assertEquals(3, info.getSeverity());
		assertFalse(info.isRunning());
		// The first pause lets any firing already under way finish. The marker's size is then
		// sampled and must not grow during the next 2.5 seconds.
		Thread.sleep(1500);
		long size = marker.length();
		Thread.sleep(2500);
		assertEquals("a stopped rule fired", size, marker.length());

		IntervalTimingSpec everyTwo = new IntervalTimingSpec();
		everyTwo.setFrequency(2);
		call("changeRuleTimingSpec", new Object[] {"fires", everyTwo},
				new Class[] {String.class, TimingSpec.class});
		call("startRule", new Object[] {"fires"});
		// Polls at most 60 times 100 ms for the text appended by the changed action.
		for (int i = 0; i < 60 && read(marker).indexOf("changed") < 0; i++)
			Thread.sleep(100);
		// Greater than 0 rather than at least 0, because "fired" lines from the first action are
		// already at the start of the file.
		assertTrue("a started rule did not run its new action", read(marker).indexOf("changed") > 0);

		call("deleteRule", new Object[] {"fires"});
		ids = (Vector) call("getAllRuleIDs", null);
		assertFalse(ids.toString(), ids.contains("fires"));
		// After deleteRule the id is unknown, so startRule must throw NoSuchRuleException;
		// reaching fail() means it did not.
		try {
			call("startRule", new Object[] {"fires"});
			fail();
		} catch (NoSuchRuleException e) {
		}
	}
}
