package com.syrerio.cmgr.cgl.util;

/**
 * This exception is used to indicate errors encountered parsing a time string.
 * Each instance defines an error code which describes the specific error that
 * caused the exception.
 */
public class TimeFormatException extends Exception {
	/**
	 * Codes are not contiguous: 9 is unused and NO_TIME is 10.
	 */
	public static final int NO_INTERVAL = 1;
	public static final int NO_DATE     = 2;
	public static final int INVALID_YEAR = 3;
	public static final int INVALID_MONTH = 4;
	public static final int INVALID_DATE = 5;
	public static final int INVALID_HOUR = 6;
	public static final int INVALID_MINUTE = 7;
	public static final int INVALID_SECOND = 8;
	public static final int NO_TIME = 10;

	private int errorCode;

	public TimeFormatException(int errorCode) {
		// The message is just "timeFormat" plus the code, for example "timeFormat4" for
		// INVALID_MONTH.
		super("timeFormat" + errorCode);
		this.errorCode = errorCode;
	}
	
	public final int getErrorCode() { return errorCode; }
}
