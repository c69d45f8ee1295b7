package com.syrerio.cmgr.rules.condition;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This condition class always evaluates to true.
 */
public class AlwaysTrueCondition extends Condition {

	/**
	 * String representation of this condition object.  This
	 * is the constant "true".
	 */
	public String toString() {
		// Yields "true", so all AlwaysTrueCondition objects compare equal through
		// Condition.equals.
		return Boolean.TRUE.toString();
	}

	/**
	 * Always returns true.
	 */
	public boolean evaluate() {
		return true;
	}

	/**
	 * Do nothing.
	 */
	public void evaluateStateOnly() {
	}

	/**
	 * There are no references.
	 */
	public Enumeration getMOReferences() {
		// Empty but never null, so callers can enumerate it directly.
		return new Vector(0).elements();
	}
}
