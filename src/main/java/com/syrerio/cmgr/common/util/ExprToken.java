/*
 * Classifies one expression string into a token type and priority: parentheses, & and | as binary
 * operators, ! as unary, and anything else as an operand.
 */
package com.syrerio.cmgr.common.util;

class ExprToken
{
    // These are the types of tokens
    public static final int LPAREN = 0;
    public static final int RPAREN = 1;
    public static final int BINARYOP = 2;
    public static final int UNARYOP = 3;
    public static final int OPERAND = 4;

    // This is the priority of the token
    private static int priority = 0;

    // This is the type of the token
    private int type;

    private String val = new String();

    public ExprToken(String _param)
    {
        val = _param;
        // Matching uses the whole string, so "&&" or "( " is classed as an operand.
        if (_param.equals("("))
        {
            type = LPAREN;
            priority = 0;
        }
        else if (_param.equals(")"))
        {
            type = RPAREN;
            priority = 0;
        }
        else if (_param.equals("&") || _param.equals("|"))
        {
            type = BINARYOP;
            priority = 3;
        }
        else if (_param.equals("!"))
        {
            type = UNARYOP;
            priority = 1;
        }
        else
        {
            // Anything unmatched gets priority 6, the highest set here.
            type = OPERAND;
            priority = 6;
        }
    }

    public int getType()
    {
        return type;
    }

    public String getVal()
    {
        return val;
    }

    public int getPriority()
    {
        return priority;
    }
}
