package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.rules.base.Rule;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Defines the interface for all condition objects.
 */
public interface ConditionInterface extends Serializable {

	/**
	 * Determine the state of this object and maintain that
	 * state accordingly without returning a result.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public void evaluateStateOnly() throws CMgrException;

	/**
	 * Determine the state of this object and maintain that
	 * state accordingly returning a result.
	 * @return value of the condition
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public boolean evaluate() throws CMgrException;

	/**
	 * Recursively specifies the Rule to which this condition is added.
	 * @param rule Rule for the condition.
	 */
	public void setRule(Rule rule);

	/**
	 * Recursively returns all references to ManagedObjects contained by
	 * this condition.
	 * @return enumeration containing ManagedObjectIdentifiers (implemented by the developer).
	 */
	public Enumeration getMOReferences();
}
