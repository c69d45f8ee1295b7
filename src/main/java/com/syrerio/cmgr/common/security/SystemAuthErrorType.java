package com.syrerio.cmgr.common.security;

/**
 *
 * An implementation dependent convenience class for indicating the specific
 * nature of an Authentication/Authorization exception warranting interest.
 * A utility method is provided for looking up resource tags relating to
 * the integers for quick setting the exceptions.
 *
 */

public final class SystemAuthErrorType
{
    /**
     * Holds only constants and static lookups.
     */
    private SystemAuthErrorType() {}			// can't make instance of static utility class


	//--------------------------------------------------------------------------
    // Authentication errors
    //
	public static final int PASSWD_ERROR= 0;
	public static final int LOGIN_ERROR	= 1;
	public static final int USER_ERROR	= 2;


	//--------------------------------------------------------------------------
    // Authorization errors
    //
	public static final int DENIED_ERROR		= 10;

	//--------------------------------------------------------------------------
    // Cheap Nasty Resource Tags
    // These tags can be used to look up resource names which provide
    // messages related to the state
    //
	static final String UNKNOWN_TAG	= "unknownTagErr"	;
	static final String PASSWD_TAG	= "passwdErr"	;
	static final String LOGIN_TAG	= "loginErr"	;
	static final String USER_TAG	= "userErr"	;
	static final String DENIED_TAG	= "deniedErr"	;


	/**
	 *gets the authenticationTag attribute of the SystemAuthErrorType class
	 *
	 * @param   tag Integer flag corresponding to Authentication error
     * 				defined by this class. If Authentication errors are added,
     * 				this will have to be revised.
	 *
	 * @return  resource      resource tag for the tag, for consumption
	 *                        by the ResourceFile class.
	 */

	static final public String getAuthenticationTag(int tag)
	{
		// Unlisted codes give "unknownTagErr". DENIED_ERROR is one of them, so it does not produce
		// "deniedErr" here.
		String tagStr = UNKNOWN_TAG ;

		switch(tag)
		{
		case PASSWD_ERROR:
			tagStr = PASSWD_TAG;
			break;

		case LOGIN_ERROR:
			tagStr = LOGIN_TAG;
			break;

		case USER_ERROR:
			tagStr = USER_TAG;
			break;

		default:
			break;
		}

		return tagStr;
	}


	/**
	 *gets the authorizationTag attribute of the SystemAuthErrorType class
	 *
	 * @param   tag Integer flag corresponding to Authorization error
     * 				defined by this class. If Authorization errors are added,
     * 				this will have to be revised.
	 *
	 * @return  resource      resource tag for the tag, for consumption
	 *                        by the ResourceFile class.
	 */

	static final public String getAuthorizationTag(int tag)
	{
		// Only DENIED_ERROR gives "deniedErr". The authentication codes 0..2 all give
		// "unknownTagErr".
		String tagStr = UNKNOWN_TAG ;

		switch(tag)
		{
		case DENIED_ERROR:
			tagStr = DENIED_TAG;
			break;

		default:
			break;
		}

		return tagStr;
	}

}
