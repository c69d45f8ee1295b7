/*
 * Represents a registry organization as a SecurityItem, optionally holding the RgyOrganization
 * object, and gives it a full name built from its cell and its name.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.jdce.sec.RgyOrganization;

import java.util.Vector;

class OrgItem extends SecurityItem
{
	Vector members = null; // TBD - should split users / groups / orgs?
	
	public OrgItem(String orgName, String cellName)
	{
		super(orgName, null, cellName);
		init();
	}


	public OrgItem(RgyOrganization org, String cellName)
	{
		super(org.getName(), org, cellName);
		init();
	}


	private void init()
	{
		// For cell "mycell" and name "eng" this gives "mycell/sec/org/eng".
		fullName = new StringBuffer().append(cellName)
		   .append("/sec/org/")
		   .append(name).toString();
		objType = 1073743872;
	}


	/**
	 * Replaces the held organization, then refreshes the name, the outline text and the item
	 * display from it, in that order.
	 */
	public void setInfo(RgyOrganization org)
	{
		this.setData(org);
		this.setName(org.getName());
		this.outline.setString(org.getName());
		this.update();
	}	
}
