package com.syrerio.pdlib.admin;

/**
 * User Object Management
 * <p>
 * Used to list, create, import, and delete users.
 */
public class PDUser extends PDObject {
	// ivadmin_user_authmethod_t
	public static int IVADMIN_USER_DCEAUTHMETH = 0;
	public static int IVADMIN_USER_LDAPAUTHMETH = 1;

	/**
	 * Get a user object
	 * 
	 * @param context the PDContext
	 * @param name the name of the user
	 */
	public PDUser(PDContext context, String name) throws PDException {
		// The superclass constructor runs before the native lookup, so the context and id are in
		// place before memPointer is filled; if get throws, no object is returned.
		super(context, name);
		memPointer = get(context.memPointer, name);
	}

	/**
	 * Get a user object
	 * 
	 * @param context the PDContext
	 * @param name user's name
	 * @param byDN determine if the user identifier is DN
	 */
	public PDUser(PDContext context, String name, boolean byDN) throws PDException {
		// This constructor does not call super(context, name): it sets context itself and takes id
		// from the native object, so a user fetched by DN ends up with its native id rather than
		// the DN it was looked up by.
		if (byDN)
			memPointer = getByDN(context.memPointer, name);
		else
			memPointer = get(context.memPointer, name);
		this.context = context;
		// getNativeId reads memPointer, so it has to run after the lookup has set the pointer.
		id = getNativeId();
	}

	/**
	 * Create a new user in ACL Server
	 * 
	 * @param context the PDContext
	 * @param name user's new name or user's old SecurityService name
	 * @param dn user's new dn or user's old SecurityService dn
	 * @param groupName user's new group name or user's old SecurityService group name
	 * @param AUTHDN determine if ssoUser
	 */
	public static PDUser create(PDContext context, String name, String dn, String FN, String LN, String password,
			String groupName, boolean AUTHDN, boolean felm) throws PDException {
		// Null first name, last name and group name are passed to the native call as empty
		// strings; name, dn and password are passed through unchanged.
		if (LN == null) LN = "";
		if (FN == null) FN = "";
		if (groupName == null) groupName = "";
		// The native create takes its arguments by position, so FN, LN and groupName must stay in
		// this order.
		create(context.memPointer, name, dn, FN, LN, password, groupName, AUTHDN, felm);
		// The returned object comes from a fresh lookup by name, so it reflects what the server
		// stored rather than the arguments given here.
		return new PDUser(context, name);
	}

	/**
	 * Import user in ACL Server rgy.
	 * 
	 * @param context the PDContext
	 * @param dn user's new dn or user's old SecurityService dn
	 * @param groupName user's new group name or user's old SecurityService group name
	 * @param AUTHDN determine if ssouser
	 */
	public static PDUser importUser(PDContext context, String name, String dn, String groupName, boolean AUTHDN)
			throws PDException {
		// Unlike create, no null defaults are applied here; groupName is passed through as given.
		importUser(context.memPointer, name, dn, groupName, AUTHDN);
		return new PDUser(context, name);
	}

	/**
	 * Get a list of all registered users
	 * 
	 * @param context the PDContext
	 * @param keyPattern the wildcard pattern used to filter users
	 * @param maxReturn the maximum number of entries that can be returned
	 */
	public static String[] list(PDContext context, String keyPattern, int maxReturn) throws PDException {
		return list(context.memPointer, keyPattern, maxReturn);
	}

	/**
	 * Get a list of all registered users
	 * 
	 * @param context the PDContext
	 * @param keyPattern the wildcard pattern used to filter users
	 * @param maxReturn the maximum number of entries that can be returned
	 */
	public static String[] listByDN(PDContext context, String keyPattern, int maxReturn) throws PDException {
		return listByDN(context.memPointer, keyPattern, maxReturn);
	}

	/**
	 * Return the name of user object.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Delete the registered user from the ACL server.
	 */
	public void delete(boolean deleteFromRegistry) throws PDException {
		// Setters, delete and group changes address the user by id through the context, while
		// getters read the cached native object, so a getter may not show a change made after this
		// object was fetched.
		delete(context.memPointer, id, deleteFromRegistry);
	}

	/**
	 * Set this user's description.
	 * 
	 * @param description user's new description
	 */
	public void setDescription(String description) throws PDException {
		setDescription(context.memPointer, id, description);
	}

	/**
	 * Return this user's description.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	/**
	 * Set this user's password
	 * 
	 * @param password user's new password
	 */
	public void setPassword(String password) throws PDException {
		setPassword(context.memPointer, id, password);
	}

	/**
	 * Add this user into one user group
	 * 
	 * @param groupName the name of group to add members
	 */
	public void addToGroup(String groupName) throws PDException {
		// Group name comes before the user id here, while removeFromGroup passes them in the other
		// order; each call must keep its own order.
		addToGroup(context.memPointer, groupName, id);
	}

