/*
 * Runs one method of a managed object once on a remote agent host and can hand back what it
 * returns. Every public overload funnels into intOneShotExecution. The shorter forms set debug to
 * false and derive the argument classes with Utility.getArgClasses. The worker first checks by
 * reflection that the method exists. It then wraps the call in an ActionInvokeMOMethod inside a
 * OneShotObject, bundles that with the managed objects into a RuleDownloadPackage, and sends it
 * through a CMgrSession opened to the host.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * All entry points are static and share no state, so an instance is not needed to call them.
 */
public class OneShotBuilder {
    public OneShotBuilder() {
	// does nothing.
    }

    /**
     * Convenience form, the same as the debug overload with debugging off.
     */
    public static void OneShotExecution(ManagedObject MOInstance,
					String hostName,
					String methodName,
					Object[] methodArgs,
					SystemAuthentication authentication)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException,
	       AmbiguousMethodException
    {
	OneShotExecution(MOInstance,
			 hostName,
			 methodName,
			 methodArgs,
			 authentication,
			 false);
    }

    public static void OneShotExecution(ManagedObject MOInstance,
					String hostName,
					String methodName,
					Object[] methodArgs,
					SystemAuthentication authentication,
					boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException,
	       AmbiguousMethodException
    {
	// This form takes no class array, so the classes are derived from the object, method name and
	// values, and are then used for the reflective lookup in the worker.
	Class[] methodArgClasses = Utility.getArgClasses(MOInstance,
							 methodName,
							 methodArgs);

	OneShotExecution(MOInstance, hostName, methodName, methodArgs, methodArgClasses, authentication, debug);
    }

    /**
     * Explicit-class form with no extra objects or credentials; it passes returnResult as true
     * but, being void, discards whatever comes back.
     */
    public static void OneShotExecution(ManagedObject MOInstance,
					String hostName,
					String methodName,
					Object[] methodArgs,
					Class[] methodArgClasses,
					SystemAuthentication authentication,
					boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException
    {
	intOneShotExecution(MOInstance, null, hostName, methodName, methodArgs, methodArgClasses, authentication, null,  true,debug);
	return;
    }

    /**
     * Like the form above, but also ships additionalMOs and applies additionalAuths; either vector
     * may be null, and elements of the wrong type are skipped.
     */
    public static void OneShotExecution(ManagedObject MOInstance,
					Vector additionalMOs,
					String hostName,
					String methodName,
					Object[] methodArgs,
					Class[] methodArgClasses,
					SystemAuthentication authentication,
					Vector additionalAuths,
					boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException
    {
	intOneShotExecution(MOInstance, additionalMOs, hostName, methodName, methodArgs, methodArgClasses, authentication, additionalAuths, true, debug);
	return;
    }

    /**
     * Result-returning convenience form with debugging off.
     */
    public static Object OneShotExecutionWithResult(ManagedObject MOInstance,
						    String hostName,
						    String methodName,
						    Object[] methodArgs,
						    SystemAuthentication authentication)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException,
	       AmbiguousMethodException
    {
	return OneShotExecutionWithResult(MOInstance,
					  hostName,
					  methodName,
					  methodArgs,
					  authentication,
					  false);
    }

    public static Object OneShotExecutionWithResult(ManagedObject MOInstance,
						    String hostName, String methodName,
						    Object[] methodArgs,
						    SystemAuthentication authentication,
						    boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException,
	       AmbiguousMethodException
    {
	// The classes are derived here for the same reason as in the void debug overload.
	Class[] argClasses = Utility.getArgClasses(MOInstance,
						   methodName,
						   methodArgs);
	return OneShotExecutionWithResult(MOInstance, hostName, methodName, methodArgs, argClasses, authentication, debug);
    }

    public static Object OneShotExecutionWithResult(ManagedObject MOInstance, 
						    String hostName,
						    String methodName, 
						    Object[] methodArgs,
						    Class[] methodArgClasses,
						    SystemAuthentication authentication,
						    boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException
    {
	return intOneShotExecution(MOInstance, null, hostName, methodName, methodArgs, methodArgClasses, authentication, null, true, debug);
    }


    /**
     * Result-returning form with extra managed objects and credentials, each vector optional.
     */
    public static Object OneShotExecutionWithResult(ManagedObject MOInstance, 
						    Vector additionalMOs,
						    String hostName,
						    String methodName, 
						    Object[] methodArgs,
						    Class[] methodArgClasses,
						    SystemAuthentication authentication,
						    Vector additionalAuths,
						    boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException
    {
	return intOneShotExecution(MOInstance, additionalMOs, hostName, methodName, methodArgs, methodArgClasses, authentication, additionalAuths, true, debug);
    }











    private static Object intOneShotExecution(ManagedObject MOInstance, 
					      Vector additionalMOs,
					      String hostName,
					      String methodName, 
					      Object[] methodArgs,
					      Class[] methodArgClasses,
					      SystemAuthentication authentication,
					      Vector additionalAuths,
					      boolean returnResult, 
					      boolean debug)
	throws UnknownHostException,
	       IOException,
	       CMgrException,
	       NoSuchMethodException
    {
	OneShotObject oso = null;
	ActionInvokeMOMethod aimom = null;


	//  Get the method object.
	//  NOTE:  The reason we're getting the method object is to
	//         make sure the specified method exists.
	//         If it does NOT exist, then a NoSuchMethodException
	//         will be thrown, which the user can handle.
	//         The 'Method' object that we get is not needed.

	Class c = MOInstance.getClass();
	// Class.getMethod finds only public methods, inherited ones included, and treats a null class
	// array as empty. For example, a public reset() with null classes resolves, while a missing
	// name throws before any package is built or host contacted.
	c.getMethod(methodName, methodArgClasses);


	// The action names the object by its identifier, not by reference; null arguments or classes
	// become empty arrays, so the action never receives null for either.
	aimom = new ActionInvokeMOMethod(MOInstance.getIdentifier(),
					 methodName,
					 methodArgs == null ? new Object[0] : methodArgs, 
					 methodArgClasses == null ? new Class[0] : methodArgClasses);

	// Create and configure the one-shot object.
	oso = new OneShotObject();
	oso.setActions(aimom);
	// Tells the one-shot whether its caller needs the result, taken straight from returnResult.
	oso.resultRequired(returnResult);
	oso.setDebugging(debug);
	// The primary credentials are set first; any Authenticatable entries from additionalAuths then
	// go to the same setter in vector order.
	oso.setAuthenticationCredentials(authentication);

	// The null check sits in the loop condition, so a null vector runs zero iterations instead of
	// failing.
	for (int i=0; additionalAuths!=null && i<additionalAuths.size(); i++) {
	  if ( additionalAuths.elementAt(i) instanceof Authenticatable ) {
	    oso.setAuthenticationCredentials( (Authenticatable) additionalAuths.elementAt(i));
	  }
	}

	// Create download package
	RuleDownloadPackage rdlp = new RuleDownloadPackage(oso);
	// Add the managed objects
	rdlp.addManagedObject(MOInstance);

	// The primary object is added before the extras, and entries that are not ManagedObject
	// instances are skipped without error.
	for (int i=0; additionalMOs!=null && i<additionalMOs.size(); i++) {
	  if (additionalMOs.elementAt(i) instanceof ManagedObject) {
	    rdlp.addManagedObject( (ManagedObject) additionalMOs.elementAt(i));
	  }
	}

	// Create the CM agent session object
	CMgrSession cs = new CMgrSession(hostName);

	// The package goes to the agent on hostName; failures from the session propagate to the caller
	// through the declared exceptions.
	Object obj = cs.execute(rdlp);

	// The void overloads still pass true here and simply drop the returned value.
	if (returnResult) {
	    return obj;
	}
	else {
	    return null;
	}
    }
}
