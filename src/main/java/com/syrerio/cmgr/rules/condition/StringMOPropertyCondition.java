package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class StringMOPropertyCondition extends MOPropertyCondition
{
  private String fComparisonValue;
  private int    fComparisonOperator;

  public StringMOPropertyCondition(ManagedObjectProperty managedObjectProperty,
				   String comparison_value,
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
      " " + fComparisonValue; 
  }

  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return fComparisonValue;
  }

  protected boolean performComparison() throws CMgrException 
  {
    boolean return_value = false;
    
    String mo_value = (String)getProperty();
    setResult(mo_value);
    
    // compare, applying operator
    if ((fComparisonOperator & Compare.EQUAL) != 0) // is "equal" set?
      {
	// Equal takes precedence: when EQUAL is set, the CONTAINS bit is ignored.
	return_value = (fComparisonValue.equals(mo_value));
      }
    else
      if ((fComparisonOperator & Compare.CONTAINS) != 0) // is "contains" set?
	{
	  // This tests whether the object's value contains the configured value; a null
	  // property value never matches.
	  int value = (mo_value == null) ? -1 : mo_value.indexOf(fComparisonValue,0);
	  return_value = (value != -1);
	}
    
    // apply negation?
    if ((fComparisonOperator & Compare.STRING_NOT) != 0)
      return_value = !return_value;
    
    return return_value;
  }
}
