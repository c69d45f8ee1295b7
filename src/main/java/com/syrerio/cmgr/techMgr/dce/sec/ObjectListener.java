/*
 * Told after an object in a cell is added, removed or edited.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

interface ObjectListener {

	void objectAdded(Object obj, String cellName);
	void objectRemoved(String name, int type, String cellName);
	void objectEdited(String oldName, Object object, String cellName);
}
