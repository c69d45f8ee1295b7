package com.syrerio.cmgr.common.system;

/**
 * One value of a Win32 registry key: its name and the name of its type,
 * as listed by <code>Win32Registry.getValues</code>.
 *
 * @see Win32Registry
 */
public final class RegData {

	// The value name.
	private String value;

	// The type of the value.
	private String type;

	/**
	 * Both names are stored as given, with no check for null.
	 */
	public RegData(String value, String type) {
		this.value = value;
		this.type = type;
	}
}
