/*
 * Compares how much a double property of a managed object has changed against a threshold, keeping
 * the previous reading in fOldValue between calls. performComparison reads the property, subtracts
 * the stored reading and records the difference as result text. It then tests that difference with
 * the operator bits, and the check type decides whether the stored reading moves.
 * evaluateStateOnly runs the same path only to move the stored reading forward.
 */
package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class doubleDeltaMOPropertyCondition 
             extends MOPropertyCondition 
	     implements DeltaCheckInterface
{
  private double  fComparisonValue;
  private int     fComparisonOperator;
  private int     fCheckType;
  /**
   * Baseline reading; it is transient, so after deserialization it starts as null again and the
   * next evaluation only re-establishes it.
   */
  private transient Double fOldValue;

  public doubleDeltaMOPropertyCondition(ManagedObjectProperty mop,
					double comparison_value,
					int comparison_operator,
					int check_type)
  {
    super(mop);
    fOldValue = null;
    fComparisonValue    = comparison_value;
    fComparisonOperator = comparison_operator;
    fCheckType          = check_type;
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
      " " + ((new Double(fComparisonValue)).toString())+
      postfix; 
  }

  public int getComparisonOperator()
  {
    return fComparisonOperator;
  }

  public Object getComparisonValue()
  {
    return new Double(fComparisonValue);
  }

  // interface method defined in DeltaCheckInterface
  public int getCheckType()
  {
    return fCheckType;
  }

  protected boolean performComparison() throws CMgrException 
  {
    boolean result_value = false;

    // fetch current value
    Double newValue = (Double)getProperty();
    // With no baseline yet, or a null reading, nothing is compared and false is returned, so the
    // first evaluation never matches.
    if ((fOldValue != null) && (newValue != null))
      {
	// use primitives
	double old_value = fOldValue.doubleValue();
	double new_value = newValue.doubleValue();
	double delta = new_value - old_value;

	// build the result text
	String postfix = null;
	if (fCheckType == DELTA_CHECK)
	  postfix = " [delta]";
	else
	  if (fCheckType == TOTAL_CHECK)
	    postfix = " [total]";
	  else
	    if (fCheckType == INTERVAL_CHECK)
	      postfix = " [interval]";

	setResult((new StringBuffer()).append(Double.toString(delta)).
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
	// DELTA_CHECK moves the baseline on every non-null reading, TOTAL_CHECK sets it only once, and
	// INTERVAL_CHECK also moves it after a match. Example with INTERVAL_CHECK, GREATERTHAN 10 and
	// readings 0, 4, 12: 0 is stored; 4 gives delta 4 and keeps 0; 12 gives delta 12, matches and
	// becomes the new baseline.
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
