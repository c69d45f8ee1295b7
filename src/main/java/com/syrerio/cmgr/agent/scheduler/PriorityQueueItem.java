package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * Items must give a consistent ordering, because the queue finds each insertion point by scanning
 * from the head.
 */
public interface PriorityQueueItem {

    /******************************************************************************
     *  lessThan - defines the sorting order for the queue
     *  
     *  The queue should be sorted in ascending date order based on the time that
     *  the schedulable object should run.  Objects that should run next should
     *  be at the beginning of the queue.  Objects that should run later should 
     *  be at the end of the queue.
     *  
     *  The specified object should return true if it should be placed ahead
     *  of the object passed in.
     *****************************************************************************/
    public boolean lessThan(PriorityQueueItem item)
			throws CMgrException;

    /******************************************************************************
     *  sameItem - determines whether a PriorityQueueItem represents the same
     *             object as this one
     *****************************************************************************/
    public boolean sameItem(PriorityQueueItem item);
						
}
