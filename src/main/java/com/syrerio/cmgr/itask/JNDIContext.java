/*
 * Maintains an LDAP directory of modules, their tasks, and tasked accounts through one shared
 * static DirContext. connect must succeed before any other directory method runs: it binds and
 * creates the Tasks and Accounts containers under a fixed suffix. Modules are PDCTask entries
 * directly under Tasks, and tasks are PDCTask entries under a module. Accounts are PDCAccount
 * entries whose PDCTaskDN values hold full task DNs. Most directory failures are reported by
 * adding the NamingException explanation to the caller's CglMessageContainer instead of throwing.
 * main parses host, port and bind flags, connects, and runs one bulk add or delete command.
 */
package com.syrerio.cmgr.itask;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class JNDIContext {
/**
 * JNDI factory class placed in the environment by connect; like the base strings below it is
 * public and non-final, so reassigning it changes every later connect.
 */
public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
	/**
	 * Suffix that ends every DN built here; a module named Mail becomes
	 * cn=Mail,cn=Tasks,secAuthority=Default.
	 */
	public static String SEARCH_BASE="secAuthority=Default";
	public static String TASK_BASE = "cn=Tasks";
	public static String ACCOUNTS_BASE = "cn=Accounts";

	/**
	 * Set only by connect and read by every directory method, so those methods throw
	 * NullPointerException if called before connect has assigned it.
	 */
	protected static DirContext ctx=null;

	public static void connect(CglMessageContainer msg, String service, String userDN, String passwd) {
		System.out.println("service "+service+" "+userDN+" "+"********");
		Hashtable env = new Hashtable();
		/* Set the bootstrap context. */
		env.put(Context.INITIAL_CONTEXT_FACTORY,INITCTX);

		/* Set the service provider URL. */
		env.put(Context.PROVIDER_URL, service);

		// Simple authentication sends userDN and passwd as given in the bind request.
		env.put(Context.SECURITY_AUTHENTICATION,"simple");
		env.put(Context.SECURITY_PRINCIPAL, userDN);
		env.put(Context.SECURITY_CREDENTIALS, passwd );

		try {
			/* Connect to the LDAP servers. */
			ctx = new InitialDirContext(env);

			// The Tasks container is the parent of all module entries, so it must exist before
			// addModule can create anything.
			Attribute objClasses = new BasicAttribute("objectclass");
			objClasses.add("top");
			objClasses.add("Container");
			Attribute cn = new BasicAttribute("cn","Tasks");

			String dn=TASK_BASE+","+SEARCH_BASE;
			Attributes orig = new BasicAttributes();
			orig.put(objClasses);
			orig.put(cn);
			// Both creates share one try block, so when the Tasks entry already exists the
			// NameAlreadyBoundException jumps to the catch and the Accounts create below is not
			// attempted in that call.
			ctx.createSubcontext(dn, orig);

			objClasses = new BasicAttribute("objectclass");
			objClasses.add("top");
			objClasses.add("PDCAccount");
			cn = new BasicAttribute("cn","Accounts");
			// The Accounts container is itself a PDCAccount entry; getDefaultTaskPolicy reads it
			// and setDefaultTaskPolicy replaces its PDCTaskDN values.
			Attribute account = new BasicAttribute("PDCAccountDN", "cn=Accounts");
			Attribute desc = new BasicAttribute("description","Default Task Policy");
			Attribute pdcUser = new BasicAttribute("PDCUser","FALSE");
			dn=ACCOUNTS_BASE+","+SEARCH_BASE;
			orig = new BasicAttributes();
			orig.put(objClasses);
			orig.put(cn);
			orig.put(account);
			orig.put(pdcUser);
			orig.put(desc);
			ctx.createSubcontext(dn, orig);
		} catch(NamingException e) {
			// entries that already exist are not an error
			if (!(e instanceof NameAlreadyBoundException)){
				msg.addErrorMessage(e.getExplanation());
			}
		}
	}

	// Modules stuff
	public static void addModule(CglMessageContainer msg, iTaskProperties prop) {
		try {
			Attribute objClasses = new BasicAttribute("objectclass");
			objClasses.add("top");
			objClasses.add("PDCTask");
			Attribute cn = new BasicAttribute("cn",prop.getName());
			Attribute desc = new BasicAttribute("description",prop.getDesc());

			// The name is concatenated without DN escaping, so a comma or equals sign in it
			// changes the DN's structure.
			String dn="cn="+prop.getName()+","+TASK_BASE+","+SEARCH_BASE;
			Attributes orig = new BasicAttributes();
			orig.put(objClasses);
			orig.put(cn);
			orig.put(desc);
			// Unlike in connect, an already existing module is reported to msg as an error here.
			ctx.createSubcontext(dn, orig);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	// deletes module and tasks releted to the module
	public static void deleteModule(CglMessageContainer msg, iTaskProperties prop) {
		deleteModule(msg, prop.getName());
	}

	/**
	 * Tasks are destroyed first because an LDAP entry with children cannot be deleted, and
	 * destroySubcontext on a non-empty context fails.
	 */
	public static void deleteModule(CglMessageContainer msg, String moduleName) {
		try {
			// getTasksForModule returns an empty Vector on search failure, so the loop is skipped
			// and the module delete is still attempted, with the search error already in msg.
			Vector v = getTasksForModule(msg, moduleName);
			if ((v!=null)&&(v.size()>0)) {
				for (int i=0;i<v.size();i++) {
					iTaskProperties tp = (iTaskProperties) v.elementAt(i);
					// A fresh container per task isolates this task's outcome, since msg may
					// already hold unrelated messages from the caller.
					CglMessageContainer taskMsg = new CglMessageContainer();
					deleteTask(taskMsg, moduleName, tp);
					// Only an error from this task's delete stops the loop; it is passed on to msg.
					if (!taskMsg.isEmpty()) {
						msg.addErrorMessage(taskMsg.getMessageString());
						// Stopping here leaves the module entry and any tasks not yet processed in
						// the directory.
						return;
					}
				}
			}

			String dn="cn="+moduleName+","+TASK_BASE+","+SEARCH_BASE;
			ctx.destroySubcontext(dn);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	// one level search to find all modules
	public static Vector getModules(CglMessageContainer msg ) {

		// Returns null on a search failure, while getTasksForModule returns the Vector gathered so
		// far; callers must handle both shapes.
		Vector v = new Vector();
		try {
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			String searchBase = TASK_BASE+","+SEARCH_BASE;
			// Modules and tasks share the PDCTask class, so only the one-level scope under Tasks
			// keeps task entries out of this result.
			String filter ="(objectclass=PDCTask)";

			NamingEnumeration results = ctx.search(searchBase, filter, constraints);

			while ((results != null) && (results.hasMore())) {
				SearchResult si = (SearchResult)results.next();
				Attributes attrs = si.getAttributes();
				if (attrs == null) {
					System.out.println("No attributes");
				} else {
					iTaskProperties tp = new iTaskProperties();
					// For a multi-valued cn or description, each value overwrites the previous
					// one, so the last value returned by the directory wins.
					for (NamingEnumeration ae = attrs.getAll();ae.hasMoreElements();) {
						Attribute attr = (Attribute)ae.next();
						String attrId = attr.getID();
						for (Enumeration vals = attr.getAll();vals.hasMoreElements();) {
							String value = (String)vals.nextElement();
							if (attrId.equals("cn")) {
								tp.setName(value);
							} else if (attrId.equals("description")){
								tp.setDesc(value);
							}
						}
					}
					v.addElement(tp);
				}
			}
		} catch(NamingException e) {
			msg.addErrorMessage(e.getExplanation());
			return null;
		}

		return v;
	}

	// Tasks stuff
	public static void addTask(CglMessageContainer msg, String module, iTaskProperties prop) {
		try {
			Attribute objClasses = new BasicAttribute("objectclass");
			objClasses.add("top");
			objClasses.add("PDCTask");
			Attribute cn = new BasicAttribute("cn",prop.getName());
			Attribute desc = new BasicAttribute("description",prop.getDesc());


			// Example: task Send in module Mail gives
			// cn=Send,cn=Mail,cn=Tasks,secAuthority=Default; the module entry must already exist,
			// or the directory rejects the create because the parent is missing.
			String dn="cn="+prop.getName()+","+"cn="+module+","+TASK_BASE+","+SEARCH_BASE;


			Attributes orig = new BasicAttributes();
			orig.put(objClasses);

			orig.put(cn);
			orig.put(desc);
			ctx.createSubcontext(dn, orig);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	/**
	 * Only the task's name and the module argument form the DN; the description in prop is
	 * ignored.
	 */
	public static void deleteTask(CglMessageContainer msg, String module, iTaskProperties prop) {
		try {
			String dn="cn="+prop.getName()+","+"cn="+module+","+TASK_BASE+","+SEARCH_BASE;
			ctx.destroySubcontext(dn);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	// one level search to find tasks for a module
	public static Vector getTasksForModule(CglMessageContainer msg, String moduleName) {
		// On a failure the error goes to msg and whatever was collected before it is returned,
		// never null.
		Vector v = new Vector();
		try {
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The search base is the module entry itself, so a missing module raises
			// NameNotFoundException, which is recorded in msg.
			String searchBase = "cn="+moduleName+","+TASK_BASE+","+SEARCH_BASE;

			String filter ="(objectclass=PDCTask)";
			NamingEnumeration results = ctx.search(searchBase, filter, constraints);

			while ((results != null) && (results.hasMore())) {
				SearchResult si = (SearchResult)results.next();
				Attributes attrs = si.getAttributes();
				if (attrs == null) {
					System.out.println("No attributes");
				} else {
					iTaskProperties tp = new iTaskProperties();
					for (NamingEnumeration ae = attrs.getAll();ae.hasMoreElements();) {
						Attribute attr = (Attribute)ae.next();
						String attrId = attr.getID();
						for (Enumeration vals = attr.getAll();vals.hasMoreElements();) {
							String value = (String)vals.nextElement();
							if (attrId.equals("cn")) {
								tp.setName(value);
							}
							if (attrId.equals("description")){
								tp.setDesc(value);
							}
						}
					}
					v.addElement(tp);
				}
			}
		} catch(NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}

		return v;
	}

	// TaskedUser stuff
	public static Hashtable getTasksForUser(CglMessageContainer msg, String name) {
		// Resolution order is the user's own account entry first, then entries for the user's
		// groups, then the default policy on the Accounts container.
		System.out.println("name 1");
		// getTaskedUser returns null both when no entry exists and on other search errors, so
		// either case falls through to the group lookup.
		iTaskedUser tu = getTaskedUser(msg, name);
		if (tu!=null) {
			return tu.getModules();
		}

		System.out.println("name 2");
		Vector groups = getUserGroups(msg, name);
		System.out.println("name 3");
		Vector tasks = new Vector();

		// for every group get the list of tasks
		for (int i=0;(groups!=null)&&(i<groups.size());i++) {
			String group = (String) groups.elementAt(i);
			tu = getTaskedUser(msg, group);
			if (tu!=null) {
				tasks.addElement(tu);
			}
		}
		System.out.println("name 4");
		if (tasks.size()>0) { // disolve group level tasks
			// getMostRestrictiveTasks reads each group's table as module name mapped to a Vector
			// of task-name strings and keeps only tasks every group grants.
			return getMostRestrictiveTasks(msg, tasks);
		}
		System.out.println("name 5");
		tu = getDefaultTaskPolicy(msg);
		System.out.println("name 6");
		return tu.getModules();
	}

	//Should get called only if username could not be found on the
	//tasked user list
	protected static Vector getUserGroups(CglMessageContainer msg, String user){
		return null;
	}

	//called when the user has no entry of its own but one or more of its
	//groups are in the tasked users list
	protected static Hashtable getMostRestrictiveTasks(CglMessageContainer msg, Vector groups) {
		// Precondition: groups is non-empty, as guaranteed by the size check in getTasksForUser.
		// Example: group A has Mail [Send, Read], group B has Mail [Read], and the result is Mail
		// [Read]; modules absent from the first group never appear.
		iTaskedUser first_tu = (iTaskedUser) groups.elementAt(0);
		Hashtable first_ht = first_tu.getModules();

		// there is only one group DN so this is the best.
		if (groups.size()==1) {
			return first_ht;
		}

		// first_ht now has the tasks for the first group
		Hashtable results = new Hashtable();

		Enumeration enumeration = first_ht.keys();
		while (enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			Vector v = (Vector) first_ht.get(key);
			for (int i=0;i<v.size();i++) {
				String task = (String) v.elementAt(i);

				if (isTaskAllowed(groups, key, task)) {
					// Vectors are created lazily, so a module with no surviving tasks is left out
					// of results instead of mapping to an empty Vector.
					Vector new_v = (Vector) results.get(key);
					if (new_v==null) {
						new_v = new Vector();
					}
					new_v.addElement(task);
					results.put(key, new_v);
				}
			}
		}
		return results;
	}

	protected static boolean isTaskAllowed(Vector groups, String key, String task)
	{
		// Index 0 is skipped because it supplied the candidates; with a single group the loop does
		// not run and true is returned.
		for (int i=1;i<groups.size();i++){
			iTaskedUser tu = (iTaskedUser) groups.elementAt(i);
			Hashtable ht = tu.getModules();
			Vector v = (Vector) ht.get(key);
			// A later group lacking the module entirely denies every task in it.
			if (v==null)
				return false;

			boolean found=false;
			for (int j=0;j<v.size();j++) {
				String str = (String)v.elementAt(j);
				// Task names are compared case-sensitively, so Send and send count as different
				// tasks.
				if (str.equals(task)) {
					found =true;
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}

	/**
	 * ht maps module name to a Vector of task names; with Mail [Send] the account gets PDCTaskDN
	 * cn=Send,cn=Mail,cn=Tasks,secAuthority=Default.
	 */
	public static void addTaskedUser(CglMessageContainer msg, String userdn, String name, boolean userb, Hashtable ht) {
		try {
			Attribute objClasses = new BasicAttribute("objectclass");
			objClasses.add("top");
			objClasses.add("PDCAccount");
			Attribute cn = new BasicAttribute("cn",name);
			Attribute account = new BasicAttribute("PDCAccountDN", userdn);
			Attribute desc = new BasicAttribute("description","Tasked User");

			// Stored as TRUE or FALSE; the readers treat any value other than a case-insensitive
			// false as true.
			String isUser="FALSE";
			if (userb)
				isUser="TRUE";

			Attribute pdcUser = new BasicAttribute("PDCUser",isUser);

			// The entry is named by name while userdn only goes into PDCAccountDN, so
			// getTaskedUser and removeTaskedUser must be given name.
			String dn="cn="+name+","+ACCOUNTS_BASE+","+SEARCH_BASE;
			Attributes orig = new BasicAttributes();
			orig.put(objClasses);
			orig.put(cn);
			orig.put(account);
			orig.put(pdcUser);
			orig.put(desc);

			// deconstruct the hashtable here.
			Attribute tasks = new BasicAttribute("PDCTaskDN");
			Enumeration enumeration = ht.keys();
			while (enumeration.hasMoreElements()){
				String key = (String) enumeration.nextElement();
				Vector values = (Vector) ht.get(key);
				for (int i=0;i<values.size();i++) {
					String task = "cn="+values.elementAt(i)+","+"cn="+key+","+TASK_BASE+","+SEARCH_BASE;
					tasks.add(task);
				}
			}
			orig.put(tasks);
			// Fails with NameAlreadyBoundException if an entry with this name exists; the existing
			// entry is not updated.
			ctx.createSubcontext(dn, orig);

		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	public static void removeTaskedUser(CglMessageContainer msg, String name) {
		try {
			String dn="cn="+name+","+ACCOUNTS_BASE+","+SEARCH_BASE;
			ctx.destroySubcontext(dn);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	/**
	 * Returns every account below Accounts but not the Accounts container itself, since one-level
	 * scope excludes the base entry, so the default policy never appears here.
	 */
	public static Vector getTaskedUsers(CglMessageContainer msg){

		Vector v = new Vector();
		try {
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			String searchBase = ACCOUNTS_BASE+","+SEARCH_BASE;;
			String filter = "(objectclass=PDCAccount)";

			NamingEnumeration results = ctx.search(searchBase, filter, constraints);

			while ((results != null) && (results.hasMore())) {
				SearchResult si = (SearchResult)results.next();
				Attributes attrs = si.getAttributes();
				if (attrs == null) {
					System.out.println("No attributes");
				} else {
					iTaskedUser tu = new iTaskedUser();
					Vector tasks = new Vector();
					for (NamingEnumeration ae = attrs.getAll();ae.hasMoreElements();) {
						Attribute attr = (Attribute)ae.next();
						String attrId = attr.getID();
						for (Enumeration vals = attr.getAll();vals.hasMoreElements();) {
							String value = (String)vals.nextElement();
							if (attrId.equals("cn")) {
								tu.setCN(value);
							}
							if (attrId.equalsIgnoreCase("PDCAccountDN")) {
								tu.setDN(value);
							}
							if (attrId.equalsIgnoreCase("PDCTaskDN")) {
								// Values collected here are full task DNs, not task names.
								tasks.addElement(value);
							}
							if (attrId.equalsIgnoreCase("PDCUser")) {
								if (value.equalsIgnoreCase("false"))
									tu.setUser(false);
								else
									tu.setUser(true);
							}
						}
					}
					// set individual tasks in the tasked user here
					tu.setTasks(tasks);

					v.addElement(tu);
				}
			}
		} catch(NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}

		return v;
	}




	/**
	 * OBJECT_SCOPE reads only the named entry; if it exists but is not a PDCAccount, the filter
	 * yields no result and null is returned.
	 */
	public static iTaskedUser getTaskedUser(CglMessageContainer msg, String name){
		try {
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
			String searchBase = "cn="+name+","+ACCOUNTS_BASE+","+SEARCH_BASE;
			String filter ="(objectclass=PDCAccount)";

			NamingEnumeration results = ctx.search(searchBase, filter, constraints);

			iTaskedUser tu = new iTaskedUser();
			if ((results != null) && (results.hasMore())) {
				SearchResult si = (SearchResult)results.next();
				Attributes attrs = si.getAttributes();
				if (attrs == null) {
					System.out.println("No attributes");
					// An entry without attributes yields an empty iTaskedUser rather than null,
					// which getTasksForUser treats as a match.
					return tu;
				} else {
					Vector tasks = new Vector();
					for (NamingEnumeration ae = attrs.getAll();ae.hasMoreElements();) {
						Attribute attr = (Attribute)ae.next();
						String attrId = attr.getID();
						for (Enumeration vals = attr.getAll();vals.hasMoreElements();) {
							String value = (String)vals.nextElement();
							if (attrId.equals("cn")) {
								tu.setCN(value);
							}
							if (attrId.equalsIgnoreCase("PDCAccountDN")) {
								tu.setDN(value);
							}
							if (attrId.equalsIgnoreCase("PDCTaskDN")) {
								tasks.addElement(value);
							}
							if (attrId.equalsIgnoreCase("PDCUser")) {
								if (value.equalsIgnoreCase("false"))
									tu.setUser(false);
								else
									tu.setUser(true);
							}
						}
					}

					// set individual tasks in the tasked user here
					tu.setTasks(tasks);
					return tu;
				}
			}
		} catch(NamingException e) {
			// a missing entry is the normal "no entry for this name" case
			if (!(e instanceof NameNotFoundException)) {
				// Errors other than a missing entry are recorded, but null is still returned, so
				// callers cannot tell the cases apart without checking msg.
				msg.addErrorMessage(e.getExplanation());
			}
		}
		return null;
	}



	/**
	 * Reads the Accounts container entry itself, which connect created with the PDCAccount class,
	 * so the filter matches it.
	 */
	public static iTaskedUser getDefaultTaskPolicy(CglMessageContainer msg) {
		try {
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
			String searchBase = ACCOUNTS_BASE+","+SEARCH_BASE;
			String filter = "(objectclass=PDCAccount)";

			NamingEnumeration results = ctx.search(searchBase, filter, constraints);

			iTaskedUser tu = new iTaskedUser();
			if ((results != null) && (results.hasMore())) {
				SearchResult si = (SearchResult)results.next();
				Attributes attrs = si.getAttributes();
				// Unlike getTaskedUser, an entry without attributes falls through and yields null.
				if (attrs == null) {
					System.out.println("No attributes");
				} else {
					Vector tasks = new Vector();
					for (NamingEnumeration ae = attrs.getAll();ae.hasMoreElements();) {
						Attribute attr = (Attribute)ae.next();
						String attrId = attr.getID();
						for (Enumeration vals = attr.getAll();vals.hasMoreElements();) {
							String value = (String)vals.nextElement();
							if (attrId.equals("cn")) {
								tu.setCN(value);
							}
							if (attrId.equalsIgnoreCase("PDCAccountDN")) {
								tu.setDN(value);
							}
							if (attrId.equalsIgnoreCase("PDCTaskDN")) {
								tasks.addElement(value);
							}
							if (attrId.equalsIgnoreCase("PDCUser")) {
								if (value.equalsIgnoreCase("false"))
									tu.setUser(false);
								else
									tu.setUser(true);
							}
						}
					}

					tu.setTasks(tasks);

					return tu;
				}
			}
		} catch(NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
		return null;
	}

	/**
	 * Builds task DNs in the same format as addTaskedUser; Mail [Send, Read] yields two values
	 * under cn=Mail.
	 */
	public static void setDefaultTaskPolicy(CglMessageContainer msg, Hashtable ht) {
		Vector items = new Vector();


		Enumeration enumeration = ht.keys();
		while (enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			Vector v = (Vector) ht.get(key);
			for (int i=0;i<v.size();i++) {
				String item = (String) v.elementAt(i);
				String str = "cn="+item+",cn="+key+","+TASK_BASE+","+SEARCH_BASE;
				items.addElement(str);
			}
		}


		try {
			ModificationItem[] mods = new ModificationItem[1];
			Attribute taskAttr = new BasicAttribute("PDCTaskDN");
			for (int i=0;i<items.size();i++){
				taskAttr.add((String)(items.elementAt(i)));
			}
			// REPLACE_ATTRIBUTE discards all existing PDCTaskDN values; with an empty ht the
			// attribute has no values, and under DirContext semantics the attribute is then
			// removed.
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, taskAttr);
			String dn = ACCOUNTS_BASE+","+SEARCH_BASE;
			ctx.modifyAttributes(dn, mods);
		}catch (NamingException e) {
			msg.addErrorMessage(e.getExplanation());
		}
	}

	/**
	 * Line format is "Kind:name:unused:description", split on colons and commas, so a comma inside
	 * the description truncates it. A Module line sets the current module for the Task lines that
	 * follow. Each line's errors are printed and then cleared; a read or open failure is added to msg.
	 */
	public static void addTasks(CglMessageContainer msg, String fileName) {
		try {
			InputStream fis = new FileInputStream(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String s=null;
			// These values persist across lines, so a line without a description field reuses the
			// previous line's description.
			String desc="";
			String name="";
			// Task lines that come before any Module line use an empty module name, giving
			// cn=name,cn=,cn=Tasks,...
			String module="";
			boolean isModule=false;

			while ((s=br.readLine())!=null) {
				if (s.equals(""))
					continue;
				// StringTokenizer skips empty fields, so Task:Send::Sends yields only three
				// tokens; Sends is consumed as the unused field and desc keeps its old value.
				StringTokenizer tokenizer = new StringTokenizer(s, ":,");
				if (tokenizer.hasMoreElements()) {
					String str = tokenizer.nextToken().trim();
					// Any first field other than Module, including a misspelling, makes the line a
					// task line.
					if (str.equals("Module")) {
						isModule=true;
					}else {
						isModule=false;
					}
				}

				if (tokenizer.hasMoreElements()) {
					String str = tokenizer.nextToken().trim();
					if (isModule) {
						module = str;
					}
					name=str;
				}

				// the third field is not used
				if (tokenizer.hasMoreElements()) {
					tokenizer.nextToken();
				}

				if (tokenizer.hasMoreElements()) {
					String str = tokenizer.nextToken().trim();
					desc = str;
				}

				iTaskProperties tp = new iTaskProperties();
				tp.setName(name);
				tp.setDesc(desc);

				if (isModule) {
					addModule(msg, tp);
					// The success print relies on msg being empty when each line starts, which the
					// clearing below maintains for every line after the first.
					if (msg.isEmpty())
						System.out.println("Added Module "+name);
				} else {
					addTask(msg, module, tp);
					if (msg.isEmpty())
						System.out.println("Added task "+name+" to module "+module);
				}

				if (!msg.isEmpty()){
					System.out.println(msg.getMessageString());
					// Clearing here means per-line failures are only printed, so main still
					// reports success for a file whose every line failed.
					msg.removeAllMessages();
				}
			}
		} catch (IOException ioe) {
			msg.addErrorMessage(ioe.toString());
		}
	}

	/**
	 * options is a comma-separated list of module names; tasks are removed but the module entries
	 * stay. Errors accumulate in msg and do not stop the remaining modules.
	 */
	public static void deleteTasks(CglMessageContainer msg, String options) {
		StringTokenizer tokenizer = new StringTokenizer(options, ",");
		while(tokenizer.hasMoreElements()) {
			String token = (String)tokenizer.nextElement();
			Vector v = getTasksForModule(msg, token);
			for (int i=0;i<v.size();i++){
				iTaskProperties itask = (iTaskProperties) v.elementAt(i);
				deleteTask(msg, token, itask);
			}
		}
	}

	/**
	 * A failure in one module stops only that module's deletion; the next name is still processed.
	 */
	public static void deleteModules(CglMessageContainer msg, String options) {
		StringTokenizer tokenizer = new StringTokenizer(options, ",");
		while(tokenizer.hasMoreElements()) {
			String token = (String)tokenizer.nextElement();
			deleteModule(msg, token);
		}
	}

	/**
	 * Deletes every task under every module and keeps the module entries.
	 */
	public static void deleteAllTasks(CglMessageContainer msg) {
		Vector v = getModules(msg);
		// getModules returns null on a search failure, and that value is used directly here.
		for (int i=0;i<v.size();i++) {
			iTaskProperties itask = (iTaskProperties) v.elementAt(i);
			Vector taskv = getTasksForModule(msg, itask.getName());
			for (int j=0;j<taskv.size();j++) {
				iTaskProperties dt = (iTaskProperties) taskv.elementAt(j);
				deleteTask(msg, itask.getName(), dt);
			}
		}
	}

	/**
	 * Each module is deleted together with its tasks through deleteModule.
	 */
	public static void deleteAllModules(CglMessageContainer msg) {
		Vector v = getModules(msg);
		for (int i=0;i<v.size();i++) {
			iTaskProperties itask = (iTaskProperties) v.elementAt(i);
			deleteModule(msg, itask);
		}
	}

	static public void main (String args[]) {

		String permStrs[] = {"-h","-p","-D","-w", "addTasks","deleteTasks","deleteModules","deleteAllTasks","deleteAllModules"};

		// Every even-indexed argument must be a flag or command, assuming flag and value pairs;
		// deleteAllTasks -h host fails because host lands on index 2, so no-argument commands must
		// come last.
		for (int i=0;i<args.length;i=i+2) {
			boolean found=false;
			for (int j=0;j<permStrs.length;j++) {
				if (args[i].equals(permStrs[j])){
					found =true;
					break;
				}
			}

			if (!found) {
				System.out.println("Create/Dleete the task list");
				System.out.println("usage: JNDIContext [options] <command> <fileName>");
				System.out.println("");
				System.out.println("options :");
				System.out.println("-h host - LDAP server host name");
				System.out.println("-p port - LDAP server port number");
				System.out.println("-D user - LDAP server user DN");
				System.out.println("-w passwd - LDAP server user password");
				System.out.println("");
				System.out.println("commands :");
				System.out.println("addTasks fileName");
				System.out.println("deleteTasks with a comma separated list of module names");
				System.out.println("deleteModules with a comma separated list of module names");
				System.out.println("deleteAllTasks");
				System.out.println("deleteAllModules");
				return;
			}
		}

		String host=null;
		String port=null;
		String user=null;
		String passwd =null;

		String command = null;
		String options = null;
		boolean noOptions = false;

		// A flag or operand command given as the last argument has no value and is skipped, and
		// the null checks below then reject the run.
		for (int i=0;i<args.length;i++) {
			if (args[i].equals("-h")) {
				if (i+1<args.length) {
					i++;
					host = args[i];
				}
			} else if (args[i].equals("-p")) {
				if (i+1<args.length) {
					i++;
					port = args[i];
				}
			} else if (args[i].equals("-D")) {
				if (i+1<args.length) {
					i++;
					user = args[i];
				}
			} else if (args[i].equals("-w")) {
				if (i+1<args.length) {
					i++;
					passwd = args[i];
				}
			} else if (args[i].equals("addTasks")||
					args[i].equals("deleteTasks")||
					args[i].equals("deleteModules")) {
				if (i+1<args.length) {
					command = args[i];
					i++;
					options = args[i];
				}
			} else if (args[i].equals("deleteAllTasks")||
					args[i].equals("deleteAllModules")){
				command = args[i];
				noOptions = true;
			}
		}

		System.out.println(host+" "+port+" "+user+" "+(passwd != null ? "********" : null)+" "+command+" "+options+" "+noOptions);
		// options is required unless the command takes no operand; if several commands are given,
		// the last one parsed wins.
		if ((host==null) ||
				(port == null) ||
				(user ==null) ||
				(passwd == null) ||
				(command == null) ||
				((options==null) && (!noOptions))) {
			System.out.println("Create the task list");
			System.out.println("usage: JNDIContext [options] <command> <fileName>");
			System.out.println("");
			System.out.println("options :");
			System.out.println("-h host - LDAP server host name");
			System.out.println("-p port - LDAP server port number");
			System.out.println("-D user - LDAP server user DN");
			System.out.println("-w passwd - LDAP server user password");
			System.out.println("");
			System.out.println("commands :");
			System.out.println("addTasks fileName");
			System.out.println("deleteTasks with a comma separated list of module names");
			System.out.println("deleteModules with a comma separated list of module names");
			System.out.println("deleteAllTasks");
			System.out.println("deleteAllModules");
			return;
		}

	System.out.println("********** successfully parsed ********");
	String service = "ldap://"+host+":"+port;
	System.out.println("service "+service);
	CglMessageContainer msg = new CglMessageContainer();
	// Because connect ignores already existing containers, rerunning against an initialized
	// directory still counts as connected.
	connect(msg, service, user, passwd);

	if (!msg.isEmpty()) {
		System.out.println(msg.getMessageString());
		return;
	}
	System.out.println("Connected to LDAP service "+service+" as "+user);

	if (command.equals("addTasks")){
		addTasks(msg, options);
	}else if (command.equals("deleteTasks")) {
		deleteTasks(msg, options);
	}else if (command.equals("deleteModules")) {
		deleteModules(msg, options);
	}else if (command.equals("deleteAllTasks")) {
		deleteAllTasks(msg);
	}else if (command.equals("deleteAllModules")) {
		deleteAllModules(msg);
	}

	// Success is judged only by msg being empty, which for addTasks reflects only the file open
	// and read step.
	if (msg.isEmpty()) {
		System.out.println("command executed");
	} else {
		System.out.println("command failed executing "+msg.getMessageString());
	}

	} //end main

}//end class
