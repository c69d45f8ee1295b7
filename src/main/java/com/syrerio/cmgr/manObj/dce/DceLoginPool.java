/*
 * Shares DCE login contexts among callers through one static table keyed by user name, with
 * DceLoginInfo handling reuse for each user.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.sec.SecLogin;

import java.util.Hashtable;

public class DceLoginPool
{
    // user name is the key for each entry
    private static Hashtable loginInfo = new Hashtable(10);

    public static SecLogin GetSecLogin(DceAuthentication dceAuth)
	throws DceAuthenticationException 
    {
	SecLogin secLogin = null;
	if (loginInfo.containsKey(dceAuth.getUserName()))
	{
	    // For a known user, the new authentication is compared with the stored one before any
	    // context is handed out.
	    DceLoginInfo info = (DceLoginInfo)loginInfo.get(dceAuth.getUserName());
	    // Check the password
	    dceAuth.comparePasswd(info.dceAuth);
	    secLogin = info.getSecLogin(dceAuth);
	}
	else // Need to create new entry
	{
	    DceLoginInfo info = new DceLoginInfo();
	    info.dceAuth = dceAuth;
	    secLogin = info.getSecLogin(dceAuth);
	    // The entry is stored only after getSecLogin succeeds, so a failed login leaves no record
	    // for that user.
	    loginInfo.put(dceAuth.getUserName(), info);
	}
	return secLogin;
    }

    public static void ReleaseSecLogin(DceAuthentication dceAuth)
    {
	if (loginInfo.containsKey(dceAuth.getUserName()))
	{
	    DceLoginInfo info = (DceLoginInfo)loginInfo.get(dceAuth.getUserName());
	    // An unknown user is ignored; otherwise the context held in dceAuth is released from that
	    // user's list.
	    info.releaseSecLogin(dceAuth.getSecLogin());
	}
    }



}
