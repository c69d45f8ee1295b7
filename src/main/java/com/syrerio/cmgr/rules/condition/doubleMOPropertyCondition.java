/*
 * Tests the current double value of a managed object property against a fixed threshold using the
 * EQUAL, LESSTHAN and GREATERTHAN operator bits, and records the value it reads as the result
 * text.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class doubleMOPropertyCondition extends MOPropertyCondition
{
  private double fComparisonValue;
  private int    fComparisonOperator;

  public doubleMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
				   double comparison_value, 
				   int comparison_operator)
  {
    super(managedObjectProperty);
    fComparisonValue = comparison_value;
    fComparisonOperator = comparison_operator;
  }

  public String toString()
  {
    return super.toString() + " " +
      comparisonOperatorString(fComparisonOperator)+" "+
      ((new Double(fComparisonValue)).toString()); 
  }

  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return new Double(fComparisonValue);
  }

  protected boolean performComparison() throws CMgrException 
  {
    boolean result_value = false;

    // The property must be a non-null Double; otherwise the cast or unboxing throws out of
    // performComparison.
    double mo_value = ((Double)getProperty()).doubleValue();
    setResult(Double.toString(mo_value));

    // The bits are tried in order and any satisfied one matches, so LESSTHAN | EQUAL with
    // threshold 2.0 accepts both 2.0 and 1.5. A NaN reading satisfies none of them and yields
    // false.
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
