package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * This class represents an arithmetic expression that compares
 * two arithmetic expressions. Currently this is a pretty simple
 * implementation. Each arithmetic expression can be a column name,
 * a constant, or a list of enumerated values.
 */
public abstract class ArithmeticExpr extends Expression {
	/**
	 * Initialize an ArithmeticExpr object.
	 */
	public ArithmeticExpr(Expression leftOp, Expression rightOp, int conjType, int condType) {
		// Both operands must share one value kind, so a string column is never compared with a
		// number or a date; a mixed pair throws here and nothing is stored.
		if ((leftOp.isString() && rightOp.isString())
        || (leftOp.isDouble() && rightOp.isDouble())
        || (leftOp.isDate() && rightOp.isDate()))
    {
			this.leftOp = leftOp;
			this.rightOp = rightOp;
			conjunctionType = conjType;
			conditionType = condType;
		}
		else {
			throw new IllegalArgumentException("Operands must be Strings, Doubles, or Dates");
		}
	} // End constructor

	/**
	 * Default constructor. Used by methods which create a ArithmeticExpr
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public ArithmeticExpr() {}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean				Returns false and true respectively
	 *										since this is an arithmetic comparison expression.
	 */
	public boolean isString() {return false;}
	/**
	 * A comparison yields a truth value, so it reports boolean and can be an operand of And, Or
	 * and the other conjunctions.
	 */
	public boolean isBoolean() {return true;}
	public boolean isDouble() {return false;}
	public boolean isDate() {return false;}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return String				Returns null since this method is not called
	 *									for classes extending ArithmeticExpr.
	 */
	public String evalString(Object obj) {return null;}
	/**
	 * Placeholder results; comparisons are only read through evalBoolean.
	 */
	public double evalDouble(Object obj) {return 0.0;}
	public Date evalDate(Object obj) {return null;}

	/**
	 * This method generates a string representation of this object.
	 */
	public String toString() {
		// Builds, for example, "AND ((Name is equal to x)" from conjunction, open parens, operands
		// and close parens; a conjunction of -1 (not set) is left out.
		String text = "";
		if (conjunctionType > -1)
			text += CONJ_STRINGS[conjunctionType] + " ";
		for (int i = 0; i < leftParenCount; i++)
			text += "(";
		text += leftOp.toString() + " " + getString() + " " + rightOp.toString();
		for (int i = 0; i < rightParenCount; i++)
			text += ")";
		return text;
	} // End toString()

	// Defined in subclass (e.g., EqualTo)
	protected abstract String getString();
} // End class ArithmeticExpr
