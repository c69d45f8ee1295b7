/*
 * Subclass of PDItem whose constructor just passes the login context and name up.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.common.auth.LoginContext;

public class DomainItem 
	extends PDItem {

    public DomainItem(LoginContext lc, String name) {
	super(lc, name);
    }
}
