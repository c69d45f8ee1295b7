/*
 * Reports a failed DCE login as an authentication exception. It carries a message id, a fallback
 * message whose %0 placeholder is filled from a values list, and that list always starts with the
 * user name. getAuthenticatableClass loads the DceAuthentication class by name on first use and
 * keeps it in a static field.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;

import java.util.Vector;

  public final 
  class DceAuthenticationException extends AuthenticationException
  {
    public DceAuthenticationException(String user, int errorTag)
    {
      // SystemAuthErrorType maps the numeric error tag to a message id.
      super(SystemAuthErrorType.getAuthenticationTag(errorTag), 
        "DCE Authentication failed for user %0.");
      values = new Vector(1);
      values.addElement(user);
    } /* end constructor */
    
    public DceAuthenticationException(String user, String dceErrorMsg)
    {
      super("dceLoginFailure", "DCE Authentication failed for user %0.");      
      values = new Vector(2);
      values.addElement(user);
      // The DCE error text is stored second, after the user that fills %0.
      values.addElement(dceErrorMsg);
    } /* end constructor */
    
    public Class getAuthenticatableClass()
    {
      // The first call loads the class and caches it, and later calls return the cached Class.
      return dceAuthenticationClass == null ? 
	(dceAuthenticationClass = classForName("com.syrerio.cmgr.manObj.dce.DceAuthentication")) : 
	dceAuthenticationClass;
    }

    static Class dceAuthenticationClass;
    static Class classForName(String className)
    {
      try
      {
	return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
	// A missing class becomes NoClassDefFoundError, which callers need not declare.
	throw new NoClassDefFoundError(e.getMessage());
      }
    }
  } /* end DceAuthenticationException */
