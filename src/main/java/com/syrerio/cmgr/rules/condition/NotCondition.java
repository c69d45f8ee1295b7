package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;

/**
 * A Condition implementation that negates the condition it
 * contains, i.e. true becomes false and vise versa.
 */
public class NotCondition extends Condition {	

	/**
	 * The condition that is being negated.
	 */
	private ConditionInterface fCondition;
	
	/**
	 * Creates a condition negating the passed condition.
	 * @param ci the condition to negate.
	 */
	public NotCondition(ConditionInterface ci) {
		fCondition = ci;
	}
	
	/**
	 * Makes a deep copy of this Not condition.
	 * @return a deep copy.
	 */
	public Object clone() {
		NotCondition newCond = (NotCondition)super.clone();
		if (fCondition != null && fCondition instanceof Condition) {
			Condition oldCond = (Condition)fCondition;
			// Non-Condition inner conditions are shared between the original and the clone.
			newCond.fCondition = (Condition)oldCond.clone();
		}
		return newCond;
	}

	/**
	 * Returns a String representation of this condition. The
	 * format is: <b>!(&lt;condition.toString()&gt;)</b>.
	 * @return string representation of this not condition
	 */
	public String toString() {
		// Output is "!(" + inner + ")"; a null inner condition throws here.
		return new StringBuffer().append("!(").append(fCondition.toString()).append(")").toString();
	}

	/**
	 * Sets the Rule to which this object belongs.
	 * @param rule Rule object to set.
	 */
	public void setRule(Rule rule) {
		super.setRule(rule);
		fCondition.setRule(rule);
	}

	/**
	 * Returns true if the condition belonging to this
	 * condition returns false and vise versa.
	 * @return value of the condition represented by this not clause
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public boolean evaluate() throws CMgrException {
		// When the inner condition is stateful, its state is still updated by evaluate() before
		// the result is negated.
		return !fCondition.evaluate();
	}

	/**
	 * Determines the state of this condition and maintains
	 * that state accordingly, without returning a result.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public void evaluateStateOnly() throws CMgrException {
		fCondition.evaluateStateOnly();
	}

	/**
	 * Returns all references to ManagedObjects contained by
	 * this condition.  These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * developer and can be persisted).
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public Enumeration getMOReferences() {
		return fCondition.getMOReferences();
	}
	
	/**
	 * Retrieves the condition that this object is
	 * negating.
	 * @return negated condition
	 */
	public ConditionInterface getCondition() {
		return fCondition;
	}
}
