package com.syrerio.cmgr.manObj.audit;

/**
 * The managed object that sends a rule's audit messages on to the collector.
 * Managed objects that find audit messages (DceAuditManagedObject) add them to a
 * list kept in the rule's namespace under the name of this class.
 */
public class SendMO
{
}
