package com.syrerio.cmgr.agent.scheduler;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton scheduler whose thread runs due Schedulables, each in its own thread in
 * ruleThreadGroup.
 */
public class Scheduler implements Runnable, Serializable {
    
    public static int   TIMEOUT_THREAD_NUMBER = 30;
    public static int SHUTDOWN_SLEEP_PERIOD = 1000;
    // Create the queue for waiting objects
    private SynchronizedPriorityQueue fScheduleQueue =
		new SynchronizedPriorityQueue();

    private Vector scheduledItems = new Vector();


    // CMgrd wide schedulable priorities
    private static final int SCHEDULER_PRIORITY = 4;

    private static final int SCHEDULED_HIGH_PRIORITY = 3;

    private static final int SCHEDULED_MEDIUM_PRIORITY = 2;

    private static final int SCHEDULED_LOW_PRIORITY = 1;

    // handle on single instance of Scheduler
    private static Scheduler instancePtr = null;

    // handle on single instance of thread for the Scheduler
    private static CMgrThread instanceThread = null;
    
    // handle on parent thread group for entire engine
    private static ThreadGroup ruleThreadGroup = new ThreadGroup("CMgrd-events");
    
    // Scheduler is active
    private static boolean stopped = false;

    // Scheduler is really stopped, not just requested to stop.
    private static boolean reallyStopped = false;

    
    /**
     * Private constructor
     */
    private Scheduler() {
        
    }

    /******************************************************************************
     *  getInstance
     * 
     * @return A reference to the single scheduler instance
     *
     *****************************************************************************/
    public static Scheduler getInstance() {
    
        if (instancePtr == null) {
            
            // Not synchronized, so concurrent first calls could create two instances.
            instancePtr = new Scheduler();
            
            try {
                
                Vector v = new Vector(1);
                SchedulerAuthentication sa = new SchedulerAuthentication(System.getProperty("user.name"));
                v.addElement(sa);
                instanceThread =
                    new CMgrThread(v, java.lang.Thread.currentThread().getThreadGroup(), instancePtr, "CMgrd-scheduler");
                // If CMgrException is thrown, the instance is cleared and the error is passed on
                // to the caller.
                instanceThread.start();
                
            } catch (CMgrException cme) {
            
                instancePtr = null;
                instanceThread = null;
                throw new RuntimeException(cme.toString());
                
            } catch(RuntimeException re) {
                
                instancePtr = null;
                instanceThread = null;
                throw re;
                
            }

        }

        String      str = null;
        
        java.util.Properties    props = com.syrerio.cmgr.agent.base.CMgrProperties.getProperties();
        // These properties are re-read on every getInstance call, not only the first time.
        str = props.getProperty("cmgr.scheduler.thread.timeoutCount");
        if (str != null) {
            try { TIMEOUT_THREAD_NUMBER = Integer.parseInt(str); } catch(Exception e) { }
        }
        
        str = props.getProperty("cmgr.scheduler.shutdown.sleepPeriod");
        if (str != null) {
            try { SHUTDOWN_SLEEP_PERIOD = Integer.parseInt(str); } catch(Exception e) { }
        }
        
    
        return instancePtr;
    
    }

    
    /**
     * @param object A schedulable object to add to the queue
     */
    public void addObject(Schedulable object)
			throws CMgrException {
	    
	ScheduledObject so = new ScheduledObject(object);
	
	so.setNextRunTime();
	
	// The run time must be set first, since queue insertion compares run times.
	addObject(so);
	
    }
    
    /**
     * @param object A schedulable object to add to the queue
     */
    private void addObject(ScheduledObject object)
			throws CMgrException {
	    
	// If the object is a rule, set the next eval date in the rule before we
	// queue it.
	if (object.getSchedulable() instanceof Rule) {
	
	    Rule rule = (Rule) object.getSchedulable();
	    Date nextTime = object.getNextRunTime();
	    // The rule records its next evaluation date before it becomes visible in the queue.
	    rule.getManagementInfo().setNextEvalDate(nextTime);
	}
	
	// Add the object to the schedule queue
	fScheduleQueue.addItem(object);
	
	// Notify the scheduler thread so it can recalcuate the next wake up time.
	synchronized (this) {

	    // Wakes the scheduler thread from wait so a new earlier item is not missed while it
	    // sleeps.
	    notify();

	}
	
    }
    

    
    /**
     * @return the number of milliseconds until the head of the queue is due,
     *         or 0 if the queue is empty or the head is already due
     */
    private long calculateNextWakeup()
		    throws CMgrException {

	long nextWakeup = 0;
	
	// Look at the object that is due first
	ScheduledObject firstObject = (ScheduledObject) fScheduleQueue.head();

	if (firstObject != null) {

	    Date wakeupTime = firstObject.getNextRunTime();

	    // Determine how long the schedule thread should wait
	    Date now = new Date();
	    long wakeupMillis = wakeupTime.getTime();
	    long nowMillis = now.getTime();
	    // Example: due at 10:00:05 when the time is 10:00:00 gives 5000 ms. A time already past
	    // gives 0.
	    long delta = wakeupMillis - nowMillis;
	    
	    if (delta > 0) {
		nextWakeup = delta;
	    }

	}    
    
	return nextWakeup;
    
    }

