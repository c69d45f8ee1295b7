package com.syrerio.cmgr.rules.condition;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This condition class always evaluates to false.
 */
public class AlwaysFalseCondition extends Condition {

	/**
	 * String representation of this condition object.  This
	 * is the constant "false".  
	 */
	public String toString() {
		// Yields "false", so equals() in Condition treats every AlwaysFalseCondition as equal.
		return Boolean.FALSE.toString();
	}

	/**
	 * Always returns false.
	 */
	public boolean evaluate() {
		return false;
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
		// Empty but never null, so container walks over references need no null check.
		return new Vector(0).elements();
	}
}
