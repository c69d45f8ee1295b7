package com.syrerio.cmgr.techMgr.accountMgr;

/**
 * Used to report that principals, groups and organizations have been added, removed, or modified.
 */
interface ObjectCntl
{
  /**
   * Type codes passed as the type argument of removeObject.
   */
  public static final int PRINCIPAL = 10, GROUP = 11, ORG = 12;

  public void addObject(Object po, String parentDN);
  public void editObject(String dn, Object po, String newRDN);
  public void removeObject(String dn, int type, String rdn);
}
