package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;

/**
 * Represents an abstract condition that is used as a
 * building block in rules.  It evaluates to boolean
 * values and they can be combined using the conditional
 * operators (AND, OR, etc) to form larger conditions.  
 */
public abstract class Condition implements Cloneable, ConditionInterface {

	/**
	 * The Rule to which this condition is attached.  This may be
	 * used by subclasses for various reasons.
	 */
	private transient Rule fRule;

	/**
	 * Shallow copy; subclasses holding child conditions replace those references after calling
	 * this.
	 */
	public Object clone() {
		try {
			Condition newCond = (Condition)super.clone();
			// The copy starts unattached; callers must call setRule before evaluating, since
			// getRule() returns null until then.
			newCond.fRule = null;  // Rule needs to be reset by clients
			return newCond;
		} catch (CloneNotSupportedException cnse) {
			// Condition implements Cloneable, so this fallback returns the same object rather than
			// a copy.
			return this;
		}
	}

	/**
	 * Indicates whether some other object is "equal to"
	 * this one.  Two conditions are equal if they have the
	 * same toString() representation.
	 * @param obj The reference object with which to compare.
	 * @return true if this object is the same as the obj argument; false otherwise.
	 */
	public boolean equals(Object obj) {
		// Equality rests only on toString, so conditions of different classes with identical text
		// compare equal; hashCode is not overridden to match.
		if (obj != null && obj instanceof Condition)
			return toString().equals(obj.toString());
		else
			return false;
	}

	/**
	 * Specifies the Rule that this condition is tied to.
	 * @param rule   Rule for the condition.
	 */
	public void setRule(Rule rule) {
		fRule = rule;
	}

	/**
	 * Retrieves the Rule that this condition object is
	 * associated with.
	 * @return Rule for the condition.
	 */
	protected Rule getRule() {
		return fRule;
	}

	/**
	 * Returns all references to ManagedObjects contained by
	 * this condition.  These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * connector client developer and can be persisted).
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public abstract Enumeration getMOReferences();

	/**
	 * Determine the state of this object and maintain that
	 * state accordingly, without returning a result.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public abstract void evaluateStateOnly() throws CMgrException;

	/**
	 * Determine the state of this object and maintain that
	 * state accordingly, returning a result.
	 * @return value of the condition
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public abstract boolean evaluate() throws CMgrException;
}
