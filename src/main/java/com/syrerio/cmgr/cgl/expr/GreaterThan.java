package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Greater than comparison.
 */
public class GreaterThan extends ArithmeticExpr {

    /**
     * Create a greater than expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if left and right operands do not
     *                                  have the same type
     */
    public GreaterThan( Expression left, Expression right, int conjunction )
    {
        // COND_GREATER is this comparison's condition code; each sibling comparison passes its
        // own distinct value.
        super( left, right, conjunction, Expression.COND_GREATER );
    }

    /** Create an empty expression */
    public GreaterThan()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        boolean retVal = false;

        // Only matching operand types are compared; mixed or boolean operands fall through and the
        // result stays false.
        if ( leftOp.isString() && rightOp.isString() )
        {
            String leftString = leftOp.evalString( obj );
            String rightString = rightOp.evalString( obj );

            // A null left string is never greater, even when the right is also null.
            if ( leftString == null )
            {
                retVal = false;
            }
            else if ( rightString == null )
            {
                retVal = true;
            }
            else
            {
                retVal = ( leftString.compareTo( rightString ) > 0 );
            }
        }
        else if ( leftOp.isDouble() && rightOp.isDouble() )
        {
            retVal = ( leftOp.evalDouble( obj ) > rightOp.evalDouble( obj ) );
        }
        else if ( leftOp.isDate() && rightOp.isDate() )
        {
            Date leftDate = leftOp.evalDate( obj );
            Date rightDate = rightOp.evalDate( obj );

            // Dates follow the same null rule as strings: null is the smallest value.
            if ( leftDate == null )
            {
                retVal = false;
            }
            else if ( rightDate == null )
            {
                retVal = true;
            }
            else
            {
                retVal = leftDate.after( rightDate );
            }
        }

        return retVal;
    }

    /** 
     * Set "is greater than" comparison string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        // The display string is static, so changing it affects every instance of this class.
        displayString = op;
    }

    /**
     * Get "is greater than" comparison string.
     * @return is greater than comparison string
     */
    public String getString()
    {
        return displayString;
    }

    /** "is greater than" string */
    private static String displayString = "is greater than";
}
