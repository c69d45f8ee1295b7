package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.net.CMgrConnection;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * Wraps a CMgrObjectInputStream over one connection. Reads come from the connection's input, and
 * class-resolution replies go back on its output.
 */
public final class CMgrInputStream implements DebugConstants {
    private CMgrObjectInputStream in = null;
    private transient CMgrConnection connection = null;
    
    /**
     * Create an input stream for the given connection, with the
     * specified read() timeout in milliseconds.
     *
     * @param connection   the connection to get data from.
     * @param timeout      the read() timeout, in milliseconds.  A timeout
     *            of zero is interpreted as an infinite timeout.
     *
     * @exception  IOException   if any I/O error occurs.
     * @exception  StreamCorruptedException   if the stream was not written by a
     *                     CMgrOutputStream, or is otherwise corrupt.
     */
    public CMgrInputStream(CMgrConnection connection,int timeout) throws IOException,StreamCorruptedException {
        this.connection = connection;
        // The timeout is set before the object stream is built, because ObjectInputStream's
        // constructor reads the serialization header at once and that read should already be
        // bounded.
        connection.setTimeout(timeout);
        in = new CMgrObjectInputStream(connection.getInputStream(),
                connection.getOutputStream());
    }
    
    /**
     * Create an input stream for the given connection.
     *
     * @param connection   the connection to get data from.
     *
     * @exception  IOException   if any I/O error occurs.
     * @exception  StreamCorruptedException   if the stream was not written by a
     *                     CMgrOutputStream, or is otherwise corrupt.
     */
    public CMgrInputStream(CMgrConnection connection)
            throws IOException,StreamCorruptedException {
        // A timeout of zero means reads wait indefinitely.
        this(connection,0);
    }
    
    /**
     * Read an object from this stream.
     *
     * @return  The object read.
     *
     * @exception  EOFException if an error occurs preventing complete
     *             deserialization of the object.
     * @exception  ClassNotFoundException if the class of the object
     *             cannot be determined.
     * @exception  OptionalDataException if non-reference data exists
     *             in line in the stream.
     * @exception  IOException if any other I/O error occurs.
     */
    public final Object readObject()
            throws  OptionalDataException,ClassNotFoundException,IOException {
        // this method is synchronized on the ObjectInputStream itself,
        // in order to prevent asynchronous messages from asynchronous
        // threads from stomping on each other, and in order to properly
        // handle calbacks for class resolution
        synchronized(in) {
            // resolveClass writes replies and reads class data in the middle of this call, so
            // holding the lock keeps one object's class exchange from interleaving with another
            // thread's.
            return in.readObject();
        }
    }
    
    
    /**
     * Set a read() timeout for all read() calls on this
     * I/O stream.
     *
     * @param timeout   the read() timeout, in milliseconds.  A timeout
     *           of zero is interpreted as an infinite timeout.
     *
     * @exception  IOException
     *             an I/O exception occurred
     */
    public final void setTimeout(int timeout)
            throws IOException {
        try {
            // this must also be synchronized, because we're setting the
            // connection timeout
            synchronized(connection) {
                // Any NullPointerException here is swallowed, while an IOException from setTimeout
                // still propagates.
                connection.setTimeout(timeout);
            }
        } catch (NullPointerException np) {
            // if no connection, don't worry about it
        }
    }
    
    /**
     * Close the stream.
     *
     * @exception  IOException
     *             an I/O exception occurred
     */
    public final void close() throws IOException {
        // Closing the object stream also closes the connection input stream it wraps.
        in.close();
    }
}
