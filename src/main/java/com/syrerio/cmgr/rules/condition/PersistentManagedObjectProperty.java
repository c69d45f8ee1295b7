package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;

// property whose old and new values are compared by a named
// comparison method of the managed object
public class PersistentManagedObjectProperty extends ManagedObjectProperty
{
  private String fComparisonMethodName;

  public PersistentManagedObjectProperty(ManagedObjectIdentifier id, 
					 String propertyName, 
					 String propertyGetterMethod, 
					 Class methodReturnType, 
					 String comparisonMethodName)
  {
    super(id, propertyName, propertyGetterMethod, methodReturnType);
    // Only the method name is kept; it is resolved on the managed object's class at each
    // evaluation, so a misspelled name surfaces only then.
    fComparisonMethodName = comparisonMethodName;
  }

  public boolean isPersistent()
  {
    // Always true for this type, unlike the base property.
    return true;          
  }
  
  public String toString()
  {
    return super.toString()+"::"+fComparisonMethodName;
  }
  
  public String getComparisonMethodName()
  {
    return fComparisonMethodName;
  }
}
