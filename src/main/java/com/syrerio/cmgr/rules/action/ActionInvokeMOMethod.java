package com.syrerio.cmgr.rules.action;

import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.rules.logger.LogEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.management.MBeanFeatureInfo;

/**
 * This is an action that will invoke a method on a ManagedObject
 * when the action is executed (e.g. the rule's action becomes active).
 */
public final class ActionInvokeMOMethod extends Action {

   /**
     * The managed object identifier used to identify the ManagedObject that the rule will
     * invoke the method on. It must be serializable.
     */
    private ManagedObjectIdentifier fManagedObjectIdentifier;


    /**
     * The method name used when executing this action.
     */
    private String fMethodName ;


    /**
     * The operation information for this action.
     * Currently, this variable is not used.
     */
    private MBeanFeatureInfo fMBeanFeatureInfo = null;


    /**
     * The arguments used to invoke the method on the managed object.
     * It must be serializable.
     */
    private Object[] fArgs = null;


    /**
     * The parameter types for the method arguments.
     */
     private Class[] fParameterTypes = null;


    /**
     * Public constructor
     * @param moid The ManagedObject identifier that this action is associated with
     * @param methodName The name of the Managed Object method that this action will invoke.
     * @param args The arguments that this method call will use
     */
    public ActionInvokeMOMethod(ManagedObjectIdentifier moid, String methodName,
				Object[] args){
	this(moid, methodName, args, null);
    }


    /**
     * Public constructor
     * @param moid The ManagedObject identifier that this action is associated with
     * @param methodName The name of the Managed Object method that this action will invoke.
     * @param args The arguments that this method call will use
     * @param parameterTypes The types of each argument
     */
    public ActionInvokeMOMethod(ManagedObjectIdentifier moid, String methodName,
				Object[] args, Class[] parameterTypes){
	fManagedObjectIdentifier = moid;
	fMethodName = methodName;
	fArgs = args;
	fParameterTypes = parameterTypes;
    }

    /**
     * Public constructor
     * @param moid The ManagedObject identifier that this action is associated with
     * @param methodName The name of the Managed Object method that this action will invoke.
     * @param mbfi The method information
     * @param args The arguments that this method call will use
     * @param parameterTypes The types of each argument
     */
    public ActionInvokeMOMethod(ManagedObjectIdentifier moid, String methodName, MBeanFeatureInfo mbfi,
				Object[] args, Class[] parameterTypes){
	fManagedObjectIdentifier = moid;
	fMethodName = methodName;
	fMBeanFeatureInfo = mbfi;
	fArgs = args;
	fParameterTypes = parameterTypes;
    }


    /**
     * Do a clone of this action.
     * We need to specially handle this since the agruments
     * (fArgs) are in fact an array of references to instances
     * that must not be shared between clones.  (i.e., the array of
     * references must not be shared because if it is then when
     * an invocation changes the values of an element of the argument
     * list, then the same change will be seen by all of the clones).
     * @return the clone of the class.
     */
    public final Object clone(){
	ActionInvokeMOMethod newAction =(ActionInvokeMOMethod) super.clone();
    // The arrays are copied but their elements are not, so a clone still refers to the same
    // argument objects; only replacing an element stays local to one clone.
    if(fArgs!=null){
        newAction.fArgs = new Object[fArgs.length];
        System.arraycopy(fArgs,0,newAction.fArgs,0,fArgs.length);
    }
    // A null array stays null in the clone, which lets run() derive the types from the arguments
    // again.
    if(fParameterTypes!=null){
        newAction.fParameterTypes = new Class[fParameterTypes.length];
        System.arraycopy(fParameterTypes,0,newAction.fParameterTypes,0,fParameterTypes.length);
    }
	return newAction;
    }


    /**
     * This will return true if obj is non-null, instance of Action,
     * and can be determined to be equal to this Action.  In the
     * case of this action any object must be of the same type,
     * have the same managed object, signature, and arguments in
     * order to be considered equal to this instance.
     * @param obj The object to compare to this instance.
     * @return true if equal, else false.
     */
    public final boolean equals(Object obj){
	// Any non-Action is unequal; other Action kinds are asked to compare themselves to this one,
	// so ActionSet and SerialActions decide whether a single-element group matches.
	if (obj == null || !(obj instanceof Action))
	    return false;
	// Equality rests on toString, so two arguments whose toString texts match count as equal even
	// when their types differ.
	if (obj instanceof ActionInvokeMOMethod)
	    return toString().equals(obj.toString());
	else
	    return obj.equals(this);
    }


