/*
 * Starts the test agent and a console session on a free loopback port, whose daemon thread reads
 * two serialized objects from each incoming connection into a shared vector. The first test points
 * a GUI managed object at that port, calls its five event methods through the agent as the admin
 * user, then waits for and checks the code and event pairs. The second test calls toEventMonitor
 * in process inside a rule thread. It then saves that object's kept events to a byte buffer and
 * restores them into a fresh object to compare the fields.
 */
package com.syrerio.cmgr.manObj.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.net.CMgrConnection;
import com.syrerio.cmgr.net.NetworkSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GuiManagedObject on the agent sends its events to a console that listens
 * on loopback: beep, flash, console, dialog and event monitor messages;
 * severe events kept while no console listens survive a save and restore.
 */
public class GuiManagedObjectTest {

	/**
	 * Opened on port 0 so the system picks a free port; the test reads it back with getLocalPort
	 * and closes the session in stopAgent.
	 */
	private static NetworkSession console;

	/** What the console got: the type code, then the events. */
	private static final Vector received = new Vector();

	@BeforeClass
	public static void startAgent() throws Exception {
		DaemonFixture.setup();
		console = new NetworkSession(0);
		Thread t = new Thread() {
			public void run() {
				try {
					// Accepts one connection at a time until listen or readObject throws, for
					// example when stopAgent closes the session; the empty catch then ends the
					// thread without a report.
					while (true) {
						CMgrConnection c = console.listen();
						ObjectInputStream in = new ObjectInputStream(c.getInputStream());
						Object code = in.readObject();
						Object events = in.readObject();
						// Both objects are added under one lock so a reader never sees a code
						// without its events.
						synchronized (received) {
							received.addElement(code);
							received.addElement(events);
						}
						in.close();
					}
				} catch (Exception e) {
				}
			}
		};
		// Daemon so a thread still blocked in listen cannot keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		console.close();
		DaemonFixture.cleanup();
	}

	@Test
	public void eventsReachTheConsole() throws Exception {
		GuiManagedObject mo = new GuiManagedObject();
		// The setters are called while a ConfigContext is set; the context is cleared again before
		// the object is passed to the agent.
		mo.setContext(new ConfigContext());
		mo.setHostName("127.0.0.1");
		mo.setPort(console.getLocalPort());
		mo.setContext(null);
		// Each call goes through the running agent as the admin user; null stands for a method
		// with no arguments.
		DaemonFixture.call(DaemonFixture.ADMIN, mo, "beep", null);
		DaemonFixture.call(DaemonFixture.ADMIN, mo, "flash", null);
		DaemonFixture.call(DaemonFixture.ADMIN, mo, "toConsole", new Object[] {"to the console"});
		DaemonFixture.call(DaemonFixture.ADMIN, mo, "toDialog", new Object[] {"to a dialog"});
		DaemonFixture.call(DaemonFixture.ADMIN, mo, "toEventMonitor", new Object[] {"to the monitor"});
		// Polls at most 50 times 100 ms, about 5 seconds, and stops early once all 10 entries (5
		// calls, 2 objects each) have arrived.
		for (int i = 0; i < 50 && received.size() < 10; i++)
			Thread.sleep(100);
		synchronized (received) {
			assertEquals(10, received.size());
			int[] codes = {GuiManagedObject.BEEP, GuiManagedObject.FLASH, GuiManagedObject.CONSOLE,
				GuiManagedObject.DIALOG, GuiManagedObject.EVENT_MONITOR};
			String[] messages = {null, null, "to the console", "to a dialog", "to the monitor"};
			for (int i = 0; i < codes.length; i++) {
				// Assumes the events arrive in call order: for i = 2 (CONSOLE), the code is at
				// index 4 and its event vector at index 5; only the first event of each vector is
				// checked.
				assertEquals(new Integer(codes[i]), received.elementAt(2 * i));
				GuiEventInfo event = (GuiEventInfo) ((Vector) received.elementAt(2 * i + 1)).elementAt(0);
				// Beep and flash carry no text, so their message must be null.
				if (messages[i] == null)
					assertNull(event.message);
				else
					assertEquals(messages[i], event.message);
			}
		}
	}

	@Test
	public void queuedEventsAreSavedAndRestored() throws Exception {
		final GuiManagedObject mo = new GuiManagedObject();
		mo.initMO();
		// The Runnable cannot throw a checked exception, so this one-element array carries any
		// failure back to the test thread.
		final Exception[] failure = new Exception[1];
		// The rule namespace set inside the thread supplies the rule id, name and severity that
		// the kept event records.
		CMgrThread rule = new CMgrThread(new Vector(), null, new Runnable() {
			public void run() {
				Hashtable rn = new Hashtable();
				rn.put("RuleId", "id1");
				rn.put("RuleName", "disk rule");
				rn.put("RuleSeverity", new Integer(3));
				((CMgrThread) Thread.currentThread()).setRuleNamespace(rn);
				try {
					// no monitoring console: severe events are kept
					mo.toEventMonitor("disk\tfull\nat 99%");
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "rule");
		// join makes sure the event is stored in savedEvents before saveToAscii reads it.
		rule.start();
		rule.join();
		if (failure[0] != null)
			throw failure[0];
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		mo.saveToAscii(saved);
		GuiManagedObject restored = new GuiManagedObject();
		restored.restoreFromAscii(new ByteArrayInputStream(saved.toByteArray()));
		assertEquals(1, restored.savedEvents.size());
		GuiEventInfo event = (GuiEventInfo) restored.savedEvents.elementAt(0);
		GuiEventInfo original = (GuiEventInfo) mo.savedEvents.elementAt(0);
		// The tab and newline in the message check that the ASCII save form keeps them intact on
		// restore.
		assertEquals("disk\tfull\nat 99%", event.message);
		assertEquals("disk rule", event.ruleName);
		assertEquals(3, event.ruleSeverity);
		// Host name and occurrence date are filled in by the object itself, so they are compared
		// with the original event rather than with fixed values.
		assertEquals(original.hostName, event.hostName);
		assertEquals(original.dateOccurred, event.dateOccurred);
	}
}
