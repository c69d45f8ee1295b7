package com.syrerio.cmgr.cgl.expr;

/**
 * Logical OrNot expression.
 */
public class OrNot extends BooleanExpr {

    /**
     * Create an 'OrNot' expression.
     * 
     * @param left the left operand
     * @param right the right operand
     */
    public OrNot( Expression left, Expression right )
    {
        super( left, right );
    }

    /** Create an empty expression */
    public OrNot()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        // True when the left holds or the right does not; the right is skipped if the left is
        // true.
        return ( leftOp.evalBoolean( obj ) || !rightOp.evalBoolean( obj ) );
    }

}
