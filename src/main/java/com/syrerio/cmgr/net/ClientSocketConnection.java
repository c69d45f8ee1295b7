/*
 * Wraps a client-side Socket so callers reach it only through the CMgrConnection methods. Every
 * method passes straight through to the socket, and NetworkSession builds one around each socket
 * it connects.
 */
package com.syrerio.cmgr.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Implementation of the ClientConnection interface that is backed by a socket
 * connection.
 */
public final class ClientSocketConnection implements ClientConnection
{
    /**
     * Owned by this object once passed in; close releases it.
     */
    private Socket socket;

    public ClientSocketConnection( Socket s ) throws IOException
    {
        socket = s;
        // Turns linger on with a one-second timeout, so close blocks for up to one second while
        // unsent data is delivered before the connection is dropped.
        s.setSoLinger(true, 1);
    }

    /**
     * @see CMgrConnection#getInputStream
     */
    public final InputStream getInputStream( ) throws IOException
    {
        return socket.getInputStream( );
    }

    /**
     * @see CMgrConnection#getOutputStream
     */
    public final OutputStream getOutputStream( ) throws IOException
    {
        return socket.getOutputStream( );
    }

    /**
     * @see CMgrConnection#close
     */
    public final void close( ) throws IOException
    {
        socket.close( );
    }

    /**
     * @see CMgrConnection#getPort
     */
    public final int getPort( )
    {
        return socket.getLocalPort( );
    }

    /**
     * @see CMgrConnection#setTimeout
     */
    public final void setTimeout( int timeout ) throws IOException
    {
        // Sets SO_TIMEOUT in milliseconds: a read that blocks longer throws
        // SocketTimeoutException, and zero waits forever.
        socket.setSoTimeout( timeout );
    }

    /**
     * @see CMgrConnection#getLocalHost
     */
    public final String getLocalHost( ) throws IOException
    {
        // getHostName may do a reverse lookup and returns the textual address when no name
        // resolves.
        return socket.getLocalAddress( ).getHostName( );
    }

    /**
     * @see CMgrConnection#getRemoteHost
     */
    public final String getRemoteHost( ) throws IOException
    {
        return socket.getInetAddress( ).getHostName( );
    }
}
