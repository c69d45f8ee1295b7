/*
 * Wraps a socket accepted by NetworkSession.listen and exposes it through the ServerConnection
 * methods. Each call passes straight to the socket, matching the client-side wrapper except for
 * the interface implemented.
 */
package com.syrerio.cmgr.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ServerSocketConnection implements ServerConnection
{
    /**
     * Owned by this object after construction; close releases it.
     */
    private Socket socket;

    public ServerSocketConnection( Socket s ) throws IOException
    {
        socket = s;
        // Linger on for one second: close waits up to one second for queued output before dropping
        // the connection.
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
        // Sets SO_TIMEOUT in milliseconds; a blocked read past it throws SocketTimeoutException,
        // and zero disables the limit.
        socket.setSoTimeout( timeout );
    }
    
    /**
     * @see CMgrConnection#getLocalHost
     */
    public final String getLocalHost( ) throws IOException
    {
        return socket.getLocalAddress( ).getHostName( );
    }

    /**
     * @see CMgrConnection#getRemoteHost
     */
    public final String getRemoteHost( ) throws IOException
    {
        // getHostName may need a reverse lookup and falls back to the textual address of the peer.
        return socket.getInetAddress( ).getHostName( );
    }
}
