package com.syrerio.pdlib.admin;

/**
 * Protected Object Management
 * <p>
 * Used to list, create, modify, and delete protected objects.
 */
public class ProtectedObject extends PDObject {
	protected String fullName;

	// ivadmin_protobjtype
	public static int IVADMIN_PROTOBJ_TYPE_UNKNOWN = 0;
	public static int IVADMIN_PROTOBJ_TYPE_DOMAIN = 1;
	public static int IVADMIN_PROTOBJ_TYPE_FILE = 2;
	public static int IVADMIN_PROTOBJ_TYPE_PROGRAM = 3;
	public static int IVADMIN_PROTOBJ_TYPE_DIR = 4;

	/** The object is the transparent junction point. */
	public static int IVADMIN_PROTOBJ_TYPE_JNCT = 5;
	/** WebSEAL server object. */
	public static int IVADMIN_PROTOBJ_TYPE_WEBSEAL_SVR = 6;
	/** NetSEAL server object. */
	public static int IVADMIN_PROTOBJ_TYPE_NETSEAL_SVR = 7;
	/** External authorization server object. */
	public static int IVADMIN_PROTOBJ_TYPE_EXTERN_AUTH_SVR = 8;
	/** Generic Internet Web server. */
	public static int IVADMIN_PROTOBJ_TYPE_HTTP_SVR = 9;
	/** Used to override existence checking. */
	public static int IVADMIN_PROTOBJ_TYPE_NON_EXIST_OBJ = 10;
	/** Container object. */
	public static int IVADMIN_PROTOBJ_TYPE_CONTAINER = 11;
	/** Leaf object. */
	public static int IVADMIN_PROTOBJ_TYPE_LEAF = 12;
	/** Port specification object. */
	public static int IVADMIN_PROTOBJ_TYPE_PORT = 13;
	/** Application container object. */
	public static int IVADMIN_PROTOBJ_TYPE_APP_CONTAINER = 14;
	/** Application leaf object. */
	public static int IVADMIN_PROTOBJ_TYPE_APP_LEAF = 15;
	/** Management object. */
	public static int IVADMIN_PROTOBJ_TYPE_MGMT_OBJ = 16;
	/** NetSEAL network object. */
	public static int IVADMIN_PROTOBJ_TYPE_NETSEAL_NET = 17;

	/**
	 * Get a protected object.
	 * 
	 * @param context the PDContext
	 * @param name the name of the protected object
	 */
	public ProtectedObject(PDContext context, String name) throws PDException {
		super(context, name);
		memPointer = get(context.memPointer, name);
		// fullName keeps the whole path and is what every server call uses; id holds only the last
		// segment. For example, "/a/b" gives the id "b".
		this.fullName = name;
		// the short id is the last path segment, except for the root
		if (!name.equals("/"))
			id = name.substring(name.lastIndexOf("/") + 1);
	}

	/**
	 * Create a new protected object.
	 * 
	 * @param context the PDContext
	 * @param objectName the name of the new protected object
	 * @param objectDesc object's description
	 * @param type the object's type
	 */
	public static ProtectedObject create(PDContext context, String objectName, String objectDesc, int type)
			throws PDException {
		create(context.memPointer, objectName, objectDesc, type);
		return new ProtectedObject(context, objectName);
	}

	/**
	 * Get a list of protected objects which are protected by a certain ACL.
	 * 
	 * @param context the PDContext
	 * @param aclName the name of ACL to filter protected objects
	 */
	public static String[] listByAcl(PDContext context, String aclName) throws PDException {
		return listByAcl(context.memPointer, aclName);
	}

	/**
	 * Return the full name of protected object.
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * Return a list of the children of this protected object
	 */
	public String[] getChildren() throws PDException {
		return list(context.memPointer, fullName);
	}

	/**
	 * Delete the protected object in the ACL server.
	 */
	public void delete() throws PDException {
		delete(context.memPointer, fullName);
	}

	/**
	 * Return the identifier of the protected object.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Set this protected object's name.
	 * 
	 * @param newName protected object's new name
	 */
	public void setName(String newName) throws PDException {
		setName(context.memPointer, fullName, newName);
		// After a rename, id holds newName and fullName holds the parent path followed by newName,
		// so later calls through this object use the new path.
		fullName = fullName.substring(0, fullName.lastIndexOf("/") + 1) + newName;
		id = newName;
	}

	/**
	 * Return the description of this protected object.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	/**
	 * Set this protected object's new description.
	 * 
	 * @param newDescription protected object's new description
	 */
	public void setDescription(String newDescription) throws PDException {
		setDescription(context.memPointer, fullName, newDescription);
	}

	/**
	 * Return the type of this protected object.
	 */
	public int getType() {
		return getType(memPointer);
	}

	/**
	 * Set this protected object's type.
	 * 
	 * @param type protected object's new type
	 */
	public void setType(int type) throws PDException {
		setType(context.memPointer, fullName, type);
	}

