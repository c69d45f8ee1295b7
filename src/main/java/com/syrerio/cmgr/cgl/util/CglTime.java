/*
 * Holds a calendar date and time as six separately stored int fields, each clamped to a fixed
 * range when set from a number, or parsed from a string where null or empty input is filled from a
 * calendar snapshot taken at construction. The setTime overloads fill the fields in year-to-second
 * order through the single-field setters, and setCurrentTime copies all six from that same
 * snapshot. The stored fields can be read back as numbers, decimal strings, an English month name,
 * or seconds since the Unix epoch in the default time zone.
 */
package com.syrerio.cmgr.cgl.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CglTime
    implements Cloneable, Serializable
{
    private int minuteInterval = 0;
    /**
     * All six fields start at 0, so before any setter runs the month and date are 0, outside the
     * ranges the setters enforce.
     */
    private int year = 0;
    private int month = 0;
    private int date = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    /**
     * Created once in the constructor and never refreshed, so every getCurrent call reports the
     * instant the object was built, not the moment of the call.
     */
    private GregorianCalendar calendar = null;

    public CglTime()
    {
        calendar = new GregorianCalendar();
    }


    /**
     * Object.clone makes a shallow copy, so the copy shares this calendar instance and reports the
     * same construction-time values; because the class implements Cloneable, the catch branch is
     * not reached.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException cnse)
        {
            return this;
        }
    }


    /**
     * Only the six date and time fields are compared; minuteInterval and the calendar are ignored,
     * so objects built at different moments but holding the same stored time are equal.
     */
    public boolean equals(Object obj)
    {
        boolean retVal = false;

        if (obj instanceof CglTime)
        {
            CglTime ti = (CglTime)obj;

            if ( (this.year == ti.year) &&
                 (this.month == ti.month) &&
                 (this.date == ti.date) &&
                 (this.hour == ti.hour) &&
                 (this.minute == ti.minute) &&
                 (this.second == ti.second) )
            {
                retVal = true;
            }
        }

        return retVal;
    }


    public void setTime(int yr, int mo, int dt, int hr, int mi)
    {
        // The second defaults to 0, so setTime(y, 3, 5, 9, 30) stores 09:30:00.
        this.setTime(yr,mo,dt,hr,mi,0);
    }

    public void setTime(int yr, int mo, int dt, int hr, int mi, int se)
    {
        // Each field is clamped on its own, so mo = 14 becomes 12 without touching the other
        // fields.
        this.setYear(yr);
        this.setMonth(mo);
        this.setDate(dt);
        this.setHour(hr);
        this.setMinute(mi);
        this.setSecond(se);
    }

    public void setTime(String yearStr, String monthStr, String dateStr,
                        String hourStr, String minuteStr)
        throws TimeFormatException
    {
        // Passing "0" rather than an empty string matters: an empty string would fill the second
        // from the construction-time calendar instead of zero.
        this.setTime(yearStr,monthStr,dateStr,hourStr,minuteStr,"0");
    }

    public void setTime(String yearStr, String monthStr, String dateStr,
                        String hourStr, String minuteStr, String secondStr)
        throws TimeFormatException
    {
        // Parsing stops at the first bad field and leaves earlier fields already updated, so a bad
        // month string keeps the new year but the old date, hour, minute and second.
        this.setYear(yearStr);
        this.setMonth(monthStr);
        this.setDate(dateStr);
        this.setHour(hourStr);
        this.setMinute(minuteStr);
        this.setSecond(secondStr);
    }


    public void setCurrentTime()
    {
        // Assigned directly without clamping because the calendar already yields in-range values,
        // all taken from the one construction-time snapshot.
        year = getCurrentYear();
        month = getCurrentMonth();
        date = getCurrentDate();
        hour = getCurrentHour();
        minute = getCurrentMinute();
        second = getCurrentSecond();
    }


    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDate()
    {
        return date;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getSecond()
    {
        return second;
    }

    public String getYearStr()
    {
        // Plain decimal with no zero padding in all these string getters, so a minute of 5 gives
        // "5", not "05".
        return Integer.toString(year);
    }

    public String getMonthStr()
    {
        return Integer.toString(month);
    }

    public String getDateStr()
    {
        return Integer.toString(date);
    }

    public String getHourStr()
    {
        return Integer.toString(hour);
    }

    public String getMinuteStr()
    {
        return Integer.toString(minute);
    }

    public String getSecondStr()
    {
        return Integer.toString(second);
    }


    public void setYear(int yr)
    {
        year = yr;

        // Only negative years are corrected; there is no upper bound.
        if (year < 0) {
            year = 0;
        }
    }

    public void setMonth(int mo)
    {
        month = mo;

        if (month < 1) {
            month = 1;
        }
        else if (month > 12) {
            month = 12;
        }
    }

    public void setDate(int dt)
    {
        date = dt;

        // The range is fixed at 1..31 whatever the month, so 31 is kept even for a 30-day month;
        // getEpochElapsedSeconds then rolls it into the next month.
        if ( date < 1 ) {
            date = 1;
        }
        if (date > 31) {
            date = 31;
        }
    }

    public void setHour(int hr)
    {
        hour = hr;

        // The 0..23 range matches the HOUR_OF_DAY field read by getCurrentHour.
        if (hour < 0) {
            hour = 0;
        }
        if (hour > 23) {
            hour = 23;
        }
    }

    public void setMinute(int mi)
    {
        minute = mi;

        if (minute < 0) {
            minute = 0;
        }
        if (minute > 59) {
            minute = 59;
        }
    }

    public void setSecond(int se)
    {
        second = se;

        if (second < 0) {
            second = 0;
        }
        if (second > 59) {
            second = 59;
        }
    }

    public void setYear(String str)
        throws TimeFormatException
    {
        // Null and empty both mean the construction-time value; a blank such as " " is not empty
        // and fails parsing, raising the exception.
        if ( (str == null) || (str.length() == 0) ) {
            year = getCurrentYear();
        }
        else {
            try {
                // Delegating to the int setter gives parsed values the same clamping, so "-5"
                // stores 0.
                setYear(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                // Each field throws its own code, INVALID_YEAR for year up to INVALID_SECOND for
                // second, so callers can tell which part was bad. Out-of-range numbers do not throw; they are clamped.
                throw new TimeFormatException(TimeFormatException.INVALID_YEAR);
            }
        }
    }

    public void setMonth(String str)
        throws TimeFormatException
    {
        if ( (str == null) || (str.length() == 0) ) {
            month = getCurrentMonth();
        }
        else {
            try {
                setMonth(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                throw new TimeFormatException(TimeFormatException.INVALID_MONTH);
            }
        }
    }

    public void setDate(String str)
        throws TimeFormatException
    {
        if ( (str == null) || (str.length() == 0) ) {
            date = getCurrentDate();
        }
        else {
            try {
                setDate(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                throw new TimeFormatException(TimeFormatException.INVALID_DATE);
            }
        }
    }

    public void setHour(String str)
        throws TimeFormatException
    {
        if ( (str == null) || (str.length() == 0) ) {
            hour = getCurrentHour();
        }
        else {
            try {
                setHour(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                throw new TimeFormatException(TimeFormatException.INVALID_HOUR);
            }
        }
    }

    public void setMinute(String str)
        throws TimeFormatException
    {
        if ( (str == null) || (str.length() == 0) ) {
            minute = getCurrentMinute();
        }
        else {
            try {
                setMinute(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                throw new TimeFormatException(TimeFormatException.INVALID_MINUTE);
            }
        }
    }

    public void setSecond(String str)
        throws TimeFormatException
    {
        if ( (str == null) || (str.length() == 0) ) {
            second = getCurrentSecond();
        }
        else {
            try {
                setSecond(Integer.parseInt(str));
            }
            catch(NumberFormatException e) {
                throw new TimeFormatException(TimeFormatException.INVALID_SECOND);
            }
        }
    }


    public String getMonthName()
    {
        // month is 1-based here, unlike Calendar.MONTH
        switch(month)
        {
            case 1:     return "January";
            case 2:     return "February";
            case 3:     return "March";
            case 4:     return "April";
            case 5:     return "May";
            case 6:     return "June";
            case 7:     return "July";
            case 8:     return "August";
            case 9:     return "September";
            case 10:    return "October";
            case 11:    return "November";
            case 12:    return "December";
            // Reached for a fresh object, whose month is still 0.
            default:    return "";
        }
    }

    public int getCurrentYear()
    {
        return calendar.get(Calendar.YEAR);
    }

    public int getCurrentMonth()
    {
        // Calendar.MONTH is 0-based, so adding 1 gives the 1..12 range the setters use.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getCurrentDate()
    {
        return calendar.get(Calendar.DATE);
    }

    public int getCurrentHour()
    {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getCurrentMinute()
    {
        return calendar.get(Calendar.MINUTE);
    }

    public int getCurrentSecond()
    {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Builds a fresh Calendar in the default time zone, so the result depends on that zone.
     * The stored second is passed on, so 10:15:00 and 10:15:59 give counts 59 apart.
     * Milliseconds are left from the current instant, and the division by 1000 drops them.
     */
    public long getEpochElapsedSeconds()
    {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1; the default lenient Calendar normalises
        // out-of-range combinations, so day 31 of a 30-day month becomes the 1st of the next
        // month.
        cal.set(this.year, this.month - 1, this.date, this.hour, this.minute, this.second);
        java.util.Date timestamp = cal.getTime();
        // Integer division truncates toward zero, so for instants before the epoch the leftover
        // milliseconds round the count up rather than down.
        long seconds = timestamp.getTime() / 1000;

        return seconds;
    }
   
}
