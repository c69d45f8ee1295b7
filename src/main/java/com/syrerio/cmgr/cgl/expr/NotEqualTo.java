package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Not equal to comparison.
 */
public class NotEqualTo extends ArithmeticExpr {

    /**
     * Create a not equal to expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if left and right operands do not
     *                                  have the same type
     */
    public NotEqualTo( Expression left, Expression right, int conjunction )
    {
        super( left, right, conjunction, Expression.COND_NOT_EQUAL );
    }

    /** Create an empty expression */
    public NotEqualTo()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        boolean retVal = false;

        if ( leftOp.isString() && rightOp.isString() )
        {
            String leftString = leftOp.evalString( obj );
            String rightString = rightOp.evalString( obj );

            // Two nulls count as equal, so the result is false.
            if ( leftString == rightString )
            {
                retVal = false;
            }
            else if ( leftString == null || rightString == null )
            {
                retVal = true;
            }
            else
            {
                retVal = ( !leftString.equals( rightString ) );
            }
        }
        else if ( leftOp.isDouble() && rightOp.isDouble() )
        {
            // NaN != NaN is true for doubles, so NaN operands always compare unequal.
            retVal = leftOp.evalDouble( obj ) != rightOp.evalDouble( obj );
        }
        else if ( leftOp.isDate() && rightOp.isDate() )
        {
            Date leftDate = leftOp.evalDate( obj );
            Date rightDate = rightOp.evalDate( obj );

            // Date handling mirrors the string branch; equals compares instants.
            if ( leftDate == rightDate )
            {
                retVal = false;
            }
            else if ( leftDate == null || rightDate == null )
            {
                retVal = true;
            }
            else
            {
                retVal = ( !leftDate.equals( rightDate ) );
            }
        }

        return retVal;
    }

    /** 
     * Set "is not equal to" comparison string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        // This static setter changes the display text for every instance.
        displayString = op;
    }

    /**
     * Get "is not equal to" comparison string.
     * @return is not equal to comparison string
     */
    public String getString()
    {
        return displayString;
    }

    /** "is not equal to" string */
    private static String displayString = "is not equal to";
}
