package com.syrerio.cmgr.rules.action;

import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This is an abstract class represnting actions for rules. All classes that subclass this
 * must ensure that all instance variables are serializable. All subclasses must also be aware
 * that they will be asked by the rules engine to instantiate themselves for each instance
 * of a rule.
 */
public abstract class Action implements Cloneable, RuleActionInterface, Serializable {

    /**
     * The action name, as declared in the rule source
     */
    private String fName=null;


    /**
     * The rule that this action is associated with.
     */
    private transient Rule fRule;


    /**
     * The result, set after the run method has been
     * executed.
     */
    private transient Object fResult;

    /**
     * Default constructor
     */
    public Action(){
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() {
	// super.clone copies fName and fResult; fRule is cleared so a clone is unbound until setRule
	// is called for its own rule instance.
	try {
	    Action newAction = (Action) super.clone();
	    newAction.fRule = null;
	    return newAction;
	} catch (CloneNotSupportedException cnse) {
	    //this should never happen
	    return this;
	}
    }

    /**
    * {@inheritDoc}
    */
    public void setRule(Rule rule){
	fRule = rule;
    }

    /**
     * Returns the invocation result.
     * @return the invocation result
     */
    public Object getResult(){
	return fResult;
    }

    /**
     * Gets the rule associated with the action.
     * @return the rule
     */
    public Rule getRule(){
	return fRule;
    }

    /**
     * Sets the invocation result.
     * It is up to subclasses to call this method.
     * @param result the invocation result
     */
    public void setResult(Object result){
	// fResult is transient, so a result set here is not kept when the action is serialized.
	fResult = result;
    }


    /**
    * Gets the action name, as declared in the rule source
    * This will be null if the action was not explicitly
    * named.
      * @return The action name.
    */
    public String getName() {
	return fName;
    }


    /**
      * Sets the action name.
      * @param newName The new name.
      */
    public void setName(String newName) {
	fName = newName;
    }

    /**
     * Logs an Exception handled by the action into the logger entry
     * of the context of the rule for this action.
     * @param e Exception to log
     */
    protected void log(Exception e){
	// Needs a rule already set; with no rule getRule() returns null and this throws a
	// NullPointerException.
	LogEntry le = new LogEntry(e, getRule());
	// The entry goes to the logger of the rule's context, so the action writes no log of its own.
	getRule().getContext().getLogger().write(le);
    }

    /**
     * {@inheritDoc}
     */
    abstract public void run();


    /**
     * {@inheritDoc}
     */
    abstract public Enumeration getMOReferences();
}
