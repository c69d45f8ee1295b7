/*
 * Serializable holder for an open item's kind (one of the static ints) and name, plus vectors of
 * open items, orgs, groups and principals.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import java.io.Serializable;
import java.util.Vector;

class SaveLoadInfo implements Serializable {
	static int NONE = 0;
	static int ORG = 1;
	static int GROUP = 2;
	static int PRINCITEM = 3;
	static int SCHEMAITEM = 4;

	int openItemType;
	String openItemName;
	Vector openItems = new Vector();
	Vector orgs = new Vector();
	Vector groups = new Vector();
	Vector principals = new Vector();
};
