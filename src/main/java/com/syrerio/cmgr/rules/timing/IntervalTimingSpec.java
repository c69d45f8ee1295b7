package com.syrerio.cmgr.rules.timing;

import java.util.Date;

/**
 * An IntervalTimingSpec supports a Rule which gets timing data specifying a repeated interval
 * to run a rule at, such as specifying a rule to run every number of minutes or hours, or
 * on a weekly basis.
 *
 */

public class IntervalTimingSpec implements Cloneable, TimingSpec {

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /** The number of seconds between rule executions. **/
    private long fFrequency;

    /** The last time this rule was run **/
    private Date flastRunTime = null;

    //---------------------------------------------------------------------------------------------
    //    Special methods
    //---------------------------------------------------------------------------------------------

    public Object clone() {
        // The clone keeps the frequency but not the last run time, so its first call returns the
        // current time.
        try {
            IntervalTimingSpec newDs = (IntervalTimingSpec)super.clone();
            newDs.flastRunTime = null;
            return newDs;
        }
        catch (CloneNotSupportedException cnse) {
            return this;
        }
    }

    //---------------------------------------------------------------------------------------------
    //    TimingSpec implementation
    //---------------------------------------------------------------------------------------------

    public Date calculateNextRunTime()
        throws OutOfTimeException {
        
        Date nextRunTime = null;

        Date now = new Date();

        if (flastRunTime == null) {
            // Before any run, the next run is immediately.
            nextRunTime = now;
        }
        else {
            long lastTime = flastRunTime.getTime();
            // If lastTime is in the future, timeDiff is negative and the division truncates toward
            // zero, which can give a time before now.
            long timeDiff = now.getTime() - lastTime;
            // The frequency is in seconds and must not be zero, or the division below throws
            // ArithmeticException.
            long timeInc = fFrequency*1000L;
            // Gives the first multiple of the frequency strictly after now, for example last=0 s,
            // now=250 s, frequency=100 s gives 2+1=3 and a next run at 300 s.
            long increments = (timeDiff / timeInc)+1L;
            nextRunTime = new Date(lastTime + (increments * timeInc));
        }
        return nextRunTime;
    }
    

    public void hasRun(Date lastRunTime) {
        flastRunTime = lastRunTime;
    }

    //---------------------------------------------------------------------------------------------
    //    Equality
    //---------------------------------------------------------------------------------------------

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof IntervalTimingSpec) {
            IntervalTimingSpec its = (IntervalTimingSpec)obj;
            // Only the frequency counts toward equality; the last run time is ignored.
            return (this.fFrequency == its.fFrequency);
        }
        return false;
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
     * Set the frequency for this <code>Rule</code>.  This is the
     * amount of time between rule executions, and is
     * accepted in seconds only.
     */
    public void setFrequency(int frequency) {
        this.fFrequency = frequency;
    }

}
