package com.syrerio.cmgr.rules.action;

import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;

/**
 * Interface for actions run by rules.
 */
public interface RuleActionInterface extends Runnable {

    /**
     * Sets the rule, which must be done before the action is executed.
     * Subclasses may implement this functionality.
     */
    void setRule(Rule rule);


    /**
     * Returns the invocation result.
     * @return the invocation result
     */
    Object getResult();

    /**
     * Gets an Enumeration of the managed object references.
     * This allows us to easily know which managed objects
     * contribute to this action
     * @return An Enumeration of ManagedObjectIdentifier instances.
     */
    Enumeration getMOReferences();
}
