package com.syrerio.cmgr.rules.timing;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A DateSpec supports the specification of a recurring absolute timing on a rule,
 * e.g. "run the rule every Monday at 9:00".
 *
 */

public class DateSpec implements Cloneable, Serializable {

    //---------------------------------------------------------------------------------------------
    //    Traits
    //---------------------------------------------------------------------------------------------

    /** The rule is to run each month on the first recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int FIRST_OF_MONTH = 1;
    /** The rule is to run each month on the second recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int SECOND_OF_MONTH = 2;
    /** The rule is to run each month on the third recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int THIRD_OF_MONTH = 4;
    /** The rule is to run each month on the fourth recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int FOURTH_OF_MONTH = 8;
    /** The rule is to run each month on the last recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int LAST_OF_MONTH = 16;
    /** The rule is to run each week on the recurring <code>dayOfWeek</code> and <code>hour</code>. **/
    public final static int WEEKLY = 31;

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /**
     * The minute of the hour at which the rule is to run
     */
    private int minute = -1;

    /**
     * The hour of the day at which the rule is to run
     */
    private int hour = -1;

    /**
     * The day of the week (a <code>Calendar</code> day-of-week value, or 0 for none) at which the rule should run
     */
    private int dayOfWeek = 0;

    /**
     * The frequency (day of month, e.g. FIRST_OF_MONTH,  or WEEKLY) at which the rule should run
     */
    private int interval = -1;

    //---------------------------------------------------------------------------------------------
    //    Non-serialized attribute(s)
    //---------------------------------------------------------------------------------------------

    /** The last time calculation was made. **/
    private transient Date lastCheckDate = null;

    //---------------------------------------------------------------------------------------------
    //    Constructors
    //---------------------------------------------------------------------------------------------

    /**
     * Constructor.  Required for serialization.
     */
    public DateSpec() { }

    /**
     * Constructor
     *
     * @param dayOfWeek The day of the week (a <code>Calendar</code> day-of-week value, or 0 for none) at which the rule should run
     * @param hour The hour of the day at which the rule is to run
     * @param minute The minute of the hour at which the rule is to run
     * @param interval The frequency (day of month, e.g. FIRST_OF_MONTH,  or WEEKLY) at which the rule should run
     */
    public DateSpec(int dayOfWeek, int hour, int minute, int interval) {
        // The day of week is stored unchecked; 0 means no day of week and sends getNextTime down
        // the non-relative branch.
        this.dayOfWeek = dayOfWeek;
        // Java's % keeps the sign, so 25 becomes 1 but -1 stays -1.
        this.hour = hour % 24;
        this.minute = minute % 60;
        this.interval = interval;
    }

    //---------------------------------------------------------------------------------------------
    //    Special Methods
    //---------------------------------------------------------------------------------------------

    public Object clone() {
        // The cached lastCheckDate is cleared so the clone works out its own next time.
        try {
            DateSpec newDs = (DateSpec)super.clone();
            newDs.lastCheckDate = null;
            return newDs;
        }
        catch (CloneNotSupportedException cnse) {
            // This path is not expected to run because the class is Cloneable.
            return this;
        }
    }

    /**
     * Determine if the passed <code>obj</code> is equal to this.
     * 
     * @param obj The Object others
     */
    public boolean equals(Object obj) {
        boolean retval = false;

        if (obj instanceof DateSpec) {
            // Equality means all four of interval, dayOfWeek, hour and minute match; the cached
            // date is ignored.
            retval = (this.compare((DateSpec)obj) == 0);
        }

        return retval;
    }

