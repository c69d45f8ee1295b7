/*
 * Shared protocol constants: the "EOC" end marker and integer codes for class resolution, payload
 * kind, receipt and jar support.
 */
package com.syrerio.cmgr.agent.io;

public interface ProtocolConstants	{

	static final String EOC = "EOC";
	
	static final int RESOLVED_OK = 0;
	static final int NOT_RESOLVED = 1;
	static final int INVALID_CLASS = 2;
	static final int AGENT_UPDATING = 3;
	public static final int CLASS_FILE = 4;
	public static final int JAR_FILE = 5;
	public static final int RECVD_OK = 6;
	public static final int CANT_HANDLE_JARS = 7;
	public static final int CAN_HANDLE_JARS = 8;
}
