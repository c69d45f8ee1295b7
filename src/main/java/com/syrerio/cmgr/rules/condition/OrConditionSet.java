package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Enumeration;

/**
 * This conditionSet implementation OR's together a series
 * of conditions to form the overall condition. It is true
 * if any of the conditions is true, otherwise false.
 */
public class OrConditionSet extends ConditionContainer {	

	/**
	 * formats the condition as: <b>(c1 | c2 ... | cn)</b>,
	 * in which each ci is the condition added to this set.
	 * @return String representation of this OrConditionSet object
	 */
	public String toString() {
		String str = super.toString();
		if (str.length() == 0 || str.charAt(0) != '(')
			return str;
		StringBuffer buf = new StringBuffer();
		int paren_count=0;
		int last_index=0;
		// Same depth-1 rewrite as ConditionSet, using "|". Example: "(a ^ (b ^ c))" becomes "(a |
		// (b ^ c))".
		int this_index=-1;
		for (int i=0; i<str.length(); ++i) {
			if (str.charAt(i) == '(') {
				paren_count++;
			} else if (str.charAt(i) == ')') {
				paren_count--;
			}

			if (paren_count == 1) {
				if (str.charAt(i) == '^') {
					buf.append(str.substring(last_index,i)).append("|");
					last_index = i+1;
				}
			}
		}

		if (last_index < str.length()) 
			buf.append(str.substring(last_index));

		return buf.toString();
	}

	/**
	 * Returns true if any of the conditions contained in this
	 * set is true, otherwise returns false. State
	 * evaluation occurs as well.  However, once the result
	 * is known, the remaining conditions are not evaluated
	 * for result but are in terms of their state.
	 * @return value of all of the conditions
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public boolean evaluate() throws CMgrException {
		// An empty OR set evaluates to false.
		boolean return_value = false;

		Enumeration conditions = getConditions();

		// Evaluate results until we succeed or have no more conditions.
		while (return_value == false && conditions.hasMoreElements()) {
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
	 * Determines the state of all the conditions in this set
	 * and maintains that state accordingly, without returning
	 * a result.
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