    /**
     * Compare this against the passed ds
     * @param ds The (DateSpec) other
     * @return int 0 --> this equals ds, 1 --> this is greater
     * then ds, -1 --> this is less than ds
     */
    public int compare(DateSpec ds) {

        // Compare intervals

        int retval=0;

        //
        // Start with 'interval'
        //
        if (ds.interval == this.interval) {

            //
            // DayOfWeek equal
            //
            if (this.dayOfWeek == ds.dayOfWeek) {

                //
                // hour equal
                //
                if (this.hour == ds.hour) {

                    //
                    // is minute greater or less
                    //
                    if (this.minute < ds.minute) {
                        // Fields are compared in the order interval, dayOfWeek, hour, then minute,
                        // so the first field that differs decides the result.
                        retval = -1;
                    }
                    else if (this.minute > ds.minute) {
                        retval = 1;
                    }
                }

                //
                // hour is greater or less
                //
                else if (this.hour < ds.hour) {
                    retval = -1;
                }
                else {
                    retval = 1;
                }
            }

            //
            // dayOfWeek is greater or less
            //
            else if (this.dayOfWeek < ds.dayOfWeek) {
                retval = -1;
            }
            else {
                retval = 1;
            }
        }

        //
        // interval is greater or less
        //
        else if (this.interval < ds.interval) {
            retval = -1;
        }
        else {
            retval = 1;
        }

        return retval;
    }

    //---------------------------------------------------------------------------------------------
    //    Accessors
    //---------------------------------------------------------------------------------------------

    /**
     * Get the day of the week at which the rule should run
     */
    public final int getDayOfWeek() {
        return (dayOfWeek);
    }

    /**
     * Sets the day of the week at which the rule should run
     */
    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Get the hour of the day at which the rule should run
     */
    public final int getHour() {
        return (hour);
    }

    /**
     * Sets the hour of the day at which the rule should run
     */
    public void setHour(int hour) {
        this.hour = hour % 24;
    }

    /**
     * Get the minute of the hour at which the rule should run
     */
    public final int getMinute() {
        return (minute);
    }

    /**
     * Set the minute of the hour at which the rule should run
     */
    public void setMinute(int minute) {
        this.minute = minute % 60;
    }

    /**
     * Get the reoccurring interval (FIRST_OF_MONTH, WEEKLY) at which the rule should run
     */
    public final int getInterval() {
        return (interval);
    }

    /**
     * Sets the reoccurring interval (FIRST_OF_MONTH, WEEKLY) at which the rule should run
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }


    /**
     * Get the <code>Date</code> of the next time to run. This
     * <code>Date</code> will be after the passed <code>lastTime</code>.
     *
     * @param  lastTime The <code>Date</code> when it last ran
     */

