/*
 * Runs the agent control managed objects against a daemon that DaemonFixture starts, with each
 * call made as ADMIN. NAME_ASCENDING with the a_ and b_ prefixes makes the properties test run
 * before the update test, which stops the daemon. That test then starts the daemon again and stops
 * it through stopAgent.
 */
package com.syrerio.cmgr.manObj.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.net.CMgrConnection;
import com.syrerio.cmgr.net.NetworkSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The agent control calls against the running daemon: its properties, saving
 * its state, the package information, updating the agent and stopping it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentControlTest {

	/**
	 * The daemon's base directory from setup; the etc/ and lib/ paths are resolved against it.
	 */
	private static File base;

	@BeforeClass
	public static void startAgent() throws Exception {
		base = DaemonFixture.setup();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		DaemonFixture.cleanup();
	}

	private static Object call(Object mo, String method, Object[] args) throws Exception {
		return DaemonFixture.call(DaemonFixture.ADMIN, (com.syrerio.cmgr.manObj.base.ManagedObject) mo,
				method, args);
	}

	@Test
	public void a_propertiesStateAndInfo() throws Exception {
		Properties props = (Properties) call(new CMgrPropertiesMO(), "getProperties", null);
		// 3600 is the interval the fixture's daemon starts with.
		assertEquals("3600", props.getProperty("cmgrd.reCleaner.interval"));

		Properties changed = new Properties();
		changed.put("cmgrd.reCleaner.interval", "7200");
		call(new CMgrPropertiesMO(), "setProperties", new Object[] {changed});
		Properties file = new Properties();
		// Reads the properties file on disk to check that the change was written. The debugLevel
		// key that was not sent still being present shows that setProperties merges into the file
		// instead of replacing it.
		FileInputStream in = new FileInputStream(new File(base, "etc/cmgrd.properties"));
		file.load(in);
		in.close();
		assertEquals("7200", file.getProperty("cmgrd.reCleaner.interval"));
		assertEquals("0", file.getProperty("cmgrd.logger.cmgr.debugLevel"));
		props = (Properties) call(new CMgrPropertiesMO(), "getProperties", null);
		assertEquals("7200", props.getProperty("cmgrd.reCleaner.interval"));

		call(new AgentManagedObject(), "saveState", null);

		Vector packages = new Vector();
		packages.addElement("com.syrerio.cmgr.manObj.agent");
		// The result is keyed by package name.
		Hashtable info = (Hashtable) call(new ManagedObjectInfoMO(), "getMOInfo", new Object[] {packages});
		assertEquals("agent", ((CMgrInfoObject) info.get("com.syrerio.cmgr.manObj.agent")).getModule());
	}

	@Test
	public void b_updateAnswersAndRestarts() throws Exception {
		// the agent jar the console holds for this system, signed with the agent's key
		File lib = new File(base, "lib/" + com.syrerio.cmgr.common.system.OS.getFullName());
		// The jar goes under a lib directory named after OS.getFullName(); its only entry,
		// "version", holds the daemon's full version string.
		lib.mkdirs();
		File jar = new File(lib, "cmgrd.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("version"));
		out.write(com.syrerio.cmgr.agent.base.Versions.CMGRD_VERSION.toFullString().getBytes());
		out.closeEntry();
		out.close();
		// jarsigner signs the jar with the "cmgr" key from the keystore under etc/security, and a
		// zero exit status is required.
		Process p = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/jarsigner",
			"-keystore", new File(base, "etc/security/keystore.cmgr").getPath(),
			"-storepass", "<keystore-password>", jar.getPath(), "cmgr"}).inheritIO().start();
		assertEquals(0, p.waitFor());

		NetworkSession session = new NetworkSession(0);
		session.setServerTimeout(60000);
		AgentUpdateMO mo = new AgentUpdateMO();
		mo.setContext(new ConfigContext());
		mo.setHostname("127.0.0.1");
		// The agent is told to connect back to the port this session listens on.
		mo.setPort(session.getLocalPort());
		call(mo, "update", null);
		// Once update returns, the agent connects back, and the first object it sends must be
		// Boolean.TRUE.
		CMgrConnection connection = session.listen();
		ObjectInputStream answer = new ObjectInputStream(connection.getInputStream());
		assertEquals(Boolean.TRUE, answer.readObject());
		answer.close();
		session.close();
		// After answering, the updating agent ends within 30 s.
		assertTrue("the agent did not stop", DaemonFixture.waitForExit(30000));

		// The daemon is started again so stopAgent can be tested on a running agent.
		DaemonFixture.start();
		try {
			call(new AgentManagedObject(), "stopAgent", new Object[] {new Integer(1)});
		} catch (IOException e) {
			// the agent may end before it answers; the console takes that as success
		}
		assertTrue("the agent did not stop", DaemonFixture.waitForExit(30000));
	}
}
