package com.syrerio.cmgr.common.PD;

/**
 * This class defines the data interface so that it may be encapsulated
 * in a common class.
 *
 * @see com.syrerio.cmgr.common.PD.PDPolicyData
 * @see com.syrerio.cmgr.common.PD.PDPermissionData
 * @see com.syrerio.cmgr.common.PD.PDPopData
 * @see com.syrerio.cmgr.common.PD.PDProtectedData
 */

public interface PDData
{
	/**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName();

	/**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName();

}
