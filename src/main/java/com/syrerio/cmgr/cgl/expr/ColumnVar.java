package com.syrerio.cmgr.cgl.expr;

import java.text.DateFormat;
import java.util.Date;

/**
 *	This class represents a column variable in a predicate.
 */
public class ColumnVar extends Expression {
	protected String colName = null;				// Column name (e.g., Power State)
	/**
	 * Type codes are the FilterObject constants; only five of them are accepted by the
	 * constructors.
	 */
	protected int dataType = FilterObject.STRING_TYPE; 		// Probably String is okay
	protected int columnNumber = -1;
	/**
	 * Used only to render date cells as text in evalString; the four-argument constructor replaces
	 * it.
	 */
	protected DateFormat dateFormat = DateFormat.getDateTimeInstance();

	/**
	 * Initialize a ColumnVar object.
	 */
	public ColumnVar(String name, int dType, int colNum) {
		// NO_TYPE is rejected here even though FilterObject accepts it.
		if (name == null) {
			throw new IllegalArgumentException ("Column name cannot be null.");
		}

		if ((dType != FilterObject.STRING_TYPE) &&
			(dType != FilterObject.NUMERIC_TYPE) &&
			(dType != FilterObject.LIST_TYPE)	&&
			(dType != FilterObject.ENUMERATION_TYPE) &&
			(dType != FilterObject.DATE_TYPE)) {
			throw new IllegalArgumentException ("Invalid column datatype.");
		}

		colName = name;
		dataType = dType;
		columnNumber = colNum;
	} // End constructor

	/**
	 * Initialize a ColumnVar object.
	 */
	public ColumnVar(String name, int dType, int colNum, DateFormat df) {
		if (name == null) {
			throw new IllegalArgumentException ("Column name cannot be null.");
		}

		if ((dType != FilterObject.STRING_TYPE) &&
			(dType != FilterObject.NUMERIC_TYPE) &&
			(dType != FilterObject.LIST_TYPE)	&&
			(dType != FilterObject.ENUMERATION_TYPE) &&
			(dType != FilterObject.DATE_TYPE)) {
			throw new IllegalArgumentException ("Invalid column datatype.");
		}

		colName = name;
		dataType = dType;
		columnNumber = colNum;
		this.dateFormat = df;
	} // End constructor

	/**
	 * Default constructor. Used by methods which create a ColumnVar object
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public ColumnVar() {}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean				Returns false or true depending on the datatype
	 *									of this column.
	 */
	public boolean isString() {
		// List columns hold text, so they are compared as strings.
		if ((dataType == FilterObject.STRING_TYPE) ||
			(dataType == FilterObject.LIST_TYPE)) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isBoolean() {return false;}

	public boolean isDouble() {
		// Enumeration columns are stored as numbers, so they compare numerically with EnumConst
		// values.
		if ((dataType == FilterObject.NUMERIC_TYPE) ||
			(dataType == FilterObject.ENUMERATION_TYPE)) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isDate() {
		if (dataType == FilterObject.DATE_TYPE) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return String				Returns the string value found in the appropriate
	 *									row and column number.
	 */
	public String evalString(Object obj) {
		// Stays null when obj is not a RowVar or the cell is missing, so callers must handle null.
		String returnString = null;
		if (obj instanceof RowVar) {
			RowVar rowVar = (RowVar)obj;
			if (isString()) {
				returnString = rowVar.findString(columnNumber);
			}
			else if (isDouble()) {
				// Numbers and dates are rendered as text so a column of any type can be read as a
				// string.
				Double returnNumDouble = rowVar.findNumber(columnNumber);
				if (returnNumDouble != null)
					returnString = returnNumDouble.toString();
			}
			else if (isDate()) {
				Date returnDate = rowVar.findDate(columnNumber);
				if (returnDate != null)
					returnString = dateFormat.format(returnDate);
			}
		}
		return returnString;
	} // End evalString(Object)

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean								Returns false since only BooleanExpr
	 *													operands can return boolean values.
	 */
	public boolean evalBoolean(Object obj) {return false;}
	public double evalDouble(Object obj) {
		// Double.MIN_VALUE is the smallest positive double, not a negative one; a missing cell or
		// wrong type yields that tiny positive value instead of zero.
		double returnNum = Double.MIN_VALUE;
		if (obj instanceof RowVar) {
			if (isDouble()) {
				RowVar rowVar = (RowVar)obj;
				Double returnNumDouble = rowVar.findNumber(columnNumber);
				if (returnNumDouble != null)
					returnNum = returnNumDouble.doubleValue();
			}
		}
		return returnNum;
	} // End evalDouble(Object)

	public Date evalDate(Object obj) {
		Date returnDate = null;
		if (obj instanceof RowVar) {
			if (isDate()) {
				RowVar rowVar = (RowVar)obj;
				returnDate = rowVar.findDate(columnNumber);
			}
		}
		return returnDate;
	} // End evalDate(Object)

	/**
	 * This method determines whether two objects are equal.
	 * @param	Object obj					The data object.
	 * @return boolean						The result of evaluating the expression
	 *														is true or false.
	 */
	public boolean equals(Object obj) {
		// The base check compares paren counts, conjunction, condition and children first.
		if (super.equals(obj)) {
			if (obj instanceof ColumnVar) {
				ColumnVar cv = (ColumnVar)obj;
				if ((columnNumber != cv.columnNumber) ||
						(dataType != cv.dataType)) {
					return false;
				}
				else {
					// Two null names count as equal; one null and one set do not.
					if ((colName != null) && (cv.colName != null)) {
						return colName.equals(cv.colName);
					}
					else if (colName != cv.colName) {
						return false;
					}
					else {
						return true;
					}
				}
			}
		}
		return false;
	} // End equals()

	public String toString() {
		String text = "";
		if (colName == null)
			text = "";
		else
			text = colName;
		return text;
	} // End toString

} // End class ColumnVar
