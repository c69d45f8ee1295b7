package com.syrerio.pdlib.admin;

/**
 * SSO Web Resource Management
 * <p>
 * Use to list, create and delete SSO web resources (GSO resources).
 */
public class SSOWeb extends PDObject {
	/**
	 * Get a SSO web resource
	 * 
	 * @param context the PDContext
	 * @param name the name of the resource
	 */
	public SSOWeb(PDContext context, String name) throws PDException {
		// The name is also what the instance delete sends to the server.
		super(context, name);
		// The description is read from the snapshot fetched here.
		memPointer = get(context.memPointer, name);
	}

	/**
	 * Create a SSO web resource
	 * 
	 * @param context the PDContext
	 * @param sso resource's name
	 * @param description resource's description
	 */
	public static SSOWeb create(PDContext context, String sso, String description) throws PDException {
		// The resource is fetched again after it is created, so the returned object shows what the
		// server stored.
		create(context.memPointer, sso, description);
		return new SSOWeb(context, sso);
	}

	/**
	 * Get a list of SSO web resources
	 * 
	 * @param context the PDContext
	 */
	public static String[] list(PDContext context) throws PDException {
		return list(context.memPointer);
	}

	/**
	 * Removes a resource by name without fetching it first.
	 */
	public static void delete(PDContext context, String sso) throws PDException {
		// Callers that know only the name can delete with this, without building an object and
		// fetching it first.
		delete(context.memPointer, sso);
	}

	/**
	 * Return the name of this SSO web resource.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Return this SSO web resource's description.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	/**
	 * Delete the SSO web resource from ACL server.
	 */
	public void delete() throws PDException {
		// This makes the same server call as the static delete, using this object's id.
		delete(context.memPointer, id);
	}

	private static native void create(int contextPointer, String sso, String description) throws PDException;

	private static native String[] list(int contextPointer) throws PDException;

	private static native String getNativeId(int objectPointer);

	private static native String getDescription(int objectPointer);

	private native int get(int contextPointer, String name) throws PDException;

	private static native void delete(int contextPointer, String sso) throws PDException;
}