    public Date getNextTime(Date lastTime) {

        // If  we've already taken a pass  at calculating the next  time we should execute, then
        // return that  date as long as the  one passed to us  occurs *before* the previously
        // derived date.

        if ( (lastCheckDate != null) && lastTime.before(lastCheckDate) ) {
            // The cache is reused only while lastTime is strictly before it; when lastTime reaches
            // or passes it, the time is worked out again.
            return (lastCheckDate);
        }

        // Time was passed, so  give that time a try if it  is today.  If that fails,  then try
        // a later day.

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTime(lastTime);

        // Seconds and milliseconds are cleared on both calendars so the comparisons run at minute
        // precision.
        lastCal.set(Calendar.MILLISECOND, 0);
        lastCal.set(Calendar.SECOND, 0);

        // The search starts from the current clock time, not from lastTime, and lastTime serves
        // only as the lower bound.
        Calendar today = Calendar.getInstance();

        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);

        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.HOUR_OF_DAY, hour);

        if (dayOfWeek > 0) {

            // Increment by the days until we get on the right day

            if (! lastCal.before(today)) {

                // roll moves the day without carrying into the month, so on the last day of a
                // month it wraps back to day 1; the month and year rolls below are attempts to get
                // past lastTime.
                today.roll(Calendar.DATE, true);

                if (! lastCal.before(today) ) {

                    today.roll(Calendar.MONTH, true);

                    if (! lastCal.before(today)) {
                        today.roll(Calendar.YEAR, true);
                    }
                }
            }

            // Square away the day of the week

            while (today.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {   

                // Steps one day at a time until the weekday matches, which takes at most 6 steps
                // on an unchanged month and year.
                today.roll(Calendar.DATE, true);

                if (! lastCal.before(today) ) {

                    today.roll(Calendar.MONTH, true);

                    if (! lastCal.before(today)) {
                        today.roll(Calendar.YEAR, true);
                    }
                }
            }

            if (interval != WEEKLY) {

                int weekMod = 0;

                // May contain different instances of this day

                if (interval == FIRST_OF_MONTH)
                    weekMod = 0;
                else if (interval == SECOND_OF_MONTH)
                    weekMod = 1;
                else if (interval == THIRD_OF_MONTH)
                    weekMod = 2;
                else
                    weekMod = 3;


                // The week of the month comes from the day of the month: days 1-7 give 0 and days
                // 8-14 give 1, so for example day 15 gives (15-1)/7 = 2, the third occurrence.
                while ( ((today.get(Calendar.DAY_OF_MONTH) - 1) / 7) != weekMod
                        && !(interval == LAST_OF_MONTH && today.get(Calendar.DAY_OF_MONTH) > 28) ) {
                    // add, unlike roll, carries into the next month, so the loop moves forward
                    // until the day falls in the wanted week of some month.
                    today.add(Calendar.DAY_OF_MONTH, 7);
                }


                // LAST_OF_MONTH first lands in week 3 (days 22-28) or on days 29-31, and then
                // checks whether one more week stays inside the month.
                if (interval == LAST_OF_MONTH) {

                    // If today is  a valid day of  the month, then  it had better be  the last
                    // day of recurrence (that's why we add 7 below).

                    // Advance to the next possible day of recurrence

                    today.add(Calendar.DAY_OF_MONTH, 7);    

                    // If we landed in the next month, then today is not valid, rewind  to the
                    // valid date

                    if ( ((today.get(Calendar.DAY_OF_MONTH) - 1) / 7) == 0 ) {
                        // A week later landed in days 1-7 of the next month, so the day before
                        // that week was the last occurrence.
                        today.add(Calendar.DAY_OF_MONTH, -7);    
                    }
                }  

            }  // weekly

        }
        else {
            //
            // That non-relative form..
            //
            if (interval == FIRST_OF_MONTH) {

                // With no day of week, FIRST_OF_MONTH means day 1 of the month at the set hour and
                // minute.
                today.set(Calendar.DATE, 1);

                if (! lastCal.before(today) ) {

                    today.roll(Calendar.MONTH, true);

                    if (! lastCal.before(today)) {
                        today.roll(Calendar.YEAR, true);
                    }
                }

            }
            else if (interval == LAST_OF_MONTH) {

                today.set(Calendar.DATE, 1);
                // Rolling back from day 1 wraps to the month's last day without changing the
                // month.
                today.roll(Calendar.DATE, false);

                if (! lastCal.before(today) ) {

                    today.roll(Calendar.MONTH, true);

                    // After the month roll, the last day is found again because month lengths
                    // differ.
                    today.set(Calendar.DATE, 1);
                    today.roll(Calendar.DATE, false);

                    if (! lastCal.before(today)) {

                        today.roll(Calendar.YEAR, true);

                        today.set(Calendar.DATE, 1);
                        today.roll(Calendar.DATE, false);
                    }
                }

            }
            else if (interval == WEEKLY) {

                // With no day of week, WEEKLY moves to a later day only when the time today is not
                // after lastTime.
                if (! lastCal.before(today) ) {

                    today.roll(Calendar.DATE, true);

                    if (! lastCal.before(today)) {

                        today.roll(Calendar.MONTH, true);

                        if (! lastCal.before(today)) {
                            today.roll(Calendar.YEAR, true);
                        }

                    }
                }

            }
        }

        // The result is cached for the early return above; the field is transient and is not
        // serialized.
        this.lastCheckDate = today.getTime();

        return(lastCheckDate);
    }

}
