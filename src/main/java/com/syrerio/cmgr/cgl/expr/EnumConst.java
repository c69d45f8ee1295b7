package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 *	This class represents an enumerated value constant in a predicate.
 *	The internal representation of an enum is a Double object.
 *	We will pass a specific String representation when we construct
 *	the object.
 */
public class EnumConst extends Expression{
	/**
	 * Built from a String only, the value stays 0.0, so evalDouble and equals treat it as zero.
	 */
	protected Double numValue = new Double(0.0);
	protected String strValue = new String("0");

	/**
	 * Initialize an EnumConst object.
	 */
	public EnumConst (Double num, String desc) {
		if (num == null) {
			throw new IllegalArgumentException ("The Double argument cannot be null.");
		}

		numValue = num;
		// Without a description the number's text is shown, for example 3.0 shows as "3.0".
		if (desc != null)
			strValue = desc;
		else
			strValue = num.toString();
	} // End constructor

	/**
	 * Initialize an EnumConst object.
	 */
	public EnumConst (String str) {
		if (str == null) {
			throw new IllegalArgumentException("The String argument cannot be null.");
		}

		strValue = str;
	} // End constructor

	/**
	 * Default constructor. Used by methods which create an EnumConst
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public EnumConst() {}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean				Returns false or true depending on the datatype
	 *									of this column.
	 */
	public boolean isString() {return false;}
	public boolean isBoolean() {return false;}
	public boolean isDouble() {return true;}
	public boolean isDate() {return false;}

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
	public double evalDouble(Object obj) {return numValue.doubleValue();}
	public Date evalDate(Object obj) {return null;}

	/**
	 * This method determines whether two objects are equal.
	 * @param	Object obj					The data object.
	 * @return boolean								The result of evaluating the expression
	 *													is true or false.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (obj instanceof EnumConst) {
				// Equality uses Double.equals, so 0.0 and -0.0 differ and NaN equals NaN, unlike
				// ==.
				return numValue.equals(((EnumConst)obj).numValue);
			}
		}
		return false;
	} // End equals()

	public String toString() {
		return strValue;
	} // End toString
} // End class EnumConst
