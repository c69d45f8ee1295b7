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

    // A null property value throws here rather than making the condition false.
    int mo_value = ((Integer)getProperty()).intValue();
    setResult(Integer.toString(mo_value));

    // Bits 1, 2 and 4 stand for equal, less and more; several may be set together, for example 3
    // meaning less-or-equal.
    if (((fComparisonOperator & 1) != 0) && (mo_value == fComparisonValue)) // "equal" set and met?
      result_value = true;
    else
      if (((fComparisonOperator & 2) != 0) && (mo_value < fComparisonValue)) // "less" set and met?
	result_value = true;
      else
	if (((fComparisonOperator & 4) != 0) && (mo_value > fComparisonValue)) // "more" set and met?
	  result_value = true;
  
    return result_value;
  }
}
