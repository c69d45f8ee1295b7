/*
 * Lists the groups a named principal belongs to into a ListDialog on a CglThread. work() fetches
 * the RgyPrincipal by name from the SecRgy, reads its group membership list and adds the entries
 * to the dialog in batches of up to 100. Each of the two registry steps has its own exception
 * dialog. Every exit path resets the label to the user's-groups text with the name filled in.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.util.Vector;

class LoadUserMemThread

extends CglThread
{

String userName;
ListDialog parent = null;
SecRgy secRgy;


public LoadUserMemThread(String name, ListDialog parent, SecRgy secRgy)
{

	userName = name;
	this.parent = parent;
	this.secRgy = secRgy;
}


public void work() 
{
	Vector ancestors = parent.getParentList();

	RgyPrincipal prin = null;
	SecRgyMemberListT list = null;

	parent.setLabel(ResourceFile.getParameterizedString(
		ancestors,
		"getUsersGrpsStr",
		userName,
		"getUsersGrpsStr %s"));


	try
	{
		prin = new RgyPrincipal(secRgy, userName);
	}
	catch (DceException e)
	{
		CglMessageDialog.getExceptionDialog(
			parent, 
			"Error retrieving principal: " + userName + "\n" +
			e.getDceDescription(), e);

		parent.setLabel(ResourceFile.getParameterizedString(
			ancestors,
			"usersGrpsStr",
			userName,
			"usersGrpsStr %s"));

		return;
	}
	

	try
	{
		list =  prin.getGroupMembershipList();
	}
	catch(DceException e)
	{
		CglMessageDialog.getExceptionDialog(
			parent, 
			"Error getting the principals membership: \n" +
			 e.getDceDescription(), e);

		parent.setLabel(ResourceFile.getParameterizedString(
			ancestors,
			"usersGrpsStr",
			userName,
			"usersGrpsStr %s"));
 
		return;
	}
	
 
	Vector v = new Vector(100);
 
 
 
	// With exactly 100 entries the batch is sent inside the loop, and the addItems call after the
	// loop gets an empty vector.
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
		"usersGrpsStr",
		userName,
		"usersGrpsStr %s"));
}
}
