package com.syrerio.cmgr.cgl.expr;

/**
 * Logical exclusive or expression.
 */
public class Xor extends BooleanExpr {

    /**
     * Create an 'Xor' expression.
     * 
     * @param left the left operand
     * @param right the right operand
     */
    public Xor( Expression left, Expression right )
    {
        super( left, right );
    }

    /** Create an empty expression */
    public Xor()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        // True when exactly one operand is true. Each operand may be evaluated twice, so side
        // effects can repeat.
        return ( ( leftOp.evalBoolean( obj ) && !rightOp.evalBoolean( obj ) ) || ( !leftOp.evalBoolean( obj ) && rightOp.evalBoolean( obj ) ) );
    }

}
