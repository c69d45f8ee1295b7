package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * Numeric constant.
 */
public class NumericConst extends Expression {
    /**
     * Constructor.
     * 
     * @param num numeric object to initialize this object
     * 
     * @throws IllegalArgumentException if num is null
     */
    public NumericConst( Double num )
    {
        if ( num == null )
        {
            throw new IllegalArgumentException( "The Double argument cannot be null." );
        }

        // Both fields are set so that toString and evalDouble agree; for example, 5.0 gives "5.0".
        numValue = num;
        strValue = num.toString();
    }

    /**
     * Constructor.
     * 
     * @param str string object to initialize this object
     * 
     * @throws IllegalArgumentException if str is null
     */
    public NumericConst( String str )
    {
        if ( str == null )
        {
            throw new IllegalArgumentException( "The String argument cannot be null." );
        }

        // The string is kept as given and its numeric value is parsed; a string that is not
        // a number leaves numValue at its default 0.
        strValue = str;
        try
        {
            numValue = Double.valueOf( str );
        }
        catch ( NumberFormatException e )
        {
            numValue = new Double( 0 );
        }
    }

    /** Create an empty expression */
    public NumericConst()
    {
    }

    /**
     * @see Expression#isString
     */
    public boolean isString()
    {
        return false;
    }

    /**
     * @see Expression#isBoolean
     */
    public boolean isBoolean()
    {
        return false;
    }

    /**
     * @see Expression#isDouble
     */
    public boolean isDouble()
    {
        return true;
    }

    /**
     * @see Expression#isDate
     */
    public boolean isDate()
    {
        return false;
    }

    /**
     * @see Expression#evalString
     */
    public String evalString( Object row )
    {
        return strValue;
    }

   /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object row )
    {
        // A numeric constant is never true as a boolean.
        return false;
    }

    /**
     * @see Expression#evalDouble
     */
    public double evalDouble( Object row )
    {
        return numValue.doubleValue();
    }

    /**
     * @see Expression#evalDate
     */
    public Date evalDate( Object row )
    {
        return (Date) null;
    }

    /**
     * @see Expression#equals
     */
    public boolean equals( Object obj )
    {
        // Equality compares only numValue, so constants whose strings parse to the same number
        // are equal.
        if ( super.equals( obj ) && obj instanceof NumericConst )
        {
            return ( numValue.equals( ( (NumericConst) obj ).numValue ) );
        }
        else
        {
            return false;
        }
    }

    /**
     * Return the constant value as a string.
     * @return string representation of the contant's value
     */
    public String toString()
    {
        return strValue;
    }

    /** Constant's Double value */
    protected Double numValue = new Double( 0 );

    /** Constant's String value */
    protected String strValue = new String( "0" );
}