    /**
     * Display this action
     */
    public final String toString() {
        // Throws a NullPointerException when no identifier is set.
        String string_value = "invoke " + fManagedObjectIdentifier.getStringIdentifier() +
            "::" + fMethodName + "( ";
        if (fArgs != null && fArgs.length > 0) {
            // All but the last argument get a trailing comma; for example two args a and b give
            // "invoke id::m( a, b)".
            for (int i = 0; i < fArgs.length - 1; i++) {
                Object arg = fArgs[i];
                if (arg == null)
                    string_value +=  "null, ";
                else
                    string_value +=  fArgs[i].toString() + ", ";
            }
            Object arg = fArgs[fArgs.length - 1];
            if (arg == null)
                string_value += "null)";
            else string_value += arg.toString() + ")";
        }
        else string_value += ")";
        return string_value;
    }

    /**
     * When this method gets called, this action will be executed.
     * If this methods throws an InvocationTargetException, then
     * we'll get the target exception and log that.
     */
    public final void run() {
	// run() needs a rule, since getRule() is called here without a null check.
	if (getRule().shouldLogAction()) {
	  String desc = "starting action " + fManagedObjectIdentifier.getStringIdentifier() +
	    "::" + fMethodName;
	  LogEntry le = new LogEntry(desc,getRule());
	  getRule().getContext().getLogger().write(le);
	}
	ManagedObject mo = getRule().getManagedObject(fManagedObjectIdentifier);
	Class[] arg_classes = fParameterTypes;
	// With no declared types, each argument's runtime class is used (Object for a null argument),
	// and a subclass argument matches only a method
	// that declares that exact class.
	if (fArgs != null && fParameterTypes == null) {
              arg_classes = new Class[fArgs.length];
        for (int i = 0; i < fArgs.length; i++) {
		    arg_classes[i] = fArgs[i] == null ? Object.class : fArgs[i].getClass();
		  }
	  }


      try {
          Object result = null;
          // getMethod finds only public methods; a null fArgs with null types looks up a method
          // without parameters.
          result = mo.getClass().getMethod(fMethodName, arg_classes).invoke(mo, fArgs);
          setResult(result);
      }
      catch (InvocationTargetException e) {
        // The target exception is logged and kept as the result, so callers see the method's
        // failure and not the reflection wrapper.
        Throwable target = e.getTargetException();
        LogEntry le = new LogEntry(target, getRule());
        getRule().getContext().getLogger().write(le);
        setResult(target);
      }
      catch (Exception e) {
        LogEntry le = new LogEntry(e, getRule());
	    getRule().getContext().getLogger().write(le);
        setResult(e);
      }

      if (getRule().shouldLogAction()) {
        String desc = "finished action " + fManagedObjectIdentifier.getStringIdentifier() +
	   "::" + fMethodName;
        LogEntry le = new LogEntry(desc,getRule());
        getRule().getContext().getLogger().write(le);
      }
    }


    /**
     * Gets an Enumeration of the managed object references.
     * @return An Enumeration of ManagedObjectIdentifier instances.
     */
    public final Enumeration getMOReferences() {
        ArrayList al = new ArrayList(1);
        al.add(fManagedObjectIdentifier);
        return Collections.enumeration(al);
    }

    /**
     * Gets the ManagedObjectIdentifier for the Managed Object
     * that this action is associated with.
     * @return The ManagedObjectIdentifier instance
     */
    public final ManagedObjectIdentifier getManagedObjectIdentifier() {
      return fManagedObjectIdentifier;
    }

    /**
     * Gets the method name
     * @return The name of the method that this action is to invoke
     */
    public final String getMethodName() {
      return fMethodName;
    }


    /**
     * Gets the object arguments
     * @return an array of Objects representing the arguments
     * that will be passed to the method represented by this action
     */
    public final Object[] getArgs() {
      return fArgs;
    }


    /**
     * Sets the ManagedObjectIdentifier associated with this action.
     * @param moid The MOI of the MO
     */
    public final void setManagedObjectIdentifier(ManagedObjectIdentifier moid) {
        fManagedObjectIdentifier =  moid;
    }


    /**
     * Sets the arguments to Object[] args.
     * @param args The arguments that are to be used when invoking this method
     */
    public final void setArgs(Object[] args) {
        // When no arguments were set, the call is ignored and fArgs stays null.
        if (fArgs != null) {
            if (args == null)
                throw new IllegalArgumentException("Can't set arguments to null.");
            if (args.length != fArgs.length)
                throw new IllegalArgumentException("Can't set more or less arguments than this Method requires.");
            for (int i = 0; i < args.length; i++) {
                // Each new argument must have exactly the declared class when types are declared;
                // a null argument throws a NullPointerException.
                if (fParameterTypes != null && !args[i].getClass().equals(fParameterTypes[i]))
                    throw new IllegalArgumentException("Tried to change argument " + i + " to " +
                      args[i].getClass().getName());
            }
            fArgs = args;
        }
    }
}
