/*
 * Checks that rules sent to a running agent fire on their timing and come back after the agent is
 * stopped and started again. sendRule builds each rule with one condition and one action calling
 * tick() on a CounterMO, and sends that MO in the same download package. count() reads a counter
 * back by passing the agent a new CounterMO with the same name and calling getCount. The tests
 * share one agent, set up once for the class and restarted inside rulesRunAndAreRestored, so each
 * test uses its own counter name.
 */
package com.syrerio.cmgr.agent.rulesEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.agent.RulesEngineManagedObject;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.AlwaysTrueCondition;
import com.syrerio.cmgr.rules.condition.ConditionInterface;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.condition.ManagedObjectProperty;
import com.syrerio.cmgr.rules.condition.StringMOPropertyCondition;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;
import com.syrerio.cmgr.rules.timing.StandardTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scheduler runs the rules a console gives the agent (one-shot and
 * interval timing); at the next start the rules engine restores the saved
 * rules, and the MO manager the saved managed objects they call.
 */
public class SchedulerRulesTest {

	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	@Test
	public void rulesRunAndAreRestored() throws Exception {
		IntervalTimingSpec everySecond = new IntervalTimingSpec();
		everySecond.setFrequency(1);
		sendRule("every-second", new CounterMO("interval"), everySecond);
		sendRule("once", new CounterMO("once"), new OneShotTimingSpec());
		// With one firing a second, 3.5 s leaves room for at least two runs of the interval rule,
		// while the one-shot rule must have run exactly once.
		Thread.sleep(3500);
		int before = count("interval");
		assertTrue("interval rule ran " + before + " times", before >= 2);
		assertEquals(1, count("once"));

		try {
			DaemonFixture.call(DaemonFixture.ADMIN, new AgentManagedObject(), "stopAgent",
					new Object[] {new Integer(1)});
		} catch (IOException e) {
			// the agent may close the connection before it answers
		}
		// Waits up to 20 s for the agent process to end; only then is CounterMO's directory under
		// save/MOs looked for.
		assertTrue(DaemonFixture.waitForExit(20000));
		assertTrue(new File(base, "save/MOs/" + CounterMO.class.getName()).isDirectory());

		// Started again, the agent must list the rule and must not show an interval count below
		// the one read before stopping, and it must keep running the rule: 2.5 s later the count
		// has grown.
		DaemonFixture.start();
		Vector ids = (Vector) DaemonFixture.call(DaemonFixture.ADMIN, new RulesEngineManagedObject(),
				"getAllRuleIDs", null);
		assertTrue(ids.toString(), ids.contains("every-second"));
		int restored = count("interval");
		assertTrue(restored >= before);
		Thread.sleep(2500);
		assertTrue(count("interval") > restored);
	}

	@Test
	public void standardTimingWithoutCountRuns() throws Exception {
		// start time and frequency, but no limit on the number of runs
		StandardTimingSpec spec = new StandardTimingSpec();
		spec.setFrequency(1);
		sendRule("standard", new CounterMO("standard"), spec);
		Thread.sleep(2500);
		int runs = count("standard");
		assertTrue("standard rule ran " + runs + " times", runs >= 1);
	}

	@Test
	public void containsConditionMatchesTextInTheProperty() throws Exception {
		// the MO's name property "contains-check" contains "check" (operator 8: contains)
		CounterMO mo = new CounterMO("contains-check");
		ManagedObjectProperty name = new ManagedObjectProperty(mo.getIdentifier(), "name",
				"getName", String.class);
		// The rule fires only if the condition holds, so a count of 1 after 2 s shows the contains
		// test matched.
		sendRule("contains", mo, new OneShotTimingSpec(),
				new StringMOPropertyCondition(name, "check", 8));
		Thread.sleep(2000);
		assertEquals(1, count("contains-check"));
	}

	private static void sendRule(String id, CounterMO mo, TimingSpec timing) throws Exception {
		sendRule(id, mo, timing, new AlwaysTrueCondition());
	}

	/**
	 * The action calls tick() with no arguments; the rule carries the admin credentials, and a new
	 * session to localhost sends rule and MO together, so the MO the action names is on the agent.
	 */
	private static void sendRule(String id, CounterMO mo, TimingSpec timing,
			ConditionInterface condition) throws Exception {
		Rule rule = new Rule(id);
		rule.setName(id);
		rule.setRunning(true);
		ConditionSet conditions = new ConditionSet();
		conditions.addCondition(condition);
		rule.setConditions(conditions);
		rule.setTimingSpec(timing);
		rule.setActions(new ActionInvokeMOMethod(mo.getIdentifier(), "tick", new Object[0], new Class[0]));
		rule.setAuthenticationCredentials(new SystemAuthentication(DaemonFixture.ADMIN,
				DaemonFixture.PASSWORD));
		RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
		rdp.addManagedObject(mo);
		new CMgrSession("localhost").execute(rdp);
	}

	/**
	 * Unboxes the Integer that getCount returns through the agent.
	 */
	private static int count(String name) throws Exception {
		return ((Integer) DaemonFixture.call(DaemonFixture.ADMIN, new CounterMO(name), "getCount",
				null)).intValue();
	}
}
