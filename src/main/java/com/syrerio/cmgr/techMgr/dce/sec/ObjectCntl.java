/*
 * Accepts add, edit and remove requests for registry objects in a named cell.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

interface ObjectCntl {
	/**
	 * These are type codes.
	 */
	int PRINCIPAL = 10;
	int GROUP = 11;
	int ORG = 12;
	int SCHEMA = 13;

	void addObject(Object obj, String cellName);

	void editObject(String oldName, Object obj, String cellName);

	void removeObject(String name, int type, String cellName);
}
