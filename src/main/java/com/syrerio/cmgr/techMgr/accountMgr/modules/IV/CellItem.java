package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.common.auth.LoginContext;

import java.util.Vector;

/**
 * This class represents a domain level item in the tree control.
 */
public class CellItem extends SecurityItem
{
	/**
	 * The login context of the domain.
	 */
	LoginContext context;

	/**
	 * Constructor
	 */
	public CellItem(LoginContext c) {
		// The domain name serves as both the first and second constructor arguments, so a null
		// context fails here before any field is set.
		super(c.getDomain(), c.getDomain());
		this.context = c;
		this.setChildrenAllowed(true);
	}

	/**
	 * This method is intentionally empty as no PD object
	 * maps to this item.
	 */
	public void loadPDObject(CglMessageContainer msgObj) { }

	/**
	 * Refreshes each child item for as long as the thread may continue.
	 * @param thread the thread that is doing the work
	 */
	public void refresh(LoadThread thread)
	{
		Vector children = getChildren();
		if (children != null && children.size() > 0) {
			// The continue check runs before each child, so a stopped thread leaves the remaining
			// children unrefreshed; every child must be a ParentItem or the cast fails.
			for (int i = 0; thread.threadContinue() && i < children.size(); i++) {
				ParentItem child = (ParentItem) children.elementAt(i);
				child.refresh(thread);
			}
		}
	}

}
