package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.Serializable;
import java.util.Date;

/**
 * Wraps a Schedulable together with its cached next run time. Queue order depends on that cached
 * value, not on the timing spec.
 */
public class ScheduledObject 
	    implements PriorityQueueItem, Serializable {

    private Schedulable fObject;
    private Date fNextRunTime = null;

    public ScheduledObject(Schedulable object) {
    
	fObject = object;
    
    }

    /******************************************************************************
     *  getNextCalculatedRunTime 
     *****************************************************************************/
    public Date getNextCalculatedRunTime()
		    throws CMgrException {
	
	// This recomputes the time without storing it; the queue order keeps using fNextRunTime.
	return fObject.getTimingSpec().calculateNextRunTime();
    
    }
    
    /******************************************************************************
     *  getNextRunTime 
     *****************************************************************************/
    public Date getNextRunTime() {
	
	return fNextRunTime;
    
    }
    
    /******************************************************************************
     *  getPriority 
     *****************************************************************************/
    public int getPriority() {
    
	return fObject.getPriority();
    
    }
    
    /******************************************************************************
     *  getSchedulable 
     *****************************************************************************/
    public Schedulable getSchedulable() {
    
        return fObject;
    
    }
    
    /******************************************************************************
     *  getTimingSpec 
     *****************************************************************************/
    public TimingSpec getTimingSpec() {
    
        return fObject.getTimingSpec();
    
    }
    
    /******************************************************************************
     *  lessThan - defines the sorting order for the queue
     *  
     *  The queue should be sorted in ascending date order based on the time that
     *  the schedulable object should run.  Objects that should run next should
     *  be at the beginning of the queue.  Objects that should run later should 
     *  be at the end of the queue.
     *  
     *  Returns true if this object should run before the object passed in;
     *  at equal run times the higher priority comes first.
     *****************************************************************************/
    public boolean lessThan(PriorityQueueItem item) {
    
	boolean lessThan = false;
	// Assumes the other item is a ScheduledObject and that both run times are set; a null date
	// throws NullPointerException.
	ScheduledObject so = (ScheduledObject) item;
	Date otherDate = so.getNextRunTime();
	int otherPriority = so.getPriority();
	
	if (getNextRunTime().before(otherDate)) {
	
	    lessThan = true;
	    
	}
	else if (getNextRunTime().after(otherDate)) {
	
	    lessThan = false;
	
	}
	// If the dates are the same then look at the priority.
	else {
	    
	    // With equal run times, the higher priority number sorts first; with equal priorities this
	    // returns false, which keeps FIFO order.
	    lessThan = getPriority() > otherPriority;
	    
	} 
	
	return lessThan;
    
    }
    
    /******************************************************************************
     *  setNextRunTime 
     *****************************************************************************/
    public void setNextRunTime()
		    throws CMgrException {
	
	// Must be called before the object is queued, since lessThan reads this value.
	fNextRunTime = fObject.getTimingSpec().calculateNextRunTime();
    
    }
    
    /******************************************************************************
     *  setNextRunTime 
     *****************************************************************************/
    public void setNextRunTime(Date nextRunTime) {
        
        fNextRunTime = nextRunTime;
        
    }

    /******************************************************************************
     *  sameItem
     *****************************************************************************/
    public boolean sameItem(PriorityQueueItem itemToCompare) {
	
	boolean sameItem = false;
	
	if (itemToCompare instanceof ScheduledObject) {
	
	   ScheduledObject item = (ScheduledObject) itemToCompare;
	
	    // Identity is by the wrapped Schedulable reference, so a fresh wrapper around the same
	    // object matches it.
	    sameItem = item.fObject == fObject;
	
	}
	
	return sameItem;
    
    }

    /******************************************************************************
     *  getUniqueId
     *****************************************************************************/
    public String getUniqueId() {
	
	return fObject.getUniqueId();
    
    }
}
