package com.syrerio.cmgr.cgl.expr;

/**
 *	This class combines two boolean expressions using the AND NOT operator.
 */
public class AndNot extends BooleanExpr {
	/**
	 * Initialize an AndNot object.
	 */
	public AndNot(Expression left, Expression right) {
		super (left, right);
	} // End constructor

	/**
	 * Default constructor. Used by methods which create a BooleanExpr
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public AndNot() {super();}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean						The result of evaluating the expression
	 *														is true or false.
	 */
	public boolean evalBoolean(Object obj) {
		// True only when the left holds and the right does not; the right is skipped when the left
		// is false.
		return (leftOp.evalBoolean(obj) && !rightOp.evalBoolean(obj));
	} // End evalBoolean(Object)
} // End class AndNot
