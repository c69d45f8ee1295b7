package com.syrerio.cmgr.cgl.expr;

/**
 * This class combines two boolean expressions using the AND operator.
 */
public class And extends BooleanExpr {
	/**
	 * Initialize an And object.
	 */
	public And(Expression left, Expression right) {
		super (left, right);
	} // End constructor

	/**
	 * Default constructor. Used by methods which create a BooleanExpr
	 * just to access its method and we don't want to create the objs it can contain.
	 */
	public And() {super();}

	/**
	 * This method returns the result of evaluating the expression
	 * against the specified data object.
	 * @param	Object obj					The data object (must be of type RowVar).
	 * @return boolean						The result of evaluating the expression
	 *														is true or false.
	 */
	public boolean evalBoolean(Object obj) {
		// Short-circuit: when the left side is false, the right side is never evaluated for this
		// row.
		return (leftOp.evalBoolean(obj) && rightOp.evalBoolean(obj));
	} // End evalBoolean(Object)
} // End class And
