package com.syrerio.cmgr.common.PD;

import com.syrerio.pdlib.admin.Pop;

import java.io.Serializable;

/**
 * This class is the base level class for the PD Pop Data.
 *
 * @see com.syrerio.cmgr.common.PD.PDPermissionData
 * @see com.syrerio.cmgr.common.PD.PDPolicyData
 * @see com.syrerio.cmgr.common.PD.PDProtectedData
 */

public class PDPopData implements PDData, Serializable
{
  /**
   * getName and getFullName both return pop.getId(), so pop must be non-null.
   */
  protected Pop pop;

  /**
  * This is the constructor.
  * @param pop The pop for this permission.
  */
  public PDPopData(Pop pop )
  {
    this.pop = pop;
  }
 
  /**
  * This sets the pop.
  * @param pop The pop that is used.
  */
  public void setPop(Pop pop)
  {
    this.pop = pop;
  }
 
  /**
  * This gets the pop.
  * @return The pop.
  */
  public Pop getPop()
  {
    return pop;
  }

	/**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName()
	{
		return( pop.getId() );
	}

	/**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName()
	{
		return( pop.getId() );
	}
}
