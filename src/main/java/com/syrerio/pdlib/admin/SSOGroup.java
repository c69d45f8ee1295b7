package com.syrerio.pdlib.admin;

/**
 * SSO Group Management
 * <p>
 * Use to list, create, modify, and delete SSO credential groups.
 */
public class SSOGroup extends PDObject {
	/**
	 * Get a SSO Group
	 * 
	 * @param context the PDContext
	 * @param name the name of the ssogroup
	 */
	public SSOGroup(PDContext context, String name) throws PDException {
		super(context, name);
		// The pointer is fetched after the superclass has set the context and id; members and
		// description are read from this cached snapshot.
		memPointer = get(context.memPointer, name);
	}

	/**
	 * Create a SSO group
	 * 
	 * @param context the PDContext
	 * @param sso ssogroup's name
	 * @param description ssogroup's description
	 */
	public static SSOGroup create(PDContext context, String sso, String description) throws PDException {
		create(context.memPointer, sso, description);
		return new SSOGroup(context, sso);
	}

	/**
	 * Get a list of SSO groups
	 * 
	 * @param context the PDContext
	 */
	public static String[] list(PDContext context) throws PDException {
		return list(context.memPointer);
	}

	/**
	 * This static delete removes a group by name without fetching it first.
	 */
	public static void delete(PDContext context, String sso) throws PDException {
		delete(context.memPointer, sso);
	}

	/**
	 * Return the name of this SSO group.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Return this SSO group's description.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	/**
	 * Return a list of the members of this SSO group.
	 */
	public String[] getMembers() {
		return getMembers(memPointer);
	}

	/**
	 * Add a member to this SSO credential group
	 * 
	 * @param user the name of the member to add
	 */
	public void addMember(String user) throws PDException {
		// Membership changes go through the context by id, so getMembers on this object does not
		// show them.
		addMember(context.memPointer, id, user);
	}

	/**
	 * Remove a member from this SSO credential group
	 * 
	 * @param user the name of the member to remove
	 */
	public void removeMember(String user) throws PDException {
		removeMember(context.memPointer, id, user);
	}

	/**
	 * Delete the SSO credential group from ACL server.
	 */
	public void delete() throws PDException {
		delete(context.memPointer, id);
	}

	private static native void create(int contextPointer, String sso, String description) throws PDException;

	private static native String[] list(int contextPointer) throws PDException;

	private static native String getNativeId(int objectPointer);

	private static native String getDescription(int objectPointer);

	private static native String[] getMembers(int objectPointer);

	private static native void addMember(int contextPointer, String sso, String user) throws PDException;

	private static native void removeMember(int contextPointer, String sso, String user) throws PDException;

	private native int get(int contextPointer, String name) throws PDException;

	private static native void delete(int contextPointer, String sso) throws PDException;
}
