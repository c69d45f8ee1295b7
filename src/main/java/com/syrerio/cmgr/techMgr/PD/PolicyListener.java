/*
 * Callbacks that PolicyList.notifyAclListeners makes on each registered listener, one method per
 * event type. Entry callbacks also receive a Vector of PDAclEntry objects.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.pdlib.admin.PDAcl;

import java.util.Vector;

public interface PolicyListener
{
  public void policyCreated( PDAcl acl );
  public void policyDescUpdated( PDAcl acl );
  public void policyDeleted( PDAcl acl );
  public void policyEntryAdded( PDAcl acl, Vector entries );
  public void policyEntryDeleted( PDAcl acl, Vector entries );
  public void policyEntryUpdated( PDAcl acl, Vector entries );
}