    /**
     * @param object the schedulable object to remove from the queue
     */
    public void removeObject(Schedulable object) {
    
	fScheduleQueue.removeItem(new ScheduledObject(object));
        
    }
    
    /**
     * @param currentRunTime the time the items were run
     * @param items the scheduled objects to put back into the queue
     */
    private void reschedule(Date currentRunTime, Enumeration items)
			throws CMgrException {
	    
	ScheduledObject object;
	CMgrException failure = null;
	
	// Reset the timing spec and the next run time for each of the current items.
	// Re-schedule them if necessary.
	while (items.hasMoreElements()) {
	    
	    // Notify the timing spec that it has just (been scheduled to) run.
	    // Then reset the schedulable's next run time.
	    object    = (ScheduledObject) items.nextElement();
	    TimingSpec ts    = object.getTimingSpec();
	    Date nextRunTime;
	    
	    ts.hasRun(currentRunTime);
	    // A null next run time drops the item from the schedule for good.
	    nextRunTime = ts.calculateNextRunTime();
	    
	    // If there is a next run time add the object back into the schedule queue
	    if (nextRunTime != null) {
	    
		object.setNextRunTime(nextRunTime);
		
		try {
		    addObject(object);
		} catch (CMgrException cme) {
		    if (failure == null) failure = cme;
		}
	    
	    }
	    
	}
	
	if (failure != null) throw failure;
    
    }
    
    /******************************************************************************
     * 
     * Main loop of the scheduler thread: runs the objects that are due, then
     * waits until the next object is due or until it is notified that the
     * queue has changed.
     */
    public void run() {
	
	// Set our priority
        java.lang.Thread.currentThread().setPriority(SCHEDULER_PRIORITY);

	// Run until we're stopped
	while (!stopped) {
		
	    try {
	
		runCurrentObjects();
	
	    } 
	    catch (CMgrException cme) {
		
		
	    }

	    synchronized (this) {
		
		long sleeptime = 0;

		try {
		
		    sleeptime = calculateNextWakeup();

		} 
		catch (CMgrException cme) {
		    
		}
		
		// With an empty queue the wait time is zero, which waits until notified
		if (sleeptime != 0 || fScheduleQueue.head() == null) {
		    // wait(0) waits until notified. A due head (sleeptime 0 with a non-empty queue) skips
		    // the wait and loops at once.
		    try {
	
			wait(sleeptime);
	
		    }
		    catch (InterruptedException ie) {
	    
	    
		    }
		}
	    }

	}

	reallyStopped = true;
	
	synchronized (this) {

	    notify();

	}
        
    }

    public ThreadGroup getRuleThreadGroup()
    {
        return ruleThreadGroup;
    }
    
