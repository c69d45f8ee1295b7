/*
 * Mutable box for one double, so a callee can hand a value back through an argument; the
 * no-argument constructor starts at 0.0.
 */
package com.syrerio.cmgr.common.util;

public class DoubleByRef
{
       private double value;

       public DoubleByRef(double _value)
       {
               value = _value;
       }

       public DoubleByRef()
       {
               value = 0.0;
       }

       public void setValue(double _value)
       {
               value = _value;
       }

       public double getValue()
       {
               return value;
       }
}
