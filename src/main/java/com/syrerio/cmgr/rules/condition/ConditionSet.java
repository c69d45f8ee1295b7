package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Enumeration;

/**
 * This class represents a condition set which is also
 * a sub condition object. It is used to AND together
 * conditions and evaluates to true if all conditions
 * contained in the condition set are true.
 */
public class ConditionSet extends ConditionContainer {

	public ConditionSet() {
	}

	/**
	 * Returns the String representation of this
	 * condition set. The format is
	 * <b>c1 &amp; c2 ... &amp; cn</b>
	 * @return condition set represented as a String.
	 */
	public String toString() {
		// Rewrites only the top-level separators of the parenthesised form from
		// ConditionContainer.
		String str = super.toString();
		// Empty or single-child output has no separators, so it is returned unchanged.
		if (str.length() == 0 || str.charAt(0) != '(')
			return str;
		StringBuffer buf = new StringBuffer();
		int paren_count=0;
		int last_index=0;
		int this_index=-1;
		for (int i=0; i<str.length(); ++i) {
			if (str.charAt(i) == '(') {
				paren_count++;
			} else if (str.charAt(i) == ')') {
				paren_count--;
			}

			// Depth 1 marks this set's own separators; a "^" inside a nested child's parentheses
			// is left alone. Example: "(a ^ (b ^ c))" becomes "(a & (b ^ c))".
			if (paren_count == 1) {
				if (str.charAt(i) == '^') {
					buf.append(str.substring(last_index,i)).append("&");
					last_index = i+1;
				}
			}
		}

		if (last_index < str.length()) 
			buf.append(str.substring(last_index));

		return buf.toString();
	}

	/**
	 * Determines the value of this condition set. It
	 * is true if all conditions contained in the set
	 * are true.  Otherwise it will be false. State
	 * evaluation occurs as well.
	 * @return boolean value of the condition set.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public boolean evaluate() throws CMgrException {
		// An empty set evaluates to true.
		boolean return_value = true;

		Enumeration conditions = getConditions();

		// Evaluate results until we fail or have no
		// more conditions.
		while ((return_value == true) && conditions.hasMoreElements()) {
			ConditionInterface condition = (ConditionInterface)conditions.nextElement();
			return_value = condition.evaluate();
		}

		// Determine state of all remaining conditions, no result required.
		while (conditions.hasMoreElements()) {
			ConditionInterface condition = (ConditionInterface)conditions.nextElement();
			condition.evaluateStateOnly();
		}

		// Return result.
		return return_value;
	}

	/**
	 * Determine the state of this object and maintain that
	 * state accordingly, without returning a result.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public void evaluateStateOnly() throws CMgrException {
		Enumeration conditions = getConditions();

		while (conditions.hasMoreElements()) {
			ConditionInterface condition = (ConditionInterface)conditions.nextElement();
			condition.evaluateStateOnly();
		}
	}
}
