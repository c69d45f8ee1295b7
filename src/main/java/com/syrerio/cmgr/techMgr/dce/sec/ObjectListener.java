package com.syrerio.cmgr.techMgr.dce.sec;

interface ObjectListener {

	void objectAdded(Object obj, String cellName);
	void objectRemoved(String name, int type, String cellName);
	/**
	 * The first argument is named uuid here, while ObjectCntl.editObject names it oldName.
	 */
	void objectEdited(String uuid, Object object, String cellName);
}
