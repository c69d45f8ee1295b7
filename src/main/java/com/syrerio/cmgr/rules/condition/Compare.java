package com.syrerio.cmgr.rules.condition;

/**
 * Defines the constants that are used for property value
 * compare operations.
 */
public interface Compare {
	
	/**
	 * The other operators are single bits that can be OR-ed; STRING_NOT negates the bit it is
	 * combined with.
	 */
	public static final int INVALID		= -1;
	public static final int EQUAL		= 1;
	public static final int LESSTHAN		= 2;
	public static final int GREATERTHAN	= 4;
	public static final int CONTAINS		= 8;
	public static final int STRING_NOT	= 16;
	/**
	 * 16 | 8 = 24.
	 */
	public static final int NOT_CONTAINS	= STRING_NOT | CONTAINS;   // 24
	/**
	 * 16 | 1 = 17.
	 */
	public static final int NOT_EQUAL	= STRING_NOT | EQUAL;  // 17
}
