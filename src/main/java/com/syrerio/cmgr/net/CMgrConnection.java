package com.syrerio.cmgr.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Public API to used to describe the base level connection to an agent.
 *
 * This API deliberatly does <b>not</b> extend java.net.Socket since it is possible that certain data being
 * sent over the associated socket may need to be 'wrapped' in a specific way.
 */
public interface CMgrConnection
{
    /**
     * Method to retrieve the input stream on this connection object.
     * Note that the input stream is guaranteed to be the same input stream that is associated with
     * the output stream.  The harness may choose to implement this method in several ways.
     * A) use the associated socket to retrieve the streams
     * B) build the streams directly
     * C) wrap the associated socket streams
     *
     * @return InputStream - the input stream for the connection
     * @exception IOException
     */
    InputStream getInputStream( ) throws IOException;

    /**
     * Method to retrieve the output stream on this connection object.
     * Note that the output stream is guaranteed to be the same input stream that is associated with
     * the input stream.  The harness may choose to implement this method in several ways.
     * A) use the associated socket to retrieve the streams
     * B) build the streams directly
     * C) wrap the associated socket streams
     *
     * @return OutputStream - the output stream for the connection
     * @exception IOException
     */
    OutputStream getOutputStream( ) throws IOException;

    /**
     * Method to close this connection.  On failure, a IOException will be thrown.
     *
     * @exception IOException
     */
    void close( ) throws IOException;

    /**
     * Method to return the local port used by this connection.
     * <p>
     *
     * @return port - The local port associated with this connection
     */
    int getPort( );

    /**
     * Method to set the timeout on the connection.
     * @param timeout - The timeout in milliseconds
     * @exception IOException
     */
    void setTimeout( int timeout ) throws IOException;

    /**
     * Method to return the local host name
     * @return String - The name of the local host that this connection is associated with.
     * @exception IOException
     */
    String getLocalHost( ) throws IOException;

    /**
     * Method to return the name of the remote host
     * @return String - The name of the remote host that this connection is associated with.
     * @exception IOException
     */
    String getRemoteHost( ) throws IOException;
}
