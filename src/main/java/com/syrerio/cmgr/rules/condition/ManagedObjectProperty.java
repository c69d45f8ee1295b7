package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulates a managed object property, that is, a call to
 * a getter method on a managed object. The managed object is
 * identified by, and retrieved using, its
 * ManagedObjectIdentifier which is implemented by the
 * connector developer. The getter method should use built-in
 * or no more than one object as parameters. If there is more
 * than one parameter, the values must be encapsulated in an
 * ArrayList.
 */
public class ManagedObjectProperty implements Serializable {

	/**
	 * Identifier of the Object to use to get the property
	 * value.
	 */
	private ManagedObjectIdentifier fManagedObjectIdentifier;

	/**
	 * Name of the property. This is just for identification
	 * purposes so you can remember what the property
	 * represents.
	 */
	private String fPropertyName;

	/**
	 * Fully-qualified name of the method. It must be callable
	 * through reflection on the runtime object class. it's
	 * simply the name of the method and no parameters.
	 */
	private String fPropertyGetterMethod;

	/**
	 * The return type of the method.
	 */
	private Class fMethodReturnType;

	/**
	 * Constructs a ManagedObjectProperty object with the
	 * specified parameters.
	 * @param id a ManagedObjectIdentifier object implemented by the connector developer 
	 * @param propName used to identify the property
	 * @param propGetter a fully-qualified method to invoke via reflection
	 * @param returnType the return type of the getter method
	 */
	public ManagedObjectProperty(ManagedObjectIdentifier id,
								 String propName,
								 String propGetter,
								 Class returnType) {
		fManagedObjectIdentifier = id;
		fPropertyName = propName;
		fPropertyGetterMethod = propGetter;
		fMethodReturnType = returnType;
	}

	/**
	 * Creates and returns a String representation of this
	 * property.
	 * @return a string representation of the property
	 */
	public String toString() {
		// A null identifier throws here, and Condition.equals depends on this exact text.
		return new StringBuffer().append(fManagedObjectIdentifier.getStringIdentifier()).append(" ")
			.append(fPropertyName).append("::").append(fPropertyGetterMethod).toString();
	}

	/**
	 * Retrieves the ManagedObjectIdentifier that identifies
	 * the object used to get this property value.
	 * @return managed object identifier for the property
	 */
	public ManagedObjectIdentifier getManagedObjectIdentifier() {
		return fManagedObjectIdentifier;
	}

	/**
	 * Returns the name of the property.
	 * @return the property name
	 */
	public String getPropertyName() {
		return fPropertyName;
	}

	/**
	 * Returns the name of the method used to get the property.
	 * @return the name of the method used to get the property value
	 */
	public String getGetterMethod() {
		return fPropertyGetterMethod;
	}

	/**
	 * Indicates whether this object can be serialized. This
	 * requires that it's getter method be deterministic, that
	 * is, the same parameters must not be required and
	 * execution must not alter the state of the canister.
	 * @return always false.
	 */
	public boolean isPersistent() {
		// Always false regardless of the getter method.
		return false;
	}

	/**
	 * Returns all references to ManagedObjects contained by
	 * this object.  These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * developer and can be persisted).
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public Enumeration getMOReferences() {
		// Always exactly one entry, which may be null if the object was built with a null
		// identifier.
		Vector v = new Vector(1);
		v.addElement(getManagedObjectIdentifier());
		return v.elements();
	}
}
