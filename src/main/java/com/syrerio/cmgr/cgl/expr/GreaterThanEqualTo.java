package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Greater than or equal to comparison.
 */
public class GreaterThanEqualTo extends ArithmeticExpr {
    /**
     * Create a greater than or equal to expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if left and right operands do not
     *                                  have the same type
     */
    public GreaterThanEqualTo( Expression left, Expression right, int conjunction )
    {
        super( left, right, conjunction, Expression.COND_GREATER_EQUAL );
    }

    /** Create an empty expression */
    public GreaterThanEqualTo()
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

            // Reference equality catches two nulls, which count as equal and so satisfy the test.
            if ( leftString == rightString )
            {
                retVal = true;
            }
            else if ( leftString != null && rightString == null )
            {
                // A non-null value is greater than null.
                retVal = true;
            }
            else if ( leftString == null && rightString != null )
            {
                retVal = false;
            }
            else
            {
                // Both are non-null here; comparison is by Unicode value, case sensitive.
                retVal = ( leftString.compareTo( rightString ) >= 0 );
            }
        }
        else if ( leftOp.isDouble() && rightOp.isDouble() )
        {
            retVal = ( leftOp.evalDouble( obj ) >= rightOp.evalDouble( obj ) );
        }
        else if ( leftOp.isDate() && rightOp.isDate() )
        {
            Date leftDate = leftOp.evalDate( obj );
            Date rightDate = rightOp.evalDate( obj );

            // Two null dates are treated as equal, so the result is true.
            if ( leftDate == rightDate )
            {
                retVal = true;
            }
            else if ( leftDate != null && rightDate == null )
            {
                retVal = true;
            }
            else if ( leftDate == null && rightDate != null )
            {
                retVal = false;
            }
            else
            {
                // Combining after and equals gives at-or-after; equal instants compare equal.
                retVal = leftDate.after( rightDate ) || leftDate.equals( rightDate );
            }
        }

        return retVal;
    }

    /** 
     * Set "is greater than or equal to" display string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        // This static setter changes the text shown for all instances.
        displayString = op;
    }

    /**
     * Get "is greater than or equal to" display string.
     * @return is greater than or equal to display string
     */
    public String getString()
    {
        return displayString;
    }

    /** "is greater than or equal to" string */
    private static String displayString = "is greater than or equal to";
}
