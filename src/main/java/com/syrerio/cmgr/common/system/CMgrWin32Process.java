package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.manObj.system.CMgrProcessException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Handles a process running on a Windows system.
 *
 * <p>This class runs a new process on a Windows system, and enables
 * communication with the process.  This class is only visible to the
 * <I>CMgrProcess</I> class.
 * 
 */
public final class CMgrWin32Process extends CMgrProcess implements Serializable {


	//  File was loaded to resolve native functions.
	static {
		// Load failures are printed and swallowed, so native methods fail later with
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}


	//  Handle to the process.
	private long handle;


	//  File descriptors for standard IO.
	private FileDescriptor inFD;
	private FileDescriptor outFD;
	private FileDescriptor errFD;


	//  Processes written to stdin.
	private OutputStream inStream;


	//  Processes read from stdout.
	private InputStream outStream;


	//  Processes read from stderr.
	private InputStream errStream;


	//  Number of open handles for this process.
	private int numHandles;


	CMgrWin32Process() {
		handle = 0;
		inFD = null;
		outFD = null;
		errFD = null;
		inStream = null;
		outStream = null;
		errStream = null;
		numHandles = 0;
	}

    CMgrWin32Process(int pid)
    {
        // Attaches to an existing process by pid; no streams are created, so the stream getters
        // return null.
        this.processId = pid;
        this.isValid = getProcessInfo();
    }



	/**
	 * Creates a the process to run.
	 */
	public
	CMgrWin32Process(String[] cmdarray, String[] envp) throws IOException {

		// cmdarray[0] is read before the length check below, so an empty array fails here with
		// ArrayIndexOutOfBoundsException.
		super(cmdarray[0]);
		handle = 0;
		inFD = new FileDescriptor();
		outFD = new FileDescriptor();
		errFD = new FileDescriptor();
		inStream = null;
		outStream = null;
		errStream = null;
		numHandles = 0;

		//  Not sure why we would want to create a process
		//  with a command line length < 1 but this seems
		//  to have at one time been possible
		if (cmdarray.length < 1)
			throw new  IllegalArgumentException();

		// Create a string with the command and its
		// args.  We allow the command to have no
		// args at all.
		// A program path holding a space or tab is quoted, so it is not split or read as a
		// shorter path.
		String prog = cmdarray[0];
		if (prog.indexOf(' ') >= 0 || prog.indexOf('\t') >= 0)
			prog = '"' + prog + '"';
		StringBuffer cmdbuf = new StringBuffer(prog);
		// Arguments are joined with single spaces. An empty one, or one holding a space, tab or
		// quote, is quoted the way the C runtime splits a command line (backslashes before a
		// quote or the closing quote doubled, the quote escaped), so each stays one argument;
		// e.g. {"a","b c"} gives a "b c".
		for (int i = 1; i < cmdarray.length; ++i) {
			String arg = cmdarray[i];
			if (arg.length() == 0 || arg.indexOf(' ') >= 0 || arg.indexOf('\t') >= 0
				|| arg.indexOf('"') >= 0)
				arg = '"' + arg.replaceAll("(\\\\*)\"", "$1$1\\\\\"")
					.replaceAll("(\\\\+)$", "$1$1") + '"';
			cmdbuf.append(' ').append(arg);
		}
		String cmdstr = cmdbuf.toString();

		//  Create a string for the environment.
		//  It is allowed to be NULL
		String envstr = null;
		if (envp != null) {
			StringBuffer envbuf = new StringBuffer();
			for (int i = 0; i < envp.length; ++i) {
				// Each entry ends in a NUL, and a final NUL closes the block; e.g. {"A=1","B=2"}
				// gives "A=1\0B=2\0\0".
				envbuf.append(envp[i]).append('\0');
			}
			envstr = envbuf.append('\0').toString();
		}

		processId = createProcess(cmdstr, envstr, inFD, outFD, errFD);
		// A pid of -1 means creation failed; the streams then stay null and isValid stays unset.
		if (processId != -1) {
			inStream = new BufferedOutputStream(new FileOutputStream(inFD));
			outStream = new BufferedInputStream(new FileInputStream(outFD));
			// stderr is left unbuffered, unlike stdin and stdout.
			errStream = new FileInputStream(errFD);
			isValid = getProcessInfo();
		}
	}

