package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 *	This class represents a condition in which the first operand
 *	is equal to the second.
 */
public class EqualTo extends ArithmeticExpr {
	/**
	 * Static: setString changes the label shown by every EqualTo instance.
	 */
	private static String displayString = "is equal to";

	/**
	 * Initialize an EqualTo object.
	 */
	public EqualTo(Expression leftOp, Expression rightOp, int conjType) {
		super(leftOp, rightOp, conjType, Expression.COND_EQUAL);
	} // End constructor

	/**
	 * Default constructor. Used by methods which create an EqualTo
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public EqualTo() {super();}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean								Returns true if the two operands are
	 *													equal; otherwise, it returns false.
	 */
	public boolean evalBoolean(Object obj) {
		boolean retVal = false;
		if (leftOp.isString() && rightOp.isString()) {
			String leftString = leftOp.evalString(obj);
			String rightString = rightOp.evalString(obj);
			// Two nulls compare equal; exactly one null compares unequal.
			if (leftString == rightString)
				retVal = true;
			else if ((leftString == null) ||(rightString == null))
				retVal = false;
			else
				retVal = leftString.equals(rightString);
		}
		else if (leftOp.isDouble() && rightOp.isDouble()) {
			// Primitive == here, so NaN never matches and 0.0 matches -0.0.
			retVal = (leftOp.evalDouble(obj) == rightOp.evalDouble(obj));
		}
		else if (leftOp.isDate() && rightOp.isDate()) {
			Date leftDate = leftOp.evalDate(obj);
			Date rightDate = rightOp.evalDate(obj);
			// Same null rule as for strings: both missing counts as equal.
			if (leftDate == rightDate)
				retVal = true;
			else if ((leftDate == null) ||(rightDate == null))
				retVal = false;
			else
				retVal = leftDate.equals(rightDate);
		}
		return retVal;
	} // End evalBoolean(Object)

	public static void setString(String s) {
		displayString = s;
	} // End setString

	public String getString() {
		return displayString;
	} // End getString

} // End class EqualTo
