package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.jdce.rpc.Uuid;

/** AclManager contains the data used to create the GUI for a given ACL mgr type: */
class AclManager
{
	/**
	 * Built only by AclManagers. numPerms must not exceed the length of aclStrings or of the
	 * default strings.
	 */
	String name;
	int numPerms;
	AclStrings[] aclStrings;
	Uuid uuid;

	/**
	 * Each default is one character per permission, with '-' meaning the permission is not
	 * granted, in the same order as aclStrings.
	 */
	String queryDefault;
	String testDefault;
	String updateDefault;
	String deleteDefault;

  /**
  * Create a new AclManager object
  */
public AclManager(String nm, int num, AclStrings[] aclArray, Uuid id, String queryDef, String testDef, String updateDef, String deleteDef)
	{
	super();
	name = nm;
	numPerms = num;
	aclStrings = aclArray;
	uuid = id;

	queryDefault = queryDef;
	testDefault = testDef;
	updateDefault = updateDef;
	deleteDefault = deleteDef;
	}
}
