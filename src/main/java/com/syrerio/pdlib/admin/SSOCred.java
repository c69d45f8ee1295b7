package com.syrerio.pdlib.admin;

/**
 * SSO Credential Object Management
 * <p>
 * Used to list, create, modify, and delete SSO Credentials.
 */
public class SSOCred extends PDObject {
	public static int IVADMIN_SSOCRED_SSOWEB = 0;
	public static int IVADMIN_SSOCRED_SSOGROUP = 1;

	/**
	 * Create a SSOCred object by getting an existing SSO credential.
	 * 
	 * @param context the PDContext
	 * @param ssoId SSO identifier
	 * @param type SSO credential type
	 * @param userId user name
	 */
	public SSOCred(PDContext context, String ssoId, int type, String userId) throws PDException {
		super(context, ssoId);
		memPointer = get(context.memPointer, ssoId, type, userId);
	}

	/**
	 * Create a SSOCred object by using the pointer to the SSOCred object.
	 * <p>
	 * Used for the objects returned by list and by the user's getSSOCreds.
	 */
	public SSOCred(PDContext context, int pointer) throws PDException {
		this.context = context;
		// The pointer is used exactly as given and is not looked up again, so it must refer to a
		// live native SSO credential.
		this.memPointer = pointer;
		// id is read from the native object, so it must be set after memPointer.
		this.id = getNativeId();
	}

	/**
	 * Create a new SSO credential in the ACL server.
	 * 
	 * @param context the PDContext
	 * @param ssoName SSO's new name
	 * @param type SSO credential type
	 * @param groupOrUserName SSO group's name or user's name
	 * @param ssoUserName SSO user's name
	 * @param ssoPwd SSO user's password
	 */
	public static SSOCred create(PDContext context, String ssoName, int type, String groupOrUserName, String ssoUserName,
			String ssoPwd) throws PDException {
		create(context.memPointer, ssoName, type, groupOrUserName, ssoUserName, ssoPwd);
		// The credential is fetched again by name, type and owner, since those three together
		// identify it.
		return new SSOCred(context, ssoName, type, groupOrUserName);
	}

	/**
	 * Get a list of SSO credentials that the user belongs to
	 * 
	 * @param context the PDContext
	 * @param user the user's name
	 */
	public static SSOCred[] list(PDContext context, String user) throws PDException {
		int[] array = list(context.memPointer, user);

		SSOCred[] credArray = new SSOCred[array.length];
		for (int i = 0; i < array.length; i++)
			credArray[i] = new SSOCred(context, array[i]);

		return credArray;
	}

	/**
	 * Return SSO identifier of this SSO object.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Return SSO credential type.
	 * <p>
	 * Valid values: IVADMIN_SSOCRED_SSOWEB IVADMIN_SSOCRED_SSOGROUP
	 */
	public int getType() {
		return getType(memPointer);
	}

	/**
	 * Return user's identifier of the SSO.
	 */
	public String getUserId() {
		return getUserId(memPointer);
	}

	/**
	 * Return the SSO user's name.
	 */
	public String getSSOUser() {
		return getSSOUser(memPointer);
	}

	/**
	 * Return the SSO user's password.
	 */
	public String getSSOPwd() {
		return getSSOPwd(memPointer);
	}

	/**
	 * Always return "" since SSO credential doesn't have description.
	 * 
	 * @return ""
	 */
	public String getDescription() {
		return "";
	}

	/**
	 * Modify SSO user's name and password in SSO credential.
	 * 
	 * @param ssoUserName the new SSO user's name
	 * @param ssoUserPwd the new SSO user's password
	 */
	public void modify(String ssoUserName, String ssoUserPwd) throws PDException {
		// Type and user id are read from the cached native object before the server call, because
		// modify needs the same three keys that identify the credential.
		modify(context.memPointer, id, getType(), getUserId(), ssoUserName, ssoUserPwd);
	}

	/**
	 * Delete this SSO credential in ACL server.
	 */
	public void delete() throws PDException {
		// Deleting uses the same three keys: the id, the type and the owning user.
		delete(context.memPointer, id, getType(), getUserId());
	}

	private static native void create(int contextPointer, String ssoName, int type, String groupOrUserName,
			String ssoUserName, String ssoPwd) throws PDException;

	private static native int[] list(int contextPointer, String user) throws PDException;

	private static native int getType(int objectPointer);

	private static native String getUserId(int objectPointer);

	private static native String getSSOUser(int objectPointer);

	private static native String getSSOPwd(int objectPointer);

	private static native String getNativeId(int objectPointer);

	private native int get(int contextPointer, String ssoName, int type, String groupOrUserName) throws PDException;

	private native void modify(int contextPointer, String ssoName, int type, String groupOrUserName,
			String ssoUserName, String ssoPwd) throws PDException;

	private native void delete(int contextPointer, String ssoName, int type, String groupOrUserName)
			throws PDException;
}
