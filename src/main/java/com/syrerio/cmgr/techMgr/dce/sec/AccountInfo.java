/*
 * Holds one account's details as package-visible fields; the constructor leaves name, primary
 * group and organization null, both dates zero and the password empty, and sets addAccount to
 * true.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;

/** Contains some information about an account: */
class AccountInfo
{
    String name;
    RgyGroup primGroup;
    RgyOrganization primOrg;
    String newPasswd;
    int accountExp;
    int goodSinceDate;
    boolean addAccount;

  /**
  * Create a new AccountInfo object
  */
    public AccountInfo( )
    {
        super();
        name = null;
        primGroup = null;
        primOrg = null;
        accountExp = 0;
        goodSinceDate = 0;
        addAccount = true;

    	newPasswd = "";
    }
}
