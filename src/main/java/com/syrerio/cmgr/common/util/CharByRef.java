/*
 * Mutable box for one char, so a callee can hand a value back through an argument; the no-argument
 * constructor starts at char 0.
 */
package com.syrerio.cmgr.common.util;

public class CharByRef
{
       private char value;

       public CharByRef(char _value)
       {
               value = _value;
       }

       public CharByRef()
       {
               value = 0;
       }

       public void setValue(char _value)
       {
               value = _value;
       }

       public char getValue()
       {
               return value;
       }
}
