package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.manObj.system.CMgrProcessException;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A <tt>CMgrProcess</tt> is an abstract implementation of a system
 * process that is specific to the needs of CMgr common code.
 * The class is designed to be abstract with two base
 * implementations:
 *   CMgrWin32Process for ntagents
 *   CMgrUnixProcess for unix agents
 * <p>
 * The <tt>CMgrProcess</tt> class also contains static routines used to
 * instatiate a <tt>CMgrProcess</tt> object. They use native calls to wrap
 * standard system calls to obtain system process information about
 * a process:
 *    <tt>getProcess(int pid)</tt>  and
 *    <tt>getProcess()</tt>
 *
 **/

public abstract class CMgrProcess extends Process implements Serializable {

    protected boolean isValid = true;
    protected int processId = -1;
    protected CMgrUser user = null;
    protected int parentProcessId = -1;
    protected int numberOfThreads = -1;
    protected int percentRealMemoryUsage = 0;
    protected long processStartTimeAsLong = 0;
    protected Date processStartTime = null;
    protected int imageSizeInPages = -1;
    protected long userCpuTime = -1;
    protected long systemCpuTime = -1;
    protected int percentCpuUsage = -1;
    protected String programName = null;
    protected String args = null;
    protected boolean suspended = false;

    private static Date cacheDate = null;
    private static Vector cacheProcs = null;

