/*
 * Keeps, for one user, the last DceAuthentication stored and a list of SecLoginInfo entries, so a
 * DCE login context can be reused until it is released.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.sec.SecLogin;

import java.util.Vector;

class DceLoginInfo
{
    DceAuthentication dceAuth = null;
    Vector secLogins = new Vector(5);

    synchronized SecLogin getSecLogin(DceAuthentication newAuth)
	throws DceAuthenticationException
    {
	SecLogin secLogin = null;
	// Entries whose noLongerNeeded is true are removed, with i stepped back so the next entry is
	// not skipped; the scan stops at the first entry still needed.
	for (int i = 0; secLogin == null && i < secLogins.size(); i++)
	{
	    SecLoginInfo sli = (SecLoginInfo)secLogins.elementAt(i);
	    if (sli.noLongerNeeded())
	    {
		secLogins.removeElementAt(i);
		i--;
	    }
	    else
	    {
		secLogin = sli.getSecLogin();
	    }
	}
	// A new context is built only when no usable entry remains, and newAuth then becomes the
	// stored authentication.
	if (secLogin == null)  // Then create new DCE context
	{
	    secLogin = newAuth.createSecLogin();
	    dceAuth = newAuth;
	    SecLoginInfo sli
		= new SecLoginInfo(dceAuth.getUserName(), secLogin);
	    secLogins.addElement(sli);
	}
	return secLogin;
    }

    synchronized void releaseSecLogin(SecLogin secLogin)
    {
	for (int i = 0; secLogin != null && i < secLogins.size(); i++)
	{
	    SecLoginInfo sli = (SecLoginInfo)secLogins.elementAt(i);
	    // Entries match by identity, and one is removed only when its releaseSecLogin returns
	    // true.
	    if (sli.secLogin == secLogin)
	    {
		if (sli.releaseSecLogin())
		    secLogins.removeElementAt(i);
		break;
	    }
	}
    }
 

}
