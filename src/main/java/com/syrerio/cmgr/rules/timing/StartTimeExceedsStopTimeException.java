package com.syrerio.cmgr.rules.timing;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * This class is raised when a start time exceeds a stop time.
 *
 */

public class StartTimeExceedsStopTimeException extends CMgrException {

    /**
     * Constructor.
     */
    public StartTimeExceedsStopTimeException() {
        // Raised by StandardTimingSpec when setting the start or stop time would put the start
        // after the stop.
        super("errorMsg", "Start time exceeds stop time.");
    }

}
