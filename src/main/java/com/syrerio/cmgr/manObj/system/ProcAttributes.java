package com.syrerio.cmgr.manObj.system;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is used to return multiple process attributes based on a single call to the system.
 */

public class ProcAttributes implements Serializable {
	/**
	 * After the no-arg constructor every field is null, and the getters return them as stored.
	 */
	private Integer state = null;
	private Date startTime = null;
	private Integer systemCPU = null;
	private Integer systemMemory = null;
	private Integer totalMemory = null;
	private Integer threadCount = null;

	/** Attribute value for running state */
	public static int RUNNING = 0;
	/** Attribute value for suspended state */
	public static int SUSPENDED = 1;
	/** Attribute value for terminated state */
	public static int TERMINATED = 2;

	/**
	 * Base contstructor.  Does nothing.
	 */
	public ProcAttributes() { }

	/**
	 * Base constructor for this class.
	 */
	public ProcAttributes(Integer state, Date startTime, Integer systemCPU, Integer systemMemory, Integer totalMemory, Integer threadCount) {
		// Values are stored as passed, without range checks. The Date reference is kept, so later
		// changes to it by the caller show through getStartTime.
		this.state = state;
		this.startTime = startTime;
		this.systemCPU = systemCPU;
		this.systemMemory = systemMemory;
		this.totalMemory = totalMemory;
		this.threadCount = threadCount;
	}

	/**
	 * Returns the state of the process (running, suspended, or dead).
	 * The valid values can be obtained from the states:
	 *	<ul><li>RUNNING</li>
	 *		<li>SUSPENDED</li>
	 *		<li>TERMINATED</li></ul>
	 *
	 * @return The state of the process.
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * Returns the start time of the process as a <code>Date</code> object.
	 *
	 * @return The start time of the process.
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Returns the percent of CPU usage by the process.  The value ranges
	 * from 0-100.
	 *
	 * @return The precent of CPU time used by the process.
	 */
	public Integer getSystemCPU() {
		return systemCPU;
	}

	/**
	 * Returns the precent of system real memory used by the process.  The
	 * value ranges from 0-100.
	 *
	 * @return The percent system real memory used by the process.
	 */
	public Integer getSystemMemory() {
		return systemMemory;
	}

	/**
	 * Returns the total number of real and virtual memory used by the process.
	 * The value is in pages.
	 *
	 * @return The physical and virtual memory used by the process, in pages.
	 */
	public Integer getTotalMemory() {
		return totalMemory;
	}

	/**
	 * Gets the current thread count of the process.
	 *
	 * @return The current number of threads.
	 */
	public Integer getThreadCount() {
		return threadCount;
	}
}
