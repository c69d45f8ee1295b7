package com.syrerio.cmgr.cgl.expr;

/**
 * Logical or expression.
 */
public class Or extends BooleanExpr {

    /**
     * Create an 'Or' expression.
     * 
     * @param left the left operand
     * @param right the right operand
     */
    public Or( Expression left, Expression right )
    {
        super( left, right );
    }

    /** Create an empty expression */
    public Or()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        // Short-circuits, so the right operand is not evaluated when the left is true.
        return ( leftOp.evalBoolean( obj ) || rightOp.evalBoolean( obj ) );
    }

}
