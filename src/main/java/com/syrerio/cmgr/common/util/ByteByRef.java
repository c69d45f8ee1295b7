/*
 * Mutable box for one byte, so a callee can hand a value back through an argument; the no-argument
 * constructor starts at 0.
 */
package com.syrerio.cmgr.common.util;

public class ByteByRef
{
       private byte value;

       public ByteByRef(byte _value)
       {
               value = _value;
       }

       public ByteByRef()
       {
               value = 0;
       }

       public void setValue(byte _value)
       {
               value = _value;
       }

       public byte getValue()
       {
               return value;
       }
}
