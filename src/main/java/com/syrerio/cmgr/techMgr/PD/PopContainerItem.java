/*
 * Container tree item with no data that allows children, and empties the PopFunctions list on each
 * refresh.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.pdlib.admin.PDException;

public class PopContainerItem extends PDItem {


	public PopContainerItem(String name) {
		super(null, name);
		this.setChildrenAllowed(true);
	}//PopContainerItem

	public void refresh() throws PDException {
		// The list is cleared before the inherited refresh runs, so that refresh starts from an
		// empty list.
		PopFunctions.clearList();
		super.refresh();
	}//refresh
}
