package com.syrerio.cmgr.techMgr.accountMgr;

/**
 * Notified of changes to principals, groups and organizations.
 */
interface ObjectListener
{
  public void objectAdded(Object gmpo, String dn);
  /**
   * Type takes the ObjectCntl codes PRINCIPAL, GROUP or ORG.
   */
  public void objectRemoved(String dn, int type, String rdn);
  public void objectEdited(String dn, Object gmpo, String origRDN);
}
