package com.syrerio.cmgr.common.system;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Handles the Internet Control Message Protocol.
 *
 * <P> Pings a host machine to see if it is up and running.
 */
public final class ICMPSocket {

	private static final boolean debug = false;
	private static final boolean verbose = false;


	//  The implementation we abstract
	private ICMPSocketImpl impl = null;


	/**
	 * Creates an instance of an ICMP socket.
	 *
	 * <P> The default type is <I>echo request</I>.
	 *
	 * @exception SocketException If the socket cannot be created.
	 */
	public ICMPSocket() throws SocketException {
		// The socket is created eagerly; a failure leaves no usable object.
		impl = new ICMPSocketImpl();
		impl.create();
	}


	/**
	 * Closes the socket.
	 *
	 * <P> Tears down the socket, and removes it from the native side.
	 *
	 * @exception SocketException If the socket cannot be closed.
	 */
	public final synchronized void
	close() throws SocketException {
		impl.close();
	}


	/**
	 * Gets a string representation of the socket.
	 *
	 * @return	a string representation of the socket.
	 */
	public final String
	toString() {
		return "ICMPSocket";
	}


	/**
	 * Pings a host name.
	 *
	 * <P> Sends the ping to the specified host, and waits for a reply.
	 * A reply results in a return of true, a timeout results in a
	 * return of false.
	 *
	 * <P> The ping is sent the number of times specified by
	 * <I>numTrys</I>.
	 *
	 * @param addr	The address to ping.
	 * @param numTrys	The number of times to send the ping.
	 *
	 * @return	true if a timely response was received; false otherwise.
	 *
	 * @exception SocketException If there was an error sending the ping.
	 */
	public final boolean
	ping(InetAddress addr, int numTrys) throws UnknownHostException, SocketException {
		ICMPPacket packet = new ICMPPacket( addr, ICMPPacket.ECHO_REQUEST );
		boolean result = false;
		do {
			impl.send( packet );
			try {
				impl.receive( packet );
			}
			catch (SocketTimeoutException se) {
				// A single timeout ends the whole ping with false, even after earlier replies.
				return false;
			}
			// A bad reply throws SocketException instead of returning false.
			packet.verify();
			result = true;

			//  Wait 750 milliseconds between pings.
			try {
				// numTrys of 0 or less still sends once, as the loop always runs at least one
				// pass.
				if (--numTrys > 0)
					Thread.sleep(750);
			}
			catch (InterruptedException ex) {}

			packet.reset();

		} while (numTrys > 0);

		return result;
	}


	//  Tests the ICMP socket.
	public static final void
	main(String args[]) {
		ICMPSocket s = null;
		try {
			s = new ICMPSocket();
			// Needs a host and a count; the socket is left open if ping throws.
			s.ping( InetAddress.getByName( args[0] ), Integer.parseInt( args[1] ));
			s.close();
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
