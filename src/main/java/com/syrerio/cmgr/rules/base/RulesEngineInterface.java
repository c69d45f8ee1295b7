package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.rules.action.RuleActionInterface;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.util.Enumeration;

/**
 * The <code>RulesEngineInterface</code> defines a standard interface for all rule engines.
 *
 */
public interface RulesEngineInterface {

/**
 * Get the <code>Rule</code> associated with <code>ruleId</code>.
 */
    public Rule getRule(String ruleId) throws NoSuchRuleException;

/**
 * Get the <code>Rule</code>s in the rules engine.
 */
    public Enumeration getRules();

/**
 * Start the associated rule.
 */
    public void startRule(String ruleId);

/**
 * Shutdown the associated rule.
 */
    public void stopRule(String ruleId);

/**
 * Delete the associated rule from memory.  Throws <code>NoSuchRuleException</code> if the rule
 * is unknown.
 */
    public void deleteRule(String ruleId) throws NoSuchRuleException;

/**
 * Change the <code>TimingSpec</code> on the associated rule. Throws <code>NoSuchRuleException</code> if the rule
 * is unknown.
 */
    public void changeRuleTimingSpec(String ruleId, TimingSpec timingSpec) throws NoSuchRuleException;

/**
 * Change the <code>RuleActionInterface</code> on the associated rule. Throws <code>NoSuchRuleException</code> if the rule
 * is unknown.
 */
    public void changeRuleActions(String ruleId, RuleActionInterface action) throws NoSuchRuleException;

/**
 * Turn rule debugging on or off.  Throws <code>NoSuchRuleException</code> if the rule
 * is unknown.
 */
    public void setDebugging(String ruleId, boolean debugging) throws NoSuchRuleException;

/**
 * Set the rule's severity level. Throws <code>NoSuchRuleException</code> if the rule
 * is unknown.
 */
    public void setSeverity(String ruleId, int severity) throws NoSuchRuleException;

/**
 * Turn rule-firing logging on or off.
 */
    public void setLogRuleFiring(boolean enabled);

/**
 * Turn condition-result logging on or off.
 */
    public void setLogConditionResults(boolean enabled);

/**
 * Turn condition-evaluation logging on or off.
 */
    public void setLogConditions(boolean enabled);

/**
 * Turn action-firing logging on or off.
 */
    public void setLogActionFiring(boolean enabled);

/**
 * Get the rules context.
 */
    public RuleAgentContext getRuleContext();

}
