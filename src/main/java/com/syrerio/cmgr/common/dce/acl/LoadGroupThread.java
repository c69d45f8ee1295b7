/*
 * Lists every group in the registry into a ListDialog on a CglThread. work() builds an
 * RgyGroupList from the SecRgy, walks it with next() and hands the group names to the dialog in
 * batches of up to 100. The walk ends either when next() returns null or when it throws the
 * end-of-list status, and both fall through to the final flush. Any other failure shows an
 * exception dialog and restores the select-groups label.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.PgoList;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.util.Vector;

public class LoadGroupThread

extends CglThread
{

ListDialog parent = null;
SecRgy secRgy;

public LoadGroupThread(ListDialog parent, SecRgy secRgy)
{
	this.parent = parent;
	this.secRgy = secRgy;
}


public void work() 
{

	Vector ancestors = parent.getParentList();

	RgyGroupList groupList = null;

	parent.setLabel(ResourceFile.getString(ancestors, "getGroupsStr"));

	try
	{
		groupList = new RgyGroupList(secRgy);
	}
	catch (JdceException e)
	{
		CglMessageDialog.getExceptionDialog(parent, 
			"SecRgy() ERROR: " + ((DceException) e).getStatus() + "\n" + ((DceException) e).getDceDescription(), e);

		parent.setLabel(ResourceFile.getString(ancestors, "selectGroupsStr"));
		return;
	}


	PgoItem item;
	Vector v = new Vector(100);

	try 
	{
		while ( ( item = (RgyGroup) ((PgoList)groupList).next() ) != null)
		{
			v.addElement(item.getName());
 
			if(v.size() == 100)
			{
				parent.addItems(v);
				v.removeAllElements();
			}
		}
	}
	catch (DceException e)
	{
		// any status other than the end-of-list status is an error
		if(e.getStatus() != 387063929L) 
		{
			CglMessageDialog.getExceptionDialog(parent, 
			"next() Group ERROR: " + e.getStatus() + "\n" + e.getDceDescription(), e);

			parent.setLabel(ResourceFile.getString(ancestors, "selectGroupsStr"));
			return;
		}
	}
 
	// Flushes the partial batch left after the loop, which may be empty. For example, 130 groups
	// give one call of 100 inside the loop and 30 here.
	parent.addItems(v);
	parent.setLabel(ResourceFile.getString(ancestors, "selectGroupsStr"));
}
}
