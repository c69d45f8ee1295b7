package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A subclass of <tt>CMgrThread</tt> designed that is
 * designed for executing commands and maintaining the
 * processes input and output streams.
 * <p>
 **/
public final class CMgrCommandThread extends CMgrThread {

    /**
     * Flag used to signal that the command IO has been finished.
     **/
    private volatile boolean thrIODone = false;
    /**
     * Flag used to signal that the command slated has ended.
     **/
    private volatile boolean commandDone = false;

    /**
     * Object used for sync'ing thread termination operations.
     **/
    private volatile Object doneSyncObj = new Object();

    /**
     * Object used for sync'ing thread termination
     * operations that may completion status.
     **/
    private volatile Object exitSyncObj = new Object();

    /**
     * The command to be executed.
     **/
    private String execCmd = null;

    /**
     * The input stream from the command.
     **/
    private volatile InputStream inStrm = null;

    /**
     * The err stream from the command.
     **/
    private volatile InputStream errStrm = null;

    /**
     * The output stream from the command.
     **/
    private volatile OutputStream outStrm = null;

    /**
     * Flag used to signal if the command processed
     * threw an exception at any time.
     **/
    private boolean error = false;

    /**
     * The exit code of the command.
     **/
    private volatile int execErrCode = -1;

    /**
     * String holding the outEvent from the command.
     **/
    private String commandOutput = null;

    /**
     * String holding the errEvent from the command.
     **/
    private String errorOutput = null;

    /**
     * Holder for any runtime exceptions thrown during
     * execution.
     **/
    private RuntimeException rte = null;

    /**
     * Instantiate a CMgrThread with the associated <tt>Authentication</tt>
     * objects. This will call <tt>authenticate()</tt>, and
     * throw an <tt>AuthenticationException</tt> if it fails
     *
     * @param creds Vector containing the associated authentications
     * @param name name of thread
     * @param cmd command to be executed.
     * @exception CMgrException if an invalid credential/principal
     * is used.
     **/
    public CMgrCommandThread(Vector creds, String name, String cmd) throws CMgrException {
        super(creds, name);
        execCmd = cmd;
    }

    /**
     * This method is called to indicate that the IO is
     * complete, letting the command thread collect the exit status.
     **/
    public void ioDone() {
        // Wakes run(), which waits for this flag before calling waitFor and collecting the
        // remaining output.
        synchronized (doneSyncObj) {
            thrIODone = true;
            doneSyncObj.notify();
        }
        // error and rte are read here without a lock, so the caller may see the failure only after
        // run() has finished.
        if (error && rte != null) {
            throw rte;
        }
    }

    /**
     * Fetches the execution status (return code) from the
     * command execution.
     *
     * @return the return code from the command invocation.
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public int getExitStatus() throws InterruptedException {
        // The flag is tested under the lock, so a notifyAll sent after the test cannot be missed.
        synchronized (exitSyncObj) {
            while (!commandDone) {
                exitSyncObj.wait();
            }
        }
        if (error && rte != null) {
            throw rte;
        }
        return execErrCode;
    }

    /**
     * Get the outEvent from the command execution. Waits
     * until the command has finished.
     *
     * @return the execution output
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public String getCommandOutput() throws InterruptedException {
        synchronized (exitSyncObj) {
            while (!commandDone) {
                exitSyncObj.wait();
            }
        }
        if (error && rte != null) {
            throw rte;
        }
        return commandOutput;
    }

    /**
     * Get the errEvent from the command. Waits until the
     * command has finished.
     *
     * @return the errEvent from command execution
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public String getErrorOutput() throws InterruptedException {
        synchronized (exitSyncObj) {
            while (!commandDone) {
                exitSyncObj.wait();
            }
        }
        if (error && rte != null) {
            throw rte;
        }
        return errorOutput;
    }

    /**
     * Get the output stream of the associated process. Note
     * this method will wait until the stream is valid before
     * returning.
     *
     * @return the output stream of the process
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public synchronized OutputStream getOutputStream() throws InterruptedException {
        // Each stream can be taken only once; the field is cleared on hand-out, so a second call
        // waits until run() ends with error set, or blocks forever if no error occurs.
        while (outStrm == null && !error) {
            wait();
        }
        OutputStream retVal = null;
        if (!error) {
            retVal = outStrm;
            // Clearing the field also keeps run() from closing or reading a stream the caller now
            // owns.
            outStrm = null;
        } else if (rte != null) {
            throw rte;
        }
        return retVal;
    }

    /**
     * Get the input stream of the associated process. Note
     * this method will wait until the stream is valid before
     * returning.
     *
     * @return the input stream of the process
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public synchronized InputStream getInputStream() throws InterruptedException {
        while (inStrm == null && !error) {
            wait();
        }
        InputStream retVal = null;
        if (!error) {
            retVal = inStrm;
            inStrm = null;
        } else if (rte != null) {
            throw rte;
        }
        return retVal;
    }

    /**
     * Get the err stream of the associated process. Note
     * this method will wait until the stream is valid before
     * returning.
     *
     * @return the err stream of the process
     * @exception InterruptedException if the thread is
     * interrupted.
     **/
    public synchronized InputStream getErrorStream() throws InterruptedException {
        while (errStrm == null && !error) {
            wait();
        }
        InputStream retVal = null;
        if (!error) {
            retVal = errStrm;
            errStrm = null;
        } else if (rte != null) {
            throw rte;
        }
        return retVal;
    }

