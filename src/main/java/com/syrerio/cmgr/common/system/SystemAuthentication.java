package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthenticationException;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Checks a login name and password against an OS user. A failed user lookup is stored and rethrown
 * on every later authentication call.
 */
public class SystemAuthentication extends Authenticatable
{
  private transient CMgrUser user;
  private transient AuthenticationException authException;
  static
  {
    try
    {
      // Unlike the other loaders in this package, this catches only Exception. An
      // UnsatisfiedLinkError is an Error, so it is not caught here.
      System.loadLibrary("CMgrSystem");
    }
    catch(Exception e)
    {
    }
  }
  public SystemAuthentication(String loginName,
    String passwd) throws AuthenticationException
  {
    super(loginName, passwd);
    // A failed lookup is kept in authException instead of being thrown from the constructor.
    if(user == null && authException == null)
      initUser();
  }
  public final boolean authenticateUser()
    throws AuthenticationException
  {
    // Always throw the original exception
    if(authException != null)
    {
      throw authException;
    }
    else if(super.getCredentials() == null &&
      this instanceof com.syrerio.cmgr.common.system.AgentAuthenticatable)
    {
      // An agent with no credentials is marked as succeeded without any OS check.
      authenticationState = AUTHENTICATION_SUCCEEDED;
      return true;
    }
    else if(authenticationState == AUTHENTICATION_SUCCEEDED)
    {
      // If AuthenticationState has been marked as
      // checked, we don't have to do anything.
      return true;
    }
    else
    {
      try
      {
        // Success is cached in authenticationState until reset() clears it.
        if(user.authenticate(super.getCredentials()) == true)
        {
          authenticationState = AUTHENTICATION_SUCCEEDED;
          return true;
        }
        else
        {
          // Signal that authentication was
          // tried but failed.
          authenticationState = AUTHENTICATION_FAILED;
          throw new SystemAuthenticationException(user.getName(), SystemAuthErrorType.PASSWD_ERROR);
        }
      }
      catch(SecurityException se)
      {
        // A SecurityException from the OS check becomes LOGIN_ERROR, which keeps it distinct from
        // a wrong password (PASSWD_ERROR).
        throw new SystemAuthenticationException(user.getName(), SystemAuthErrorType.LOGIN_ERROR);
      }
    }
  }
  public final CMgrUser getUser() throws SystemAuthenticationException
  {
    // Need to have user initialized
    if(user == null)
      throw new SystemAuthenticationException(getUserName(), SystemAuthErrorType.USER_ERROR);
    return user;
  }
  /**
   * Agents keep their state. A Win32 user is cleaned up only after an authentication attempt has
   * been made.
   */
  public final void reset()
  {
    if(this instanceof com.syrerio.cmgr.common.system.AgentAuthenticatable)
      return;
    // If we use the same user associated with this
    // object to perform operations beside just
    // authentication, the OS may need some cleanup
    // depending on the Operating system.
    if((user instanceof com.syrerio.cmgr.common.system.CMgrWin32User) &&
       (authenticationState != AUTHENTICATION_NOT_ATTEMPTED))
    {
      ((CMgrWin32User)user).cleanup();
    }
    authenticationState = AUTHENTICATION_NOT_ATTEMPTED;
  }
  // Rebuilds the transient user after deserialization
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // user is transient, so it is rebuilt from the restored name. The state is reset so that a
    // deserialized object must authenticate again.
    in.defaultReadObject();
    initUser();
    authenticationState = AUTHENTICATION_NOT_ATTEMPTED;
  }
  /**
   * Stores either the looked-up user or the lookup exception for later calls.
   */
  protected void initUser()
  {
    try
    {
      user = CMgrUser.getUser(getUserName());
    }
    catch(AuthenticationException ae)
    {
      // We have to continue to throw exceptions whenever
      // we are asked to perform any authentication functionality
      authException = ae;
    }
  }
}
