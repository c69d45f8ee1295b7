/*
 * Keeps a process-wide cache of per-cell registry sessions in a static Vector, one Data entry per
 * cell name, and returns that cell's login context and registry objects. Login adds an entry keyed
 * by the context's domain, or logs in the existing one again. update only refreshes an entry that
 * already exists, and Logout removes entries by cell name. Every getter finds the cell through
 * findData and returns null when there is no entry, so a cell's Login must run before its lookups
 * return anything.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyAcctBrowser;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;
import com.syrerio.cmgr.jdce.sec.SecERA;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.util.Vector;

/**
 * DCE Cell method class
 *
 * @see        Data
 */
public class SecRgyList {

	//--- Member Variables ---//
	private static Vector cellList = new Vector();


public SecRgyList() {
}
/**
 * The key is context.getDomain(), so later lookups must pass that same string as the cell name.
 */
public static void Login(LoginContext context) {
	// Get list entry for this cell
	Data data = findData(context.getDomain());
	// Create entry if not found
	if (data == null) {
		data = new Data(context);
		cellList.addElement(data);
	}
	// Otherwise login/update
	else
		data.login(context);
}
/**
 * Unlike Login, this never creates an entry: a cell that is not yet logged in is left untouched.
 */
public static void update(LoginContext context) {
	// Get list entry for this cell
	Data data = findData(context.getDomain());
	// Update login if found
	if (data != null)
		data.login(context);
}
/**
 * Entries are matched by their cellName field with equals, the same test findData uses.
 */
public static void Logout(String cellName) {
	// Get list entry for this cell
	for (int i=0; i<cellList.size(); i++) {
		Data d = (Data)cellList.elementAt(i);
		if (d.cellName.equals(cellName)) {
			cellList.removeElement(d);
		}
	}
}
public static LoginContext getLoginContext(String cellName) {
	Data d = findData(cellName);
	if (d != null)
		return d.getLoginContext();
	else
		return null;
}
public static SecRgy getSecRgy(String cellName) {
	Data d = findData(cellName);
	if (d != null)
		return d.getSecRgy();
	else
		return null;
}
/**
 * This getter and the other list getters can throw the declared exceptions from the Data entry; an
 * unknown cell returns null without throwing.
 */
public static RgyGroupList getRgyGroupList(String cellName) throws DceException, JdceException {
	Data d = findData(cellName);
	if (d != null)
		return d.getRgyGroupList();
	else
		return null;
}
public static RgyOrgList getRgyOrgList(String cellName) throws DceException, JdceException {
	Data d = findData(cellName);
	if (d != null)
		return d.getRgyOrgList();
	else
		return null;
}
public static RgyPrincipalList getRgyPrincipalList(String cellName) throws DceException, JdceException {
	Data d = findData(cellName);
	if (d != null)
		return d.getRgyPrincList();
	else
		return null;
}
public static RgyAcctBrowser getRgyAcctBrowser(String cellName) {
	Data d = findData(cellName);
	if (d != null)
		return d.getRgyAcctBrowser();
	else
		return null;
}
public static SecERA getSecERA(String cellName) throws DceException {
	Data d = findData(cellName);
	if (d != null)
		return d.getSecERA();
	else
		return null;
}
/**
 * Linear search that returns the first entry whose name is equal; a null cellName argument never
 * matches, so null is returned.
 */
private static Data findData(String cellName) {
	// Get list entry for this cell
	for (int i=0; i<cellList.size(); i++) {
		Data d = (Data)cellList.elementAt(i);
		if (d.cellName.equals(cellName)) {
			return d;
		}
	}
	return null;
}
}
