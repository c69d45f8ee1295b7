package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract class representing a sub-condition and has the
 * ability to hold other conditions.
 */
public abstract class ConditionContainer extends Condition {

	/**
	 * Vector of conditions for this condition set.
	 */ 
	private Vector fConditions = new Vector();

	/**
	 * Deep copy: children are cloned so the two trees share no Condition objects.
	 */
	public Object clone() {
		ConditionContainer newCond = (ConditionContainer)super.clone();
		newCond.fConditions = new Vector(fConditions.size());
		for (int i = 0; i < fConditions.size(); i++) {
			// Children that are ConditionInterface but not Condition cannot be cloned here and are
			// left out of the copy.
			if (fConditions.elementAt(i) instanceof Condition) {
				Condition oldCond = (Condition)fConditions.elementAt(i);
				newCond.fConditions.addElement(oldCond.clone());
			}
		}
		return newCond;
	}

	/**
	 * Returns the String representation of this
	 * condition. The format is:
	 * <b>c1 ^ c2 ... ^ cn</b>
	 * @return condition represented as a String.
	 */
	public String toString() {
		// An empty container prints as "" and a single child prints with no surrounding
		// parentheses.
		if (fConditions.size() == 0)
			return "";
		else if (fConditions.size() == 1)
			return fConditions.firstElement().toString();

		// Two or more children print as "(c1 ^ c2 ^ c3)"; subclasses rewrite the top-level "^"
		// into their own operator.
		StringBuffer buf = new StringBuffer();
		buf.append("(");
		for (int i = 0; i < fConditions.size() - 1; ++i)
			buf.append(fConditions.elementAt(i).toString()).append(" ^ ");
		buf.append(fConditions.lastElement().toString()).append(")");
		return buf.toString();
	}

	/**
	 * Specifies the Rule that this condition set is tied to.
	 * @param rule   Rule for the condition container.
	 */
	public void setRule(Rule rule) {
		// The rule is pushed down so nested conditions can reach the namespace and managed objects
		// through getRule().
		super.setRule(rule);
		Enumeration conditions = fConditions.elements();
		while (conditions.hasMoreElements())
			((ConditionInterface)conditions.nextElement()).setRule(rule);
	}

	/**
	 * Adds a new condition to this ConditionSet object.
	 * @param ci The condition to add to the set.
	 */
	public void addCondition(ConditionInterface ci) {
		// Children added before setRule get this container's current rule, which may be null; a
		// later setRule call refreshes them.
		ci.setRule(getRule());
		fConditions.addElement(ci);
	}

	/**
	 * Retrieves this ConditionSet's list of conditions.
	 * @return Enumeration containing this set's conditions.
	 */
	public Enumeration getConditions() {
		return fConditions.elements();
	}

	/**
	 * Returns all references to ManagedObjects contained by
	 * this condition container.  These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * developer and can be persisted).
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public Enumeration getMOReferences() {
		// References are gathered in child order; duplicates are kept when children name the same
		// managed object.
		Vector moids = new Vector(fConditions.size());
		Enumeration conditions = fConditions.elements();
		while (conditions.hasMoreElements()) {
			ConditionInterface condition = (ConditionInterface)conditions.nextElement();
			Enumeration sub_moids = condition.getMOReferences();
			while (sub_moids.hasMoreElements())
				moids.addElement(sub_moids.nextElement());
		}
		return moids.elements();
	}
}
