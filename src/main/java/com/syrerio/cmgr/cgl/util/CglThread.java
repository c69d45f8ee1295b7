/*
 * Wraps Thread so that each instance adds itself to a shared static list when constructed and
 * leaves it when its run ends. It has two kinds of listeners: static thread listeners, told of
 * creation and deletion, and per-instance change listeners, told of status, description and
 * progress changes. Subclasses override work(), or pass a Runnable target, because run is final
 * and wraps the work with a status event before and cleanup after. Suspend and abort only set
 * flags; the running code must call threadContinue to block while suspended and to learn whether
 * it was aborted.
 */
package com.syrerio.cmgr.cgl.util;

import java.util.Date;
import java.util.Vector;

public class CglThread extends Thread {
	// Vector to keep track of all the threads in the system
	protected static Vector threadList = null;
	/**
	 * Static listeners are shared by all threads and get only CREATE and DELETE events.
	 */
	protected static Vector threadListeners = new Vector();
	protected Vector changeListeners = new Vector();
	/**
	 * Stays -1 until start is called, which makes getElapsedTime return -1 for a thread that has
	 * not started.
	 */
	protected long startTime = -1;
	protected int percentDone = -1;
	protected Object owner = null;

	protected boolean isAborted = false;
	protected boolean isSuspended = false;
	protected boolean isCreated = false;
	protected boolean isDone = false;
	protected String status = null;

	protected String description = null;

	protected boolean hasTarget = false;

	/**
	 * State codes returned by getThreadState.
	 */
	public final static int UNKNOWN = 0;
	public final static int RUNNING = 1;
	public final static int ABORTED = 2;
	public final static int ABORTING = 3;
	public final static int INTERRUPTED = 4;
	public final static int CREATED = 5;
	public final static int DONE = 6;

	/**
	 * Event kinds for informListeners: CREATE and DELETE go to the static listeners, the rest to
	 * this thread's own change listeners.
	 */
	public static final int CREATE = 0;
	public static final int DELETE = 1;
	public static final int STATUS = 2;
	public static final int DESCRIPTION = 3;
	public static final int PROGRESS = 4;

	static {
		threadList = new Vector(100);
	 }

   public CglThread() {
   		this((Object) null,(ThreadGroup) null,(Runnable) null);
   }

   public CglThread(Object owner) {
   		this(owner,(ThreadGroup) null,(Runnable) null);
   }
   public CglThread(Object owner, Runnable target) {
		this(owner, null, target);
	}

	public CglThread(Object owner, String name) {
		this(owner,null, null, name);
	}

	public CglThread(Object owner, ThreadGroup group, String name) {
		this(owner,group, null, name);
	}
	public CglThread(Object owner, Runnable target, String name) {
		this(owner,null, target, name);
	}
	/**
	 * Every other constructor delegates here or to the named variant below, and both add the
	 * thread to the shared list and fire CREATE.
	 */
	public CglThread(Object owner, ThreadGroup group, Runnable target) {
		super(group, target);
		// Records whether a Runnable was given, so work() calls Thread.run only when there is a
		// target to run.
		hasTarget = (target != null);
		this.owner = owner;
		isCreated = true;
		threadList.addElement(this);
		informListeners(this,CREATE);
	}
	public CglThread(Object owner, ThreadGroup group, Runnable target, String name) {
		super(group,target,name);
		this.owner = owner;
		hasTarget = (target != null);
		isCreated = true;
		threadList.addElement(this);

		informListeners(this,CREATE);
	}

	public void start() {
		Date now = new Date();
		// The time is taken before the thread begins, so elapsed time counts from the start call.
		startTime = now.getTime();
		super.start();
	}

	// Method that calls the actual work. This is used to do pre-post
	// function processing
	public final void run() {
		informListeners(this,STATUS);
		try {
		work();
		} finally {
			// errors from the work still propagate, but the thread is always cleaned up
		threadDone();
		// Remove the thread from our list of available threads
		threadList.removeElement(this);
		informListeners(this,DELETE);
		}
	}

	// If a thread target is specified start that method. Otherwise
	// pass over the call.
	public void work() {
		if (hasTarget) super.run();
	}

   public static void addThreadListener(CglThreadListener newListener) {
   		// Duplicate registrations are ignored, so each listener hears an event once.
   		if (!threadListeners.contains(newListener)) {
   			threadListeners.addElement(newListener);
   		}
   }

   public static void removeThreadListener(CglThreadListener oldListener) {
   		threadListeners.removeElement(oldListener);
   }

   public void addThreadChangeListener(CglThreadChangeListener newListener) {
   		if (!changeListeners.contains(newListener)) {
   			changeListeners.addElement(newListener);
   		}
   }

   public void removeThreadChangeListener(CglThreadChangeListener oldListener) {
   		changeListeners.removeElement(oldListener);
   }

