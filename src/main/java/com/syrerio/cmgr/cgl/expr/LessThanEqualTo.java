package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Less than or equal to comparison.
 */
public class LessThanEqualTo extends ArithmeticExpr {
    /**
     * Create a less than or equal expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if left and right operands do not
     *                                  have the same type
     */
    public LessThanEqualTo( Expression left, Expression right, int conjunction )
    {
        super( left, right, conjunction, Expression.COND_LESS_EQUAL );
    }

    /** Create an empty expression */
    public LessThanEqualTo()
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

            // Reference equality handles two nulls as equal, giving true.
            if ( leftString == rightString )
            {
                retVal = true;
            }
            else if ( leftString != null && rightString == null )
            {
                // Null is lowest, so a non-null left is never at or below a null right.
                retVal = false;
            }
            else if ( leftString == null && rightString != null )
            {
                retVal = true;
            }
            else
            {
                // Both strings are non-null here, so compareTo cannot fail.
                retVal = ( leftString.compareTo( rightString ) <= 0 );
            }
        }
        else if ( leftOp.isDouble() && rightOp.isDouble() )
        {
            retVal = ( leftOp.evalDouble( obj ) <= rightOp.evalDouble( obj ) );
        }
        else if ( leftOp.isDate() && rightOp.isDate() )
        {
            Date leftDate = leftOp.evalDate( obj );
            Date rightDate = rightOp.evalDate( obj );

            // Two null dates are treated as equal.
            if ( leftDate == rightDate )
            {
                retVal = true;
            }
            else if ( leftDate != null && rightDate == null )
            {
                retVal = false;
            }
            else if ( leftDate == null && rightDate != null )
            {
                retVal = true;
            }
            else
            {
                // Combining before and equals gives at-or-before.
                retVal = leftDate.before( rightDate ) || leftDate.equals( rightDate );
            }
        }

        return retVal;
    }

    /** 
     * Set "is less than or equal to" comparison string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        // This static setter changes the display text for every instance.
        displayString = op;
    }

    /**
     * Get "is less than or equal to" comparison string.
     * @return is less than or equal to comparison string
     */
    public String getString()
    {
        return displayString;
    }

    /** "is less than or equal to" string */
    private static String displayString = "is less than or equal to";
}
