/*
 * Carries one rule result over an already open connection as a single serialized object. setResult
 * and setResultException wait until signal allows sending, write the object, then close the
 * connection; getResult reads one object and rethrows any Throwable it carries as a CMgrException
 * or CMgrError. A null result travels as an instance of the inner Void class and comes back as
 * null, since null is mapped before the Serializable check.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrError;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.net.CMgrConnection;
import com.syrerio.cmgr.rules.base.ResultInterface;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * 
 * Agent side wrapper class for the result interface. Enables agent to pass
 * sockets to client and yet still allow aclass wrapper around the result to be
 * serializable.
 *  
 */
final class CMgrResult implements DebugConstants, ResultInterface {

    /**
     * Transient, so the connection is not written when this wrapper itself is serialized.
     */
    private transient CMgrConnection connection = null;

    /**
     * Constructor for CMgrResult
     * 
     * @param aConnection
     *            is an already created connection
     */
    CMgrResult(CMgrConnection aConnection) throws CMgrResultException {
        if (aConnection == null) {
            throw new CMgrResultException("nullSessionErr",
                    "No network sesssion.");
        }
        this.connection = aConnection;
    }

    /**
     * Constructor for CMgrResult
     * 
     * @param aConnection
     *            is an already created connection
     * @param timeout
     *            is the timeout to set on the connection
     */

    CMgrResult(CMgrConnection aConnection, int timeout)
            throws CMgrResultException {
        this(aConnection);
        try {
            // The delegating constructor has already rejected a null connection, so setTimeout is
            // only called on a non-null one.
            aConnection.setTimeout(timeout);
        } catch (IOException s) {
            throw new CMgrResultException("timeoutErr", s
                    .getLocalizedMessage(), "Error setting timeout: %s.");
        }
    }

    /**
     * @see com.syrerio.cmgr.rules.base.ResultInterface#setResultException(Throwable)
     */
    public final void setResultException(Throwable e) {
        // setResult closes the connection in its finally block; this close covers an IOException
        // thrown out of setResult.
        try {
            setResult(e);
        } catch (IOException io) {
            close();
        }
    }

    // serializable stand-in for a null result
    final class Void implements Serializable {
    }

    /**
     * @see com.syrerio.cmgr.rules.base.ResultInterface#setResult(Object)
     *  
     */
    public final void setResult(Object result) throws IOException {
        if (result == null) {
            result = new Void();
        }
        // Checked before the try, so a non-serializable result throws without waiting and leaves
        // the connection open.
        if (!(result instanceof Serializable)) {
            throw new NotSerializableException(result.getClass().getName());
        }
        try {
            writeResult(result);
        } catch (NullPointerException e) {
            // send error, ignoring any further failure
            result = new CMgrError(e);
            // Forces okToSend so the error write does not block waiting for a signal; a failure of
            // this second write is dropped.
            okToSend = true;
            try {
                writeResult(result);
            } catch (Throwable t) {
            }
            return;
        } catch (IOException io) { 
            // send error
            result = new CMgrError(io);
            okToSend = true;
            // If this error write also fails, its IOException leaves setResult after the
            // connection is closed.
            writeResult(result);
            return;
        } finally {
            close();
        }
    }

    /**
     * Allows a waiting writeResult to send.
     */
    public final synchronized void signal() {
        // Wakes at most one waiter; each signal permits one write, since writeResult clears the
        // flag afterwards.
        okToSend = true;
        notify();
    }

    private boolean okToSend = false;

    private final void writeResult(Object result) throws IOException {
        synchronized (this) {
            // The loop rechecks the flag, so a wakeup without a signal keeps waiting.
            while (!okToSend) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                    // On interrupt nothing is written and the method returns normally, so
                    // setResult reports no error.
                    close();
                    return;
                }
            }
        }
        //write the result to the connection's output stream
        ObjectOutputStream oo = new ObjectOutputStream(connection
                .getOutputStream());
        oo.writeObject(result);
        okToSend = false;
        oo.flush();
        oo.close();
    }

    /**
     * @see com.syrerio.cmgr.rules.base.ResultInterface#getResult()
     *  
     */
    public final Object getResult() throws IOException, CMgrException {
        Object result = readResult();
        if (result instanceof CMgrException) {
            throw (CMgrException) result;
        }
        // Any Throwable that is not a CMgrException, such as an IOException sent by the other
        // side, is wrapped in CMgrError.
        if (result instanceof java.lang.Throwable) {
            throw new CMgrError((Throwable) result);
        }
        return result;
    }

    private final Object readResult() throws IOException, CMgrException {
        Object result = null;
        try {
            result = new ObjectInputStream(connection.getInputStream())
                    .readObject();
        } catch (ClassNotFoundException cnf) {
            // Unknown classes are logged to the GUI logger and reported as a CMgrException with
            // key classNotFoundErr; invalid classes are logged and rethrown as they are.
            LogEntry le = new LogEntry(cnf);
            le.setMsgType(9);
            le.setSeverity(3);
            Logger.GetGuiLogger().write(le);
            throw new CMgrException("classNotFoundErr", cnf.getMessage());
        } catch (InvalidClassException e) {
            LogEntry le = new LogEntry(e);
            le.setMsgType(9);
            le.setSeverity(3);
            Logger.GetGuiLogger().write(le);
            throw e;
        }
        // Turns the Void marker written for a null result back into null.
        return result instanceof Void ? null : result;
    }

    private final void close() {
        try {
            // Closes under the connection's monitor; a failure to close is ignored.
            synchronized (connection) {
                connection.close();
            }
        } catch (IOException io) {
        }
    }
}