   protected void informListeners(CglThread thread,int type) {
   		int i;
   		CglThreadListener tl;
   		CglThreadChangeListener tcl;

   		if (thread == null) return;
   		if (type == CREATE || type == DELETE) {
   			for (i=0;i<threadListeners.size();i++) {
   				tl = (CglThreadListener) threadListeners.elementAt(i);
   				if (type == CREATE) {
   					tl.threadCreated(thread);
   				} else {
   					tl.threadDeleted(thread);
   				}
   			}
   		} else {
   			for (i=0;i<changeListeners.size();i++) {
   				tcl = (CglThreadChangeListener) changeListeners.elementAt(i);
   				if (type == STATUS) {
   					tcl.threadStatusChanged(thread);
   				} else if (type == DESCRIPTION) {
   					tcl.threadDescChanged(thread);
   				} else if (type == PROGRESS) {
   					tcl.threadProgressChanged(thread);
   				}
   			}
   		}
   }

   public int getThreadState() {
   		// Done is checked first, so a finished aborted thread reports ABORTED, while an aborted
   		// thread still alive reports ABORTING; the suspended flag yields INTERRUPTED only before
   		// that.
   		if (isDone) {
	   		if (isAborted) {
				return ABORTED;
			} else {
				return DONE;
			}
		} else if (isAborted) {
			if (isAlive()) return ABORTING;
			return ABORTED;
		} else if (isSuspended) {
			return INTERRUPTED;
		} else if (isAlive()) {
			return RUNNING;
		} else if (isCreated) {
			return CREATED;
		}

		return UNKNOWN;
   }

   public long getStartTime() {
   		return startTime;
   }

   public long getElapsedTime() {
   		if (startTime == -1) return -1;
   		Date now = new Date();
   		return (now.getTime() - startTime);
   }

   public int getPercentageDone() {
   		return percentDone;
   }

   public void setPercentageDone(int percent) {
   		// Values outside 0 to 100 are dropped and fire no PROGRESS event.
   		if (percent < 0 || percent > 100) return;

   		percentDone = percent;
	   	informListeners(this,PROGRESS);
   }

   public Object getOwner() {
   		return owner;
   }

   public void setOwner(Object owner) {
   		this.owner = owner;
   }

	public String getDescription() {
	   return description;
	}

	public void setDescription(String desc) {
	   description = desc;
	   informListeners(this,DESCRIPTION);
	}

   public void abort() {
   		isAborted = true;
   		// Clearing the flag and notifying under the lock wakes a thread blocked in threadContinue,
   		// so it sees the abort and gets false.
   		synchronized(suspendObj) {
   			isSuspended = false;
   			suspendObj.notify();
   		}
   		informListeners(this,STATUS);
   }

   public void threadSuspend() {
   		if (isAborted) return;
   		// Only sets the flag; the thread keeps running until its own code next calls
   		// threadContinue.
   		isSuspended = true;
	   	informListeners(this,STATUS);
   }

   public void threadResume() {
   		if (isAborted) return;

   		synchronized(suspendObj) {
   			isSuspended = false;
   			suspendObj.notify();
	   		informListeners(this,STATUS);
   		}
   }

   /**
    * Called by the running code: blocks while suspended, then returns true only if the thread has
    * not been aborted.
    */
   public boolean threadContinue() {
   		if (isAborted) return false;

   		try {
   			synchronized (suspendObj) {
   				while (isSuspended) suspendObj.wait();
   			}
   		} catch (InterruptedException e) {
   		}

   		return !isAborted;
   }

   public void threadDone() {
   		isDone = true;
   		informListeners(this,STATUS);
   }

   private volatile Object suspendObj = new Object();

   public static Vector getThreads() {
   		// Returns a shallow copy, so changing the returned Vector does not alter the shared list.
   		Vector copy = (Vector) threadList.clone();
   		return copy;
   }

	public String getElapsedHms() {
	   // Example: 3725000 ms gives 3725 s, which is 1 hour with 125 s left, then 2 minutes and 5
	   // seconds, so "01:02:05"; an unstarted thread gives -1 ms, which becomes 0 s and
	   // "00:00:00".
	   long ms = getElapsedTime();
	   long totalSec = (ms / 1000);
	   long hours = 0;
	   long minutes = 0;
	   long seconds = 0;

	   if (totalSec >= 3600) {
		hours = totalSec / 3600;
		totalSec -= (hours * 3600);
	   }
	   if (totalSec >= 60) {
		 minutes = totalSec / 60;
		 totalSec -= (minutes * 60);
	   }
	   seconds = totalSec;

	   String h = ""+hours;
	   if (hours < 10) h = "0"+h;

	   String m = ""+minutes;
	   if (minutes < 10) m = "0"+m;

	   String s = ""+seconds;
	   if (seconds < 10) s = "0"+s;

	   return (new String(h + ":" + m + ":" + s));
	}
}
