/*
 * Loads registry principals, groups, organizations and attribute schema for one cell, and hands
 * each result to a LoadThreadListener. A caller builds the loader and may set names, data or
 * threaded mode. It then calls load with an OR of the flag constants. work() runs each selected
 * loader in a fixed order and then calls threadDone. Errors are not thrown. They are formatted
 * into msgObj, which threadDone delivers, so a failing loader does not stop the later ones. Most
 * loops also check threadContinue() before each item.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;
import com.syrerio.cmgr.jdce.sec.SecERA;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.io.IOException;
import java.util.Vector;

class LoadThread extends CglThread {
	CglContainer cglc;
	SecRgy secRgy;
	LoadThreadListener listener;
	/**
	 * An opaque value held for callers through setData and getData. Nothing in this class reads
	 * it.
	 */
	Object data;
	/**
	 * These are bit flags that can be OR-ed together. work() tests each of them, so a new
	 * flag needs a matching test there too.
	 */
	static final int ALLPRINCIPALS = 1;
	static final int QUICKLOADPRINCIPALS = 2;
	static final int ALLGROUPS = 4;
	static final int ALLORGS = 8;
	static final int ALLSCHEMA = 0x10;
	static final int GROUPMEMBERS = 0x20;
	static final int ORGMEMBERS = 0x40;
	static final int PRINCIPALLIST = 0x80;
	static final int GROUPLIST = 256;
	static final int ORGLIST = 512;
	static final int PRINCS_IN_DIR = 1024;
	/**
	 * These are positions in loadNames, not flags. With GROUPMEMBERS and ORGMEMBERS set together,
	 * loadNames[0] names the group and loadNames[1] names the organization.
	 */
	static final int GROUPINDEX = 0;
	static final int ORGINDEX = 1;
	/**
	 * Set by load(). For example, ALLGROUPS | GROUPMEMBERS gives 4 | 0x20 = 36.
	 */
	int loadType = 0;
	boolean loadAccountInfo = false;
	String[] loadNames;
	Vector resultList = new Vector();
	/**
	 * True by default, so load() calls start() unless setThreaded(false) was called.
	 */
	boolean threaded = true;
	/**
	 * Collects the messages of every loader in one run, and is passed to threadDone at the end.
	 */
	CglMessageContainer msgObj = new CglMessageContainer();
	static Class loadThreadClass;

	static {
		try {
			// Reads this class's resource file when the class is initialised. An IOException is
			// ignored.
			ResourceFile.readFile(
					loadThreadClass == null ? (loadThreadClass =
							classForName("com.syrerio.cmgr.techMgr.dce.sec.LoadThread"))
							: loadThreadClass);
		} catch (IOException ioe) {
		}
	}

	LoadThread(CglContainer obj, SecRgy secRgy,
			LoadThreadListener listener) {
		super(obj);
		// Prefixes the name that getName() returns with "Load".
		setName("Load" + getName());
		cglc = obj;
		this.secRgy = secRgy;
		this.listener = listener;
	}

	LoadThread(CglContainer obj, SecRgy secRgy,
			LoadThreadListener listener, Object data) {
		super(obj);
		setName("Load" + getName());
		cglc = obj;
		this.secRgy = secRgy;
		this.listener = listener;
		this.data = data;
	}

	void setThreaded(boolean flag) {
		threaded = flag;
	}

	void setData(Object obj) {
		data = obj;
	}

	Object getData() {
		return data;
	}

	void setLoadNames(String[] names) {
		loadNames = names;
	}

	public void load(int loadType) {
		load(loadType, loadNames);
	}

	/**
	 * load(int) passes the current loadNames back in, so names from setLoadNames survive. Every
	 * flag except ALLPRINCIPALS, QUICKLOADPRINCIPALS, ALLGROUPS, ALLORGS and ALLSCHEMA reads
	 * loadNames, so it must be non-null and long enough for those flags.
	 */
	public void load(int loadType, String[] loadNames) {
		this.loadType = loadType;
		this.loadNames = loadNames;
		// When not threaded, work() runs on the caller's thread, so threadDone fires before load
		// returns.
		if (threaded)
			start();
		else
			work();
	}

	/**
	 * The order is fixed whatever order the bits were OR-ed in. With loadType 36, loadAllGroups
	 * runs first, then loadGroupMembers, then threadDone.
	 */
	public void work() {
		if ((loadType & ALLPRINCIPALS) != 0)
			loadAllPrincipals();
		if ((loadType & QUICKLOADPRINCIPALS) != 0)
			quickLoadPrincipals();
		if ((loadType & ALLGROUPS) != 0)
			loadAllGroups();
		if ((loadType & ALLORGS) != 0)
			loadAllOrgs();
		if ((loadType & ALLSCHEMA) != 0)
			loadAllSchema();
		if ((loadType & GROUPMEMBERS) != 0)
			loadGroupMembers();
		if ((loadType & ORGMEMBERS) != 0)
			loadOrgMembers();
		if ((loadType & PRINCIPALLIST) != 0)
			loadPrincipals();
		if ((loadType & GROUPLIST) != 0)
			loadGroups();
		if ((loadType & ORGLIST) != 0)
			loadOrgs();
		if ((loadType & PRINCS_IN_DIR) != 0)
			loadPrincipalsInDir();
		// Called once per run, even when every loader failed. The failures are in msgObj.
		listener.threadDone(msgObj, this);
	}

	void stopIt() {
		abort();
	}

	public void loadAllPrincipals() {
		String str = null;
		RgyPrincipalList principalList = null;
		try {
			principalList = new RgyPrincipalList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "princListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		RgyPrincipal principal = null;
		try {
			// The loop ends on a null item or when threadContinue() is false. A DceException from
			// next() or from objectFound leaves the loop.
			while ((principal = (RgyPrincipal) principalList.next()) != null && threadContinue())
				listener.objectFound(principal, secRgy.cellName(), this);
		} catch (DceException de) {
			// Status 0x17122079 ends the loop without a message. Any other status prints a stack
			// trace and is recorded.
			if (de.getStatus() != 0x17122079) {
				de.printStackTrace();
				str = DceError.formatErrStr(cglc, "nextPrincErr", de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	/**
	 * Reports principals by walking each organization's member list. The items passed on are
	 * member_list.index(i) values and are not wrapped as RgyPrincipal. Nothing removes duplicates,
	 * so a principal in several organizations is reported once per organization. This loop does
	 * not check threadContinue().
	 */
	private void quickLoadPrincipals() {
		String str = null;
		RgyOrgList orgList = null;
		try {
			orgList = new RgyOrgList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "orgListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		RgyOrganization org = null;
		try {
			while ((org = (RgyOrganization) orgList.next()) != null) {
				SecRgyMemberListT member_list = org.getMembers();
				for (int i = 0; i < member_list.numEntries(); i++) {
					listener.objectFound(member_list.index(i), secRgy.cellName(), this);
				}
			}
		} catch (DceException de) {
			if (de.getStatus() != 0x17122079) {
				str = DceError.formatErrStr(cglc, "nextPrincErr", de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	public void loadAllGroups() {
		String str = null;
		RgyGroupList gList = null;
		try {
			gList = new RgyGroupList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "groupListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		RgyGroup g = null;
		try {
			while ((g = (RgyGroup) gList.next()) != null && threadContinue())
				listener.objectFound(g, secRgy.cellName(), this);
		} catch (DceException de) {
			if (de.getStatus() != 0x17122079) {
				str = DceError.formatErrStr(cglc, "nextGroupErr", de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	public void loadAllOrgs() {
		String str = null;
		RgyOrgList oList = null;
		try {
			oList = new RgyOrgList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "orgListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		RgyOrganization o = null;
		try {
			while ((o = (RgyOrganization) oList.next()) != null && threadContinue())
				listener.objectFound(o, secRgy.cellName(), this);
		} catch (DceException de) {
			if (de.getStatus() != 0x17122079) {
				str = DceError.formatErrStr(cglc, "nextOrgErr", de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	/**
	 * str holds the error key for the step in progress. It is "groupNotFoundErr" while the group
	 * is constructed and "nextPrincErr" once members are read, so the message shows which step
	 * failed.
	 */
	public void loadGroupMembers() {
		String str = "";
		RgyGroup group = null;
		String name = loadNames[GROUPINDEX];
		try {
			str = "groupNotFoundErr";
			group = new RgyGroup(secRgy, name);
			str = "nextPrincErr";
			SecRgyMemberListT memberList = group.getMembers();
			int num = memberList.numEntries();
			for (int i = 0; i < num; i++)
				listener.objectFound(new RgyPrincipal(secRgy, memberList.index(i)), secRgy.cellName(), this);
		} catch (DceException de) {
			// Status 0x1712207a calls objectNotFound with ObjectCntl.GROUP and records a message
			// that names the group. Other statuses, except 0x17122079, are recorded without the
			// name.
			if (de.getStatus() == 0x1712207a) {
				listener.objectNotFound(name, secRgy.cellName(), ObjectCntl.GROUP);
				str = DceError.formatErrStr(cglc, str, name, de);
				msgObj.addExceptionMessage(str, de);
			} else {
				if (de.getStatus() != 0x17122079) {
					str = DceError.formatErrStr(cglc, str, de);
					msgObj.addExceptionMessage(str, de);
				}
			}
		}
	}

	/**
	 * Mirrors loadGroupMembers, but uses loadNames[ORGINDEX] and reports a missing name as
	 * ObjectCntl.ORG.
	 */
	public void loadOrgMembers() {
		String str = "";
		RgyOrganization org = null;
		String name = loadNames[ORGINDEX];
		try {
			str = "orgNotFoundErr";
			org = new RgyOrganization(secRgy, name);
			str = "nextPrincErr";
			SecRgyMemberListT memberList = org.getMembers();
			int num = memberList.numEntries();
			for (int i = 0; i < num; i++)
				listener.objectFound(new RgyPrincipal(secRgy, memberList.index(i)), secRgy.cellName(), this);
		} catch (DceException de) {
			if (de.getStatus() == 0x1712207a) {
				listener.objectNotFound(name, secRgy.cellName(), ObjectCntl.ORG);
				str = DceError.formatErrStr(cglc, str, name, de);
				msgObj.addExceptionMessage(str, de);
			} else {
				if (de.getStatus() != 0x17122079) {
					str = DceError.formatErrStr(cglc, str, de);
					msgObj.addExceptionMessage(str, de);
				}
			}
		}
	}

	/**
	 * Looks up each name in loadNames. A failed lookup records a message with that name and the
	 * loop goes on with the next name.
	 */
	public void loadGroups() {
		String str = null;
		RgyGroup g = null;
		RgyGroupList gList = null;
		try {
			gList = new RgyGroupList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "groupListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		String name = null;
		for (int i = 0; i < loadNames.length && threadContinue(); i++) {
			name = loadNames[i];
			try {
				g = (RgyGroup) gList.index(name);
				listener.objectFound(g, secRgy.cellName(), this);
			} catch (DceException de) {
				str = DceError.formatErrStr(cglc, "groupNotFoundErr", name, de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	public void loadPrincipalsInDir() {
		String str = null;
		RgyPrincipalList principalList = null;
		try {
			principalList = new RgyPrincipalList(secRgy);
		} catch (JdceException je) {
			str = DceError.formatErrStr(cglc, "princListErr", je);
			msgObj.addExceptionMessage(str, je);
			return;
		}
		RgyPrincipal principal = null;
		// Only loadNames[0] is used, and it is passed to next() as a filter.
		String nameFilter = loadNames[0];
		try {
			while ((principal = (RgyPrincipal) principalList.next(nameFilter)) != null && threadContinue())
				listener.objectFound(principal, secRgy.cellName(), this);
		} catch (DceException de) {
			if (de.getStatus() != 0x17122079) {
				str = DceError.formatErrStr(cglc, "nextPrincErr", de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	/**
	 * Same per-name pattern as loadGroups, for principals, with the key "prinNotFoundErr".
	 */
	public void loadPrincipals() {
		String str = null;
		RgyPrincipal p = null;
		RgyPrincipalList principalList = null;
		try {
			principalList = new RgyPrincipalList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "princListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		String name = null;
		for (int i = 0; i < loadNames.length && threadContinue(); i++) {
			name = loadNames[i];
			try {
				p = (RgyPrincipal) principalList.index(name);
				listener.objectFound(p, secRgy.cellName(), this);
			} catch (DceException de) {
				str = DceError.formatErrStr(cglc, "prinNotFoundErr", name, de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	/**
	 * Same per-name pattern as loadGroups, for organizations, with the key "orgNotFoundErr".
	 */
	public void loadOrgs() {
		String str = null;
		RgyOrganization o = null;
		RgyOrgList oList = null;
		try {
			oList = new RgyOrgList(secRgy);
		} catch (JdceException e) {
			str = DceError.formatErrStr(cglc, "orgListErr", e);
			msgObj.addExceptionMessage(str, e);
			return;
		}
		String name = null;
		for (int i = 0; i < loadNames.length && threadContinue(); i++) {
			name = loadNames[i];
			try {
				o = (RgyOrganization) oList.index(name);
				listener.objectFound(o, secRgy.cellName(), this);
			} catch (DceException de) {
				str = DceError.formatErrStr(cglc, "orgNotFoundErr", name, de);
				msgObj.addExceptionMessage(str, de);
			}
		}
	}

	public void loadAllSchema() {
		SecERA secERA = new SecERA(secRgy);
		Vector schemas = null;
		try {
			// If the schema list cannot be fetched, a message is recorded and nothing is reported.
			schemas = secERA.listAllSchema();
		} catch (DceException de) {
			String str = DceError.formatErrStr(cglc, "schemaListErr", de);
			msgObj.addExceptionMessage(str, de);
			return;
		}
		Vector tVector = new Vector();
		SecAttrSchemaEntry entry = null;
		try {
			// A DceException thrown by objectFound stops reporting and records no message.
			for (int i = 0; i < schemas.size(); i++) {
				entry = (SecAttrSchemaEntry) schemas.elementAt(i);
				listener.objectFound(entry, secRgy.cellName(), this);
			}

		} catch (DceException de) {
			return;
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so the static initializer needs no
	 * checked handler.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
