package com.syrerio.cmgr.common.dce.acl;

/**
 * The AclCommandListener interface defines the method a class needs to implement to be
 *notified when an ACL background thread ends.
 */
public interface AclCommandListener
{
    /**
     *Called when the ACL thread has finished.
     */
    public void endAclThread();
}
