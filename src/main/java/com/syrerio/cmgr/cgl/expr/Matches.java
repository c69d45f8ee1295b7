package com.syrerio.cmgr.cgl.expr;

import java.util.StringTokenizer;

/**
 * Matches (wildcard) comparison.
 */
public class Matches extends ArithmeticExpr {

    /**
     * Create a matches expression.
     * 
     * @param left the left operand
     * @param right the right operand
     * @param conjunction the conjunction to use
     * 
     * @throws IllegalArgumentException if the right operand is not a string
     */
    public Matches( Expression left, Expression right, int conjunction )
    {
        // Only the pattern must be a string; the left operand is evaluated with evalString
        // whatever its type.
        if ( !right.isString() )
        {
            throw new IllegalArgumentException( "Regular expression operand must be a string" );
        }

        leftOp = left;
        rightOp = right;
        conjunctionType = conjunction;
        // The fields are set directly instead of through the superclass constructor, so the
        // operand types need not match.
        conditionType = Expression.COND_MATCH;
    }

    /** Create an empty expression */
    public Matches()
    {
    }

    /**
     * @see Expression#evalBoolean
     */
    public boolean evalBoolean( Object obj )
    {
        boolean retVal = false;
        String leftString = leftOp.evalString( obj );
        String rightString = rightOp.evalString( obj );

        // Reference equality treats two nulls as a match.
        if ( leftString == rightString )
        {
            retVal = true;
        }
        else if ( leftString == null || rightString == null )
        {
            retVal = false;
        }
        else
        {
            retVal = match( leftString, rightString );
        }

        return retVal;
    }

    /** 
     * Set "matches" comparison string. 
     * @param op new comparison string
     */
    public static void setString( String op )
    {
        displayString = op;
    }

    /**
     * Get "matches" comparison string.
     * @return is matches comparison string
     */
    public String getString()
    {
        return displayString;
    }

    /**
     * Match a string against a pattern in which '*' stands for any run of
     * characters and '?' for any single character.
     */
    protected boolean match( String left, String right )
    {
        boolean returnValue = true;
        // Example: "abcde" against "a*d?" gives tokens "a" and "d?". "a" is anchored at the start,
        // the scan then skips "bc" to match "de", and nothing is left over, so it matches.
        String subL = left;
        String subR = null;
        // A pattern not starting with '*' must match its first token at position 0; only that
        // first attempt is anchored.
        boolean matchFirstTry = ( right.indexOf( '*' ) != 0 );
        StringTokenizer t = new StringTokenizer( right, "*" );

        while ( returnValue && t.hasMoreTokens() )
        {
            subR = t.nextToken();
            boolean keepGoing = true;
            returnValue = false;

            // Unless the pattern ends in '*', the last token can only match the end of the input.
            if ( !matchFirstTry && !t.hasMoreTokens() && !right.endsWith( "*" )
                 && subL.length() > subR.length() )
            {
                subL = subL.substring( subL.length() - subR.length() );
            }

            // An empty remaining left string ends the scan, leaving returnValue from the last
            // attempt, or false if no attempt was made.
            while ( keepGoing && subL.length() > 0 )
            {
                returnValue = strncmp( subL, subR, subR.length() );

                // After the anchored first try fails, scanning stops and returnValue stays false.
                if ( matchFirstTry )
                {
                    matchFirstTry = false;

                    keepGoing = false;
                }

                if ( returnValue )
                {
                    keepGoing = false;
                    subL = subL.substring( subR.length() );
                }
                else
                {
                    // The window slides one character right and tries the same token again.
                    subL = subL.substring( 1 );
                }
            }
        }
        // Unless the pattern ends in '*', any unconsumed input means no match.
        if ( subL.length() > 0 && !right.endsWith( "*" ) )
        {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Compare the first length characters of both strings, with '?' in the
     * right string matching any character.
     */
    protected boolean strncmp( String left, String right, int length )
    {
        boolean returnValue = true;

        // A left string shorter than length cannot match and gives false.
        if ( left.length() >= length )
        {
            // Without '?', regionMatches does a plain exact prefix compare.
            if ( right.indexOf( '?' ) > -1 )
            {
                char[] l = left.toCharArray();
                char[] r = right.toCharArray();

                for ( int i = 0; returnValue && i < length; i++ )
                {
                    // Each '?' in the pattern accepts any single character at that position.
                    if ( r[i] != '?' )
                    {
                        returnValue = ( l[i] == r[i] );
                    }
                }
            }
            else
            {
                returnValue = left.regionMatches( 0, right, 0, length );
            }
        }
        else
        {
            returnValue = false;
        }
        return returnValue;
    }

    /** "matches" string */
    private static String displayString = "matches";
}
