/*
 * Keeps items in a Vector sorted by each item's lessThan, with the item due soonest at index 0.
 * Insertion is a linear scan, and removal matches by sameItem. No method locks the queue;
 * SynchronizedPriorityQueue adds locking.
 */
package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class PriorityQueue
            implements Serializable {

    private Vector fQueue;
    
    public PriorityQueue() {
	
	fQueue = new Vector();
	
    }
    
    /******************************************************************************
     *  addItem
     *  
     *****************************************************************************/
    public void addItem(PriorityQueueItem newItem)
                throws CMgrException {
	 
	
	int index;
        int length = fQueue.size();
	
	if (fQueue.size() == 0) {
	
	    fQueue.addElement(newItem);
	
	}
	else {
	
	    // Stops at the first element the new item is lessThan; if none is found, index equals
	    // length and the item is appended. Ties go after existing equals, so a third item at time
	    // 20 added to [10, 20, 20] at the same priority lands at index 3.
	    for (index = 0; index < length; index++) {
		// If lessThan throws CMgrException, nothing is inserted.
		if (newItem.lessThan((PriorityQueueItem) fQueue.elementAt(index))) {
		    break;
		}
	    }

	    fQueue.insertElementAt(newItem, index);
	
	}
    
    }

    /******************************************************************************
     *  removeItem
     *  
     *****************************************************************************/
    public void removeItem(PriorityQueueItem itemToRemove) {
	
	int index;
	int length = fQueue.size();
	boolean removed = false;
	PriorityQueueItem item;

	// Testing removed ends the loop after one removal, so only the first matching item is taken
	// out and the index shift is never seen. No match leaves the queue unchanged.
	for (index = 0; !removed && index < length; index++) {
	    item = (PriorityQueueItem) fQueue.elementAt(index);
	    if (item.sameItem(itemToRemove)) {
		
		fQueue.removeElementAt(index);
		removed = true;
		
	    }
	}
    }

    /******************************************************************************
     *  elements
     *  
     *****************************************************************************/
    public Enumeration elements() {
	
	// Vector.elements is a live view, not a snapshot.
	return fQueue.elements();
    
    }

    /******************************************************************************
     *  head
     *  
     *****************************************************************************/
    public PriorityQueueItem head() {
	
	PriorityQueueItem head = null;
	
	if (fQueue.size() > 0) {
	
	    head = (PriorityQueueItem) fQueue.firstElement();
	
	}
	
	return head;
    
    }

    /******************************************************************************
     *  removeHead
     *  
     *****************************************************************************/
    public PriorityQueueItem removeHead() {

	PriorityQueueItem item;
	
	// Returns null for an empty queue without touching the vector.
	if ((item = head()) != null) {
	
	    fQueue.removeElementAt(0);
	
	}
	
	return item;
    }

}
