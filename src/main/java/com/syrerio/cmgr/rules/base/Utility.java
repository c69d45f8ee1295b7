package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Internal class used for helping to reflectively discover method
 * parameter types based on passed in objects.
 */
class Utility {

	/**
	 * Returns an array of Class objects corresponding
	 * to the passed array of Object objects.  This is used to help discover
	 * the appropriate parameter types for a reflective method invocation.
	 * @param mo method's managed object
	 * @param methodname name of the method getting the parameter classes
	 * @param args array of Objects to be used to decide the parameter Class objects
	 * @return array of parameter Class objects
	 */
	static Class[] getArgClasses(ManagedObject mo, String methodname, Object[] args) throws NoSuchMethodException, AmbiguousMethodException {
		// If no args, return null
		if (args == null)
			return null;

		// Stays null when null args are given and no overload's parameter types accept them, so
		// callers can get null back without an exception.
		Class [] the_parameters = null;
		Class mo_class = mo.getClass();
	
		// An empty array yields an empty Class array and a lookup of the no-argument method.
		int num_args = args.length;
		Class [] arg_classes = new Class[num_args];
		boolean has_null_arg = false;

		// Loop through each passed in object, getting its
		// class.  Do not want to store null values, because we
		// do not want to do a getMethod on a null arg.
		for (int i = 0; i < num_args; ++i) {
			// A null argument has no runtime class, so its slot is left null and filled from each
			// candidate overload's declared parameter types instead.
			if (args[i] == null) {
				has_null_arg = true;
				arg_classes[i] = null;
			} else {
				arg_classes[i] = args[i].getClass();
			}
		}


		// getMethod needs exact parameter types, so with any null present every public overload of
		// the name is tried.
		if (has_null_arg) {
			// See if we have a method with the same number of parameters.
			
			// Get a vector that will hold methods with the matching name
			Vector matching_methods = new Vector();
			Method[] methods = mo_class.getMethods();


			// Collect each method in the ManagedObject with the name of interest.
			for (int i = 0; i < methods.length; ++i) {
				if (methodname.equals(methods[i].getName()))
					matching_methods.addElement(methods[i]);  // Found a method with the name of interest
			}

			// Thrown only when no public method has this name at all, whatever its parameter
			// count.
			if (matching_methods.size() == 0)
				throw new NoSuchMethodException(mo_class.getName() + "." + methodname);

			for ( int i = 0; i < matching_methods.size(); ++i) {
				Method m = (Method)matching_methods.elementAt(i);

				// See if the parameter length matches.
				Class [] parameters = m.getParameterTypes();
				if (parameters.length != num_args)
					continue;

				// Create the array.
				Class [] our_parameters = new Class[num_args];

				for (int j = 0; j < num_args; ++j) {
					// If we have a null argument, use the
					// fcn's parameter.
					if (arg_classes[j] == null) {
						// Non-null slots keep the argument's runtime class, so a candidate matches
						// only if it declares exactly that class there, not a supertype.
						our_parameters[j] = parameters[j];
					} else {
						our_parameters[j] = arg_classes[j];
					}
				}

				// Now that we have an array built, see if it works.
				try {
					// Throws NoSuchMethodException when the mixed array names no public method;
					// that candidate is skipped and the search goes on.
					mo_class.getMethod(methodname, our_parameters);

					// Have our method.
					if (the_parameters == null) {
						the_parameters = our_parameters;
					} else {
						// A second matching overload makes the call ambiguous; the search stops
						// here instead of picking one.
						throw new AmbiguousMethodException(methodname);
					}
				} catch (NoSuchMethodException ee) {
				}
			}

		} else {
			// Throws NoSuchMethodException unless a public method declares exactly these runtime
			// classes; a declared supertype is not matched.
			mo_class.getMethod(methodname, arg_classes);
			the_parameters = arg_classes;  // Possibly subtypes of the actual ones though
		}

		return the_parameters;
	}
}
