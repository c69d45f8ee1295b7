package com.syrerio.cmgr.common.PD;

import com.syrerio.pdlib.admin.PDAcl;

import java.io.Serializable;

/**
 * This class is the policy data.
 *
 * @see com.syrerio.cmgr.common.PD.PDPermissionData
 * @see com.syrerio.cmgr.common.PD.PDPopData
 * @see com.syrerio.cmgr.common.PD.PDProtectedData
 */

public class PDPolicyData implements PDData, Serializable
{
  /**
   * getName and getFullName both read this field, so a null acl makes them throw.
   */
  protected PDAcl acl = null;

  /**
  * This is the constructor.
  * @param acl The policy acl for this policy.
  */
  public PDPolicyData(PDAcl acl)
  {
    this.acl = acl;
  }
 
  /**
  * This sets the acl.
  * @param acl The acl that is used.
  */
  public void setAcl(PDAcl acl)
  {
    this.acl = acl;
  }
 
  /**
  * This gets the policy's acl.
  * @return The acl.
  */
  public PDAcl getAcl()
  {
    return acl;
  }

	/**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName()
	{
		// An acl has only an id, so the name and the full name are the same string.
		return( acl.getId() );
	}

	/**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName()
	{
		return( acl.getId() );
	}
}
