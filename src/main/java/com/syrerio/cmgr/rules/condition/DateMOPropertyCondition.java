package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An MOPropertyCondition implementation that is used to
 * compare a ManagedObject property, and Date object value
 * together.
 */
public class DateMOPropertyCondition extends MOPropertyCondition {

	/**
	 * Date to compare to managed object property.
	 */
	private Date fComparisonValue;

	/**
	 * Comparison operator to use in the condition.
	 */
	private int fComparisonOperator;

	/**
	 * Creates a DateMOPropertyCondition object using the
	 * passed in parameters.
	 * @param managedObjectProperty ManagedObjectProperty
	 * @param comparison_value the Date to compare against
	 * @param comparison_operator the Compare operator to use (=, !=, <, etc)
	 */
	public DateMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
																 Date comparison_value,
																 int comparison_operator)
	{
		super(managedObjectProperty);
		fComparisonValue = comparison_value;
		fComparisonOperator = comparison_operator;
	}

	/**
	 * Creates and returns a String representation of this
	 * condition.  It will be something like: <b>
	 * <MOPropertyCondition.toString()> <comparison_operator>
	 * <date_value></b> where each element has been replaced
	 * with actual value.
	 * @return string representation of this condition
	 */
	public String toString() {
		DateFormat df = DateFormat.getDateTimeInstance();
		// Uses the host's default time zone, so the text, and therefore equals(), can differ
		// between hosts.
		df.setTimeZone(TimeZone.getDefault());
		StringBuffer buf = new StringBuffer();
		// A null comparison date makes format() throw here.
		return buf.append(super.toString()).append(" ").append(comparisonOperatorString(fComparisonOperator)).append(" ").append(df.format(fComparisonValue)).toString();
	}

	/**
	 * Returns the comparison operator to use for this object
	 * when performing a comparison. It will be one of the
	 * following types:
	 * <ul>
	 * <li>Compare.EQUAL -- property is equal to the Date</li>
	 * <li>Compare.GREATERTHAN -- property is greater than the
	 * Date</li> 
	 * <li>Compare.LESSTHAN -- property is less than the
	 * Date</li> </ul> 
	 * @return operator for this comparision
	 */
	public int getComparisonOperator() {
		return fComparisonOperator;
	}

	/**
	 * Returns the Date value being compared against the
	 * managed object property represented by this object.
	 * @return Date value to compare with
	 */
	public Object getComparisonValue() {
		return fComparisonValue;
	}


	/**
	 * Throws ClassCastException if the getter does not return a Date, and NullPointerException if
	 * it returns null; evaluate() turns both into false and logs them.
	 */
	protected boolean performComparison() throws CMgrException {
		// Assume comparison is false
		boolean result_value = false;

		// Obtain property value from managed object
		Date mo_value = (Date)getProperty();
        
		// Recorded before comparing, so the value appears in the namespace whatever the outcome.
		setResult(mo_value);
		
		// Determine the result based on the comparison operator
		if ((fComparisonOperator & Compare.EQUAL) != 0 && mo_value.equals(fComparisonValue))
			result_value = true;
		else if ((fComparisonOperator & Compare.LESSTHAN) != 0 && mo_value.before(fComparisonValue))
			result_value = true;
		else if ((fComparisonOperator & Compare.GREATERTHAN) != 0 && mo_value.after(fComparisonValue))
			result_value = true;

		// Return the value
		return result_value;
	}
}
