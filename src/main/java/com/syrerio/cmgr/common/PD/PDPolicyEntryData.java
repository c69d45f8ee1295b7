package com.syrerio.cmgr.common.PD;

import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;

import java.io.Serializable;

/**
 * This class is the policy data.
 *
 * @see com.syrerio.cmgr.common.PD.PDPermissionData
 * @see com.syrerio.cmgr.common.PD.PDPopData
 * @see com.syrerio.cmgr.common.PD.PDProtectedData
 */

public class PDPolicyEntryData implements PDData, Serializable
{
  /**
   * Every accessor below reads aclEntry, so it must be non-null before they are called.
   */
  PDAclEntry aclEntry = null;
  /**
   * The acl that owns the entry is kept only so it can be returned; no method here uses it.
   */
  PDAcl acl = null;

  /**
  * This is the constructor.
  * @param aclEntry the PDAclEntry.
  * @param acl the acl for the acl entry.
  */
  public PDPolicyEntryData( PDAclEntry aclEntry, PDAcl acl )
  {
    this.aclEntry = aclEntry;
	this.acl = acl;
  }
 
  /**
  * This sets the acl entry.
  * @param aclEntry the aclEntry PDAclEntry.
  */
  public void setEntry(PDAclEntry aclEntry)
  {
    this.aclEntry = aclEntry;
  }
 
  /**
  * This gets the policy's aclEntry.
  * @return The aclEntry PDAclEntry.
  */
  public PDAclEntry getEntry()
  {
    return aclEntry;
  }
 
  /**
  * This sets the acl.
  * @param acl the PDAcl.
  */
  public void setAcl(PDAcl acl)
  {
    this.acl = acl;
  }
 
  /**
  * This gets the policy's acl.
  * @return The acl PDAcl.
  */
  public PDAcl getAcl()
  {
    return( acl );
  }

	/**
   * This method returns the entry type.
   * @return the entry type.
   */
	public int getType()
	{
		return( aclEntry.getType() );
	}
	
	/**
   * This method returns the object's action permissions string.
   * @return object's action permissions string.
   */
	public String getPermString()
	{
		return( aclEntry.getActions() );
	}
	
	/**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName()
	{
		// A null entry id is returned as an empty string, so callers never get null from this
		// method or from getFullName.
		String entry = aclEntry.getEntryId();
		if( entry == null )
			entry = "";
	
		return( entry );
	}

	/**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName()
	{
		String entry = aclEntry.getEntryId();
		if( entry == null )
			entry = "";
	
		return( entry );
	}
}
