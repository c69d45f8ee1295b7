package com.syrerio.cmgr.rules.timing;

import java.io.Serializable;
import java.util.Date;

/**
 * A TimingSpec provides a plug-in strategy to determine when a specific Rule is to
 * be run within a series of different run time options.
 *
 */

public interface TimingSpec extends Serializable {

    /**
     * Calculate the next time that a rule should run.
     *    
     * @return (<code>Date</code>) The next time that a rule should run
     * @throws OutOfTimeException If no time for a future run can be calculated
     */
    public Date calculateNextRunTime() throws OutOfTimeException;

    /**
     * Lets the timing specification know that the rule has run at a specific time.
     * This method is used to inform the <code>TimingSpec</code> that a
     * rule has run.
     * 
     * @param lastRunTime The last time (<code>Date</code> when the rule was run
     */
    public void hasRun(Date lastRunTime);
    
}