	/**
	 * Return the attached ACL of this protected object.
	 */
	public PDAcl getAcl() {
		// A native pointer of 0 means that no ACL is attached, and the method returns null in that
		// case.
		int aclPointer = getAcl(memPointer);
		if (aclPointer != 0)
			return new PDAcl(context, aclPointer);
		else
			return null;
	}

	/**
	 * Attach an ACL to this protected object.
	 * 
	 * @param aclId the identifier of ACL to be attached
	 */
	public void attachAcl(String aclId) throws PDException {
		attachAcl(context.memPointer, fullName, aclId);
	}

	/**
	 * Detach an ACL from this protected object.
	 */
	public void detachAcl() throws PDException {
		detachAcl(context.memPointer, fullName);
	}

	/**
	 * Return the attached POP of this protected object.
	 */
	public Pop getPop() {
		// A native pointer of 0 means that no POP is attached, and the method returns null in that
		// case.
		int popPointer = getPop(memPointer);
		if (popPointer != 0)
			return new Pop(context, popPointer);
		else
			return null;
	}

	/**
	 * Attach a POP to this protected object.
	 * 
	 * @param popId the identifier of POP to be attached
	 */
	public void attachPop(String popId) throws PDException {
		attachPop(context.memPointer, fullName, popId);
	}

	/**
	 * Detach a POP from this protected object.
	 */
	public void detachPop() throws PDException {
		detachPop(context.memPointer, fullName);
	}

	/**
	 * Return the attachable flag of this protected object.
	 */
	public boolean isPopAttachable() {
		return isPopAttachable(memPointer);
	}

	/**
	 * Set the attachable flag of this protected object
	 * 
	 * @param attachable set this protected object is attachable
	 */
	public void setPopAttachable(boolean attachable) throws PDException {
		setPopAttachable(context.memPointer, fullName, attachable);
	}

	/**
	 * Return a list of the attribute keys of this protected object.
	 */
	public String[] getAttrs() throws PDException {
		return getAttrs(memPointer);
	}

	/**
	 * Return the values of the attribute with the given key.
	 * 
	 * @param obligationLabel given key for an attribute
	 */
	public String[] getAttrValues(String obligationLabel) {
		// The getters read the native object cached when this object was built, so attribute
		// changes made afterwards are not shown until the object is fetched again.
		return getAttr(memPointer, obligationLabel);
	}

	/**
	 * Set a value of an attribute.
	 * 
	 * @param attrKey given key for an attribute
	 * @param value value to be added into this attribute
	 */
	public void setAttrValue(String attrKey, String value) throws PDException {
		setAttr(context.memPointer, fullName, attrKey, value);
	}

	/**
	 * delete an attribute
	 * 
	 * @param attrKey given key for an attribute
	 */
	public void deleteAttr(String attrKey) throws PDException {
		deleteAttr(context.memPointer, fullName, attrKey);
	}

	/**
	 * Delete a value in the multiple-valued attribute.
	 * 
	 * @param attrKey given key for an attribute
	 * @param value delete this value of a multiple-valued attribute
	 */
	public void deleteAttrValue(String attrKey, String value) throws PDException {
		deleteAttrValue(context.memPointer, fullName, attrKey, value);
	}

	private static native void create(int contextPointer, String poName, String description, int type)
			throws PDException;

	private static native String[] list(int contextPointer, String objectName) throws PDException;

	private static native String[] listByAcl(int contextPointer, String aclpattern) throws PDException;

	private static native int get(int contextPointer, String objectName) throws PDException;

	private native void delete(int contextPointer, String objectName) throws PDException;

	private native String getNativeId(int objectPointer);

	private native void setName(int contextPointer, String objectName, String newName) throws PDException;

	private native String getDescription(int objectPointer);

	private native void setDescription(int contextPointer, String objectName, String newDescription)
			throws PDException;

	private native int getType(int objectPointer);

	private native void setType(int contextPointer, String objectName, int type) throws PDException;

	private native int getAcl(int objectPointer);

	private native void attachAcl(int contextPointer, String objectName, String aclpattern) throws PDException;

	private native void detachAcl(int contextPointer, String objectName) throws PDException;

	private native int getPop(int objectPointer);

	private native void attachPop(int contextPointer, String objectName, String popId) throws PDException;

	private native void detachPop(int contextPointer, String objectName) throws PDException;

	private native boolean isPopAttachable(int objectPointer);

	private native void setPopAttachable(int contextPointer, String objectName, boolean set) throws PDException;

	private native String[] getAttrs(int objectPointer) throws PDException;

	private native String[] getAttr(int objectPointer, String obligationLabel);

	private native void setAttr(int contextPointer, String objectName, String attrKey, String value) throws PDException;

	private native void deleteAttr(int contextPointer, String objectName, String attrKey) throws PDException;

	private native void deleteAttrValue(int contextPointer, String objectName, String attrKey, String value)
			throws PDException;
}
