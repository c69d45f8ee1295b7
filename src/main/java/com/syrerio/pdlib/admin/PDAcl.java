package com.syrerio.pdlib.admin;

/**
 * ACL Management
 * <p>
 * Used to list, create, modify, and delete ACLs and their entries.
 */
public class PDAcl extends PDObject {

	/**
	 * Get an ACL by name.
	 * 
	 * @param context the PDContext
	 * @param name the name of the ACL
	 */
	public PDAcl(PDContext context, String name) throws PDException {
		// The getters here read the snapshot fetched below; the setters go to the server by id and
		// never refresh that snapshot.
		super(context, name);
		// Description and entries are read from the snapshot fetched here.
		memPointer = get(context.memPointer, name);
	}

	/**
	 * Wrap the native ACL handle returned by a protected object's getAcl.
	 */
	public PDAcl(PDContext context, int pointer) {
		// This constructor does not fetch from the server; it uses the given handle as it is.
		this.context = context;
		// id is read from the native object, so it must be set after memPointer.
		this.memPointer = pointer;
		this.id = getNativeId();
	}

	/**
	 * Create a new ACL.
	 * 
	 * @param context the PDContext
	 * @param name the name of the new ACL
	 * @param description ACL's description
	 */
	public static PDAcl create(PDContext context, String name, String description) throws PDException {
		// The ACL is fetched again after it is created, so the returned object shows what the
		// server stored rather than the arguments.
		create(context.memPointer, name, description);
		return new PDAcl(context, name);
	}

	/**
	 * Get a list of the ACL names.
	 * 
	 * @param context the PDContext
	 */
	public static String[] list(PDContext context) throws PDException {
		return list(context.memPointer);
	}

	/**
	 * Return the name of the ACL.
	 */
	public String getNativeId() {
		return getNativeId(memPointer);
	}

	/**
	 * Return the description of the ACL.
	 */
	public String getDescription() {
		return getDescription(memPointer);
	}

	/**
	 * Set the description of the ACL.
	 * 
	 * @param description the new description
	 */
	public void setDescription(String description) throws PDException {
		// This changes only the server copy; getDescription on this object keeps returning the
		// fetched value until the ACL is fetched again.
		setDescription(context.memPointer, id, description);
	}

	/**
	 * Return the entries of the ACL as they were when this object was fetched.
	 */
	public PDAclEntry[] getEntries() {
		// The count and the entries all come from the fetched snapshot, so entries set or removed
		// after the fetch are not seen here. Each entry carries this ACL's id.
		int count = getEntryCount(memPointer);
		PDAclEntry[] entries = new PDAclEntry[count];
		for (int i = 0; i < count; i++)
			entries[i] = new PDAclEntry(getEntryType(memPointer, i), getEntryId(memPointer, i),
					getEntryActions(memPointer, i), id);
		return entries;
	}

	/**
	 * Add an entry to the ACL, or replace the actions of the entry of the same type and id.
	 * 
	 * @param entry the entry to set
	 */
	public void setEntry(PDAclEntry entry) throws PDException, PDMsgException {
		// Entries are matched by type and entry id. Because getEntries reads the snapshot, it will
		// not show this change.
		setEntry(context.memPointer, id, entry.getType(), entry.getEntryId(), entry.getActions());
	}

	/**
	 * Remove the entry of the same type and id from the ACL.
	 * 
	 * @param entry the entry to remove
	 */
	public void removeEntry(PDAclEntry entry) throws PDException, PDMsgException {
		// An entry is identified by its type and entry id alone; its actions are not sent.
		removeEntry(context.memPointer, id, entry.getType(), entry.getEntryId());
	}

	/**
	 * Delete the ACL in the ACL server.
	 */
	public void delete() throws PDException {
		// The ACL is removed by id only, and the snapshot held in memPointer is left as it is.
		delete(context.memPointer, id);
	}

	private static native void create(int contextPointer, String name, String description) throws PDException;

	private static native String[] list(int contextPointer) throws PDException;

	private native int get(int contextPointer, String name) throws PDException;

	private static native void delete(int contextPointer, String name) throws PDException;

	private static native String getNativeId(int objectPointer);

	private static native String getDescription(int objectPointer);

	private static native void setDescription(int contextPointer, String name, String description)
			throws PDException;

	private static native int getEntryCount(int objectPointer);

	private static native int getEntryType(int objectPointer, int idx);

	private static native String getEntryId(int objectPointer, int idx);

	private static native String getEntryActions(int objectPointer, int idx);

	private static native void setEntry(int contextPointer, String name, int type, String entryId, String actions)
			throws PDException, PDMsgException;

	private static native void removeEntry(int contextPointer, String name, int type, String entryId)
			throws PDException, PDMsgException;
}
