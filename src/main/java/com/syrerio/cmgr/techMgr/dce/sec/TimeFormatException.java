package com.syrerio.cmgr.techMgr.dce.sec;

/**
 * This class is thrown when there is an error in constructing times.  The
 * class contains a field "errorCode" which is one of the constants listed
 * below.  The errorCode state identifies which component of a date or
 * interval is in error.
 *
 * @see #getErrorCode
 */
public class TimeFormatException extends Exception
{
    /**
     * Constant indicating that the interval must be specified.  The exception
     * should be thrown if all of the interval values are empty.
     */
    public static final int NO_INTERVAL = 1;

    /**
     * Constant indicating that a start date is required.
     */
    public static final int NO_DATE = 2;

    /**
     * Constant that indicates that the year is invalid.
     */
    public static final int INVALID_YEAR = 3;

    /**
     * Constant that indicates that the month is invalid.
     */
    public static final int INVALID_MONTH = 4;

    /**
     * Constant that indicate that the day is invalid.
     */
    public static final int INVALID_DAY = 5;

    /**
     * Constant indicating that the hour is invalid.
     */
    public static final int INVALID_HOUR = 6;

    /**
     * Constant indicating that the minute is invalid.
     */
    public static final int INVALID_MINUTE = 7;
  
    /**
     * Constant indicating that the time is required.  This exception should be
     * thrown if a date is specified but no time is given.
     */
    public static final int NO_TIME = 10;

    /**
     * Holds one of the constants above; nothing checks that the value passed in is one of them.
     */
    private int errorCode;

    /**
     * Constructs the exception with the given constants for the error field.
     *
     * @param errorCode the error code describing the context of the error.
     * @see #getErrorCode
     */
    public TimeFormatException(int errorCode)
    {
        // The message is the prefix followed by the code number, so code 3 gives "timeFormat3";
        // the text is built from the code alone.
        super("timeFormat" + errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Retrieves the constant representing the context of the exception.
     *
     * @return the constant representing the context of the error.
     */
    public final int getErrorCode()
    {
        return this.errorCode;
    }
}
