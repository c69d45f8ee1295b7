/*
 * Watches how an int property of a managed object changes, comparing the difference between the
 * current reading and a stored baseline against a threshold with the operator bits. The baseline
 * lives in fOldValue across calls, and the check type decides when it advances. evaluateStateOnly
 * goes through performComparison only to keep that baseline current and discards the boolean.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class intDeltaMOPropertyCondition 
             extends MOPropertyCondition 
	     implements DeltaCheckInterface
{
  private int fComparisonValue;
  private int fComparisonOperator;
  private int fCheckType;
  /**
   * Transient, so a deserialized instance starts without a baseline and spends its next evaluation
   * establishing one.
   */
  private transient Integer fOldValue;

  public intDeltaMOPropertyCondition(ManagedObjectProperty mop,
				     int comparison_value,
				     int comparison_operator,
				     int check_type)
  {
    super(mop);
    fOldValue = null;
    fComparisonValue = comparison_value;
    fComparisonOperator = comparison_operator;
    fCheckType = check_type;
  }

  public String toString()
  {
    String postfix = null;

    if (fCheckType == DELTA_CHECK)
      postfix = " [delta]";
    else
      if (fCheckType == TOTAL_CHECK)
	postfix = " [total]";
      else
	if (fCheckType == INTERVAL_CHECK)
	  postfix = " [interval]";

    return super.toString() +
      " " + comparisonOperatorString(fComparisonOperator) +
      " " + ((new Integer(fComparisonValue)).toString())+
      postfix; 
  }
  
  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return new Integer(fComparisonValue);
  }

  // interface method defined in DeltaCheckInterface
  public int getCheckType()
  {
    return fCheckType;
  }

  protected boolean performComparison() throws CMgrException 
  {
    boolean result_value = false;

    Integer newValue = (Integer) getProperty();
    // Nothing is compared until a baseline exists and the reading is non-null, so on the first
    // call setResult is not reached and false is returned.
    if ((fOldValue != null) && (newValue != null))
    {
      // use primitives
      int old_value = fOldValue.intValue();
      int new_value = newValue.intValue();
      int delta = new_value - old_value;
      
      String postfix = null;

      if (fCheckType == DELTA_CHECK)
        postfix = " [delta]";
      else
	if (fCheckType == TOTAL_CHECK)
	  postfix = " [total]";
	else
	  if (fCheckType == INTERVAL_CHECK)
	    postfix = " [interval]";
      
      // The result text is the delta followed by the check-type tag; for example, readings 7 then
      // 10 give "3 [delta]" under DELTA_CHECK.
      setResult((new StringBuffer()).append(Integer.toString(delta)).
		append(postfix).toString());
      
      // compare, applying operator
      if (((fComparisonOperator & Compare.EQUAL) != 0) && (delta == fComparisonValue)) // "equal" set and met?
	result_value = true;
      else
	if (((fComparisonOperator & Compare.LESSTHAN) != 0) && (delta < fComparisonValue)) // "less" set and met?
	  result_value = true;
	else
	  if (((fComparisonOperator & Compare.GREATERTHAN) != 0) && (delta > fComparisonValue)) // "more" set and met?
	    result_value = true;
    }

    // re-set the "old value" 
    if ((newValue != null) && 
	((fCheckType == DELTA_CHECK) ||
	 ((fCheckType == TOTAL_CHECK) &&
	  (fOldValue == null)) ||
	 ((fCheckType == INTERVAL_CHECK) &&
	  (fOldValue == null)) ||
	 ((fCheckType == INTERVAL_CHECK) &&
	  (result_value == true))) )
      {
	// Under DELTA_CHECK the baseline follows every reading, TOTAL_CHECK fixes it at the first
	// reading, and INTERVAL_CHECK moves it only when the comparison matched, so deltas accumulate
	// until the threshold is crossed. A null reading never replaces it.
	fOldValue = newValue;
      }

    return result_value;
  }

  // runs the comparison only to keep the stored old value in sync
  public void evaluateStateOnly()
  {
    try 
    {
      performComparison();
    }
    catch (Throwable t)
    {
      // log and ignore all throwables
      log_throwable(t);
    }

  }

}
