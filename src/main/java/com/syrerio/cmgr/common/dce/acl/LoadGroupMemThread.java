/*
 * Fills a ListDialog with the members of one named group on a CglThread, whose work() does the
 * job. It looks up the group through the given SecRgy, reads its member list, and passes the
 * entries to the dialog in batches of up to 100. The label shows the loading text while it runs.
 * It is set back to the group-members text on every exit: a failed group lookup, a failed member
 * read, or all members added.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.util.Vector;

class LoadGroupMemThread

extends CglThread
{

String groupName;
ListDialog parent = null;
SecRgy secRgy = null;


public LoadGroupMemThread(String name, ListDialog parent, SecRgy secRgy)
{
	groupName = name;
	this.parent = parent;
	this.secRgy = secRgy;
}


public void work() 
{
	Vector ancestors = parent.getParentList();

	parent.setLabel(ResourceFile.getParameterizedString(
		ancestors,
		"getGroupMemsStr",
		groupName,
		"getGroupMemsStr %s"));

	RgyGroup group = null;
	SecRgyMemberListT list = null;


	try
	{
		group = new RgyGroup(secRgy, groupName);
	}
	catch(DceException e)
	{
		CglMessageDialog.getExceptionDialog(parent, 
			"RgyGroup ERROR: " + e.getStatus() + "\n" + e.getDceDescription(), e);

		parent.setLabel(ResourceFile.getParameterizedString(
			ancestors,
			"groupMemsStr",
			groupName,
			"groupMemsStr %s"));

		// Returning here leaves the dialog's list as it was, since no items have been added yet.
		return;
	}


	try
	{
		list = ((PgoItemSet)group).getMembers();
	
	}
	catch(DceException e)
	{
		CglMessageDialog.getExceptionDialog(parent, 
			"Group getMembers ERROR: " + e.getStatus() + "\n" + e.getDceDescription(), e);

		parent.setLabel(ResourceFile.getParameterizedString(
			ancestors,
			"groupMemsStr",
			groupName,
			"groupMemsStr %s"));

		return;
	}


	Vector v = new Vector(100);


	// For example, with 250 members addItems is called at 100 and at 200, and the call after the
	// loop adds the last 50. With 0 or exactly 200 members, that final call passes an empty
	// vector.
	for(int i = 0; i < list.numEntries(); i++) 
	{
		v.addElement(list.index(i));
 
		if(v.size() == 100)
		{
			parent.addItems(v);
			v.removeAllElements();
		}
	}
 
	parent.addItems(v);
	parent.setLabel(ResourceFile.getParameterizedString(
		ancestors,
		"groupMemsStr",
		groupName,
		"groupMemsStr %s"));
}
}
