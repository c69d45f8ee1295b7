package com.syrerio.cmgr.cgl.expr;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is the parent for all expressions which can
 * be placed into a filter or into a predicate.
 */
public abstract class Expression implements Serializable {

	// These are the conjunction types
	public static final int CONJ_NOT_SET = -1;
	/**
	 * These values index CONJ_STRINGS, so the order of both must stay in step.
	 */
	public static final int CONJ_AND = 0;
	public static final int CONJ_OR = 1;
	public static final int CONJ_AND_NOT = 2;
	public static final int CONJ_OR_NOT = 3;
	public static final int CONJ_XOR = 4;

	// These are the condition types
	public static final int COND_NOT_SET = -1;
	/**
	 * These values index COND_STRINGS and COND_VALUES; keep the orders aligned.
	 */
	public static final int COND_EQUAL = 0;
	public static final int COND_NOT_EQUAL = 1;
	public static final int COND_GREATER = 2;
	public static final int COND_LESS = 3;
	public static final int COND_GREATER_EQUAL = 4;
	public static final int COND_LESS_EQUAL = 5;
	public static final int COND_MATCH = 6;

	// These are the string representations of the conjunction types
	public static String[] CONJ_STRINGS =
		{"AND", "OR", "AND NOT", "OR NOT", "XOR"};
	public static int[] CONJ_VALUES =
		{CONJ_AND, CONJ_OR, CONJ_AND_NOT, CONJ_OR_NOT, CONJ_XOR};

	// These are the string representations of the condition types
	// This is what users see.
	public static String[] COND_STRINGS =
		{"is equal to", "is not equal to", "is greater than", "is less than", 
		 "is greater than or equal to", "is less than or equal to", "matches"};
	public static int[] COND_VALUES =
		{COND_EQUAL, COND_NOT_EQUAL, COND_GREATER, COND_LESS, 
		 COND_GREATER_EQUAL, COND_LESS_EQUAL, COND_MATCH};

	//
	// This is displayed to the user when there is
	// a date column in a table.
	//
	public static String[] DATE_COND_STRINGS =
		{"is after", "is before"};
	/**
	 * Dates reuse greater and less, shown as "is after" and "is before".
	 */
	public static int[] DATE_COND_VALUES = {COND_GREATER, COND_LESS};

	/**
	 * Parenthesis counts drive grouping in ExpressionFormat.convertToTree.
	 */
	protected int leftParenCount = 0;		// Number of leading parentheses
	protected int rightParenCount = 0;		// Number of trailing parentheses
	protected int conjunctionType = CONJ_NOT_SET;	// Conjunction type (AND, OR, XOR, etc.)
	protected int conditionType = COND_NOT_SET;		// Comparison type (e.g., EQUAL, NOT EQUAL, etc.)
	protected Expression leftOp = null; 	// Left child
	protected Expression rightOp = null; 	// Right child

	/**
	 * Structural equality: paren counts, conjunction, condition, then both children recursively; a
	 * missing child matches only another missing child. hashCode is not overridden.
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || (!(obj instanceof Expression))) {
			return false;
		}
		else {
			Expression expr = (Expression)obj;
			if ((leftParenCount != expr.leftParenCount) ||
				(rightParenCount != expr.rightParenCount) ||
				(conjunctionType != expr.conjunctionType) ||
				(conditionType != expr.conditionType)) {
				return false;
			}
			else { // Now compare the operands.
				if ((leftOp != null) && (expr.leftOp != null)) {
					if (!leftOp.equals(expr.leftOp)) {
						return false;
					}
				}
				else if (leftOp != expr.leftOp) {
					return false;
				}
				if ((rightOp != null) && (expr.rightOp != null)) {
					if (!rightOp.equals(expr.rightOp)) {
						return false;
					}
				}
				else if (rightOp != expr.rightOp) {
					return false;
				}
			}
		}
		return true;
	} // End equals()

	/**
	 * This method returns the left operand of this expression.
	 * @return Expression		The left operand.
	 */
	public Expression leftOperand() {return leftOp;}

	/**
	 * This method returns the right operand of this expression.
	 * @return Expression		The right operand.
	 */
	public Expression rightOperand() {return rightOp;}

	/**
	 * This method is true if this expression contains a leading parentheses.
	 * @return boolean					True if this expression has a leading parentheses;
	 *														otherwise, it returns false.
	 */
	public boolean hasLeftParen() {return (leftParenCount > 0);}

	/**
	 * This method is true if this expression contains a trailing parentheses.
	 * @return boolean					True if this expression has a trailing parentheses;
	 *														otherwise, it returns false.
	 */
	public boolean hasRightParen() {return (rightParenCount > 0);}

	/**
	 * This method returns the number of leading parantheses.
	 * @return int		The number of leading parantheses.
	 */
	public int leftParenCount() {return leftParenCount;}

	/**
	 * This method returns the number of trailing parantheses.
	 * @return int		The number of trailing parantheses.
	 */
	public int rightParenCount() {return rightParenCount;}

	/**
	 * This method returns the conjunction type for this expression.
	 * @return int		The conjuction type (e.g., AND, OR, etc.)
	 */
	public int conjunctionType() {return conjunctionType;}

	/**
	 * This method sets the conjunction type for this expression.
	 * @param	int type		The conjuction type (e.g., AND, OR, etc.)
	 */
	public void setConjunctionType(int type) {conjunctionType = type;}

	/**
	 * This method returns the condition type for this expression.
	 * @return int		The condition type (e.g., EQUAL, NOT EQUAL, etc.)
	 */
	public int conditionType() {return conditionType;}

	/**
	 * This method sets the condition type for this expression.
	 * @param	int type		The condition type (e.g., EQUAL, NOT EQUAL, etc.)
	 */
	public void setConditionType(int type) {conditionType = type;}

	/**
	 * This method determines whether this expression is an operator
	 * or an operand. For example, it might be a ColumnVar or a RowVar.
	 * @return boolean					True if this expression is an operand;
	 *														otherwise, it returns false.
	 */
	public boolean isLeaf() {
		// A node without a left child counts as a leaf, as constants and columns are.
		boolean leaf = false;
		if (leftOp == null)
			leaf = true;
		return leaf;
	} // End isLeaf

	/**
	 * This method adds a leading parentheses to this expression.
	 */
	public void addLeftParen() {leftParenCount++;}

	/**
	 * This method adds a trailing parentheses to this expression.
	 */
	public void addRightParen() {rightParenCount++;}

	/**
	 * This method removes a leading parentheses to this expression.
	 */
	public void removeLeftParen() {if (leftParenCount > 0) leftParenCount--;}

	/**
	 * This method removes a trailing parentheses to this expression.
	 */
	public void removeRightParen() {if (rightParenCount > 0) rightParenCount--;}

	/**
	 * Methods to tell if this is a string or boolean.
	 * @return boolean		True or false, depending on the operator.
	 */
	public abstract boolean isString();
	public abstract boolean isBoolean();
	public abstract boolean isDouble();
	public abstract boolean isDate();

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return String						Returns the string represenation.
	 */
	public abstract String evalString(Object obj);

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean						True or false, depending on the evaluation.
	 */
	public abstract boolean evalBoolean(Object obj);
	public abstract double evalDouble(Object obj);
	public abstract Date evalDate(Object obj);
} // End class Expression
