package com.syrerio.cmgr.common.PD;

import com.syrerio.pdlib.admin.PDAction;

import java.io.Serializable;

/**
 * This class is the base level class for the PD Permission Data.
 *
 * @see com.syrerio.cmgr.common.PD.PDPolicyData
 * @see com.syrerio.cmgr.common.PD.PDPopData
 * @see com.syrerio.cmgr.common.PD.PDProtectedData
 */

public class PDPermissionData implements PDData, Serializable
{
  /**
   * Can be null if null was passed in; getName and getFullName would then throw
   * NullPointerException.
   */
  protected PDAction action = null;
  public static final int ALLOW =0;
  public static final int  DENY = 1;

  /**
   * Defaults to ALLOW; setPermissionType stores any int without checking it against ALLOW or DENY.
   */
  protected int permType = ALLOW;

  /**
  * This is the constructor.
  * @param action The action for this permission.
  */
  public PDPermissionData(PDAction action)
  {
    this.action = action;
  }
 
  /**
  * This sets the permission.
  * @param action The permission that is used.
  */
  public void setPermission(PDAction action)
  {
    this.action = action;
  }
 
  /**
  * This gets the permission.
  * @return The permission.
  */
  public PDAction getPermission()
  {
    return action;
  }

  /**
   * This sets the permission type.
   * PDPermissionData.ALLOW or PDPermissionData.DENY
   * @param type the permission type.
   */
  public void setPermissionType( int type )
  {
	this.permType = type;
  }

  /**
   * This gets the permission type.
   * The perm type is one of PDPermissionData.ALLOW or PDPermissionData.DENY
   * @return The permission type.
	 * @see #setPermissionType
   */
  public int getPermissionType()
  {
	return( permType );
  }

	/**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName()
	{
		// The action id is the short name, and the description below serves as the full name.
		return( action.getId() );
	}

	/**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName()
	{
		return( action.getDescription() );
	}
}
