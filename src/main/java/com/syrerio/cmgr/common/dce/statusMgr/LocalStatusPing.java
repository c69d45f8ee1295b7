package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.jdce.rpc.EndPointMap;
import com.syrerio.cmgr.jdce.rpc.RpcBindingHandleT;
import com.syrerio.cmgr.jdce.rpc.RpcHandle;
import com.syrerio.cmgr.jdce.rpc.RpcIfId;
import com.syrerio.cmgr.jdce.rpc.RpcProtVector;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.net.InetAddress;

/**
   Thread used to ping local endpoints
*/
public class LocalStatusPing extends CglThread
{
	/**
	 * Each constructor sets either uuid or ifid, and the other stays null.
	 */
	protected String hostName = null;
	protected Uuid uuid = null;
	protected RpcIfId ifid = null;
	protected boolean success = false;

	/**
	   Constructor used for pings by interface id
	   @param hostName name to be pinged
	   @param ifid interface id used for ping
	*/
	public LocalStatusPing(String hostName, RpcIfId ifid) {
		this.hostName = hostName;
		this.ifid = ifid;
	}

	/**
	   Constructor used for pings by UUID
	   @param hostName name to be pinged
	   @param uuid UUID used for ping
	*/
	public LocalStatusPing(String hostName,
						   Uuid uuid)
	{
		this.hostName = hostName;
		this.uuid = uuid;
	}

	/**
	   Work method to execute the ping
	*/
	public void work() {

		// Reset so a rerun reports only this attempt.
		success = false;
		try {
			RpcBindingHandleT handle = null;
			if (hostName != null) {
				RpcProtVector protVector = new RpcProtVector();
				// A non-zero status ends the ping with success still false.
				if (protVector.getStatus() != 0) {
					return;
				}
				InetAddress hostAddr = InetAddress.getByName(hostName);

				// Get the appropriate protocol
				String binding = null;
				// Prefers the UDP datagram protocol when available, otherwise TCP.
				int indx = protVector.index("ncadg_ip_udp");
				if (indx >= 0) {
					binding = "ncadg_ip_udp:";
				}
				else {
					binding = "ncacn_ip_tcp:";
				}
				// For example, "ncadg_ip_udp:" followed by the host's dotted address.
				binding += hostAddr.getHostAddress();
				handle = new RpcHandle(binding).getBindingHandleT();
			}

			// With no host name, handle stays null. Any exception leaves success false.
			success = EndPointMap.pingEndpoint(handle, uuid, ifid);
		}
		catch (Exception e) {}
	}

	/**
	   Free any resources allocated
	*/
	public void free() {}

	/**
	   Retrieve the status
	   @return true if ping was success
	*/
	public final boolean getStatus() {
		return success;
	}

}
