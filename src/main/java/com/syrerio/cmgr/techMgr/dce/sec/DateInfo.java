/*
 * Holds a date and time entered as separate strings, along with a duration in minutes. setDate
 * checks and parses each field, and getSeconds turns the stored fields into seconds since the
 * epoch using the local calendar. equals and hashCode both cover all five date fields plus the
 * interval. The interval getters split the minute total into weeks, days and minutes.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import java.io.Serializable;
import java.util.Calendar;

public
class DateInfo
implements Cloneable, Serializable
{

private int year;
private int month;
private int day;
private int hour;
private int minute;
/**
 * A total in minutes, from which the week, day and minute parts are derived.
 */
private int minuteInterval = 0;

public
Object clone()
{
    try {
        // All fields are primitive ints, so the shallow copy from Object.clone shares no state
        // with the original.
        return super.clone();
    } catch (CloneNotSupportedException cnse) {
        return this;
    } 
}

public
boolean equals(Object obj)
{
    boolean retVal = false;
    if (obj instanceof DateInfo) {
        boolean intervalEquals = false;
        boolean dateEquals = false;
        DateInfo ti = (DateInfo)obj;
        // Two objects are equal only when all five date fields and the interval match.
        if (year==ti.year && month==ti.month && day==ti.day && hour==ti.hour && minute==ti.minute)
            dateEquals = true;
        if (minuteInterval==ti.minuteInterval)
            intervalEquals = true;
        retVal = dateEquals && intervalEquals;
    }
    return retVal;
}

/**
 * The int arithmetic may overflow and wrap around, which is harmless for a hash.
 */
public
int hashCode()
{
    // Built from the same fields that equals compares.
    return ((((year*31 + month)*31 + day)*31 + hour)*31 + minute)*31 + minuteInterval;
}

public
int getInterval()
{
    return minuteInterval;
}

public
int getMinuteInterval()
{
    // Only the minutes within the hour are returned; for 20000 this gives 20000 % 60 = 20.
    return (minuteInterval % 60);
}

public
int getDayInterval()
{
    // Integer division truncates; for 20000 this gives 20000/60 = 333, 333/24 = 13, and 13 % 7 = 6
    // days.
    return (minuteInterval/60/24 % 7);
}

public
int getWeekInterval()
{
    // For 20000 this gives 13/7 = 1 week, so 20000 is 1 week, 6 days, 21 hours and 20 minutes, and
    // no getter returns the 21 hours.
    return (minuteInterval/60/24/7);
}

/**
 * Each field is assigned as soon as it parses, so an exception on a later field leaves the earlier
 * fields already changed.
 */
public
void setDate(String yearString, String monthString, String dayString,
              String hourString, String minuteString)
throws TimeFormatException
{
    // Every field empty gives NO_TIME; otherwise the first empty or invalid field gives its own
    // code, INVALID_YEAR through INVALID_MINUTE.
    if (yearString.length() == 0 && monthString.length() == 0 && dayString.length() == 0 && hourString.length() == 0 && minuteString.length() == 0) {
        throw new TimeFormatException(TimeFormatException.NO_TIME);
    }

    // verify the year
    if (yearString==null || yearString.length()==0)
        throw new TimeFormatException(TimeFormatException.INVALID_YEAR);
    else {
        try {
            year = Integer.parseInt(yearString);
        } catch (NumberFormatException e) {
            throw new TimeFormatException(TimeFormatException.INVALID_YEAR);
        }
        // Years from 1900 up are accepted, with no upper limit.
        if (year < 1900) {
            throw new TimeFormatException(TimeFormatException.INVALID_YEAR);
        }
    }

    // verify the month
    if (monthString==null || monthString.length()==0)
        throw new TimeFormatException(TimeFormatException.INVALID_MONTH);
    else {
        try {
            month = Integer.parseInt(monthString);
        } catch (NumberFormatException e) {
            throw new TimeFormatException(TimeFormatException.INVALID_MONTH);
        }
        if (month < 1 || month > 12)
            throw new TimeFormatException(TimeFormatException.INVALID_MONTH);
    }

    // verify the day
    if (dayString==null || dayString.length()==0)
        throw new TimeFormatException(TimeFormatException.INVALID_DAY);
    else {
        try {
            day = Integer.parseInt(dayString);
        } catch (NumberFormatException e) {
            throw new TimeFormatException(TimeFormatException.INVALID_DAY);
        }
        // The day is checked against 1 to 31 whatever the month is.
        if (day < 1 || day > 31)
            throw new TimeFormatException(TimeFormatException.INVALID_DAY);
    }

    // verify the hour
    if (hourString==null || hourString.length()==0)
        throw new TimeFormatException(TimeFormatException.INVALID_HOUR);
    else {
        try {
            hour = Integer.parseInt(hourString);
        } catch (NumberFormatException e) {
            throw new TimeFormatException(TimeFormatException.INVALID_HOUR);
        }
        // Hours use the 24-hour range 0 to 23.
        if (hour < 0 || hour > 23)
            throw new TimeFormatException(TimeFormatException.INVALID_HOUR);
    }

    // verify the minute
    if (minuteString==null || minuteString.length()==0)
        throw new TimeFormatException(TimeFormatException.INVALID_MINUTE);
    else {
        try {
            minute = Integer.parseInt(minuteString);
        } catch (NumberFormatException e) {
            throw new TimeFormatException(TimeFormatException.INVALID_MINUTE);
        }
        // Minutes must be 0 to 59.
        if (minute < 0 || minute > 59)
            throw new TimeFormatException(TimeFormatException.INVALID_MINUTE);
    }
}

public
long getSeconds()
{
    Calendar calendar = Calendar.getInstance();
    // Calendar months are 0-based, so month 1 becomes 0; the local default time zone is used and
    // seconds and milliseconds are cleared.
    calendar.set(year, month-1, day, hour, minute);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Since milliseconds were cleared, dividing the epoch milliseconds by 1000 gives exact whole
    // seconds.
    return ((calendar.getTime().getTime())/1000);
}

}