	/**
	 * Returns the exit value of the process represented by this
	 * <code>CMgrWin32Process</code> object.  By convention, the value
	 * <code>0</code> indicates normal termination.
	 *
	 * @return     The exit value of the process.
	 */
	public final native int
	exitValue();

	/**
	 * Kills the subprocess. The subprocess represented by this
	 * <code>CMgrWin32Process</code> object is forcibly terminated.
	 *
	 */
	public final native void
	destroy();

	/**
	 * Causes the current thread to wait, if necessary, until the
	 *  process represented by this <code>CMgrWin32Process</code> object has
	 *  terminated.  This method returns immediately if the subprocess
	 *  has already terminated.  If the subprocess has not yet
	 *  terminated, the calling thread will be blocked until the
	 *  subprocess exits.
	 *
	 * @return     The exit value of the process represented by this
	 *             <code>CMgrWin32Process</code> object.  By convention, the value
	 *             <code>0</code> indicates normal termination.
	 */
	public final native int
	waitFor() throws InterruptedException;

	//  Getters
	public final OutputStream
	getOutputStream() { return inStream; }

	public final InputStream
	getInputStream() { return outStream; }

	public final InputStream
	getErrorStream() { return errStream; }



	/**
	 * Closes the process handles when the process is garbage collected.
	 *
	 * <p>The process will be killed in this method -
	 * this method can take a while to return because of it.
	 * We can't run this in a separate thread because that will cause
	 * deadlock (because of methods on <I>CMgrThread</I> that are not available
	 * once the thread has been destroyed).
	 * 
	 */
	public final void
	finalize() {
		// Closing kills the process, so an unreferenced process object ends its process when
		// collected.
		close();
	}


	/**
	 * Gets the number of open handles for this process.
	 *
	 * @return the number of open handles.
	 */
	public final int
	getNumHandles() {
		return numHandles;
	}


	/**
	 * Get the string representation of this object.
	 * 
	 * @return a string describing this object.
	 */
	public String
	toString() {
		return new StringBuffer().append(super.toString())
			.append("\n\tHandles: ")
			.append(numHandles)
			.toString();
	}


    /**
     * Terminates the process with the specified pid
     * 
     */
    public final static void signal(int pid, int signo) throws PlatformNotSupportedException, CMgrProcessException
    {
        // Only SIGTERM is handled, by forcibly destroying the process; every other signal throws.
        if (signo == Signal.SIGTERM)
            {
                // to me, this will mean disconnect the comm lines and 
                // dispose the new proess
                CMgrWin32Process p = new CMgrWin32Process(pid);
                try
                    {
                        p.destroy();
                    } catch (RuntimeException e) {
                        // Runtime failures from the native destroy are rewrapped with the program
                        // name and pid.
                        throw new CMgrProcessException(p.getProgramName(), pid, e.getMessage());
                    }
                return;
            }
        else
            throw new PlatformNotSupportedException(
                                                    cmgrWin32ProcessClass == null ?
                                                    (cmgrWin32ProcessClass = loadClass("com.syrerio.cmgr.common.system.CMgrWin32Process")) :
                                                    cmgrWin32ProcessClass, "signalNotSupp", "Signal not supported on %0");
    }

    /**
     * Creates a new Win32 process.
     */
    private final native int
    createProcess(String cmdstr, String envstr, FileDescriptor in, FileDescriptor out,
                  FileDescriptor err) throws IOException;


    /**
     * Closes all handles for this process.
     *
     * <p> This method will kill this process before
     * it closes the handles.
     */
    private final native void
    close();

    private final native boolean
    getProcessInfo();

    //  Loads data from the native side side.
    private static native void
    initializeNativeIDs();

    /**
     * Caches the Class object, loaded lazily for the exception message.
     */
    static Class cmgrWin32ProcessClass;


    /* utility routine for signal to load the class
     * could be moved to a util class
     */

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error, since this class always exists when this
            // code runs.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
