package com.syrerio.cmgr.rules.timing;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * This class is raised when a timing specification has no occurrence parameters.
 *
 */

public class TimingSpecHasNoOccurrencesException extends CMgrException {

    /**
     * Constructor.
     */
    public TimingSpecHasNoOccurrencesException() {
        // Raised by StandardTimingSpec.getOccurrences when no run limit has been set.
        super("errorMsg", "A timing specification doesn't have any occurrences.");
    }

}
