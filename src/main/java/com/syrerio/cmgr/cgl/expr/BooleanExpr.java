package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * This class represents a boolean expression that contains
 * two boolean expressions using a logical operator (AND, OR, AND NOT,
 * OR NOT, and XOR).
 *
 * This is an abstract class with a subclass for each operator.
 */
public abstract class BooleanExpr extends Expression {
	/**
	 * Initialize a BooleanExpr object.
	 */
	public BooleanExpr(Expression leftOp, Expression rightOp) {
		// Only boolean operands such as comparisons or nested conjunctions are accepted, so
		// evalBoolean can be called on both children.
		if (leftOp.isBoolean() && rightOp.isBoolean()) {
			this.leftOp = leftOp;
			this.rightOp = rightOp;
			// The tree node takes the conjunction of its leftmost entry, so a combined group keeps
			// the conjunction that joined it to what precedes it.
			conjunctionType = this.leftOp.conjunctionType;
		}
		else {
			throw new IllegalArgumentException("Both operands must be boolean.");
		}
	} // End constructor


	/**
	 * Default constructor. Used by methods which create a BooleanExpr
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public BooleanExpr() {}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean				Returns false and true respectively
	 *										since this is a boolean expression.
	 */
	public boolean isString() {return false;}
	public boolean isBoolean() {return true;}
	public boolean isDouble() {return false;}
	public boolean isDate() {return false;}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return String				Returns null since BooleanExpr contains boolean operands.
	 */
	public String evalString(Object obj) {return null;}
	public double evalDouble(Object obj) {return 0.0;}
	public Date evalDate(Object obj) {return null;}

	/**
	 * This method generates a string representation of this object.
	 */
	public String toString() {
		// Parentheses and the node's own conjunction are not printed here; each operand prints its
		// own.
		return leftOp.toString() + " " + rightOp.toString();
	} // End toString

	/**
	 * This method determines this type of conjunction used in this expression.
	 * @return	int	This contains the conjunction type (e.g., AND, OR, XOR, etc.).
	 */
	public int conjunctionType() {
		// Read from the left operand at call time, not from the field copied in the constructor.
		return leftOp.conjunctionType();
	} // End conjunctionType
} // End class BooleanExpr
