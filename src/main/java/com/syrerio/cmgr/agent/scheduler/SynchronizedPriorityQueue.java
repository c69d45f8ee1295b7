/*
 * Wraps every queue operation in a lock on the queue instance, so adds, removals and reads of the
 * head never interleave. Each call is atomic only by itself. A head() followed by removeHead()
 * from a caller takes the lock twice, and another thread may change the queue in between.
 */
package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Enumeration;

public class SynchronizedPriorityQueue extends PriorityQueue {
    
    public SynchronizedPriorityQueue() {
	super();
    }
    
    /******************************************************************************
     *  addItem
     *  
     *****************************************************************************/
    public synchronized void addItem(PriorityQueueItem newItem)
                throws CMgrException {
		
	super.addItem(newItem);

    }

    /******************************************************************************
     *  removeItem
     *  
     *****************************************************************************/
    public synchronized void removeItem(PriorityQueueItem itemToRemove) {
	
	super.removeItem(itemToRemove);
    	
    }

    /******************************************************************************
     *  elements
     *  
     *****************************************************************************/
    public synchronized Enumeration elements() {
	
	// The lock is held only while the enumeration is created, not while the caller iterates it.
	return super.elements();
    
    }

    /******************************************************************************
     *  head
     *  
     *****************************************************************************/
    public synchronized PriorityQueueItem head() {
	
	return super.head();
    
    }

    /******************************************************************************
     *  removeHead
     *  
     *****************************************************************************/
    public synchronized PriorityQueueItem removeHead() {

	// The superclass calls head(), which dispatches back to the synchronized override; Java
	// monitors are reentrant, so the nested lock does not block.
	return super.removeHead();
	
    }

}
