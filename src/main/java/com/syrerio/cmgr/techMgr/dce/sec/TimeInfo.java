package com.syrerio.cmgr.techMgr.dce.sec;

import java.io.Serializable;

/**
 * Implements a container for dates and time.  The container can hold an
 * interval value or a date value.
 *
 * An interval is held as a number of seconds and can be read back split into
 * minutes, hours, days and weeks.  A date is held as cron-like fields for
 * minute, hour, day, month and day of the week.
 */
public class TimeInfo implements Cloneable, Serializable
{
    /**
     * Determines if this object contains an interval or not.
     */
    private boolean hasInterval = false;

    /**
     * Holds an interval value measured in seconds.
     */
    private int interval = 0;

    /**
     * Determines if this object contains a date or not.
     */
    private boolean hasDate = false;

    /**
     * Holds the minute of the hour of a date in the usual UNIX sense
     * that cron uses.
     */
    private String minuteDate = "*";

    /**
     * Holds the hour of the day of a date in the usual UNIX sense
     * that cron uses.
     */
    private String hourDate = "*";

    /**
     * Holds the day of the month of a date in the usual UNIX sense
     * that cron uses.
     */
    private String dayDate = "*";

    /**
     * Holds the month of a date in the usual UNIX sense
     * that cron uses.
     */
    private String monthDate = "*";

    /**
     * The day of the week of a date in the usual UNIX sense
     * that cron uses.
     */
    private String weekDate = "*";

    /**
     * Produces a copy of this TimeInfo object.
     *
     * @return an Object equivalent to this.
     * @see TimeInfo#equals
     */
    public Object clone()
    {
      try {
        // The copy is shallow, which is enough here because the fields are primitives and
        // immutable strings.
        return super.clone();
      } catch (CloneNotSupportedException cnse) {
        // Should never get this since Object.clone() supported and
        // this class has no obstructions to cloning.
      }
      // Reached only if cloning fails; the caller then gets this same object rather than a copy.
      return this;
    }

    /**
     * Asks if an object is equal to this.  Does so by comparing each instance
     * variable of the target to this.  Two items are equal if they are
     * TimeInfo objects and they have equal state (pretty much all same
     * variables).
     *
     * @param obj the object to compare this to.
     * @return true if obj describes the same object as this or false otherwise.
     * @see TimeInfo#clone
     */
    public boolean equals(Object obj)
    {
        boolean retVal = false;

        if (obj instanceof TimeInfo) {
          boolean intervalEquals = false;
          boolean dateEquals = false;
          TimeInfo ti = (TimeInfo)obj;

          // The interval value counts only when both sides hold one; if neither does, the stored
          // numbers are ignored.
          if (this.hasInterval && ti.hasInterval) {
            if (this.interval == ti.interval) {
              intervalEquals = true;
            }
          } else if ((this.hasInterval == false) && (ti.hasInterval == false)) {
            intervalEquals = true;
          }

          // Likewise the five date strings are compared only when both objects hold a date.
          if (this.hasDate && ti.hasDate) {
            if (this.minuteDate.equals(ti.minuteDate) &&
                this.hourDate.equals(ti.hourDate) &&
                this.dayDate.equals(ti.dayDate) &&
                this.monthDate.equals(ti.monthDate) &&
                this.weekDate.equals(ti.weekDate)) {
              dateEquals = true;
            }
          } else if ((this.hasDate == false) && (ti.hasDate == false)) {
            dateEquals = true;
          }
          // Both parts must match, so equal intervals with different date settings are not equal.
          if (intervalEquals && dateEquals) {
            retVal = true;
          }
        }

        return retVal;
    }

    /**
     * Produces a hash code consistent with equals: the interval and the date
     * fields count only when this object holds them.
     *
     * @return a hash code for this object.
     */
    public int hashCode()
    {
        int h = this.hasInterval ? 31 + this.interval : 0;
        h *= 31;
        if (this.hasDate) {
          h += 1 + (((this.minuteDate.hashCode() * 31 + this.hourDate.hashCode()) * 31
                + this.dayDate.hashCode()) * 31 + this.monthDate.hashCode()) * 31
                + this.weekDate.hashCode();
        }
        return h;
    }

    /** 
     * Queries whether the container has an interval value.
     * This method differs from getInterval() in that getInterval() has no
     * way to indicate that no interval value is being held by this container.
     *
     * @return true if this container does hold an interval value.
     */
    public boolean hasInterval()
    {
      return this.hasInterval;
    }

    /**
     * Gets this interval contained in this TimeInfo expressed as a weight in
     * seconds.
     *
     * @return this interval measured in seconds.
     * @see #setInterval(int)
     */
    public int getInterval()
    {
        return this.interval;
    }

    /**
     * Gets the minute portion of the interval contained in this TimeInfo
     * object.
     *
     * @return the minutes portion of the interval ranging from 0 to 59.
     * @see #setInterval(int)
     */
    public int getMinuteInterval()
    {
        // The ranges hold only for non-negative intervals; with 90061 seconds (1 day, 1 hour, 1
        // minute, 1 second) this gives 1, and the leftover second is dropped.
        return (this.interval / 60) % 60;
    }

    /**
     * Gets the hour portion of the interval contained in this TimeInfo object.
     *
     * @return the hours portion of this interval ranging from 0 to 23.
     * @see #setInterval(int)
     */
    public int getHourInterval()
    {
        return (this.interval / 3600) % 24;
    }

    /**
     * Gets the day portion of the interval contained in this TimeInfo object.
     *
     * @return the days portion of this interval ranging from 0 to 6.
     * @see #setInterval(int)
     */
    public int getDayInterval()
    {
        // For 90061 seconds this gives 1; days beyond a full week move into getWeekInterval.
        return ((this.interval / 3600) / 24) % 7;
    }

    /**
     * Gets the week portion of this interval contained in this TimeInfo object.
     *
     * @return the number of whole weeks in this interval
     * @see #setInterval(int)
     */
    public int getWeekInterval()
    {
        return ((this.interval / 3600) / 24) / 7;
    }

    /**
     * Sets this interval container.
     *
     * The interval must consist of non-negative numbers.
     *
     * @param seconds the number of seconds to set this interval to represent.
     */
    public void setInterval(int seconds)
    {
        this.hasInterval = true;
        this.interval = seconds;
    }

    /**
     * Sets this interval container from its components.
     *
     * The interval must consist of non-negative numbers.
     *
     * @param weeks the number of weeks in the interval
     * @param days the number of days in the interval
     * @param hours the number of hours in the interval
     * @param minutes the number of minutes in the interval
     * @exception TimeFormatException declared for callers; not thrown by this
     *            implementation.
     * @see #setInterval(int)
     */
    public void setInterval(int weeks, int days, int hours, int minutes) 
        throws TimeFormatException
    {
        this.interval = 0;
        this.hasInterval = false;

        // 1 week, 2 days, 3 hours, 4 minutes gives ((((7 + 2) * 24 + 3) * 60) + 4) * 60 = 788640
        // seconds; very large inputs overflow int without warning.
        this.interval = (((((weeks * 7) + days) * 24 + hours) * 60) + minutes) * 60;
        this.hasInterval = true;
    }

    /** 
     * Queries whether the container has an date value.
     *
     * @return true if this container does hold a date value.
     */
    public boolean hasDate()
    {
      return this.hasDate;
    }

}
