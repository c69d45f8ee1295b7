/*
 * Tests the current int value of a managed object property against a fixed threshold chosen by the
 * comparison operator bits, storing the value it reads as the result text before comparing.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class intMOPropertyCondition extends MOPropertyCondition
{
  private int fComparisonValue;
  private int    fComparisonOperator;

  public intMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
				int comparison_value, 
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
      " " + ((new Integer(fComparisonValue)).toString()); 
  }

  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return new Integer(fComparisonValue);
  }


  protected boolean performComparison() throws CMgrException 
  {
    boolean result_value = false;

    // Requires a non-null Integer from the property; otherwise the cast or unboxing throws and no
    // result is recorded.
    int mo_value = ((Integer)getProperty()).intValue();
    setResult(Integer.toString(mo_value));

    // The EQUAL, LESSTHAN and GREATERTHAN bits may be set together, for example LESSTHAN | EQUAL
    // meaning less-or-equal.
    if (((fComparisonOperator & Compare.EQUAL) != 0) && (mo_value == fComparisonValue)) // "equal" set and met?
      result_value = true;
    else
      if (((fComparisonOperator & Compare.LESSTHAN) != 0) && (mo_value < fComparisonValue)) // "less" set and met?
	result_value = true;
      else
	if (((fComparisonOperator & Compare.GREATERTHAN) != 0) && (mo_value > fComparisonValue)) // "more" set and met?
	  result_value = true;
  
    // Stays false when no set bit is satisfied or when no bit is set at all; for example,
    // GREATERTHAN with threshold 3 and value 3 returns false.
    return result_value;
  }
}
