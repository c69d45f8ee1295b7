package com.syrerio.cmgr.rules.timing;

import java.util.Date;

/**
 * An OneShotTimingSpec supports the specification of a single time to
 * execute a script.
 *
 */

public class OneShotTimingSpec implements TimingSpec {

    //---------------------------------------------------------------------------------------------
    //    Attributes
    //---------------------------------------------------------------------------------------------

    /** When false, this spec has not been run. **/
    private boolean fHasRun = false;

    //---------------------------------------------------------------------------------------------
    //    TimingSpec implementation
    //---------------------------------------------------------------------------------------------

    public Date calculateNextRunTime() {
        Date nextRunTime = null;

        // Gives the current time until hasRun is called, and null after it; it never throws
        // OutOfTimeException.
        if ( ! fHasRun ) {
            nextRunTime = new Date();
        }
        return nextRunTime;
    }

    public void hasRun(Date lastRunTime) {
        // The passed time is ignored, because only whether a run happened matters.
        fHasRun = true;
    }

}
