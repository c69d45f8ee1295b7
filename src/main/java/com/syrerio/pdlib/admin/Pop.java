package com.syrerio.pdlib.admin;

/**
 * Protected Object Policy (POP) Management
 * <p>
 * Used to list, create, modify, attach, detach and delete POPs.
 */
public class Pop extends PDObject {

	/**
	 * Get a POP by name.
	 * 
	 * @param context the PDContext
	 * @param name the name of the POP
	 */
	public Pop(PDContext context, String name) throws PDException {
		super(context, name);
		// The getters read the snapshot fetched here; the setters go to the server by id.
		memPointer = get(context.memPointer, name);
	}

	/**
	 * Wrap the native POP handle returned by a protected object's getPop.
	 */
	public Pop(PDContext context, int pointer) {
		// This constructor does not fetch from the server; it uses the given handle as it is.
		this.context = context;
		// id is read from the native object, so it must be set after memPointer.
		this.memPointer = pointer;
		this.id = getNativeId();
	}

	/**
	 * Create a new POP with default settings.
	 * 
	 * @param context the PDContext
	 * @param name the name of the new POP
	 */
	public static Pop create(PDContext context, String name) throws PDException {
		// The POP is fetched again after it is created, so the returned object shows the server's
		// defaults.
		create(context.memPointer, name);
		return new Pop(context, name);
	}

	/**
	 * Get a list of the POP names.
	 * 
	 * @param context the PDContext
	 */
	public static String[] list(PDContext context) throws PDException {
		return list(context.memPointer);
	}

	/**
	 * Return the name of the POP.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Delete the POP in the ACL server.
	 */
	public void delete() throws PDException {
		delete(context.memPointer, id);
	}

	/**
	 * Returns the snapshot value; setDescription does not update it.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	public void setDescription(String description) throws PDException {
		setDescription(context.memPointer, id, description);
	}

	/**
	 * Return the audit level bit mask: 1 permit, 2 deny, 4 error, 8 admin.
	 */
	public int getAuditLevel() {
		// For example, 5 (1 + 4) means permits and errors are audited.
		return getAuditLevel(memPointer);
	}

	/**
	 * The level uses the same bits as getAuditLevel; 15 turns on all four.
	 */
	public void setAuditLevel(int level) throws PDException {
		setAuditLevel(context.memPointer, id, level);
	}

	/**
	 * Return the quality of protection: "none", "integrity" or "privacy".
	 */
	public String getQOP() {
		return getQOP(memPointer);
	}

	public void setQOP(String qop) throws PDException {
		// The value is sent as given, and getQOP on this object keeps the fetched value.
		setQOP(context.memPointer, id, qop);
	}

	public boolean getWarnMode() {
		return getWarnMode(memPointer);
	}

	public void setWarnMode(boolean warn) throws PDException {
		setWarnMode(context.memPointer, id, warn);
	}

	/**
	 * Return the time-of-day day mask, Sunday as bit 0 through Saturday as bit 6.
	 */
	public int getTODDays() {
		// For example, Monday to Friday is bits 1 to 5, which is 0x3E = 62.
		return getTODDays(memPointer);
	}

	/**
	 * These are minutes after midnight, as in setTOD; 09:30 is 570.
	 */
	public int getTODStartMinutes() {
		return getTODStartMinutes(memPointer);
	}

	public int getTODEndMinutes() {
		return getTODEndMinutes(memPointer);
	}

	public boolean getTOD_UTC() {
		return getTOD_UTC(memPointer);
	}

	/**
	 * Set the time-of-day access window.
	 * 
	 * @param days day mask
	 * @param startMinutes minutes after midnight the window opens
	 * @param endMinutes minutes after midnight the window closes
	 * @param utc the times are UTC rather than local
	 */
	public void setTOD(int days, int startMinutes, int endMinutes, boolean utc) throws PDException {
		// All four parts go in one call, so the window is replaced as a whole. For example, (62,
		// 540, 1020, false) opens weekdays from 09:00 to 17:00 local time.
		setTOD(context.memPointer, id, days, startMinutes, endMinutes, utc);
	}

	/**
	 * Return a list of the attribute keys of this POP.
	 */
	public String[] getAttrs() throws PDException {
		// Only the keys are returned; the values for each key come from getAttrValues.
		return getAttrs(memPointer);
	}

	/**
	 * Return the values of the attribute with the given key.
	 */
	public String[] getAttrValues(String attrKey) {
		return getAttr(memPointer, attrKey);
	}

	public void setAttrValue(String attrKey, String value) throws PDException {
		// Sends one value for the key to the server; the attribute lists in the fetched snapshot
		// are not refreshed.
		setAttr(context.memPointer, id, attrKey, value);
	}

	public void deleteAttrValue(String attrKey, String value) throws PDException {
		deleteAttrValue(context.memPointer, id, attrKey, value);
	}

	/**
	 * Attach this POP to a protected object.
	 * 
	 * @param objectName the full name of the protected object
	 */
	public void attach(String objectName) throws PDException {
		// The protected object is named by its full name, not by a handle.
		attach(context.memPointer, id, objectName);
	}

	/**
	 * Detach this POP from a protected object.
	 * 
	 * @param objectName the full name of the protected object
	 */
	public void detach(String objectName) throws PDException {
		detach(context.memPointer, id, objectName);
	}

	private static native void create(int contextPointer, String name) throws PDException;

	private static native String[] list(int contextPointer) throws PDException;

	private native int get(int contextPointer, String name) throws PDException;

	private static native void delete(int contextPointer, String name) throws PDException;

	private static native String getNativeId(int objectPointer);

	private static native String getDescription(int objectPointer);

	private static native void setDescription(int contextPointer, String name, String description)
			throws PDException;

	private static native int getAuditLevel(int objectPointer);

	private static native void setAuditLevel(int contextPointer, String name, int level) throws PDException;

	private static native String getQOP(int objectPointer);

	private static native void setQOP(int contextPointer, String name, String qop) throws PDException;

	private static native boolean getWarnMode(int objectPointer);

	private static native void setWarnMode(int contextPointer, String name, boolean warn) throws PDException;

	private static native int getTODDays(int objectPointer);

	private static native int getTODStartMinutes(int objectPointer);

	private static native int getTODEndMinutes(int objectPointer);

	private static native boolean getTOD_UTC(int objectPointer);

	private static native void setTOD(int contextPointer, String name, int days, int startMinutes, int endMinutes,
			boolean utc) throws PDException;

	private static native String[] getAttrs(int objectPointer) throws PDException;

	private static native String[] getAttr(int objectPointer, String attrKey);

	private static native void setAttr(int contextPointer, String name, String attrKey, String value)
			throws PDException;

	private static native void deleteAttrValue(int contextPointer, String name, String attrKey, String value)
			throws PDException;

	private static native void attach(int contextPointer, String name, String objectName) throws PDException;

	private static native void detach(int contextPointer, String name, String objectName) throws PDException;
}
