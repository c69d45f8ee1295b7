package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.jmx.JmxManagedObject;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.management.JMException;

/**
 * Abstract class superclass for a <property> operator <value>
 * condition, where property is a managed object property,
 * operator is a comparison operator (such as ==, <, >
 * contains) and "value" is an object instance.
 */
public abstract class MOPropertyCondition extends Condition implements Compare
{

	/**
	 * ManagedObjectProperty property object, used for
	 * determining value and returning MO references.
	 */
	private ManagedObjectProperty prop;

	/**
	 * Creates a MOPropertyCondition object with the
	 * designated property object
	 * @param managed_object_property Property object for the condition to represent
	 */
	public MOPropertyCondition(ManagedObjectProperty managed_object_property)
	{ 
		// Required; toString, getMOReferences and getProperty dereference it without a null check.
		prop = managed_object_property;
	}

	/**
	 * Retrieves the comparison operator used by the
	 * subcondition. It should be one of the comparison
	 * operators defined by this interface.
	 * @return int comparison operator
	 */
	public abstract int getComparisonOperator();

	/**
	 * Retrieves the Object against which the property must be
	 * compared. It must be of the correct object type to be
	 * used in a call to java.lang.reflect.Method#invoke().
	 * Otherwise errors will occur.
	 * @return Object representing the comparison value
	 */
	public abstract Object getComparisonValue();

	/**
	 * Abstract method used to perform the appropriate
	 * comparison. It must be defined by all subclasses.
	 * @return value of the comparison
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	protected abstract boolean performComparison() throws CMgrException;

	/**
	 * Creates and returns a String representation of this
	 * condition. This includes the String representation of
	 * the ManagedObjectProperty object.
	 * @return StringBuffer containing this object's string representation.
	 */
	public String toString() {
		// Subclasses add the operator and value to this text, and equals() relies on the combined
		// text.
		return prop.toString();
	}

    /**
	 * Records the passed value for this property in the rule namespace
	 * "ConditionKeys" and "ConditionResults" entries.
	 * @param result Value to record for this property.
	 */
    protected void setResult(Object result) {
		// Only set the namespace stuff if we have a namespace
		Hashtable rn = getRule().getRuleNamespace();
		if (rn != null) {
			Vector keys = (Vector)rn.get("ConditionKeys");
			// Both entries must be present, otherwise nothing is recorded.
			if (keys != null) {
				Hashtable results = (Hashtable)rn.get("ConditionResults");
				if (results != null) {
					// The property is appended on every evaluation, so repeated evaluations add
					// repeated keys, while the table keeps only the latest value.
					keys.addElement(prop);
					results.put(prop, result);
				}
			}
		}
    }
	
	/**
	 * Determines the value of this object. Its value is
	 * dependent on the comparison between the property
	 * function value and the comparison value. If the
	 * comparison fails, then false is returned.
	 * @return boolean value of this condition
	 */
	public final boolean evaluate() {
		boolean result = false; 

		try {
			result = performComparison();
			log_result(result);
		} catch (Throwable t) {
			// CMgrException is not logged again, since getProperty has already logged its cause
			// before wrapping it.
			if (!(t instanceof CMgrException)) {
				log_throwable(t);
			}
		}

		return result;
	}

	/**
	 * Determines the state of this condition and maintains
	 * that state accordingly, without returning a result. If
	 * there exists an error when performing this value, no
	 * action is taken.
	 */
	public void evaluateStateOnly() {
		// Nothing to do.
	}

	/**
	 * Returns all references to ManagedObjects contained by
	 * this condition. These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * connector client developer and can be persisted)
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public Enumeration getMOReferences() {
		return prop.getMOReferences();
	}

	/**
	 * Retrieves the current value of this object's property
	 * from its managed object.
	 * @return the property value.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public Object getProperty() throws CMgrException {
		// Determine the managed object holding the property.
		ManagedObjectIdentifier id = prop.getManagedObjectIdentifier();
		// The rule resolves the identifier to a live object each time, so the property always
		// reflects the current managed object.
		ManagedObject mo = getRule().getManagedObject(id);

		// Get the method name.
		String getMeth = prop.getGetterMethod();
		Object value = null;

		// JMX objects are read as attributes, so for them the getter name is used as an attribute
		// name.
		if (mo instanceof JmxManagedObject) {
			try {
				value = ((JmxManagedObject)mo).getAttribute(getMeth);
			} catch (JMException e) {
				e.printStackTrace();
				// The message is passed as the first argument and "" as the second.
				throw new CMgrException(e.getMessage(), "");
			}
		} else {
			try {
				// Only public no-argument getters can be found this way.
				Method method = mo.getClass().getMethod(getMeth, null);
				value = method.invoke(mo, null);
			} catch (InvocationTargetException e) {
				// Logged here, so evaluate() skips logging the CMgrException that results.
				log_throwable(e.getTargetException());
				if (e.getTargetException() instanceof CMgrException)
					throw (CMgrException)e.getTargetException();
				else
					throw new CMgrException("invokeException", e.getTargetException().getLocalizedMessage());
			} catch (Throwable t) {
				log_throwable(t);
				throw new CMgrException("invokeException", t.getLocalizedMessage());
			}
			}

		return value;
	}

	/**
	 * Retrieves the ManagedObjectProperty associated with
	 * this object.
	 * @return Attirbute associated with the condition
	 */
	public ManagedObjectProperty getManagedObjectProperty() {
		return prop;
	}

	/**
	 * Converts the integer value of a comparison operator (as
	 * defined in this interface) to a String. This method is
	 * used helper for toString recursive implementations.
	 * @param operator operator the find it's string represents
	 * @return string rep of the operator
	 */
	protected String comparisonOperatorString(int operator) {
		String result = "<unknown>";
		// Values with no case here print as "<unknown>".
		switch (operator) {		
		case Compare.EQUAL: result = "="; break;
		case Compare.NOT_EQUAL: result = "!="; break;
		case Compare.LESSTHAN: result = "<"; break;
		// 2 | 1 = 3.
		case Compare.LESSTHAN | Compare.EQUAL: result = "<="; break;
		case Compare.GREATERTHAN: result = ">"; break;
		// 4 | 1 = 5.
		case Compare.GREATERTHAN | Compare.EQUAL: result = ">="; break;
		case Compare.CONTAINS: result = "contains:"; break;
		case Compare.NOT_CONTAINS: result = "does not contain:";  break;
		}
		return result;
	}

	/**
	 * Logs the result of the condition evaluation.
	 * Only done if the rule allows it.
	 * @param result the value of the condition.
	 */
	private void log_result(boolean result) {
		// Requires the rule to have been set.
		if (getRule().shouldLogCondition() == true) {
			LogEntry le = new LogEntry("condition \"" + toString() + "\" result = " + result, getRule());
			getRule().getContext().getLogger().write(le);
		}
	}

	/**
	 * Logs an exception from mo invokation into it's own LogEntry.
	 * @param t the exception to be logged.
	 */
	protected void log_throwable(Throwable t)
	{
		LogEntry le = new LogEntry(t, getRule());
		getRule().getContext().getLogger().write(le);
	}
}
