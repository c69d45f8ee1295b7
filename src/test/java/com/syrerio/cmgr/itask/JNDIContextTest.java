/*
 * Drives JNDIContext both through its command-line main, with the LDAP bind options put in front
 * of each command, and through its static queries, which report errors into the shared msg
 * container. Before each test, all modules are deleted and a task file is loaded, so every test
 * starts from the two modules "users" and "groups" and their three tasks.
 */
package com.syrerio.cmgr.itask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The tasks directory against the LDAP server that src/main/ldap/slapd.sh starts
 * (.ci/run starts it on 127.0.0.1:3890; -Ditask.ldap.port=N for another port).
 */
public class JNDIContextTest {
	/**
	 * The LDAP port is read from the itask.ldap.port property, with 3890 as the default.
	 */
	static final String PORT = System.getProperty("itask.ldap.port", "3890");
	/**
	 * The bind options put in front of every command that run passes to main.
	 */
	static final String[] LOGIN = {"-h", "127.0.0.1", "-p", PORT, "-D", "cn=root,secAuthority=Default", "-w",
		System.getProperty("itask.ldap.pw", "secret")};

	CglMessageContainer msg = new CglMessageContainer();

	/**
	 * Builds one argument array: the LOGIN options first, then the command and its arguments.
	 */
	static void run(String[] command) {
		String[] args = new String[LOGIN.length + command.length];
		System.arraycopy(LOGIN, 0, args, 0, LOGIN.length);
		System.arraycopy(command, 0, args, LOGIN.length, command.length);
		JNDIContext.main(args);
	}

	/** runs the command and returns what it printed */
	static String output(String[] command) {
		// Output is captured by swapping System.out for an autoflushing stream; the finally block
		// puts the old stream back even if the command throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			run(command);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	/**
	 * Turns a list of iTaskProperties into their names so the tests can use contains.
	 */
	static Vector names(Vector props) {
		Vector v = new Vector();
		for (int i = 0; i < props.size(); i++)
			v.addElement(((iTaskProperties) props.elementAt(i)).getName());
		return v;
	}

	@Before
	public void clean() throws Exception {
		run(new String[] {"deleteAllModules"});
		File f = File.createTempFile("tasks", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// Each Task line goes under the Module line before it: "users" gets two tasks and "groups"
		// one, as the counts in the tests confirm.
		w.write("Module:users:x:User administration\nTask:addUser:x:Add a user\nTask:delUser:x:Delete a user\n"
			+ "Module:groups:x:Groups\nTask:addGroup:x:Add a group\n");
		w.close();
		run(new String[] {"addTasks", f.getPath()});
	}

	@Test
	public void commandsAddAndDeleteModulesAndTasks() {
		Vector modules = names(JNDIContext.getModules(msg));
		assertTrue(modules.contains("users") && modules.contains("groups"));
		assertEquals(2, JNDIContext.getTasksForModule(msg, "users").size());

		run(new String[] {"deleteTasks", "users"});
		assertEquals(0, JNDIContext.getTasksForModule(msg, "users").size());
		run(new String[] {"deleteModules", "users"});
		// After "users" is deleted, only "groups" is left.
		assertEquals(1, JNDIContext.getModules(msg).size());

		run(new String[] {"deleteAllTasks"});
		assertEquals(0, JNDIContext.getTasksForModule(msg, "groups").size());
		run(new String[] {"deleteAllModules"});
		assertEquals(0, JNDIContext.getModules(msg).size());
		// An empty container means none of the queries reported an error.
		assertTrue(msg.isEmpty());
	}

	@Test
	public void addTasksReportsEachLineAndAMissingFile() throws Exception {
		File f = File.createTempFile("tasks", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("Module:users:x:User administration\nTask:listUsers:x:List users\n");
		w.close();
		String out = output(new String[] {"addTasks", f.getPath()});
		// Exactly one "error code 68" is expected, yet the new task is still added. Splitting with
		// limit -1 keeps trailing empty pieces, so the number of pieces minus one counts every
		// occurrence, even one at the very end.
		assertEquals(out, 1, out.split("error code 68", -1).length - 1);
		assertTrue(out, out.indexOf("Added task listUsers to module users") != -1);
		assertTrue(out, out.endsWith("command executed\n"));

		f.delete();
		out = output(new String[] {"addTasks", f.getPath()});
		// A missing file is reported in the printed output, not thrown to the caller.
		assertTrue(out, out.indexOf("command failed executing java.io.FileNotFoundException: " + f.getPath()) != -1);
	}

	@Test
	public void taskedUserElseDefaultPolicy() {
		Hashtable policy = new Hashtable();
		Vector users = new Vector();
		users.addElement("addUser");
		policy.put("users", users);
		JNDIContext.setDefaultTaskPolicy(msg, policy);

		Hashtable own = new Hashtable();
		Vector groups = new Vector();
		groups.addElement("addGroup");
		own.put("groups", groups);
		// Removes any leftover entry first, using a throwaway container so that an error for an
		// absent user does not reach msg.
		JNDIContext.removeTaskedUser(new CglMessageContainer(), "alice");
		JNDIContext.addTaskedUser(msg, "cn=alice,o=example", "alice", true, own);

		// A user with an entry of their own gets their own tasks; a user without one ("bob") gets
		// the default policy.
		assertEquals(own, JNDIContext.getTasksForUser(msg, "alice"));
		assertEquals(policy, JNDIContext.getTasksForUser(msg, "bob"));
		JNDIContext.removeTaskedUser(msg, "alice");
	}

	@Test
	public void deleteModulesGoesOnAfterAnEarlierError() {
		// The names are comma-separated; the unknown first name fails, but "users" is still
		// deleted.
		run(new String[] {"deleteModules", "nosuchmodule,users"});
		Vector modules = names(JNDIContext.getModules(msg));
		assertTrue(modules.toString(), !modules.contains("users") && modules.contains("groups"));
	}

	@Test
	public void userWithoutOwnEntryLeavesNoError() {
		JNDIContext.removeTaskedUser(new CglMessageContainer(), "carol");
		// Looking up a user who has no entry must not record an error.
		JNDIContext.getTasksForUser(msg, "carol");
		assertTrue(msg.getMessageString(), msg.isEmpty());
	}
}
