package com.syrerio.cmgr.common.PD;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is the base level class for the PD Protected Data.
 *
 * @see com.syrerio.cmgr.common.PD.PDPermissionData
 * @see com.syrerio.cmgr.common.PD.PDPopData
 * @see com.syrerio.cmgr.common.PD.PDPolicyData
 */

public class PDProtectedData implements PDData, Serializable
{
  /**
   * The name and full name are copied once in the constructor, so calling setPO later does not
   * change them.
   */
  protected ProtectedObject po = null;
  protected PDProtectedData nearestACLPolicyData = null;
  protected PDProtectedData nearestPOPolicyData = null;
  protected String popName = null;
  protected String name = null;
  protected String fullName = null;
  public final static String websealStr = "/WebSEAL/";

  /**
  * This is the constructor.
  * @param po The protected object for this permission.
  */
  public PDProtectedData(ProtectedObject po)
  {
    this.po = po;
	// A null po throws here, so this object is never built without a protected object.
	this.name = this.po.getId();
	this.fullName = this.po.getFullName();
  }
 
  /**
   * This method returns the object's name.
   * @return object's name.
   */
	public String getName()
	{
		return( name );
	}

  /**
   * This method returns the object's full name.
   * @return object's full name.
   */
	public String getFullName()
	{
		return( fullName );
	}

  /**
   * This method returns the websealserve if the object is the websealserver
   * or null if the object is not a websealserver.
   *
   * @return the object's websealserver.
   */
	public String getWebSEALServerName()
	{
		if( isWebSEAL() )
		{
			// This takes the segment after the prefix. For "/WebSEAL/srv1/dir" the result is
			// "srv1"; for "/WebSEAL/srv1" it is the whole remainder, "srv1".
			String nm = fullName.substring( websealStr.length(), fullName.length() );
			int idx = nm.indexOf( "/" );
			if( idx == -1 )
				return( nm );

			nm = nm.substring( 0, idx );
			return( nm );
		}

		return( null );
	}

  /**
   * This method returns true if the object is the websealserver
   * or false if the object is not a websealserver.
   *
   * @return whether the object is the websealserver.
   */
	public boolean isWebSEAL()
	{
		// Needs the prefix with its trailing slash, so the full name "/WebSEAL" alone is not
		// counted as a match.
		return( (fullName != null) && fullName.startsWith(websealStr) );
	}

  /**
  * This method checks for a junction.
  * @return true if a junction, false if not.
  */
	public boolean isJunction()
	{
		return( po.getType() == ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT );
	}

  /**
  * This method checks for a file.
  * @return true if a file, false if not.
  */
	public boolean isFile()
	{
		return( po.getType() == ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE );
	}

  /**
  * This gets the protected object.
  * @return The protected object.
  */
  public ProtectedObject getPO()
  {
    return po;
  }
 
  /**
  * This sets the protected object.
  * @param po The protected object that is used.
  */
  public void setPO(ProtectedObject po)
  {
    this.po = po;
  }
 
  /**
  * This gets the nearest protected object with an acl policy.
  * @return The protected object.
  */
  public PDProtectedData getNearestACLPolicyData()
  {
    return( nearestACLPolicyData );
  }
 
  /**
  * This sets the the nearest protected object with an acl policy.
  * @param po The protected object that is used.
  */
  public void setNearestACLPolicyData( PDProtectedData po )
  {
    this.nearestACLPolicyData = po;
  }
 
  /**
  * This method determines if the protected object has an explicit acl.
  *
  * @return true if the protected object has an explicit acl, false if not.
  */
	public boolean hasExplicitAcl()
	{
		// nearestACLPolicyData must be set first, or this throws NullPointerException;
		// hasExplicitPop guards the same case but this method does not.
		return( getFullName().equals( nearestACLPolicyData.getFullName() ) );
	}

  /**
  * This gets the nearest protected object with an pop policy.
  * @return The protected object.
  */
  public PDProtectedData getNearestPOPolicyData()
  {
    return nearestPOPolicyData;
  }
 
  /**
  * This sets the the nearest protected object with an pop policy.
  * @param po The protected object that is used.
  * @param popName The name of the pop.
  */
  public void setNearestPOPolicyData( PDProtectedData po, String popName )
  {
	// The pop name is stored together with the object that carries the pop, so the two should
	// always be set as a pair.
	this.popName = popName;
    this.nearestPOPolicyData = po;
  }
 
  /**
  * This gets the nearest pop name.
  * @return The pop name.
  */
  public String getNearestPopName()
  {
	return( popName );
  }

  /**
  * This method determines if the protected object has an explicit pop.
  *
  * @return true if the protected object has an explicit pop, false if not.
  */
	public boolean hasExplicitPop()
	{
		// With no nearest pop object set, the answer is simply false.
		if( nearestPOPolicyData != null )
			return( getFullName().equals( nearestPOPolicyData.getFullName() ) );
		else
			return( false );
	}

	/**
  * This gets the resource string for the type of the permission data.
	* @param ancestors vector of the parent pd panel.
	* @param type the protected object type.
  * @return the resource string for the permission data type.
  */
  public static String getResourceString( Vector ancestors, int type )
  {
	// Each type is mapped to a resource key; an unmatched type returns the literal "noStr" rather
	// than a looked-up resource.
	if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_UNKNOWN )
		return( ResourceFile.getString( ancestors, "unkStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_DOMAIN )
		return( ResourceFile.getString( ancestors,"domainStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE )
		return( ResourceFile.getString( ancestors,"fileStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_PROGRAM )
		return( ResourceFile.getString( ancestors,"programStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_DIR )
		return( ResourceFile.getString( ancestors,"directoryStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT )
		return( ResourceFile.getString( ancestors,"junctionStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_WEBSEAL_SVR )
		return( ResourceFile.getString( ancestors,"wsStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_SVR )
		return( ResourceFile.getString( ancestors,"nsStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_EXTERN_AUTH_SVR )
		return( ResourceFile.getString( ancestors,"externAuthSvrStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_HTTP_SVR )
		return( ResourceFile.getString( ancestors,"httpSvr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_NON_EXIST_OBJ )
		return( ResourceFile.getString( ancestors,"nonExistStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_CONTAINER )
		return( ResourceFile.getString( ancestors,"containerStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_LEAF )
		return( ResourceFile.getString( ancestors,"leafStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_PORT )
		return( ResourceFile.getString( ancestors,"portStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_CONTAINER )
		return( ResourceFile.getString( ancestors,"appContainerStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_APP_LEAF )
		return( ResourceFile.getString( ancestors,"appLeafStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_MGMT_OBJ )
		return( ResourceFile.getString( ancestors,"mgmtStr" ) );

	else if( type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_NET )
		return( ResourceFile.getString( ancestors,"ns_networkStr" ) );

	else
		return( "noStr" );
  }
}
