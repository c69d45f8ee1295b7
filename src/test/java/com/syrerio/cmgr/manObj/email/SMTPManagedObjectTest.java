/*
 * Runs a small SMTP listener on a background thread that records each message's RCPT lines and
 * data in a shared vector, then drives the agent's SMTPManagedObject against it. The object is
 * used first by direct call, then through a one-shot rule whose condition is a FileManagedObject
 * existence check. Tests read recorded mail through mail(count), which waits on the vector's
 * monitor until the listener's notifyAll reports enough messages. The count is cumulative for the
 * class, so the rule's message is expected as the third, after the two direct deliveries.
 */
package com.syrerio.cmgr.manObj.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.system.FileManagedObject;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.condition.ManagedObjectProperty;
import com.syrerio.cmgr.rules.condition.booleanMOPropertyCondition;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMTPManagedObject on the agent delivers mail, also from a rule with the
 * rule's results, to an SMTP sink that this test runs on the loopback
 * address (port 25, so the test needs root).
 */
public class SMTPManagedObjectTest {

	/**
	 * Temporary directory from DaemonFixture.setup; the rule in sendsMailToTheSink checks that
	 * this path exists.
	 */
	private static File base;

	/**
	 * Closing this socket in stopSink makes accept throw, which ends the listener thread's loop.
	 */
	private static ServerSocket server;

	/** Each delivered message: envelope recipients and data. */
	private static final Vector mails = new Vector();

	/**
	 * The fixture is set up before the socket opens. The backlog is 5 and the socket is bound to
	 * loopback only. Each connection is handled to the end on the listener thread, so sessions are
	 * served one at a time.
	 */
	@BeforeClass
	public static void startSink() throws Exception {
		base = DaemonFixture.setup();
		server = new ServerSocket(25, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			public void run() {
				try {
					// The loop ends only when accept or a session throws. The exception is
					// swallowed, so a failure inside one session also stops the listener for later
					// tests.
					while (true)
						session(server.accept());
				} catch (Exception e) {
				}
			}
		};
		// As a daemon, the thread cannot keep the JVM alive if the socket is never closed.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopSink() throws Exception {
		server.close();
		DaemonFixture.cleanup();
	}