    /**
     * Implemented <tt>Runnable</tt> method used to execute
     * a system command and obtain exit status.
     **/
    public void run() {

        Process childP = null;

        try {
            // run() synchronizes on this thread object, so the stream getters use the same lock
            // and wake on its notifyAll.
            childP = Runtime.getRuntime().exec(execCmd);
            synchronized (this) {
                inStrm = childP.getInputStream();
                errStrm = childP.getErrorStream();
                outStrm = childP.getOutputStream();
                notifyAll();
            }

            // waitFor is called only after the caller signals ioDone, so a caller still writing to
            // the process is not cut off.
            synchronized (doneSyncObj) {
                while (!thrIODone) {
                    doneSyncObj.wait();
                }
            }
            // Only streams the caller has not taken are read, so output and error text stay null
            // for streams handed out. They are read on threads of their own while waitFor waits,
            // so a command writing more than a pipe holds is not left blocked.
            Thread outReader = new Thread() {
                public void run() {
                    if (inStrm != null) {
                        commandOutput = getStream(inStrm);
                    }
                }
            };
            Thread errReader = new Thread() {
                public void run() {
                    if (errStrm != null) {
                        errorOutput = getStream(errStrm);
                    }
                }
            };
            outReader.start();
            errReader.start();
            execErrCode = childP.waitFor();
            outReader.join();
            errReader.join();
        } catch (ThreadDeath td) {
            if (childP != null) {
                childP.destroy();
            }
            throw (td);
        } catch (Throwable t) {
            // Any failure, including an interrupt while waiting, kills the child and sets error so
            // blocked getters wake and stop waiting; rte is never assigned here, so those getters
            // return null instead of throwing.
            if (childP != null) {
                childP.destroy();
            }
            error = true;
            throw new RuntimeException();
        } finally {
            // Set before the notifications below so that waiters in getExitStatus and the other
            // getters see it when they wake.
            commandDone = true;
            try {
                if (inStrm != null) {
                    inStrm.close();
                }
                if (errStrm != null) {
                    errStrm.close();
                }
                if (outStrm != null) {
                    outStrm.close();
                }
            } catch (IOException io) {
            }
            synchronized (this) {
                notifyAll();
            }
            synchronized (exitSyncObj) {
                exitSyncObj.notifyAll();
            }
        }
    }

    /**
     * Method used to read the stream, and return a string
     * that contains its contents.
     *
     * @param is input stream to read
     * @return string containing stream output.
     **/
    private String getStream(InputStream is) {
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            int buffSize = 4096;
            StringBuffer result = new StringBuffer(buffSize);
            int cnt = 0;
            byte buff[] = new byte[buffSize];

            // Read until the command closes the stream, so all of its output is kept.
            while ((cnt = bis.read(buff, 0, buffSize)) != -1) {
                // Bytes are decoded with the platform default charset, one 4,096 byte chunk at a
                // time, so a multibyte character split across chunks can be garbled.
                result.append(new String(buff, 0, cnt));
            }
            bis.close();
            return result.toString();
        } catch (IOException ioe) {
        }
        return "";
    }
}
