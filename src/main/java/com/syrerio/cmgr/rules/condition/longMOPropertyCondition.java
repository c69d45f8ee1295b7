/*
 * Tests the current long value of a managed object property against a fixed threshold using the
 * EQUAL, LESSTHAN and GREATERTHAN bits, and records the value it reads as the result.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class longMOPropertyCondition extends MOPropertyCondition
{
  private long fComparisonValue;
  private int    fComparisonOperator;

  public longMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
				 long comparison_value, 
				 int comparison_operator)
  {
    super(managedObjectProperty);
    fComparisonValue = comparison_value;
    fComparisonOperator = comparison_operator;
  }

  public String toString()
  {
    return super.toString() +
      " " + comparisonOperatorString(fComparisonOperator) +
      " " + ((new Long(fComparisonValue)).toString()); 
  }

  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return new Long(fComparisonValue);
  }
  

  protected boolean performComparison() throws CMgrException 
  {
    boolean result_value = false;

    // The property must yield a non-null Long; otherwise the cast or unboxing throws before any
    // result is set.
    long mo_value = ((Long)getProperty()).longValue();
    setResult(Long.toString(mo_value));

    // Each bit is checked in turn and the first one satisfied makes the condition true, so EQUAL |
    // GREATERTHAN with threshold 100 matches 100 and 150 but not 99.
    if (((fComparisonOperator & Compare.EQUAL) != 0) && (mo_value == fComparisonValue)) // "equal" set and met?
      result_value = true;
    else
      if (((fComparisonOperator & Compare.LESSTHAN) != 0) && (mo_value < fComparisonValue)) // "less" set and met?
	result_value = true;
      else
	if (((fComparisonOperator & Compare.GREATERTHAN) != 0) && (mo_value > fComparisonValue)) // "more" set and met?
	  result_value = true;
  
    return result_value;
  }
}
