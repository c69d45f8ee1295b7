/*
 * Matches a boolean property of a managed object against a fixed expected value, recording the
 * value it reads as the result each time the comparison runs.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class booleanMOPropertyCondition extends MOPropertyCondition
{
  private boolean fComparisonValue;

  public booleanMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
				    boolean comparison_value)
  {
    super(managedObjectProperty);
    fComparisonValue = comparison_value;
  }

  public String toString()
  {
    return super.toString() + " = " + (new Boolean(fComparisonValue)).toString();
  }
  
  public int getComparisonOperator()
  {
    return INVALID;
  }
  
  public Object getComparisonValue()
  {
    return new Boolean(fComparisonValue);
  }

  protected boolean performComparison() throws CMgrException 
  {
    // The property must yield a non-null Boolean; otherwise the cast or unboxing throws before any
    // result is set.
    boolean mo_value = ((Boolean)getProperty()).booleanValue();
    setResult(new Boolean(mo_value));

    return (mo_value == fComparisonValue);
  }
}
