package com.syrerio.cmgr.rules.timing;

import java.util.Date;
import java.util.Vector;

/**
 * A CalendarTimingSpec supports timings for a rule which occur at absolute times
 * on a calendar.
 *
 */

public class CalendarTimingSpec implements Cloneable, TimingSpec {

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /**
     * The absolute times at which a rule has been specified to run
     */
    private Vector dates = new Vector();

    /**
     * The last time the rule ran
     */
    private Date fLastRunTime = null;

    //---------------------------------------------------------------------------------------------
    //    Special Methods
    //---------------------------------------------------------------------------------------------

    public Object clone() {
        // The copy shares no Vector with this spec but holds the same Date objects, and its last
        // run time starts unset.
        CalendarTimingSpec newSpec = new CalendarTimingSpec();
        newSpec.setDates(this.getDates());
        return newSpec;
    }

    //---------------------------------------------------------------------------------------------
    //    TimingSpec Implementation
    //---------------------------------------------------------------------------------------------

    public Date calculateNextRunTime()
        throws OutOfTimeException {

        // Stays null when every date is dropped or the list is empty, which leads to
        // OutOfTimeException below.
        Date nextRunTime = null;
    
        // If we don't know when we last ran, use the current time
        if (fLastRunTime == null) {
            // Storing the current time here also fixes the cutoff for later calls until hasRun
            // replaces it.
            fLastRunTime = new Date();
        }

        // Scan through the collection of dates in this rule's specification,
        // looking for the collection element which is 1) in the future and
        // 2) closest to the present.  This is our next run time.

        int removeIndex = -1;
        for (int i = 0; i < dates.size(); i++) {

            // Get the current date in the list
            Date thisTime = (Date)dates.elementAt(i);

            // If this current date occurs before this rule last occurred,
            // remove it from the list.
            if (thisTime.before(fLastRunTime)) {
                // Dates before the last run are removed for good, so the list shrinks as runs
                // happen and calling this has a side effect.
                dates.removeElementAt(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
            else {

                // Either set the next run time to this time
                // (if it is the first time we've analyzed)
                // or set the next run time to this time (if it is closer to the present)
                if (nextRunTime == null) {
                    nextRunTime = thisTime;
                }
                else if (nextRunTime.after(thisTime)) {
                    nextRunTime = thisTime;
                }
            }
        }

        // If there were no dates (anymore!) in our list of dates,
        // or if the rule has been set to occur only at an absolute date/time
        // which is in the past, then
        // we're out of time ------- throw an exception

        if ( nextRunTime == null || nextRunTime.before(fLastRunTime) ) {
            // Thrown when no date is at or after the last run time; a date equal to that time is
            // still returned.
            throw new OutOfTimeException();
        }

        // Otherwise, return our time
        return nextRunTime;

    }

    /**
     * The given time becomes the cutoff for the next scan; passing null makes the next scan use
     * the current time.
     */
    public void hasRun(Date lastRunTime) {
        fLastRunTime = lastRunTime;
    }

    //---------------------------------------------------------------------------------------------
    //    Equality
    //---------------------------------------------------------------------------------------------

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CalendarTimingSpec) {
            CalendarTimingSpec cts = (CalendarTimingSpec)obj;

            // Filter out any (Date)s that occur before the current date
            Date now = new Date();

            // Only dates strictly after now count, so two specs that differ only in past dates
            // compare equal, and the result can change as time passes.
            Vector myValidDates = new Vector(dates.size());
            for (int i=0; i < dates.size(); i++) {
                if (now.before((Date)dates.elementAt(i))) {
                    myValidDates.addElement(dates.elementAt(i));
                }
            }
            Vector hisValidDates = new Vector(cts.dates.size());
            for (int i=0; i < cts.dates.size(); i++) {
                if (now.before((Date)cts.dates.elementAt(i))) {
                    hisValidDates.addElement(cts.dates.elementAt(i));
                }
            }

            // If there are a different number of (Date)s left in the respective lists
            // then the lists aren't equal
            if (myValidDates.size() != hisValidDates.size()) {
                return false;
            }

            // Make sure each date in our list is in the other's list
            for (int i=0; i < myValidDates.size(); i++) {
                Object ds = myValidDates.elementAt(i);
                boolean foundMatch = false;
                for (int j=0; j < hisValidDates.size(); j++) {
                    // This checks only that each of our dates appears in the other list; with
                    // duplicates, equal counts do not prove equal contents.
                    if (ds.equals(hisValidDates.elementAt(j))) {
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------
    //    CalendarTimingSpec-specific accessors
    //---------------------------------------------------------------------------------------------

    public Vector getDates() {
        // Callers get a shallow copy, so changing the returned Vector does not change this spec.
        return (Vector)dates.clone();
    }

    public void setDates(Vector dates) {
        // Keeps a shallow copy, so later changes to the caller's Vector are not seen here; a null
        // argument throws NullPointerException.
        this.dates = (Vector)dates.clone();
    }

}
