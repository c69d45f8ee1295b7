package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

/**
	This interface identifies an item as deletable.
*/

interface DeletableInterface {}
