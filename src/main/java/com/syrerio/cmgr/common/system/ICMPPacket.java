package com.syrerio.cmgr.common.system;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Represents an ICMP packet.
 *
 * <P> This class encompasses the different packets that can be sent
 * and recieved over the ICMP protocol.  The only type of ICMP packet
 * this class will create is <I>echo request</I>, but it will
 * be able to receive any type of packet.
 * 
 */
final class ICMPPacket {

	/**
	 * Compile-time constant, so debug-only code is dropped.
	 */
	private static final boolean debug = false;


	//  ICMP codes.
	//  Use these fields to send ping requests.
	final static byte ECHO_REPLY = 0;
	final static byte DEST_UNREACHABLE = 3;
	final static byte SRC_QUENCH = 4;
	final static byte REDIRECT = 5;
	final static byte ECHO_REQUEST = 8;
	final static byte TIME_EXCEEDED = 11;
	final static byte PARAM_PROBLEM = 12;
	final static byte TIMESTAMP_REQUEST = 13;
	final static byte TIMESTAMP_REPLY = 14;
	final static byte INFO_REQUEST = 15;
	final static byte INFO_REPLY = 16;
	final static byte ADDR_MASK_REQUEST = 17;
	final static byte ADDR_MASK_REPLY = 18;


	//  ICMP headers.
	private byte type;
	private byte code;
	private short seqNum = 0;
	private short id;
	private short checksum;


	//  The packet that this class sends.
	private byte[] packet = null;


	//  length of data to be sent
	private int dataLength = 0;


	//  Packet received from a ping.
	private byte[] recvdPacket = null;


	//  Length of packet received from a ping.
	private int recvdPacketLength = 0;


	//  Address of the machine who's host name was pinged.
	private InetAddress recvdAddr = null;


	//  The target for the socket connection.
	private InetAddress target = null;


	//  The route taken
	private byte[] recvdTable = null;


	//  The round trip time, in milliseconds.
	private float triptime = 0;


	//  The number of duplicates received.
	private int numDuplicates = 0;


	//  The number of packets received.
	private int numRecvd = 0;


	//  Recorded route for the icmp packet
	private byte[] routeSpace = null;


	//  Interval between pings.
	private long interval = 0;


	//  header from the IP packet.
	private String IPheader = null;


	//  header from the ICMP packet.
	private String ICMPheader = null;


	//  File was loaded to resolve native functions.
	static {
		try {
			System.loadLibrary("CMgrSystem");
			initializeNativeIDs();
		}
		catch (Throwable t) {}
	}


	/**
	 * Creates an ICMP packet.
	 *
	 * @param addr	The host name's address to ping.
	 * @param type	The type of ping to send.
	 *
	 * @exception SocketException If the type is invalid or the packet
	 * cannot be created.
	 */
	ICMPPacket(InetAddress addr, byte type) throws SocketException {
		this.target = addr;

		switch (type) {
			case ECHO_REQUEST:
				// Falls through on purpose: echo request sets code 0, then shares the type
				// assignment below.
				code = 0;

			case ECHO_REPLY:
			case DEST_UNREACHABLE:
			case SRC_QUENCH:
			case REDIRECT:
			case TIME_EXCEEDED:
			case PARAM_PROBLEM:
			case TIMESTAMP_REQUEST:
			case TIMESTAMP_REPLY:
			case INFO_REQUEST:
			case INFO_REPLY:
			case ADDR_MASK_REQUEST:
			case ADDR_MASK_REPLY:
				// Receivable types keep code at its default of 0.
				this.type = type;
				break;
			default:
				// Any other byte is rejected before a packet is built.
				throw new SocketException(
					new StringBuffer().append(
						"invalid type for ICMP: ")
						.append(type)
						.toString() );
		}
		// Needs target and type set first, since the native side builds the packet from them.
		createPacket();
	}


	/**
	 * Creates an ICMP packet for pinging.
	 *
	 * @param host	The host name to ping.
	 * @param type	The type of ping to send.
	 *
	 * @exception UnknownHostException If the host cannot be found.
	 * @exception SocketException If the packet cannot be created.
	 */
	ICMPPacket(String host, byte type) throws UnknownHostException, SocketException {
		// Name resolution happens first, so an unknown host fails before any packet work.
		this( InetAddress.getByName(host), type );
	}


	/**
	 * Gets the sequence number.
	 *
	 * @return	the sequence number for this packet.
	 */
	final short
	getSeqNum() {
		return seqNum;
	}


	/**
	 * Gets the received packet length.
	 *
	 * @return	the return packet's block length.
	 */
	final int
	getRecvdPacketLength() {
		return recvdPacketLength;
	}


	/**
	 * Gets the received data length.
	 *
	 * @return	the return packet's data length.
	 */
	final int
	getDataLength() {
		return dataLength;
	}


	/**
	 * Gets the round trip time for the last ping.
	 *
	 * <P> If the packet has not been sent, or has not
	 * been received, the trip time will be 0.
	 *
	 * @return	trip time of the ping, in milliseconds.
	 */
	final float
	getTriptime() {
		return triptime;
	}


	/**
	 * Gets the number of duplicate packets received.
	 *
	 * @return	the number of duplicate packets.
	 */
	final int
	getNumDups() {
		return numDuplicates;
	}


	/**
	 * Gets the address of the receiving host server.
	 *
	 * <P> This method returns null if no packet has been received
	 * by the host server.
	 *
	 * @return	the receiving host's address.
	 */
	final InetAddress
	getRecvdAddress() {
		return recvdAddr;
	}


	/**
	 * Gets the header generated by the Java APIs for the IP protocol.
	 *
	 * <P> The header is the value used in an IP packet by ICMP.
	 *
	 * @return	the header from the IP packet or NULL if
	 * no packet was received.
	 */
	final String
	getIPheader() {
		return IPheader;
	}


	/**
	 * Gets the header generated by the Java APIs for the ICMP protocol.
	 *
	 * <P> The header is the value used in an IP packet by ICMP.
	 *
	 * @return	the header from the ICMP packet or NULL if
	 * no packet was received.
	 */
	final String
	getICMPheader() {
		return ICMPheader;
	}


	/**
	 * Resets the packet.
	 * 
	 * <P> The packet's sequence number is incremented, and the packet
	 * can be sent again.
	 */
	final void
	reset() throws SocketException {
		// A short, so after 32767 it wraps to -32768.
		++seqNum;
		triptime = 0;
		IPheader = null;
		ICMPheader = null;
		recvdPacket = null;

		// Java fields are cleared first; the native side then rebuilds the header for the new
		// sequence number.
		internalReset();
	}

	/**
	 * Creates the packet to send over the network.
	 *
	 * @exception SocketException If the packet cannot be created.
	 */
	private final native void
	createPacket() throws SocketException;


	/**
	 * Verifies the data received from a ping.
	 *
	 * <P> Fills out the recvd data attribute values if
	 * the info received is valid.
	 *
	 * @exception SocketException If the packet cannot be received or read.
	 */
	final native void
	verify() throws SocketException;


	/**
	 * Resets the values for the header, sequence number, etc.
	 */
	private final native void
	internalReset();

	/**
	 * Loads the IDs from the native library.
	 */
	private static final native void
	initializeNativeIDs();
}
