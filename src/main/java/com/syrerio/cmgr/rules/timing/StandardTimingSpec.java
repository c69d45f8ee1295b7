package com.syrerio.cmgr.rules.timing;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A StandardTimingSpec supports a Rule that must be executed in a repetitive fashion -- e.g.
 * at the same time every day of the week, every hour of the day, or on the twelfth hour of the
 * day.
 *
 */

public class StandardTimingSpec implements TimingSpec {

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /**
     * A StandardTimingSpec rule must run at the beginning of a specific absolute date and
     * time, i.e. the start time.  However the start time is optional.  If this attribute
     * is null, it is set to the current time when the first run time is calculated.
     */
    private Date fStartTime = null;  

    /**
     * A StandardTimingSpec rule must run up to a certain specific absolute
     * date and time, i.e. the stop time.  However the stop time is optional.  If this attribute
     * is null, there is no stop time.
     */
    private Date fStopTime = null;

    /**
     * The amount of time, in seconds, between executions of a rule.
     */
    private long fFrequency;

    /**
     * A StandardTimingSpec rule can be optionally set to run a certain "finite"
     * number of times.  The "number of times" the rule is to be run is set
     * using the <code>setNumberOfTimesToRun</code> method, which modifies this
     * attribute.
     */
    private int fNumberOfTimesToRun = 0;  

    /**
     * Does this rule have a limit on how often it can be run?  When you get
     * the number of times a rule is set to run, and this attribute is false,
     * the get method will raise an exception.
     */
    private boolean fHasNumberOfTimesToRun = false;

    /**
     * The number of times left to run.  Initially set to zero.  When the user
     * sets the <code>fNumberOfTimesToRun</code> attribute, this attribute
     * is set to that value.  Each time the rule is run (the <code>hasRun</code> method
     * is called), this attribute is decremented.
     * When it reaches zero, the rule has no more times to run and cannot
     * be run again unless the <code>fNumberOfTimesToRun</code> attribute
     * set to a new value and this attribute is appropriately reset.
     */
    private int fNumberOfTimesLeftToRun = 0;

    /**
     * The last time this rule was run
     */
    private Date flastRunTime = null;

    //---------------------------------------------------------------------------------------------
    //    TimingSpec Implementation
    //---------------------------------------------------------------------------------------------

    public Date calculateNextRunTime()
        throws OutOfTimeException {
        
        Date nextRunTime = null;

        // If the count is active and the number of occurrences left
        // is less than or equal to zero, then this rule should no longer be run.

        if (!fHasNumberOfTimesToRun || fNumberOfTimesLeftToRun > 0) {

            if (flastRunTime == null) {

                // If we don't have a start time, get one
    
                if (fStartTime == null) {
                    fStartTime = new Date();
                }

                // The first run is at the start time even if that time is already past.
                nextRunTime = fStartTime;
            }
            else {

                // Otherwise check that the next run time is not
                // exceeding the stop time (if there is one)

                if (  ((fStopTime != null) && (flastRunTime.before(fStopTime)))
                    || (fStopTime == null) ) {

                    // If there is no stop time defined, or our last
                    // run time did not exceed the stop time, figure out
                    // what the next time we should run is.

                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(flastRunTime);
                    // The frequency is cast to int seconds, so values above Integer.MAX_VALUE
                    // overflow.
                    calendar.add(Calendar.SECOND, (int)fFrequency);
                    nextRunTime = calendar.getTime();

                    // If there are more runs left and we were passed a stop
                    // time, and that stop time occurs beyond our next projected
                    // run time, then we replace our next run time with the stop
                    // time.

                    if (fStopTime != null) {

                        if (nextRunTime.after(fStopTime)) {
                            // Clamping to the stop time means the last run happens exactly at the
                            // stop time, and the next call then throws.
                            nextRunTime = fStopTime;
                        }
                    }
                }
                else {

                    // If there is a stop time defined and we last ran
                    // after this time, then we're not going to run any more

                    throw new OutOfTimeException();
                }
            }
        }        

        return nextRunTime;
    }

    public void hasRun(Date lastRunTime) {
        // The count is not checked here and can go below zero; when a count is set,
        // calculateNextRunTime returns null once it is 0 or less.
        flastRunTime = lastRunTime;
        // Decrement the number of times we can run
        fNumberOfTimesLeftToRun--;
    }

    //---------------------------------------------------------------------------------------------
    //    Accessors
    //---------------------------------------------------------------------------------------------

    /**
     * Get the frequency of this <code>Rule</code>.
     */
    public long getFrequency() {
        return fFrequency;
    }

    /**
     * Get the optional number of times a rule is to be executed
     * this method will throw a <code>TimingSpecHasNoOccurrencesException</code>
     * if there is no occurrence limit set on this rule.  Do an
     * <code>getStopTime</code> to determine if the rule has
     * a time at which it is no longer run.
     */
    public int getOccurrences()
        throws TimingSpecHasNoOccurrencesException {
        if (!fHasNumberOfTimesToRun) {
            throw new TimingSpecHasNoOccurrencesException();
        }
        return fNumberOfTimesToRun;
    }

    /** 
     * Get the optional start time for this timing spec.
     *
     * @return (<code>Date</code>) -- can be null if there is no start time
     */
    public Date getStartTime() {
        return fStartTime;
    }

    /** 
     * Get the optional stop time for this timing spec.
     *
     * @return (<code>Date</code>) -- can be null if there is no stop time
     */
    public Date getStopTime() {
        return fStopTime;
    }
    
    /**
     * Set the frequency for this <code>Rule</code>.  This is the
     * amount of time between rule executions, and is
     * accepted in seconds only.
     */
    public void setFrequency(int frequency) {
        fFrequency = frequency;
    }

    /** 
     * Set the limit on the number of times this rule is to run.
     *
     * @param count The number of times to run
     */
    public void setNumberOfTimesToRun(int count) {
        // Also resets the remaining count, so calling it again restarts the countdown.
        fNumberOfTimesToRun = count;
        fHasNumberOfTimesToRun = true;
        fNumberOfTimesLeftToRun = count;
    }

    /** 
     * Set the optional start time for this <code>StandardTimingSpec</code>.  The
     * start time must be on or before the stop time.
     *
     * @param startTime The <code>Date</code> after which the rule is to be run.  
     * @throws StartTimeExceedsStopTimeException If the given start time exceeds the stop time.
     */
    public void setStartTime(Date startTime)
        throws StartTimeExceedsStopTimeException {
        
        // A stop time equal to the start time is allowed; only a start time strictly after the
        // stop time is rejected.
        if ((fStopTime != null) && (startTime != null)) {
            if (fStopTime.before(startTime)) {
                throw new StartTimeExceedsStopTimeException(); 
            }
        }
        fStartTime = startTime;
    }

    /** 
     * Set the optional stop time for this <code>StandardTimingSpec</code>
     *
     * @param stopTime The <code>Date</code> after which the rule must stop running
     */
    public void setStopTime(Date stopTime) 
        throws StartTimeExceedsStopTimeException {
        
        if ((stopTime != null) && (fStartTime != null)) {
            // The check runs against whatever start time is set, including one filled in by
            // calculateNextRunTime.
            if (stopTime.before(fStartTime)) {
                throw new StartTimeExceedsStopTimeException();
            }
        }
        fStopTime = stopTime;
    }


}
