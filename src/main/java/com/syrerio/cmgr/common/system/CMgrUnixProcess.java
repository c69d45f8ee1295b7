package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.manObj.system.CMgrProcessException;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A <tt>CMgrUnixProcess</tt> is an implementation of a system process that 
 * encapsulates access to the data of system native calls.
 * @see com.syrerio.cmgr.common.system.CMgrProcess
 * <p>
 */

public final class CMgrUnixProcess
	extends CMgrProcess
	implements Runnable, Serializable
{

	//Data for the process waiting that are independant of which instance
	//is actually created.  These are shared across the VM
	static Hashtable processes = null;

	//Data for process waiting for a particular instance
	private boolean isalive = false;
	/**
	 * Only instances made by the command constructor keep this true; waitFor and exitValue reject
	 * the others.
	 */
	private boolean isJavaProcess=true;
	private int exitCode = 0;

	//Information about the actual process
	private FileDescriptor inFD = null;
	private FileDescriptor outFD = null;
	private FileDescriptor errFD = null;
	private FileDescriptor syncFD = null;

	//Convenience accessors to OS process information
	private int processGroup = -1;
	private int sessionIdentifier = -1;

	//The i/o streams for the actual process
	private OutputStream in = null;
	private InputStream rawOut;
	private InputStream rawErr;
	private ProcessInputStream pipedOutIn = null;
	private ProcessInputStream pipedErrIn = null;
	private PipedOutputStream pipedOutOut, pipedErrOut;
	private int numReaders;

	static {
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
			initLockObject();
			processes = new Hashtable();
			// The reaper instance runs the native run(), which calls childFuneral as children
			// exit; a daemon thread does not keep the VM alive.
			Thread t = 
				new Thread(new CMgrUnixProcess(), "Process Reaper");
			t.setDaemon(true);
			t.start(); //go ahead and run the waiting thread.
		} catch (Throwable t) {
		}
	}
	
    ///////////////////////////
    //start native methods

    public native void run();
    
    //end native methods
    ///////////////////////////

    public String toString() {
        return super.toString() +
            "\n\tProcess Group:" + processGroup +
            "\n\tSession Identifier:" + sessionIdentifier;
    }

	CMgrUnixProcess(){
		super();
		isJavaProcess = false;
	}

	CMgrUnixProcess(int pid) {
		super();
		processId = pid;
		// isValid is false when the native lookup fails, which makes getProcess(int) return null.
		isValid = getProcessInfo();
		isJavaProcess = false;
	}

	public CMgrUnixProcess(
		String[] cmdarray,
		String[] env)
		throws IOException
	{
		super( cmdarray[0] );

		// setup for fork and exec
		inFD = new FileDescriptor();
		outFD = new FileDescriptor();
		errFD = new FileDescriptor();
		syncFD = new FileDescriptor();

		// call into C routine
		processId =
			forkAndExec( cmdarray, env, inFD, outFD, errFD, syncFD);
		// reset necessary vars in this class
		isalive = true;

		// Must precede the put and the sync write: the child is released only by the byte written
		// below, so the streams and the registry entry exist before it can run or exit.
		setupIO();

		// save this instance of the process for later retrieval
		Integer pid = new Integer(processId);
		// Registered before the child is released, so childFuneral can find it even if the child
		// exits at once.
		processes.put(pid, this);

		// signal the child through the sync descriptor
		FileOutputStream f = new FileOutputStream(syncFD);
		f.write(90);
		f.close();
		isValid = getProcessInfo();
	}

	/**
	 * Children not started by this VM are absent from the table and are ignored.
	 */
	public static void childFuneral(int pid, int exitcode) {		
		// get the process from the process table
		Integer Pid = new Integer(pid);
		CMgrUnixProcess p = (CMgrUnixProcess) processes.get(Pid);
		// If there is a process instance, that was created by this VM
		if (p != null) {
			// Use the instance as the lock for updating its state.
			synchronized(p) {
				p.isalive = false;
				// remove the process from the list
				processes.remove(Pid);
				p.exitCode = exitcode;
				p.notifyAll();
			}
		}
	}

	// synchronized so that the count is read consistently with
	// the reader threads decrementing it
	synchronized int getNumReaders() throws InterruptedException{
		return numReaders;
	}

	/**
	 *  Called by the threads reading out and err as a signal that
	 *       they have finished reading the streams.  When the last
	 *       reader is done, the process streams are closed.
	 **/
	synchronized void decrNumReaders() {
		// Two readers are counted, and the pipes to the process are closed when the second
		// finishes.
		if(--numReaders <= 0) {
			try {
				in.close();
			} catch (IOException e) {
			}
			try {
				rawOut.close();
			} catch (IOException e) {
			}
			try {
				rawErr.close();
			} catch (IOException e) {
			}
		}
		notifyAll();
	}

	public OutputStream getOutputStream() {
		return in;
	}

	public InputStream getInputStream() {
		return pipedOutIn;
	}

	public InputStream getErrorStream() {
		return pipedErrIn;
	}

	public synchronized int waitFor() throws InterruptedException {
		
        if( !isJavaProcess )
            throw new IllegalStateException( "Unable to wait for a non-child process" );
        while (isalive) {
			wait();
		}
		return exitCode;
	}

	public synchronized int exitValue() {
        
        if( !isJavaProcess )
            throw new IllegalStateException( "Unable to obtain the exit value for a non-child process" );

		if (isalive) {
			throw new IllegalThreadStateException("process hasn't exited");
		}
		return exitCode;
	}

	public void destroy()
	{
		try {
			// Failures are dropped, so destroy does not report whether the signal was delivered.
			signal( processId, Signal.SIGTERM );
		} catch (PlatformNotSupportedException e) {
		} catch (CMgrProcessException e) {
        }
    }

    public static final synchronized native void signal( int pid, int signal )
        throws PlatformNotSupportedException,CMgrProcessException;

	private void setupIO() throws IOException	{
		// create the necessary streams around the descriptors and
		// generate the threads that will do the reading and processing
		// of data.
		in = new BufferedOutputStream(new FileOutputStream(inFD));
		rawOut = new FileInputStream(outFD);
		rawErr = new FileInputStream(errFD);
		pipedOutOut = new PipedOutputStream();
		pipedErrOut = new PipedOutputStream();
		// Each raw descriptor is copied by its own reader thread into a pipe; callers read the
		// piped end.
		pipedOutIn = new ProcessInputStream(this, pipedOutOut, rawOut);
		pipedErrIn = new ProcessInputStream(this, pipedErrOut, rawErr);

		// start a thread to read the output stream
		Thread stdout_thread = new Thread(
			pipedOutIn,
			"stdout Reader pid: " + processId);
		stdout_thread.setDaemon(true);
		// start a thread to read the error stream
		Thread stderr_thread = new Thread(
			pipedErrIn,
			"stderr Reader pid: " + processId);
		stderr_thread.setDaemon(true);

		// Set before the readers start so that a reader finishing early cannot drive the count to
		// zero too soon.
		numReaders = 2;
		stdout_thread.start();
		stderr_thread.start();
	}

	private native int forkAndExec(
		String[] cmdarray,
		String[] env,
		FileDescriptor inFD,
		FileDescriptor outFD,
		FileDescriptor errFD,
		FileDescriptor syncFD) throws IOException;

	private native boolean getProcessInfo();

	private static native void initLockObject();

	private static native void initializeNativeIDs();

}
