package com.syrerio.cmgr.techMgr.dce.sec;

/** Encapsulates the data for an ACL including its permission char, the permission
*   help string and the permission bit the ACL corresponds to */
class AclStrings
{
    /**
     * perm is the letter shown when permMask's bit is set; the bit is matched with a bitwise AND.
     */
    char perm;
    String permHelpString;
    int permMask;
  
  /**
  * Create a new AclStrings object
  */
    public AclStrings( char p, String pHS, int mask )
    {
        super();
        perm = p;
        permHelpString = pHS;
        permMask = mask;
    }
}
