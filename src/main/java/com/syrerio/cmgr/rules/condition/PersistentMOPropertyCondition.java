package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;

// This condition is used during persistent condition evaluation.
// The condition uses getComparisonMethodName() of the
// PersistentManagedObjectProperty, which contains the name of the
// comparison method on the managed object. The persistent condition
// only yields a comparison from the second evaluation on.
public class PersistentMOPropertyCondition extends MOPropertyCondition
{
  private boolean fComparisonValue;
  private transient Object fOldValue = null;
  private transient Object fNewValue = null;
  private transient boolean fComparisonFailed = false;

  public PersistentMOPropertyCondition(PersistentManagedObjectProperty managedObjectProperty,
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
    // There is no operator; INVALID marks a pure boolean match against fComparisonValue.
    return INVALID;
  }
  
  public Object getComparisonValue()
  {
    return new Boolean(fComparisonValue);
  }

  protected boolean performComparison() throws CMgrException
  {
    // first call only records the current value
    if (fOldValue == null && fNewValue == null)
    {
      // Only the current value is stored; no comparison runs yet, so the first evaluation always
      // reports false.
      fNewValue = getProperty();
      return false;
    }

    // From the second call on, the previous value shifts into fOldValue before the property is
    // read again, so each comparison pairs two consecutive readings.
    fOldValue = fNewValue;
    fNewValue = getProperty();

    // The method is looked up by the runtime classes of both values, so it must be public and
    // declare exactly those parameter types; any lookup or invoke failure leaves the result false
    // and the condition unmet.
    boolean result = invokeComparison(fOldValue, fNewValue);
    setResult(new Boolean(result));
    if (fComparisonFailed)
      return false;

    // The comparison method's answer is matched against the configured boolean, so a false
    // comparison value makes the condition true when the method returns false.
    return (result == fComparisonValue);
  }

  public void evaluateStateOnly()
  {
    try 
    {
      // Only shift the values, so the next call to
      // performComparison has a value to compare against.
      fOldValue = fNewValue;
      // A failure here is logged and swallowed, leaving fOldValue already shifted while fNewValue
      // keeps its previous reading.
      fNewValue = getProperty();
    }
    catch (Throwable t)
    {
      // log and ignore all throwables
      log_throwable(t);
    }
  }
  
  private boolean invokeComparison(Object old_value, Object new_value)
  {
    ManagedObjectIdentifier moid = this.getManagedObjectProperty().getManagedObjectIdentifier(); 
    ManagedObject mo = this.getRule().getManagedObject(moid);
    boolean result = false;
    fComparisonFailed = false;
    try 
    {   
      // The parameter types for the comparison method are the types of the 
      // old and new values.
      Class[] classes = new Class[2];
      Object[] args = new Object[2];
      
      classes[0] = old_value.getClass();
      classes[1] = new_value.getClass();
      
      args[0] = old_value;
      args[1] = new_value;
      
      PersistentManagedObjectProperty moprop = (PersistentManagedObjectProperty)getManagedObjectProperty();
      String methName = moprop.getComparisonMethodName();
      java.lang.reflect.Method meth = mo.getClass().getMethod(methName, classes);
      Boolean bresult = (Boolean)meth.invoke(mo, args);
      result = bresult.booleanValue();
    } 
    catch(Exception e)
    {
      e.printStackTrace();
      fComparisonFailed = true;
    }
    
    return result;
  }
}
