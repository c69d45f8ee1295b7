package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Less than comparison.
 */
public class LessThan extends ArithmeticExpr {
    /**
     * Create a less than expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if left and right operands do not
     *                                  have the same type
     */
    public LessThan( Expression left, Expression right, int conjunction )
    {
        super( left, right, conjunction, Expression.COND_LESS );
    }

    /** Create an empty expression */
    public LessThan()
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

            // The right side is checked first so that two nulls give false: null is never less
            // than null.
            if ( rightString == null )
            {
                retVal = false;
            }
            else if ( leftString == null )
            {
                retVal = true;
            }
            else
            {
                // Comparison is lexicographic by Unicode value, so "B" is less than "a".
                retVal = ( leftString.compareTo( rightString ) < 0 );
            }
        }
        else if ( leftOp.isDouble() && rightOp.isDouble() )
        {
            // NaN on either side makes this false.
            retVal = ( leftOp.evalDouble( obj ) < rightOp.evalDouble( obj ) );
        }
        else if ( leftOp.isDate() && rightOp.isDate() )
        {
            Date leftDate = leftOp.evalDate( obj );
            Date rightDate = rightOp.evalDate( obj );

            // Null handling mirrors the string branch, with null as the smallest date.
            if ( rightDate == null )
            {
                retVal = false;
            }
            else if ( leftDate == null )
            {
                retVal = true;
            }
            else
            {
                retVal = leftDate.before( rightDate );
            }
        }

        return retVal;
    }

    /** 
     * Set "is less than" comparison string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        // This static setter changes the display text for every instance.
        displayString = op;
    }

    /**
     * Get "is less than" comparison string.
     * @return is less than comparison string
     */
    public String getString()
    {
        return displayString;
    }

    /** "is less than" string */
    private static String displayString = "is less than";
}
