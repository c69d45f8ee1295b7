package com.syrerio.cmgr.cgl.expr;

import java.text.DateFormat;
import java.util.Date;

/**
 *	This class represents a date constant in a predicate.
 *	The internal representation of a date is a java.util.Date object.
 *	We will pass a specific String representation when we construct
 *	the object.
 */
public class DateConst extends Expression {
	/**
	 * Left at the creation time when built from a String only, so evalDate and equals then see
	 * that instant, not the text.
	 */
	protected Date dateValue = new Date();
	protected String strValue; 
	protected DateFormat dateFormat = DateFormat.getDateTimeInstance();

	/**
	 * Initialize a DateConst object.
	 */
	public DateConst (Date date, DateFormat df) {
		if (date == null) {
			throw new IllegalArgumentException ("The Date argument cannot be null.");
		}

		dateValue = date;
		// The text form is fixed at construction from df, so later format changes do not alter it.
		strValue = df.format(date);
		this.dateFormat = df;
	} // End constructor

	/**
	 * Initialize a DateConst object.
	 */
	public DateConst (String str) {
		if (str == null) {
			throw new IllegalArgumentException("The String argument cannot be null.");
		}

		// Only the text is stored; no parsing into a Date takes place.
		strValue = str;
	} // End constructor

	/**
	 * Default constructor. Used by methods which create a DateConst
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public DateConst() {}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean				Returns false or true depending on the datatype
	 *									of this column.
	 */
	public boolean isString() {return false;}
	public boolean isBoolean() {return false;}
	public boolean isDouble() {return false;}
	public boolean isDate() {return true;}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return String				Returns the string value.
	 */
	public String evalString(Object obj) {
		return strValue;
	} // End evalString(Object)

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean								Returns false since only BooleanExpr
	 *													operands can return boolean values.
	 */
	public boolean evalBoolean(Object obj) {return false;}
	public double evalDouble(Object obj) {return 0.0;}
	public Date evalDate(Object obj) {return dateValue;}

	/**
	 * This method determines whether two objects are equal.
	 * @param	Object obj					The data object.
	 * @return boolean								The result of evaluating the expression
	 *													is true or false.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (obj instanceof DateConst) {
				// Compares the Date values only; two constants with different text but the same
				// instant are equal.
				return dateValue.equals(((DateConst)obj).dateValue);
			}
		}
		return false;
	} // End equals()

	public String toString() {
		return strValue;
	} // End toString
} // End class DateConst
