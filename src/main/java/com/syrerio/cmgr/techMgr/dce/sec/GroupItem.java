package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyGroup;

import java.util.Vector;

/*
 * object class for caching information for items in the root window.
 */
class GroupItem extends SecurityItem
{
	Vector	members = null;

	public GroupItem(String name, String cellName)
	{
		super(name, null, cellName);
		init();
	}

	public GroupItem(RgyGroup group, String cellName)
	{
		super(group.getName(), group, cellName);
		init();
	}

	private void init()
	{
		// Full name is cell name + "/sec/group/" + name, the ACL object path also used by
		// GroupEditDialog.
		StringBuffer fullNamesb = new StringBuffer();
		fullNamesb.append(this.cellName);
		fullNamesb.append("/sec/group/");
		fullNamesb.append(this.name);
		this.fullName =	fullNamesb.toString();
		// 1073741856: ACL object type of a group
		this.objType  =	1073741856;
	}
	/** Changes the data stored in the item. */
	public void setInfo(RgyGroup	group)
	{
		// The outline label is renamed as well, so the tree shows the group's new name after a
		// rename.
		setData(group);
		setName(group.getName());
		outline.setString(group.getName());
		update();

	}
}
