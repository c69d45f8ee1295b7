package com.syrerio.cmgr.rules.timing;

import java.util.Date;
import java.util.Vector;

/**
 * The WeeklyTimingSpec supports a timing specification which occurs at a specified
 * time (date, hour, minute) on a recurring weekly basis.
 *
 */

public class WeeklyTimingSpec implements Cloneable, TimingSpec {

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /**
     * The weekly DateSpec's when the rule is to run
     */
    private Vector dateSpecs = new Vector();

    /** The last time the rule ran **/
    private Date fLastRunTime = null;

    //---------------------------------------------------------------------------------------------
    //    Special methods
    //---------------------------------------------------------------------------------------------

    public Object clone() {
        WeeklyTimingSpec newSpec = new WeeklyTimingSpec();
        newSpec.dateSpecs = new Vector(dateSpecs.size());
        for (int i=0; i < dateSpecs.size(); i++) {
            DateSpec ds = (DateSpec)dateSpecs.elementAt(i);
            // The DateSpecs are cloned one by one, so the copy has its own cached next times.
            newSpec.dateSpecs.addElement(ds.clone());
        }
        newSpec.fLastRunTime = null;
        return newSpec;
    }

    //---------------------------------------------------------------------------------------------
    //    Equality
    //---------------------------------------------------------------------------------------------

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof WeeklyTimingSpec) {
            WeeklyTimingSpec wts = (WeeklyTimingSpec)obj;
            if (dateSpecs.size() != wts.dateSpecs.size()) {
                return false;
            }
            for (int i=0; i < dateSpecs.size(); i++) {
                Object ds = dateSpecs.elementAt(i);
                boolean foundMatch = false;
                for (int j=0; j < wts.dateSpecs.size(); j++) {
                    // Matching relies on DateSpec.equals, which compares the four schedule fields.
                    if (ds.equals(wts.dateSpecs.elementAt(j))) {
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
    //    TimingSpec implementation
    //---------------------------------------------------------------------------------------------

    public Date calculateNextRunTime()
        throws OutOfTimeException {

        Date nextRunTime = null;
        
        // If we don't know when we last ran, use the current time
        if (fLastRunTime == null) {
            // This fallback also becomes the lower bound passed to every DateSpec until hasRun is
            // called.
            fLastRunTime = new Date();
        }

        // Scan through the collection of dates specified by this rule's specification,
        // looking for the date occurring in the future closest to the present.
        // This date is our next run time.

        for (int i = 0; i < dateSpecs.size(); i++) {            
            // getNextTime updates each DateSpec's cached value, so this scan changes state.
            Date thisTime = ((DateSpec)dateSpecs.elementAt(i)).getNextTime(fLastRunTime);
            if (nextRunTime == null) {
                nextRunTime = thisTime;
            }
            else if (nextRunTime.after(thisTime)) {
                nextRunTime = thisTime;
            }
        }

        // If there were no DateSpec's in our list,
        // or if the calculated date/time is in the past, then
        // we're out of time ------- throw an exception

        if ( nextRunTime == null || nextRunTime.before(fLastRunTime) ) {
            // With no DateSpecs, nextRunTime stays null and this always throws.
            throw new OutOfTimeException();
        }

        // Otherwise, return our time
        return nextRunTime;
    }

    public void hasRun(Date lastRunTime) {
        this.fLastRunTime = lastRunTime;
    }

    //---------------------------------------------------------------------------------------------
    //    WeeklyTimingSpec-specific accessors
    //---------------------------------------------------------------------------------------------

    public Vector getDateSpecs() {
        // Shallow copy: the DateSpec objects are shared with the caller and can be changed through
        // it.
        return (Vector)dateSpecs.clone();
    }

    public void setDateSpecs(Vector dateSpecs) {
        this.dateSpecs = (Vector)dateSpecs.clone();
    }

}