	/**
	 * Remove this user from one user group
	 * 
	 * @param groupName the name of group to remove members
	 */
	public void removeFromGroup(String groupName) throws PDException {
		removeFromGroup(context.memPointer, id, groupName);
	}

	/**
	 * Set the user's authentication mechanism
	 * 
	 * @param authmech the authentication mechanism
	 */
	public void setAuthMech(int authmech) throws PDException {
		setAuthMech(context.memPointer, id, authmech);
	}

	/**
	 * Return this user's authentication mechanism USER_DCEAUTHMETH (0) DCE authentication mechanism USER_LDAPAUTHMETH
	 * (1) LDAP authentication mechanism
	 */
	public int getAuthMech() {
		// Compare the result with IVADMIN_USER_DCEAUTHMETH (0) or IVADMIN_USER_LDAPAUTHMETH (1).
		return getAuthMech(memPointer);
	}

	/**
	 * Set the user's account status
	 * 
	 * @param isValid determine if the account is valid
	 */
	public void setAccountValid(boolean isValid) throws PDException {
		setAccountValid(context.memPointer, id, isValid);
	}

	/**
	 * Return this user's account status
	 */
	public boolean isAccountValid() {
		return isAccountValid(memPointer);
	}

	/**
	 * Set the user's password status.
	 * 
	 * @param isValid determine if the password is valid
	 */
	public void setPasswordValid(boolean isValid) throws PDException {
		setPasswordValid(context.memPointer, id, isValid);
	}

	/**
	 * Return this user's password status.
	 */
	public boolean isPasswordValid() {
		return isPasswordValid(memPointer);
	}

	/**
	 * Set this user as the SSO user or not
	 * 
	 * @param isSSOUser determine if it's ssouser
	 */
	public void setSSOUser(boolean isSSOUser) throws PDException {
		setSSOUser(context.memPointer, id, isSSOUser);
	}

	/**
	 * Return the user's membership as an SSO user
	 */
	public boolean isSSOUser() {
		return isSSOUser(memPointer);
	}

	/**
	 * Return a list of user groups which this user belongs to
	 */
	public String[] getGroupMembership() throws PDException {
		return getGroupMembership(context.memPointer, id);
	}

	/**
	 * Get the list of the user's SSO credentials if it is an SSO user
	 */
	public SSOCred[] getSSOCreds() throws PDException {
		// The native call returns object pointers, one per credential, and each one is wrapped as
		// an SSOCred; an empty array gives an empty result.
		int[] array = getSSOCreds(context.memPointer, id);

		SSOCred[] credArray = new SSOCred[array.length];
		for (int i = 0; i < array.length; i++)
			credArray[i] = new SSOCred(context, array[i]);

		return credArray;
	}

	/**
	 * Return this user's distinguished name
	 */
	public String getDN() {
		return getDN(memPointer);
	}

	/**
	 * Return this user's common name
	 */
	public String getCN() {
		return getCN(memPointer);
	}

	/**
	 * Return this user's surname
	 */
	public String getSN() {
		return getSN(memPointer);
	}

	private static native String getNativeId(int objectPointer);

	private static native void create(int contextPointer, String name, String dn, String FN, String LN,
			String password, String groupName, boolean AUTHDN, boolean felm) throws PDException;

	private static native void importUser(int contextPointer, String name, String dn, String groupName,
			boolean AUTHDN) throws PDException;

	private static native String[] list(int contextPointer, String keyPattern, int maxReturn) throws PDException;

	private native int get(int contextPointer, String name) throws PDException;

	private native int getByDN(int contextPointer, String dn) throws PDException;

	private static native String[] listByDN(int contextPointer, String keyPattern, int maxReturn) throws PDException;

	private native void delete(int contextPointer, String name, boolean deleteFromRegistry) throws PDException;

	private native void setDescription(int contextPointer, String name, String desc) throws PDException;

	private native String getDescription(int objectPointer);

	private native void setPassword(int contextPointer, String name, String password) throws PDException;

	private native void addToGroup(int contextPointer, String groupName, String name) throws PDException;

	private native void removeFromGroup(int contextPointer, String name, String groupName) throws PDException;

	private native void setAuthMech(int contextPointer, String name, int authMech) throws PDException;

	private native int getAuthMech(int objectPointer);

	private native void setAccountValid(int contextPointer, String name, boolean isValid) throws PDException;

	private native boolean isAccountValid(int objectPointer);

	private native void setPasswordValid(int contextPointer, String name, boolean isValid) throws PDException;

	private native boolean isPasswordValid(int objectPointer);

	private native void setSSOUser(int contextPointer, String name, boolean isSSOUser) throws PDException;

	private native boolean isSSOUser(int objectPointer);

	private native String[] getGroupMembership(int contextPointer, String name) throws PDException;

	private native int[] getSSOCreds(int contextPointer, String name) throws PDException;

	private native String getDN(int objectPointer);

	private native String getCN(int objectPointer);

	private native String getSN(int objectPointer);
}