    /**
     * 
     * @throws CMgrException
     */
    private void runCurrentObjects()
		throws CMgrException {

	// Vector of current schedulable objects
	Vector itemsForRescheduling = new Vector();
	
	// Get any older schedulable objects
	Date now = new Date();
	
	// Find out if any rules can be timed out
    timeOutScheduledItems();
        
	// Take due objects off the head of the queue one at a time
	
	// get the head
	ScheduledObject next = (ScheduledObject) fScheduleQueue.head();
	// Only items strictly before the loop's start time are run; items due later wait for the next
	// pass.
	while ((next != null) && now.after(next.getNextRunTime()))
	{
	    synchronized (this) 
	    {
	        // remove it
	        next = (ScheduledObject) fScheduleQueue.removeHead();
	        // run it!!!
		
		SystemAuthentication    sa = null;
		// Uses the first SystemAuthentication credential found. If there is none, sa stays null
		// and the NullPointerException is caught below, so the item is not rescheduled.
		Vector                  credVector = next.getSchedulable().getAuthenticationCredentials();
		Enumeration             e = null;
		
		// Find the authentication credentials from the next scheduled object
		if (credVector != null) {
		    
		    if ((e = credVector.elements()) != null) {
		        
		        Object      obj = null;
		        
		        while (e.hasMoreElements()) {
		            
		            obj = e.nextElement();
		            
		            if (obj instanceof SystemAuthentication) {
		                sa = (SystemAuthentication) obj;
		                break;
		            }
		        }
		        
		    }
		}
                    
                if (shouldRuleRun(next) )
                {
                    // Verify that the user is/can authenticate and is authorized
                    // to spawn the next scheduled thread
                    try
                    {
                        // Items that fail authentication or authorisation are not added for
                        // rescheduling, so they drop out of the queue.
                        if (sa.authenticateUser() && CMgrd.isAuthorizedUser(sa.getUser())) 
                        {
                            
                            // Run the schedulable in its own thread
                            CMgrThread t =
                                new CMgrThread(credVector, ruleThreadGroup, next.getSchedulable());

                            t.setName(next.getUniqueId());
                            
                            // Using the objects priority set the priority of the thread
                            int priority = next.getSchedulable().getPriority();
                            // Maps HIGH_PRIORITY to high and LOW_PRIORITY to low; any other value runs
                            // at medium priority.
                            switch(priority) {
                            
                                case Schedulable.HIGH_PRIORITY:
                                    t.setPriority(SCHEDULED_HIGH_PRIORITY);
                                    break;
                                    
                                case Schedulable.LOW_PRIORITY:
                                    t.setPriority(SCHEDULED_LOW_PRIORITY);
                                    break;
                                    
                                default:
                                    t.setPriority(SCHEDULED_MEDIUM_PRIORITY);
                                    break;
                            
                            }
                            
                            // Start the thread in the rule thread group so it can be
                            // interrupted on shutdown
                            t.start();
                            
                            // Queue the object for rescheduling
                            itemsForRescheduling.addElement(next);
                            
                        }
                    }
                    catch (Exception exc)
                    {
                        // Errors from items that are not rules are swallowed without logging, and
                        // the item is lost from the queue.
                        if (next.getSchedulable() instanceof Rule)
                        {
                            // Record the error against the rule
                            Logger.GetSystemLogger().write(new LogEntry(exc, (Rule) next.getSchedulable()));
                        }
                    }
                }
                else
                {
                    // A rule skipped because an earlier run is still active is rescheduled, not
                    // dropped.
                    itemsForRescheduling.addElement(next);
                }
                
                // get the next one and continue
                next = (ScheduledObject) fScheduleQueue.head();
	    }
	}

	// All items are rescheduled after the loop using the same start time, so ones that ran
	// together get consistent next times.
	reschedule(now, itemsForRescheduling.elements());
    
    }
    
    public final synchronized void stop() {
    
	stopped = true;
    
	try {

	    instanceThread.interrupt();

	    int i = 0;
	    
	    // Waits at most about 3 seconds (three waits of 1000 ms) for the run loop to report that
	    // it has finished.
	    while (!reallyStopped && i++ < 3) {

		wait(1000);

	    }
	    
	}
	catch (InterruptedException ie) {
	
	}

    }
    
    public final synchronized boolean shutdown(int grace_period) {

	boolean allStopped = true;
	long time_left = 0;
	long time_now = System.currentTimeMillis();
	// grace_period is in seconds; for example 30 gives a deadline 30000 ms from now.
	long time_stop = time_now + grace_period * 1000;
	int i = 0;
	
	
	// Keep checking until all of the rule execution threads are terminated
	// or the grace period expires
	while ((time_left = time_stop - time_now) > 0) {
	
	    // Get the rule execution threads
	    Thread[] threads = new Thread[ruleThreadGroup.activeCount()];
	    ruleThreadGroup.enumerate(threads);

	    // Find an unterminated thread
	    for (i = 0; i < threads.length; i++) {

		if (threads[i] != null) {
		    
		    try {
		    
			// Each thread is joined only for the time left before the deadline.
			if (!terminate(threads[i], Math.max(1, time_stop - System.currentTimeMillis())) && allStopped) {
    
			    allStopped = false;
			    
			}
		    } 
		    catch (Throwable e) {
			
			allStopped = false;
	
			LogEntry le = new LogEntry(e);
	
			// Type 9 and severity 2 are passed through as given.
			le.setMsgType(9);
			le.setSeverity(2);
			le.setRuleID(threads[i].getName());
			
			Logger.GetSystemLogger().write(le);
	
		    }
		}
	    }
	    
	    // If all we terminated, stop now
	    // otherwise check again later
	    if (allStopped) {
	    
		// The group is destroyed only once all threads have ended; destroy throws if threads
		// remain.
		ruleThreadGroup.destroy();	
		return allStopped;
		
	    }
	    
	    // Wait awhile to check again
	    // then update current time
	    try {
	    
		// The sleep is capped at the remaining grace time so the loop does not oversleep the
		// deadline.
		Thread.sleep(Math.min(SHUTDOWN_SLEEP_PERIOD, time_left));
	    
	    }
	    catch (InterruptedException ie) {
		
	    }
	    
	    time_now = System.currentTimeMillis();
	    
	}
	
	return allStopped;
    }
    
