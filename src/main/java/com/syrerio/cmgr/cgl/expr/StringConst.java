package com.syrerio.cmgr.cgl.expr;

import java.util.Date;

/**
 * String constants.
 */
public class StringConst extends Expression {
    /**
     * Constructor.
     * 
     * @param str string object to initialize this object
     * 
     * @throws IllegalArgumentException if str is null
     */
    public StringConst( String str )
    {
        if ( str == null )
        {
            throw new IllegalArgumentException( "The String argument cannot be null." );
        }

        // The constructor rejects null, so strValue is null only if a subclass sets it.
        strValue = str;
    }

    /** Create an empty expression */
    public StringConst()
    {
    }

    /**
     * @see Expression#isString
     */
    public boolean isString()
    {
        return true;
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
        return false;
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
        // A string constant never evaluates true as a boolean.
        return false;
    }

    /**
     * @see Expression#evalDate
     */
    public Date evalDate( Object row )
    {
        return (Date) null;
    }

    /**
     * @see Expression#evalDouble
     */
    public double evalDouble( Object row )
    {
        // A string constant reports 0.0 as a number; isDouble is false, so comparisons do not take
        // this path.
        double d = 0;

        return d;
    }

    /**
     * @see Expression#equals
     */
    public boolean equals( Object obj )
    {
        // Equality is on the raw value, case sensitive, without the quotes toString adds.
        if ( super.equals( obj ) && obj instanceof StringConst )
        {
            return ( strValue.equals( ( (StringConst) obj ).strValue ) );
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
        // Quotes set string constants apart from numeric ones in displayed text; for example, abc
        // shows as "abc".
        return ( new StringBuffer().append( "\"" ).append( strValue ).append( "\"" ).toString() );
    }

    /** Constant's String value */
    protected String strValue = new String( "" );
}