	/**
	 * Implements just enough SMTP for the agent: a greeting, 250 for every command except DATA and
	 * QUIT, the RCPT lines kept, and DATA collected up to a line holding a lone ".". ISO-8859-1
	 * maps each byte to exactly one char in both directions.
	 */
	private static void session(Socket s) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
		out.write("220 sink\r\n");
		out.flush();
		StringBuffer mail = new StringBuffer();
		String line;
		while ((line = in.readLine()) != null) {
			// The upper-cased copy is used only for matching; the stored lines keep their case,
			// and the assertions search for the lower-case addresses.
			String cmd = line.toUpperCase();
			if (cmd.startsWith("DATA")) {
				out.write("354 go\r\n");
				out.flush();
				// Lines are stored as received. If the stream closes before the "." line, readLine
				// returns null and the equals call throws, which ends the listener.
				while (!(line = in.readLine()).equals("."))
					mail.append(line).append('\n');
				// The message is published under the vector's lock and notifyAll is called, so a
				// mail() call blocked in wait wakes up and rechecks the size.
				synchronized (mails) {
					mails.addElement(mail.toString());
					mails.notifyAll();
				}
				// A fresh buffer per message keeps the RCPT lines of one message out of the next
				// message in the same session.
				mail = new StringBuffer();
				out.write("250 ok\r\n");
			} else if (cmd.startsWith("QUIT")) {
				out.write("221 bye\r\n");
				out.flush();
				break;
			} else {
				// Only RCPT lines are kept; HELO, MAIL FROM and any other command are answered
				// with 250 but not recorded.
				if (cmd.startsWith("RCPT"))
					mail.append(line).append('\n');
				out.write("250 ok\r\n");
			}
			// One flush covers the 250 reply of the DATA branch and of the default branch.
			out.flush();
		}
		s.close();
	}

	private static Object send(String method, String to, String subject, String body) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, new SMTPManagedObject(), method,
				new Object[] {"127.0.0.1", "agent@localhost", to, subject, body});
	}

	/**
	 * Waits at most 50 rounds of 100 ms (about 5 s) for at least count messages, then asserts and
	 * returns the count-th one (1-based). wait releases the lock so the listener can add. A wakeup
	 * for a message that does not reach count only leads to another round.
	 */
	private static String mail(int count) throws Exception {
		synchronized (mails) {
			for (int i = 0; i < 50 && mails.size() < count; i++)
				mails.wait(100);
			assertTrue(mails.size() >= count);
			return (String) mails.elementAt(count - 1);
		}
	}

	@Test
	public void sendsMailToTheSink() throws Exception {
		// Two recipients in one call are expected as two recorded messages, checked below as
		// mail(1) for a@localhost and mail(2) for b@localhost.
		assertEquals(Boolean.TRUE, send("sendEMailMsg", "a@localhost, b@localhost", "Disk full",
				"The disk is full."));
		String first = mail(1);
		assertTrue(first, first.indexOf("RCPT TO:<a@localhost>") >= 0);
		// The subject is expected to be followed by " <" and further text on the Subject line.
		assertTrue(first, first.indexOf("Subject: Disk full <") >= 0);
		assertTrue(first, first.indexOf("The disk is full.") >= 0);
		assertTrue(mail(2).indexOf("RCPT TO:<b@localhost>") >= 0);

		// a rule whose condition holds mails its results
		FileManagedObject dir = new FileManagedObject();
		// The file name is set while a ConfigContext is attached, and the context is cleared
		// afterwards; every managed object in these tests is configured this way.
		dir.setContext(new ConfigContext());
		dir.setFileName(base.getPath());
		dir.setContext(null);
		SMTPManagedObject smtp = new SMTPManagedObject();
		Rule rule = new Rule("mailer");
		rule.setName("mailer");
		rule.setRunning(true);
		ConditionSet conditions = new ConditionSet();
		conditions.addCondition(new booleanMOPropertyCondition(new ManagedObjectProperty(
				dir.getIdentifier(), "exists", "getExists", Boolean.class), true));
		rule.setConditions(conditions);
		rule.setTimingSpec(new OneShotTimingSpec());
		// The Class array lists five String parameters, matching the five argument values given
		// for sendEMailMsgWithResults.
		rule.setActions(new ActionInvokeMOMethod(smtp.getIdentifier(), "sendEMailMsgWithResults",
				new Object[] {"127.0.0.1", "agent@localhost", "c@localhost", "Results", "See below."},
				new Class[] {String.class, String.class, String.class, String.class, String.class}));
		rule.setAuthenticationCredentials(new SystemAuthentication(DaemonFixture.ADMIN,
				DaemonFixture.PASSWORD));
		RuleDownloadPackage rdp = new RuleDownloadPackage(rule);
		// Both managed objects are packed with the rule, so the agent has the objects whose
		// identifiers the condition and the action refer to.
		rdp.addManagedObject(dir);
		rdp.addManagedObject(smtp);
		new CMgrSession("localhost").execute(rdp);
		String third = mail(3);
		// Exactly three messages means the one-shot rule sent a single result mail.
		assertEquals(3, mails.size());
		assertTrue(third, third.indexOf("RCPT TO:<c@localhost>") >= 0);
		assertTrue(third, third.indexOf("The rule \"mailer\" on host") >= 0);
		// The results body is expected to name the rule and to report that the checked path
		// exists.
		assertTrue(third, third.indexOf(base.getPath() + " exists.") >= 0);
	}

	/**
	 * An empty sender must fail with the message id senderEmptyErr. No mail reaches the listener,
	 * which keeps the counts in sendsMailToTheSink valid.
	 */
	@Test
	public void noSenderIsAnEMailException() throws Exception {
		try {
			DaemonFixture.call(DaemonFixture.ADMIN, new SMTPManagedObject(), "sendEMailMsg",
					new Object[] {"127.0.0.1", "", "a@localhost", "s", "m"});
			fail();
		} catch (EMailCMgrException e) {
			assertEquals("senderEmptyErr", e.getMessageId());
		}
	}
}