    private boolean terminate(Thread t, long timeout) {
        
	if (t == null) {
	    
	    return true;
	    
	}

	if (!t.isAlive()) {
    
	    return true;
	
	}
	
	t.interrupt();
	
	try {
	    
	    t.join(timeout);
	    
	} 
	catch (InterruptedException ie) {
	    
	}
	
	if (!t.isAlive()) {
    
	    return true;
	
	}

	// A thread that will not stop is lowered to minimum priority and left running.
	t.setPriority(java.lang.Thread.MIN_PRIORITY);
	
	return false;
	
    }
    
    private boolean shouldRuleRun (ScheduledObject obj)
    {
        // Verify that we actually have a rule to process.
        Schedulable sched = obj.getSchedulable();
        
        // If rule, then send it fwd, otherwise run the object.
        if( sched instanceof Rule )
        {
            // Rules marked as must schedule always run, even if an earlier run is still active,
            // and they are added to the tracked list again.
            if( ((Rule)sched).isMustSchedule() )
            {
                scheduledItems.addElement((Rule)sched);
                return true;
            }
            
            int i = 0;
            
            // Rules are matched by unique id, so a different Rule object with the same id counts
            // as a duplicate.
            for( i = 0; i < scheduledItems.size(); i++ )
            {
                Rule rule = (Rule)scheduledItems.elementAt(i);
                if( rule.getUniqueId().equals( ((Rule)sched).getUniqueId() ) )
                    break;
            }
            
            // Nothing found, so run this
            if( i == scheduledItems.size() )
            {
                scheduledItems.addElement((Rule)sched);
                return true;
            }
            
            // else
            Rule rule = (Rule)scheduledItems.elementAt(i);
            // Blocks a concurrent second run of the same rule id.
            if( rule.Running() )
                return false;
            
            scheduledItems.removeElementAt(i);
            scheduledItems.addElement((Rule)sched);
            return true;
        }
        
        return true;
    }
    
    /**
     * This method removes rules that are no longer running from our rule list
     * and counts the running rules that have exceeded their timeout.
     */
    private void timeOutScheduledItems() throws CMgrException
    {
        // Take the current time
        Date now = new Date();
        int count = 0;
        
        for( int i = 0; i < scheduledItems.size(); i++ )
        {
            Rule rule = (Rule)scheduledItems.elementAt(i);
            
            // if the rule is not running then remove it from the scheduled items.
            if( !rule.Running() ){
                scheduledItems.removeElementAt(i);
                // Steps the index back after a removal so the element that shifted down is not
                // skipped.
                i--;
            } else
                if (rule.getManagementInfo() != null) {
                    // If the rule is running, take the time the rule was last evaluated
                    // and the time equaling the sum of the rule's objects's timeouts
                    Date evalDate = rule.getManagementInfo().getLastEvalDate();
                    long timeout = getTimeOut(rule);
                    // Adds the summed managed object timeouts to the last evaluation date; a null
                    // last evaluation date throws NullPointerException.
                    Date timeoutDate = new Date(evalDate.getTime() + timeout);
                        
                    // Count the rule as timed out if the current time is past its timeout date
                    if (now.after(timeoutDate)) count++;
                }
        }
        // If too many rule threads have timed out, stop the agent
        if(count>=TIMEOUT_THREAD_NUMBER) {
            // Shuts the whole agent down when the number of overdue running rules reaches the
            // threshold (30 by default).
            CMgrd.stopAgent(0);
        }
    }

    /**
     * get the time out for the specified rule
     * @param rule
     * @return the time out
     */
    private long getTimeOut(Rule rule) {
        
        long timeOutTime = 0;
        ManagedObjectIdentifier moi;
        Enumeration moReferences = rule.getMOReferences();
        ManagedObject mo;
        
        // Sum the timeouts of all the managed objects the rule references.
        while (moReferences.hasMoreElements()) {
            moi = (ManagedObjectIdentifier) moReferences.nextElement();
            mo = rule.getManagedObject(moi);
            // A null managed object adds nothing to the sum; an empty reference list gives a
            // timeout of 0.
            if (mo != null) timeOutTime += rule.getManagedObject(moi).getTimeOut();
        }
        return timeOutTime;
    }
}
