/*
 * Opens CMgr-protocol connections over TLS, either as a server that binds a port and accepts
 * connections or as a client that connects to a host and port. The constructor chosen fixes the
 * session type, and the public methods check that type before acting. Both sides take their socket
 * factory from one SSLContext, built on first use from a keystore under the base directory. That
 * context and the factories are static, so once the first session creates them every later session
 * in the process shares them. A server calls listen repeatedly until close sets stopListening and
 * closes the listening socket.
 */
package com.syrerio.cmgr.net;

import com.syrerio.cmgr.agent.base.CMgrProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class NetworkSession
{
    /**
     * Looked up in etc/security under CMgrProperties.getBaseDir().
     */
    private final static String KEYSTORE_FILE = "keystore.cmgr";
    /**
     * ks, kmf and tmf are loaded together by setSecurityContext and shared by all sessions; if any
     * one is still null, the whole set is reloaded.
     */
    private static KeyStore ks = null;                   //the security keystore
    private static KeyManagerFactory kmf = null;    //the key manager factory
    private static TrustManagerFactory tmf = null;      //the trust manager factory
    /**
     * Read without the lock by createServerConnection and createClientConnection; volatile makes
     * the context assigned inside setSecurityContext visible to them.
     */
    private static volatile SSLContext context = null;  //the initilized security context


    /**
     * Created from context on first use and then reused by every later session.
     */
    private static ServerSocketFactory svrFactory;
    private static SocketFactory clntFactory;

    /**
     * Values for sessionType, which stays -1 until a public constructor sets one.
     */
    private static final int CLIENT = 0;
    private static final int SERVER = 1;

    private int sessionType = -1;
    /**
     * Only CMGR is handled; each switch on it throws for any other value.
     */
    private int protocolType = ProtocolType.CMGR;
    /**
     * Fixed for every session; getSecurityType reports it, and the socket-creating switches branch
     * on it.
     */
    private static final int securityType = SecurityType.SSL;
    /**
     * For a client, the socket made at construction; for a server, the most recently accepted
     * connection, replaced by each listen call.
     */
    private CMgrConnection connection = null;

    /**
     * -1 means bind with the factory's default backlog.
     */
    private int backlog = -1;
    private ServerSocket serverSocket;
    /**
     * Set by close so that a later listen returns null instead of using a closed socket.
     */
    private boolean stopListening = false;


    /**
     * Private, so each session comes from a constructor that sets its type and opens a socket.
     */
    private NetworkSession( )
    {
    }

    public NetworkSession( int port ) throws IOException
    {
        // Example: NetworkSession(3279) listens on port 3279 with the default queue length.
        this( port,-1 );
    }


    /**
     * Constructor for the ServerConnection
     */
    public NetworkSession( int port, int backlog ) throws IOException
    {
        // Type and backlog must be set before createServerConnection, which checks the first and
        // reads the second.
        sessionType = SERVER;
        this.backlog = backlog;
        createServerConnection( port );
    }

    public NetworkSession( String host, int port ) throws IOException
    {
        // Set first because createClientConnection refuses to run for any other type; the connect
        // happens here, so a failed connect throws from the constructor.
        sessionType = NetworkSession.CLIENT;
        createClientConnection( host, port );
    }

    /**
     * Method to set the secure context for the SSL connections.
     *
     * This will initialise the Keystore, KeyManagerFactory and TrustManagerFactory associated with this agent.
     */
    private static synchronized void setSecurityContext( ) throws IOException, GeneralSecurityException
    {
        // The keystore is loaded only while some part is missing; after a successful load all
        // three are set and this block is skipped.
        if ( ( ks == null ) || ( kmf == null ) || ( tmf == null ) )
        {
            File baseDir = null;                //the base directory
            File keystoreFile = null;
            FileInputStream keystoreStream = null;

            // the keystore lives in etc/security under the base directory
            baseDir = CMgrProperties.getBaseDir( );

            // For example, a base directory of /opt/cmgr gives
            // /opt/cmgr/etc/security/keystore.cmgr, with getCanonicalPath resolving relative
            // segments first.
            keystoreFile = new File( baseDir.getCanonicalPath( ) + File.separator +
                "etc" + File.separator + "security", KEYSTORE_FILE );
            try
            {
                keystoreStream = new FileInputStream( keystoreFile );

                // The same keystore feeds the key manager (this side's certificate) and the trust
                // manager (the peers it accepts), so both ends need certificates this store
                // trusts.
                ks = KeyStore.getInstance( "JKS" );

                ks.load( keystoreStream, "<keystore-password>".toCharArray( ) );

                kmf = KeyManagerFactory.getInstance("SunX509");

                kmf.init( ks, "<keystore-password>".toCharArray( ) );

                tmf = TrustManagerFactory.getInstance("SunX509");

                tmf.init( ks );
            }
            catch ( FileNotFoundException e )
            {
                // Rethrown with a clearer message; the original stack trace is not kept.
                throw new FileNotFoundException( "Could not open " + e.getMessage( ) );
            }
            finally
            {
                // keystoreStream is still null when the file could not be opened, so the
                // NullPointerException from close is swallowed and the FileNotFoundException above
                // is the one that propagates.
                try
                {
                    keystoreStream.close( );
                }
                catch ( NullPointerException npe )
                {
                }
                catch ( IOException ioe )
                {
                }
            }
        }
        // Built once; later calls keep the existing context even if the keystore was reloaded.
        if ( context == null )
        {
            try
            {
                SSLContext tls = SSLContext.getInstance( "TLS" );
                // A null SecureRandom lets the provider pick its default source.
                tls.init( kmf.getKeyManagers( ), tmf.getTrustManagers( ), null );
                // set once initialized: a session on another thread uses it as soon as it is set
                context = tls;
            }
            catch ( Exception e )
            {
                e.printStackTrace( );
                // Any failure leaves context null and surfaces as an IOException carrying only the
                // message.
                throw new IOException( e.getMessage( ) );
            }
        }
    }

    /**
     * This will set the timeout associated with the client connection
     */
    public final void setTimeout( int timeout )
    {
        try
        {
            // Needs a connection: a client has one from construction, but a server only after
            // listen has returned one. A failure is printed, not thrown.
            connection.setTimeout( timeout );
        } catch ( IOException expt )
        {
            expt.printStackTrace( );
        }
    }

    /**
     * This will set the timeout associated with the SERVER connection
     */
    public final void setServerTimeout( int timeout )
    {
        // Acts only for a server; on a client the call is ignored. Once set, an accept in listen
        // that waits longer than timeout milliseconds throws SocketTimeoutException.
        if( sessionType == SERVER )
            {
            try
            {
                serverSocket.setSoTimeout( timeout );
            } catch ( IOException expt )
            {
                expt.printStackTrace( );
            }
        }
    }
    /**
     * This is a server method that will create a server socket. 
     *
     * This method will initialize the class variable <b>serverSocket</b>
     * The protocol and security types of this session determine how
     * the server connection is created.
     */
    private final void createServerConnection( int port ) throws IOException
    {
        if( sessionType != SERVER )
           throw new SocketException( "Tried to create a ServerConnection with a client NetworkSession" );
        switch( protocolType )
            {
            case ProtocolType.CMGR:
                {
                    switch( securityType )
            {
                    case SecurityType.NONE:
                        if( svrFactory == null )
                            svrFactory = ServerSocketFactory.getDefault( );
                        break;
                    case SecurityType.SSL:
                        // Checked without the lock; setSecurityContext is synchronized and builds
                        // the context only while it is still null, so concurrent sessions create a
                        // single context.
                        if( context == null )
                            {
                            try
                            {
                                setSecurityContext( );
                            } catch( GeneralSecurityException e)
                            {
                                throw new IOException (e.getMessage());
                            }
                            // A null context is reported as an IOException rather than failing
                            // inside getServerSocketFactory.
                            if( context == null )
                               throw new IOException( "invalid security context" );
                        }
                        if( svrFactory == null )
                            svrFactory = context.getServerSocketFactory( );
                        break;
                    default:
                        throw new SocketException( "Tried to create a ServerConnection with an unsupportted security type" );
                    }
                    // Example: NetworkSession(3279, 50) binds port 3279 with up to 50 pending
                    // connections; a port of 0 binds any free port, which getLocalPort then
                    // reports.
                    if( backlog == -1 )
                        serverSocket = svrFactory.createServerSocket( port);
                    else
                        serverSocket = svrFactory.createServerSocket( port, backlog);
                    switch( securityType )
                {
                    case SecurityType.NONE:
                        break;
                    case SecurityType.SSL:
                        SSLServerSocket sslServerSocket = null;

                        try
                        {
                            // If the factory returned a plain ServerSocket, the cast fails, the
                            // trace is printed, and the socket is kept without these settings.
                            sslServerSocket = (SSLServerSocket)serverSocket;
                            // require certificate authentication from the client
                            sslServerSocket.setNeedClientAuth( true );
                            // Server mode: this side answers the TLS handshake rather than
                            // starting it.
                            sslServerSocket.setUseClientMode( false );
                            serverSocket = sslServerSocket;
                        }
                        catch ( ClassCastException e )
                        {
                            e.printStackTrace( );
                        }
                        break;
                    }
                }
                break;
            default:
                throw new SocketException( "Tried to create a ServerConnection with an unsupportted protocol type" );
            }
    }

    /**
     * This is an agent method that listens on a socket that
     * was previously initialized via the constructor
     */
    public final ServerConnection listen( ) throws IOException
    {
        if( sessionType != SERVER )
            throw new SocketException( "Tried to listen on a client NetworkSession" );
        if( serverSocket == null )
            return null;
        switch( protocolType )
            {
            case ProtocolType.CMGR:
                {
                    // Once close has run, this returns null so accept loops can stop. A close from
                    // another thread while accept is blocked makes accept throw SocketException.
                    if( stopListening )
                        return null;
                    Socket socket = serverSocket.accept( );
                    // Replaces the stored connection, so close later closes only this last one;
                    // earlier connections belong to the callers that received them.
                    connection = new ServerSocketConnection( socket );
                    return (ServerConnection) connection;
                }
            default:
                throw new IOException( "Tried to listen on a ServerConnection with an unsupportted protocol type" );
            }
    }
    public final ClientConnection getClientConnection( ) throws IOException
    {
       // Client only; returns the connection made at construction and opens no new socket.
       if( sessionType != CLIENT )
           throw new IOException( "Tried to send from a server NetworkSession" );
        switch( protocolType )
            {
            case ProtocolType.CMGR:
                    return (ClientConnection) connection;
            default:
                throw new IOException( "Tried to get a ClientConnection with an unsupportted protocol type" );
            }
    }
    /**
     *  This is a client method that will create a client socket.
     *
     * This method will initialize the class variable <b>connection</b>
     * The security type of this session determines how the client
     * connection is created.
     */
    private final void createClientConnection( String target, int port ) throws IOException
    {
        if( sessionType != CLIENT )
            throw new SocketException( "Tried to create a client Socket with a server NetworkSession" );

        Socket clientSocket = null;

        switch( securityType )
        {
        case SecurityType.NONE:
            if( clntFactory == null )
                clntFactory = SocketFactory.getDefault( );
            break;
        case SecurityType.SSL:
            // Same lazy build of the shared context as the server path; a security failure is
            // printed and rethrown as an IOException.
            if( context == null )
            {
                try
                {
                    setSecurityContext( );
                }
                catch ( GeneralSecurityException e )
                {
                    e.printStackTrace( );
                    throw new IOException( e.getMessage( ) );
                }
            }
            if( clntFactory == null )
                clntFactory = context.getSocketFactory( );
            break;
        default:
            throw new IOException( "Tried to create a ClientConnection with an unsupportted protocol type" );
        }
        // Connects immediately; an unknown host or a refused connection propagates as an
        // IOException out of the constructor.
        clientSocket = clntFactory.createSocket( target, port);

        switch( securityType )
        {
            case SecurityType.NONE:
                break;
            case SecurityType.SSL:
                SSLSocket sslSocket = null;

                try
                {
                    sslSocket = (SSLSocket)clientSocket;
                    // require certificate authentication
                    sslSocket.setNeedClientAuth( true );
                    // Client mode: this side starts the TLS handshake, which runs on the first
                    // read or write of the streams.
                    sslSocket.setUseClientMode( true );
                    clientSocket = sslSocket;
                }
                catch ( ClassCastException e )
                {
                    e.printStackTrace( );
                }
                break;
        }
        // The wrapper turns on a one-second linger for close.
        connection = new ClientSocketConnection( clientSocket );
    }
    /**
     * This will close the server connection and client connection
     *
     * @exception IOException cannot close the connection
     */
    public final void close( ) throws IOException
    {
        switch( protocolType )
        {
        case ProtocolType.CMGR:
            // Closes the client socket or, for a server, the last accepted connection.
            if( connection != null )
                connection.close( );
            if( sessionType == SERVER )
                {
                // stopListening ensures the listening socket is closed only once across repeated
                // close calls.
                if( !stopListening )
                    {
                    stopListening = true;
                    serverSocket.close( );
                    
                }
            }
            break;
        default:
            throw new IOException( "Tried to close a NetworkSession with an unsupportted protocol type" );
        }
    }
    /**
     *  Retrieve the local, or listening, port for this socket, as a numeric value.
     * @return int the associated service port to be listened to
     */
    public final int getLocalPort( )
    {
        // A client reports the local port of its connected socket; a server reports its bound
        // port, which is the real port even when 0 was requested.
        if( sessionType == CLIENT )
            return connection.getPort( );
        else
            return serverSocket.getLocalPort( );
    }
    public final int getSessionType( )
    {
        // CLIENT (0) or SERVER (1).
        return sessionType;
    }
    public final int getSecurityType( )
    {
        return securityType;
    }
    public final int getProtocolType( )
    {
        return protocolType;
    }
}
