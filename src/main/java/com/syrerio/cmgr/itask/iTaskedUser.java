package com.syrerio.cmgr.itask;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An account of the tasks directory: a user or a group (its cn and the DN of
 * the account) and the DNs of the tasks it may run.  A task DN has the form
 * cn=task,cn=module,cn=Tasks,secAuthority=Default.
 */
public class iTaskedUser {
	protected String cn = null;
	protected String dn = null;
	/**
	 * True for a user account, false for a group.
	 */
	protected boolean user = true;
	/**
	 * Starts empty, so getModules works before setTasks. setTasks keeps the given Vector itself,
	 * and it must not be null.
	 */
	protected Vector tasks = new Vector();

	public void setCN(String cn) {
		this.cn = cn;
	}

	public void setDN(String dn) {
		this.dn = dn;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public void setTasks(Vector tasks) {
		this.tasks = tasks;
	}

	/**
	 * Parses the task DNs into a table of module name to Vector of task names.
	 */
	public Hashtable getModules() {
		Hashtable modules = new Hashtable();
		for (int i=0;i<tasks.size();i++) {
			// First part is the task, second the module: "cn=t1,cn=m1,cn=Tasks,..." files task
			// "t1" under module "m1". DNs with fewer than two parts are skipped.
			StringTokenizer tokenizer = new StringTokenizer((String)tasks.elementAt(i), ",");
			if (tokenizer.countTokens() < 2)
				continue;
			String task = value(tokenizer.nextToken());
			String module = value(tokenizer.nextToken());
			Vector v = (Vector) modules.get(module);
			if (v==null) {
				v = new Vector();
				modules.put(module, v);
			}
			v.addElement(task);
		}
		return modules;
	}

	/** The value of one attr=value part of a DN. */
	private static String value(String rdn) {
		// With no '=' the whole part, trimmed, is returned.
		return rdn.substring(rdn.indexOf('=')+1).trim();
	}
}
