package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecLogin;

import java.io.IOException;
import java.io.ObjectInputStream;

  public 
  class DceAuthentication extends Authenticatable
  {
    /**
     * This is the only non-transient state, so a deserialized instance comes back unauthenticated
     * with no login.
     */
    private boolean authenticateMe = false;
    private transient SecLogin secLogin = null;
    private transient boolean certify = false;
    private transient boolean defaultContext = false;
    
    public DceAuthentication(String loginName, String passwd)
      throws AuthenticationException
    {
      this(loginName, passwd, true);
    } /* end constructor */
    
    public DceAuthentication(String loginName, String passwd, 
      boolean authenticateMe)
      throws AuthenticationException
    {
      super(loginName, passwd);
      
      this.authenticateMe = authenticateMe;
    } /* end constructor - credentials are saved */
    
    public DceAuthentication(boolean authenticateMe)
      throws AuthenticationException
    {
      super("", null);
      
      this.authenticateMe = authenticateMe;
    } /* end constructor - use existing sec context */
    
    public final boolean authenticateUser()
      throws AuthenticationException
    {
      /**
      * Check if we are already authenticated.  If we are, reset ourselves.
      */
      if(super.authenticationState != AUTHENTICATION_NOT_ATTEMPTED)
      {
        reset();
      }
      
      /**
      * Without authentication the client's existing context is used.
      */
      if(authenticateMe == false)
      {
        super.authenticationState = AUTHENTICATION_SUCCEEDED;
        return true;
      }
      
      /**
      * Log into DCE using the user's name and password, or use the
      * original context if there is no user name.
      */
      boolean retval = false;
      String myName = getUserName();
      if((myName == null) || (myName.length() == 0))
      {
        // An empty user name means the process's original context is shared. reset must not give
        // it back to the pool.
        secLogin = DceLoginSync.origContext;
        super.authenticationState = AUTHENTICATION_SUCCEEDED;
        defaultContext = true;
      }
      else
      {
        // Set to AUTHENTICATION_FAILED while the pool is getting a login. If GetSecLogin throws, the
        // state stays AUTHENTICATION_FAILED and not AUTHENTICATION_SUCCEEDED.
        super.authenticationState = AUTHENTICATION_FAILED;
        secLogin = DceLoginPool.GetSecLogin(this);
        super.authenticationState = AUTHENTICATION_SUCCEEDED;
      }
      retval = true;      
      return retval;
    } /* end authenticateUser */
    
    /**
    Reset the DCE login.
    */
    public final void reset()
    {
      if(defaultContext == false)
      {
        DceLoginPool.ReleaseSecLogin(this);
      }
      super.authenticationState = AUTHENTICATION_NOT_ATTEMPTED;
      secLogin = null;
      defaultContext = false;
    } /* end reset */
    
    /**
    Get the SecLogin object.
    
    @return   DCE SecLogin information.
    */
    public final SecLogin getSecLogin()
    {
      return secLogin;
    } /* end getSecLogin */
    
    /**
    Check if the login is the original security context of the DCE client
    computer.
    
    @return   True if the login is the original security context.  False 
              otherwise.
    */
    public final boolean isDefaultContext()
    {
      return defaultContext;
    } /* end isDefaultContext */
    
    /**
    If the login isn't the default context, then make it the default 
    context.
    */
    public final void makeDefaultContext()
      throws DceException
    {
      // Only a login this instance obtained is installed. The shared original context is left
      // alone.
      if(authenticationState == AUTHENTICATION_SUCCEEDED &&
         defaultContext == false &&
         secLogin != null)
      {
        secLogin.setContext();
      }
    } /* end makeDefaultContext */
    
    /**
    Retrieve the user's password.
    
    @return   The user's password.
    */
    public final String getPassword()
    {
      return super.getCredentials();
    } /* end getPassword */
    
    /**
    Create the SecLogin object for this class.
    */
    protected SecLogin createSecLogin()
      throws DceAuthenticationException
    {
      String myName = getUserName();
      try
      {
        // The certify flag is only set by readObject. A freshly constructed instance uses false.
        return new SecLogin(myName, getCredentials(), certify, 0, false);
      }
      catch(DceException e)
      {
        // A user name is always supplied so the error message has a value for %0.
        if((myName == null) || (myName.length() == 0))
        {
          myName = "unauthenticated";
        }
        throw new DceAuthenticationException(myName, e.getDceDescription());
      }
    } /* end createSecLogin */
    
    /**
    See if this authentication instance has the same credentials as the
    other instance.
    
    @param    DceAuthentication otherAuth - the other instance of 
              DceAuthentication to compare against.
    
    @return   True if they match.
    
    @throws   DceAuthenticationException is thrown if the credentials do 
              not match.
    */
    protected boolean comparePasswd(DceAuthentication otherAuth)
      throws DceAuthenticationException
    {
      if(getCredentials().equals(otherAuth.getCredentials()) == false)
      {
        DceException e = new DceException(387064061L);
        
        throw new DceAuthenticationException(getUserName(), 
          e.getDceDescription());
      }
      
      return true;
    } /* end comparePasswd */
    
    private void readObject(ObjectInputStream stream)
      throws java.io.IOException, ClassNotFoundException
    {
      stream.defaultReadObject();
      
      secLogin = null;
      super.authenticationState = AUTHENTICATION_NOT_ATTEMPTED;
      // Logins are certified on every platform except Win32, and only on deserialized instances.
      certify = OS.isWin32() ? false : true;
      defaultContext = false;
    } /* end readObject */
    
  } /* end DceAuthentication */
