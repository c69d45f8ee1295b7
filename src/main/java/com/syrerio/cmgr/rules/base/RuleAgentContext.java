package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.rules.logger.Logger;

import java.util.Enumeration;

/**
 * RuleAgentContext encapsulates the Rule Agent's state,
 * and provides interfaces for use of rules.
 * It provides the Logger, the logging switches and
 * access to managed objects and their references.
 *
 */
public interface RuleAgentContext
{
    public ManagedObject getManagedObject(ManagedObjectIdentifier identifier);

    /**
     * Read on every run. logRuleFiring gates the start and finish messages, and
     * logConditionResults gates the per-run condition outcome.
     */
    public boolean logRuleFiring();
    public boolean logConditionResults();
    /**
     * Consulted through Rule.shouldLogCondition() and Rule.shouldLogAction().
     */
    public boolean logConditions();
    public boolean logActionFiring();

    public Logger getLogger();

    public void removeMOReferences(Enumeration e);
}