    static {
        try {
            // A load failure is only printed; later native calls then fail with
            // UnsatisfiedLinkError.
            System.loadLibrary("CMgrSystem");
            initializeNativeIDs();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Default constructor matches the constructor pattern used
     * in all the derived classes.
     **/
    protected CMgrProcess() {
    }

    protected CMgrProcess(String cmd) {
        this();

        CMgrThread thread = null;
        try {
            // A process can be created only from a CMgrThread whose credentials yield a user;
            // otherwise this throws SecurityException.
            thread = (CMgrThread) Thread.currentThread();
            user = thread.getUser();
        } catch (ClassCastException cc) {
            throw new SecurityException("CMgrProcess could not get a valid user from the context");
        } catch (AuthenticationException e) {
            throw new SecurityException("CMgrProcess could not get a valid user from the context");
        }
    }

    public String toString() {
        return "Program Name:" + programName +
                "\n\tArgs:" + args +
                "\n\tProcess Id:" + processId +
                "\n\tParent Process Id:" + parentProcessId +
                "\n\tUser:" + (user != null ? user.getName() : "<unknown>") +
                "\n\tNumber of Threads:" + numberOfThreads +
                "\n\tPercent Real Memory:" + getPercentRealMemoryUsage() +
                "\n\tStart Time:" + getProcessStartTime() +
                "\n\tImage Size:" + imageSizeInPages +
                "\n\tPercent Cpu Time:" + percentCpuUsage +
                "\n\tSuspended:" + suspended;
    }

    /**
     * Identity is the pid together with the start time, so a reused pid with a different start
     * time is a different process; hashCode is not overridden to match.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CMgrProcess)) return false;
        CMgrProcess p = (CMgrProcess) obj;
        return (p.processId == this.processId && p.processStartTimeAsLong == this.processStartTimeAsLong);
    }

    public final int getProcessId() {
        return processId;
    }

    public final int getParentProcessId() {
        return parentProcessId;
    }

    public final CMgrUser getUser() {
        return user;
    }

    public final int getNumberOfThreads() {
        return numberOfThreads;
    }

    public final int getPercentRealMemoryUsage() {
        return percentRealMemoryUsage;
    }

    public final long getProcessStartTimeMilli() {
        return processStartTimeAsLong;
    }

    public final Date getProcessStartTime() {
        return processStartTime;
    }

    public final int getImageSizeInPages() {
        return imageSizeInPages;
    }

    public final long getUserCpuTime() {
        return userCpuTime;
    }

    public final long getSystemCpuTime() {
        return systemCpuTime;
    }

    public final int getPercentCpuUsage() {
        return percentCpuUsage;
    }

    public final String getProgramName() {
        return programName;
    }

    public final String getArgs() {
        return args;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    /************************************************************************
     * internal helper methods
     **/
    protected final void calcCpuUsage() {
        if (percentCpuUsage == -1) {
            Date now = new Date();
            // Computed once and cached; the -1 sentinel means not yet computed. Example: 2,000 ms
            // of CPU over a 10,000 ms lifetime gives 20. A start time equal to now divides by
            // zero.
            percentCpuUsage = (int) (((userCpuTime + systemCpuTime) * 100) / (now.getTime() - processStartTimeAsLong));
        }
    }

    protected final void setProcessStartTime() {
        this.processStartTime = new Date(processStartTimeAsLong);
    }

    /**
     * Instantiates a <tt>CMgrProcess</tt> based on the pid. Returns null if
     * the process information could not be obtained.
     *
     * @param pid pid of the process to be represented by <tt>CMgrProcess</tt>
     * @return the correct instance of the os-related CMgrProcess child class rebuilt
     *  around the pid given, or null.
     **/
    public static final CMgrProcess getProcess(int pid) {
        CMgrProcess retVal = null;
        if (OS.isWin32()) {
            retVal = new CMgrWin32Process(pid);
        } else {
            retVal = new CMgrUnixProcess(pid);
        }
        // A pid whose information could not be read yields null instead of an invalid object.
        if (!retVal.isValid) return null;
        return retVal;
    }

    /**
     * Creates an empty <tt>CMgrProcess</tt> object for the current platform.
     *
     * @return the correct instance of the os-related CMgrProcess child class.
     **/
    public static final CMgrProcess getProcess() {
        CMgrProcess retVal = null;
        if (OS.isWin32()) {
            retVal = new CMgrWin32Process();
        } else {
            retVal = new CMgrUnixProcess();
        }
        return retVal;
    }

    /**
     * Signals a process by a pid and a signal. Signals are operating system specific and
     * will be used as-is...no neutral signals are implemented at this time.
     *
     * @param pid the pid of the process to be signalled.
     * @param signal the signal number to be sent to the pid given.
     * @exception PlatformNotSupportedException If signalling is not supported on this platform.
     * @throws CMgrProcessException if the process represented by <tt>pid</tt> could not be signalled.
     **/
    public static void signal(int pid, int signal)
            throws PlatformNotSupportedException, CMgrProcessException {
        // Every non-Unix platform is sent to the Win32 implementation.
        if (OS.isUnix()) {
            CMgrUnixProcess.signal(pid, signal);
        } else {
            CMgrWin32Process.signal(pid, signal);
        }
    }

    /**
     * Returns the current list of <tt>CMgrProcess</tt> objects on a the agent.
     * The list is cached for up to a minute; a caller can use forceCheck to
     * have the cache recreated.
     *
     * @param forceCheck uncache the process list
     * @return Vector of <tt>CMgrProcess</tt> objects
     **/
    public static final synchronized Vector getAllProcesses(boolean forceCheck) {
        if (forceCheck || cacheProcs == null) {
            cacheDate = null;
        }
        Date now = new Date();
        // The list is rebuilt when it is older than 60,000 ms; callers get a clone, so removing
        // entries does not change the cache.
        if (cacheDate == null || (now.getTime() - cacheDate.getTime()) > 60000) {
            cacheDate = now;
            cacheProcs = getAllProcesses();
        }
        if (cacheProcs == null) return null;
        return (Vector) cacheProcs.clone();
    }

    private static final native Vector getAllProcesses();

    /**
     * Returns the list of <tt>CMgrProcess</tt> objects matching the process name supplied.
     *
     * @param processName the process name
     * @return possibly-empty Vector of <tt>CMgrProcess</tt> objects.
     **/
    public static final Vector getProcessesByName(String processName) {
        Vector allProcesses = getAllProcesses(false);
        // A null list from the native call is passed through unchanged, not turned into an empty
        // Vector.
        if (allProcesses == null) return allProcesses;
        CMgrProcess p = null;
        // process names reported by the system are truncated
        int maxNameLenSize = 32;
        // Example: on a platform whose name starts with "Sol", a 20 character name is cut to its
        // first 15 characters before comparing; elsewhere the cut is at 31.
        if (OS.getName().startsWith("Sol")) {
            maxNameLenSize = 16;
        }
        if (processName.length() > (maxNameLenSize - 1)) {
            processName = processName.substring(0, (maxNameLenSize - 1));
        }
        // Walking backwards keeps the indices of unvisited entries valid while entries are
        // removed.
        for (int i = allProcesses.size() - 1; i >= 0; i--) {
            p = (CMgrProcess) allProcesses.elementAt(i);
            if (!processName.equalsIgnoreCase(p.getProgramName())) {
                allProcesses.removeElementAt(i);
            }
        }
        return allProcesses;
    }

    private static final native void initializeNativeIDs();
}
